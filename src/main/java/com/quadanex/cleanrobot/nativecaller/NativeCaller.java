package com.quadanex.cleanrobot.nativecaller;

import android.content.Context;

import com.mivevo.utils.LogUtils;

/**
 * The legacy transport's static entry points. The session (user, server host, selected device)
 * is kept here; the old numeric requests have no transport left (see NativeCallerImpl) and are
 * only logged.
 */
public class NativeCaller {

    private static final String TAG = "NativeCaller";
    private static int sUserId;
    private static String sSession = "";
    private static String sServerHost = "";
    private static int sDeviceId = -1;
    private static Context sCallbackContext;

    public static void SetUserInfo(int userId, String session) {
        sUserId = userId;
        sSession = session;
    }

    public static void SetServerHost(String host, String mapHost) {
        sServerHost = host;
    }

    public static void ClearupDeviceInfo() {
        sDeviceId = -1;
    }

    public static void SelectedDeviceId(int did) {
        sDeviceId = did;
    }

    public static void SetCallbackContext(Context context) {
        sCallbackContext = context;
    }

    private static void legacy(String name) {
        LogUtils.i(TAG, "legacy request " + name + " for device " + sDeviceId + " has no transport");
    }

    public static void UserAddDevice(String sn) {
        legacy("UserAddDevice");
    }

    public static void UserSetDeviceTime(int seconds, int zoneOffset, boolean sync) {
        legacy("UserSetDeviceTime");
    }

    public static void UserGetDeviceTime() {
        legacy("UserGetDeviceTime");
    }

    public static void GetdeviceGlobalInfo(int did) {
        legacy("GetdeviceGlobalInfo");
    }

    public static void GetDeviceWorkStatus() {
        legacy("GetDeviceWorkStatus");
    }

    public static void DeviceGetWlanInfo() {
        legacy("DeviceGetWlanInfo");
    }

    public static void GetdeviceCleanRecordImage(int taskId) {
        legacy("GetdeviceCleanRecordImage");
    }

    public static void DeviceMapIDClearHisttoryMap() {
        legacy("DeviceMapIDClearHisttoryMap");
    }

    public static void DeviceSetMapIDAreaCleanInfo(int mapHeadId, int enable, int[] types, int[] ids, int[] counts, float[] data, int number) {
        legacy("DeviceSetMapIDAreaCleanInfo");
    }

    public static void DeviceSetMapIDVirwallListInfo(int mapHeadId, int enable, int[] types, int[] ids, int[] counts, float[] data, int number) {
        legacy("DeviceSetMapIDVirwallListInfo");
    }

    public static void UserChangeNameParams(int mapId, int planId, String name) {
        legacy("UserChangeNameParams");
    }
}
