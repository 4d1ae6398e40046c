package com.quadanex.cleanrobot.ui.home.trhv;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.main.adapter.CustomizeCleanAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.glview.MapDataParseListener;
import com.mivevo.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ｔrhv设备Home界面，另起一界面和其余界面进行区分
 */
public class ActivityHomeThreeHVNew extends BaseActivity implements NetChangeBroadcast.NetEvent,
        RobotMapApi.StatusListener, RobotMapApi.MapListener, GlobalView.RoomListener, OnConnectedListener,
        OnBinaryDataListener, GlobalView.OnAiObjectListener, CustomizeCleanAdp.OnItemClickListener {


    

    private FrameLayout mHomeMapLayout;
    private TextView mMapTextLayout;


    private TextView tvSuctionMopping;
    private TextView tvWaterStatus;

    private List<ModeInfo> mCleanModeList;
    private List<ModeInfo> mPowerModeList;
    private List<ModeInfo> mWaterModeList;
    private boolean mFirstStartDevice;

    private Map<Integer, Integer> mModeIndexMap;
    private int mQuietStartTime;
    private int mQuietEndTime;

    private boolean isGoCharge;

    private ImageView mIvSweepMop;
    private ImageView mIvSweepDrag;
    private ImageView mIvSweepMopping; //拖地，扫地
    private LinearLayout llPowedButton;
    private LinearLayout llWaterButton;
    private LinearLayout mLFristGear;
    private LinearLayout mLSecondGear;
    private LinearLayout mLThirdGear;



    private ImageView mIvSuctionQuiet;
    private ImageView mIvSuctionNormal;
    private ImageView mIvSuctionRange;
    private ImageView mIvSuctionStrong;
    private TextView suction_quiet_text;
    private TextView suction_normal_text;
    private TextView suction_range_text;
    private TextView suction_strong_text;
    private TextView first_gear_text;
    private TextView second_gear_text;
    private TextView third_gear_text;
    private LinearLayout mLlSuctionQuiet;
    private LinearLayout mLlHomeModeNormal;
    private LinearLayout mLlMidRange;
    private LinearLayout mLlSuctionStrong;

  

    private ImageView mIvFristGear;
    private ImageView mIvSecondGear;
    private ImageView mIvThirdGear;

    private ImageView mAreaAddImage;
    private ImageView mAreaEditImage;
    private RelativeLayout mAreaEditLayout;
    private RelativeLayout mSelectAreaLayout;
    private ImageView mSpotImage;
    private RelativeLayout mSpotLayout;

    /**
     * 扫地
     */
    private void setSweepAble() {
        mIvSweepMop.setImageResource(R.mipmap.img_home_sweep);
        mIvSweepDrag.setImageResource(R.drawable.simple_drag_grey);
        mIvSweepMopping.setImageResource(R.drawable.moping_grey);
        llWaterButton.setAlpha(0.2f);
        // While isGoCharge is set, sweep mode leaves the power button's alpha and the suction
        // options' clickable state as they were. Water is still dimmed and the gear buttons are
        // still disabled. The drag and all-in-one modes do not check isGoCharge.
        if (!isGoCharge) {
            llPowedButton.setAlpha(1.0f);
        }
        mLFristGear.setClickable(false);
        mLSecondGear.setClickable(false);
        mLThirdGear.setClickable(false);
        if (!isGoCharge) {
            mLlSuctionQuiet.setClickable(true);
        }
        if (!isGoCharge) {
            mLlHomeModeNormal.setClickable(true);
        }
        if (!isGoCharge) {
            mLlMidRange.setClickable(true);
        }
        if (!isGoCharge) {
            mLlSuctionStrong.setClickable(true);
        }
    }

    /**
     * 拖地
     */
    private void setDragAble() {
        mIvSweepMop.setImageResource(R.drawable.mop_grey);
        mIvSweepDrag.setImageResource(R.mipmap.img_home_mop);
        mIvSweepMopping.setImageResource(R.drawable.moping_grey);
        // Drag mode dims power and blocks all four suction options. Only the three water gears
        // stay clickable.
        llPowedButton.setAlpha(0.2f);
        llWaterButton.setAlpha(1.0f);
        mLlSuctionQuiet.setClickable(false);
        mLlHomeModeNormal.setClickable(false);
        mLlMidRange.setClickable(false);
        mLlSuctionStrong.setClickable(false);
        mLFristGear.setClickable(true);
        mLSecondGear.setClickable(true);
        mLThirdGear.setClickable(true);
    }

    /**
     * 扫拖一体
     */
    private void setAllMopAble() {
        // Sweep-and-mop enables both groups at full alpha.
        mIvSweepMop.setImageResource(R.drawable.mop_grey);
        mIvSweepDrag.setImageResource(R.drawable.simple_drag_grey);
        mIvSweepMopping.setImageResource(R.mipmap.img_home_sweep_mop);
        llPowedButton.setAlpha(1.0f);
        llWaterButton.setAlpha(1.0f);
        mLlSuctionQuiet.setClickable(true);
        mLlHomeModeNormal.setClickable(true);
        mLlMidRange.setClickable(true);
        mLlSuctionStrong.setClickable(true);
        mLFristGear.setClickable(true);
        mLSecondGear.setClickable(true);
        mLThirdGear.setClickable(true);
    }

    /**
     * Every suction option is reset to grey first, so at most one is highlighted. Only levels 1 to
     * 4 highlight an option. Any other level leaves all four grey and keeps the previous
     * tvSuctionMopping text.
     */
    private void setSuctionStatus(int level) {
        suction_quiet_text.setTextColor(getResources().getColor(R.color.text_gray));
        suction_normal_text.setTextColor(getResources().getColor(R.color.text_gray));
        suction_range_text.setTextColor(getResources().getColor(R.color.text_gray));
        suction_strong_text.setTextColor(getResources().getColor(R.color.text_gray));
        mIvSuctionQuiet.setImageResource(R.drawable.home_quiet_grey);
        mIvSuctionNormal.setImageResource(R.drawable.home_normal_grey);
        mIvSuctionRange.setImageResource(R.drawable.mid_range_grey);
        mIvSuctionStrong.setImageResource(R.drawable.suction_strong_grey);
        switch (level) {
            case 1:
                suction_quiet_text.setTextColor(getResources().getColor(R.color.theme_blue));
                mIvSuctionQuiet.setImageResource(R.mipmap.img_home_wind_quiet);
                tvSuctionMopping.setText(getResources().getString(R.string.suction_quiet));
                break;
            case 2:
                suction_normal_text.setTextColor(getResources().getColor(R.color.theme_blue));
                mIvSuctionNormal.setImageResource(R.mipmap.img_home_wind_normal);
                tvSuctionMopping.setText(getResources().getString(R.string.home_mode_normal));
                break;
            case 3:
                suction_range_text.setTextColor(getResources().getColor(R.color.theme_blue));
                mIvSuctionRange.setImageResource(R.mipmap.img_home_wind_mid);
                tvSuctionMopping.setText(getResources().getString(R.string.mid_range));
                break;
            case 4:
                suction_strong_text.setTextColor(getResources().getColor(R.color.theme_blue));
                mIvSuctionStrong.setImageResource(R.mipmap.img_home_wind_high);
                tvSuctionMopping.setText(getResources().getString(R.string.suction_strong));
                break;
            default:
                break;
        }
    }

    /**
     * Every gear is reset to grey first. Only levels 1 to 3 highlight one. Any other level leaves
     * all grey and keeps the previous tvWaterStatus text.
     */
    private void setGearStatus(int level) {
        first_gear_text.setTextColor(getResources().getColor(R.color.text_gray));
        second_gear_text.setTextColor(getResources().getColor(R.color.text_gray));
        third_gear_text.setTextColor(getResources().getColor(R.color.text_gray));
        mIvFristGear.setImageResource(R.drawable.first_gear_grey);
        mIvSecondGear.setImageResource(R.drawable.second_gear_grey);
        mIvThirdGear.setImageResource(R.drawable.third_gear_grey);
        switch (level) {
            case 1:
                first_gear_text.setTextColor(getResources().getColor(R.color.theme_blue));
                tvWaterStatus.setText(getResources().getString(R.string.frist_gear));
                mIvFristGear.setImageResource(R.mipmap.img_home_water_1);
                break;
            case 2:
                second_gear_text.setTextColor(getResources().getColor(R.color.theme_blue));
                tvWaterStatus.setText(getResources().getString(R.string.Second_gear));
                mIvSecondGear.setImageResource(R.mipmap.img_home_water_2);
                break;
            case 3:
                third_gear_text.setTextColor(getResources().getColor(R.color.theme_blue));
                tvWaterStatus.setText(getResources().getString(R.string.third_gear));
                mIvThirdGear.setImageResource(R.mipmap.img_home_water_3);
                break;
            default:
                break;
        }
    }

    private boolean mIsSpot;
    private boolean mIsAreaEdit;
    private int areaEditor1;
    private int RestrictedArea;




    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled. Result 1 shows the area-edit and spot controls and
        // enables them at alpha 1. Result 2 marks both as active, dims them to 0.3 and hides the
        // add image. Any other result leaves the state unchanged.
        if (requestCode == 1) {
            if (resultCode == 1) {
                areaEditor1 = data.getExtras().getInt("AreaEditor");
                mAreaEditLayout.setVisibility(View.VISIBLE);
                mIsAreaEdit = false;
                mAreaEditImage.setAlpha(1f);
                mSpotLayout.setVisibility(View.VISIBLE);
                mIsSpot = false;
                mSpotImage.setAlpha(1f);
                mSelectAreaLayout.setVisibility(View.GONE);

            } else if(resultCode == 2){
                RestrictedArea = data.getExtras().getInt("RestrictedArea");
                mIsAreaEdit = true;
                mAreaEditImage.setAlpha(0.3f);
                mAreaAddImage.setVisibility(View.GONE);
                mIsSpot = true;
                mSpotImage.setAlpha(0.3f);
                mSelectAreaLayout.setVisibility(View.GONE);
            }
        }
        // Logs for every request and result code, including ones not handled above.
        Log.i("ActHomeThreeHVNew",areaEditor1+",RestrictedArea=" + RestrictedArea  + ",requestCode="+requestCode+ ",resultCode==" +resultCode);
    }

    private void initIntent() {
        if (this.getIntent() == null) {
            return;
        }
        // Defaults to false when the extra is absent.
        mFirstStartDevice = getIntent().getBooleanExtra("FirstStartDevice", false);
        LogUtils.i("ActHomeThreeHVNew", "initIntent -> mFirstStartDevice : " + mFirstStartDevice);
    }

    private void initData() {
        mQuietStartTime = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietStart", 22 * 60);
        mQuietEndTime = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnd", 7 * 60);

        int isVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "newVersion", 0);

        mMapTextLayout.setText(AppCache.alia);

        // The upgrade dialog needs both the cached newVersion flag equal to 1 and the start flag.
        // Clearing mFirstStartDevice stops a later initData call from showing it again.
        if (isVersion == 1 && mFirstStartDevice) {
            mFirstStartDevice = false;
            showDeviceUpgradeDialog();
        }
    }

    private RobotMapApi mRobotMapApi;

    private void initMap() {
        mRobotMapApi = new RobotMapApi();
        mRobotMapApi.initMapView(mContext, mHomeMapLayout);
        mRobotMapApi.setDeviceType(AppCache.deviceType, AppCache.isProtoBuf);
        mRobotMapApi.setStatusListener(this);
        mRobotMapApi.setMapListener(this);
        mRobotMapApi.setRoomListener(this);
        mRobotMapApi.setOnAiObjectListener(this);
        // This activity is registered as the binary data listener on the shared master request.
        RobotApplication.getMasterRequest().setOnBinaryDataListener(this);

        mRobotMapApi.setMapDataParseListener(new MapDataParseListener() {
            @Override
            public void isGetGlobalData(boolean isGet) {

            }

            @Override
            public void callGetLidarMap() {
                // The get-map timer is cancelled before the global map data for the current device
                // is requested.
                cancelGetMapTimer();
                RobotApplication.getMasterRequest().getGlobalMapData(4, AppCache.did);
            }

            @Override
            public void callRefreshMap() {

            }
        });

        // Runs the device-cache check on an io thread, waits 2 seconds, then clears the map
        // background on the main thread. The returned subscription is not stored, so this chain
        // still runs after the activity finishes.
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            updateCacheMapView();
            sleepCurrentThread(2 * 1000);
            emitter.onNext("");
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> mRobotMapApi.setBackground(null));
    }
    

    private void initCleanMode() {
        mCleanModeList = new ArrayList<>();
        //common mode init
        int[] disableResId = {R.drawable.home_manual, R.drawable.home_scrubbing, R.drawable.home_edges, R.drawable.home_spot_gray,
                R.drawable.home_area_gray, R.drawable.home_twice_disabled, R.drawable.home_schedule, R.drawable.home_records};
        int[] enableResId = {R.drawable.home_manual, R.drawable.home_scrubbing_enabled, R.drawable.home_edges_enabled, R.drawable.home_spot,
                R.drawable.home_area, R.drawable.home_twice_enabled, R.drawable.home_schedule, R.drawable.home_records};
        int[] enableStrRes = {R.string.home_mode_manual, R.string.home_mode_scrubbing, R.string.home_mode_edge, R.string.home_mode_spot,
                R.string.home_mode_area, R.string.home_mode_twice, R.string.home_mode_schedule, R.string.home_mode_records};

        //device type 10 - special mode init
        if (AppCache.deviceType == 10) {
            disableResId = new int[]{R.drawable.home_manual, R.drawable.home_scrubbing, R.drawable.home_edges, R.drawable.home_spot_gray,
                    R.drawable.home_area_gray, R.drawable.home_twice_disabled, R.drawable.home_schedule, R.drawable.home_records,
                    R.drawable.home_mode_gyro, R.drawable.home_mode_random};
            enableResId = new int[]{R.drawable.home_manual, R.drawable.home_scrubbing_enabled, R.drawable.home_edges_enabled, R.drawable.home_spot,
                    R.drawable.home_area, R.drawable.home_twice_enabled, R.drawable.home_schedule, R.drawable.home_records,
                    R.drawable.home_mode_gyro_selected, R.drawable.home_mode_random_selected};
            enableStrRes = new int[]{R.string.home_mode_manual, R.string.home_mode_scrubbing, R.string.home_mode_edge, R.string.home_mode_spot,
                    R.string.home_mode_area, R.string.home_mode_twice, R.string.home_mode_schedule, R.string.home_mode_records,
                    R.string.home_mode_gyro, R.string.home_mode_random};
        }

        // Type 21 inserts the AI mode at index 6, so schedule and records move to 7 and 8. Code
        // that looks modes up by position must allow for this shift.
        if (AppCache.deviceType == 21) {
            disableResId = new int[]{R.drawable.home_manual, R.drawable.home_scrubbing, R.drawable.home_edges, R.drawable.home_spot_gray,
                    R.drawable.home_area_gray, R.drawable.home_twice_disabled, R.drawable.home_ai_disabled, R.drawable.home_schedule,R.drawable.home_records};
            enableResId = new int[]{R.drawable.home_manual, R.drawable.home_scrubbing_enabled, R.drawable.home_edges_enabled, R.drawable.home_spot,
                    R.drawable.home_area, R.drawable.home_twice_enabled, R.drawable.home_ai_enabled, R.drawable.home_schedule,R.drawable.home_records};
            enableStrRes = new int[]{R.string.home_mode_manual, R.string.home_mode_scrubbing, R.string.home_mode_edge, R.string.home_mode_spot,
                    R.string.home_mode_area, R.string.home_mode_twice, R.string.home_mode_ai, R.string.home_mode_schedule,R.string.home_mode_records};
        }

        // All three arrays are read by the same index i, so they must keep equal length and
        // matching order. The lengths are 8 by default, 10 for type 10 and 9 for type 21.
        for (int i = 0; i < disableResId.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setDisableImageResId(disableResId[i]);
            modeInfo.setEnableImageResId(enableResId[i]);
            modeInfo.setTextResId(enableStrRes[i]);
            modeInfo.setEnable(false);
            mCleanModeList.add(modeInfo);
        }
    }

    private void initPowerMode() {
        mPowerModeList = new ArrayList<>();
        int[] powerModeRes = {R.string.home_mode_close, R.string.home_mode_eco,
                R.string.home_mode_normal, R.string.home_mode_turbo};
        for (int i = 0; i < powerModeRes.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setTextResId(powerModeRes[i]);
            modeInfo.setEnable(false);
            mPowerModeList.add(modeInfo);
        }
        // Index 2 is home_mode_normal in close, eco, normal, turbo, so normal starts as the
        // enabled power mode.
        mPowerModeList.get(2).setEnable(true);
    }

    private void initWaterMode() {
        mWaterModeList = new ArrayList<>();
        int[] waterModeRes = {R.string.home_mode_water_close, R.string.home_mode_water_low,
                R.string.home_mode_water_medium, R.string.home_mode_water_high};
        for (int i = 0; i < waterModeRes.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setTextResId(waterModeRes[i]);
            modeInfo.setEnable(false);
            mWaterModeList.add(modeInfo);
        }
        // Index 1 is home_mode_water_low in close, low, medium, high, so low starts as the enabled
        // water mode.
        mWaterModeList.get(1).setEnable(true);
    }

    private void initDeviceType() {
        // Identity map for keys 0 to 10. Each key maps to itself.
        mModeIndexMap = new HashMap<>();
        mModeIndexMap.put(0, 0);
        mModeIndexMap.put(1, 1);
        mModeIndexMap.put(2, 2);
        mModeIndexMap.put(3, 3);
        mModeIndexMap.put(4, 4);
        mModeIndexMap.put(5, 5);
        mModeIndexMap.put(6, 6);
        mModeIndexMap.put(7, 7);
        mModeIndexMap.put(8, 8);
        mModeIndexMap.put(9, 9);
        mModeIndexMap.put(10, 10);
    }

    private void updateCacheMapView() {
        // The stored id lives in "appConfigue", not "cleanRobot", so the clear below does not
        // erase it.
        int cachedId = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "cacheDevId", -1);
        LogUtils.i("ActHomeThreeHVNew", "AppCache.did : " + AppCache.did + ", cacheDid : " + cachedId);
        // The cached id defaults to -1, so the first launch always takes this branch. On a device
        // change this clears every value in "cleanRobot", including quietStart, quietEnd and
        // newVersion, so initData falls back to 1320, 420 and 0.
        if (AppCache.did != cachedId) {
            //delete clean cache
            SharedPreferenceUtil.clearShareCache(mContext, "cleanRobot");
            //delete schedule cache
            SerializUtil.deleteCacheFile(mContext, "planTimeFile");
            //delete map cache
            SerializUtil.deleteCacheFile(mContext, "globalMap");
            //delete history map
            SerializUtil.deleteCacheFile(mContext, "memoryMap");
            //update cache did
            SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "cacheDevId", AppCache.did);
        }
    }

}
