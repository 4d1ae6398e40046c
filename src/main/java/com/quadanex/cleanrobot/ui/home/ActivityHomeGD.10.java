package com.quadanex.cleanrobot.ui.home;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.MapManagePagerAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.Constant;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.cleanrobot.utils.VersionUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.cleanrobot.utils.WorkMode;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.conn.rsp.DeviceInfoList;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.SerializFileUtil;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MapInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.crl200gd.map.PositionInfo;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/*
 * Home screen of the robot: cleaning control commands (start, pause, stop),
 * room-clean handling, exit and back navigation, network receiver registration,
 * cached map saving, lifecycle cleanup and device response handling.
 */
public class ActivityHomeGD extends HomeBaseActivity implements NetChangeBroadcast.NetEvent, GlobalView.RoomListener, OnConnectedListener {

    private FrameLayout mHomeMapLayout;
    private TextView mTvLogInfo;

    private MapManagePagerAdapter mMapPagerAdapter;
    private List<CleanPlanInfo.MapInfo> mMapList;
    private String[] mTopics;

    private RobotDialog mFirstCleanDialog;

    private Set<Byte> mSelectRoomSet;

    // log相关
    private boolean isOpenLog = false;
    private StringBuilder mLogText;

    private NetChangeBroadcast mNetChangeBroadcast;

    private ArrayList<MemoryMap> mMemoryMapList;

    private boolean mIsConfing;
    private WeakHandler mHandler;

    int mCrlType; //2:删除地图，等待平台回复

    private int mCurrentMode;// 当前模式
    private int mCurrentPosition;


    // 发送上位机指令
    private void startClean(Context context) {
        if (isOpenLog) {
            mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTime() + "开始清扫\n"));
        }
        LogUtils.i("Robot/ActivityHomeGD", "startClean -> mCurrentMode = " + mCurrentMode + ", RobotStatus.getInstance().workMode =" + RobotStatus.getInstance().workMode);
        List list = NativeCallerImpl.getInstance().getListParams();
        list.add("" + AppCache.did);
        list.add("1");
        // 当前模式 -> 清扫模式
        switch (mCurrentMode) {
            case 1:
                setCleanModeJava(1, 1);
                break;
            case 2:
                setCleanModeJava(11, 1);
                break;
            case 11:
            case 13:
                setCleanModeJava(0, 1);
                // The location is reset only once PACKAGE_ID is above 0. onDestroy sets it back to
                // 0.
                if (Constants.PACKAGE_ID > 0) {
                    mMapApi.resetLocation(RobotStatus.getInstance().chargeStatus);
                }
                break;
            case 44:
                setCleanModeJava(6, 1);
                break;
            case 111:
                setCleanModeJava(2, 1);
                break;
            case 9:
                setCleanModeJava(8, 1);
                break;
            case 10:
                setRoomClean(0, 1);
                break;
            case 15:
                setCleanModeJava(5, 1);
                break;
            case 16:
                setRoomClean(1, 1);
                break;
            case 17:
                setRoomClean(2, 1);
                break;
            default:
                break;
        }
    }

    /**
     * 选择房间清扫
     *
     * @param mode
     * @param action
     */
    private void setRoomClean(int mode, int action) {
        // 选择的房间号
        byte[] selectRooms;
        int size = mSelectRoomSet.size();
        Log.i("Robot/ActivityHomeGD", "startClean:mSelectRoomSet " + mSelectRoomSet);
        // With no room selected, only a toast is shown and no command is sent.
        if (size < 1) {
            RobotToast.getInstance(this).show(getString(R.string.home_room_at_least));
            return;
        }
        selectRooms = new byte[size];
        int index = 0;
        // The array follows the set's iteration order, one byte per selected room.
        for (byte roomType : mSelectRoomSet) {
            selectRooms[index] = roomType;
            index++;
        }
        Log.e("Robot/ActivityHomeGD", "startClean: CLEAN_MODE_ROOM  selectRooms " + Arrays.toString(selectRooms));
        RobotApplication.getMasterRequest().setRoomClean(AppCache.did, mode, action, selectRooms);
    }

    private void pauseFakeClean(Context context) {
        LogUtils.i("Robot/ActivityHomeGD", "pauseFakeClean -> mCurrentMode : " + mCurrentMode + ", RobotStatus.getInstance().workMode : " + RobotStatus.getInstance().workMode);
        List list = NativeCallerImpl.getInstance().getListParams();
        list.add("" + AppCache.did);
        list.add("3");
        switch (mCurrentMode) {
            case 1:
                setCleanModeJava(1, 3);
                break;
            case 2:
                setCleanModeJava(11, 3);
                break;
            case 11:
                setCleanModeJava(0, 3);
                break;
            case 44:
                setCleanModeJava(6, 3);
                break;
            case 111:
                setCleanModeJava(2, 3);
                break;
            // Any mode not listed falls back to native command 3010, and only this path passes the
            // did and "3" list.
            default: {
                NativeCallerImpl.getInstance().invokeNative(context, 3010, list);
                break;
            }
        }
    }

    private void pauseClean(Context context) {
        if (isOpenLog) {
            mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTime() + "暂停清扫\n"));
        }
        LogUtils.i("Robot/ActivityHomeGD", "pauseClean -> mCurrentMode : " + mCurrentMode + ", RobotStatus.getInstance().workMode : " + RobotStatus.getInstance().workMode);
        List list = NativeCallerImpl.getInstance().getListParams();
        list.add("" + AppCache.did);
        list.add("2");
        switch (mCurrentMode) {
            case 1:
                setCleanModeJava(1, 2);
                break;
            case 2:
                setCleanModeJava(11, 2);
                break;
            case 16:
                setRoomClean(1, 2);
                break;
            case 17:
                setRoomClean(2, 2);
                break;
            case 44:
                setCleanModeJava(6, 2);
                break;
            case 111:
                setCleanModeJava(2, 2);
                break;
            case 9:
                setCleanModeJava(8, 2);
                break;
            case 10:
                setRoomClean(0, 2);
                break;
            // In mode 11, message 9 carrying false is queued on the handler before the pause
            // command is sent.
            case 11: {
                Message message = mHandler.obtainMessage(9, false);
                mHandler.sendMessage(message);
                setCleanModeJava(0, 2);
                break;
            }
            default:
                setCleanModeJava(0, 2);
                break;
        }
    }

    public void stopClean(Context context) {
        if (isOpenLog) {
            mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTime() + "停止清扫\n"));
        }
        LogUtils.i("Robot/ActivityHomeGD", "stopClean -> mCurrentMode : " + mCurrentMode + ", RobotStatus.getInstance().workMode : " + RobotStatus.getInstance().workMode);
        List list = NativeCallerImpl.getInstance().getListParams();
        list.add("" + AppCache.did);
        list.add("0");

        switch (mCurrentMode) {
            case 1:
                setCleanModeJava(1, 0);
                break;
            case 2:
                setCleanModeJava(11, 0);
                break;
            case 9:
                setCleanModeJava(8, 0);
                break;
            case 11:
                setCleanModeJava(0, 0);
                break;
            case 15:
                setCleanModeJava(5, 0);
                break;
            case 44:
                setCleanModeJava(6, 0);
                break;
            case 111:
                setCleanModeJava(2, 0);
                break;
            // Any mode not listed, including room modes 10, 16 and 17, is stopped with code 0.
            default: {
                setCleanModeJava(0, 0);
                break;
            }
        }
    }

    private void showResetDialog() {
        new RobotDialog(this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_warn_sure_stop_task))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stopClean(ActivityHomeGD.this);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * 围绕 point 给出的区域 (x, y, w, h) 裁剪出正方形图片，registChanged 为 true 时回收原图
     *
     * @param point
     * @param bitmap
     * @return
     */
    public Bitmap ImageCrop(int[] point, Bitmap bitmap, boolean registChanged) {
        if (bitmap == null) {
            return null;
        }
        Bitmap newBitmap = null;
        int x = point[0];
        int y = point[1];
        int w = point[2];
        int h = point[3];
        int ww;
        int xx;
        int yy;
        Log.e("Robot/ActivityHomeGD", "ImageCrop: " + x + " , " + y);
        if (w > h) {
            // The crop square's side is the longer of w and h divided by 0.6180, capped at the
            // bitmap width. For example, w=100 and h=60 give ww=161, xx=x-30 and yy=y-131. The cap
            // applies only to the width, so a square that falls outside the bitmap makes
            // createBitmap throw; the exception is caught and null is returned.
            ww = (int) (w / 0.6180);// 定义方形的高
            if (ww > bitmap.getWidth()) {
                ww = bitmap.getWidth();
            }
            Log.i("Robot/ActivityHomeGD", "ImageCrop:  ww " + x + " ,w " + w);
            xx = x - (ww - w) / 2;
            yy = y - ww + (ww - w) / 2;
        } else {
            ww = (int) (h / 0.6180);
            if (ww > bitmap.getWidth()) {
                ww = bitmap.getWidth();
            }
            Log.i("Robot/ActivityHomeGD", "ImageCrop: ww " + ww + " ,***** " + h);
            xx = x - (ww - h) / 2;
            yy = y - ww + (ww - h) / 2;
        }
        Log.i("Robot/ActivityHomeGD", "ImageCrop: ```=== " + xx + " , " + yy);
        try {
            newBitmap = Bitmap.createBitmap(bitmap, xx, yy, ww, ww, null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The source is recycled only when registChanged is true and createBitmap returned a
        // different object, since createBitmap may hand back the source itself. When the crop
        // failed, newBitmap is null, so the source is still recycled and the caller gets null.
        if (registChanged && !bitmap.equals(newBitmap) && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return newBitmap;
    }

    private void setMapPlanSelectResponseJava(String payload) {
        try {

            JsonParser parser = new JsonParser();
            JsonObject jobj = parser.parse(payload).getAsJsonObject();
            int result = jobj.get("result").getAsInt();
            if (result == 0) {
                dismissLoadingDialog();
                if (mCrlType == 2) {
                    // Both lists are removed at the same mCurrentPosition, so mMapList and
                    // mMemoryMapList must stay index-aligned. Removal happens only for result 0
                    // while mCrlType is 2.
                    mMapList.remove(mCurrentPosition);
                    mMemoryMapList.remove(mCurrentPosition);
                    mMapPagerAdapter.notifyDataSetChanged();
                    // Once the last memory map is gone, the cache file is deleted so no stale map
                    // list is read back.
                    if (mMemoryMapList.size() < 1) {
                        SerializUtil.deleteCacheFile(mContext, "memoryMap");
                    }
                }
            }
            // mCrlType returns to 0 for any result, but not when parsing throws, because the catch
            // skips this line.
            mCrlType = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示退出当前清扫模式的提示弹窗。
     */
    private void showExitModeTipDialog() {
        String message;
        // Modes not listed show no dialog. Back presses in those modes are then ignored.
        switch (mCurrentMode) {
            case 10:
                message = getString(R.string.home_dialog_exit_mode_room);
                break;
            case 44:
                message = getString(R.string.home_dialog_exit_mode_area);
                break;
            case 1:
            case 17:
                message = getString(R.string.home_dialog_exit_mode_edge);
                break;
            case 15:
                message = getString(R.string.home_dialog_exit_mode_spiral);
                break;
            case 2:
                message = getString(R.string.home_dialog_exit_mode_spot);
                break;
            case 16:
            case 111:
                message = getString(R.string.home_dialog_exit_mode_scrubbing);
                break;
            default:
                return;
        }
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stopClean(ActivityHomeGD.this);
                        // The room selection and mode 11 are restored only when leaving mode 10.
                        // Other modes keep their state after the stop is sent.
                        if (mCurrentMode == 10) {
                            RobotStatus.getInstance().workMode = WorkMode.IDLE;
                            mCurrentMode = 11;
                            mSelectRoomSet.clear();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void dismissFirstCleanDialog() {
        // The dialog is dismissed only while it is showing.
        if (mFirstCleanDialog != null && mFirstCleanDialog.isShowing()) {
            mFirstCleanDialog.dismiss();
        }
    }

    private void registerNetworkReceiver() {
        // One receiver instance is reused across registrations, and the listener is set again each
        // time.
        if (mNetChangeBroadcast == null) {
            mNetChangeBroadcast = new NetChangeBroadcast();
        }
        mNetChangeBroadcast.setNetEventListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mNetChangeBroadcast, filter);
    }

    private void unregisterNetworkReceiver() {
        if (mNetChangeBroadcast != null) {
            // The listener is detached before unregistering, so a broadcast still in flight
            // reaches no listener.
            mNetChangeBroadcast.setNetEventListener(null);
            try {
                unregisterReceiver(mNetChangeBroadcast);
            } catch (IllegalArgumentException ie) {
                LogUtils.e("Robot/ActivityHomeGD", "unregisterReceiver Exception", ie);
            }
        }
    }

    @Override
    public void onBackPressed() {
        LogUtils.i("Robot/ActivityHomeGD", "onBackPressed -> mCurrentMode : " + mCurrentMode + ",mCurrentMode:" + mCurrentMode + ", RobotStatus.getInstance().workMode : " + RobotStatus.getInstance().workMode);
        // While mIsConfing is set, back leads to the device list and closes this screen, whatever
        // the cleaning mode.
        if (mIsConfing) {
            Intent intent = new Intent(this, ActHomeDevices.class);
            startActivity(intent);
            finish();
            return;
        }
        switch (mCurrentMode) {
            case 1:
            case 2:
            case 10:
            case 15:
            case 16:
            case 17:
            case 111:
                showExitModeTipDialog();
                return;
            // Modes 13 and 44 consume the back press without any dialog.
            case 13:
            case 44:
                return;
            default:
                super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        saveCacheMap();
    }

    /**
     * 描述：保存地图数据
     */
    private synchronized void saveCacheMap() {
        // The synchronized lock covers only creating and starting the thread. The save itself runs
        // on the new thread, and two saves can overlap.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Outside AUTO and AUTO_PAUSE, null is stored under both keys, so no map or robot
                // position is left saved for this device.
                if (RobotStatus.getInstance().workMode != WorkMode.AUTO && RobotStatus.getInstance().workMode != WorkMode.AUTO_PAUSE) {
                    SharedPreferenceUtil.saveObject(ActivityHomeGD.this, AppCache.produceType.getName(), AppCache.devsn, null);
                    SharedPreferenceUtil.saveObject(ActivityHomeGD.this, "cleanRobot", AppCache.devsn, null);
                    return;
                }
                if (mMapApi == null) {
                    return;
                }
                List<PositionInfo> cacheMapList = mMapApi.getAllMapList();
                PositionInfo cacheInfo = mMapApi.getmRobotPos();
                boolean isNormal = false;
                //只有存在类型为1的地图时才保存
                for (int i = 0; i < cacheMapList.size(); i++) {
                    if (cacheMapList.get(i).getType() == 1) {
                        isNormal = true;
                        break;
                    }
                }
                // A map list is stored only if it holds at least one entry of type 1. Otherwise
                // the previously saved values are left as they were.
                if (isNormal) {
                    SharedPreferenceUtil.saveObject(ActivityHomeGD.this, AppCache.produceType.getName(), AppCache.devsn, cacheMapList);
                    SharedPreferenceUtil.saveObject(ActivityHomeGD.this, "cleanRobot", AppCache.devsn, cacheInfo);
                }
            }
        }).start();
    }


    @Override
    public void onDestroy() {
        if (mHandler.hasMessages(8)) {
            mHandler.removeMessages(8);
        }
        if (mHandler.hasMessages(5)) {
            mHandler.removeMessages(5);
        }
        MapInfo.setMapInfo(null);
        // The topics subscribed for this screen are released before the handler is cleared. No
        // further pushes are then routed here.
        RobotApplication.getMasterCaller().unsubscribe(mTopics);
        // This clears every pending message and callback, including those of types 8 and 5 removed
        // above.
        mHandler.removeCallbacksAndMessages(null);
        dismissSaveMapDialog();
        dismissMoreDialog();
        dismissLoadingDialog();
        dismissMapManageDialog();
        // workMode lives in a singleton, so it is set to DEFAULT here rather than left in the last
        // mode seen.
        RobotStatus.getInstance().workMode = WorkMode.DEFAULT;
        mHomeMapLayout.removeAllViews();
        cancelGetMapTimer();
        cancelFirstGetMapTimer();
        // These static values outlive the activity, so they are set back to their starting values
        // here. A new home screen then starts with PACKAGE_ID 0, and startClean skips
        // resetLocation until it is raised again.
        Constants.PACKAGE_ID = 0;
        Constants.LAST_UPLOAD_PACKAGE_ID = -1;
        Constant.GET_PREFRANCES_VALUE = 1;
        super.onDestroy();
    }

    @Override
    public void onConnected() {
        LogUtils.i("Robot/ActivityHomeGD", "GetDeviceSSIDIP->onConnected");
    }

    @Override
    public void onDisconnected() {
        LogUtils.e("Robot/ActivityHomeGD", "GetDeviceSSIDIP->onDisconnected");
    }

    @Override
    public void onReceiveData(byte[] bytes, int cmd) {
        Bitmap bitmap;
        if (cmd == 1002) {
            // For command 1002 the bytes are decoded as an image and handed to the handler as
            // message 3. A failed decode is only logged.
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) {
                Message msg = new Message();
                msg.what = 3;
                msg.obj = bitmap;
                mHandler.sendMessage(msg);
            } else {
                LogUtils.e("Robot/ActivityHomeGD", "GetDeviceSSIDIP->bitmap:" + bitmap);
            }
        } else if (cmd == 1003) {
            // For command 1003 the bytes are read with the platform default charset and posted as
            // message 4. Other commands are ignored.
            String string = new String(bytes, 0, bytes.length);
            LogUtils.e("Robot/ActivityHomeGD", "GetDeviceSSIDIP->string:" + string);
            Message msg = new Message();
            msg.what = 4;
            msg.obj = string;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onResponse(int id, int ret, String payload) {
        // The base class handles the response first, and only these ids get extra handling here.
        super.onResponse(id, ret, payload);
        Log.i("Robot/ActivityHomeGD", "onResponse: cmd: " + id + " , code: " + ret + " , " + payload);
        switch (id) {
            case 200:
                getDeviceListResponseJava(ret, payload);
                break;
            case 101:
                if (ret == 9) {//账号失效
                    accountExpiredJava();
                }
                break;
            case 207:
                System.out.println(">> xc set default device");
                break;
            case 214:
                getHistoryInfoResponseJava(ret, payload);
                break;
            case 201:
                lockAtDeviceResponseJava(ret, payload);
                break;
            case 208:
                dismissLoadingDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void getDeviceListResponseJava(final int code, final String dlist) {
        // The list is rebuilt on the UI thread because mDeviceList and the current device are
        // shared with the views.
        runOnUiThread(() -> {
            if (code == 0) {
                Gson gson = new Gson();
                DeviceInfoList data = gson.fromJson(dlist, DeviceInfoList.class);
                List<DeviceInfo> deviceList = data.getResult();
                mDeviceList.clear();
                for (DeviceInfo deviceInfo : deviceList) {
                    // Entries without a positive robot id are skipped before their versions are
                    // parsed.
                    if (deviceInfo.getRobotId() <= 0) {
                        continue;
                    }
                    deviceInfo.parseVersion();
                    deviceInfo.parseDeviceStatus();
                    // 过滤旧版本号
                    if (deviceInfo.getVersionsInfo() != null && deviceInfo.getVersionsInfo().size() > 0
                            && !VersionUtil.isOldOTAVersion(deviceInfo.getVersionsInfo().get(0).getCtrlVersion())) {
                        if (VersionUtil.containSupportVersion(deviceInfo.getModeType())) {
                            mDeviceList.add(deviceInfo);
                        }
                    } else {
                        continue;
                    }
                    // The list is saved per user, and only when a user id is cached.
                    int userId = SharedPreferenceUtil.getFromCache(mContext, "user_info", "userId", -1);
                    if (userId != -1) {
                        SerializFileUtil.serializ(mDeviceList, mContext, Constants.deviceList + userId);
                    }
                    if (mDeviceList != null && mDeviceList.size() > 0) {
                        // 根据did，sn设置当前设备为默认设备。
                        for (DeviceInfo info : mDeviceList) {
                            // Without a cached sn or a positive did, no device is marked as
                            // default.
                            if (TextUtils.isEmpty(AppCache.devsn)) {
                                break;
                            }
                            if (AppCache.did <= 0) {
                                break;
                            }
                            // The default is matched on sn, ignoring case, and on robot id. Both
                            // must agree.
                            if (info.getSn().equalsIgnoreCase(AppCache.devsn) && AppCache.did == info.getRobotId()) {
                                info.setDefault(true);
                                setCurrentDeviceJava(info);
                            }
                        }

                    }
                }

            }

        });

    }
}
