package com.quadanex.cleanrobot;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.MessageLogManager;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.UrlInfo;
import com.quadanex.networkmqtt.caller.MasterCaller;
import com.quadanex.networkmqtt.client.MqttManager;
import com.quadanex.robotsdk.conn.MasterRequest;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.utils.Constants;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.Accounts;
import standin.Cloud;

/**
 * Runs the app under Robolectric against the cloud stand-in: one Cloud per test JVM, the stored
 * server URL and the log report address pointed at it after the Application started, and the
 * app's process-wide state reset as a new process would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static Cloud cloud;
    private static final AtomicInteger USERS = new AtomicInteger();
    protected RobotApplication app;

    @Before
    public void setUpApp() throws Exception {
        if (cloud == null) {
            cloud = Cloud.start(0);
        }
        app = (RobotApplication) RuntimeEnvironment.getApplication();
        RobotApplication.masterRequest = null;
        RobotApplication.masterCaller = null;
        Constants.WS_SERVER_URL = "";
        Constants.HTTP_SERVER_URL = "";
        Constants.MQTT_SERVER_URL = "";
        RobotNetWork.getInstance().closeWebSocket();
        RobotNetWork.getInstance().setOnResponseListener(null);
        MqttManager.getInstance().disconnect();
        AppCache.init();
        // A new process has a new EventBus (the old one may wait on a main looper reset since)
        // and a new log writer (the old one writes into the last test's files).
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Field logs = MessageLogManager.class.getDeclaredField("sInstance");
        logs.setAccessible(true);
        logs.set(null, null);
        BaseActivity.mDeviceList.clear();
        SharedPreferenceUtil.saveToCache(app, "appConfigue", "serverUrlJava", cloud.url());
        UrlInfo.HTTP_URL_LOG_REPORT = cloud.url() + "/logreport/applog";
    }

    /** The app's connections close and the robots stop, so nothing reaches the next test. */
    @After
    public void tearDownApp() {
        RobotNetWork.getInstance().setOnResponseListener(null);
        RobotNetWork.getInstance().setOnBinaryDataListener(null);
        RobotNetWork.getInstance().closeWebSocket();
        synchronized (cloud) {
            cloud.devices.switchAllOff();
        }
    }

    /** A new account on the stand-in, password "secret1". */
    protected Accounts.User newUser() {
        return cloud.accounts.create("user" + USERS.incrementAndGet() + "@test.com", "secret1");
    }

    /** Stores what a finished login leaves behind, with the agreement accepted. */
    protected void loggedIn(Accounts.User user) {
        String token = cloud.accounts.login(user);
        SharedPreferenceUtil.saveToCache(app, "first_start_app", "first_start_app", false);
        SharedPreferenceUtil.saveToCache(app, "user_info", "token", token);
        SharedPreferenceUtil.saveToCache(app, "user_info", "userId", user.id);
        SharedPreferenceUtil.saveToCache(app, "user_info", "acount", user.account);
        SharedPreferenceUtil.saveToCache(app, "appConfigue", "mobile", user.account);
    }

    /** Creates the SDK objects as the splash does and waits for the service URLs. */
    protected void connect() {
        RobotApplication.masterRequest = new MasterRequest(app, "1057", 10012, "1.0.12", "android-TOPPERS_robot", "sweeper", "android");
        RobotApplication.masterCaller = new MasterCaller(app, "1057", 10012, "1.0.12", "android-TOPPERS_robot", "sweeper", "android");
        RobotApplication.masterRequest.initWebSocket(app, cloud.url());
        waitFor("service URLs", () -> !Constants.HTTP_SERVER_URL.isEmpty());
    }

    /** Lets the main looper and the network run until the condition holds (10 s at most). */
    protected void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Runs the main looper and the network for ms of clock time. */
    protected void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** True if the app has started an activity of the given type since the last next(). */
    protected boolean startedAfterwards(Class<? extends Activity> type) {
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Waits for the app to start an activity of the given type, skipping others started
     * meanwhile, and opens it as the system would.
     */
    protected <T extends Activity> T next(Class<T> type) {
        return start(type, nextIntent(type));
    }

    /** Waits for the app to start an activity of the given type and returns its intent. */
    protected Intent nextIntent(Class<?> type) {
        Intent[] found = new Intent[1];
        waitFor("start of " + type.getSimpleName(), () -> {
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        assertNotNull(found[0]);
        return found[0];
    }
}
