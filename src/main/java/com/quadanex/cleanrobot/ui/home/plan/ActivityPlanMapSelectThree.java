/*
 * Lets the user pick rooms on a robot map for one scheduled cleaning order and choose how they are
 * cleaned. On save it writes the choice into mOrderExtInfo and finishes with result code 1. Two
 * tabs share the map. The normal tab applies one set of suction, water level, pass count and sweep
 * mode to every selected room. The custom tab keeps per-room values in listCustomize and edits
 * them in a bottom sheet. onResume requests the order list, a get_plan_order push stores it, and a
 * completed PACK_TYPE_MAP_DATA_PLAN_ALL binary transfer parses the map and, one second later,
 * restores the stored plan through refreshNormal or refreshCustomize.
 */
package com.quadanex.cleanrobot.ui.home.plan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.main.adapter.CustomizeCleanAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.quadanex.robotsdk.conn.rsp.SubscribeTask6090;
import com.quadanex.robotsdk.conn.rsp.SubscribeTaskRsp6090;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.AIRelationInfo;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CustomCleanBean;
import com.mivevo.bean.MemoryMap;
import com.mivevo.bean.StatusInfo;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.glview.MapDataParseListener;
import com.mivevo.utils.ButtonUtil;
import com.mivevo.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for map status, map data, AI objects, binary device data and
 * custom-list row clicks. Many of those callbacks have empty bodies. The ones that do work are
 * onBinaryData and onItemClick, plus the anonymous room listener set in initMap.
 */
public class ActivityPlanMapSelectThree extends BaseActivity implements RobotMapApi.StatusListener, RobotMapApi.MapListener, GlobalView.OnAiObjectListener, OnBinaryDataListener, CustomizeCleanAdp.OnItemClickListener {

    private static final String TAG = "ActivityPlanMapSelect";

    /**
     * Map mode set while the normal tab is active; the custom tab switches the map to mode 31
     * instead, in refreshCustomize and saveCustomize.
     */
    private static final int CLEAN_MODE_PLAN_SELECT = 28;

    private FrameLayout mMapLayout;                                // 图像绘制界面
    private TextView mMapNameText;                                // 地图名称txt
    private ImageView mMapSaveText;

    private RobotMapApi mRobotMapApi;

    private String mMapName;                             // 地图名称
    private int orderId;
    /**
     * speed, water, times and mode are written only by initSpeed, initWater, initTimes and
     * initMode for the custom bottom sheet, and saveCustomize copies them into the open room's
     * entry. water holds a level of 11 to 13, not an index.
     */
    private int speed;//风速
    private int water;//水
    private int twiceClean = 0;//清扫次数
    private TimerTask mTask;
    private List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> roomPer;
    /**
     * Normal-tab water level, kept as 11, 12 or 13. setGearStatus is given gearStatus minus 11,
     * while bookingMap stores the level itself in each room.
     */
    private int gearStatus = 11;//档位切换
    /**
     * Normal-tab suction value 0 to 3, matching the cases of setSuctionStatus; it starts at 1.
     */
    private int suctionStatus = 1;//吸力切换
    /**
     * Normal-tab mode 0, 1 or 2, matching the cases of setSweepStatus. Mode 0 locks the water
     * gears and mode 2 locks suction.
     */
    private int sweepClean = 0;//扫地拖地模式切换
    private int times;//清扫次数
    private int mode;//清扫状态切换
    private int mapId;                                   // 地图ID
    /**
     * Room ids chosen on the map or through the custom sheet, kept without duplicates. Both save
     * paths read it, and an empty list makes clickSelectRoomDone ask before saving. It is cleared
     * whenever the tab changes.
     */
    private ArrayList<Integer> mSelectRoomList;  // 需要打扫的房间列表

    /**
     * Set by any normal-panel setting change or by loading stored settings. bookingMap reads it
     * only when no room is selected, to choose between writing a fresh room-0 entry and keeping
     * the stored rooms.
     */
    private boolean isChanged;

    private TextView tvTwice;
    private TextView tvOnce;
    private ImageView ivTwice;
    private ImageView ivOnce;
    private ImageView ivSweep;
    private ImageView ivSweepMop;
    private ImageView ivMop;
    private ImageView ivSpeed0;
    private ImageView ivSpeed1;
    private ImageView ivSpeed2;
    private ImageView ivSpeed3;
    private ImageView ivWater1;
    private ImageView ivWater2;
    private ImageView ivWater3;
    private TextView tvSweep;
    private TextView tvSweepMop;
    private TextView tvMop;
    private TextView tvSpeed0;
    private TextView tvSpeed1;
    private TextView tvSpeed2;
    private TextView tvSpeed3;
    private TextView tvWater1;
    private TextView tvWater2;
    private TextView tvWater3;

    private ImageView mIvSuctionQuiet;
    private ImageView mIvSuctionNormal;
    private ImageView mIvSuctionRange;
    private ImageView mIvSuctionStrong;
    private ImageView mIvSweepMop;
    private ImageView mIvSweepMopping;
    private ImageView mIvSweepDrag;
    private ImageView mIvFristGear;
    private ImageView mIvSecondGear;
    private ImageView mIvThirdGear;
    private LinearLayout mLlSuctionQuiet;
    private LinearLayout mLlHomeModeNormal;
    private LinearLayout mLlMidRange;
    private LinearLayout mLlSuctionStrong;
    private LinearLayout mLFristGear;
    private LinearLayout mLSecondGear;
    private LinearLayout mLThirdGear;
    private LinearLayout llPowedButton;
    private LinearLayout llWaterButton;
    private TextView tvWaterStatus;
    private TextView tvSuctionMopping;
    private TextView tvMopShowStatus;
    private LinearLayout llNormal;

    private ConstraintLayout clCustomize;
    private RecyclerView rvCustomize;
    private CustomizeCleanAdp adpCustomize;
    /**
     * Per-room settings of the custom tab shown by adpCustomize. After each change the code calls
     * notifyDataSetChanged, and saving passes the list to the map through setRoomCleanPerference.
     */
    private List<CustomCleanBean.RoomPerBean> listCustomize;
    /**
     * Room open in the bottom sheet; set by sheetClick and used by saveCustomize and delCustomize
     * to find that room's entry.
     */
    private int customizeRoomId;
    private TabLayout tabControlMode;

    private TextView suction_quiet_text;
    private TextView suction_normal_text;
    private TextView suction_range_text;
    private TextView suction_strong_text;
    private TextView frist_gear_text;
    private TextView second_gear_text;
    private TextView third_gear_text;
    private TextView mSweepOneTime;
    private TextView mSweepTwoTime;
    private TextView mSweepMopText;
    private TextView sweep_mop_text;
    private TextView sweep_Single_drag_text;
    private TextView mTvMopShowStatus;
    private LinearLayout mLlCleanNum1;
    private TextView tvCleanNumText;
    private LinearLayout mLlCleanNum2;
    private ImageView mIvlCleanNum1;
    private ImageView mIvlCleanNum2;
    private LinearLayout mLlSweepFloor;
    private LinearLayout mLlSingleDrag;
    private LinearLayout mLlMopping;
    /**
     * Full reply of the last get_plan_order push; null until one arrives, which refreshNormal and
     * refreshCustomize both allow for.
     */
    private SubscribeTaskRsp6090 mSubscribeTaskRsp6090;
    /**
     * Map rooms captured by the last sheetClick; saveCustomize looks the room name up here.
     */
    private List<CleanPlanInfo.CleanRoom> roomInfoList;
    private BottomSheetBehavior mBottomSheetBehavior;
    /**
     * Becomes true once a status push brings a positive map_head_id; from then on onPushMessage
     * ignores status pushes.
     */
    private boolean cutMapId;
    /**
     * Last map_head_id read from a status push and passed to getAllMemoryMapByID.
     */
    private int mapHeadId;
    private TextView tvTitle;
    private AppBarLayout appBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MapId and OrderId default to 0 when missing, CleanType picks the starting tab, and
        // SelectRoomsId lists rooms to mark as selected.
        Intent intent = getIntent();
        mapId = intent.getIntExtra("MapId", 0);
        orderId = intent.getIntExtra("OrderId", 0);
        int cleanType = intent.getIntExtra("CleanType", 0); // 清扫模式(普通/自定义)
        // SelectRoomsId must hold Byte values. Each id is marked through setRoomSelect, which
        // changes nothing while the map has no clean plan rooms.
        List<Byte> selectRoomsId = (List<Byte>) intent.getSerializableExtra("SelectRoomsId");
        Log.i(TAG, "onCreate:MapId " + mapId + " /orderId " + orderId + " , SelectRoomsId: " + selectRoomsId);
        List<Integer> rooms = new ArrayList<>();
        byte roomId;
        Set<Byte> roomSet = new HashSet<>();
        if (selectRoomsId != null) {
            LogUtils.d(TAG, "TTT_Rooms--->"+ rooms);
            try {
                // Pauses the calling thread for one second and then closes the loading dialog; an
                // interrupt skips only the dismissal.
                Thread.sleep(1000);
                dismissLoadingDialog();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            for (int i = 0; i < selectRoomsId.size(); i++) {
                roomId = selectRoomsId.get(i);
                roomSet.add(selectRoomsId.get(i));
                rooms.add(selectRoomsId.get(i).intValue());
                setRoomSelect(roomId, true);
            }
        }

        String[] tabArr = new String[]{getResources().getString(R.string.control_tab_normal_clean), getResources().getString(R.string.control_tab_customize_clean)};
        // Tabs are added before the listener is attached, so selecting the starting tab here does
        // not run onTabSelected. Position 0 is the normal tab and 1 the custom tab, which the rest
        // of the class checks with getSelectedTabPosition.
        tabControlMode.addTab(tabControlMode.newTab().setText(tabArr[0]), cleanType == 0);
        tabControlMode.addTab(tabControlMode.newTab().setText(tabArr[1]), 1 == cleanType);
        tabControlMode.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs drops every map and list selection, so rooms chosen in one mode
                // never carry into the other mode's save.
                mRobotMapApi.resetSelectRoom(false);
                mSelectRoomList.clear();
                if (1 == tab.getPosition()) {
                    clCustomize.setVisibility(View.VISIBLE);
                    llNormal.setVisibility(View.GONE);
                    refreshCustomize();
                    // The rooms kept in the custom list are chosen again, as the map shows them.
                    for (CustomCleanBean.RoomPerBean bean : listCustomize) setRoomSelect((byte) bean.getRoom_id(), true);
                } else {
                    clCustomize.setVisibility(View.GONE);
                    llNormal.setVisibility(View.VISIBLE);
                    // Back on the normal tab the map returns to plan-select mode, and the normal
                    // controls keep their last values.
                    mRobotMapApi.setCurrentCleanMode(CLEAN_MODE_PLAN_SELECT, true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Runs last so the normal panel shows the order's stored settings. tabControlMode and the
        // panel views must already have been found by initViews.
        initStatus();

    }

    /**
     * Copies the stored settings of the order's rooms into the normal panel. Each room overwrites
     * the previous one, so with rooms set to suction 1 and then 3 the panel ends on 3. An empty
     * room list leaves the fields at their defaults.
     */
    private void initStatus() {
        List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> rooms = mOrderExtInfo.getRoomPer();
        if (rooms.size() > 0) {
            for (SubscribeTask6090.DataBean.CleanOrder.RoomPer room : rooms) {
                isChanged = true;
                //will clean twice
                twiceClean = room.getTwiceclean();
                setTwiceClean(twiceClean);
                //sweep mode
                sweepClean = room.getSweep_mode();
                setSweepStatus(sweepClean);
                //suction strength features
                suctionStatus = room.getWindpower();
                setSuctionStatus(suctionStatus);
                //water gear set
                gearStatus = room.getWaterlevel() >= 11 ? room.getWaterlevel() : 11;
                // gearStatus keeps the level (11 to 13, below 11 falls back to the first gear);
                // the buttons take its index.
                setGearStatus(gearStatus - 11);
            }
        }
    }

    /**
     * Builds the screen, and the order of steps matters. setSweepAble needs the water and suction
     * views. initMap needs mMapLayout, tabControlMode and the lists its callbacks touch. The
     * bottom sheet behaviour must exist before the sheet buttons bound in initViewID are pressed.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_plan_map_select_three);
        appBarLayout = findViewById(R.id.ab_customize_plan);
        mMapNameText = (TextView) findViewById(R.id.map_select_name_text);
        mMapSaveText = (ImageView) findViewById(R.id.plan_map_save_iv);
        mMapLayout = (FrameLayout) findViewById(R.id.plan_select_room_map);

        mLlSuctionQuiet = (LinearLayout) findViewById(R.id.ll_suction_quiet);
        mLlHomeModeNormal = (LinearLayout) findViewById(R.id.ll_home_mode_normal);
        mLlMidRange = (LinearLayout) findViewById(R.id.ll_mid_range);
        mLlSuctionStrong = (LinearLayout) findViewById(R.id.ll_suction_strong);
        mLFristGear = (LinearLayout) findViewById(R.id.ll_frist_gear);
        mLSecondGear = (LinearLayout) findViewById(R.id.ll_Second_gear);
        mLThirdGear = (LinearLayout) findViewById(R.id.ll_third_gear);
        mIvSweepMop = (ImageView) findViewById(R.id.iv_sweep_mop);
        mIvSweepMopping = (ImageView) findViewById(R.id.iv_sweep_mopping);
        mIvSweepDrag = (ImageView) findViewById(R.id.iv_sweep_drag);
        mIvSuctionQuiet = (ImageView) findViewById(R.id.iv_suction_quiet);
        mIvSuctionNormal = (ImageView) findViewById(R.id.iv_suction_normal);
        mIvSuctionRange = (ImageView) findViewById(R.id.iv_suction_range);
        mIvSuctionStrong = (ImageView) findViewById(R.id.iv_suction_strong);
        mIvFristGear = (ImageView) findViewById(R.id.iv_frist_gear);
        mIvSecondGear = (ImageView) findViewById(R.id.iv_second_gear);
        mIvThirdGear = (ImageView) findViewById(R.id.iv_third_gear);
        llPowedButton = (LinearLayout) findViewById(R.id.ll_powed_button);
        llWaterButton = (LinearLayout) findViewById(R.id.ll_water_button);
        tvWaterStatus = (TextView) findViewById(R.id.tv_water_status);
        tvSuctionMopping = (TextView) findViewById(R.id.tv_suction_mopping);

        tvCleanNumText = (TextView) findViewById(R.id.tv_clean_num_text);
        mTvMopShowStatus = (TextView) findViewById(R.id.tv_mop_show_status);
        mLlCleanNum1 = (LinearLayout) findViewById(R.id.ll_clean_num1);
        mLlCleanNum2 = (LinearLayout) findViewById(R.id.ll_clean_num2);
        mIvlCleanNum1 = (ImageView) findViewById(R.id.iv_clean_num1);
        mIvlCleanNum2 = (ImageView) findViewById(R.id.iv_clean_num2);
        mLlSweepFloor = (LinearLayout) findViewById(R.id.ll_sweep_floor);
        mLlMopping = (LinearLayout) findViewById(R.id.ll_mopping);
        mLlSingleDrag = (LinearLayout) findViewById(R.id.ll_single_drag);
        mSweepOneTime = (TextView) findViewById(R.id.sweep_one_time);
        mSweepTwoTime = (TextView) findViewById(R.id.sweep_two_time);
        mSweepMopText = (TextView) findViewById(R.id.sweep_mop_text);
        sweep_mop_text = (TextView) findViewById(R.id.sweep_mopping_text);
        sweep_Single_drag_text = (TextView) findViewById(R.id.sweep_Single_drag_text);
        suction_quiet_text = (TextView) findViewById(R.id.suction_quiet_text);
        suction_normal_text = (TextView) findViewById(R.id.suction_normal_text);
        suction_range_text = (TextView) findViewById(R.id.suction_range_text);
        suction_strong_text = (TextView) findViewById(R.id.suction_strong_text);
        frist_gear_text = (TextView) findViewById(R.id.frist_gear_text);
        second_gear_text = (TextView) findViewById(R.id.second_gear_text);
        third_gear_text = (TextView) findViewById(R.id.third_gear_text);
        //default to the sweep-only control state
        setSweepAble();
        ConstraintLayout clTabControlPlan = findViewById(R.id.cl_tab_plan);
        clTabControlPlan.setVisibility(View.GONE);
        clCustomize = findViewById(R.id.cl_control_custom_plan);
        llNormal = findViewById(R.id.ll_plan_control);
        rvCustomize = findViewById(R.id.rv_clean_room_plan);
        tabControlMode = findViewById(R.id.tab_control_plan);
        listCustomize = new ArrayList<>();
        adpCustomize = new CustomizeCleanAdp(getApplicationContext(), listCustomize);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        rvCustomize.setLayoutManager(layoutManager);
        rvCustomize.setAdapter(adpCustomize);
        adpCustomize.setOnItemClickListener(this);
        mSelectRoomList = new ArrayList<>();
        initMap();
        // BottomSheetBehavior.from throws IllegalArgumentException unless appBarLayout is a
        // CoordinatorLayout child whose layout params carry a BottomSheetBehavior.
        mBottomSheetBehavior = BottomSheetBehavior.from(appBarLayout);
        initViewID();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen shows a loading dialog and asks the device for its plan orders
        // again. The delayed refresh in onBinaryData closes the dialog.
        showTimeOutLoadingDialog();
        getPlanOrderList();
    }

    @Override
    protected void setListeners() {
        mMapSaveText.setOnClickListener(this);
        mLlSuctionQuiet.setOnClickListener(this);
        mLlHomeModeNormal.setOnClickListener(this);
        mLlMidRange.setOnClickListener(this);
        mLlSuctionStrong.setOnClickListener(this);
        mLFristGear.setOnClickListener(this);
        mLSecondGear.setOnClickListener(this);
        mLThirdGear.setOnClickListener(this);
        // Attaching a listener makes a view clickable, so the water gears stay locked in the
        // sweep-only mode.
        mLFristGear.setClickable(sweepClean != 0);
        mLSecondGear.setClickable(sweepClean != 0);
        mLThirdGear.setClickable(sweepClean != 0);
        mLlCleanNum1.setOnClickListener(this);
        mLlCleanNum2.setOnClickListener(this);
        mLlSweepFloor.setOnClickListener(this);
        mLlMopping.setOnClickListener(this);
        mLlSingleDrag.setOnClickListener(this);
    }

    /**
     * Creates the map view and wires its callbacks, then parses the cached map for the order. The
     * binary data listener set here is cleared again in onDestroy.
     */
    private void initMap() {
        mRobotMapApi = new RobotMapApi();
        mRobotMapApi.setDeviceType(AppCache.deviceType, AppCache.isProtoBuf);
        mRobotMapApi.initMapView(mContext, mMapLayout);
        mRobotMapApi.setStatusListener(this);
        mRobotMapApi.setMapListener(this);
        mRobotMapApi.setRoomListener(new GlobalView.RoomListener() {
            @Override
            public void setSelect(byte i, boolean b) {
                Log.e(TAG, "setSelect: " + i + " , " + b);
                // On the custom tab a tap opens the room's bottom sheet instead of toggling it;
                // the map's select flag b is used only on the normal tab.
                if (1 == tabControlMode.getSelectedTabPosition()) {
                    sheetClick(i);
                } else {
                    setRoomSelect(i, b);
                }
            }

            @Override
            public void setModeStatus(int i) {

            }

            @Override
            public void clickRoomRect(int[] ints, byte i, int i1) {

            }

        });
        mRobotMapApi.setOnAiObjectListener(ActivityPlanMapSelectThree.this);// 3d物体点击是监听
        // Registers on the shared master request; onDestroy sets it back to null so callbacks stop
        // after the screen closes.
        RobotApplication.getMasterRequest().setOnBinaryDataListener(ActivityPlanMapSelectThree.this);
        mRobotMapApi.setMapDataParseListener(new MapDataParseListener() {
            @Override
            public void callGetLidarMap() {

            }

            @Override
            public void callRefreshMap() {

            }

            @Override
            public void isGetGlobalData(boolean isGet) {

            }
        });

        //wait a second in the background, then relocate the map on the main thread
        Observable
                .create((ObservableEmitter<String> e) -> {
                    sleepCurrentThread(1000);
                    e.onNext("");
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    try {
                        // Clearing the background and relocating both run on the main thread, and
                        // any exception they throw is only logged.
                        mRobotMapApi.setBackground(null);
                        mRobotMapApi.reLocation();
                    } catch (Exception e) {
                        Log.e(TAG, "accept: Exception ---> " + e);
                    }
                });

        // The map starts in plan-select mode, and the cached memory map for the order is parsed
        // before any device data arrives.
        mRobotMapApi.setCurrentCleanMode(CLEAN_MODE_PLAN_SELECT, true);
        initMapData();
    }

    /**
     * Sleeps the current thread, ignoring interruption.
     */
    private void sleepCurrentThread(long times) {
        try {
            Thread.sleep(times);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * init map data
     */
    private void initMapData() {
        // Looks up the order's map in the cached memoryMap list; with no cache the method returns
        // without touching the map or the rooms.
        int orderMapId = mOrderExtInfo.getMapid();
        ArrayList<MemoryMap> memoryMaps = (ArrayList<MemoryMap>) SerializUtil.derializObject(mContext, "memoryMap");
        if (memoryMaps == null) {
            return;
        }
        for (int i = 0; i < memoryMaps.size(); i++) {
            MemoryMap memoryMap = memoryMaps.get(i);
            if (orderMapId == memoryMap.getmMapId()) {
                Log.i(TAG, "initMapData:  memoryMap.getmMapData()  length " + memoryMap.getmMapData().length);
                //getAimap
                mRobotMapApi.parseCMDMsg(4016, memoryMap.getmMapData(), null, 1);
                AIRelationInfo aiRelationInfo = mRobotMapApi.getAIRelationInfo();
                roomPer = mOrderExtInfo.getRoomPer();
                //update Room type id by room id
                if (aiRelationInfo != null) {
                    // Writes each order room's type id from the RoomTypeRef with the same room id.
                    // Example: room 3 with a ref of room 3, type 2 gets type 2; rooms without a
                    // matching ref keep their current type id.
                    for (int j = 0; j < roomPer.size(); j++) {
                        List<AIRelationInfo.RoomTypeRef> roomTypeRefList = aiRelationInfo.getmRoomTypeRefList();
                        if (roomTypeRefList != null) {
                            for (AIRelationInfo.RoomTypeRef roomTypeRef : roomTypeRefList) {
                                if (roomPer.get(j).getRoom_id() == roomTypeRef.getRoom_id()) {
                                    LogUtils.d("TTT_getRoomTypeId", roomTypeRef.getRoom_type_id()+"");
                                    roomPer.get(j).setRoomTypeId(roomTypeRef.getRoom_type_id());
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 房间选中
     */
    private void updateRoomSelect() {
        // Points the order at the map now shown and reselects its stored rooms on the map. Any
        // exception, such as one from a null room list, is only logged.
        try {
            mOrderExtInfo.setMapid(mRobotMapApi.getMapHeadId());
            List<Integer> rooms = new ArrayList<>();
            List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> tempList = mOrderExtInfo.getRoomPer();
            for (SubscribeTask6090.DataBean.CleanOrder.RoomPer room : tempList) {
                rooms.add(room.getRoom_id());
            }
            Log.i(TAG, "updateRoomSelect: " + rooms.toString());
            mRobotMapApi.updateRoomSelect2(rooms);
        } catch (Exception e) {
            Log.e(TAG, "updateRoomSelect: " + e);
        }
    }

    @Override
    public void onMemoryMapList(ArrayList<MemoryMap> arrayList) {
        for (MemoryMap map : arrayList) {
            map.getMapHeadInfo().getMapHeadId();
        }
    }

    @Override
    public void onBinaryData(BinaryBean binaryBean) {
        Log.i(TAG, "onBinaryData: --->>" + binaryBean.toString());
        if (binaryBean.getDeviceID() != AppCache.did) {
            return;
        }
        mRobotMapApi.add_new_plan = false;
        BinaryDataType[] dataTypes = binaryBean.getBinaryDataTypes();
        //binary data
        switch (dataTypes[0]) {
            case PACK_TYPE_ROBOT_LOCATION_DATA:
                //机器人位置更新
                Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  0：机器人位置信息" + "type_1=" + dataTypes[1]);
                break;
            case PACK_TYPE_MAP_DATA:
                Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据" + "type_1=" + dataTypes[1]);
                if (dataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    //当前数据传输完成
                    Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成,," + mRobotMapApi.getMapHeadId());
                }
                break;
            case PACK_TYPE_MAP_DATA_PLAN_ALL:
                Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据" + "type_11=" + dataTypes[1]);
                if (dataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    //当前数据传输完成
                    Log.i(TAG, "MainHomePresenter PACK_TYPE_MAP_DATA_PLAN_ALL== binary:   packType  1：地图数据  packNO 0 当前数据传输完成" + mRobotMapApi.getMapHeadId());
                    // The finished plan map is parsed from the packet's payload before the delayed
                    // refresh below reads the map.
                    mRobotMapApi.parseMapData(4016, binaryBean.getBinaryData(), 1);

                    // Runs one second later on mHandler and is skipped when isFastTwoSecond
                    // returns true. Tab 0 reloads the normal order's rooms and settings, while tab
                    // 1 shows the custom panel and rebuilds listCustomize.
                    mHandler.postDelayed(() -> {
                        if (!ButtonUtil.getInstance().isFastTwoSecond(353415)){
                            mRobotMapApi.reLocation();
                            dismissLoadingDialog();
                            if (tabControlMode.getSelectedTabPosition()==0){
                                refreshNormal();
                            }
                            if (1 == tabControlMode.getSelectedTabPosition()) {
                                clCustomize.setVisibility(View.VISIBLE);
                                llNormal.setVisibility(View.GONE);
                                refreshCustomize();
                            }
                        }
                    },1000);

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        RobotApplication.getMasterRequest().setOnBinaryDataListener(null);
        super.onDestroy();
    }

    /**
     * Click monitoring
     * @param view view.
     */
    @Override
    public void onClick(View view) {
        // Each normal-panel button stores its value and repaints. Gear buttons store levels 11 to
        // 13 but pass indexes 0 to 2 to setGearStatus. Every settings case sets isChanged for
        // bookingMap's no-room branch.
        switch (view.getId()) {
            // Saving goes through clickSelectRoomDone, which picks bookingMap or bookingCustomize
            // from the selected tab.
            case R.id.plan_map_save_iv://保存地图。
                clickSelectRoomDone();
                break;
            case R.id.ll_frist_gear:
                isChanged = true;
                gearStatus = 11;
                setGearStatus(0);
                break;
            case R.id.ll_Second_gear:
                isChanged = true;
                gearStatus = 12;
                setGearStatus(1);
                break;
            case R.id.ll_third_gear:
                isChanged = true;
                gearStatus = 13;
                setGearStatus(2);
                break;
            case R.id.ll_home_mode_normal:
                isChanged = true;
                suctionStatus = 1;
                setSuctionStatus(1);
                break;
            case R.id.ll_mid_range:
                isChanged = true;
                suctionStatus = 2;
                setSuctionStatus(2);
                break;
            case R.id.ll_suction_strong:
                isChanged = true;
                suctionStatus = 3;
                setSuctionStatus(3);
                break;
            case R.id.ll_suction_quiet:
                isChanged = true;
                suctionStatus = 0;
                setSuctionStatus(0);
                break;
            case R.id.ll_clean_num1:
                // Both pass-count cases repaint exactly as setTwiceClean does for the same value.
                isChanged = true;
                twiceClean = 0;
                tvCleanNumText.setText(getResources().getString(R.string.Cleaning_times_num1));
                mIvlCleanNum1.setImageResource(R.drawable.clean_num1);
                mIvlCleanNum2.setImageResource(R.drawable.clean_num2_gray);
                mSweepOneTime.setTextColor(getResources().getColor(R.color.theme_blue));
                mSweepTwoTime.setTextColor(getResources().getColor(R.color.text_gray));
                break;
            case R.id.ll_clean_num2:
                isChanged = true;
                twiceClean = 1;
                tvCleanNumText.setText(getResources().getString(R.string.Cleaning_times_num2));
                mIvlCleanNum1.setImageResource(R.drawable.clean_num1_gray);
                mIvlCleanNum2.setImageResource(R.drawable.clean_num2);
                mSweepOneTime.setTextColor(getResources().getColor(R.color.text_gray));
                mSweepTwoTime.setTextColor(getResources().getColor(R.color.theme_blue));
                break;
            case R.id.ll_sweep_floor:
                isChanged = true;
                sweepClean = 0;
                setSweepStatus(0);
                break;
            case R.id.ll_mopping:
                isChanged = true;
                sweepClean = 1;
                setSweepStatus(1);
                break;
            case R.id.ll_single_drag:
                isChanged = true;
                sweepClean = 2;
                setSweepStatus(2);
                break;
        }
    }


    /**
     * Paints the pass-count choice: 0 highlights one pass and 1 two passes, while other values
     * leave the views as they were. It only paints, so callers store twiceClean themselves.
     */
    private void setTwiceClean(int twiceClean) {
        switch (twiceClean) {
            case 0:
                tvCleanNumText.setText(getResources().getString(R.string.Cleaning_times_num1));
                mIvlCleanNum1.setImageResource(R.drawable.clean_num1);
                mIvlCleanNum2.setImageResource(R.drawable.clean_num2_gray);
                mSweepOneTime.setTextColor(getResources().getColor(R.color.theme_blue));
                mSweepTwoTime.setTextColor(getResources().getColor(R.color.text_gray));
                break;
            case 1:
                tvCleanNumText.setText(getResources().getString(R.string.Cleaning_times_num2));
                mIvlCleanNum1.setImageResource(R.drawable.clean_num1_gray);
                mIvlCleanNum2.setImageResource(R.drawable.clean_num2);
                mSweepOneTime.setTextColor(getResources().getColor(R.color.text_gray));
                mSweepTwoTime.setTextColor(getResources().getColor(R.color.theme_blue));
                break;
        }
    }

    /**
     * Greys the three mode labels and icons, then repaints the pass count from the twiceClean
     * field, not from an argument. Next it highlights the chosen mode and locks controls through
     * setSweepAble, setAllMopAble or setDragAble. A value outside 0 to 2 leaves everything grey
     * and both button groups as they were.
     */
    private void setSweepStatus(int sweepClean) {
        mSweepMopText.setTextColor(getResources().getColor(R.color.text_gray));
        sweep_mop_text.setTextColor(getResources().getColor(R.color.text_gray));
        sweep_Single_drag_text.setTextColor(getResources().getColor(R.color.text_gray));
        mIvSweepMop.setImageResource(R.drawable.mop_grey);
        mIvSweepMopping.setImageResource(R.drawable.moping_grey);
        mIvSweepDrag.setImageResource(R.drawable.simple_drag_grey);
        setTwiceClean(twiceClean);
        switch (sweepClean) {
            case 0:
                mTvMopShowStatus.setText(getResources().getString(R.string.sweep_floor));
                mSweepMopText.setTextColor(getResources().getColor(R.color.theme_blue));
                setSweepAble();
                break;
            case 1:
                mTvMopShowStatus.setText(getResources().getString(R.string.moping));
                sweep_mop_text.setTextColor(getResources().getColor(R.color.theme_blue));
                setAllMopAble();
                break;
            case 2:
                mTvMopShowStatus.setText(getResources().getString(R.string.Single_drag));
                sweep_Single_drag_text.setTextColor(getResources().getColor(R.color.theme_blue));
                setDragAble();
                break;
        }
    }

    /**
     * Mode 0 layout: the water gears are dimmed to 0.2 and made unclickable, while suction is
     * fully shown and clickable.
     */
    private void setSweepAble() {
        mIvSweepMop.setImageResource(R.drawable.mop);
        mIvSweepDrag.setImageResource(R.drawable.simple_drag_grey);
        mIvSweepMopping.setImageResource(R.drawable.moping_grey);
        llWaterButton.setAlpha((float) 0.2);
        llPowedButton.setAlpha(1);
        mLFristGear.setClickable(false);
        mLSecondGear.setClickable(false);
        mLThirdGear.setClickable(false);
        mLlSuctionQuiet.setClickable(true);
        mLlHomeModeNormal.setClickable(true);
        mLlMidRange.setClickable(true);
        mLlSuctionStrong.setClickable(true);
    }

    /**
     * Mode 2 layout, the reverse of setSweepAble: suction is dimmed and locked while the water
     * gears are open.
     */
    private void setDragAble() {
        mIvSweepMop.setImageResource(R.drawable.mop_grey);
        mIvSweepDrag.setImageResource(R.drawable.simple_drag);
        mIvSweepMopping.setImageResource(R.drawable.moping_grey);
        llPowedButton.setAlpha((float) 0.2);
        llWaterButton.setAlpha(1);
        mLlSuctionQuiet.setClickable(false);
        mLlHomeModeNormal.setClickable(false);
        mLlMidRange.setClickable(false);
        mLlSuctionStrong.setClickable(false);
        mLFristGear.setClickable(true);
        mLSecondGear.setClickable(true);
        mLThirdGear.setClickable(true);
    }

    /**
     * Mode 1 layout: the suction and water groups are both fully shown and clickable.
     */
    private void setAllMopAble() {
        mIvSweepMop.setImageResource(R.drawable.mop_grey);
        mIvSweepDrag.setImageResource(R.drawable.simple_drag_grey);
        mIvSweepMopping.setImageResource(R.drawable.mopping);
        llPowedButton.setAlpha(1);
        llWaterButton.setAlpha(1);
        mLlSuctionQuiet.setClickable(true);
        mLlHomeModeNormal.setClickable(true);
        mLlMidRange.setClickable(true);
        mLlSuctionStrong.setClickable(true);
        mLFristGear.setClickable(true);
        mLSecondGear.setClickable(true);
        mLThirdGear.setClickable(true);
    }

    /**
     * Greys all four suction options, then highlights one and sets the summary text in
     * tvSuctionMopping. Any value other than 0 to 3 leaves all four grey and the summary
     * unchanged.
     */
    private void setSuctionStatus(int suctionStatus) {
        suction_quiet_text.setTextColor(getResources().getColor(R.color.text_gray));
        suction_normal_text.setTextColor(getResources().getColor(R.color.text_gray));
        suction_range_text.setTextColor(getResources().getColor(R.color.text_gray));
        suction_strong_text.setTextColor(getResources().getColor(R.color.text_gray));
        mIvSuctionQuiet.setImageResource(R.drawable.home_quiet_grey);
        mIvSuctionNormal.setImageResource(R.drawable.home_normal_grey);
        mIvSuctionRange.setImageResource(R.drawable.mid_range_grey);
        mIvSuctionStrong.setImageResource(R.drawable.suction_strong_grey);
        switch (suctionStatus) {
            case 0:
                suction_quiet_text.setTextColor(getResources().getColor(R.color.theme_blue));
                mIvSuctionQuiet.setImageResource(R.drawable.home_quiet);
                tvSuctionMopping.setText(getResources().getString(R.string.suction_quiet));
                break;
            case 1:
                suction_normal_text.setTextColor(getResources().getColor(R.color.theme_blue));
                mIvSuctionNormal.setImageResource(R.drawable.home_normal);
                tvSuctionMopping.setText(getResources().getString(R.string.home_mode_normal));
                break;
            case 2:
                suction_range_text.setTextColor(getResources().getColor(R.color.theme_blue));
                mIvSuctionRange.setImageResource(R.drawable.mid_range);
                tvSuctionMopping.setText(getResources().getString(R.string.mid_range));
                break;
            case 3:
                suction_strong_text.setTextColor(getResources().getColor(R.color.theme_blue));
                mIvSuctionStrong.setImageResource(R.drawable.suction_strong);
                tvSuctionMopping.setText(getResources().getString(R.string.suction_strong));
                break;
        }
    }

    /**
     * Takes an index, not a level: 0, 1 or 2 for the three water gears. Callers subtract 11 from
     * the level, so level 13 becomes index 2; other values leave every gear grey.
     */
    private void setGearStatus(int gearStatus) {
        frist_gear_text.setTextColor(getResources().getColor(R.color.text_gray));
        second_gear_text.setTextColor(getResources().getColor(R.color.text_gray));
        third_gear_text.setTextColor(getResources().getColor(R.color.text_gray));
        mIvFristGear.setImageResource(R.drawable.first_gear_grey);
        mIvSecondGear.setImageResource(R.drawable.second_gear_grey);
        mIvThirdGear.setImageResource(R.drawable.third_gear_grey);
        switch (gearStatus) {
            case 0:
                frist_gear_text.setTextColor(getResources().getColor(R.color.theme_blue));
                tvWaterStatus.setText(getResources().getString(R.string.frist_gear));
                mIvFristGear.setImageResource(R.drawable.first_gear);
                break;
            case 1:
                second_gear_text.setTextColor(getResources().getColor(R.color.theme_blue));
                tvWaterStatus.setText(getResources().getString(R.string.Second_gear));
                mIvSecondGear.setImageResource(R.drawable.second_gear);
                break;
            case 2:
                third_gear_text.setTextColor(getResources().getColor(R.color.theme_blue));
                tvWaterStatus.setText(getResources().getString(R.string.third_gear));
                mIvThirdGear.setImageResource(R.drawable.third_gear);
                break;
        }
    }

    /**
     * Synchronize with the status and settings on the cleaner
     *
     * @param type  type
     * @param value value
     */
    private void setCleanPreference(int type, int value) {
        // Logs the pair and forwards it, with the current device id, to setDevicePreference.
        LogUtils.i("Robot", "setCleanPreference -> value : " + value + ", type : " + type);
        RobotApplication.getMasterRequest().setDevicePreference(AppCache.did, type, value);
    }

    @Override
    public void onPushMessage(String type, String msg) {
        super.onPushMessage(type, msg);
        //switch  map on robot
        //get map_head_id
        try {
            // Returns early for pushes about another device. A message without a did or without a
            // JSON object only logs the exception and continues to the type checks.
            JsonObject jsonObject = new JsonParser().parse(msg).getAsJsonObject();
            int did = jsonObject.get("did").getAsInt();
            if (did != AppCache.did) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Status pushes matter only until a positive map_head_id arrives. Each one requests
            // all memory maps for the id it carries, and optInt gives 0 when the key is missing.
            // Example: ids 0 then 7 send two requests, and only the second sets cutMapId, so later
            // status pushes are skipped.
            if (TextUtils.equals(type, "status") && !cutMapId) {
                JSONObject jsonObject = new JSONObject(msg);
                int did = (int) jsonObject.get("did");
                if (did != AppCache.did) {
                    return;
                }
                mapHeadId = jsonObject.optInt("map_head_id");
                RobotApplication.getMasterRequest().getAllMemoryMapByID(mapHeadId, AppCache.did);
                if (mapHeadId > 0) cutMapId = true;
                DeviceCurrentStatus deviceCurrent = new Gson().fromJson(msg, DeviceCurrentStatus.class);
                if (deviceCurrent == null) {
                    return;
                }
            } else if (TextUtils.equals(type, "get_plan_order")) {
                // Stores the full order list for refreshNormal and refreshCustomize. Only the
                // custom tab refreshes at once; the normal tab waits for the map transfer in
                // onBinaryData.
                mSubscribeTaskRsp6090 = new Gson().fromJson(msg, SubscribeTaskRsp6090.class);
                if (1 == tabControlMode.getSelectedTabPosition()) {
                    refreshCustomize();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Before a get_plan_order push has set mSubscribeTaskRsp6090 there are no orders to show.
     */
    private void refreshNormal() {
        List<SubscribeTask6090.DataBean.CleanOrder> orders = null == mSubscribeTaskRsp6090 ? null : mSubscribeTaskRsp6090.getOrders();
        if (null == orders || orders.size() <= 0) {
            return;
        }
        List<Integer> listRoomId = new ArrayList<>();
        for (SubscribeTask6090.DataBean.CleanOrder order : orders) {
            // Only the order with this screen's orderId and clean_type 0 is used, and the loop
            // stops after it. Its rooms' settings load one after another, so the last room's
            // settings stay on the panel.
            if (orderId == order.getOrderid() && 0 == order.getClean_type()) {
                List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> roomPer = order.getRoomPer();
                if (null != roomPer && roomPer.size() > 0) {
                    for (SubscribeTask6090.DataBean.CleanOrder.RoomPer room : roomPer) {
                        listRoomId.add(room.getRoom_id());
                        isChanged = true;
                        //will clean twice
                        twiceClean = room.getTwiceclean();
                        setTwiceClean(twiceClean);
                        //sweep mode
                        sweepClean = room.getSweep_mode();
                        setSweepStatus(sweepClean);
                        //suction strength features
                        suctionStatus = room.getWindpower();
                        setSuctionStatus(suctionStatus);
                        //water gear set
                        gearStatus = room.getWaterlevel() >= 11 ? room.getWaterlevel() : 11;
                        // Same as in initStatus, so a stored level of 12 selects the second gear.
                        setGearStatus(gearStatus - 11);
                    }
                }
                break;
            }
        }
        // This also runs when no order matched, and the map selection is then set to an empty
        // list. The plan's rooms count as chosen, so saving it unchanged keeps them.
        mRobotMapApi.updateRoomSelect2(listRoomId);
        for (Integer id : listRoomId) setRoomSelect(id.byteValue(), true);
    }

    /**
     * Like refreshNormal, this also runs before mSubscribeTaskRsp6090 is set, then with no orders.
     */
    private void refreshCustomize() {
        List<SubscribeTask6090.DataBean.CleanOrder> orders = null == mSubscribeTaskRsp6090 ? null : mSubscribeTaskRsp6090.getOrders();
        if (null != orders && orders.size() > 0) {
            for (SubscribeTask6090.DataBean.CleanOrder order : orders) {
                // Matches this orderId with clean_type 1. listCustomize is rebuilt only when such
                // an order exists; otherwise it keeps its entries, including any added by
                // saveCustomize.
                if (orderId == order.getOrderid() && 1 == order.getClean_type()) {
                    listCustomize.clear();
                    List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> roomPer = order.getRoomPer();
                    if (null != roomPer && roomPer.size() > 0) {
                        for (SubscribeTask6090.DataBean.CleanOrder.RoomPer room : roomPer) {
                            CustomCleanBean.RoomPerBean bean = new CustomCleanBean.RoomPerBean();
                            bean.setRoom_id(room.getRoom_id());
                            bean.setRoom_name(room.getRoom_name());
                            bean.setWindpower(room.getWindpower());
                            bean.setWaterlevel(room.getWaterlevel());
                            bean.setTwiceclean(room.getTwiceclean());
                            bean.setSweep_mode(room.getSweep_mode());
                            bean.setChoose(1);
                            bean.setSelect(-1);
                            listCustomize.add(bean);
                            // Each stored room is also marked on the map and added to
                            // mSelectRoomList, so saving unchanged keeps it selected.
                            setRoomSelect((byte) room.getRoom_id(), true);
                        }
                    }
                    break;
                }
            }
        }
        // The map gets the per-room preferences and mode 31 only while the custom tab is selected;
        // the adapter is refreshed in either case.
        if (1 == tabControlMode.getSelectedTabPosition()) {
            mRobotMapApi.setRoomCleanPerference(listCustomize, 0);
            mRobotMapApi.setCurrentCleanMode(31, true);
        }
        adpCustomize.notifyDataSetChanged();
    }

    /**
     * Binds the custom bottom sheet. Water choices pass levels 11 to 13 straight to initWater. The
     * water row starts dimmed and locked to match initMode(0), the sheet's default mode.
     */
    private void initViewID() {
        // The back button only collapses the sheet; the sheet values are not saved into
        // listCustomize.
        findViewById(R.id.iv_back_customize).setOnClickListener(view -> {mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);});
        findViewById(R.id.iv_save_customize).setOnClickListener(view -> {
            saveCustomize();
        });
        findViewById(R.id.tv_del_customize).setOnClickListener(view -> {
            delCustomize();
        });
        tvTitle = findViewById(R.id.tv_title_customize);
        tvOnce = findViewById(R.id.tv_once_customize);
        tvTwice = findViewById(R.id.tv_twice_customize);
        tvSweep = findViewById(R.id.tv_sweep_customize);
        tvSweepMop = findViewById(R.id.tv_mop_sweep_customize);
        tvMop = findViewById(R.id.tv_mop_customize);
        tvSpeed0 = findViewById(R.id.tv_speed_quiet_customize);
        tvSpeed1 = findViewById(R.id.tv_speed_normal_customize);
        tvSpeed2 = findViewById(R.id.tv_speed_mid_customize);
        tvSpeed3 = findViewById(R.id.tv_speed_high_customize);
        tvWater1 = findViewById(R.id.tv_water_a_customize);
        tvWater2 = findViewById(R.id.tv_water_b_customize);
        tvWater3 = findViewById(R.id.tv_water_c_customize);
        ivOnce = findViewById(R.id.iv_once_customize);
        ivTwice = findViewById(R.id.iv_twice_customize);
        ivSweep = findViewById(R.id.iv_sweep_customize);
        ivSweepMop = findViewById(R.id.iv_mop_sweep_customize);
        ivMop = findViewById(R.id.iv_mop_customize);
        ivSpeed0 = findViewById(R.id.iv_speed_quiet_customize);
        ivSpeed1 = findViewById(R.id.iv_speed_normal_customize);
        ivSpeed2 = findViewById(R.id.iv_speed_mid_customize);
        ivSpeed3 = findViewById(R.id.iv_speed_high_customize);
        ivWater1 = findViewById(R.id.iv_water_a_customize);
        ivWater2 = findViewById(R.id.iv_water_b_customize);
        ivWater3 = findViewById(R.id.iv_water_c_customize);
        ivOnce.setOnClickListener(view -> {
            initTimes(0);
        });
        ivTwice.setOnClickListener(view -> {
            initTimes(1);
        });
        ivSweep.setOnClickListener(view -> {
            initMode(0);
        });
        ivSweepMop.setOnClickListener(view -> {
            initMode(1);
        });
        ivMop.setOnClickListener(view -> {
            initMode(2);
        });
        ivSpeed0.setOnClickListener(view -> {
            initSpeed(0);
        });
        ivSpeed1.setOnClickListener(view -> {
            initSpeed(1);
        });
        ivSpeed2.setOnClickListener(view -> {
            initSpeed(2);
        });
        ivSpeed3.setOnClickListener(view -> {
            initSpeed(3);
        });
        ivWater1.setOnClickListener(view -> {
            initWater(11);
        });
        ivWater2.setOnClickListener(view -> {
            initWater(12);
        });
        ivWater3.setOnClickListener(view -> {
            initWater(13);
        });
        ivWater1.setAlpha(0.2f);
        ivWater2.setAlpha(0.2f);
        ivWater3.setAlpha(0.2f);
        ivWater1.setClickable(false);
        ivWater2.setClickable(false);
        ivWater3.setClickable(false);
        tvWater1.setAlpha(0.2f);
        tvWater2.setAlpha(0.2f);
        tvWater3.setAlpha(0.2f);
    }

    /**
     * Stores the level and highlights it, with 11, 12 and 13 choosing the three icons. Other
     * values grey the labels but leave the icons unchanged.
     */
    private void initWater(int water) {
        this.water = water;
        tvWater1.setTextColor(getResources().getColor(R.color.text_gray));
        tvWater2.setTextColor(getResources().getColor(R.color.text_gray));
        tvWater3.setTextColor(getResources().getColor(R.color.text_gray));
        switch (water) {
            case 11:
                ivWater1.setImageResource(R.mipmap.img_home_water_1);
                ivWater2.setImageResource(R.drawable.second_gear_grey);
                ivWater3.setImageResource(R.drawable.third_gear_grey);
                tvWater1.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 12:
                ivWater1.setImageResource(R.drawable.first_gear_grey);
                ivWater2.setImageResource(R.mipmap.img_home_water_2);
                ivWater3.setImageResource(R.drawable.third_gear_grey);
                tvWater2.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 13:
                ivWater1.setImageResource(R.drawable.first_gear_grey);
                ivWater2.setImageResource(R.drawable.second_gear_grey);
                ivWater3.setImageResource(R.mipmap.img_home_water_3);
                tvWater3.setTextColor(getResources().getColor(R.color.theme_color));
                break;
        }
    }

    /**
     * Stores the speed and highlights one of four options, 0 to 3. Other values grey the labels
     * but leave the icons unchanged.
     */
    private void initSpeed(int speed) {
        this.speed = speed;
        tvSpeed0.setTextColor(getResources().getColor(R.color.text_gray));
        tvSpeed1.setTextColor(getResources().getColor(R.color.text_gray));
        tvSpeed2.setTextColor(getResources().getColor(R.color.text_gray));
        tvSpeed3.setTextColor(getResources().getColor(R.color.text_gray));
        switch (speed) {
            case 0:
                ivSpeed0.setImageResource(R.mipmap.img_home_wind_quiet);
                ivSpeed1.setImageResource(R.drawable.home_normal_grey);
                ivSpeed2.setImageResource(R.drawable.mid_range_grey);
                ivSpeed3.setImageResource(R.drawable.suction_strong_grey);
                tvSpeed0.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 1:
                ivSpeed0.setImageResource(R.drawable.sution_quiet_grey);
                ivSpeed1.setImageResource(R.mipmap.img_home_wind_normal);
                ivSpeed2.setImageResource(R.drawable.mid_range_grey);
                ivSpeed3.setImageResource(R.drawable.suction_strong_grey);
                tvSpeed1.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 2:
                ivSpeed0.setImageResource(R.drawable.sution_quiet_grey);
                ivSpeed1.setImageResource(R.drawable.home_normal_grey);
                ivSpeed2.setImageResource(R.mipmap.img_home_wind_mid);
                ivSpeed3.setImageResource(R.drawable.suction_strong_grey);
                tvSpeed2.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 3:
                ivSpeed0.setImageResource(R.drawable.sution_quiet_grey);
                ivSpeed1.setImageResource(R.drawable.home_normal_grey);
                ivSpeed2.setImageResource(R.drawable.mid_range_grey);
                ivSpeed3.setImageResource(R.mipmap.img_home_wind_high);
                tvSpeed3.setTextColor(getResources().getColor(R.color.theme_color));
                break;
        }
    }

    /**
     * Applies the normal panel's mode rules to the sheet: 0 dims and locks the water row, 1 opens
     * both rows, and 2 dims and locks the speed row. The stored speed and water stay as they are
     * even while their row is locked, and saveCustomize copies them anyway.
     */
    private void initMode(int mode) {
        this.mode = mode;
        tvSweep.setTextColor(getResources().getColor(R.color.text_gray));
        tvSweepMop.setTextColor(getResources().getColor(R.color.text_gray));
        tvMop.setTextColor(getResources().getColor(R.color.text_gray));
        switch (mode) {
            case 0:
                ivSweep.setImageResource(R.mipmap.img_home_sweep);
                ivSweepMop.setImageResource(R.drawable.moping_grey);
                ivMop.setImageResource(R.drawable.simple_drag_grey);
                tvSweep.setTextColor(getResources().getColor(R.color.theme_color));
                ivWater1.setAlpha(0.2f);
                ivWater2.setAlpha(0.2f);
                ivWater3.setAlpha(0.2f);
                tvWater1.setAlpha(0.2f);
                tvWater2.setAlpha(0.2f);
                tvWater3.setAlpha(0.2f);
                ivWater1.setClickable(false);
                ivWater2.setClickable(false);
                ivWater3.setClickable(false);
                ivSpeed0.setAlpha(1f);
                ivSpeed1.setAlpha(1f);
                ivSpeed2.setAlpha(1f);
                ivSpeed3.setAlpha(1f);
                ivSpeed0.setClickable(true);
                ivSpeed1.setClickable(true);
                ivSpeed2.setClickable(true);
                ivSpeed3.setClickable(true);
                tvSpeed0.setAlpha(1f);
                tvSpeed1.setAlpha(1f);
                tvSpeed2.setAlpha(1f);
                tvSpeed3.setAlpha(1f);
                break;
            case 1:
                ivSweep.setImageResource(R.drawable.mop_grey);
                ivSweepMop.setImageResource(R.mipmap.img_home_sweep_mop);
                ivMop.setImageResource(R.drawable.simple_drag_grey);
                tvSweepMop.setTextColor(getResources().getColor(R.color.theme_color));
                ivWater1.setAlpha(1f);
                ivWater2.setAlpha(1f);
                ivWater3.setAlpha(1f);
                ivWater1.setClickable(true);
                ivWater2.setClickable(true);
                ivWater3.setClickable(true);
                ivSpeed0.setAlpha(1f);
                ivSpeed1.setAlpha(1f);
                ivSpeed2.setAlpha(1f);
                ivSpeed3.setAlpha(1f);
                ivSpeed0.setClickable(true);
                ivSpeed1.setClickable(true);
                ivSpeed2.setClickable(true);
                ivSpeed3.setClickable(true);
                tvWater1.setAlpha(1f);
                tvWater2.setAlpha(1f);
                tvWater3.setAlpha(1f);
                tvSpeed0.setAlpha(1f);
                tvSpeed1.setAlpha(1f);
                tvSpeed2.setAlpha(1f);
                tvSpeed3.setAlpha(1f);
                break;
            case 2:
                ivSweep.setImageResource(R.drawable.mop_grey);
                ivSweepMop.setImageResource(R.drawable.moping_grey);
                ivMop.setImageResource(R.mipmap.img_home_mop);
                tvMop.setTextColor(getResources().getColor(R.color.theme_color));
                ivWater1.setAlpha(1f);
                ivWater2.setAlpha(1f);
                ivWater3.setAlpha(1f);
                tvWater1.setAlpha(1f);
                tvWater2.setAlpha(1f);
                tvWater3.setAlpha(1f);
                ivWater1.setClickable(true);
                ivWater2.setClickable(true);
                ivWater3.setClickable(true);
                ivSpeed0.setAlpha(0.2f);
                ivSpeed1.setAlpha(0.2f);
                ivSpeed2.setAlpha(0.2f);
                ivSpeed3.setAlpha(0.2f);
                ivSpeed0.setClickable(false);
                ivSpeed1.setClickable(false);
                ivSpeed2.setClickable(false);
                ivSpeed3.setClickable(false);
                tvSpeed0.setAlpha(0.2f);
                tvSpeed1.setAlpha(0.2f);
                tvSpeed2.setAlpha(0.2f);
                tvSpeed3.setAlpha(0.2f);
                break;
        }

    }

    /**
     * Stores the pass count and highlights 0 for one pass or 1 for two; other values grey both
     * labels.
     */
    private void initTimes(int times) {
        this.times = times;
        tvOnce.setTextColor(getResources().getColor(R.color.text_gray));
        tvTwice.setTextColor(getResources().getColor(R.color.text_gray));
        switch (times) {
            case 0:
                ivOnce.setImageResource(R.mipmap.img_plan_clean_1_blue);
                ivTwice.setImageResource(R.mipmap.img_plan_clean_2_gray);
                tvOnce.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 1:
                ivOnce.setImageResource(R.mipmap.img_plan_clean_1_gray);
                ivTwice.setImageResource(R.mipmap.img_plan_clean_2_blue);
                tvTwice.setTextColor(getResources().getColor(R.color.theme_color));
                break;
        }
    }

    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> mapInfoList) {

    }

    @Override
    public void onUpdateCleanPlanList(int mapHeadId, List<CleanPlanInfo.RoomCleanPlan> cleanPlanList) {

    }

    @Override
    public void onObjectList(List<AIObjectBean> list, int i) {

    }

    @Override
    public void onObjectClick(AIObjectBean aiObjectBean) {

    }

    @Override
    public void onMoveUpdate(List<AIObjectBean> list) {

    }

    @Override
    public void onStatusListener(StatusInfo statusInfo) {

    }

    /**
     * 设置房间是否选中
     *
     * @param roomId room id
     * @param select 是否选中 ：true 选中  false 未选中
     */
    private void setRoomSelect(byte roomId, boolean select) {
        // Updates the map's clean state and mSelectRoomList together for one room. With no clean
        // plan info or an empty room list, neither changes.
        LogUtils.i(TAG, "setRoomSelect roomId : " + roomId + ", select : " + select);
        CleanPlanInfo cleanPlaninfo = mRobotMapApi.getCleanPlanInfo();
        if (null == cleanPlaninfo) {
            return;
        }
        List<CleanPlanInfo.CleanRoom> cleanRoomList = cleanPlaninfo.getCleanRoomList();
        if (cleanRoomList == null || cleanRoomList.isEmpty()) {
            return;
        }
        for (CleanPlanInfo.CleanRoom cleanRoom : cleanRoomList) {
            if (cleanRoom.getRoomId() == roomId) {
                cleanRoom.setCleanState((byte) (select ? 1 : 0));
                if (select) {
                    // The int cast makes contains box the id as an Integer; a boxed Byte never
                    // equals the Integer elements.
                    if (!mSelectRoomList.contains((int) roomId))
                        mSelectRoomList.add((int) (roomId));
                } else {
                    for (int i = 0; i < mSelectRoomList.size(); i++) {
                        // get(i) unboxes to int for the compare with the byte id, so room 5
                        // matches the element 5.
                        if (mSelectRoomList.get(i) == roomId) {
                            mSelectRoomList.remove(i);
                        }
                    }
                }
            }
        }
        LogUtils.i(TAG, "setRoomSelect mRoomSelectList : " + mSelectRoomList);
    }

    /**
     * 完成选中房间
     */
    private void clickSelectRoomDone() {
        // With no rooms chosen, a dialog asks first. On OK the normal tab forces isChanged so
        // bookingMap writes a single room-0 entry with the current settings. The custom tab calls
        // bookingCustomize, which shows a toast and stays open because the selection is empty.
        if (mSelectRoomList == null) {
            return;
        }
        Log.i(TAG, "onClick: clickSelectRoomDone---->>> " + mSelectRoomList);
        if (mSelectRoomList.size() == 0) {
            new RobotDialogThree(ActivityPlanMapSelectThree.this)
                    .builder()
                    .setTitle(getString(R.string.note))
                    .setMessage(getString(R.string.msg_booking_no_room))
                    .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (tabControlMode.getSelectedTabPosition() == 0) {
                                isChanged = true;
                                bookingMap();
                            } else {
                                bookingCustomize();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), null)
                    .show();
        } else {
            if (tabControlMode.getSelectedTabPosition() == 0) {
                bookingMap();
            } else {
                bookingCustomize();
            }
        }
    }

    private void bookingMap() {
        // Without clean plan info the method returns and the screen stays open.
        CleanPlanInfo cleanPlaninfo = mRobotMapApi.getCleanPlanInfo();
        if (null == cleanPlaninfo) {
            return;
        }
        List<CleanPlanInfo.CleanRoom> roomList = cleanPlaninfo.getCleanRoomList();
        int i, k;
        Log.i(TAG, "clickSelectRoomDone: --->>> " + roomList);
        List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> tempList = new ArrayList<>();
        List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> tempRoomPer = mOrderExtInfo.getRoomPer();
        Log.e(TAG, "clickSelectRoomDone: tempList--<<" + tempRoomPer);
        // Builds one entry per selected map room, all with the normal panel's shared settings.
        // Each entry also takes the room's type id from the AI relation info when one matches.
        if (mSelectRoomList.size() > 0) {//地图模式已选中房间
            AIRelationInfo aiRelationInfo = mRobotMapApi.getAIRelationInfo();
            Log.i(TAG, "clickSelectRoomDone:aiRelationInfo  " + aiRelationInfo);
            List<AIRelationInfo.RoomTypeRef> roomTypeRefList = null == aiRelationInfo ? null : aiRelationInfo.getmRoomTypeRefList();

            for (i = 0; i < roomList.size(); i++) {
                for (k = 0; k < mSelectRoomList.size(); k++) {
                    if (roomList.get(i).getRoomId() == mSelectRoomList.get(k)) {
                        SubscribeTask6090.DataBean.CleanOrder.RoomPer roomPer = new SubscribeTask6090.DataBean.CleanOrder.RoomPer();
                        roomPer.setRoom_id(roomList.get(i).getRoomId());
                        roomPer.setRoom_name(roomList.get(i).getCleanName());
                        roomPer.setWindpower(suctionStatus);//风力大小
                        roomPer.setWaterlevel(gearStatus);//水流大小
                        roomPer.setTwiceclean(twiceClean);//清扫次数
                        roomPer.setSweep_mode(sweepClean);//扫拖模式
                        LogUtils.d(TAG, "ttt_sweepClean--->"+sweepClean);

                        if (roomTypeRefList != null) {
                            for (AIRelationInfo.RoomTypeRef roomTypeRef : roomTypeRefList) {
                                if (mSelectRoomList.get(k) == roomTypeRef.getRoom_id()) {
                                    roomPer.setRoomTypeId(roomTypeRef.getRoom_type_id());
                                    break;
                                }
                            }
                        }

                        // Inserting at index 0 reverses map order. Map rooms 1, 2, 3 with 3 and 1
                        // selected give entries for 3 and then 1, whatever order they were tapped
                        // in.
                        tempList.add(0, roomPer);
                    }
                }
            }
            mOrderExtInfo.setRoomPer(tempList);
        } else {
            //地图模式未选中房间
            if (isChanged || tempRoomPer.size() == 0) {
                // With nothing selected, a changed panel or an order without rooms yields one
                // entry with room id 0 and the current settings. Otherwise the stored rooms are
                // kept as they were.
                SubscribeTask6090.DataBean.CleanOrder.RoomPer roomPer = new SubscribeTask6090.DataBean.CleanOrder.RoomPer();
                roomPer.setRoom_id(0);
                roomPer.setRoom_name("");
                roomPer.setWindpower(suctionStatus);//风力大小
                roomPer.setWaterlevel(gearStatus);//水流大小
                roomPer.setTwiceclean(twiceClean);//清扫次数
                roomPer.setSweep_mode(sweepClean);//扫拖模式
                roomPer.setRoomTypeId(0);
                tempList.add(0, roomPer);
                mOrderExtInfo.setRoomPer(tempList);
            } else {
                mOrderExtInfo.setRoomPer(tempRoomPer);
            }
        }
        Log.e(TAG, "clickSelectRoomDone: --<<" + sweepClean);
        Log.e(TAG, "clickSelectRoomDone: --<<" + mOrderExtInfo.getRoomPer());
        Intent intent = new Intent();
        intent.putExtra("MapSelectSize", true);
        // Returns result code 1 with MapSelectSize true; the rooms themselves travel in
        // mOrderExtInfo, not in the intent.
        setResult(1, intent);
        finish();
    }

    /**
     * 获取计划订单列表
     */
    private void getPlanOrderList() {
        // Sends a get_plan_order control for this device only to the transmit endpoint. Nothing is
        // read from the call here; onPushMessage stores a get_plan_order push when one comes in.
        List<Integer> did_list = new ArrayList<>();
        did_list.add(AppCache.did);
        DeviceCtrl ctrl = new DeviceCtrl(did_list, "get_plan_order", -1, -1);
        String json = ctrl.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, 211);
    }

    @Override
    public void onItemClick(CustomCleanBean.RoomPerBean item, int position, int click) {
        // A list row click opens the same bottom sheet as a map tap on the custom tab; position
        // and click are not used.
        sheetClick(item.getRoom_id());
    }

    private void sheetClick(int roomId) {
        // Opens the sheet for one room with defaults first: one pass, mode 0, speed 1 and level
        // 11. The room's saved entry from listCustomize then overrides them and selects the room.
        // getCleanPlanInfo must be non-null here, and the title keeps its old text if no map room
        // has this id.
        customizeRoomId = roomId;
        roomInfoList = mRobotMapApi.getCleanPlanInfo().getCleanRoomList();
        initTimes(0);
        initMode(0);
        initSpeed(1);
        initWater(11);
        for (CleanPlanInfo.CleanRoom cleanRoom : roomInfoList) {
            if (roomId == cleanRoom.getRoomId()) {
                tvTitle.setText(cleanRoom.getCleanName());
            }
        }
        if (null != listCustomize && listCustomize.size() > 0) {
            for (CustomCleanBean.RoomPerBean bean : listCustomize) {
                if (roomId == bean.getRoom_id()) {
                    initTimes(bean.getTwiceclean());
                    initMode(bean.getSweep_mode());
                    initSpeed(bean.getWindpower());
                    initWater(bean.getWaterlevel());
                    if (!mSelectRoomList.contains(bean.getRoom_id()))
                        mSelectRoomList.add(bean.getRoom_id());
                }
            }
        }
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void saveCustomize() {
        // Replaces the open room's entry by removing the old one and appending a new one built
        // from the sheet values. An edited room therefore moves to the end of the list, and the
        // room is selected.
        if (null != listCustomize && listCustomize.size() > 0) {
            for (int i = 0; i < listCustomize.size(); i++) {
                if (customizeRoomId == listCustomize.get(i).getRoom_id()) {
                    listCustomize.remove(i);
                    break;
                }
            }
        }
        // roomInfoList comes from the last sheetClick. If the room id is not among its rooms, the
        // old entry is still removed and nothing is added.
        if (null != roomInfoList && roomInfoList.size() > 0) {
            CustomCleanBean.RoomPerBean bean;
            for (CleanPlanInfo.CleanRoom cleanRoom : roomInfoList) {
                if (customizeRoomId == cleanRoom.getRoomId()) {
                    if (!mSelectRoomList.contains((int) cleanRoom.getRoomId()))
                        mSelectRoomList.add((int) (cleanRoom.getRoomId()));
                    bean = new CustomCleanBean.RoomPerBean();
                    bean.setRoom_id(cleanRoom.getRoomId());
                    bean.setRoom_name(cleanRoom.getCleanName());
                    bean.setWindpower(speed);
                    bean.setWaterlevel(water);
                    bean.setTwiceclean(times);
                    bean.setSweep_mode(mode);
                    bean.setChoose(1);
                    bean.setSelect(-1);
                    listCustomize.add(bean);
                }
            }
        }
        // The whole list is sent to the map again and mode 31 set on every save, so the map
        // matches listCustomize.
        mRobotMapApi.setRoomCleanPerference(listCustomize, 0);
        mRobotMapApi.setCurrentCleanMode(31, true);
        adpCustomize.notifyDataSetChanged();
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    private void delCustomize() {
        // Removes only the first entry for the open room from listCustomize; mSelectRoomList and
        // the map's preference list stay as they were.
        if (null != listCustomize && listCustomize.size() > 0) {
            for (int i = 0; i < listCustomize.size(); i++) {
                if (customizeRoomId == listCustomize.get(i).getRoom_id()) {
                    listCustomize.remove(i);
                    break;
                }
            }
        }
        adpCustomize.notifyDataSetChanged();
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }


    private void bookingCustomize() {
        // Needs at least one selected room, otherwise it shows home_room_at_least and stays open.
        // Entries follow listCustomize order, unlike bookingMap. An empty listCustomize leaves
        // mOrderExtInfo's rooms untouched but still finishes with result 1.
        if (null != mSelectRoomList && mSelectRoomList.size() >= 1) {
            List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> tempList = new ArrayList<>();
            if (null != listCustomize && listCustomize.size() > 0) {
                AIRelationInfo aiRelationInfo = mRobotMapApi.getAIRelationInfo();
                List<AIRelationInfo.RoomTypeRef> roomTypeRefList = null == aiRelationInfo ? null : aiRelationInfo.getmRoomTypeRefList();
                for (int i = 0; i < listCustomize.size(); i++) {
                    SubscribeTask6090.DataBean.CleanOrder.RoomPer roomPer = new SubscribeTask6090.DataBean.CleanOrder.RoomPer();
                    roomPer.setRoom_id(listCustomize.get(i).getRoom_id());
                    roomPer.setRoom_name(listCustomize.get(i).getRoom_name());
                    roomPer.setWindpower(listCustomize.get(i).getWindpower());//风力大小
                    roomPer.setWaterlevel(listCustomize.get(i).getWaterlevel());//水流大小
                    roomPer.setTwiceclean(listCustomize.get(i).getTwiceclean());//清扫次数
                    roomPer.setSweep_mode(listCustomize.get(i).getSweep_mode());//扫拖模式
                    if (roomTypeRefList != null) {
                        for (AIRelationInfo.RoomTypeRef roomTypeRef : roomTypeRefList) {
                            if (listCustomize.get(i).getRoom_id() == roomTypeRef.getRoom_id()) {
                                roomPer.setRoomTypeId(roomTypeRef.getRoom_type_id());
                                break;
                            }
                        }
                    }
                    tempList.add(roomPer);
                }
                mOrderExtInfo.setRoomPer(tempList);
            }
            Intent intent = new Intent();
            intent.putExtra("MapSelectSize", true);
            // CustomizePlan is true only when the custom tab is selected at the moment of saving.
            intent.putExtra("CustomizePlan", 1 == tabControlMode.getSelectedTabPosition());
            setResult(1, intent);
            finish();
        } else {
            RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_room_at_least));
        }
    }

    @Override
    public void onFirstCleanListener() {

    }

    @Override
    public void onRoomEnableInfo(int i, int i1, HashSet<Byte> hashSet) {

    }


    @Override
    public void onRoomEnableNotInfo() {

    }

}
