package com.quadanex.cleanrobot.ui.home.trhv;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.material.tabs.TabLayout;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.CleanPlanListAdapter;
import com.quadanex.cleanrobot.adapter.MapListAdapter;
import com.quadanex.cleanrobot.adapter.MapManagePagerAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.main.activity.CustomizeAct;
import com.quadanex.cleanrobot.main.adapter.CustomizeCleanAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.quadanex.robotsdk.conn.rsp.RoomCleanCustomRsp;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CustomCleanBean;
import com.mivevo.bean.MemoryMap;
import com.mivevo.bean.StatusInfo;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.map.GlobalView2;
import com.mivevo.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Home screen for the current device. It forwards map, room, status and connection callbacks to
 * the map view and the control panels.
 */
public class ActivityHomeThreeHVNew extends BaseActivity implements NetChangeBroadcast.NetEvent, RobotMapApi.StatusListener,
        RobotMapApi.MapListener, GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.OnAiObjectListener, CustomizeCleanAdp.OnItemClickListener {

    /**
     * Static, so the value is shared by every instance and outlives this screen. onStatusListener
     * overwrites it with the history-map flag.
     */
    public static int mAreaCleanFlag = -1;

    private int carPetMop;
    private ConstraintLayout clCustomClean;
    private boolean config_map;
    private StringBuilder debugSb;
    private StringBuilder debugScrollSb;
    private int errorConfig;
    private boolean isEditArea;
    private boolean isEditSpot;
    private List<CustomCleanBean.RoomPerBean> listCustomize;
    private LinearLayout llStatusClick;
    private TextView mAllCleanPlanText;
    private ImageView mAreaAddImage;
    private ImageView mAreaEditImage;
    private RelativeLayout mAreaEditLayout;
    private CleanPlanListAdapter mCleanPlanListAdapter;
    private View mLlStatusCleaning;
    private boolean mMapCreateSuccess;
    private List<CleanPlanInfo.MapInfo> mMapList;
    private MapListAdapter mMapListAdapter;
    private RobotMapApi mRobotMapApi;
    private Set<Byte> mSelectPauseRoomSet;
    private Set<Byte> mSelectRoomSet;
    private ImageView mSpotImage;
    private RelativeLayout mSpotLayout;
    private TabLayout tabControlMode;
    private TextView tvDebug;
    private TextView tvDebugScroll;
    private int mCurrentWorkStatus;
    private int mCurrentMode;
    private int mDeviceDid;
    private String mLogText;
    private boolean mCreatMap;
    private final WeakHandler mHandler;
    private int AREA_CLEAN_MODE;
    private boolean mIsAreaEdit;
    private boolean mIsSpot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the memory-map cache when the screen is created. onMemoryMapList writes it again.
        SerializUtil.deleteCacheFile(mContext, "memoryMap");
        initIntent();
        initCleanMode();
        initMopStatus();

        initPowerMode();
        initWaterMode();
        initDeviceType();
        initMap();
        setButtonDisable();
        initNewMapDialog();
        initMoreMapDialog();
        initMapManageDialog();
        initCleanPlanDialog();

        handleWarn(9, 1);
        LogUtils.i("ActHomeThreeHVNew", "SelectedDeviceId AppCache.did : " + AppCache.did + " , " + AppCache.deviceType);
        mDeviceDid = AppCache.did;
        config_map = true;
        AREA_CLEAN_MODE = 1;
        errorConfig = 0;
        mSelectRoomSet = new HashSet<>();
        mSelectPauseRoomSet = new HashSet<>();
        boolean byUser = SharedPreferenceUtil.getFromCache(getApplicationContext(), "robot_communication_log", "robot_communication_log", false);
        if (byUser) {
            ((LinearLayout) findViewById(R.id.ll_debug)).setVisibility(View.VISIBLE);
            tvDebug = findViewById(R.id.tv_debug);
            tvDebugScroll = findViewById(R.id.tv_debug_scroll);
            debugSb = new StringBuilder();
            debugScrollSb = new StringBuilder();
            // Device info is requested here only when the communication log is on.
            RobotApplication.getMasterRequest().getDeviceInfo(AppCache.did);
        }
    }

    /**
     * Does nothing unless the communication-log preference was on in onCreate, because only then
     * are tvDebug and debugSb created.
     */
    private  void setDebugStr(String debugStr){
        if (tvDebug == null) {
            return;
        }
        debugSb.append(debugStr);
        debugSb.append("\n");
        // The builder is appended on the calling thread, but the TextView is only touched on the
        // UI thread.
        runOnUiThread(()->tvDebug.setText(debugSb.toString()));
    }

    /**
     * Same guard as setDebugStr: with the log preference off, tvDebugScroll and debugScrollSb stay
     * null.
     */
    private  void setDebugScrollStr(String debugStr){
        if (tvDebugScroll == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        // Each entry goes in at index 0, so the newest line shows on top. Time parts are not
        // zero-padded, so 09:05:03 prints as "9:5:3".
        debugScrollSb.insert(0, "----" + hour + ":" + minute + ":" + second + "\n" + debugStr + "\n");
        runOnUiThread(()->tvDebugScroll.setText(debugScrollSb.toString()));
    }


    //设置拖布状态
    private void initMopStatus() {
        int sweepStatus = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "Sweep", 0);
        int mopStatus1 = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "Suction", 0);
        int moodStatus = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "Gear", 0);
        if (sweepStatus == 1) {
            setSweepAble();
        } else if (sweepStatus == 3) {
            setDragAble();
        } else {
            setAllMopAble();
        }

        if (mopStatus1 == 1) {
            setSuctionStatus(1);
        } else if (mopStatus1 == 3) {
            setSuctionStatus(3);
        } else if (mopStatus1 == 4) {
            setSuctionStatus(4);
        } else {
            setSuctionStatus(2);
        }
        if (moodStatus == 1) {
            setGearStatus(1);
        } else if (moodStatus == 3) {
            setGearStatus(3);
        } else {
            setGearStatus(2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mHandler.sendEmptyMessage(5);
        registerNetworkReceiver();
        initData();
        getPreference();
        // Reset on every resume, so the edit cleanup in onPause runs only after a status of 35 or
        // 14 has been set since.
        mCurrentWorkStatus = -1;
        mRobotMapApi.onResume();
        mLogText = "\u8bf7\u6c42\u63a7\u5236\u6743:" + AppCache.did + "\n" + mLogText;
        carPetMop = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "carpetTurboEnable", 0);
        mCreatMap = true;
        // When another device was picked while away, the old map is cleared before this device's
        // data arrives.
        if (mDeviceDid != AppCache.did) {
            mDeviceDid = AppCache.did;
            LogUtils.i("ActHomeThreeHVNew", "reselected DeviceId : " + mDeviceDid);
            mRobotMapApi.resetMap();
            setCleanModeFlag(12);
        }
        mCurrentMode = 11;
        mRobotMapApi.setRoomEnableEdit(false);
        mRobotMapApi.setIsSelectRoom(true);
        mRobotMapApi.resetEnableRoom();
        // config_map is true only from onCreate, so the full map is requested once per creation,
        // not on every resume.
        if (config_map) {
            config_map = false;
            getGlobalMapDataJava(RobotMapApi.MAP_DATA_ALL_NEW);
        }
        // With the Type_edge preference equal to 1, message 1 waits 10000 ms instead of 500 ms.
        if (1 == SharedPreferenceUtil.getFromCache(this, "cleanRobot", "Type_edge", 0)) {
            mHandler.sendEmptyMessageDelayed(1, 10000L);
        } else {
            mHandler.sendEmptyMessageDelayed(1, 500L);
        }
    }

    private void getPreference() {
        RobotApplication.getMasterRequest().getDevicePreference(AppCache.did, 1);
    }

    private void getCustomizeClean() {
        List<Integer> clientArrayList = new ArrayList<>();
        clientArrayList.add(AppCache.did);
        String json = new DeviceCtrl(clientArrayList, "get_custom_clean", mRobotMapApi.getMapHeadId(), 0).toString();
        String url = "sweeper-transmit/transmit/to_bind";
        // Request code 317 is what marks the reply to this custom-clean query.
        RobotNetWork.getInstance().sendRequestPacketByPost(url, json, 317);
    }

    private void setCustomizeClean(CustomCleanBean.RoomPerBean data) {
        showTimeOutLoadingDialog();
        // With a null or empty list the loading dialog is still shown, but no request is sent.
        if (listCustomize != null && listCustomize.size() > 0) {
            List<RoomCleanCustomRsp.OrderCleanPlan> plans = new ArrayList<>();
            for (CustomCleanBean.RoomPerBean item : listCustomize) {
                RoomCleanCustomRsp.OrderCleanPlan plan3 = new RoomCleanCustomRsp.OrderCleanPlan();
                plan3.setRoom_id(item.getRoom_id());
                plan3.setRoom_name(item.getRoom_name());
                plan3.setWindpower(item.getWindpower());
                plan3.setWaterlevel(item.getWaterlevel());
                plan3.setTwiceclean(item.getTwiceclean());
                plan3.setSweep_mode(item.getSweep_mode());
                if (data.getRoom_id() == item.getRoom_id()) {
                    // Only the room passed in is toggled: a choose of 1 becomes 0 and any other
                    // value becomes 1. Every other room is copied unchanged.
                    plan3.setChoose(item.getChoose() == 1 ? 0 : 1);
                } else {
                    plan3.setChoose(item.getChoose());
                }
                plans.add(plan3);
            }
            // Sends the whole room list, not just the changed room, for the current map head id.
            RobotApplication.getMasterRequest().setCustomizeClean(AppCache.did, plans, mRobotMapApi.getMapHeadId(), 1, 0);
            mRobotMapApi.setRoomEnableEdit(false);
        }
    }

    @Override
    public void onStatusListener(StatusInfo statusInfo) {
        mAreaCleanFlag = statusInfo.getHasHistoryMap();
    }

    @Override
    public void onFirstCleanListener() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private MapManagePagerAdapter mMapPagerAdapter;
    private ArrayList<MemoryMap> mMemoryMapList;

    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> mapList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMapList = mapList;
                int currentHeadId = mRobotMapApi.getMapHeadId();
                mMapListAdapter.setList(mapList, currentHeadId);
                mMapListAdapter.notifyDataSetChanged();
                mMapPagerAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onUpdateCleanPlanList(int currentPlanId, List<CleanPlanInfo.RoomCleanPlan> planList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<CleanPlanInfo.RoomCleanPlan> cleanPlanList = new ArrayList<>();
                for (CleanPlanInfo.RoomCleanPlan plan : planList) {
                    // Plan id 1 is kept out of the adapter list. Whether it is current is shown
                    // only by the colour of mAllCleanPlanText.
                    if (plan.getRoomCleanPlanId() != 1) {
                        cleanPlanList.add(plan);
                    }
                }

                if (mAllCleanPlanText != null) {
                    if (currentPlanId == 1) {
                        mAllCleanPlanText.setTextColor(getResources().getColor(R.color.text_theme));
                    } else {
                        mAllCleanPlanText.setTextColor(getResources().getColor(R.color.text_black));
                    }
                }

                mCleanPlanListAdapter.setList(cleanPlanList, currentPlanId);
                mCleanPlanListAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onMemoryMapList(ArrayList<MemoryMap> memoryMaps) {
        if (memoryMaps != null) {
            Log.e("ActHomeThreeHVNew", "onMemoryMapList: " + memoryMaps.size() + " , " + memoryMaps);
            mMemoryMapList.clear();
            mMemoryMapList.addAll(memoryMaps);
            for (int i = 0; i < memoryMaps.size(); i++) {
                MemoryMap memoryMap = memoryMaps.get(i);
                CleanPlanInfo planInfo = memoryMap.getCleanPlanInfo();
                if (planInfo != null) {
                    List<CleanPlanInfo.MapInfo> mapInfoList = planInfo.getMapList();
                    if (mapInfoList != null) {
                        for (int x = 0; x < mapInfoList.size(); x++) {
                            // The first map entry with the same head id gives the name. Maps with
                            // no match keep whatever name they already had.
                            if (mapInfoList.get(x).getMapHeadId() == memoryMap.getmMapId()) {
                                memoryMap.setMapName(mapInfoList.get(x).getMapName());
                                break;
                            }
                        }
                    }
                }
                // One message 7 is posted per map, and only while mCreatMap is true, which
                // onResume sets.
                if (mCreatMap) {
                    Message msg = new Message();
                    msg.obj = memoryMap;
                    msg.what = 7;
                    mHandler.sendMessage(msg);
                }
            }
            //需要做缓存
            SerializUtil.serializ(memoryMaps, this, "memoryMap");
        }
    }

    private void initMapImage(FrameLayout viewGroup, final MemoryMap memoryMap) {
        if (memoryMap == null) {
            return;
        }
        if (memoryMap.getMapHeadInfo() == null) {
            return;
        }
        // The view is attached on the calling thread before any rendering. The rendering steps in
        // subscribe run on the io scheduler.
        final GlobalView2 mapView = new GlobalView2(mContext);
        viewGroup.addView(mapView);
        Log.i("ActHomeThreeHVNew", "initMapImage: addView" + memoryMap.getMapHeadInfo());
        Disposable disposable = Observable.create(new ObservableOnSubscribe<GlobalView2>() {
                    @Override
                    public void subscribe(ObservableEmitter<GlobalView2> e) {
                        mapView.onDestroy();
                        mapView.setZOrderOnTop(false);
                        mapView.setCleanMode(20, false);
                        Log.i("ActHomeThreeHVNew", "initMapImage: " + memoryMap.getMapHeadInfo() + " , " + memoryMap.getCleanPlanInfo());
                        mapView.updateGlobalMap(memoryMap.getMapHeadInfo());
                        mapView.updateCleanPlan(memoryMap.getCleanPlanInfo());
                        mapView.requestRender();
                        mapView.reLocationDefault();

                        // A non-null bitmap is stored under AppCache.devId and this map's id. A
                        // null bitmap is only logged.
                        mapView.setBitmapReadyCallbacks(bitmap -> {
                            Log.i("ActHomeThreeHVNew", "onBitmapReady: ----- " + bitmap);
                            if (bitmap != null) {
                                new ImageLoader(ActivityHomeThreeHVNew.this).saveMemoryBitmap(AppCache.devId, memoryMap.getmMapId(), bitmap);
                            } else {
                                Log.i("ActHomeThreeHVNew", "onBitmapReady: bitmap null----- " + bitmap);
                            }
                        });
                        e.onNext(mapView);

                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe();
        // The subscription is kept in disposableList rather than dropped.
        disposableList.add(disposable);
    }

    @Override
    public void onRoomEnableInfo(int sweepStatus, int enableRoomSize, HashSet<Byte> enableRoomSet) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("ActHomeThreeHVNew", "onRoomEnableInfo : size:" + enableRoomSize + " mSelectRoomSet: " + mSelectRoomSet.size());
                // The selection is replaced, not merged. A report with no enabled rooms leaves it
                // empty.
                mSelectRoomSet.clear();
                if (enableRoomSize > 0) {
                    mSelectRoomSet.addAll(enableRoomSet);
                    // Mode changes on a report with rooms: 12 goes back to 11 unless a map was
                    // just created, 1 becomes 16 and 2 becomes 17.
                    if (mCurrentMode == 12 && !mMapCreateSuccess) {
                        mCurrentMode = 11;
                        setTitleModeText(mCurrentMode);
                    } else if (mCurrentMode == 1) {
                        mCurrentMode = 16;
                    } else if (mCurrentMode == 2) {
                        mCurrentMode = 17;
                    }
                    //重绘地图
                    if (tabControlMode.getSelectedTabPosition() == 0) {
                        mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
                    }

                }
                // Reset after every report, so a map-created state affects only the next report.
                mMapCreateSuccess = false;
            }
        });
    }

    private List<Disposable> disposableList;

    @Override
    public void setSelect(byte roomId, boolean select) {
        // Cancels the message 1 that onResume queued, so a room tap stops that delayed action.
        mHandler.removeMessages(1);
        if (select) {
            mSelectRoomSet.add(roomId);
        } else {
            mSelectRoomSet.remove(roomId);
        }
        Log.e("ActHomeThreeHVNew", "setSelect:   " + mSelectRoomSet);
        // While the custom-clean panel is visible, a room tap also opens CustomizeAct for that
        // room. The byte id widens to int with its sign, so (byte)0x80 is sent as -128.
        if (clCustomClean.getVisibility() == View.VISIBLE) {
            Intent intent = new Intent(getApplicationContext(), CustomizeAct.class);
            Bundle bundle = new Bundle();
            bundle.putInt("CustomizeMapId", mRobotMapApi.getMapHeadId());
            bundle.putInt("CustomizeRoomId", roomId);
            bundle.putSerializable("CustomizeCleanA", (Serializable) listCustomize);
            bundle.putSerializable("CustomizeCleanB", (Serializable) mRobotMapApi.getCleanPlanInfo().getCleanRoomList());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both builders are null when the log preference is off. Emptying them on pause means each
        // visit starts a fresh log.
        if (debugSb != null && debugScrollSb != null) {
            debugSb.delete(0, debugSb.length());
            debugScrollSb.delete(0, debugScrollSb.length());
        }
        unregisterNetworkReceiver();
        mRobotMapApi.onPause();
        //退出时若是在编辑区域或者划定禁区需要取消模式
        if (35 == mCurrentWorkStatus || 14 == mCurrentWorkStatus) {
            if (mCurrentMode == 4) {
                // XOR with true flips the flag, just as tapping the button again would.
                isEditArea ^= true;
                mSpotLayout.setVisibility(View.VISIBLE);
                mIsSpot = false;
                mAreaEditImage.setImageResource(R.drawable.home_edit_new);
                mAreaAddImage.setVisibility(View.GONE);
                cancelGetMapTimer();
                mRobotMapApi.setIsSelectRoom(false);
                // Area editing is cancelled through setCleanModeJava(6, 0).
                setCleanModeJava(6, 0);
            } else if (mCurrentMode == 3) {
                isEditSpot ^= true;
                cancelGetMapTimer();
                mRobotMapApi.setIsSelectRoom(false);
                mSpotImage.setImageResource(R.drawable.home_spot_new);
                mAreaEditLayout.setVisibility(View.VISIBLE);
                mIsAreaEdit = false;
                mRobotMapApi.resetDrawPointFlag();
                // Spot editing is cancelled through a navigation-mode call on the current map head
                // id.
                setCleanNavigationModeJava(mRobotMapApi.getMapHeadId(), 0, 1100, 1100);
            }
            // Whichever mode was active, both buttons are re-enabled at full opacity and the
            // cleaning status bar is shown again.
            mAreaEditImage.setAlpha(1.0f);
            mSpotImage.setAlpha(1.0f);
            mAreaEditImage.setClickable(true);
            mSpotImage.setClickable(true);
            llStatusClick.setVisibility(View.GONE);
            mLlStatusCleaning.setVisibility(View.VISIBLE);
            mAreaAddImage.setVisibility(View.GONE);
        }
    }
}
