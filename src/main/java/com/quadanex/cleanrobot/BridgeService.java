package com.quadanex.cleanrobot;

import android.content.Context;

import com.quadanex.cleanrobot.bean.Device;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;

import java.util.ArrayList;

/**
 * Bridge between the legacy transport (NativeCaller) and the screens: it hands the robot's answer
 * to the access-point setup to the screen that registered for it, and keeps the robots the legacy
 * channel added.
 */
public class BridgeService {

    /** The screen waiting for a robot's answer to the access-point setup. */
    public interface ApConfigCallback {
        void ApConfigMessage(int rs_cmd, String data);
    }

    /** Robots the legacy channel added; saved with the device cache. */
    public static ArrayList<Device> sDevices = new ArrayList<>();
    private static BridgeService sInstance;
    private static ApConfigCallback sApConfigCallback;
    private final Context mContext;

    private BridgeService(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Starts the bridge once per process and gives NativeCaller the application context; the
     * legacy transport reports through it from then on.
     */
    public static synchronized BridgeService getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BridgeService(context);
            NativeCaller.SetCallbackContext(sInstance.mContext);
        }
        return sInstance;
    }

    public static void setApConfigCallbackInterface(ApConfigCallback callback) {
        sApConfigCallback = callback;
    }

    /**
     * Hands the robot's answer to the registered screen, on the calling thread.
     */
    public static void onApConfigMessage(int rsCmd, String data) {
        ApConfigCallback callback = sApConfigCallback;
        if (callback != null) {
            callback.ApConfigMessage(rsCmd, data);
        }
    }
}
