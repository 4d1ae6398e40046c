/*
 * Drives the 3D home screen against a robot held by the test cloud, then checks what its 3D view
 * built from the robot's map. The test logs a user in and gives the robot a saved map with one
 * area and one virtual wall. It connects the SDK's web socket, selects the device and opens the
 * screen, then starts and pauses cleaning by clicking the clean button. Next it reads the view's
 * private layer fields through `field` and compares their sizes and coordinates with the robot's
 * map, pose, dock and path. Each call into the view goes through `onGlThread`, so it runs on the
 * GL thread and has finished before any field is read.
 */
package com.quadanex.cleanrobot.ui.home.trhv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.AppTestBase;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.map.VisualizationView;
import com.quadanex.map.bean.AreaInfo;
import com.quadanex.networkmqtt.caller.MasterCaller;
import com.quadanex.robotsdk.conn.MasterRequest;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.Accounts;
import standin.Cloud;
import standin.MapPackets;
import standin.Robot;
import standin.RobotMaps;

/** J17: the 3D home works the robot as the HV home does and builds its layers from the robot's map. */
public class HomeThreeHVNew3DTest extends AppTestBase {

    @Test
    public void controlsWorkAndLayersComeFromTheRobotsMap() throws Exception {
        Accounts.User user = newUser();
        loggedIn(user);
        Robot robot = cloud.devices.addRobot(user, "CRL300V", "SN" + user.id, "Robo");
        List<MapPackets.Shape> shapes = robot.maps.saveNewMap().shapes;
        // Four x,y corner pairs make a one-metre square from (1,1) to (2,2); the area assertion
        // below expects exactly these 4 points.
        shapes.add(new MapPackets.Shape(1, MapPackets.AREA, 1f, 1f, 2f, 1f, 2f, 2f, 1f, 2f));
        // Two x,y pairs make a wall at x = 4 from y = 0.5 to y = 3.5, so the wall's AreaInfo is
        // expected to hold 2 points.
        shapes.add(new MapPackets.Shape(2, MapPackets.VIRTUAL_WALL, 4f, 0.5f, 4f, 3.5f));
        // Both the request and the caller are stored in the application's static fields before
        // `initWebSocket`, because that call is reached through `getMasterRequest()`.
        RobotApplication.masterRequest = new MasterRequest(app, "1057", 10012, "1.0.12", "android-TOPPERS_robot", "sweeper", "android");
        RobotApplication.masterCaller = new MasterCaller(app, "1057", 10012, "1.0.12", "android-TOPPERS_robot", "sweeper", "android");
        RobotApplication.getMasterRequest().initWebSocket(app, cloud.url());
        // Waits until the cloud side sees this user connected, so the screen's commands have a
        // socket to travel on.
        waitFor("socket", () -> cloud.isConnected(user.id));
        // The robot's fields are written as JSON and parsed into a DeviceInfo with Gson, which is
        // then set as the current device.
        new BaseActivity().setCurrentDeviceJava(new Gson().fromJson(Cloud.json("robotId", robot.id, "sn", robot.sn,
                "mac", robot.mac, "nickname", robot.nickname, "modeType", robot.modeType, "deviceType", robot.deviceType,
                "ctrlVersion", robot.ctrlVersion).toString(), DeviceInfo.class));
        // `setup()` takes the activity through create, start and resume before it is returned.
        ActivityHomeThreeHVNew3D home = Robolectric.buildActivity(ActivityHomeThreeHVNew3D.class,
                new Intent(app, ActivityHomeThreeHVNew3D.class)).setup().get();
        VisualizationView view = (VisualizationView) ((FrameLayout) home.findViewById(R.id.home_map)).getChildAt(0);
        // The surface callback is run by hand, with null arguments, on the view's own GL thread.
        onGlThread(view, () -> view.onSurfaceCreated(null, null));
        TextView battery = home.findViewById(R.id.home_battery_text);
        // The leading space in " 100" is part of the expected battery text once the robot's first
        // status has arrived.
        waitFor("the robot's status", () -> battery.getText().toString().equals(" 100"));

        home.findViewById(R.id.home_clean_layout).performClick();
        // The path list holds flat x,y floats (see the division by 2 below), so a size of at least
        // 6 means at least three points.
        waitFor("cleaning", () -> robot.getInt("workMode") == 1 && robot.maps.path.size() >= 6);
        home.findViewById(R.id.home_clean_layout).performClick();
        waitFor("paused", () -> robot.getInt("workMode") == 4);
        idle(500);
        // The empty task returns only after every GL event queued before it has run, so layer
        // updates from the last map messages are done before the fields are read.
        onGlThread(view, () -> { });

        // The map is 6 m x 4 m with its centre at (3, 2); GL units are metres over 3 in x, over 2 in y.
        int walls = 0;
        // Counts the wall cells of the floor plan; the wall layer is expected to hold 180 entries
        // per wall cell.
        for (byte cell : RobotMaps.floorPlan().cells) {
            walls += cell == MapPackets.WALL ? 1 : 0;
        }
        assertEquals(180 * walls, this.<List<?>>field(field(view, "wall3DLayer"), "cubeList").size());
        // One colour entry per map cell, width times height.
        assertEquals(RobotMaps.WIDTH * RobotMaps.HEIGHT, this.<List<?>>field(field(view, "map2DLayer"), "colorArray").size());
        assertEquals(82 * 6, this.<List<?>>field(this.<List<?>>field(view, "layers").get(0), "groundCoords").size());
        Object robotLayer = field(view, "robotLayer");
        // Worked example: a robot at x = 4.5 gives (4.5 − 3) / 3 = 0.5 in GL units, and y = 3
        // gives (3 − 2) / 2 = 0.5.
        assertEquals((robot.maps.x - 3) / 3, (float) field(robotLayer, "glx"), 1e-5f);
        assertEquals((robot.maps.y - 2) / 2, (float) field(robotLayer, "gly"), 1e-5f);
        assertEquals((robot.maps.dock[0] - 3) / 3, (float) field(field(view, "chargeBaseLayer"), "glx"), 1e-5f);
        List<Float> path = field(field(view, "pathLayer"), "pointList");
        // The robot stores two floats per path point and the layer stores three, so 10 robot
        // floats become 15 layer floats.
        assertEquals(robot.maps.path.size() / 2 * 3, path.size());
        assertEquals((robot.maps.path.get(0) - 3) / 3 + 0.00125f, path.get(0), 1e-5f);
        List<AreaInfo> areas = field(field(view, "areaLayer"), "areaInfoList");
        // The expected object reuses the layer's own point list, so this compares id, type and
        // point count; point values are checked on their own below.
        assertEquals(new AreaInfo(1, MapPackets.AREA, 4, areas.get(0).getPointList()), areas.get(0));
        assertEquals(-2f, areas.get(0).getPointList().get(0).getX(), 1e-5f);
        assertEquals(new AreaInfo(2, MapPackets.VIRTUAL_WALL, 2, areas.get(1).getPointList()), areas.get(1));
        assertEquals(1.5f, areas.get(1).getPointList().get(1).getY(), 1e-5f);
        // Every layer draws from that data up to the GL calls, which do nothing here.
        onGlThread(view, () -> view.onDrawFrame(null));
    }

    /** Runs task on the 3D view's GL thread and waits until it and everything queued before it ran. */
    private static void onGlThread(VisualizationView view, Runnable task) throws InterruptedException {
        // One count is enough, since exactly one task is queued.
        CountDownLatch done = new CountDownLatch(1);
        view.queueEvent(() -> {
            task.run();
            done.countDown();
        });
        // Fails the test if the GL thread has not reached the task within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @SuppressWarnings("unchecked")
    private <T> T field(Object owner, String name) throws ReflectiveOperationException {
        // `getDeclaredField` looks only at the owner's own class, so a field declared in a
        // superclass would not be found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
