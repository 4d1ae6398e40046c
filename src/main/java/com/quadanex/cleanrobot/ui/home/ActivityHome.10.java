package com.quadanex.cleanrobot.ui.home;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.PointBean;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Home screen controller. mCurrentMode holds the screen's clean mode and mCurrentWorkStatus the
 * last robot work status. The button handlers branch on both, and the start, pause and stop
 * methods turn the mode into a device command.
 */
public class ActivityHome extends BaseActivity implements NetChangeBroadcast.NetEvent, RobotMapApi.StatusListener, RobotMapApi.MapListener, GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.OnAiObjectListener {

    private RelativeLayout mWallLayout;
    private RelativeLayout mSpotLayout;

    private LinearLayout mControlLayout;
    private LinearLayout mEditLayout;
    private RelativeLayout mRightControlLayout;
    private RelativeLayout mAreaLayout;
    private RelativeLayout mAreaEditLayout;
    private TextView mStatusText;
    private ImageView mAddImage;
    private boolean mAreaEditMode = false;
    private int mChargeStatus;
    private boolean isOutOfMap;
    private boolean isAreaEdit;
    private int mAreaCleanFlag;
    private Set<Byte> mSelectRoomSet;
    private boolean mIsAutoStart;


    private int mCurrentWorkStatus;
    private boolean mSelfCheckMode;
    private boolean mReLocalitionMode;
    private int mCurrentMode;
    private boolean isSelectRoom;
    private RobotMapApi mRobotMapApi;
    private int mPreviousMode;


    private void clickAreaCleanButton() {
        LogUtils.i("Robot/ActHome", "clickAreaCleanButton");
        // A missing preference defaults to 1, so the history map counts as enabled unless it is
        // stored as 0.
        boolean mapEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1) != 0;
        if (!mapEnable) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
            return;
        }
        // Area, room and spot selection all require mAreaCleanFlag to be exactly 1.
        if (mAreaCleanFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        //check is out of map
        setRectAreaPosListener();
        if (mCurrentWorkStatus == 14
                || mCurrentWorkStatus == 7
                || mCurrentWorkStatus == 9
                || mCurrentWorkStatus == 12) {
            // This runs before mCurrentMode is set to 4 below, so the stop is sent for the mode
            // that was running, not for area clean.
            stopClean(this);
        }
        mAreaEditMode = true;
        mCurrentMode = 4;
        LogUtils.d("Robot/ActHome", "mCurrentWorkStatus--->" + mCurrentWorkStatus);
        if (mCurrentWorkStatus == 30) {
            mIsAutoStart = true;
            // mCurrentMode is already 4 here, so pauseFakeClean sends the area-clean pause,
            // setCleanModeJava(6, 3). mIsAutoStart records that cleaning was interrupted by this
            // edit.
            pauseFakeClean(mContext);
        } else if (mCurrentWorkStatus == 31 || mCurrentWorkStatus == 35) {
            mRobotMapApi.setCurrentCleanMode(4, false);// enter area edit mode
            isAreaEdit = true;
            showEditLayout();
            mIsAutoStart = false;
            return;
        } else {
            mIsAutoStart = false;
        }


        setCleanModeFlag(4);
        mRobotMapApi.setCurrentCleanMode(4, false);
        // -1 matches none of the status codes tested in this class, so the cached status stops
        // steering these checks until a new one is stored.
        mCurrentWorkStatus = -1;
        getGlobalMapData(2);
    }

    /**
     * room select  button
     **/
    private void clickRoomSelectButton() {
        LogUtils.i("Robot/ActHome", "clickRoomSelectButton");
        boolean mapEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1) != 0;
        if (!mapEnable) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
            return;
        }
        if (mAreaCleanFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }

        // Entering room selection does not stop or pause the current cleaning.
        mCurrentMode = 10;
        mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        mAreaLayout.setVisibility(View.GONE);
        setTitleModeText(mCurrentMode);
        mRobotMapApi.setRoomEnableEdit(true);
        mRobotMapApi.setIsSelectRoom(true);
        mRobotMapApi.resetEnableRoom();
        // Selection starts empty each time, and startClean refuses to start room cleaning until at
        // least one room is added.
        mSelectRoomSet.clear();
        isSelectRoom = true;
    }

    /**
     * wall  button
     **/
    private void clickWallCleanButton() {
        LogUtils.i("Robot/ActHome", "clickWallCleanButton -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        if (mChargeStatus == 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_wall_auto_clean_tip));
            return;
        }
        // This blocks only when both the area flag and the status are 0. Unlike the area, room and
        // spot buttons, it does not require mAreaCleanFlag to be 1.
        if (mAreaCleanFlag == 0 && mCurrentWorkStatus == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        // virtual wall needs a map
        if (!mRobotMapApi.isMapInitialized()) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_no_map));
            return;
        }
        if (mCurrentWorkStatus == 1
                || mCurrentWorkStatus == 25
                || mCurrentWorkStatus == 36
                || mCurrentWorkStatus == 30
                || mCurrentWorkStatus == 7
        ) {
            mIsAutoStart = true;
            // pauseFakeClean reads mCurrentMode, which still holds the running mode here. The
            // pause therefore goes to that mode before it is switched to 13, and mPreviousMode
            // keeps it.
            pauseFakeClean(mContext);
            // mPreviousMode is saved in both entry branches, so it always holds the mode active
            // before wall edit.
            mPreviousMode = mCurrentMode;
            mCurrentMode = 13;
            mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
            setRobotPoseDetectListener();
            setChargeBaseDetectListener();
            setSpotDetectListener();
            setDeleteVWallRectListener();
        } else if (mCurrentWorkStatus != 4
                && mCurrentWorkStatus != 27
                && mCurrentWorkStatus != 37
                && mCurrentWorkStatus != 31
                && mCurrentWorkStatus != 9
        ) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_wall_not_other_mode));
        } else {
            mIsAutoStart = false;
            mPreviousMode = mCurrentMode;
            mCurrentMode = 13;
            setCleanModeFlag(mCurrentMode);
            showEditLayout();

            setRobotPoseDetectListener();
            setChargeBaseDetectListener();
            setSpotDetectListener();
            setDeleteVWallRectListener();

        }
    }

    private void setRectAreaPosListener() {
        // The field write and the toast are both posted to the UI thread, so isOutOfMap is only
        // written there. The lambda parameter shadows the field, hence this.isOutOfMap.
        mRobotMapApi.setRectAreaPosListener(isOutOfMap -> runOnUiThread(() -> {
            this.isOutOfMap = isOutOfMap;
            if (isOutOfMap) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_spot_out_of_map));
            }
        }));
    }

    private void setRobotPoseDetectListener() {
        mRobotMapApi.setRobotPoseDetectListener(() -> runOnUiThread(() -> RobotToast.getInstance(mContext).show(getString(R.string.home_wall_cover_point))));
    }

    private void setDeleteVWallRectListener() {
        // The area map is saved each time a virtual wall rectangle is deleted. Unlike the other
        // listeners, this one runs on the callback's thread rather than through runOnUiThread.
        mRobotMapApi.setDeleteVWallRectListener(() -> {
            saveAreaMapJava();
            Log.i("Robot/ActHome", "setDeleteVWallRectListener: ");
        });
    }


    private void setSpotDetectListener() {

        mRobotMapApi.setSpotDetectListener(new GlobalView.SpotDetectListener() {
            @Override
            public void spotDetect() {
                runOnUiThread(() -> RobotToast.getInstance(mContext).show(getString(R.string.home_wall_cover_spot)));
            }

            @Override
            public void spotOutOfMap() {
                runOnUiThread(() -> RobotToast.getInstance(mContext).show(getString(R.string.home_spot_out_of_map)));
            }
        });
    }

    private void setChargeBaseDetectListener() {
        mRobotMapApi.setChargeBaseDetectListener(() -> runOnUiThread(() -> RobotToast.getInstance(mContext).show(mContext.getString(R.string.home_wall_cover_charge_base))));
    }


    /**
     * spot  button
     **/
    private void clickSpotCleanButton() {
        LogUtils.i("Robot/ActHome", "clickSpotCleanButton");
        boolean mapEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1) != 0;
        if (!mapEnable) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
            return;
        }
        if (mAreaCleanFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        // The stop is sent while mCurrentMode still holds the previous mode, so it targets
        // whatever was running.
        if (mCurrentWorkStatus != 0) {
            stopClean(mContext);
        }
        mCurrentMode = 3;
        mCurrentWorkStatus = -1;
        getGlobalMapData(3);
        // The spot listener is registered after the map request, so spots placed on the new map
        // report coverage and out-of-map toasts.
        setSpotDetectListener();
    }

    /**
     * Add Area Button
     **/
    private void clickAddAreaButton() {
        LogUtils.i("Robot/ActHome", "clickAddAreaButton mCurrentMode : " + mCurrentMode);
        // Taps are ignored while the map's event mode is 1.
        if (mRobotMapApi.getEventMode() == 1) {
            return;
        }
        mRobotMapApi.setCurrentCleanMode(mCurrentMode, true);

        // The add is always attempted first; a returned count of 10 or more only shows the limit
        // toast afterwards. Modes other than 4 add a wall area.
        boolean isMaxArea;
        if (mCurrentMode == 4) {
            isMaxArea = mRobotMapApi.addCleanArea(false) >= 10;
        } else {
            isMaxArea = mRobotMapApi.addWallArea(true, 1) >= 10;
        }
        if (isMaxArea) {
            if (mCurrentMode == 4) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_area_num_limited));
            } else {
                RobotToast.getInstance(mContext).show(getString(R.string.home_wall_num_limited));
            }
        }
    }

    private void showEditLayout() {
        mControlLayout.setVisibility(View.GONE);
        mEditLayout.setVisibility(View.VISIBLE);
        mRightControlLayout.setVisibility(View.GONE);
        mAreaLayout.setVisibility(View.GONE);
        mRobotMapApi.setCurrentCleanMode(mCurrentMode, true);
        // Modes 4 and 13 get their own icon, title and warning; other modes only swap layouts.
        if (mCurrentMode == 4) {
            mAddImage.setImageResource(R.drawable.home_wall_add);
            mStatusText.setText(getString(R.string.home_title_area_edit));
            handleWarn(9, 2);
        } else if (mCurrentMode == 13) {
            mAddImage.setImageResource(R.drawable.home_wall_add);
            mStatusText.setText(getString(R.string.home_title_wall_edit));
            handleWarn(9, 3);
        }
    }

    private void showAreaWidget() {
        // When area edit was entered directly (isAreaEdit), the edit layout stays up instead of
        // the control layout.
        if (!isAreaEdit) {
            mControlLayout.setVisibility(View.VISIBLE);
            mEditLayout.setVisibility(View.GONE);
        }

        mRightControlLayout.setVisibility(View.VISIBLE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mAreaEditLayout.setVisibility(View.VISIBLE);
        mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
        handleWarn(9, 0);
    }

    private void showRoomSelectWidget() {
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.VISIBLE);
        mAreaLayout.setVisibility(View.VISIBLE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);
        mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
    }

    private void showWallWidget() {
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.VISIBLE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);
        mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
        handleWarn(9, 0);
    }

    private void showSpotWidget() {
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.VISIBLE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);
        mRobotMapApi.setCurrentCleanMode(mCurrentMode, true);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
        handleWarn(9, 0);
        setSpotDetectListener();

    }

    private void showNoneWidget() {
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.GONE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.GONE);
        mAreaEditLayout.setVisibility(View.GONE);
        mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        setTitleModeText(mCurrentMode);
        handleWarn(9, 0);
    }

    private void showAllWidget() {
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.VISIBLE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);
        mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
    }

    /**
     * The wall layout is hidden first, so any VISIBLE set by the caller just before is overridden.
     * It is shown only when not charging (status 1), the work status is not 0, 35 or 14, and
     * neither self-check nor relocalization is active.
     */
    private void setWallVisibility() {
        mWallLayout.setVisibility(View.GONE);
        if (mChargeStatus == 1) {
            return;
        }
        if (mCurrentWorkStatus != 0
                && mCurrentWorkStatus != 35
                && mCurrentWorkStatus != 14
                && !mSelfCheckMode
                && !mReLocalitionMode) {
            mWallLayout.setVisibility(View.VISIBLE);
        }
    }


    /*************************************************************  start clean ***********************************************/

    private void startClean(Context context) {
        LogUtils.i("Robot/ActHome", "startClean -> mCurrentMode = " + mCurrentMode + ", mCurrentWorkStatus = " + mCurrentWorkStatus);
        List params = NativeCallerImpl.getInstance().getListParams();
        params.add("" + AppCache.did);
        params.add("1");
        // Screen modes map to device clean modes as 2→1, 1→2, 4→6, 13 and 11→0, and 15→5. Rooms
        // 10, 16 and 17 use room modes 0, 1 and 2. The second argument is the action, where 1
        // means start.
        switch (mCurrentMode) {
            case 2:
                setCleanModeJava(1, 1);
                break;
            case 1:
                setCleanModeJava(2, 1);
                break;
            case 4:// area clean
                int areaNum = mRobotMapApi.getAreaNumber(false);
                // Area clean needs at least one drawn area; nothing is sent otherwise.
                if (areaNum == 0) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_area_at_least));
                    return;
                }

                setCleanModeJava(6, 1);
                break;
            case 3:// spot clean
                List pointBeans = mRobotMapApi.userGetSettingNavigationPoseMult();
                int setPointSize = pointBeans.size();
                if (setPointSize < 1) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
                    return;
                }
                PointBean pointBean = (PointBean) pointBeans.get(0);
                // An x of 1100 is the value stopClean sends for both coordinates, so it is treated
                // as no point set. Only the first point in the list is sent.
                if (pointBean.getX() == 1100) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
                    return;
                }
                setCleanNavigationModeJava(mRobotMapApi.getMapHeadId(), 1, pointBean.getX(), pointBean.getY());
                break;
            case 13:// wall clean
            case 11:
                setCleanModeJava(0, 1);
                break;
            case 10:// room select clean
                setRoomClean(0, 1);
                break;
            case 16:
                setRoomClean(1, 1);
                break;
            case 17:
                setRoomClean(2, 1);
                break;
            case 15:
                setCleanModeJava(5, 1);
                break;
            default:
                break;
        }

        // This is reached for every mode, unknown ones included. It is skipped by the early
        // returns when no area or point is set.
        mRobotMapApi.resetPath();
    }

    /**
     * @param roomCleanMode room clean mode
     * @param mode          clean action: 1 start, 2 pause
     */
    private void setRoomClean(int roomCleanMode, int mode) {
        byte[] newSelectRooms;
        int roomSize = mSelectRoomSet.size();
        byte[] selectRooms = new byte[roomSize];
        int i = 0;
        Log.i("Robot/ActHome", "startClean:mSelectRoomSet " + mSelectRoomSet);
        // An empty room set is rejected only when starting (mode 1). A pause still goes out with
        // an empty array.
        if (roomSize < 1) {
            if (mode == 1) {
                RobotToast.getInstance(this).show(getString(R.string.home_room_at_least));
                return;
            }
        }
        // The byte order follows the set's iteration order.
        for (Byte aByte : mSelectRoomSet) {
            selectRooms[i] = aByte;
            i++;
        }
        newSelectRooms = selectRooms;
        Log.e("Robot/ActHome", "startClean: CLEAN_MODE_ROOM  selectRooms " + Arrays.toString(newSelectRooms));
        // The loading dialog is shown before the request goes out. For an empty set it is reached
        // only on pause.
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setRoomClean(AppCache.did, roomCleanMode, mode, newSelectRooms);
        // Room editing is turned off once the request is sent; clickRoomSelectButton turns it back
        // on.
        mRobotMapApi.setRoomEnableEdit(false);
    }


    /*******************************************************  pause fake clean *****************************************************/
    private void pauseFakeClean(Context context) {
        LogUtils.i("Robot/ActHome", "pauseFakeClean -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        List params = NativeCallerImpl.getInstance().getListParams();
        params.add("" + AppCache.did);
        params.add("3");
        switch (mCurrentMode) {
            case 2:
                setCleanModeJava(1, 3);
                break;
            case 1:
                setCleanModeJava(2, 3);
                break;
            case 4:
                setCleanModeJava(6, 3);
                break;
            case 3:
                List pointBeans = mRobotMapApi.userGetSettingNavigationPoseMult();
                int setPointSize = pointBeans.size();
                if (setPointSize < 1) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
                    return;
                }
                PointBean pointBean = (PointBean) pointBeans.get(0);
                if (pointBean.getX() == 1100) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
                    return;
                }
                setCleanNavigationModeJava(mRobotMapApi.getMapHeadId(), 3, pointBean.getX(), pointBean.getY());
                break;
            case 11:
                setCleanModeJava(0, 3);
                break;
            // Modes without a case here, such as 10, 13, 16 and 17, fall back to native command
            // 3010 with the device id and action "3".
            default:
                NativeCallerImpl.getInstance().invokeNative(context, 3010, params);
                break;
        }
    }

    /*******************************************************  pause clean *****************************************************/

    private void pauseClean(Context context) {
        LogUtils.i("Robot/ActHome", "pauseClean -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        List params = NativeCallerImpl.getInstance().getListParams();
        params.add("" + AppCache.did);
        params.add("2");
        switch (mCurrentMode) {
            case 2:
                setCleanModeJava(1, 2);
                break;
            case 1:
                setCleanModeJava(2, 2);
                break;
            case 10:
                setRoomClean(0, 2);
                break;
            case 4:
                setCleanModeJava(6, 2);
                break;
            case 3:
                List pointBeans = mRobotMapApi.userGetSettingNavigationPoseMult();
                int setPointSize = pointBeans.size();
                if (setPointSize < 1) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
                    return;
                }
                PointBean pointBean = (PointBean) pointBeans.get(0);
                if (pointBean.getX() == 1100) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
                    return;
                }
                setCleanNavigationModeJava(mRobotMapApi.getMapHeadId(), 2, pointBean.getX(), pointBean.getY());
                break;
            case 13:
                setCleanModeJava(0, 2);
                break;
            case 11:
                setCleanModeJava(0, 2);
                break;
            case 16:
                setRoomClean(1, 2);
                break;
            case 17:
                setRoomClean(2, 2);
                break;
            // Wall and unknown modes send setCleanModeJava(0, 2), the same command as modes 13 and
            // 11.
            default:
                setCleanModeJava(0, 2);
                break;
        }
    }

    /*******************************************************  stop clean *****************************************************/

    public void stopClean(Context context) {
        LogUtils.i("Robot/ActHome", "stopClean -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        List params = NativeCallerImpl.getInstance().getListParams();
        params.add("" + AppCache.did);
        params.add("0");
        switch (mCurrentMode) {
            case 2:
                setCleanModeJava(1, 0);
                break;
            case 1:
                setCleanModeJava(2, 0);
                break;
            case 4:
                setCleanModeJava(6, 0);
                break;
            case 3:
                // Spot stop carries 1100 as both coordinates. startClean and the pause paths treat
                // x == 1100 as no point set.
                params.add("1100");
                params.add("1100");
                setCleanNavigationModeJava(mRobotMapApi.getMapHeadId(), 0, 1100, 1100);
                break;
            case 11:
                setCleanModeJava(0, 0);
                break;
            case 15:
                setCleanModeJava(5, 0);
                break;
            // Room modes 10, 16 and 17 have no case here and stop through setCleanModeJava(0, 0).
            default:
                setCleanModeJava(0, 0);
                break;
        }
    }
}
