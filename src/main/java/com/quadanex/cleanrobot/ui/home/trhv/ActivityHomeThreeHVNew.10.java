package com.quadanex.cleanrobot.ui.home.trhv;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.MapManagePagerAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.main.adapter.CustomizeCleanAdp;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.rsp.RoomCleanCustomRsp;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.bean.PointBean;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHomeThreeHVNew extends BaseActivity implements
        NetChangeBroadcast.NetEvent, RobotMapApi.StatusListener, RobotMapApi.MapListener,
        GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.OnAiObjectListener ,
        CustomizeCleanAdp.OnItemClickListener {

    private FrameLayout mHomeMapLayout;
    private TabLayout tabControlMode;

    private List<CleanPlanInfo.MapInfo> mMapList;
    private RobotMapApi mRobotMapApi;
    private NetChangeBroadcast mNetChangeBroadcast;

    private Set<Byte> mSelectRoomSet;
    private Set<Byte> mSelectPauseRoomSet;

    private int mCurrentMode;
    private MapManagePagerAdapter mMapPagerAdapter;
    private int mCurrentPosition;

    private ArrayList<MemoryMap> mMemoryMapList;
    private int mCurrentWorkStatus;
    private boolean mAreaEditMode;
    private boolean mIsAutoStart;
    //手机消息处理handler
    private final WeakHandler mHandler;
    int mCrlType;
    private int cleaningMode;
    private int windLevelMop;//风力大小
    private int waterLevelMop;//拖地水量
    private int carPetMop;



    /**
     * 开始清扫
     */
    private void startClean(final Context context) {
        // On the second tab the custom flow handles start, pause and stop, and the mode switch
        // below is skipped.
        if (tabControlMode.getSelectedTabPosition() == 1) {
            setCustomizeStartClean(1);
            return;
        }
        // Type_edge acts as a one-shot flag. It picks mode 17 when rooms are selected and mode 2
        // otherwise, and is reset to 0 at once so it only affects this start.
        int edgeClean = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "Type_edge", 0);
        if (edgeClean == 1) {
            if (mSelectRoomSet.size() > 0) {
                mCurrentMode = 17;
            } else {
                mCurrentMode = 2;
            }
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
        }
        // Mode 12 becomes mode 1 when cleaningMode is 1 or 2, so the start goes out as
        // setCleanModeJava(2, 1).
        if (mCurrentMode == 12 && (cleaningMode == 2 || cleaningMode == 1)) {
            mCurrentMode = 1;
        }

        LogUtils.i("ActHomeThreeHVNew", "startClean -> mCurrentMode = " + mCurrentMode + ", mCurrentWorkStatus = " + mCurrentWorkStatus);

        List<String> listParams = NativeCallerImpl.getInstance().getListParams();
        listParams.add(AppCache.did + "");
        listParams.add("1");
        switch (mCurrentMode) {
            case 1:
                int start = 1;
                setCleanModeJava(2, start);
                break;
            case 2:
                int action = 1;
                setCleanModeJava(1, action);
                break;
            case 3:
                // Only the first navigation point is used; the list must not be empty.
                PointBean bean = (PointBean) mRobotMapApi.userGetSettingNavigationPoseMult().get(0);
                // 1100 表示尚未设置目标点
                if (bean.getX() == 1100.0F) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
                    return;
                }
                setCleanNavigationModeJava(mRobotMapApi.getMapHeadId(), 1, bean.getX(), bean.getY());
                break;
            // The area count is read 2000 ms after saving, not straight away. If no area exists by
            // then, nothing is sent and a toast is shown.
            case 4://划区清洁
                saveAreaMapJava();
                baseHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mRobotMapApi.getAreaNumber(false) == 0) {
                            RobotToast.getInstance(mContext).show(getString(R.string.home_area_at_least));
                            return;
                        }
                        setCleanModeJava(6, 1);
                    }
                }, 2000);
                break;
            case 9:
                RobotApplication.getMasterRequest().setCleanMode(AppCache.did, 7, 1);
                break;
            case 11:
                setRoomClean(0, 1);
                break;
            case 12:
            case 13:
                setCleanModeJava(0, 1);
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
        }
    }



    /**
     * Builds one plan per selected room. Every plan carries the same mode, wind, water, carpet and
     * sweep settings, and only room_id differs.
     */
    private void setCustomRoomClean() {
        if (mSelectRoomSet.size() < 1) {
            RobotToast.getInstance(this).show(getString(R.string.home_room_at_least));
            return;
        }
        List<RoomCleanCustomRsp.OrderCleanPlan> orderCleanPlanList = new ArrayList<>();
        for (Byte b : mSelectRoomSet) {
            byte b1 = b;
            RoomCleanCustomRsp.OrderCleanPlan orderCleanPlan = new RoomCleanCustomRsp.OrderCleanPlan();
            orderCleanPlan.setCleanmode(mCurrentWorkStatus);
            orderCleanPlan.setWindpower(windLevelMop);
            orderCleanPlan.setWaterlevel(waterLevelMop);
            orderCleanPlan.setMaterial_type(0);
            orderCleanPlan.setTwiceclean(0);
            orderCleanPlan.setRoom_name("");
            orderCleanPlan.setCarpet(carPetMop);
            orderCleanPlan.setRoom_type(0);
            orderCleanPlan.setRoom_id(b1);
            orderCleanPlan.setSweep_mode(cleaningMode);
            orderCleanPlanList.add(orderCleanPlan);
        }
        RobotApplication.getMasterRequest().setCustomClean(AppCache.did, 0, mRobotMapApi.getMapHeadId(), orderCleanPlanList, 1);
        mRobotMapApi.setRoomEnableEdit(false);
    }


    /**
     * 房间清扫
     */
    private void setRoomClean(int type, int action) {
        Log.i("ActHomeThreeHVNew", "startClean:mSelectRoomSet " + mSelectRoomSet);
        if (mSelectRoomSet.size() < 1) {
            // With nothing selected, a pause (2) or the action-3 call resends the rooms remembered
            // at start. A start (1) with nothing selected is refused.
            if (3 == action || 2 == action) {
                mSelectRoomSet.addAll(mSelectPauseRoomSet);
            } else {
                RobotToast.getInstance(this).show(getString(R.string.home_room_at_least));
                return;
            }
        }
        // Each start remembers its rooms so a later pause can still name them after the selection
        // has been emptied.
        if (1 == action) {
            mSelectPauseRoomSet.addAll(mSelectRoomSet);
        }


        // The room ids are sent in the Set's iteration order.
        byte[] selectRooms = new byte[mSelectRoomSet.size()];
        int i = 0;
        for (Byte b : mSelectRoomSet) {
            selectRooms[i] = b;
            i++;
        }
        Log.e("ActHomeThreeHVNew", "startClean: CLEAN_MODE_ROOM  selectRooms " + Arrays.toString(selectRooms));
        RobotApplication.getMasterRequest().setRoomClean(AppCache.did, type, action, selectRooms);
        mRobotMapApi.setRoomEnableEdit(false);
    }


    /**
     * 暂停清扫
     */
    private void pauseFakeClean() {
        LogUtils.i("ActHomeThreeHVNew", "pauseFakeClean -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        // Across these methods the second argument is the action: 1 from startClean, 2 from
        // pauseClean, 3 from pauseFakeClean and 0 from stopClean.
        switch (mCurrentMode) {
            case 1:
                setCleanModeJava(2, 3);
                break;
            case 2:
                setCleanModeJava(1, 3);
                break;
            case 3:
                // Unlike pauseClean, this skips the tab check. When no navigation pose exists it
                // simply sends nothing.
                float[] poses = mRobotMapApi.userGetSettingNavigationPose();
                if (poses != null) {
                    setCleanNavigationModeJava(mRobotMapApi.getMapHeadId(), 3, poses[0], poses[1]);
                }
                break;
            case 4:
                setCleanModeJava(6, 3);
                break;
            case 9:
                setCleanModeJava(7, 3);
                break;
            case 11:
                setRoomClean(0, 3);
                break;
            case 16:
                setRoomClean(1, 3);
                break;
            case 17:
                setRoomClean(2, 3);
                break;
            default:
                setCleanModeJava(0, 3);
                break;
        }
    }


    /**
     * 暂停清扫
     */
    private void pauseClean() {
        if (tabControlMode.getSelectedTabPosition() == 1) {
            setCustomizeStartClean(2);
            return;
        }
        LogUtils.i("ActHomeThreeHVNew", "pauseClean -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        switch (mCurrentMode) {
            case 1:
                setCleanModeJava(2, 2);
                break;
            case 2:
                setCleanModeJava(1, 2);
                break;
            case 3:
                float[] poses = mRobotMapApi.userGetSettingNavigationPose();
                if (poses == null) return;
                setCleanNavigationModeJava(mRobotMapApi.getMapHeadId(), 2, poses[0], poses[1]);
                break;
            case 4:
                setCleanModeJava(6, 2);
                break;
            case 9:
                setCleanModeJava(7, 2);
                break;
            case 11:
                setRoomClean(0, 2);
                break;
            case 12:
                setCleanModeJava(0, 2);
                break;
            case 13:
                setCleanModeJava(0, 2);
                break;
            case 16:
                setRoomClean(1, 2);
                break;
            case 17:
                setRoomClean(2, 2);
                break;
            default:
                setCleanModeJava(0, 2);
                break;
        }
    }


    /**
     * 停止
     */
    public void stopClean(final Context mContext) {
        if (tabControlMode.getSelectedTabPosition() == 1) {
            setCustomizeStartClean(0);
            return;
        }
        LogUtils.i("ActHomeThreeHVNew", "stopClean -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        switch (mCurrentMode) {
            case 1:
                setCleanModeJava(2, 0);
                break;
            case 2:
                setCleanModeJava(1, 0);
                break;
            case 3:
                // 1100 is the same "no target point" value that startClean checks for, so stopping
                // also clears the target.
                float left = 1100.0F;
                float right = 1100.0F;
                setCleanNavigationModeJava(mRobotMapApi.getMapHeadId(), 0, left, right);
                break;
            case 4:
                setCleanModeJava(6, 0);
                break;
            case 11:
                setCleanModeJava(0, 0);
                break;
            case 12:
                setCleanModeJava(0, 0);
                break;
            case 15 :
                setCleanModeJava(5, 0);
                break;
            default:
                setCleanModeJava(0, 0);
                break;
        }
    }

    private void showResetDialog() {
        new RobotDialog(this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_warn_sure_stop_task))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopClean(ActivityHomeThreeHVNew.this);
                    }
                }).setNegativeButton(getString(R.string.cancel), null)
                .show();
    }


    /**
     * Crops a square of side ww around the box given as point = {x, y, w, h}; point must hold at
     * least four values. The longer of w and h is divided by 0.618 and capped at the bitmap width.
     * For example, w=100 and h=60 give ww=161 and div=30, so the crop starts at (x-30, y-131).
     * Returns null if bitmap is null or if the crop does not fit.
     */
    public Bitmap ImageCrop(int point[], Bitmap bitmap, boolean is_recycled) {
        Bitmap bmp = null;
        if (bitmap == null) {
            return null;
        }
        int x = point[0];
        int y = point[1];
        int w = point[2];
        int h = point[3];
        Log.e("ActHomeThreeHVNew", "ImageCrop: " + x + " , " + y);

        int ww;
        int xPos;
        int yPos;


        if (w > h) {//宽＞高

            ww = (int) (w / 0.618);

            if (ww > bitmap.getWidth()) {
                ww = bitmap.getWidth();
            }
            Log.i("ActHomeThreeHVNew", "ImageCrop:  ww " + x + " ,w " + w);
            int div = (ww - w) / 2;
            xPos = (x - div);
            yPos = (y - ww + div);


        } else {
            ww = (int) (h / 0.618);
            if (ww > bitmap.getWidth()) {
                ww = bitmap.getWidth();
            }
            Log.i("ActHomeThreeHVNew", "ImageCrop: ww " + ww + " ,***** " + h);
            int div = (ww - h) / 2;
            xPos = (x - div);
            yPos = (y - ww + div);
        }

        Log.i("ActHomeThreeHVNew", "ImageCrop: ```=== " + xPos + " , " + yPos);

        try {
            // A crop that falls outside the bitmap (negative xPos or yPos, or running past an
            // edge) throws. The exception is caught, so bmp stays null and null is returned.
            bmp = Bitmap.createBitmap(bitmap, xPos, yPos, ww,
                    ww, null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (is_recycled) {
            // createBitmap can hand back the source bitmap itself, so the source is recycled only
            // when it is a different object from the result.
            if (!bitmap.equals(bmp) && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return bmp;
    }

    /**
     * 地图方案设置回调
     */
    private void setMapPlanSelectResponseJava(final String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
                    if (jsonObject.get("result").getAsInt() == 0) {
                        // The loading dialog is dismissed only when result is 0.
                        dismissLoadingDialog();
                        // For mCrlType 2 the entry at mCurrentPosition is removed from both lists
                        // together, which keeps their indexes aligned with the pager.
                        if (mCrlType == 2) {
                            mMapList.remove(mCurrentPosition);
                            mMemoryMapList.remove(mCurrentPosition);
                            mMapPagerAdapter.notifyDataSetChanged();
                            // 如果地图方案都被删除了，就把缓存的map删了
                            if (mMemoryMapList.size() < 1) {
                                SerializUtil.deleteCacheFile(mContext, "memoryMap");
                            }
                        }
                    }
                    // Reset after any reply that parses, successful or not. A parse failure skips
                    // this line and leaves mCrlType as it was.
                    mCrlType = 0;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 区域保存结果回调，按当前工作状态恢复清扫模式
     */
    private void setAreaInfoResult(int did, final String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int resultValue = (int) jsonObject.get("result");
                    int resultDid = (int) jsonObject.get("did");
                    // Replies for any device other than the current one are dropped before any
                    // state changes.
                    if (resultDid != AppCache.did) return;
                    if (resultValue == 0) {
                        LogUtils.e("ActHomeThreeHVNew", "setAreaInfoResult -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
                        // Maps the work status to a home mode: 25 or 27 gives 2, 14, 7 or 9 gives
                        // 3, 30, 31 or 35 gives 4 (area editing off), 36 or 37 gives 1, and
                        // anything else gives 12.
                        if (mCurrentWorkStatus == 25 || mCurrentWorkStatus == 27) {
                            mCurrentMode = 2;
                            showWallWidget();
                        } else if (mCurrentWorkStatus == 14 ||
                                mCurrentWorkStatus == 7 || mCurrentWorkStatus == 9) {
                            mCurrentMode = 3;
                            showWallWidget();
                        } else if (mCurrentWorkStatus == 35 ||
                                mCurrentWorkStatus == 30 || mCurrentWorkStatus == 31) {
                            mCurrentMode = 4;
                            mAreaEditMode = false;
                            showAreaWidget();
                        } else if (mCurrentWorkStatus == 36 ||
                                mCurrentWorkStatus == 37) {
                            mCurrentMode = 1;
                            showWallWidget();
                        } else {
                            mCurrentMode = 12;
                            showAllWidget();
                        }
                        // The map view's clean mode is updated only on the first tab, while
                        // mCurrentMode is updated on either tab.
                        if (tabControlMode.getSelectedTabPosition() == 0) {
                            mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
                        }
                        // With auto start set, cleaning begins as soon as the area save is
                        // confirmed.
                        if (mIsAutoStart) {
                            startClean(mContext);
                        }
                    } else {
                        RobotToast.getInstance(ActivityHomeThreeHVNew.this).show(mContext.getString(R.string.home_area_save_failed));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void sleepCurrentThread(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException interruptedException) {
            interruptedException.printStackTrace();
        }
    }

    /**
     * 注册网络监听广播
     */
    private void registerNetworkReceiver() {
        // The receiver is created once and reused. Each call registers it again with a new filter.
        if (mNetChangeBroadcast == null) {
            mNetChangeBroadcast = new NetChangeBroadcast();
        }
        mNetChangeBroadcast.setNetEventListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetChangeBroadcast, filter);
    }

    /**
     * 注销网络监听广播
     */
    private void unregisterNetworkReceiver() {
        if (mNetChangeBroadcast != null) {
            // 将监听器注销
            mNetChangeBroadcast.setNetEventListener(null);
            try {
                // 注销广播
                unregisterReceiver(mNetChangeBroadcast);
            } catch (IllegalArgumentException exception) {
                LogUtils.e("ActHomeThreeHVNew", "unregisterReceiver Exception", exception);
            }
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        Observable.create(new ObservableOnSubscribe<ArrayList>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList> emitter) throws Exception {
                // Runs on the io scheduler with no observer. An empty or null cache is not
                // written, so an earlier saved file is kept.
                byte[] cacheGlobal = mRobotMapApi.getCacheGlobal();
                if (cacheGlobal != null && cacheGlobal.length > 0) {
                    SerializUtil.serializ(cacheGlobal, mContext, "globalMap");
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void onBackPressed() {
        LogUtils.i("ActHomeThreeHVNew", "onBackPressed -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        // finish() runs before the default back handling.
        finish();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        cancelGetMapTimer();
        // Pending handler messages are dropped before the map layout and map API are torn down, so
        // none are handled afterwards.
        mHandler.removeCallbacksAndMessages(null);
        dismissLoadingDialog();
        dismissMapManageDialog();
        // Set to -1 so the status matches none of the work status values checked above.
        mCurrentWorkStatus = -1;
        mHomeMapLayout.removeAllViews();
        mRobotMapApi.onDestroy();
        super.onDestroy();
    }


    @Override
    public void onConnected() {
        LogUtils.i("ActHomeThreeHVNew", "GetDeviceSSIDIP->onConnected");
    }

    @Override
    public void onDisconnected() {
        LogUtils.e("ActHomeThreeHVNew", "GetDeviceSSIDIP->onDisconnected");
    }

    @Override
    public void onReceiveData(byte[] data, int seq) {
        // Sequence 1002 carries an image and 1003 carries text. Both are handed to mHandler (what
        // 3 and what 4) rather than used on the calling thread.
        if (seq == 1002) {
            // When the bytes do not decode to an image, nothing is posted and only a log line is
            // written.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) {
                Message msg = new Message();
                msg.what = 3;
                msg.obj = bitmap;
                mHandler.sendMessage(msg);
            } else {
                LogUtils.e("ActHomeThreeHVNew", "GetDeviceSSIDIP->bitmap:" + bitmap);
            }
        } else if (seq == 1003) {
            // Decoded with the platform default charset.
            String string = new String(data, 0, data.length);
            LogUtils.e("ActHomeThreeHVNew", "GetDeviceSSIDIP->string:" + string);
            Message msg = new Message();
            msg.what = 4;
            msg.obj = string;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onResponse(int seq, int result, String data) {
        super.onResponse(seq, result, data);
        Log.i("ActHomeThreeHVNew", "onResponse: cmd: " + seq + " , code: " + result + " , " + data);
        switch (seq) {
            // Only 101, 201 and 208 are handled here; other sequences go only to the base class.
            case 101:
                if (result == 9) {//账号过期
                    accountExpiredJava();
                }
                break;
            case 208:
                // Any reply to 208 closes the loading dialog, whatever its result.
                dismissLoadingDialog();
                break;
            case 201:
                lockAtDeviceResponseJava(result, data);
                break;
        }
    }
}
