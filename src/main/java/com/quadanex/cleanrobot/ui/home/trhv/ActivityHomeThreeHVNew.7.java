package com.quadanex.cleanrobot.ui.home.trhv;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.main.adapter.CustomizeCleanAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceThreeSetting;
import com.quadanex.cleanrobot.ui.home.ActivityError;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 程序主界面
 */
public class ActivityHomeThreeHVNew extends BaseActivity implements NetChangeBroadcast.NetEvent, RobotMapApi.StatusListener, RobotMapApi.MapListener, GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.OnAiObjectListener, CustomizeCleanAdp.OnItemClickListener {

    /**
     * Static, so the value is shared by every instance of this screen. Value 1 makes
     * CHARGE_BTN_CHARGE_RESET show the disabled charge button.
     */
    public static int mChargeStatus = -1;

    //***********************************UI******************************************//
    private final static int PLAY_BTN_START = 0;  //播放按钮，开始
    private final static int PLAY_BTN_STOP = 1;   //播放按钮，停止
    private final static int PLAY_BTN_PAUSE = 2;  //播放按钮，暂停
    /**
     * The value is 4, not 3. It must only stay distinct from the other PLAY_BTN values that
     * setPlayButton switches on.
     */
    private final static int PLAY_BTN_CONTINUE = 4;  //播放按钮，继续
    private final static int CHARGE_BTN_CHARGE = 0;  //充电按钮，充电
    private final static int CHARGE_BTN_CANCEL_CHARGE = 1;  //充电按钮，取消充电
    private final static int CHARGE_BTN_CHARGE_CANT_USE = 2;  //充电按钮，充电不可用
    private final static int CHARGE_BTN_CHARGE_DIABLE = 3;  //充电按钮不可用
    private final static int CHARGE_BTN_CHARGE_RESET = 4;  //充电按钮恢复

    private ImageView mCleanImage;
    private LinearLayout mCleanLayout;
    private TextView mCleanText;
    private LinearLayout mEditLayout;
    private RelativeLayout mErrorLayout;
    private ImageView mErrorNextImage;
    private TextView mErrorSummeryText;
    private TextView mErrorTitleText;
    private TextView mHomeAresaStatusText;
    private TextView mHomeTimeStatusext;
    private ImageView mRechargeImage;
    private LinearLayout mRechargeLayout;
    private TextView mRechargeText;
    private LinearLayout mRightControlLayout;
    private ImageView mSettingImage;
    private TextView mStatusText;

    public int mFaultCode;  //故障码

    private boolean isShowErrorTip;
    private boolean isGoCharge; //是否是前往充电座命令
    private int mCurrentWorkStatus;
    private int mPlayTextStatus;
    private Timer mGetMapTimer;
    private TimerTask mTask;
    private boolean mSelfCheckMode;
    private boolean mReLocalitionMode;

    private int statusCharging;

    private final WeakHandler mHandler;


    /**
     * All UI updates are posted to the UI thread, so this may be called from a connection thread.
     * The area and time labels switch to their "last" texts first, and the branches below may
     * switch them back.
     */
    private void handleWarn(int type, int code) {
        runOnUiThread(() -> {

            mHomeAresaStatusText.setText(getResources().getString(R.string.home_clean_area_three_last));
            mHomeTimeStatusext.setText(getResources().getString(R.string.home_clean_time_three_last));

            LogUtils.i("ActHomeThreeHVNew", "handleWarn -> type : " + type + ", faultCode : " + code + ",mCurrentWorkStatus-->" + mCurrentWorkStatus);
            // isShowErrorTip is true only for 10 s after fault 560 or 565. During that time the
            // error banner survives later messages that would otherwise hide it.
            if (!isShowErrorTip) {
                mErrorLayout.setVisibility(View.GONE);
            }

            // While the edit layout is shown, only type 9 messages get through, so a fault or
            // status report cannot overwrite the area or wall edit tip.
            if (mEditLayout.getVisibility() == View.VISIBLE && type != 9) {
                return;
            }

            if (type == 9 && code == 0) {
                // The working text is restored only if the status still shows one of the two edit
                // tips set by showExtraTip; any other text is kept. Changing those strings there
                // breaks this match.
                if (TextUtils.equals(mStatusText.getText(), getString(R.string.home_area_edit_tip))
                        || TextUtils.equals(mStatusText.getText(), getString(R.string.home_wall_edit_tip))) {
                    mStatusText.setText(getString(R.string.home_status_working));
                    mHomeAresaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
                    mHomeTimeStatusext.setText(getResources().getString(R.string.home_clean_time_three));
                }
                return;
            }

            // Type 0 with code 0 means no fault. The status text is rebuilt from the last work
            // status, and any self-check or relocation mode is ended.
            if ((type == 0) && (code == 0)) {
                switch (mCurrentWorkStatus) {
                    case 0:
                        mStatusText.setText(getString(R.string.Standby));
                        break;
                    case 1:
                    case 30:
                    case 36:
                        mStatusText.setText(getString(R.string.home_status_working));
                        mHomeAresaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
                        mHomeTimeStatusext.setText(getResources().getString(R.string.home_clean_time_three));
                        break;
                    case 7:
                    case 25:
                    case 45:
                        mStatusText.setText(getString(R.string.home_status_working));
                        break;
                    case 4:
                    case 31:
                        mStatusText.setText(getString(R.string.home_status_pause));
                        break;
                    // Any unlisted work status, including the -1 set by some faults, is shown as
                    // paused with a continue label.
                    default:
                        mStatusText.setText(getString(R.string.home_status_pause));
                        mCleanText.setText(getString(R.string.home_status_continue));
                        break;
                }

                //投射墙面显示
                setWallWidget();

            } else if (type == 0 || type == 1) {
                //故障
                showExceptionTip(code);
            } else if (type == 2) {
                //警告，比如粉尘盒满
                showWarningTip(code);
            } else if (type == 3) {
                //显示机器人状态
                mRechargeLayout.setClickable(true);
                showStatusTip(code);
            } else if (type == 9) {
                //编辑状态
                showExtraTip(code);
            }
        });
    }

    /**
     * 退出自检/重定位模式并刷新工作模式
     */
    private void setWallWidget() {
        // Each flag set triggers its own refreshWorkMode, so refreshWorkMode runs twice when both
        // modes were on.
        if (mSelfCheckMode) {
            mSelfCheckMode = false;
            refreshWorkMode(mCurrentWorkStatus);
        }

        if (mReLocalitionMode) {
            mReLocalitionMode = false;
            refreshWorkMode(mCurrentWorkStatus);
        }
    }

    private int errorConfig;

    /**
     * 异常
     *
     * @param code 异常码
     */
    private void showExceptionTip(int code) {
        // Recorded before any check, so startErrorActivity always passes the last code seen, shown
        // or not.
        mFaultCode = code;
        // Clickable is reset here because codes below may have turned it off for an earlier fault.
        mErrorLayout.setClickable(true);
        String title = "";
        String subTitle = "";
        switch (code) {
            case 100:
                title = getString(R.string.fault_title_100);
                subTitle = getString(R.string.fault_summery_100);
                break;
            case 500:
                title = getString(R.string.fault_title_500);
                subTitle = getString(R.string.fault_summery_500);
                break;
            case 501:
                title = getString(R.string.fault_title_501);
                subTitle = getString(R.string.fault_summery_501);
                break;
            case 502:
                title = getString(R.string.fault_title_502_518);
                subTitle = getString(R.string.fault_summery_502_518);
                break;
            case 518:
                title = getString(R.string.fault_title_502_518);
                subTitle = getString(R.string.fault_summery_502_518);
                setButtonEnable();
                setPlayButton(PLAY_BTN_START);
                setChargeButton(CHARGE_BTN_CHARGE_DIABLE);
                break;
            case 503:
                title = getString(R.string.fault_title_503);
                subTitle = getString(R.string.fault_summery_503);
                break;
            case 504:
                title = getString(R.string.fault_title_504);
                subTitle = getString(R.string.fault_summery_504);
                break;
            case 505:
                title = getString(R.string.fault_title_505);
                subTitle = getString(R.string.fault_summery_505);
                break;
            case 506:
                title = getString(R.string.fault_title_506);
                subTitle = getString(R.string.fault_summery_506);
                break;
            case 507:
                title = getString(R.string.fault_title_507);
                subTitle = "";
                // These codes have no detail page: the banner is not clickable and its arrow is
                // hidden.
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            case 508:
                title = getString(R.string.fault_title_508);
                subTitle = getString(R.string.fault_summery_508);
                break;
            case 509:
                title = getString(R.string.fault_title_509);
                subTitle = getString(R.string.fault_summery_509);
                break;
            case 510:
                title = getString(R.string.fault_title_510);
                subTitle = getString(R.string.fault_summery_510);
                break;
            case 511:
            case 512:
                title = getString(R.string.fault_title_511_512);
                subTitle = getString(R.string.fault_summery_511_512);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            case 513:
            case 514:
                title = getString(R.string.fault_title_513_514);
                subTitle = getString(R.string.fault_summery_513_514);
                break;
            case 515:
                title = getString(R.string.fault_title_515);
                subTitle = getString(R.string.fault_summery_515);
                break;
            case 516:
                // Only the subtitle is set, so the title stays empty and the empty check below
                // returns. Code 516 updates mFaultCode and clickability but shows nothing.
                subTitle = "";
                break;
            case 517:
                title = getString(R.string.fault_title_517);
                subTitle = getString(R.string.fault_summery_517);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;

            case 521:
            case 530:
                title = getString(R.string.fault_title_521);
                subTitle = getString(R.string.fault_summery_521);
                // Setting -1 makes a later type 0, code 0 message fall into the default branch of
                // handleWarn, which shows pause and the continue label.
                mCurrentWorkStatus = -1;
                break;
            case 523:
                title = getString(R.string.fault_title_523);
                subTitle = getString(R.string.fault_summery_523);
                mCurrentWorkStatus = -1;
                break;
            case 519:
                title = getString(R.string.fault_title_519);
                subTitle = getString(R.string.fault_summery_519);
                break;
            case 520:
                title = getString(R.string.fault_title_520);
                subTitle = getString(R.string.fault_summery_520);
                break;
            case 522:
                title = getString(R.string.fault_title_522);
                subTitle = getString(R.string.fault_summery_522);
                mCurrentWorkStatus = -1;
                break;
            case 2003:
                title = getString(R.string.fault_title_2003);
                subTitle = "";
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;

            case 581:
                title = getString(R.string.fault_title_581);
                subTitle = getString(R.string.fault_summery_581);
                break;
            case 582:
                title = getString(R.string.fault_title_582);
                subTitle = getString(R.string.fault_summery_582);
                break;
            case 583:
                title = getString(R.string.fault_title_583);
                subTitle = getString(R.string.fault_summery_583);
                break;
            case 584:
                title = getString(R.string.fault_title_584);
                subTitle = getString(R.string.fault_summery_584);
                break;
            case 585:
                title = getString(R.string.fault_title_585);
                subTitle = getString(R.string.fault_summery_585);
                break;
            case 586:
                title = getString(R.string.fault_title_586);
                subTitle = getString(R.string.fault_summery_586);
                break;
            case 587:
                title = getString(R.string.fault_title_587);
                subTitle = getString(R.string.fault_summery_587);
                break;
            case 590:
                title = getString(R.string.fault_title_590);
                break;
            case 591:
                title = getString(R.string.fault_title_591);
                break;
            case 592:
                title = getString(R.string.fault_title_592);
                break;
            case 593:
                title = getString(R.string.fault_title_593);
                break;
            case 594:
                title = getString(R.string.fault_title_594);
                break;

            case 525:
                title = getString(R.string.fault_title_525);
                break;
            case 526:
                title = getString(R.string.fault_title_526);
                break;
            case 560:
                title = getString(R.string.fault_title_560);
                subTitle = getString(R.string.fault_summery_560);
                isShowErrorTip = true;
                // Each 560 or 565 posts its own 10 s reset. An earlier pending reset can therefore
                // clear the flag before the newest 10 s have passed.
                mHandler.postDelayed(() -> isShowErrorTip = false, 10 * 1000);
                break;
            case 565:
                title = getString(R.string.fault_title_565);
                subTitle = getString(R.string.fault_summery_565);
                isShowErrorTip = true;
                mHandler.postDelayed(() -> isShowErrorTip = false, 10 * 1000);
                break;

            default:
                // Unlisted codes leave the banner untouched, but mFaultCode has already been
                // overwritten, so the error page gets this code.
                return;
        }
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(subTitle)) {
            return;
        }
        // Only errorConfig 0 makes the banner visible. With any other value the texts below are
        // still updated.
        if (errorConfig == 0) {
            mErrorLayout.setVisibility(View.VISIBLE);
        }
        // Title-only codes such as 525, 526 and 590 to 594 leave the subtitle empty, which hides
        // its row instead of showing a blank line.
        if (TextUtils.isEmpty(subTitle)) {
            mErrorSummeryText.setVisibility(View.GONE);
        } else {
            mErrorSummeryText.setVisibility(View.VISIBLE);
        }

        mStatusText.setText(getResources().getString(R.string.Standby));
        mErrorTitleText.setText(title);
        mErrorSummeryText.setText(subTitle);
    }

    /**
     * Passes the last code from showExceptionTip under the key "faultCode".
     */
    private void startErrorActivity() {
        Intent intent = new Intent(mContext, ActivityError.class);
        intent.putExtra("faultCode", mFaultCode);
        startActivity(intent);
    }

    /**
     * 警告信息
     *
     * @param code 警告码
     */
    private void showWarningTip(int code) {
        // Code 2003 also arrives as a fault code through showExceptionTip, which shows different
        // text. Other warning codes are ignored.
        switch (code) {
            case 2000:
                mStatusText.setText(getString(R.string.fault_handppen_dust_box_full));
                break;
            case 2003:
                mStatusText.setText(getString(R.string.fault_low_power_plan_dis));
                break;
        }
    }

    /**
     * 显示状态
     *
     * @param code 状态码
     */
    private void showStatusTip(int code) {
        switch (code) {
            case 2100:
                mStatusText.setText(getString(R.string.fault_broken_go_home));
                setChargeButton(CHARGE_BTN_CANCEL_CHARGE);
                setButtonDisable();
                setPlayButton(PLAY_BTN_START);
                break;
            case 2101:
                mStatusText.setText(getString(R.string.home_status_charging));
                setButtonEnable();
                setPlayButton(PLAY_BTN_CONTINUE);
                setChargeButton(CHARGE_BTN_CHARGE_DIABLE);
                break;

            case 2102:
                mStatusText.setText(getString(R.string.home_status_recharging));
                break;
            case 2103:
                mStatusText.setText(getResources().getString(R.string.home_status_charging));
                mRechargeLayout.setClickable(false);
                mRechargeText.setText(getString(R.string.home_status_recharge));
                // statusCharging is set to 1 before clickRoomSelectButton runs, so only the first
                // 2103 seen while it is 0 makes that call.
                if (statusCharging == 0) {
                    statusCharging = 1;
                    clickRoomSelectButton();
                }
                break;
            case 2104:
                mStatusText.setText(getResources().getString(R.string.home_status_recharging));
                mHomeAresaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
                mHomeTimeStatusext.setText(getResources().getString(R.string.home_clean_time_three));
                break;
            case 2105:
                mStatusText.setText(getResources().getString(R.string.fault_robot_chaging_finish));
                setChargeButton(CHARGE_BTN_CHARGE);
                break;

            case 2106:
                mStatusText.setText(getString(R.string.fault_broken_charging_wait));
                break;
            case 2107:
                setWallWidget();
                mStatusText.setText(getString(R.string.fault_global_appoint_clean));
                break;
            case 2108:
                // The flag must be set before refreshWorkMode so the refresh sees relocation mode.
                // setWallWidget clears it on 2107 or on a type 0, code 0 message.
                mReLocalitionMode = true;
                refreshWorkMode(mCurrentWorkStatus);
                mStatusText.setText(getString(R.string.fault_robot_relocalition_ing));
                break;
            case 2109:
                mStatusText.setText(getString(R.string.fault_robot_repeat_cleaning));
                break;
            case 2110:
                // As with 2108, the flag is set before the refresh, and setWallWidget clears it.
                mSelfCheckMode = true;
                refreshWorkMode(mCurrentWorkStatus);
                mStatusText.setText(getString(R.string.title_robot_self_checking));
                mHomeAresaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
                mHomeTimeStatusext.setText(getResources().getString(R.string.home_clean_time_three));
                break;
            case 2111:
                mStatusText.setText(getString(R.string.home_status_create_map));
                //地图ID
                mOrderExtInfo.setMapid(AppCache.mCurrentMapId);
                break;
            case 2112:
                mStatusText.setText(getString(R.string.home_mode_create_map));
                mHomeAresaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
                mHomeTimeStatusext.setText(getResources().getString(R.string.home_clean_time_three));
                break;
        }
    }


    /**
     * 编辑状态下额外的状态提示
     *
     * @param code 提示码
     */
    private void showExtraTip(int code) {
        // Codes 2 and 3 set the exact texts that handleWarn compares against when edit mode ends.
        switch (code) {
            case 2:
                mStatusText.setText(getString(R.string.home_area_edit_tip));
                break;
            case 3:
                mStatusText.setText(getString(R.string.home_wall_edit_tip));
                break;
            case 1:
                mStatusText.setText(getString(R.string.home_status_connecting));
                break;
        }
    }


    /**
     * 定时获取地图数据
     *
     * @param mapType 地图类型
     */
    public void getGlobalMapData(int mapType) {

        // Cancelling first means at most one timer polls at a time. Because the cancel clears both
        // fields, the null checks below always pass.
        cancelGetMapTimer();

        if (mGetMapTimer == null) {
            mGetMapTimer = new Timer();
        }
        if (mTask == null) {
            mTask = new TimerTask() {
                @Override
                public void run() {
                    LogUtils.i("ActHomeThreeHVNew", "getGlobalMapData -> mapType : " + mapType);
                    getGlobalMapDataJava(mapType);
                }
            };
            // Runs right away and then every 5000 ms on the Timer's own thread, not the UI thread.
            // mapType is fixed for the life of this timer.
            mGetMapTimer.schedule(mTask, 0, 5 * 1000);
        }
    }

    /**
     * 停止地图获取定时器
     */
    public void cancelGetMapTimer() {
        // Timer.cancel stops future runs but lets a run already in progress finish. This method
        // can be called repeatedly.
        if (mGetMapTimer != null) {
            mGetMapTimer.cancel();
            mGetMapTimer = null;
        }
        if (mTask != null) {
            mTask = null;
        }
    }

    /**
     * 初始化回充状态
     */
    private void initGoChargeStatus(boolean isGoCharge) {
        // Going to the charger locks only the clean button. Leaving that state re-enables both
        // clean and setting.
        this.isGoCharge = isGoCharge;
        if (isGoCharge) {
            mCleanLayout.setClickable(false);
        } else {
            mSettingImage.setAlpha(1f);
            mSettingImage.setClickable(true);
            mCleanLayout.setClickable(true);
        }
    }

    /**
     * 设置充电开始按钮都可用
     */
    private void setButtonEnable() {
        mRechargeLayout.setClickable(true);
        mCleanLayout.setClickable(true);
        mRightControlLayout.setVisibility(View.VISIBLE);
        mRechargeText.setAlpha(1f);
        mCleanText.setAlpha(1f);
        mRechargeImage.setAlpha(1f);
        mCleanImage.setAlpha(1f);
    }

    private void setButtonDisable() {
        mRechargeLayout.setClickable(false);
    }

    /**
     * 设置播放键状态
     *
     * @param mode 播放键状态
     */
    private void setPlayButton(int mode) {
        // The mode is recorded even for values that match no case, which leave the button
        // unchanged.
        mPlayTextStatus = mode;
        switch (mode) {
            case PLAY_BTN_START:
                mCleanImage.setImageResource(R.drawable.home_start_three);
                mCleanText.setText(getString(R.string.home_status_start));
                break;
            case PLAY_BTN_STOP:
                mCleanImage.setImageResource(R.drawable.home_start_three);
                mCleanText.setText(getString(R.string.home_status_stop));
                break;
            case PLAY_BTN_PAUSE:
                mCleanImage.setImageResource(R.drawable.home_start_three);
                mCleanText.setText(getString(R.string.home_status_pause));
                break;

            // Continue changes only the label and keeps whatever image is shown.
            case PLAY_BTN_CONTINUE:
                mCleanText.setText(getString(R.string.home_status_continue));
                break;
        }
    }

    /**
     * 设置充电按钮状态
     *
     * @param disable 为true时充电按钮不可点击
     */
    private void setChargeButton(boolean disable) {
        // A boolean argument selects this overload. The int constants select the one below, which
        // also changes the icon and text.
        if (disable) {
            mRechargeLayout.setClickable(false);
        } else {
            mRechargeLayout.setClickable(true);
        }
    }


    /**
     * 设置回充按钮状态
     *
     * @param mode 回充按钮状态
     */
    private void setChargeButton(int mode) {
        switch (mode) {
            // Unlike CHARGE_BTN_CHARGE, this does not reset alpha, so a faded button stays faded.
            case CHARGE_BTN_CHARGE_DIABLE:
                mRechargeImage.setImageResource(R.drawable.home_charge_three);
                mRechargeText.setText(getString(R.string.home_status_recharge));
                mRechargeLayout.setClickable(false);
                break;
            case CHARGE_BTN_CHARGE:
                mRechargeImage.setImageResource(R.drawable.home_charge_three);
                mRechargeText.setText(getString(R.string.btn_charge_work));
                mRechargeLayout.setClickable(true);
                mRechargeImage.setAlpha(1f);
                mRechargeText.setAlpha(1f);
                break;
            case CHARGE_BTN_CHARGE_RESET:
                // Example: mChargeStatus 1 gives the disabled recharge label, and any other value
                // gives the usable charge button.
                if (mChargeStatus == 1) {
                    setChargeButton(CHARGE_BTN_CHARGE_DIABLE);
                } else {
                    setChargeButton(CHARGE_BTN_CHARGE);
                }
                break;
            case CHARGE_BTN_CANCEL_CHARGE:
            // "Can't use" looks and behaves the same as cancel charge: clickable, with the cancel
            // text.
            case CHARGE_BTN_CHARGE_CANT_USE:
                mRechargeImage.setImageResource(R.drawable.home_charge_three);
                mRechargeText.setText(getString(R.string.home_status_cancel_charge));
                mRechargeLayout.setClickable(true);
                mRechargeImage.setAlpha(1f);
                mRechargeText.setAlpha(1f);
                break;
            default:
                break;
        }
    }

    /**
     * Statuses 0, 1, 2 and 5 make the charge button clickable, and 3 and 4 block it. Any other
     * value leaves it as it was.
     */
    private void setStatusView(int statusChange) {
        switch (statusChange) {
            case 0:
            case 1:
            case 2:
            case 5:
                setChargeButton(false);
                break;
            case 3:
            case 4:
                setChargeButton(true);
                break;
        }
    }


    /**
     * 显示固件升级提示
     */
    private void showDeviceUpgradeDialog() {
        // Confirming opens device settings with "update" set to true.
        new RobotDialog(this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_firmware_upgrade_notice))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ActivityHomeThreeHVNew.this, ActivityDeviceThreeSetting.class);
                        intent.putExtra("update", true);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null).show();
    }


}
