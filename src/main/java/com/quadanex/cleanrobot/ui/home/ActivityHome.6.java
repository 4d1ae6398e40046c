package com.quadanex.cleanrobot.ui.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.HistoryInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityHome extends BaseActivity
        implements NetChangeBroadcast.NetEvent, RobotMapApi.StatusListener, RobotMapApi.MapListener,
        GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.OnAiObjectListener {
    private RelativeLayout mErrorLayout;
    private TextView mErrorTitleText;
    private TextView mErrorSummeryText;
    private ImageView mErrorNextImage;

    private RelativeLayout mHomeWarnLayout;
    private Button mHomeWarnButton;
    private ImageView mHomeWarnImage;
    private TextView mHomeWarnText;

    private RelativeLayout mRightControlLayout;
    private LinearLayout mRechargeLayout;
    private TextView mRechargeText;
    private ImageView mRechargeImage;

    private LinearLayout mPlanLayout;
    private TextView mPlanText;
    private ImageView mPlanImage;

    private LinearLayout mCleanLayout;
    private TextView mCleanText;
    private ImageView mCleanImage;

    private LinearLayout mPowerModeLayout;
    private TextView mPowerModeText;
    private ImageView mPowerModeImage;

    private LinearLayout mMoreLayout;
    private TextView mMoreText;
    private ImageView mMoreImage;
    private ImageView mAreaImage, mSpotImage, mWallImage, mAreaEditImage;

    private int mCleanPreference;
    private int mChargeStatus;

    private boolean mSelfCheckMode;
    private boolean mReLocalitionMode;
    private boolean mTwiceCleanMode;

    private Timer mGetMapTimer;
    private TimerTask mTask;
    private Timer mStopCleanTimer;
    private TimerTask mStopCleanTask;
    private int mCurrentWorkStatus;

    private List<CleanPlanInfo.MapInfo> mMapList;

    /**
     * Shows the error bar for a fault code. Every call first resets the bar to clickable with a
     * right arrow, and only the codes that must not open details (517, 511/512, 507, 2003) turn
     * that off again.
     */
    private void showExceptionTip(int faultCode) {
        String title = "";
        String summary = "";

        // Stored before the switch, so an unknown code still replaces the code that
        // startErrorActivity will send, even though nothing is shown for it.
        mFaultCode = faultCode;
        mErrorLayout.setClickable(true);
        mErrorNextImage.setImageResource(R.drawable.right_arrow);
        mErrorNextImage.setVisibility(View.VISIBLE);
        switch (faultCode) {
            case 500:
                title = getString(R.string.fault_title_500);
                summary = getString(R.string.fault_summery_500);
                break;
            case 501:
                title = getString(R.string.fault_title_501);
                summary = getString(R.string.fault_summery_501);
                break;
            case 502:
                title = getString(R.string.fault_title_502_518);
                summary = getString(R.string.fault_summery_502_518);
                break;
            case 503:
                title = getString(R.string.fault_title_503);
                summary = getString(R.string.fault_summery_503);
                break;
            case 504:
                title = getString(R.string.fault_title_504);
                summary = getString(R.string.fault_summery_504);
                break;
            case 510:
                title = getString(R.string.fault_title_510);
                summary = getString(R.string.fault_summery_510);
                break;
            case 505:
                title = getString(R.string.fault_title_505);
                summary = getString(R.string.fault_summery_505);
                break;
            case 506:
                title = getString(R.string.fault_title_506);
                summary = getString(R.string.fault_summery_506);
                break;
            case 520:
                title = getString(R.string.fault_title_520);
                summary = getString(R.string.fault_summery_520);
                break;
            case 508:
                title = getString(R.string.fault_title_508);
                summary = getString(R.string.fault_summery_508);
                break;
            case 509:
                title = getString(R.string.fault_title_509);
                summary = getString(R.string.fault_summery_509);
                break;
            case 513:
            case 514:
                title = getString(R.string.fault_title_513_514);
                summary = getString(R.string.fault_summery_513_514);
                break;
            case 515:
                title = getString(R.string.fault_title_515);
                summary = getString(R.string.fault_summery_515);
                break;
            case 517:
                title = getString(R.string.fault_title_517);
                summary = getString(R.string.fault_summery_517);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            case 521:
                // Codes 521, 522, 523, 560 and 565 clear the work status to -1, which is outside
                // the list in stopCleanTimer, so a later stopCleanTimer call cancels the repeating
                // stop command.
                mCurrentWorkStatus = -1;
                title = getString(R.string.fault_title_521);
                summary = getString(R.string.fault_summery_521);
                break;
            case 522:
                mCurrentWorkStatus = -1;
                title = getString(R.string.fault_title_522);
                summary = getString(R.string.fault_summery_522);
                break;
            case 523:
                mCurrentWorkStatus = -1;
                title = getString(R.string.fault_title_523);
                summary = getString(R.string.fault_summery_523);
                break;
            // Codes 526 and 525 have a title only, so the summary line is hidden below.
            case 526:
                title = getString(R.string.fault_title_526);
                break;
            case 525:
                title = getString(R.string.fault_title_525);
                break;
            case 100:
                title = getString(R.string.fault_title_100);
                summary = getString(R.string.fault_summery_100);
                break;
            case 511:
            case 512:
                title = getString(R.string.fault_title_511_512);
                summary = getString(R.string.fault_summery_511_512);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            case 507:
                title = getString(R.string.fault_title_507);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            case 560:
                mCurrentWorkStatus = -1;
                title = getString(R.string.fault_title_560);
                summary = getString(R.string.fault_summery_560);
                break;
            case 519:
                title = getString(R.string.fault_title_519);
                summary = getString(R.string.fault_summery_519);
                break;
            case 565:
                mCurrentWorkStatus = -1;
                title = getString(R.string.fault_title_565);
                summary = getString(R.string.fault_summery_565);
                break;
            // Code 518 shares its text with 502, but it also unlocks the controls, shows "start"
            // and leaves recharge dimmed and not clickable.
            case 518:
                title = getString(R.string.fault_title_502_518);
                summary = getString(R.string.fault_summery_502_518);
                setButtonEnable();
                setPlayButton(0);
                setChargeButton(3);
                break;
            case 2003:
                title = getString(R.string.fault_title_2003);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
        }
        // For a code with no case, the bar keeps its old text and visibility. Only the clickable
        // flag and arrow reset above have changed.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(summary)) {
            return;
        }
        // The error bar and the warning bar are never shown together.
        mErrorLayout.setVisibility(View.VISIBLE);
        mHomeWarnLayout.setVisibility(View.GONE);
        if (TextUtils.isEmpty(summary)) {
            mErrorSummeryText.setVisibility(View.GONE);
        } else {
            mErrorSummeryText.setVisibility(View.VISIBLE);
        }
        mErrorTitleText.setText(title);
        mErrorSummeryText.setText(summary);
    }

    private int mFaultCode;

    /**
     * Opens the detail screen for the most recent code passed to showExceptionTip.
     */
    private void startErrorActivity() {
        Intent intent = new Intent(mContext, ActivityError.class);
        intent.putExtra("faultCode", mFaultCode);
        startActivity(intent);
    }

    /**
     * Uses the warning colour. A code with no case here still shows the bar, but with whatever
     * text it last held.
     */
    private void showWarningTip(int faultCode) {
        mHomeWarnLayout.setVisibility(View.VISIBLE);
        mHomeWarnImage.setVisibility(View.VISIBLE);
        mHomeWarnButton.setVisibility(View.GONE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
        mHomeWarnImage.setImageResource(R.drawable.icon_warn);
        switch (faultCode) {
            case 2000:
                mHomeWarnText.setText(getString(R.string.fault_handppen_dust_box_full));
                break;
            case 2003:
                mHomeWarnText.setText(getString(R.string.fault_low_power_plan_dis));
                break;
        }
    }

    private boolean mIsChargeFinished;

    /**
     * Uses the tip colour and a success icon. The end-task button is hidden unless the code is
     * 2100.
     */
    private void showStatusTip(int faultCode) {
        mHomeWarnLayout.setVisibility(View.VISIBLE);
        mHomeWarnImage.setVisibility(View.VISIBLE);
        mHomeWarnButton.setVisibility(View.GONE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));
        mHomeWarnImage.setImageResource(R.drawable.icon_success);
        switch (faultCode) {
            case 2100:
                mHomeWarnText.setText(getString(R.string.fault_broken_go_home));
                mHomeWarnButton.setVisibility(View.VISIBLE);
                mHomeWarnButton.setText(getString(R.string.home_warn_end_task));
                mHomeWarnButton.requestFocus();
                // Code 2100 unlocks recharge, then disables every control. The later
                // setButtonDisable also makes recharge unclickable again.
                setChargeButton(0);
                setButtonDisable();
                setPlayButton(0);
                break;
            case 2101:
                mHomeWarnText.setText(getString(R.string.fault_broken_charing));
                // setButtonEnable makes the plan control clickable too, so the plan control has to
                // be dimmed after it, not before.
                setButtonEnable();
                setPlayButton(0);
                setChargeButton(3);
                mPlanLayout.setClickable(false);
                mPlanText.setAlpha(0.5f);
                mPlanImage.setAlpha(0.5f);
                break;
            case 2102:
                mHomeWarnText.setText(getString(R.string.home_clean_ok_go_home));
                break;
            case 2103:
                mHomeWarnText.setText(getResources().getString(R.string.home_status_charging));
                // 2103 and 2105 are the only codes that change mIsChargeFinished, so any other tip
                // leaves it as it was.
                mIsChargeFinished = false;
                break;
            case 2104:
                mHomeWarnText.setText(getResources().getString(R.string.home_status_recharge));
                break;
            case 2105:
                mHomeWarnText.setText(getResources().getString(R.string.fault_robot_chaging_finish));
                mIsChargeFinished = true;
                break;
            case 2106:
                mHomeWarnText.setText(getString(R.string.fault_broken_charging_wait));
                break;
            case 2107:
                setWallWidget();
                mHomeWarnText.setText(getString(R.string.fault_global_appoint_clean));
                break;
            case 2108:
                // The mode flag is set before refreshWorkMode so that the refresh already sees the
                // new mode. 2110 follows the same order.
                mReLocalitionMode = true;
                refreshWorkMode(mCurrentWorkStatus);
                mHomeWarnText.setText(getString(R.string.fault_robot_relocalition_ing));
                break;
            case 2109:
                mTwiceCleanMode = true;
                mHomeWarnText.setText(getString(R.string.fault_robot_repeat_cleaning));
                break;
            case 2110:
                mSelfCheckMode = true;
                refreshWorkMode(mCurrentWorkStatus);
                mHomeWarnText.setText(getString(R.string.fault_robot_self_checking));
                break;
        }
    }

    /**
     * Type 1 shows connecting, 2 shows the area edit tip and 3 shows the wall edit tip. Only the
     * text and icon change, so an end-task button shown earlier by status 2100 stays visible.
     */
    private void showExtraTip(int type) {
        mHomeWarnLayout.setVisibility(View.VISIBLE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));
        mHomeWarnImage.setVisibility(View.GONE);
        switch (type) {
            case 1:
                mHomeWarnText.setText(getString(R.string.home_status_connecting));
                break;
            case 2:
                mHomeWarnText.setText(getString(R.string.home_area_edit_tip));
                break;
            case 3:
                mHomeWarnText.setText(getString(R.string.home_wall_edit_tip));
                break;
        }
    }

    /**
     * start polling the global map data every 5 seconds
     *
     * @param mapType map type
     */
    public void getGlobalMapData(final int mapType) {
        // A cancelled Timer cannot be scheduled again. Cancelling first means each call starts a
        // new timer and replaces any earlier polling, so two loops with different map types never
        // run at once.
        cancelGetMapTimer();
        if (mGetMapTimer == null) {
            mGetMapTimer = new Timer();
        }
        if (mTask == null) {
            mTask = new TimerTask() {
                @Override
                public void run() {
                    LogUtils.i("Robot/ActHome", "getGlobalMapData -> mapType : " + mapType);
                    getGlobalMapDataJava(mapType);
                }
            };
            // Runs at once and then every 5000 ms on the Timer's own thread, not on the UI thread.
            mGetMapTimer.schedule(mTask, 0L, 5000L);
        }
    }

    private int mPlayTextStatus;
    private int mTimeCount;

    /**
     * cancel get map information thread
     */
    public void cancelGetMapTimer() {
        if (mGetMapTimer != null) {
            mGetMapTimer.cancel();
            mGetMapTimer = null;
            // The counter goes back to 0 only when a running timer was actually cancelled.
            mTimeCount = 0;
        }
        if (mTask != null) {
            mTask = null;
        }
    }

    /**
     * Links each map in mMapList to a clean-task id from the history reply, asks for each map's
     * record image, then refreshes the view.
     */
    private void parseRecordInfo(JsonObject json) {
        LogUtils.i("Robot/ActHome", "parseRecordInfo : " + json);
        List<HistoryInfo> list = new ArrayList<>();
        try {
            JsonArray objects = json.getAsJsonArray("cleantask");
            if (objects != null) {
                for (JsonElement obj : objects) {
                    JsonObject jsonObject = obj.getAsJsonObject();
                    Gson gson = new Gson();
                    HistoryInfo info = gson.fromJson(jsonObject, HistoryInfo.class);
                    // Entries with map id 0 are skipped and never matched to a map.
                    if (info.getMapId() == 0) {
                        continue;
                    }
                    list.add(info);
                }
            }
        } catch (Exception e) {
            // A bad entry ends the loop, but the entries parsed before it are kept.
            LogUtils.e("Robot/ActHome", "query device clean info Exception : ", e);
        }
        if (list.isEmpty()) {
            // With no usable history, no images are requested and the view is not refreshed.
            return;
        }
        LogUtils.e("Robot/ActHome", "parseRecordInfo list : " + list);
        for (CleanPlanInfo.MapInfo mapInfo : mMapList) {
            int mapId = mapInfo.getMapHeadId();
            LogUtils.i("Robot/ActHome", "parseRecordInfo mapId : " + mapId);
            for (HistoryInfo historyInfo : list) {
                LogUtils.e("Robot/ActHome", "parseRecordInfo historyInfo : " + historyInfo.getMapId());
                // The first history entry with the same map id wins. A map with no match keeps the
                // task id it already had.
                if (mapId == historyInfo.getMapId()) {
                    mapInfo.setTaskId(historyInfo.getTaskId());
                    break;
                }
            }
        }
        LogUtils.i("Robot/ActHome", "parseRecordInfo mMapList : " + mMapList);
        if (mMapList != null && !mMapList.isEmpty()) {
            for (CleanPlanInfo.MapInfo mapInfo : mMapList) {
                int taskId = (int) mapInfo.getTaskId();
                LogUtils.d("Robot/ActHome", "get History Map -> taskId : " + taskId);
                NativeCaller.GetdeviceCleanRecordImage(taskId);
            }
        }
        // updateView changes views, so it is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateView();
            }
        });
    }

    /**
     * While the work status is one of 1, 4, 6, 30, 31, 7 or 9, the stop command is sent now and
     * then every 1000 ms. Any other status ends the repeats.
     */
    private void stopCleanTimer() {
        if (mCurrentWorkStatus == 1
                || mCurrentWorkStatus == 4
                || mCurrentWorkStatus == 6
                || mCurrentWorkStatus == 30
                || mCurrentWorkStatus == 31
                || mCurrentWorkStatus == 7
                || mCurrentWorkStatus == 9) {
            // The null checks keep repeated calls from starting more than one repeating stop task.
            if (mStopCleanTimer == null) {
                mStopCleanTimer = new Timer();
            }
            if (mStopCleanTask == null) {
                mStopCleanTask = new TimerTask() {
                    @Override
                    public void run() {
                        stopClean(ActivityHome.this);
                    }
                };
                mStopCleanTimer.schedule(mStopCleanTask, 0L, 1000L);
            }
        } else {
            cancelStopCleanTimer();
        }
    }

    /**
     * Also called when no timer is running, in which case it does nothing.
     */
    private void cancelStopCleanTimer() {
        if (mStopCleanTimer != null) {
            mStopCleanTimer.cancel();
            mStopCleanTimer = null;
        }
        if (mStopCleanTask != null) {
            mStopCleanTask = null;
        }
    }

    /**
     * Besides restoring the controls to full opacity, this also shows the right-hand control
     * panel, which setButtonDisable hides.
     */
    private void setButtonEnable() {
        // main function
        mRechargeLayout.setClickable(true);
        mPlanLayout.setClickable(true);
        mCleanLayout.setClickable(true);
        mPowerModeLayout.setClickable(true);
        mMoreLayout.setClickable(true);
        // main edit function
        mAreaImage.setClickable(true);
        mSpotImage.setClickable(true);
        mWallImage.setClickable(true);
        mAreaEditImage.setClickable(true);
        mRightControlLayout.setVisibility(View.VISIBLE);
        // text and image color
        mRechargeText.setAlpha(1.0f);
        mPlanText.setAlpha(1.0f);
        mCleanText.setAlpha(1.0f);
        mPowerModeText.setAlpha(1.0f);
        mMoreText.setAlpha(1.0f);

        mRechargeImage.setAlpha(1.0f);
        mPlanImage.setAlpha(1.0f);
        mCleanImage.setAlpha(1.0f);
        mPowerModeImage.setAlpha(1.0f);
        mMoreImage.setAlpha(1.0f);

    }

    private void setButtonDisable() {
        // main function
        mRechargeLayout.setClickable(false);
        mPlanLayout.setClickable(false);
        mCleanLayout.setClickable(false);
        mPowerModeLayout.setClickable(false);
        mMoreLayout.setClickable(false);
        // main edit function
        mAreaImage.setClickable(false);
        mSpotImage.setClickable(false);
        mWallImage.setClickable(false);
        mAreaEditImage.setClickable(false);
        mRightControlLayout.setVisibility(View.GONE);
        // text and image color
        mRechargeText.setAlpha(0.5f);
        mPlanText.setAlpha(0.5f);
        mCleanText.setAlpha(0.5f);
        mPowerModeText.setAlpha(0.5f);
        mMoreText.setAlpha(0.5f);

        mRechargeImage.setAlpha(0.5f);
        mPlanImage.setAlpha(0.5f);
        mCleanImage.setAlpha(0.5f);
        mPowerModeImage.setAlpha(0.5f);
        mMoreImage.setAlpha(0.5f);
    }

    /**
     * 0 shows start, 1 shows stop and 2 shows pause. Other values are only recorded in
     * mPlayTextStatus.
     */
    private void setPlayButton(int playStatus) {
        mPlayTextStatus = playStatus;
        switch (playStatus) {
            case 0:
                mCleanImage.setImageResource(R.drawable.home_start_gray);
                mCleanText.setText(getString(R.string.home_status_start));
                break;
            case 1:
                mCleanImage.setImageResource(R.drawable.home_stop);
                mCleanText.setText(getString(R.string.home_status_stop));
                break;
            case 2:
                mCleanImage.setImageResource(R.drawable.home_stop);
                mCleanText.setText(getString(R.string.home_status_pause));
                break;
        }
    }

    /**
     * The flag is inverted: true dims recharge and makes it unclickable, false enables it.
     */
    private void setChargeButton(boolean enable) {
        if (enable) { // cannot charge
            mRechargeLayout.setClickable(false);
            mRechargeImage.setAlpha(0.5f);
            mRechargeText.setAlpha(0.5f);
        } else { // can charge
            mRechargeLayout.setClickable(true);
            mRechargeImage.setAlpha(1.0f);
            mRechargeText.setAlpha(1.0f);
        }
    }

    /**
     * 0 is recharge enabled, 1 is cancel charge, 2 is pause and 3 is recharge disabled. 4 resolves
     * to 3 when mChargeStatus is 1 and to 0 otherwise. Other values change nothing.
     */
    private void setChargeButton(int chargeStatus) {
        switch (chargeStatus) {
            case 0:
                mRechargeImage.setImageResource(R.drawable.home_charge);
                mRechargeText.setText(getString(R.string.home_status_recharge));
                mRechargeLayout.setClickable(true);
                mRechargeImage.setAlpha(1.0f);
                mRechargeText.setAlpha(1.0f);
                break;
            case 1:
                mRechargeImage.setImageResource(R.drawable.home_charge);
                mRechargeText.setText(getString(R.string.home_status_cancel_charge));
                mRechargeLayout.setClickable(true);
                mRechargeImage.setAlpha(1.0f);
                mRechargeText.setAlpha(1.0f);
                break;
            case 2:
                mRechargeImage.setImageResource(R.drawable.home_stop);
                mRechargeText.setText(getString(R.string.home_status_pause));
                mRechargeLayout.setClickable(true);
                mRechargeImage.setAlpha(1.0f);
                mRechargeText.setAlpha(1.0f);
                break;
            case 3:
                mRechargeImage.setImageResource(R.drawable.home_charge);
                mRechargeText.setText(getString(R.string.home_status_recharge));
                mRechargeLayout.setClickable(false);
                mRechargeImage.setAlpha(0.5f);
                mRechargeText.setAlpha(0.5f);
                break;
            case 4:
                if (mChargeStatus == 1) {
                    setChargeButton(3);
                } else {
                    setChargeButton(0);
                }
                break;
        }
    }

    /**
     * Statuses 0, 1, 2 and 5 enable recharge, and 3 and 4 disable it. Other statuses leave it as
     * it is.
     */
    private void setStatusView(int status) {
        switch (status) {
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

    private void setButtonStatus(boolean value) {
        LogUtils.i("Robot/ActHome", "setButtonStatus -> isReCharging : " + value);
        if (value) {
            // setButtonDisable also makes recharge unclickable, so recharge is enabled again
            // afterwards. This keeps cancel charge usable while everything else is locked.
            setButtonDisable();
            setChargeButton(false);
            mRechargeText.setText(getString(R.string.home_status_cancel_charge));
        } else {
            setButtonEnable();
            setChargeButton(false);
            mRechargeText.setText(getString(R.string.home_status_recharge));
        }
    }

    /**
     * The first parameter is always 1, whatever argument is given. The argument is sent second.
     */
    private void setCleanPreference(int preference) {
        LogUtils.i("Robot/ActHome", "setCleanPreference -> type : " + preference);
        mCleanPreference = 1;
        ArrayList<String> paramList = NativeCallerImpl.getInstance().getListParams();
        paramList.add("" + mCleanPreference);
        paramList.add("" + preference);
        NativeCallerImpl.getInstance().invokeNative(this, 3044, paramList);
    }

    private void seekLocation() {
        // seek location
        ArrayList<String> strList = NativeCallerImpl.getInstance().getListParams();
        // The device id from AppCache is the only parameter.
        strList.add("" + AppCache.did);
        NativeCallerImpl.getInstance().invokeNative(this, 3040, strList);
    }
}
