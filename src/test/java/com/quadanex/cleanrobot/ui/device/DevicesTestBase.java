package com.quadanex.cleanrobot.ui.device;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.quadanex.cleanrobot.AppTestBase;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.Accounts;

/**
 * The state the splash and login screens leave for the device screens, and the phone's Wi-Fi.
 */
public abstract class DevicesTestBase extends AppTestBase {

    /** A new user, logged in, with the SDK connected to the stand-in. */
    protected Accounts.User online() {
        Accounts.User user = newUser();
        loggedIn(user);
        AppCache.uid = user.id;
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        connect();
        return user;
    }

    /**
     * The phone is on the Wi-Fi network ssid, location on; its gateway (a robot's access point
     * when the phone is on one) is 127.0.0.1, where a robot listens at apPort.
     */
    protected void onWifi(String ssid, int apPort) {
        WifiManager wifi = app.getSystemService(WifiManager.class);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setNetworkId(ssid.hashCode() & 0xff);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F;
        shadowOf(wifi).setDhcpInfo(dhcp);
        SharedPreferenceUtil.saveToCache(app, "cleanRobot", "apPortSF", apPort);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, connected);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The showing dialog whose message (or list title) is the given text, or null. */
    protected Dialog dialog(int message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(R.id.dialog_text_message);
            if (dialog.isShowing() && text != null && app.getString(message).contentEquals(text.getText())) {
                return dialog;
            }
        }
        return null;
    }

    protected void clickPositive(int message) {
        waitFor("the dialog", () -> dialog(message) != null);
        Dialog dialog = dialog(message);
        assertNotNull(dialog);
        dialog.findViewById(R.id.dialog_positive_button).performClick();
    }
}
