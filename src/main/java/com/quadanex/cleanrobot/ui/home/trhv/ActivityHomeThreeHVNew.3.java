package com.quadanex.cleanrobot.ui.home.trhv;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.main.activity.CustomizeSortAct;
import com.quadanex.cleanrobot.main.adapter.CustomizeCleanAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CustomCleanBean;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Home screen that shows the robot map, status and cleaning controls, with tabs for normal
 * cleaning and per-room custom cleaning.
 */
public class ActivityHomeThreeHVNew extends BaseActivity implements
        NetChangeBroadcast.NetEvent, RobotMapApi.StatusListener, RobotMapApi.MapListener, GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.OnAiObjectListener, CustomizeCleanAdp.OnItemClickListener {

    private RelativeLayout mRlHomeBc;
    private ImageView mBackImage;
    private ImageView mSettingImage;
    private TextView mStatusText, mClickCleanedText, mMapText, mMapTextLayout,mCleanTimeText,mBatteryText,
            mCleanAreaText,mRechargeText,mCleanText,mHomeAresaStatusText,mHomeTimeStatusext, sweep_mop_text,sweep_Single_drag_text,mSweepMopText,
            suction_quiet_text,suction_normal_text,suction_range_text,suction_strong_text,first_gear_text,second_gear_text,third_gear_text;
    private LinearLayout mRechargeLayout, mLlSweepFloor, mLlMopping, mLlSingleDrag;

    private AppBarLayout mCleanPlanBottomLayout;
    private BottomSheetBehavior mBottomSheetBehavior;
    private FrameLayout mHomeMapLayout,mHomeMapLayoutHide;
    private LinearLayout mCleanLayout, mSaveLayout, mAddLayout, mEditLayout, mRightControlLayout, mControlLayout, mLlSuctionQuiet, mLlHomeModeNormal;
    private LinearLayout mLlMidRange, mLlSuctionStrong, mLFristGear, mLSecondGear, mLThirdGear, llPowedButton, llWaterButton,llStatusClick, llTypeButton;
    private RelativeLayout mSelectAreaLayout, mSpotLayout, mWallLayout, mAreaEditLayout;
    private View mLlStatusCleaning;
    private RelativeLayout mErrorLayout;
    private ImageView mRechargeImage, mCleanImage, mAreaImage, mSpotImage, mWallImage, mAreaEditImage, mAreaAddImage,
            mErrorNextImage, mLocationImage, mCaptureImage, mAddImage, mIvSweepMop, mIvSweepDrag, mIvSuctionQuiet, mIvSuctionNormal, mIvSuctionRange,
            mIvSuctionStrong, mIvFristGear, mIvSecondGear, mIvThirdGear, mIvSweepMopping;
    private ImageView ivDust;
    private TextView mErrorTitleText, mErrorSummeryText,
            tvWaterStatus, tvSuctionMopping, tvMopShowStatus;

    private RobotMapApi mRobotMapApi;

    private int mCurrentMode;
    private boolean mIsSpot, mIsAreaEdit, isEditArea, isEditSpot;

    //自定义清扫相关
    private RelativeLayout rlDust, rlNormalClean;
    private ConstraintLayout clCustomClean;
    private TabLayout tabControlMode;
    private TextView tvCustomizeSort;
    private RecyclerView rvCustomize;
    
    private CustomizeCleanAdp adpCustomize;
    private List<CustomCleanBean.RoomPerBean> listCustomize;
    private List<CleanPlanInfo.CleanRoom> roomInfoList;

    @Override
    protected void initViews() {
        // The layout must be set before any findViewById call below, or those calls return null.
        setContentView(R.layout.activity_home_three_v);
        mRlHomeBc = findViewById(R.id.rl_home_bc);
        mBackImage = findViewById(R.id.title_back);
        mSettingImage = findViewById(R.id.home_setting_image);
        mStatusText = findViewById(R.id.home_title_text);
        mHomeMapLayoutHide = findViewById(R.id.home_map_hide);
        mHomeMapLayout = findViewById(R.id.home_map);
        mCleanTimeText = findViewById(R.id.home_tv_time);
        mBatteryText = findViewById(R.id.home_battery_text);
        mCleanAreaText = findViewById(R.id.home_area_num_text);
        mRechargeLayout = findViewById(R.id.home_charge_layout);
        mCleanLayout = findViewById(R.id.home_clean_layout);
        mRechargeImage = findViewById(R.id.home_charge_image);
        mCleanImage = findViewById(R.id.home_clean_image);
        mRechargeText = findViewById(R.id.home_charge_text);
        mCleanText = findViewById(R.id.home_clean_text);
        mMapText = findViewById(R.id.home_map_text);
        mClickCleanedText = findViewById(R.id.click_cleaned_text);
        mMapTextLayout = findViewById(R.id.home_map_text_layout);
        mCleanPlanBottomLayout = findViewById(R.id.clean_plan_bottom_layout);
        mRightControlLayout = findViewById(R.id.home_right_control_layout);
        mSelectAreaLayout = findViewById(R.id.home_area_layout);
        mSpotLayout = findViewById(R.id.home_spot_layout);
        mWallLayout = findViewById(R.id.home_wall_layout);
        mAreaEditLayout = findViewById(R.id.home_area_edit_layout);
        mLlStatusCleaning = findViewById(R.id.ll_status_cleaning);
        mAreaImage = findViewById(R.id.home_area_image);
        mSpotImage = findViewById(R.id.home_spot_image);
        mWallImage = findViewById(R.id.home_wall_image);
        mAreaEditImage = findViewById(R.id.home_area_edit_image);
        mAreaAddImage = findViewById(R.id.home_area_add_image);
        mLocationImage = findViewById(R.id.home_map_location_image);
        mCaptureImage = findViewById(R.id.home_iv_capture);
        mControlLayout = findViewById(R.id.home_control_layout);
        mEditLayout = findViewById(R.id.home_edit_layout);
        mSaveLayout = findViewById(R.id.home_save_layout);
        mAddLayout = findViewById(R.id.home_add_layout);
        mAddImage = findViewById(R.id.home_add_image);
        mErrorLayout = findViewById(R.id.home_error_layout);
        mErrorTitleText = findViewById(R.id.home_error_title_text);
        mErrorSummeryText = findViewById(R.id.home_error_summery_text);
        mErrorNextImage = findViewById(R.id.home_error_next_image);
        mLlSweepFloor = findViewById(R.id.ll_sweep_floor);
        mLlMopping = findViewById(R.id.ll_mopping);
        mLlSingleDrag = findViewById(R.id.ll_single_drag);
        mLlSuctionQuiet = findViewById(R.id.ll_suction_quiet);
        mLlHomeModeNormal = findViewById(R.id.ll_home_mode_normal);
        mLlMidRange = findViewById(R.id.ll_mid_range);
        mLlSuctionStrong = findViewById(R.id.ll_suction_strong);
        mLFristGear = findViewById(R.id.ll_frist_gear);
        mLSecondGear = findViewById(R.id.ll_Second_gear);
        mLThirdGear = findViewById(R.id.ll_third_gear);
        mIvSweepMop = findViewById(R.id.iv_sweep_mop);
        mIvSweepMopping = findViewById(R.id.iv_sweep_mopping);
        mIvSweepDrag = findViewById(R.id.iv_sweep_drag);
        mIvSuctionQuiet = findViewById(R.id.iv_suction_quiet);
        mIvSuctionNormal = findViewById(R.id.iv_suction_normal);
        mIvSuctionRange = findViewById(R.id.iv_suction_range);
        mIvSuctionStrong = findViewById(R.id.iv_suction_strong);
        mIvFristGear = findViewById(R.id.iv_frist_gear);
        mIvSecondGear =findViewById(R.id.iv_second_gear);
        mIvThirdGear = findViewById(R.id.iv_third_gear);
        llPowedButton = findViewById(R.id.ll_powed_button);
        llWaterButton = findViewById(R.id.ll_water_button);
        llStatusClick = findViewById(R.id.ll_status_click);
        llTypeButton = findViewById(R.id.ll_mopping_button);
        tvWaterStatus = findViewById(R.id.tv_water_status);
        tvSuctionMopping = findViewById(R.id.tv_suction_mopping);
        tvMopShowStatus = findViewById(R.id.tv_mop_show_status);
        mHomeAresaStatusText = findViewById(R.id.home_area_status_text);
        mHomeTimeStatusext = findViewById(R.id.home_time_status_text);
        mSweepMopText = findViewById(R.id.sweep_mop_text);
        sweep_mop_text = findViewById(R.id.sweep_mopping_text);
        sweep_Single_drag_text = findViewById(R.id.sweep_drag_text);
        suction_quiet_text = findViewById(R.id.suction_quiet_text);
        suction_normal_text = findViewById(R.id.suction_normal_text);
        suction_range_text = findViewById(R.id.suction_range_text);
        suction_strong_text = findViewById(R.id.suction_strong_text);
        first_gear_text = findViewById(R.id.frist_gear_text);
        second_gear_text = findViewById(R.id.second_gear_text);
        third_gear_text = findViewById(R.id.third_gear_text);

        // The map tab container in this layout is never shown on this screen.
        findViewById(R.id.cl_tab_home_map).setVisibility(View.GONE);

        //初始化个性清扫房间列表
        tvCustomizeSort = findViewById(R.id.tv_clean_sort);
        rvCustomize = findViewById(R.id.rv_clean_room);
        listCustomize = new ArrayList<>();
        roomInfoList = new ArrayList<>();
        // The adapter is built on the same list instance that is sent to the sort screen. Changes
        // to the room list should go through this field.
        adpCustomize = new CustomizeCleanAdp(getApplicationContext(), listCustomize);
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        rvCustomize.setLayoutManager(manager);
        rvCustomize.setAdapter(adpCustomize);
        adpCustomize.setOnItemClickListener(this);

        rlDust = findViewById(R.id.rl_dust_btn);
        ivDust = findViewById(R.id.iv_dust_home);

        //机型24显示灰尘盒按钮
        if (AppCache.deviceType == 24) rlDust.setVisibility(View.VISIBLE);

        //初始化tab切换控件
        clCustomClean = findViewById(R.id.cl_control_custom_btn);
        rlNormalClean = findViewById(R.id.rl_control_normal_btn);
        tabControlMode = findViewById(R.id.tab_control);
        String labs[] = new String[]{
                getResources().getString(R.string.control_tab_normal_clean),
                getResources().getString(R.string.control_tab_customize_clean)
        };
        // The first tab is selected here, before the listener is attached below, so onTabSelected
        // does not run at startup. This matters because mRobotMapApi is not assigned in this
        // method.
        tabControlMode.addTab(tabControlMode.newTab().setText(labs[0]), true);
        tabControlMode.addTab(tabControlMode.newTab().setText(labs[1]), false);
        tabControlMode.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every tab change, in either direction, clears the room selection on the map.
                // mRobotMapApi must be set before the user can switch tabs.
                mRobotMapApi.resetSelectRoom(false);
                if (1 == tab.getPosition()) {//个性清扫
                    rlNormalClean.setVisibility(View.GONE);
                    clCustomClean.setVisibility(View.VISIBLE);

                    // Entering custom cleaning while in mode 3 or 4 leaves that editing mode and
                    // sends the matching command to the robot. Any other mode is left as it is.
                    switch (mCurrentMode) {
                        case 3://点拖模式
                            // This flips the flag rather than clearing it, so it relies on the
                            // flag being true whenever mode is 3.
                            isEditSpot = !isEditSpot;
                            cancelGetMapTimer();
                            mRobotMapApi.setIsSelectRoom(false);
                            mSpotImage.setImageResource(R.drawable.home_spot_new);
                            mAreaEditLayout.setVisibility(View.VISIBLE);
                            mIsAreaEdit = false;
                            setCleanNavigationModeJava(mRobotMapApi.getMapHeadId(), 0, 1100, 1100);
                            break;

                        case 4:
                            // This flips the area flag the same way and relies on it being true
                            // whenever mode is 4.
                            isEditArea = !isEditArea;
                            mSpotLayout.setVisibility(View.VISIBLE);
                            mIsSpot = false;
                            mAreaEditImage.setImageResource(R.drawable.home_edit_new);
                            mAreaAddImage.setVisibility(View.GONE);
                            cancelGetMapTimer();
                            mRobotMapApi.setIsSelectRoom(false);
                            setCleanModeJava(6, 0);
                            break;
                    }

                    // In the custom tab, the spot and area-edit buttons are dimmed and made
                    // unclickable. The else branch restores both. Nothing in this branch restores
                    // the views hidden at the end of it.
                    mAreaEditImage.setAlpha(0.2f);
                    mSpotImage.setAlpha(0.2f);
                    mAreaEditImage.setClickable(false);
                    mSpotImage.setClickable(false);
                    // While custom cleaning is shown, the cleaning-status view replaces the
                    // clickable status area.
                    llStatusClick.setVisibility(View.GONE);
                    mLlStatusCleaning.setVisibility(View.VISIBLE);
                    mAreaAddImage.setVisibility(View.GONE);

                } else {//常规清扫
                    rlNormalClean.setVisibility(View.VISIBLE);
                    clCustomClean.setVisibility(View.GONE);
                    mAreaEditImage.setAlpha(1f);
                    mSpotImage.setAlpha(1f);
                    mAreaEditImage.setClickable(true);
                    mSpotImage.setClickable(true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // MAP_DATA_ALL is a static field, so the value outlives this activity. For device type 21
        // it keeps whatever value it already had.
        if (AppCache.deviceType != 21) RobotMapApi.MAP_DATA_ALL = 1;

        // BottomSheetBehavior.from throws IllegalArgumentException unless the view is a child of a
        // CoordinatorLayout with a bottom sheet behavior. The sheet starts collapsed.
        mBottomSheetBehavior = BottomSheetBehavior.from(mCleanPlanBottomLayout);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        //设置拖动监听
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        //个性清扫 跳转到排序界面
        findViewById(R.id.tv_clean_sort).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), CustomizeSortAct.class);
            Bundle bundle = new Bundle();
            // The sort screen receives the current map head id, so it must be read when the tap
            // happens, after the map has loaded.
            bundle.putInt("CustomizeMapId", mRobotMapApi.getMapHeadId());
            // The cast works because listCustomize is the ArrayList created below, which is
            // Serializable. Assigning a non-serializable List to this field would make the cast
            // throw. The sort screen gets the list as it stands at tap time.
            bundle.putSerializable("CustomizeSort", (Serializable) listCustomize);
            intent.putExtras(bundle);
            startActivity(intent);
        });
    }

    @Override
    protected void setListeners() {
        // All these views send their clicks to this activity's shared click handler, which tells
        // them apart by view.
        mBackImage.setOnClickListener(this);
        mSettingImage.setOnClickListener(this);
        mRechargeLayout.setOnClickListener(this);
        mCleanLayout.setOnClickListener(this);
        mSaveLayout.setOnClickListener(this);
        mAddLayout.setOnClickListener(this);
        mAreaImage.setOnClickListener(this);
        mSpotImage.setOnClickListener(this);
        mWallImage.setOnClickListener(this);
        mAreaEditImage.setOnClickListener(this);
        mAreaAddImage.setOnClickListener(this);
        mLocationImage.setOnClickListener(this);
        mErrorLayout.setOnClickListener(this);
        mErrorNextImage.setOnClickListener(this);
        rlDust.setOnClickListener(this);
        mLlSweepFloor.setOnClickListener(this);
        mLlMopping.setOnClickListener(this);
        mLlSingleDrag.setOnClickListener(this);
        mLlSuctionQuiet.setOnClickListener(this);
        mLlHomeModeNormal.setOnClickListener(this);
        mLlMidRange.setOnClickListener(this);
        mLlSuctionStrong.setOnClickListener(this);
        mLFristGear.setOnClickListener(this);
        mLSecondGear.setOnClickListener(this);
        mLThirdGear.setOnClickListener(this);

        // Touch listeners run before click handling, so these two decide whether their buttons can
        // be clicked at all.
        mAreaEditImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the click listener set above never fires
                // while area editing is on. Returning false lets the tap fall through to onClick.
                return mIsAreaEdit;
            }
        });
        mSpotImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same gate for the spot button. While mIsSpot is true, taps are swallowed and no
                // click is delivered.
                return mIsSpot;
            }
        });
    }
}
