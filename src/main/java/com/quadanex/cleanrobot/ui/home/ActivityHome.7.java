package com.quadanex.cleanrobot.ui.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.CleanPlanListAdapter;
import com.quadanex.cleanrobot.adapter.ModeAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.util.List;

/**
 * This is the home screen, which listens to network, map, room, connection and binary data events.
 * It also owns the power, more, clean-plan and save-map dialogs, each built once and reused.
 */
public class ActivityHome extends BaseActivity implements NetChangeBroadcast.NetEvent,
        RobotMapApi.StatusListener, RobotMapApi.MapListener,
        GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener,
        GlobalView.OnAiObjectListener {

    private ImageView mMoreImage;
    private ImageView mPowerModeImage;
    private ImageView mPlanImage;

    private Switch mVoiceSwitch;

    private TextView mMapText;

    private Dialog mPowerModeDialog;
    private SeekBar mPowerSeekBar;
    private SeekBar mWaterSeekBar;

    private Dialog mCleanModeDialog;
    private ModeAdapter mCleanModeAdapter;
    /**
     * Must be 1 before a new clean plan can be added.
     */
    private int mAreaCleanFlag;

    private List<ModeInfo> mPowerModeList;
    private List<ModeInfo> mWaterModeList;

    private RobotDialog mSaveMapDialog;

    private Dialog mCleanPlanDialog;
    private CleanPlanListAdapter mCleanPlanListAdapter;
    private TextView mAllCleanPlanText;

    private RobotMapApi mRobotMapApi;
    private final WeakHandler mHandler;
    private int mQuietStartTime, mQuietEndTime;
    private String mQuietTime;


    private boolean mGoMapEdit;
    /**
     * When true, suppresses further save-map prompts.
     */
    private boolean mSaveMapFlag;


    private int mCurrentMode;

    private void setQuietEnable(boolean enable) {
        // Parameter order is the enable flag ("1" or "0"), then the start time, then the end time,
        // taken from the stored fields.
        List<String> params = NativeCallerImpl.getInstance().getListParams();
        if (enable) {
            params.add("1");
        } else {
            params.add("0");
        }
        params.add(mQuietStartTime + "");
        params.add(mQuietEndTime + "");
        NativeCallerImpl.getInstance().invokeNative(this, 3035, params);
    }

    private void showSetQuietDialog() {
        new RobotDialog(ActivityHome.this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_quiet_tip, mQuietTime))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The "more" dialog closes before quiet mode is enabled with the stored
                        // start and end times.
                        dismissMoreDialog();
                        setQuietEnable(true);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }


    private boolean mMapCreateSuccess;

    private void setVoiceStatus() {
        int voiceStatus = 0;
        if (mVoiceSwitch.isChecked()) {
            voiceStatus = 1;
        }
        List<String> params = NativeCallerImpl.getInstance().getListParams();
        params.add("3");
        // The switch state is inverted before sending: checked sends "0" and unchecked sends "1",
        // after the fixed first parameter "3".
        params.add((voiceStatus ^ 1)+"");
        NativeCallerImpl.getInstance().invokeNative(this, 3027, params);
    }

    private void update() {
        // A cached newVersion of 1 offers the upgrade. Otherwise a toast shows the current
        // version, and only when one is cached; with no cached version nothing happens.
        int status = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "newVersion", 0);
        if (status == 1) {
            showDeviceUpgradeDialog();
        } else {
            String version = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot",
                    "systemVersion");
            if (!TextUtils.isEmpty(version)) {
                RobotToast.getInstance(mContext).show(getString(R.string.setting_firmware_is_latest_version, version));
            }
        }
    }

    private void showDeviceUpgradeDialog() {
        new RobotDialog(ActivityHome.this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_firmware_upgrade_notice))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismissMoreDialog();
                        Intent intent = new Intent(ActivityHome.this, ActivityDeviceSetting.class);
                        // The "update" extra set to true tells the settings screen it was opened
                        // for a firmware upgrade.
                        intent.putExtra("update", true);
                        startActivity(intent);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void setMatchParent(Dialog emptyDialog) {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Window dialogWindow = emptyDialog.getWindow();
        // The window is sized to the full display and anchored at the bottom, so the layout's own
        // content decides where the visible panel sits.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = (int) (defaultDisplay.getWidth());
        lp.height = (int) (defaultDisplay.getHeight());
        dialogWindow.setAttributes(lp);
    }

    /**
     * A value of 0 makes the water bar show a warning and send nothing.
     */
    private int mMopType;

    private void showPowerModeDialog() {
        // Device type 23 gets its own layout, but the setup is otherwise identical.
        if (AppCache.deviceType == 23) {
            showPowerModeDialog30S();
            return;
        }
        // The dialog is built only once and kept in mPowerModeDialog, which showPowerModeDialog30S
        // shares. Whichever method runs first fixes the layout used by both from then on.
        if (mPowerModeDialog == null) {
            // 1.得到LayoutInflater用于把layout文件转化为View对象
            View layout = LayoutInflater.from(this).inflate(R.layout.dialog_power_mode, null);

            // 2.获取需要监听的控件
            mPowerSeekBar = layout.findViewById(R.id.plan_setting_power_seek_bar);

            mPowerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    dismissPowerModeDialog();
                    setDevicePreferenceJava(1, seekBar.getProgress() + 1);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }
            });

            mWaterSeekBar = layout.findViewById(R.id.plan_setting_water_seek_bar);

            mWaterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    dismissPowerModeDialog();
                    // The dialog is already dismissed above, so releasing the water bar with
                    // mMopType 0 closes it without sending anything.
                    if (mMopType == 0) {
                        return;
                    }
                    // The water level is sent offset by 11 from the bar position, so progress 0
                    // sends 11 and progress 2 sends 13. Suction on the other bar is offset by 1
                    // only.
                    setDevicePreferenceJava(2, seekBar.getProgress() + 1 + 10);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // The warning appears on touch-down, and the release handler then sends
                    // nothing, so the bar cannot change the water level while mMopType is 0.
                    if (mMopType == 0) {
                        RobotDialog dialog = new RobotDialog(ActivityHome.this).builder();
                        dialog.setTitle(getString(R.string.note)).setMessage(getResources()
                                .getString(R.string.fault_mopping_not_exist)).setPositiveButton(getString(R.string.ok), (view) -> {
                            dialog.dismiss();
                        }).show();
                    }
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }
            });

            // setMatchParent makes the window cover the whole display, so a tap on the empty area
            // lands inside this dialog rather than outside it. This override dismisses on such
            // taps. Returning false leaves the event unconsumed.
            mPowerModeDialog = new Dialog(this, R.style.AlertDialogStyle) {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    dismissPowerModeDialog();
                    return false;
                }
            };
            mPowerModeDialog.setContentView(layout);
            mPowerModeDialog.setCanceledOnTouchOutside(true);
            mPowerModeDialog.setCancelable(true);
            setMatchParent(mPowerModeDialog);
        }

        // 设置显示帮选中项 吸力
        for (int i = 0; i < mPowerModeList.size(); i++) {
            ModeInfo modeInfo = mPowerModeList.get(i);
            if (modeInfo.isEnable()) {
                mPowerSeekBar.setProgress(i);
                break;
            }
        }

        // 设置显示帮选中项 水量
        for (int i = 0; i < mWaterModeList.size(); i++) {
            ModeInfo actionInfo = mWaterModeList.get(i);
            if (actionInfo.isEnable()) {
                // Mode indices 0 and 1 both map to bar position 0; index i above 0 maps to i - 1.
                // For example, the enabled entry at index 3 sets progress 2, which sends 13 on
                // release.
                if (i > 0) {
                    mWaterSeekBar.setProgress(i - 1);
                    break;
                } else {
                    mWaterSeekBar.setProgress(0);
                    break;
                }
            }

        }

        mPowerModeDialog.show();

        mPowerModeImage.setImageResource(R.drawable.home_adjust_select);
    }
    /**
     * 显示性能模式选择框30S
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showPowerModeDialog30S() {
        if (mPowerModeDialog == null) {
            // 1.得到LayoutInflater用于把layout文件转化为View对象
            View layout = LayoutInflater.from(this).inflate(R.layout.dialog_power_mode_30s, null);

            // 2.获取需要监听的控件
            mPowerSeekBar = layout.findViewById(R.id.plan_setting_power_seek_bar);

            mPowerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    dismissPowerModeDialog();
                    setDevicePreferenceJava(1, seekBar.getProgress() + 1);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }
            });

            mWaterSeekBar = layout.findViewById(R.id.plan_setting_water_seek_bar);

            mWaterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    dismissPowerModeDialog();
                    if (mMopType == 0) {
                        return;
                    }
                    setDevicePreferenceJava(2, seekBar.getProgress() + 1 + 10);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    if (mMopType == 0) {
                        RobotDialog dialog = new RobotDialog(ActivityHome.this).builder();
                        dialog.setTitle(getString(R.string.note)).setMessage(getResources()
                                .getString(R.string.fault_mopping_not_exist)).setPositiveButton(getString(R.string.ok), (view) -> {
                            dialog.dismiss();
                        }).show();
                    }
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }
            });

            mPowerModeDialog = new Dialog(this, R.style.AlertDialogStyle) {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    dismissPowerModeDialog();
                    return false;
                }
            };
            mPowerModeDialog.setContentView(layout);
            mPowerModeDialog.setCanceledOnTouchOutside(true);
            mPowerModeDialog.setCancelable(true);
            setMatchParent(mPowerModeDialog);
        }

        // 设置显示帮选中项 吸力
        for (int i = 0; i < mPowerModeList.size(); i++) {
            ModeInfo modeInfo = mPowerModeList.get(i);
            if (modeInfo.isEnable()) {
                mPowerSeekBar.setProgress(i);
                break;
            }
        }

        // 设置显示帮选中项 水量
        for (int i = 0; i < mWaterModeList.size(); i++) {
            ModeInfo actionInfo = mWaterModeList.get(i);
            if (actionInfo.isEnable()) {
                if (i > 0) {
                    mWaterSeekBar.setProgress(i - 1);
                    break;
                } else {
                    mWaterSeekBar.setProgress(0);
                    break;
                }
            }

        }

        mPowerModeDialog.show();

        mPowerModeImage.setImageResource(R.drawable.home_adjust_select);
    }

    private void dismissPowerModeDialog() {
        // A dismiss is skipped while the activity is finishing, but the toolbar icon is reset
        // either way.
        if (mPowerModeDialog != null && !isFinishing()) {
            mPowerModeDialog.dismiss();
        }
        mPowerModeImage.setImageResource(R.drawable.home_adjust);
    }

    private void showMoreDialog() {
        if (mCleanModeDialog == null) {
            // 1.得到LayoutInflater用于把layout文件转化为View对象
            View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_more, null);

            LinearLayout cleanModeLayout = layout.findViewById(R.id.dialog_clean_mode_layout);

            ViewGroup.LayoutParams layoutParams = cleanModeLayout.getLayoutParams();
            // Device type 10 uses the alternate height resource.
            layoutParams.height = (AppCache.deviceType == 10) ? getResources()
                    .getDimensionPixelOffset(R.dimen.dialog_more_height_2) :
                    getResources().getDimensionPixelOffset(R.dimen.dialog_more_height);
            cleanModeLayout.setLayoutParams(layoutParams);

            // 2.获取需要监听的控件
            GridView cleanModeGridView = layout.findViewById(R.id.dialog_clean_mode_grid_view);

            cleanModeGridView.setAdapter(mCleanModeAdapter);

            cleanModeGridView
                    .setOnItemClickListener((parent, view, position, id) -> clickCleanMode(position));

            mCleanModeDialog = new Dialog(this, R.style.AlertDialogStyle) {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    dismissMoreDialog();
                    return false;
                }
            };
            mCleanModeDialog.setContentView(layout);
            mCleanModeDialog.setCanceledOnTouchOutside(true);
            mCleanModeDialog.setCancelable(true);
            setMatchParent(mCleanModeDialog);
        }
        // The dialog is cached, so the grid is refreshed on every open.
        mCleanModeAdapter.notifyDataSetChanged();

        // Repeated calls while the dialog is open only refresh it and update the icon.
        if (!mCleanModeDialog.isShowing()) {
            mCleanModeDialog.show();
        }
        mMoreImage.setImageResource(R.drawable.home_more_select);
    }

    protected void dismissMoreDialog() {
        // As with the power dialog, the icon is reset even when the dismiss is skipped.
        if (mCleanModeDialog != null && !isFinishing()) {
            mCleanModeDialog.dismiss();
        }
        mMoreImage.setImageResource(R.drawable.home_more);
    }

    private void initCleanPlanDialog() {
        View cleanPlanLayout = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);

        ListView cleanListView = cleanPlanLayout.findViewById(R.id.dialog_clean_list);

        mAllCleanPlanText = cleanPlanLayout.findViewById(R.id.dialog_clean_all_text);
        LinearLayout cleanLayout = cleanPlanLayout.findViewById(R.id.dialog_clean_layout);
        LinearLayout cleanEditLayout = cleanPlanLayout.findViewById(R.id.home_clean_edit_layout);
        LinearLayout cleanCtrlLayout = cleanPlanLayout.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout cleanAddLayout = cleanPlanLayout.findViewById(R.id.home_clean_add_layout);
        LinearLayout cleanDoneLayout = cleanPlanLayout.findViewById(R.id.home_clean_done_layout);

        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        cleanLayout.setLayoutParams(params);

        mCleanPlanListAdapter = new CleanPlanListAdapter(this);
        // A delete tap first forces edit mode and closes the list, then asks for confirmation.
        // Nothing is sent until OK is pressed.
        mCleanPlanListAdapter.setOnDeleteClickListener(index -> {
            cleanEditLayout.setVisibility(View.VISIBLE);
            cleanCtrlLayout.setVisibility(View.GONE);

            mCleanPlanListAdapter.setEdit(true);
            mCleanPlanListAdapter.notifyDataSetChanged();
            dismissCleanPlanDialog();

            showDeletePlanDialog(index);
        });

        cleanListView.setAdapter(mCleanPlanListAdapter);

        mAllCleanPlanText.setOnClickListener(v -> {
            // The same tap means different things by mode: in edit mode it opens the all-plans
            // screen with code 2, otherwise it sends the request directly.
            if (mCleanPlanListAdapter.getIsEdit()) {
                mCleanPlanListAdapter.setEdit(false);
                cleanEditLayout.setVisibility(View.VISIBLE);
                cleanCtrlLayout.setVisibility(View.GONE);

                startCleanPlanAllActivity(mMapText.getText().toString(), 2);
                dismissCleanPlanDialog();
            } else {

                // The 10 000 ms delayed message 0 is paired with the loading dialog. The same
                // pattern repeats for every userSelectMapPlan call here.
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(0, 10 * 1000);

                int mapId = mRobotMapApi.getMapHeadId();
                // Here the third argument is the fixed value 1 with action 1. A single plan passes
                // its own RoomCleanPlan id, and the delete dialog passes the list index with
                // action 2.
                RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 1, 1);
            }


        });

        cleanEditLayout.setOnClickListener(v -> {
            cleanEditLayout.setVisibility(View.GONE);
            cleanCtrlLayout.setVisibility(View.VISIBLE);

            mCleanPlanListAdapter.setEdit(true);
            mCleanPlanListAdapter.notifyDataSetChanged();
        });

        cleanAddLayout.setOnClickListener(v -> {
            // The checks run in order: the memory map preference (a missing value counts as
            // enabled), then mAreaCleanFlag == 1, then the limit. The limit refuses at 5 or more
            // plans, and a null list passes.
            int mode = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1);
            if (mode == 0) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
                return;
            }
            if (mAreaCleanFlag != 1) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
                return;
            }

            List<CleanPlanInfo.RoomCleanPlan> plans = mCleanPlanListAdapter.getList();
            if (plans != null && plans.size() >= 5) {
                RobotToast.getInstance(mContext).show(getString(R.string.clean_plan_size_limit));
                return;
            }

            mCleanPlanListAdapter.setEdit(false);
            cleanEditLayout.setVisibility(View.VISIBLE);
            cleanCtrlLayout.setVisibility(View.GONE);

            startCleanPlanActivity(mMapText.getText().toString(), null);

            dismissCleanPlanDialog();
        });

        cleanDoneLayout.setOnClickListener(v -> {
            mCleanPlanListAdapter.setEdit(false);
            cleanEditLayout.setVisibility(View.VISIBLE);
            cleanCtrlLayout.setVisibility(View.GONE);

            mCleanPlanListAdapter.notifyDataSetChanged();
        });

        // 点击某一项，开始自定义清扫
        cleanListView.setOnItemClickListener((parent, view, position, id) -> {
            LogUtils.i("Robot/ActHome", "onItemClick : " + position);

            // In edit mode a tap opens the plan editor for that row. Otherwise it sends that
            // plan's id to the robot.
            if (mCleanPlanListAdapter.getIsEdit()) {
                mCleanPlanListAdapter.setEdit(false);
                cleanEditLayout.setVisibility(View.VISIBLE);
                cleanCtrlLayout.setVisibility(View.GONE);

                CleanPlanInfo.RoomCleanPlan info = (CleanPlanInfo.RoomCleanPlan) mCleanPlanListAdapter.getList().get(position);
                startCleanPlanActivity(mMapText.getText().toString(), info);
                dismissCleanPlanDialog();
            } else {

                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(0, 10 * 1000);

                int mapId = mRobotMapApi.getMapHeadId();
                CleanPlanInfo.RoomCleanPlan info = (CleanPlanInfo.RoomCleanPlan) mCleanPlanListAdapter.getList().get(position);
                RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, info.getRoomCleanPlanId(), 1);
            }


        });

        mCleanPlanDialog = new Dialog(this, R.style.AlertDialogStyle);
        mCleanPlanDialog.setContentView(cleanPlanLayout);
        mCleanPlanDialog.setCanceledOnTouchOutside(true);
        mCleanPlanDialog.setCancelable(true);

        // Cancelling resets edit mode and the button bars, so the next open starts in view mode.
        mCleanPlanDialog.setOnCancelListener(dialog -> {
            mCleanPlanListAdapter.setEdit(false);
            cleanEditLayout.setVisibility(View.VISIBLE);
            cleanCtrlLayout.setVisibility(View.GONE);

            dismissCleanPlanDialog();
        });
    }

    private void showCleanPlanDialog() {
        // With no plan info the method returns silently. With zero cleaned rooms it shows a toast
        // instead of opening the dialog.
        CleanPlanInfo cleanPlanInfo = mRobotMapApi.getCleanPlanInfo();
        if (cleanPlanInfo == null) {
            return;
        }

        int mRoomNumber = cleanPlanInfo.getCleanRoomNumber();
        if (mRoomNumber == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }

        // The list dialog always reopens out of edit mode.
        if (mCleanPlanListAdapter != null) {
            mCleanPlanListAdapter.setEdit(false);
            mCleanPlanListAdapter.notifyDataSetChanged();
        }
        // This assumes initCleanPlanDialog has already created mCleanPlanDialog; unlike the
        // adapter, it is not null-checked here.
        if (!mCleanPlanDialog.isShowing()) {
            mCleanPlanDialog.show();
        }
    }

    protected void dismissCleanPlanDialog() {
        // Callers may be off the main thread. runOnUiThread runs the block at once when it is
        // called from the main thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mCleanPlanDialog != null && !isFinishing()) {
                    mCleanPlanDialog.dismiss();
                }
                mPlanImage.setImageResource(R.drawable.home_map_gray);
            }
        });
    }

    private void showDeletePlanDialog(final int index) {
        new RobotDialog(this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_delete_plan))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        mHandler.sendEmptyMessageDelayed(0, 10 * 1000);

                        // index is the adapter position passed by the delete listener, not the
                        // plan id used when running a plan.
                        int mapId = mRobotMapApi.getMapHeadId();
                        RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, index, 2);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }


    private void showSaveMapDialog() {
        // The flag is set before the early return, so it records a created map even when no prompt
        // is shown.
        mMapCreateSuccess = true;
        // Once the user has chosen Save, or while map editing is pending, no further prompt
        // appears. Choosing Cancel clears mSaveMapFlag, so a later call prompts again.
        if (mSaveMapFlag || mGoMapEdit) {
            return;
        }
        LogUtils.d("showSaveMapDialog : ", "" + mCurrentMode);

        if (mSaveMapDialog == null) {
            mSaveMapDialog = new RobotDialog(this).builder();
        }
        // The cached dialog gets its text and listeners again on every call. Making it
        // non-cancelable forces an explicit Save or Cancel choice.
        mSaveMapDialog.setTitle(getString(R.string.note)).setMessage(getString(R.string.home_map_save_map_tip))
                .setCancelable(false).setPositiveButton(getString(R.string.save), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSaveMapFlag = true;
                showTimeOutLoadingDialog();
                RobotApplication.getMasterRequest().saveMemoryMap(AppCache.did, true);
            }
        }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSaveMapFlag = false;
                showTimeOutLoadingDialog();
                RobotApplication.getMasterRequest().saveMemoryMap(AppCache.did, false);
            }
        });
        if (!isFinishing() && !mSaveMapDialog.isShowing()) {
            mSaveMapDialog.show();
        }

    }


}
