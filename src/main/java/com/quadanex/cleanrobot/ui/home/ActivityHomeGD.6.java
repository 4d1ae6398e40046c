package com.quadanex.cleanrobot.ui.home;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.cleanrobot.utils.WorkMode;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityHomeGD extends HomeBaseActivity implements NetChangeBroadcast.NetEvent, GlobalView.RoomListener, OnConnectedListener {

    private TimerTask mTask;
    private Timer mGetMapTimer;
    private Timer mGetFirstMapTimer;
    private TimerTask mFirstTask;
    /**
     * Reset to 0 when the periodic map timer is cancelled.
     */
    private int mTimeCount =0;

    private RelativeLayout mHomeWarnLayout;
    private Button mHomeWarnButton;
    private ImageView mHomeWarnImage;
    private LottieAnimationView mIoConnect;
    private RelativeLayout mErrorLayout;
    private ImageView mErrorNextImage;
    private TextView mErrorTitleText;
    private TextView mErrorSummeryText;
    private LinearLayout mEditLayout;
    private TextView mTvStatusTip;

    /**
     * Set by status 2105, cleared by 2103.
     */
    private boolean mIsChargeFinished ;
    private boolean mSelfCheckMode;
    private boolean mReLocalitionMode;
    private boolean mTwiceCleanMode;
    /**
     * Last code shown by an exception tip. 0 means none, which lets refreshBroken show charge
     * status.
     */
    private int mFaultCode;
    /**
     * Read by refreshBroken, where 1 selects status 2101 and 0 selects 2100.
     */
    private int mChargeStatus;
    private WeakHandler mHandler;

    /**
     * 刷新故障
     */
    private void refreshBroken() {
        // Charge status only replaces the bar while no fault is recorded. Once a fault tip has set
        // mFaultCode, this does nothing until it is 0 again. Status 1 shows 2101, 0 shows 2100,
        // and any other value changes nothing.
        if (mFaultCode == 0) {
            if (mChargeStatus == 1) {
                handleWarn(3, 2101);
            }
            if (mChargeStatus == 0) {
                handleWarn(3, 2100);
            }
        }
    }

    /**
     * 显示和处理机器警告
     */
    private void handleWarn(int type, int code) {
        LogUtils.i("Robot/ActivityHomeGD", "handleWarn -> type : " + type + ",   : " + code);
        // Every call starts by hiding the detailed error card; in this class only
        // showExceptionTip2 shows it again.
        mErrorLayout.setVisibility(View.GONE);
        // While the edit layout is shown, only type 9 tips get through. A fault or status arriving
        // then is dropped, not queued.
        if (mEditLayout.getVisibility() == View.VISIBLE && type != 9) {
            // 编辑界面屏蔽机器警报
            return;
        }
        // Type 9 with code 0 ends an edit tip. It clears the bar only while the bar still shows
        // one of the two edit texts, so a fault or status shown since then stays.
        if (type == 9 && code == 0) {
            if (TextUtils.equals(mTvStatusTip.getText(), getString(R.string.home_area_edit_tip))
                    || TextUtils.equals(mTvStatusTip.getText(), getString(R.string.home_wall_edit_tip))) {
                mTvStatusTip.setText("");
                mHomeWarnLayout.setVisibility(View.GONE);
            }
            return;
        }
        // Code 0 means standby. It clears the twice-clean, self-check and relocalization flags and
        // hides the bar.
        if (code == 0) {
            mTwiceCleanMode = false;
            setWallWidget();
            mTvStatusTip.setText("");
            mHomeWarnLayout.setVisibility(View.GONE);
            // 正常待命模式
            return;
        }
        // 充电中和充电完成总是按工作状态显示
        if (code == 2103 || code == 2105) {
            showStatusTip(code);
            return;
        }
        switch (type) {
            case 1:
                showExceptionTip(code);
                break;
            case 2:
                showWarningTip(code);
                break;
            case 3:
                showStatusTip(code);
                break;
            case 9:
                showExtraTip(code);
                break;
            // Type 0 carries no category, so the code range picks the handler. The ranges are
            // inclusive and disjoint: 512 goes to showExceptionTip, 2050 to showWarningTip, and
            // anything unmatched, such as 1, to showExtraTip.
            case 0:
                mHomeWarnButton.setVisibility(View.GONE);
                // The handlers called below set their own background, so this warn color stays
                // only for the 100 to 200 branch.
                mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
                mHomeWarnLayout.setVisibility(View.VISIBLE);
                mHomeWarnImage.setVisibility(View.VISIBLE);
                mIoConnect.setVisibility(View.GONE);
                if (code >= 100 && code <= 200) {
                    // Codes 100 to 200 get one generic text with the number appended, so code 150
                    // ends in " faultCode = 150".
                    mTvStatusTip.setText(getResources().getText(R.string.fault_give_back).toString() + " faultCode = " + code);
                } else if (code >= 500 && code <= 600) {
                    showExceptionTip(code);
                } else if (code >= 2100 && code <= 2200) {
                    showStatusTip(code);
                } else if (code >= 2000 && code <= 2099) {//警告
                    showWarningTip(code);
                } else {
                    showExtraTip(code);
                }
                break;
            default:
                break;
        }
    }

    private void setWallWidget() {
        // Each flag is cleared before refreshWorkMode, so that call already sees the mode as
        // ended. With both flags set it runs twice.
        if (mSelfCheckMode) {
            mSelfCheckMode = false;
            refreshWorkMode();
        }
        if (mReLocalitionMode) {
            mReLocalitionMode = false;
            refreshWorkMode();
        }
    }

    /**
     * 显示异常事件界面
     *
     */
    private void showExceptionTip(int code) {
        // Stored first so startErrorActivity opens the fault shown last.
        mFaultCode = code;
        mHomeWarnButton.setVisibility(View.GONE);
        mHomeWarnLayout.setVisibility(View.VISIBLE);
        mHomeWarnImage.setVisibility(View.VISIBLE);
        // The default look is the tip color, and the cases that set the warn color override it.
        // Codes with no case keep the previous text.
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));
        mHomeWarnImage.setImageResource(R.drawable.icon_warn);
        switch (code) {
            case 2003:
                mTvStatusTip.setText(getResources().getText(R.string.fault_low_power_plan_dis).toString());
                break;
            case 500:
                mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
                mHomeWarnImage.setImageResource(R.drawable.icon_warn);
                mTvStatusTip.setText(getResources().getText(R.string.fault_lidar_time_out).toString());
                break;
            case 501:
                mTvStatusTip.setText(getResources().getText(R.string.fault_wheel_up).toString());
                break;
            case 502:
                mTvStatusTip.setText(getResources().getText(R.string.fault_low_start_battery).toString());
                break;
            case 503:
                mTvStatusTip.setText(getResources().getText(R.string.fault_not_water_tank_and_mop).toString());
                break;
            case 504:
                mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
                mHomeWarnImage.setImageResource(R.drawable.icon_warn);
                mTvStatusTip.setText(getResources().getText(R.string.fault_geomagetism_struct).toString());
                break;
            case 505:
                mTvStatusTip.setText(getResources().getText(R.string.fault_start_dock_failed).toString());
                break;
            case 506:
                mTvStatusTip.setText(getResources().getText(R.string.fault_followe_ir_exception).toString());
                break;
            case 507:
                mTvStatusTip.setText(getResources().getText(R.string.fault_relocalization_failed).toString());
                break;
            case 508:
                mTvStatusTip.setText(getResources().getText(R.string.fault_slope_start_failed).toString());
                break;
            case 509:
                mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
                mHomeWarnImage.setImageResource(R.drawable.icon_warn);
                mTvStatusTip.setText(getResources().getText(R.string.fault_cliff_ir_struct).toString());
                break;
            case 510:
                mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
                mHomeWarnImage.setImageResource(R.drawable.icon_warn);
                mTvStatusTip.setText(getResources().getText(R.string.fault_bumper_struct).toString());
                break;
            case 511:
                mTvStatusTip.setText(getResources().getText(R.string.fault_go_dock_failed).toString());
                break;
            case 512:
                mTvStatusTip.setText(getResources().getText(R.string.fault_put_machine_dock).toString());
                break;
            case 513:
                mTvStatusTip.setText(getResources().getText(R.string.fault_escape_failed).toString());
                break;
            case 514:
                mTvStatusTip.setText(getResources().getText(R.string.fault_escape_failed).toString());
                break;
            case 515:
                mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
                mHomeWarnImage.setImageResource(R.drawable.icon_warn);
                mTvStatusTip.setText(getResources().getText(R.string.fault_dock_clip_exception).toString());
                break;
            case 516:
                mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
                mHomeWarnImage.setImageResource(R.drawable.icon_warn);
                mTvStatusTip.setText(getResources().getText(R.string.fault_battery_tempature).toString());
                break;
            case 517:
                mTvStatusTip.setText(getResources().getText(R.string.fault_system_upgrade).toString());
                break;
            case 518:
                mTvStatusTip.setText(getResources().getText(R.string.fault_wait_charge_finish).toString());
                break;
            case 519:
                mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
                mHomeWarnImage.setImageResource(R.drawable.icon_warn);
                mTvStatusTip.setText(getResources().getText(R.string.fault_roll_brush_stall).toString());
                break;
            case 520:
                mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
                mHomeWarnImage.setImageResource(R.drawable.icon_warn);
                mTvStatusTip.setText(getResources().getText(R.string.fault_side_brush_stall).toString());
                break;
            case 521:
                mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
                mHomeWarnImage.setImageResource(R.drawable.icon_warn);
                mTvStatusTip.setText(getString(R.string.fault_water_box_not_exist));
                break;
            case 522:
                mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
                mHomeWarnImage.setImageResource(R.drawable.icon_warn);
                mTvStatusTip.setText(getString(R.string.fault_mopping_not_exist));
                break;
            case 523:
                mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
                mHomeWarnImage.setImageResource(R.drawable.icon_warn);
                mTvStatusTip.setText(getString(R.string.fault_handppen_dust_box_full));
                break;
            default:
                break;
        }
    }

    /**
     * 显示异常事件界面
     *
     */
    private void showExceptionTip2(int code) {
        // Stored even when the code turns out to have no card, so mFaultCode can change with
        // nothing shown.
        mFaultCode = code;
        String title = "";
        String summery = "";
        // The card is clickable with an arrow by default. Cases 2003, 507, 511, 512 and 517 turn
        // both off below.
        mErrorLayout.setClickable(true);
        mErrorNextImage.setImageResource(R.drawable.right_arrow);
        mErrorNextImage.setVisibility(View.VISIBLE);
        switch (code) {
            case 100:
                title = getString(R.string.fault_title_100);
                summery = getString(R.string.fault_summery_100);
                break;
            case 2003:
                title = getString(R.string.fault_title_2003);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            case 500:
                title = getString(R.string.fault_title_500);
                summery = getString(R.string.fault_summery_500);
                break;
            case 501:
                title = getString(R.string.fault_title_501);
                summery = getString(R.string.fault_summery_501);
                break;
            case 502:
                title = getString(R.string.fault_title_502_518);
                summery = getString(R.string.fault_summery_502_518);
                break;
            case 503:
                title = getString(R.string.fault_title_503);
                summery = getString(R.string.fault_summery_503);
                break;
            case 504:
                title = getString(R.string.fault_title_504);
                summery = getString(R.string.fault_summery_504);
                break;
            case 505:
                title = getString(R.string.fault_title_505);
                summery = getString(R.string.fault_summery_505);
                break;
            case 506:
                title = getString(R.string.fault_title_506);
                summery = getString(R.string.fault_summery_506);
                break;
            case 507:
                title = getString(R.string.fault_title_507);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            case 508:
                title = getString(R.string.fault_title_508);
                summery = getString(R.string.fault_summery_508);
                break;
            case 509:
                title = getString(R.string.fault_title_509);
                summery = getString(R.string.fault_summery_509);
                break;
            case 510:
                title = getString(R.string.fault_title_510);
                summery = getString(R.string.fault_summery_510);
                break;
            case 511:
            case 512:
                title = getString(R.string.fault_title_511_512);
                summery = getString(R.string.fault_summery_511_512);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            case 513:
            case 514:
                title = getString(R.string.fault_title_513_514);
                summery = getString(R.string.fault_summery_513_514);
                break;
            case 515:
                title = getString(R.string.fault_title_515);
                summery = getString(R.string.fault_summery_515);
                break;
            case 517:
                title = getString(R.string.fault_title_517);
                summery = getString(R.string.fault_summery_517);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            case 518:
                title = getString(R.string.fault_title_502_518);
                summery = getString(R.string.fault_summery_502_518);
                // These are the same button calls that status 2101 makes in showStatusTip.
                setButtonEnable();
                setPlayButton(0);
                setChargeButton(3);
                break;
            // 516 leaves title and summary empty, so the check after the switch returns without
            // showing the card.
            case 516:
                break;
            case 519:
                title = getString(R.string.fault_title_519);
                summery = getString(R.string.fault_summery_519);
                break;
            case 520:
                title = getString(R.string.fault_title_520);
                summery = getString(R.string.fault_summery_520);
                break;
            case 521:
                // These three faults also force the shared robot status to IDLE before the card is
                // shown.
                RobotStatus.getInstance().workMode = WorkMode.IDLE;
                title = getString(R.string.fault_title_521);
                summery = getString(R.string.fault_summery_521);
                break;
            case 522:
                RobotStatus.getInstance().workMode = WorkMode.IDLE;
                title = getString(R.string.fault_title_522);
                summery = getString(R.string.fault_summery_522);
                break;
            case 523:
                RobotStatus.getInstance().workMode = WorkMode.IDLE;
                title = getString(R.string.fault_title_523);
                summery = getString(R.string.fault_summery_523);
                break;
            case 525:
                title = getString(R.string.fault_title_525);
                break;
            case 526:
                title = getString(R.string.fault_title_526);
                break;
            default:
                // Unknown codes return before any view changes visibility, but after mFaultCode
                // and clickability are already set.
                return;
        }
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(summery)) {
            return;
        }
        mErrorLayout.setVisibility(View.VISIBLE);
        mHomeWarnLayout.setVisibility(View.GONE);
        // Title-only codes such as 525 and 526 hide the summary line.
        if (TextUtils.isEmpty(summery)) {
            mErrorSummeryText.setVisibility(View.GONE);
        } else {
            mErrorSummeryText.setVisibility(View.VISIBLE);
        }
        mErrorTitleText.setText(title);
        mErrorSummeryText.setText(summery);
    }

    /**
     * 跳转至异常详细说明 Activity
     */
    private void startErrorActivity() {
        Intent in = new Intent(mContext, ActivityError.class);
        // The receiver reads the code under "faultCode". It is the last value stored, or 0 if no
        // fault tip has run.
        in.putExtra("faultCode", mFaultCode);
        startActivity(in);
    }

    /**
     * 显示警告信息的提示条
     *
     * @param code 警告信息提示码
     */
    private void showWarningTip(int code) {
        mHomeWarnLayout.setVisibility(View.VISIBLE);
        mHomeWarnImage.setVisibility(View.VISIBLE);
        mHomeWarnButton.setVisibility(View.GONE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
        mHomeWarnImage.setImageResource(R.drawable.icon_warn);
        // Codes other than 2000 and 2003 keep whatever text the bar showed before, only with warn
        // colors.
        switch (code) {
            case 2000:
                mTvStatusTip.setText(getString(R.string.fault_handppen_dust_box_full));
                break;
            case 2003:
                mTvStatusTip.setText(getString(R.string.fault_low_power_plan_dis));
                break;
            default:
                break;
        }
    }

    /**
     * 显示机器工作状态的提示条
     *
     * @param code 工作状态码
     */
    private void showStatusTip(int code) {
        mHomeWarnLayout.setVisibility(View.VISIBLE);
        mHomeWarnImage.setVisibility(View.VISIBLE);
        mHomeWarnButton.setVisibility(View.GONE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));
        mHomeWarnImage.setImageResource(R.drawable.icon_success);
        // A status tip always stops the connecting animation started by showExtraTip code 1.
        mIoConnect.setVisibility(View.GONE);
        mIoConnect.cancelAnimation();
        switch (code) {
            case 2100:
                mTvStatusTip.setText(getString(R.string.fault_broken_go_home));
                // Only 2100 shows the end-task button; the other codes leave it hidden by the line
                // above.
                mHomeWarnButton.setVisibility(View.VISIBLE);
                mHomeWarnButton.setText(getString(R.string.home_warn_end_task));
                mHomeWarnButton.requestFocus();
                setChargeButton(0);
                setButtonDisable();
                setPlayButton(0);
                break;
            case 2101:
                mTvStatusTip.setText(getString(R.string.fault_broken_charing));
                setButtonEnable();
                setPlayButton(0);
                setChargeButton(3);
                break;
            case 2102:
                mTvStatusTip.setText(getString(R.string.home_clean_ok_go_home));
                break;
            case 2103:
                mTvStatusTip.setText(getResources().getString(R.string.home_status_charging));
                // 2103 and 2105 keep mIsChargeFinished in step with the charging text shown.
                mIsChargeFinished = false;
                break;
            case 2104:
                mTvStatusTip.setText(getResources().getString(R.string.home_status_recharge));
                break;
            case 2105:
                mTvStatusTip.setText(getResources().getString(R.string.fault_robot_chaging_finish));
                mIsChargeFinished = true;
                break;
            case 2106:
                mTvStatusTip.setText(getString(R.string.fault_broken_charging_wait));
                break;
            case 2107:
                // Entering appointed clean ends any self-check or relocalization mode.
                setWallWidget();
                mTvStatusTip.setText(getString(R.string.fault_global_appoint_clean));
                break;
            case 2108:
                // The flag is set before refreshWorkMode so that call sees the new mode.
                // setWallWidget clears it again.
                mReLocalitionMode = true;
                refreshWorkMode();
                mTvStatusTip.setText(getString(R.string.fault_robot_relocalition_ing));
                break;
            case 2109:
                // Cleared only by code 0 in handleWarn.
                mTwiceCleanMode = true;
                mTvStatusTip.setText(getString(R.string.fault_robot_repeat_cleaning));
                break;
            case 2110:
                mSelfCheckMode = true;
                refreshWorkMode();
                mTvStatusTip.setText(getString(R.string.fault_robot_self_checking));
                break;
            default:
                break;
        }
    }

    /**
     * 显示额外的提示条
     * 机器连接中
     * 编辑模式.
     *
     * @param code
     */
    private void showExtraTip(int code) {
        mHomeWarnLayout.setVisibility(View.VISIBLE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));
        // Extra tips carry no icon; while connecting, the animation takes its place.
        mHomeWarnImage.setVisibility(View.GONE);
        switch (code) {
            case 1:
                mTvStatusTip.setText(getString(R.string.home_status_connecting));
                mIoConnect.setVisibility(View.VISIBLE);
                mIoConnect.playAnimation();
                break;
            case 2:
                // handleWarn compares against these two texts when type 9 code 0 arrives, so the
                // two places must stay matched.
                mTvStatusTip.setText(getString(R.string.home_area_edit_tip));
                mIoConnect.setVisibility(View.GONE);
                mIoConnect.cancelAnimation();
                break;
            case 3:
                mTvStatusTip.setText(getString(R.string.home_wall_edit_tip));
                mIoConnect.setVisibility(View.GONE);
                mIoConnect.cancelAnimation();
                break;
            // Other codes leave the text and the animation as they were.
            default:
                break;
        }
    }

    /**
     * When true, the map timers stop themselves on a tick that finds the robot outside the modes
     * they accept.
     */
    private boolean firstLoadAllMap = false;

    /**
     * 开启行走中的定时刷新
     */
    public void getGlobalMapData(int refreshType, boolean isFist) {
        // Stops any earlier periodic timer and its pending message first, so repeated calls leave
        // one 3-minute loop rather than stacking them.
        cancelGetMapTimer();
        mGetMapTimer = new Timer();
        LogUtils.i("Robot/ActivityHomeGD","---99-->getGlobalMapData 开始循环，间隔：" + 180000);
        mTask = new TimerTask() {
            @Override
            public void run() {
                //第一次进来判断当前模式是否是自动或待命,不是不用拉图
                if (firstLoadAllMap && (RobotStatus.getInstance().workMode != WorkMode.AUTO) && (RobotStatus.getInstance().workMode != WorkMode.DEFAULT)) {
                    LogUtils.i("Robot/ActivityHomeGD","---99-->第一次当前模式不用拉图" + RobotStatus.getInstance().workMode);
                    cancelGetMapTimer();
                    return;
                }
                // This runs on the Timer's background thread, so it only posts message 9 with
                // isFist boxed as the object. The map request itself happens when mHandler handles
                // the message on its own thread.
                Message message = mHandler.obtainMessage(9, isFist);
                mHandler.sendMessage(message);
            }
        };
        // Delay 0 fires the first request at once, then every 180000 ms, that is every 3 minutes.
        mGetMapTimer.schedule(mTask, 0, 180000);
    }
    /**
     * 开启首次拉图的定时刷新
     */
    public void getFirstGlobalMapData(boolean isFist) {
        mGetFirstMapTimer = new Timer();
        LogUtils.i("Robot/ActivityHomeGD","---99-->getGlobalMapData 开始循环，间隔：" + 10000);
        mFirstTask = new TimerTask() {
            @Override
            public void run() {
                //第一次进来判断当前模式是否是自动、自动暂停或待命,不是不用拉图
                if (firstLoadAllMap && (RobotStatus.getInstance().workMode != WorkMode.AUTO)
                        && (RobotStatus.getInstance().workMode != WorkMode.AUTO_PAUSE)&& (RobotStatus.getInstance().workMode != WorkMode.DEFAULT)) {
                    LogUtils.i("Robot/ActivityHomeGD","---99-->第一次当前模式不用拉图" + RobotStatus.getInstance().workMode);
                    cancelFirstGetMapTimer();
                    return;
                }
                Message message = mHandler.obtainMessage(9, isFist);
                mHandler.sendMessage(message);
            }
        };
        // The first request fires immediately, then every 10000 ms (10 s) until cancelled.
        mGetFirstMapTimer.schedule(mFirstTask, 0, 10000);
    }

    /**
     * 取消循环
     */
    public void cancelFirstGetMapTimer() {
        // Only the timer is stopped. A message 9 it already posted stays queued and is still
        // handled.
        Log.i("Robot/ActivityHomeGD","---99-->取消拉图定时器");
        if (mGetFirstMapTimer != null) {
            mGetFirstMapTimer.cancel();
            mGetFirstMapTimer = null;
        }
        if (mFirstTask != null) {
            mFirstTask = null;
        }
    }
    /**
     * 取消循环
     */
    public void cancelGetMapTimer() {
        // mHandler must already exist, since it is used unconditionally and getGlobalMapData calls
        // this first.
        Log.i("Robot/ActivityHomeGD","---99-->取消拉图定时器");
        // Both map timers post what 9, so this also drops a first-map request that is queued but
        // not yet handled.
        if(mHandler.hasMessages(9)){
            mHandler.removeMessages(9);
        }
        if (mGetMapTimer != null) {
            mGetMapTimer.cancel();
            mGetMapTimer = null;
            mTimeCount = 0;
        }
        if (mTask != null) {
            mTask = null;
        }
    }
}
