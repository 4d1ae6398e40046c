/*
 * Decodes binary real-time map packets received over MQTT for the home screens and passes them to
 * a MapApi, tracking packet continuity through the shared Constants.PACKAGE_ID counter.
 * parseMapData reads the package id from the packet's last four bytes and compares it with the
 * cached id. When packets were skipped, it either posts a full-map upload request to the caller's
 * handler or asks for buffered packets from the first missing id. It then stores the new id and
 * hands the map body to MapApi, using a 300x300 or 120x120 default MapInfo depending on the
 * product. Subclasses supply the two display hooks and must assign mMapApi before parseMapData
 * runs.
 */
package com.quadanex.cleanrobot.ui.home;

import android.os.Bundle;
import android.util.Log;

import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.networkmqtt.bean.MQTTMessage;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.utils.ButtonUtil;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.UtilTool;
import com.mivevo.bean.MapInfo;
import com.mivevo.crl200gd.map.BytesUtil;
import com.mivevo.crl200gd.map.MapApi;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public abstract class HomeBaseActivity extends BaseActivity {

    protected static final String TAG = "Robot/ActivityHomeGD";

    /**
     * Set to true in onResume and back to false in onPause, so it reports whether this screen is
     * in the foreground.
     */
    protected boolean isResume;
    private static final int MSG_GET_MAP = 1;
    public static final int MSG_DEVICE_UPLOAD_ALL_MAP_BY_PACKAGEiD = 9;
    public static final int MSG_DEVICE_UPLOAD_ALL_MAP_AUTO_PAUSE = 11;

    /**
     * Loaded in onCreate from the "appConfigue" preferences under the key "serverUrlJava".
     */
    public String mServerUrl;
    /**
     * Never assigned in this class, but parseMapData calls it directly, so a subclass has to set
     * it before any map packet arrives.
     */
    public MapApi mMapApi;
    /**
     * Holds the package id of the packet that last triggered a full-map upload request.
     */
    public long lastPackageId;

    @Override
    protected void onStop() {
        super.onStop();
        // Only releases the device lock when the activity is really going away, not when it is
        // merely hidden behind another screen.
        if (isFinishing()) {
            release();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mServerUrl = SharedPreferenceUtil.getFromCache(
                mContext, "appConfigue", "serverUrlJava");

    }

    protected void parseMapData(MQTTMessage mqttMessage, int index, String product, WeakHandler mHandler) {
        byte[] bytes = mqttMessage.getBinaryData();
        Log.e(TAG, "parseMapDatagetMqttMessage222: deviceProduct " + product);
        Log.e(TAG, "parseMapDatagetMqttMessage222: " + UtilTool.toHexString(bytes));
        // A packet needs at least the 8-byte trailer. Shorter packets are reported as a
        // timestamped log event on the EventBus and dropped.
        if (bytes.length < 8) {
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = sd.format(new Date());
            String message = time + "获取实时地图数据不够,共计" + bytes.length + "字节---->" + UtilTool.toHexString(bytes);
            EventBus.getDefault().post(new LogMessage("run_log_message", message + "", MSG_GET_MAP));
            return;
        }
        long packId;
        byte[] packIdTemp = new byte[4];
        byte[] packId2Temp = new byte[4];
        // The last four bytes hold the package id.
        System.arraycopy(bytes, bytes.length - 4, packIdTemp, 0, 4);
        if (AppCache.produceType.getName().equals("200VD2")) {
            // this product sends the package id in reversed byte order
            byte[] result = new byte[packIdTemp.length];
            for (int i = 0; i < result.length; ++i) {
                result[i] = packIdTemp[packIdTemp.length - i - 1];
            }
            Log.d("Ajay", "packId After: " + UtilTool.toHexString(result));
            packId = UtilTool.bytesToIntBig(result);

        } else {
            packId = UtilTool.getUInt32(packIdTemp);
        }
        Log.d("Ajay", "packId: " + packId);
        // The four bytes before the id are copied separately, and only what precedes the 8-byte
        // trailer is map data. For example, a 108-byte packet gives 100 bytes of map data, bytes
        // 100–103 in packId2Temp and bytes 104–107 as the id.
        System.arraycopy(bytes, bytes.length - 8, packId2Temp, 0, 4);
        byte[] mapData = new byte[bytes.length - 8];
        System.arraycopy(bytes, 0, mapData, 0, bytes.length - 8);
        showRealPointCountView(packId);
        Log.i("info","上传图中的packageIdT:" + packId + "," + "本地缓存packageId："+Constants.PACKAGE_ID);
        try {
            BytesUtil.bytes2int(packId2Temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A jump of more than one from the cached id means packets were missed. A cached id of 0
        // skips the check. Example: cached 5 and incoming 8 gives a gap of 3.
        if (packId - Constants.PACKAGE_ID > 1 && Constants.PACKAGE_ID != 0) {
            if (AppCache.produceType.getName().equals("200GD") || AppCache.produceType.getName().equals("200GD2")) {
                Log.e(TAG, "---99-->" + "packageID " + "本地缓存超出:" + Constants.PACKAGE_ID + " " + "实时图:" + packId + " " + "更新本地缓存");
                // For 200GD and 200GD2, a gap above 10 requests the whole map. A smaller gap
                // pauses map updates and requests buffered packets starting at the first missing
                // id, for example 6 when the cached id is 5.
                if (packId - Constants.PACKAGE_ID > 10) {
                    deviceUploadAllMap(mHandler, packId);
                } else {
                    mMapApi.setStopUpDateMap(true);
                    long before_packageId = Constants.PACKAGE_ID + 1;
                    RobotApplication.getMasterCaller().getBufferMap(AppCache.produceType.getName(), AppCache.uid, AppCache.did, before_packageId);
                }
            } else {
                // Device type 19 only requests a full upload for gaps above 3, and only when the
                // ten-second click guard keyed 74633 allows it. Other types request it for any gap
                // above 1.
                if (AppCache.deviceType == 19) {
                    if (packId - Constants.PACKAGE_ID > 3 && !ButtonUtil.getInstance().isFastTenSecondClicks(74633)) {
                        deviceUploadAllMap(mHandler, packId);
                    }
                } else {
                    deviceUploadAllMap(mHandler, packId);
                }
            }
            // Passes the first missing id and the gap size, for example (6, 3) for cached 5 and
            // incoming 8.
            showBreakPointView(Constants.PACKAGE_ID + 1, (packId - Constants.PACKAGE_ID));
        }

        // Handles numbering that starts over: the cache is more than 10 ahead and the new id is
        // below 10, for example cached 50 and incoming 2. If cleanSize is positive, the map is
        // cleared and a full upload is requested.
        if (Constants.PACKAGE_ID - packId > 10 && packId < 10) {
            if (RobotStatus.getInstance().cleanSize > 0) {
                mMapApi.resetMapData();
                Constants.PACKAGE_ID = packId;
                mHandler.sendMessage(mHandler.obtainMessage(MSG_DEVICE_UPLOAD_ALL_MAP_BY_PACKAGEiD, false));
            }
        }
        // The cache is overwritten after every packet, including gapped ones, so the next packet
        // is compared against this one.
        Constants.PACKAGE_ID = packId;

        int[] map = new int[mapData.length];
        StringBuilder builder = new StringBuilder();
        // Products other than 200GD and 200GD2 receive the raw bytes through mapPackDataVD300X300,
        // with a flag marking 200VD2. The GD products get their bytes widened to ints first.
        if (!product.equals("200GD") && !product.equals("200GD2")) {
            if (MapInfo.getMapInfo() == null) { //300X300
                MapInfo mapInfo = new MapInfo();
                mapInfo.setPixelWidth(300);
                mapInfo.setPixelHeight(300);
                mapInfo.setRadio(0.1f);
                MapInfo.setMapInfo(mapInfo);
            }
            mMapApi.setMapWidthAndHeight(MapInfo.getMapInfo());
            mMapApi.mapPackDataVD300X300(mapData, false, packId, index, AppCache.produceType.getName().equals("200VD2"));
        } else {
            if (MapInfo.getMapInfo() == null) {//120X120
                MapInfo mapInfo = new MapInfo();
                mapInfo.setPixelWidth(120);
                mapInfo.setPixelHeight(120);
                mapInfo.setRadio(0.25f);
                MapInfo.setMapInfo(mapInfo);
            }
            mMapApi.setMapWidthAndHeight(MapInfo.getMapInfo());

            parseCurrentMap(index, mapData, packId, map);
        }
    }

    /**
     * Posts message 9 with a false argument to the handler. It also clears mReviceAllMap so the
     * MapApi treats the map as incomplete, and remembers the triggering id.
     */
    private void deviceUploadAllMap(WeakHandler mHandler, long packId) {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_DEVICE_UPLOAD_ALL_MAP_BY_PACKAGEiD, false));
        mMapApi.mReviceAllMap = false;
        lastPackageId = packId;
    }

    protected void setPackageIdLog(String hint) {
    }

    /**
     * Masking with 0xff turns each signed byte into 0–255, so 0xF0 becomes 240 instead of -16. The
     * map array must be at least as long as mapData.
     */
    private void parseCurrentMap(int index, byte[] mapData, long packId, int[] map) {
        for (int i = 0; i < mapData.length; i++) {
            map[i] = (mapData[i] & 0xff);
        }
        mMapApi.mapPackData(map, false, packId, index);

    }

    protected abstract void showRealPointCountView(long packageId);

    protected abstract void showBreakPointView(long mPackageId, long mPackageIdT);

    /**
     * Runs from onStop once the activity is finishing and unlocks the current device with
     * lockAtDeviceJava(false, did).
     */
    protected void release() {
        LogUtils.i(TAG, "release resource");
        lockAtDeviceJava(false, AppCache.did);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

}
