package com.quadanex.cleanrobot.ui.home.trhv;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.LinesThreeDialog;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.main.adapter.CustomizeCleanAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceThreeSetting;
import com.quadanex.cleanrobot.ui.home.ActivityRestrictArea;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.CheckNetWork;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Home screen controller: the buttons send device requests through
 * RobotApplication.getMasterRequest() for the device in AppCache.did, and most of them also save
 * the choice under the "cleanRobot" cache so the UI can restore it.
 */
public class ActivityHomeThreeHVNew extends BaseActivity implements NetChangeBroadcast.NetEvent,
        RobotMapApi.StatusListener, RobotMapApi.MapListener, GlobalView.RoomListener,
        OnConnectedListener, OnBinaryDataListener, GlobalView.OnAiObjectListener,
        CustomizeCleanAdp.OnItemClickListener {

    /**
     * Static, so every instance shares it; -1 until set. onClick treats 0 as the case for the
     * three-option clean dialog, and showDialogBreak needs 1.
     */
    public static int mAreaCleanFlag = -1;
    /**
     * Static and -1 until set. Only the value 1 allows the dust request in setDust and the first
     * option of the clean dialog.
     */
    public static int mChargeStatus = -1;

    private int statusCharging;
        private boolean isEditArea;//是否是编辑状态
    private boolean isEditSpot = false;
            private boolean isGoCharge;//是否正在回充

    //Common
    private View mLlStatusCleaning;
    private int mCurrentWorkStatus;
    private int mCurrentMode;
    //按钮
    private LinearLayout llStatusClick;
    //健康页面 错误
    private int errorConfig;

    /**设置界面
     *
     */
    private int mDustType;
    private TextView mSweepMopText,sweep_mop_text,sweep_Single_drag_text;
    private TextView tvMopShowStatus;
    private ImageView mIvSweepMop,mIvSweepMopping,mIvSweepDrag;

    private boolean mIsAreaEdit;
    private boolean mIsSpot;



    private String onPushContent;


    /**
     * Remembers which mode button (0, 1 or 2) was pressed so showDialogCutWork can send the same
     * preference after the user confirms.
     */
    private int config_mop_index;


    private final WeakHandler mHandler;
    private RobotMapApi mRobotMapApi;

  

    private RelativeLayout mSpotLayout, mAreaEditLayout,mErrorLayout;
    private ImageView mSpotImage,mAreaAddImage,mAreaEditImage;





    /**
     * setSpotMode clears this set in one branch, so it must not be null by then.
     */
    private Set<Byte> mSelectRoomSet;


    /**
     * 扫地，拖地控制
     */

    private void setSweepStatus(int status) {
        mSweepMopText.setTextColor(getResources().getColor(R.color.text_gray));
        sweep_mop_text.setTextColor(getResources().getColor(R.color.text_gray));
        sweep_Single_drag_text.setTextColor(getResources().getColor(R.color.text_gray));
        mIvSweepMop.setImageResource(R.drawable.mop_grey);
        mIvSweepMopping.setImageResource(R.drawable.moping_grey);
        mIvSweepDrag.setImageResource(R.drawable.simple_drag_grey);

        switch (status) {
            case 1:
                tvMopShowStatus.setText(getResources().getString(R.string.sweep_floor));
                mSweepMopText.setTextColor(getResources().getColor(R.color.theme_blue));
                setSweepAble();
                break;
            case 2:
                tvMopShowStatus.setText(getResources().getString(R.string.moping));
                sweep_mop_text.setTextColor(getResources().getColor(R.color.theme_blue));
                setAllMopAble();
                break;
            case 3:
                tvMopShowStatus.setText(getResources().getString(R.string.Single_drag));
                sweep_Single_drag_text.setTextColor(getResources().getColor(R.color.theme_blue));
                setDragAble();
                break;
        }
    }


    /**
     * Every branch except title_back is blocked with a toast when there is no network, so the user
     * can always leave the screen offline.
     */
    @Override
    public void onClick(View v) {
        /**
         * 点击非title_back 没网的情况下不作操作
         */
        if (!CheckNetWork.isNetwork(this) && v.getId() != R.id.title_back) {
            RobotToast.getInstance(this).show(getString(R.string.network_exception));
            return;
        }
            LogUtils.d("ActHomeThreeHVNew", "TTT_onClick--->mCurrentMode : "+mCurrentMode+",,mCurrentWorkStatus -- >"+mCurrentWorkStatus);
            switch (v.getId()) {
               

                case R.id.ll_home_mode_normal:
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击风档1按钮"));
                    showLoadingDialog();
                    // The cached "Suction" value is one more than the value sent: sent 0..3 is
                    // stored as 1..4, e.g. this button sends 1 and stores 2.
                    setCleanPreference(1, 1);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Suction", 2);
                    break;
                case R.id.ll_mid_range:
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击风档2按钮"));
                    showLoadingDialog();
                    setCleanPreference(1, 2);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Suction", 3);

                    break;
                case R.id.ll_suction_strong:
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击风档3按钮"));
                    showLoadingDialog();
                    setCleanPreference(1, 3);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Suction", 4);
                    break;
                
                case R.id.ll_suction_quiet:
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击风档0按钮"));
                    showLoadingDialog();
                    setCleanPreference(1, 0);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Suction", 1);

                    break;
                case R.id.ll_single_drag:
                    // A mode change while the device is working needs confirmation.
                    // config_mop_index is set in both branches so the dialog knows which mode to
                    // send.
                    if (isWorking()) {
                        config_mop_index = 2;
                        showDialogCutWork();
                    }else{
                        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击单拖模式按钮"));
                        showTimeOutLoadingDialog();
                        setCleanPreference(7, 2);
                        config_mop_index = 2;
                        // "Sweep" is cached as the sent value plus one: preference 7 with 0, 1 or
                        // 2 is stored as 1, 2 or 3.
                        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot","Sweep",3);
                        llStatusClick.setVisibility(View.GONE);
                        mLlStatusCleaning.setVisibility(View.VISIBLE);
                    }

                    break;

                case R.id.ll_mopping:
                    if (isWorking()) {
                        config_mop_index = 1;
                        showDialogCutWork();
                    }else{
                        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击扫拖模式按钮"));
                        showTimeOutLoadingDialog();
                        setCleanPreference(7, 1);
                        config_mop_index = 1;
                        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot","Sweep",2);
                        llStatusClick.setVisibility(View.GONE);
                        mLlStatusCleaning.setVisibility(View.VISIBLE);
                    }
                    break;
               
                case R.id.ll_sweep_floor:
                    if (isWorking()) {
                        config_mop_index = 0;
                        showDialogCutWork();
                    }else{
                        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击扫地模式按钮"));
                        showTimeOutLoadingDialog();
                        config_mop_index = 0;
                        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot","Sweep",1);
                        setCleanPreference(7, 0);
                        llStatusClick.setVisibility(View.GONE);
                        mLlStatusCleaning.setVisibility(View.VISIBLE);
                    }
                    break;




                case R.id.ll_frist_gear:
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击水量1按钮"));
                    showLoadingDialog();
                    // Water level sends 11, 12 or 13 and caches "Gear" as 1, 2 or 3.
                    setCleanPreference(2, 11);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Gear", 1);
                    break;
                case R.id.ll_Second_gear:
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击水量2按钮"));
                    showLoadingDialog();
                    setCleanPreference(2, 12);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Gear", 2);
                    break;

                case R.id.ll_third_gear:
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击水量3按钮"));
                    showLoadingDialog();
                    setCleanPreference(2, 13);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Gear", 3);
                    break;

             

                case R.id.home_setting_image:
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击进入设置"));
                    // Settings cannot be opened while getEventMode() returns 1. onPushContent is
                    // passed along, and the result comes back under request code 1.
                    if (mRobotMapApi.getEventMode() == 1) {
                        return;
                    }
                    Intent goSettingsIntent = new Intent(getApplicationContext(), ActivityDeviceThreeSetting.class);
                    goSettingsIntent.putExtra("onPushContent", onPushContent);
                    startActivityForResult(goSettingsIntent, 1);
                    break;
                case R.id.home_clean_layout:
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击清扫按钮"));
                    // Clears the error and charging flags before starting, so an earlier error
                    // state does not carry over into the new run.
                    errorConfig = 0;
                    statusCharging = 0;
                    llStatusClick.setVisibility(View.GONE);
                    mLlStatusCleaning.setVisibility(View.VISIBLE);
                    Log.i("ActHomeThreeHVNew", "onClick: mAreaCleanFlag "+mAreaCleanFlag+" ,MapHeadId  "+mRobotMapApi.getMapHeadId()+" ,mCurrentWorkStatus  "+mCurrentWorkStatus+",AppCache.devId=="+AppCache.did);
                    // The extra dialog appears only when mAreaCleanFlag is 0 and the device is
                    // idle. In every other case the clean starts directly.
                    if (mAreaCleanFlag == 0 && devicesIdleState(mCurrentWorkStatus)){
                        final LinesThreeDialog linesThreeDialog = new LinesThreeDialog(this).builder();
                        linesThreeDialog.setLineOneBtn(v1 -> {
                            // The first option sends setCleanMode(did, 7, 1) only when
                            // mChargeStatus is 1. Otherwise the user gets a toast and nothing is
                            // sent.
                            if (mChargeStatus == 1){
                                showTimeOutLoadingDialog();
                                RobotApplication.getMasterRequest().setCleanMode(AppCache.did,  7,  1);
                            }else {
                                RobotToast.getInstance(mContext).show(getString(R.string.home_first_clean_3));
                            }
                        });
                        linesThreeDialog.setLineTwoBtn(v1 -> clickCleanButton());
                        linesThreeDialog.setLineThreeBtn(v1 -> {

                        });
                        linesThreeDialog.show();
                    }else
                        clickCleanButton();
                    break;
                case R.id.rl_dust_btn:
                    setDust();
                    break;
                case R.id.home_save_layout:
                    saveAreaMapJava();
                    break;
                case R.id.home_area_image:
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击选区清扫按钮"));
                    clickRoomSelectButton();
                    break;
                case R.id.home_area_add_image:
                    int ret = mRobotMapApi.addCleanArea(false);
                    // A return of 10 or more shows the area-limit message. Lower values show
                    // nothing.
                    if (ret >= 10) {
                        String message = getString(R.string.home_area_num_limited);
                        RobotToast.getInstance(mContext).show(message);
                    }
                    break;
                case R.id.home_area_edit_image:
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击划区清扫按钮"));
                    setEditAreaMode();
                    break;
                
               
                
                case R.id.home_spot_image:
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击指哪扫哪按钮"));
                    setSpotMode();
                    break;
               
                case R.id.home_wall_image:
                    // Does nothing until onPushContent holds a value. While the device is
                    // returning to charge, the user must confirm before the virtual wall screen
                    // opens.
                    if(TextUtils.isEmpty(onPushContent))
                        return;
                    if(isGoCharge){
                        showDialogBreak();
                    }else goVirtualWallSettings();
                    break;
                case R.id.home_charge_layout:
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击回充"));
                    errorConfig = 0;
                    llStatusClick.setVisibility(View.GONE);
                    mLlStatusCleaning.setVisibility(View.VISIBLE);
                    // Resets the cached "Type_edge" to 0 before the return-to-charge dialog. Spot
                    // and area modes reset it too.
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
                    showBackChargeDialog();
                    break;
               

                case R.id.home_map_location_image:
                    mRobotMapApi.reLocation();
                    showTimeOutLoadingDialog();
                    // Relocation sends device control 3 after the map is told to relocate.
                    RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, 3);
                    break;
                case R.id.home_add_layout:
                    clickAddAreaButton();
                    break;
               
                case R.id.title_back:
                    onBackPressed();
                    break;
              
                //health
                case R.id.home_error_next_image:
                        // Setting errorConfig to 1 hides the error panel until a clean or charge
                        // click resets it to 0.
                        errorConfig = 1;
                        mErrorLayout.setVisibility(View.GONE);
                    break;
            }
    }
    /**
     * mDustType 1 or 2 asks for confirmation and then sends setDust 0. Type 0 or 3 sends setDust
     * 1, but only when mChargeStatus is 1. Any other type is ignored.
     */
    private void setDust(){
        switch (mDustType) {
            case 1:
            case 2:
                new RobotDialogThree(this).builder().setTitle(getString(R.string.note))
                        .setMessage(getString(R.string.home_dust_cancel))
                        .setPositiveButton(getString(R.string.ok), v -> {
                            showTimeOutLoadingDialog();
                            RobotApplication.getMasterRequest().setDust(AppCache.did, 0);
                        })
                        .setNegativeButton(getString(R.string.cancel), null).show();
                break;
            case 0:
            case 3:
                if(mChargeStatus == 1) {
                    showTimeOutLoadingDialog();
                    RobotApplication.getMasterRequest().setDust(AppCache.did, 1);
                }else{
                    RobotToast.getInstance(mContext).show(getString(R.string.home_dust_base));
                }
                break;
        }
    }
    /**
     * Toggles isEditSpot before the busy check, so the flag flips even when the method returns
     * early to show the stop dialog.
     */
    private void setSpotMode(){
        isEditSpot = !isEditSpot;
        llStatusClick.setVisibility(View.GONE);
        mLlStatusCleaning.setVisibility(View.VISIBLE);
        // These statuses, or a return to charge in progress, need confirmation first. The
        // confirmed dialog stops the device and then starts spot cleaning.
        if(mCurrentWorkStatus == 7
                ||mCurrentWorkStatus == 30
                ||mCurrentWorkStatus == 1
                ||mCurrentWorkStatus == 45
                ||isGoCharge){
            showStopSpotClean();
            return;
        }


        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
        // Mode 3 means spot cleaning is already on: the press stops it, clears room selection and
        // re-enables the area-edit controls. Any other mode starts spot cleaning.
        if(mCurrentMode == 3){
            cancelGetMapTimer();
            stopClean(ActivityHomeThreeHVNew.this);
            if (mCurrentMode == 11){
                mCurrentWorkStatus = -1;
                mCurrentMode = 12;
                mSelectRoomSet.clear();
            }
            mRobotMapApi.setIsSelectRoom(false);
            mSpotImage.setImageResource(R.drawable.home_spot_new);
            mAreaEditLayout.setVisibility(View.VISIBLE);
            mIsAreaEdit = false;
            mAreaEditImage.setAlpha(1.0f);
        }else{
            clickSpotCleanButton();
        }
    }
    /**
     * Toggles isEditArea before the busy check, for the same reason as setSpotMode.
     */
    private void setEditAreaMode(){
        isEditArea = !isEditArea;
        llStatusClick.setVisibility(View.GONE);
        mLlStatusCleaning.setVisibility(View.VISIBLE);
        if(mCurrentWorkStatus == 7
                ||mCurrentWorkStatus == 30
                ||mCurrentWorkStatus == 1
                ||mCurrentWorkStatus == 45
                ||isGoCharge){
            showStopAreaClean();
            return;
        }
        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);

        // Mode 4 means area editing is already on: the press restores the spot controls, hides the
        // add button and stops the device. Any other mode starts area cleaning.
        if(mCurrentMode == 4){

            mSpotLayout.setVisibility(View.VISIBLE);
            mIsSpot = false;
            mAreaEditImage.setImageResource(R.drawable.home_edit_new);
            mAreaAddImage.setVisibility(View.GONE);
            cancelGetMapTimer();
            stopClean(ActivityHomeThreeHVNew.this);
            mRobotMapApi.setIsSelectRoom(false);
        }else{
            clickAreaCleanButton();
        }
    }


    private void showStopSpotClean() {
        new RobotDialogThree(this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.switching_fixed_point))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelGetMapTimer();
                        stopClean(ActivityHomeThreeHVNew.this);
                        mRobotMapApi.setIsSelectRoom(false);
                        // The new spot clean starts 2 seconds after stopClean, so the stop request
                        // goes out first. Cancelling the dialog changes nothing.
                        baseHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clickSpotCleanButton();
                            }
                        }, 2000);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void showStopAreaClean() {
        new RobotDialogThree(this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.switching_zone_cleaning))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        cancelGetMapTimer();
                        stopClean(ActivityHomeThreeHVNew.this);
                        mRobotMapApi.setIsSelectRoom(false);
                        // Same 2-second gap between the stop and the new area clean. The loading
                        // dialog is shown first so the delay is covered.
                        baseHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clickAreaCleanButton();
                            }
                        }, 2000);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void showDialogCutWork() {
        new RobotDialogThree(this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.msg_break_work))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Sends the mode saved in config_mop_index. Any value other than 0, 1 or 2
                        // sends nothing.
                        if (0 == config_mop_index) {
                            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击扫地模式按钮"));
                            showLoadingDialog();
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot","Sweep",1);
                            setCleanPreference(7, 0);
                        } else if (1 == config_mop_index) {
                            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击扫拖模式按钮"));
                            showLoadingDialog();
                            setCleanPreference(7, 1);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot","Sweep",2);

                        } else if (2 == config_mop_index) {
                            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击单拖模式按钮"));
                            showLoadingDialog();
                            setCleanPreference(7, 2);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot","Sweep",3);
                        }

                    }

                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void showDialogBreak(){
        RobotDialogThree robotDialogThree = new RobotDialogThree(this).builder();
        robotDialogThree.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.msg_break_work))
                .setPositiveButton(getString(R.string.ok), v -> {
                    // Works only when mAreaCleanFlag is 1; otherwise a no-map toast is shown. On
                    // confirm it calls clickBackChargeJava(false) and opens the restricted-area
                    // screen 2 seconds later.
                    if (1 != mAreaCleanFlag) {
                        RobotToast.getInstance(this.getApplicationContext())
                                .show(getString(R.string.home_no_map));
                        return;
                    }
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置区域编辑"));
                    clickBackChargeJava(false);
                    mHandler.postDelayed(() -> startActivity(new Intent(this.getApplicationContext(),
                            ActivityRestrictArea.class)), 2000);
                })
                .setNegativeButton(getString(R.string.cancel), v -> robotDialogThree.dismiss())
                .show();
    }

    /**
     * For statuses 35 and 14, spot mode (3) or area mode (4) is toggled off first. Toggling it off
     * can stop the device.
     */
    private void setCleanPreference(int type, int val) {
        LogUtils.i("Robot","setCleanPreference -> value : " + val + ", type : " + type);
        if(35 == mCurrentWorkStatus||14 == mCurrentWorkStatus){
            if(mCurrentMode==3){
                setSpotMode();
            }else if(mCurrentMode==4){
                setEditAreaMode();
            }
        }
        // Posted 500 ms later, so the preference is sent after any stop request above. Repeated
        // calls each post their own request.
        mHandler.postDelayed(() -> RobotApplication.getMasterRequest().setDevicePreference(AppCache.did, type, val), 500);
    }

    /**
     * A return to charge in progress counts as working even if the status code is not in this
     * list.
     */
    private boolean isWorking() {
        return mCurrentWorkStatus == 1
                || mCurrentWorkStatus == 4
                || mCurrentWorkStatus == 7
                || mCurrentWorkStatus == 9
                || mCurrentWorkStatus == 30
                || mCurrentWorkStatus == 31
                || mCurrentWorkStatus == 36
                || mCurrentWorkStatus == 37
                || mCurrentWorkStatus == 25
                || mCurrentWorkStatus == 27
                || mCurrentWorkStatus == 45
                || isGoCharge;
    }



   
}
