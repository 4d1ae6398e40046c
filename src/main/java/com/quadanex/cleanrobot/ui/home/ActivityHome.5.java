package com.quadanex.cleanrobot.ui.home;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.train.ActivityTrainRobot;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.util.List;
import java.util.Set;

/**
 * Home screen that turns robot work statuses, warnings and mode settings into widget states. It
 * listens for network, map, room, connection, binary-data and AI-object events.
 */
public class ActivityHome extends BaseActivity implements NetChangeBroadcast.NetEvent, RobotMapApi.StatusListener,
        RobotMapApi.MapListener, GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener,
        GlobalView.OnAiObjectListener {

    private FrameLayout mHomeMapLayout;
    private RelativeLayout mErrorLayout;
    private LinearLayout mEditLayout;
    private RelativeLayout mAreaEditLayout;
    private RelativeLayout mHomeWarnLayout;
    private ImageView mHomeWarnImage;
    private TextView mHomeWarnText;
    private Button mHomeWarnButton;

    private TextView mBatteryText;
    private ImageView mLocationImage;

    private RelativeLayout mNoMapLayout;

    private RobotMapApi mRobotMapApi;
    private Set<Byte> mSelectRoomSet;
    private List<ModeInfo> mPowerModeList;
    private List<ModeInfo> mWaterModeList;
    private int mPowerPreference;
    private boolean isSelectRoom;

    private int mCurrentMode;
    private int mCurrentWorkStatus;
    private int mPreFaultCode;

    private boolean mSelfCheckMode;

    private boolean mReLocalitionMode;

    private boolean mAreaEditMode;
    private boolean mTwiceCleanMode;
    private boolean isGoAIView;

    private final WeakHandler mHandler;

    private boolean isNeedGetGlobalMapData() {
        // Fault codes 2110 and 2108 suppress the global map request whatever the work status.
        if (mPreFaultCode == 2110
                || mPreFaultCode == 2108) {
            return false;
        }

        if (mCurrentWorkStatus == 1
                || mCurrentWorkStatus == 7
                || mCurrentWorkStatus == 25
                || mCurrentWorkStatus == 20
                || mCurrentWorkStatus == 36) {
            return true;
        }
        return false;
    }

    /**
     * chargeGet 1 enables the charge button; any other value disables it.
     */
    private void updateBatteryView(int chargeGet, int battery, int currentState) {
        if (chargeGet == 1) {
            setChargeButton(true);
        } else {
            setChargeButton(false);
        }

        // Values from 100 up carry the percentage offset by 100, so 137 shows 37.
        if (battery >= 100) {
            mBatteryText.setText(String.valueOf(battery - 100));
        } else {
            // Values below 100 are read as a level out of 4 and scaled with integer math: 3 shows
            // 75, 1 shows 25 and 4 shows 100.
            mBatteryText.setText(String.valueOf((battery * 100) / 4));
        }
    }

    private void getMapDelay(int mWorkStatus) {
        // Statuses 0, 2, 4, 9, 31 and 37 schedule nothing.
        if (mWorkStatus != 0
                && mWorkStatus != 2
                && mWorkStatus != 4
                && mWorkStatus != 9
                && mWorkStatus != 31
                && mWorkStatus != 37) {
            // Each call queues another message 1 after 15000 ms; earlier pending ones are not
            // removed here.
            mHandler.sendEmptyMessageDelayed(1, 15 * 1000L);
        }
    }

    private void refreshPowerMode(int wind, int water) {
        // This is stored even when wind is 10 or more; in that case the power list is left as it
        // was.
        mPowerPreference = wind;
        if (wind < 10) {
            //风力档位刷新
            for (ModeInfo info : mPowerModeList) {
                info.setEnable(false);
            }

            int index = wind - 1;
            // An out-of-range wind value returns from the whole method, so the water list keeps
            // its previous flags. Wind 1 selects entry 0.
            if (index >= mPowerModeList.size() || index < 0) {
                return;
            }

            mPowerModeList.get(index).setEnable(true);
        }

        water = water - 10 - 1;

        for (ModeInfo info : mWaterModeList) {
            info.setEnable(false);
        }

        // water has already been reduced by 11, so the selected entry is the input minus 10. Input
        // 11 enables entry 1 and input 13 enables entry 3. Inputs below 11 leave every water entry
        // disabled, so entry 0 is never enabled from here.
        if (water + 1 >= mWaterModeList.size() || water < 0) {
            return;
        }

        mWaterModeList.get(water + 1).setEnable(true);
    }

    /**
     * Maps a work status to mCurrentMode, the play and charge button states and the visible widget
     * set. Some cases keep a special mode such as 10, 13, 16 or 17 instead of overwriting it.
     */
    private void refreshWorkMode(int vacStatus) {
        // This is hidden on every call. Only statuses 50, 51, 52 and 55 show it again, and they
        // also hide the map and location views.
        mNoMapLayout.setVisibility(View.GONE);
        switch (vacStatus) {
            case 0:
                // Mode 10 is kept without reshowing widgets; any other mode falls back to 11.
                if (mCurrentMode == 10) {
                    mCurrentMode = 10;
                } else {
                    mCurrentMode = 11;
                    showAllWidget();
                    showRoomSelectWidget();
                }

                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(4);

                //清空
                mRobotMapApi.clearAreaMap();
                mRobotMapApi.clearNavigationPose();
                break;
            case 1:
                if (mCurrentMode == 10) {
                    // -1 matches no case in this switch, so a later setWallWidget refresh only
                    // hides the no-map layout.
                    mCurrentWorkStatus = -1;
                    mCurrentMode = 10;
                    isSelectRoom = false;
                    mRobotMapApi.setIsSelectRoom(false);
                    mRobotMapApi.setRoomEnableEdit(false);
                    setTitleModeText(mCurrentMode);
                    mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
                } else {
                    mCurrentMode = 11;
                    setCleanModeFlag(11);
                }
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 2: {
                mCurrentMode = 11;
                mCurrentWorkStatus = 0;
                setCleanModeFlag(11);
                setPlayButton(0);
                setChargeButton(4);

                //清空
                mRobotMapApi.clearAreaMap();

                // Cancels any pending message 0 before another screen is opened.
                mHandler.removeMessages(0);

                dismissLoadingDialog();

                // The flag is consumed once. When it is set, the training screen opens and the
                // manual control screen is not started.
                if (isGoAIView) {
                    isGoAIView = false;
                    startActivity(new Intent(this, ActivityTrainRobot.class));
                    return;
                }

                Intent intent = new Intent(this, ActivityManualControl.class);
                intent.putExtra(ActivityManualControl.CONTROL_VIEW, 3);
                startActivity(intent);

                break;
            }
            case 4:
                setPlayButton(0);
                setChargeButton(0);
                if (mCurrentMode == 13) {
                    setCleanModeFlag(13);
                    showEditLayout();
                } else if (mCurrentMode == 10) {
                    mRobotMapApi.setRoomEnableEdit(false);
                    mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
                    setTitleModeText(mCurrentMode);
                } else {
                    mCurrentMode = 11;
                    setCleanModeFlag(11);
                    showAllWidget();
                }
                break;
            case 5:
                if (mCurrentMode == 10) {
                    mCurrentWorkStatus = -1;
                    mCurrentMode = 11;
                    mSelectRoomSet.clear();
                    isSelectRoom = false;
                    mRobotMapApi.resetSelectRoom(true);
                    mRobotMapApi.setIsSelectRoom(false);
                }
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 6:
            case 7:
                mCurrentMode = 3;
                setCleanModeFlag(3);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 9:
                // In mode 13 the edit layout is shown and every other update for this status is
                // skipped.
                if (mCurrentMode == 13) {
                    showEditLayout();
                    return;
                }

                mCurrentMode = 3;
                setCleanModeFlag(3);
                setPlayButton(0);
                setChargeButton(0);
                showSpotWidget();
                mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
                break;
            case 10:
                mCurrentMode = 11;
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            // Unlike the neighbouring cases, this leaves mCurrentMode and the play button
            // unchanged.
            case 11:
                setButtonDisable();
                setStatusView(5);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 12:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 14:
                mCurrentMode = 3;
                setCleanModeFlag(3);
                setPlayButton(0);
                setChargeButton(4);
                showSpotWidget();
                break;
            case 20:
                mCurrentMode = 15;
                setCleanModeFlag(15);
                setPlayButton(1);
                setChargeButton(0);
                showNoneWidget();
                break;
            case 21:
                mCurrentMode = 15;
                setButtonDisable();
                setCleanModeFlag(15);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 25:
                // Mode 17 is kept, but the flag still shows 2. Status 27 treats mode 17 the same
                // way.
                if (mCurrentMode != 17) {
                    mCurrentMode = 2;
                }
                setCleanModeFlag(2);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 26:
                mCurrentMode = 2;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 27:
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else if (mCurrentMode == 17) {
                    setCleanModeFlag(2);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                } else {
                    mCurrentMode = 2;
                    setCleanModeFlag(2);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                }
                break;
            case 28:
                mCurrentMode = 2;
                setButtonDisable();
                setCleanModeFlag(2);
                setPlayButton(1);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 30:
                mCurrentMode = 4;
                setCleanModeFlag(4);
                setPlayButton(2);
                setChargeButton(0);
                showAreaWidget();
                break;
            case 31:
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else if (mAreaEditMode) {
                    mAreaEditMode = false;
                    mCurrentMode = 4;
                    showEditLayout();
                } else {
                    mCurrentMode = 4;
                    showAreaWidget();
                }
                setCleanModeFlag(4);
                setPlayButton(0);
                setChargeButton(0);
                break;
            case 32:
                mCurrentMode = 4;
                setButtonDisable();
                setCleanModeFlag(4);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 33:
                mCurrentMode = 4;
                setButtonDisable();
                setCleanModeFlag(4);
                setPlayButton(1);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 35:
                // Mode 13 is kept and only the area edit layout is hidden; the flag is still set
                // to 4.
                if (mCurrentMode == 13) {
                    mCurrentMode = 13;
                    mAreaEditLayout.setVisibility(View.GONE);
                } else {
                    mCurrentMode = 4;
                    if (mAreaEditMode) {
                        showEditLayout();
                    } else {
                        showAreaWidget();
                    }
                }
                setCleanModeFlag(4);
                setPlayButton(0);
                setChargeButton(4);
                break;
            case 36:
                // Mode 16 is kept while the flag shows 1. Status 37 treats mode 16 the same way.
                if (mCurrentMode != 16) {
                    mCurrentMode = 1;
                }
                setCleanModeFlag(1);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 37:
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else if (mCurrentMode == 16) {
                    setCleanModeFlag(1);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                } else {
                    mCurrentMode = 1;
                    setCleanModeFlag(1);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                }
                break;
            case 38:
                mCurrentMode = 1;
                setButtonDisable();
                setCleanModeFlag(1);
                setPlayButton(0);
                setChargeButton(2);
                showWallWidget();
                break;
            case 39:
                mCurrentMode = 1;
                setButtonDisable();
                setCleanModeFlag(1);
                setPlayButton(1);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 46:
                // Outside mode 13 this status changes nothing.
                if (mCurrentMode == 13) {
                    showEditLayout();
                }
                break;
            case 50:
                mCurrentMode = 9;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();

                mNoMapLayout.setVisibility(View.VISIBLE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case 51:
                mCurrentMode = 9;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();

                mNoMapLayout.setVisibility(View.VISIBLE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case 52:
                mCurrentMode = 9;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();

                mNoMapLayout.setVisibility(View.VISIBLE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case 55:
                mCurrentMode = 9;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();

                mNoMapLayout.setVisibility(View.VISIBLE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case 56:
                mCurrentMode = 8;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 57:
                // In mode 13 the edit layout is shown and every other update for this status is
                // skipped.
                if (mCurrentMode == 13) {
                    showEditLayout();
                    return;
                }

                mCurrentMode = 8;
                setCleanModeFlag(8);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                break;
            case 58:
                mCurrentMode = 8;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 59:
                mCurrentMode = 8;
                setButtonDisable();
                setCleanModeFlag(8);
                setPlayButton(1);
                setChargeButton(0);
                showNoneWidget();
                break;
            case 60:
                mCurrentMode = 8;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                break;
            // Statuses without a case change nothing beyond hiding the no-map layout.
            default:
                break;
        }
    }

    private void handleWarn(int type, final int faultCode) {
        final int level = type;
        // View updates are posted to the UI thread, so this can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("Robot/ActHome", "handleWarn -> type : " + level + ", faultCode : " + faultCode);
                // The error layout is hidden on every call, even when the method returns early
                // below.
                mErrorLayout.setVisibility(View.GONE);
                // While the edit layout is shown, only level 9 gets through and every other level
                // is ignored.
                if (mEditLayout.getVisibility() == View.VISIBLE && level != 9) {
                    return;
                }

                // A cleared level 9 fault removes the tip only if it is one of the two edit tips;
                // any other text stays.
                if (level == 9 && faultCode == 0) {
                    if (TextUtils.equals(mHomeWarnText.getText(), getString(R.string.home_area_edit_tip))
                            || TextUtils.equals(mHomeWarnText.getText(), getString(R.string.home_wall_edit_tip))) {
                        mHomeWarnText.setText("");
                        mHomeWarnLayout.setVisibility(View.GONE);
                    }
                    return;
                }

                // A cleared fault at any other level ends twice-clean mode, restores a pending
                // self-check or relocalization view and hides the tip.
                if (faultCode == 0) {
                    mTwiceCleanMode = false;
                    setWallWidget();
                    mHomeWarnText.setText("");
                    mHomeWarnLayout.setVisibility(View.GONE);
                    return;
                }

                // Levels other than 0 to 3 and 9 show nothing for a nonzero fault.
                switch (level) {
                    case 9:
                        showExtraTip(faultCode);
                        break;
                    case 3:
                        showStatusTip(faultCode);
                        break;
                    case 2:
                        showWarningTip(faultCode);
                        break;
                    case 1:
                    case 0:
                        showExceptionTip(faultCode);
                        break;
                }
            }
        });
    }

    /**
     * Re-applies the current work status once a self-check or relocalization fault clears.
     */
    private void setWallWidget() {
        if (mSelfCheckMode) {
            mSelfCheckMode = false;
            // mCurrentWorkStatus can be -1 here after status 1 or 5 in mode 10. That value matches
            // no case, so only the no-map layout is hidden. Each flag is cleared before its
            // refresh and so triggers one refresh; with both flags set the view is refreshed
            // twice.
            refreshWorkMode(mCurrentWorkStatus);
        }

        if (mReLocalitionMode) {
            mReLocalitionMode = false;
            refreshWorkMode(mCurrentWorkStatus);
        }
    }

    private void showErrorTip(int faultCode) {
        mHomeWarnLayout.setVisibility(View.VISIBLE);
        mHomeWarnImage.setVisibility(View.VISIBLE);
        mHomeWarnButton.setVisibility(View.GONE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
        mHomeWarnImage.setImageResource(R.drawable.icon_warn);
        // Text is set only for codes 100 to 200 inclusive; other codes keep whatever text was
        // shown before.
        if (faultCode >= 100 && faultCode <= 200) {
            mHomeWarnText.setText(getString(R.string.fault_give_back));
        }
    }
}
