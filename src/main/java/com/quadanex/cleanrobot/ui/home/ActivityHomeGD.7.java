package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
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
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.CleanPlanListAdapter;
import com.quadanex.cleanrobot.adapter.ModeAdapter;
import com.quadanex.cleanrobot.bean.HistoryInfo;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.Constant;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * Home screen for this device family. It drives the bottom button bar, the suction/water dialog,
 * the "more" mode dialog and the clean-plan list from the robot status held in RobotStatus.
 */
public class ActivityHomeGD extends HomeBaseActivity implements NetChangeBroadcast.NetEvent, GlobalView.RoomListener,
        OnConnectedListener {

    private int mQuietStartTime;
    private int mQuietEndTime;

    private int mPlayTextStatus = 0;

    private int mAreaCleanFlag;
    private List<ModeInfo> mPowerModeList;
    private List<ModeInfo> mWaterModeList;

    // 底部按钮
    private LinearLayout mRechargeLayout;
    private LinearLayout mPlanLayout;
    private LinearLayout mCleanLayout;
    private LinearLayout mPowerModeLayout;
    private LinearLayout mMoreLayout;
    private ImageView mWallImage;
    private ImageView mSpotImage;
    private ImageView mAreaImage;
    private ImageView mAreaEditImage;
    private ImageView mCleanImage;
    private ImageView mMoreImage;
    private ImageView mPowerModeImage;
    private ImageView mPlanImage;
    private ImageView mRechargeImage;
    private TextView mCleanText;
    private TextView mMoreText;
    private TextView mPowerModeText;
    private TextView mPlanText;
    private TextView mRechargeText;
    private TextView mMapText;

    private RelativeLayout mRightControlLayout;

    // 电量、水量修改
    private Dialog mPowerModeDialog;
    private SeekBar mPowerSeekBar;
    private SeekBar mWaterSeekBar;

    // 全局清扫计划
    private TextView mAllCleanPlanText;

    // 地图列表
    private List<CleanPlanInfo.MapInfo> mMapList;

    // 更多模式
    private Dialog mCleanModeDialog;
    private ModeAdapter mCleanModeAdapter;

    private Dialog mCleanPlanDialog;
    private CleanPlanListAdapter mCleanPlanListAdapter;

    private int mMobProgress;

    private WeakHandler mHandler;

    /**
     * 解析清扫记录，为地图设置任务ID并请求记录图片
     * @param jsonObject
     */
    private void parseRecordInfo(JsonObject jsonObject) {
        // Entries whose map id is 0 are dropped. If parsing throws partway, the entries already
        // parsed are kept and the error is only logged.
        LogUtils.i("Robot/ActivityHomeGD", "parseRecordInfo : " + jsonObject);
        List<HistoryInfo> mHistoryList = new ArrayList<>();
        try {
            JsonArray jsonArray = jsonObject.getAsJsonArray("cleantask");
            if (jsonArray != null) {
                for (JsonElement element : jsonArray) {
                    JsonObject json = element.getAsJsonObject();
                    Gson gson = new Gson();
                    HistoryInfo data = gson.fromJson(json, HistoryInfo.class);
                    if (data.getMapId() == 0) {
                        continue;
                    }
                    mHistoryList.add(data);
                }
            }
        } catch (Exception e) {
            LogUtils.e("Robot/ActivityHomeGD", "query device clean info Exception : ", e);
        }
        // With no usable history, the method returns before requesting images and before
        // updateView().
        if (mHistoryList.isEmpty()) {
            return;
        }

        LogUtils.e("Robot/ActivityHomeGD", "parseRecordInfo list : " + mHistoryList);
        for (CleanPlanInfo.MapInfo map : mMapList) {
            int mapId = map.getMapHeadId();
            LogUtils.i("Robot/ActivityHomeGD", "parseRecordInfo mapId : " + mapId);
            // Only the first history entry with a matching map id sets the map's task id. Later
            // entries for the same map are ignored.
            for(HistoryInfo mHistory : mHistoryList) {
                LogUtils.e("Robot/ActivityHomeGD", "parseRecordInfo historyInfo : " + mHistory.getMapId());
                if (mapId == mHistory.getMapId()) {
                    map.setTaskId(mHistory.getTaskId());
                    break;
                }
            }
        }
        LogUtils.i("Robot/ActivityHomeGD", "parseRecordInfo mMapList : " + mMapList);
        if (mMapList != null && !mMapList.isEmpty()) {
            // An image request goes out for every map, including maps that matched no history
            // entry and keep whatever task id they already had.
            for (CleanPlanInfo.MapInfo map : mMapList) {
                // The task id is narrowed to int before it is passed to the native call.
                int taskId = (int) map.getTaskId();
                LogUtils.d("Robot/ActivityHomeGD", "get History Map -> taskId : " + taskId);
                NativeCaller.GetdeviceCleanRecordImage(taskId);
            }
        }
        updateView();
    }

    private void setButtonEnable() {
        // 使能图标按钮
        mRechargeLayout.setClickable(true);
        mPlanLayout.setClickable(true);
        mCleanLayout.setClickable(true);
        mPowerModeLayout.setClickable(true);
        mMoreLayout.setClickable(true);
        mAreaImage.setClickable(true);
        mSpotImage.setClickable(true);
        mWallImage.setClickable(true);
        mAreaEditImage.setClickable(true);

        mRightControlLayout.setVisibility(View.GONE);

        // 设置透明度
        mRechargeText.setAlpha(1);
        mPlanText.setAlpha(1);
        mCleanText.setAlpha(1);
        mPowerModeText.setAlpha(1);
        mMoreText.setAlpha(1);
        mRechargeImage.setAlpha(1f);
        mPlanImage.setAlpha(1f);
        mCleanImage.setAlpha(1f);
        mPowerModeImage.setAlpha(1f);
        mMoreImage.setAlpha(1f);
    }

    private void setButtonDisable() {
        // 失效图标按钮处理
        mRechargeLayout.setClickable(false);
        mPlanLayout.setClickable(false);
        mCleanLayout.setClickable(false);
        mPowerModeLayout.setClickable(false);
        // The More button is left clickable here while the other bottom buttons are disabled.
        mMoreLayout.setClickable(true);
        mAreaImage.setClickable(false);
        mSpotImage.setClickable(false);
        mWallImage.setClickable(false);
        mAreaEditImage.setClickable(false);

        mRightControlLayout.setVisibility(View.GONE);

        // 透明度修改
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
     * 设置开始/清扫按钮状态
     *
     * @param status
     */
    private void setPlayButton(int status) {
        // The status is stored even when it is outside 0..2, in which case the icon and text stay
        // unchanged.
        mPlayTextStatus = status;
        switch (status) {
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
            default:
                break;
        }
    }

    /**
     * true always greys out recharge. false enables it unless the robot reports fault code 0x205,
     * which keeps it greyed out.
     */
    private void setChargeButton(boolean isClick) {
        if (isClick) {
            mRechargeLayout.setClickable(false);
            mRechargeImage.setAlpha(0.5f);
            mRechargeText.setAlpha(0.5f);
        } else {
            if (RobotStatus.getInstance().faultCode == 0x205) {
                mRechargeLayout.setClickable(false);
                mRechargeImage.setAlpha(0.5f);
                mRechargeText.setAlpha(0.5f);
            } else {
                mRechargeLayout.setClickable(true);
                mRechargeImage.setAlpha(1f);
                mRechargeText.setAlpha(1f);
            }
        }
    }

    /**
     * 充电状态
     *
     * @param status
     */
    private void setChargeButton(int status) {
        switch (status) {
            case 0:
                // Fault code 0x205 keeps the recharge button disabled in the idle state as well.
                if (RobotStatus.getInstance().faultCode == 0x205) {
                    mRechargeImage.setImageResource(R.drawable.home_charge);
                    mRechargeText.setText(getString(R.string.home_status_recharge));
                    mRechargeLayout.setClickable(false);
                    mRechargeImage.setAlpha(0.5f);
                    mRechargeText.setAlpha(0.5f);
                } else {
                    mRechargeImage.setImageResource(R.drawable.home_charge);
                    mRechargeText.setText(getString(R.string.home_status_recharge));
                    mRechargeLayout.setClickable(true);
                    mRechargeImage.setAlpha(1f);
                    mRechargeText.setAlpha(1f);
                }
                break;
            case 1:
                mRechargeImage.setImageResource(R.drawable.ic_home_charge_enable);
                mRechargeText.setText(getString(R.string.home_status_cancel_charge));
                mRechargeLayout.setClickable(true);
                mRechargeImage.setAlpha(1f);
                mRechargeText.setAlpha(1f);
                break;
            case 2:
                mRechargeImage.setImageResource(R.drawable.ic_home_charge_enable);
                mRechargeText.setText(getString(R.string.home_status_cancel_charge));
                mRechargeLayout.setClickable(true);
                mRechargeImage.setAlpha(1f);
                mRechargeText.setAlpha(1f);
                break;
            case 3:
                mRechargeImage.setImageResource(R.drawable.home_charge);
                mRechargeText.setText(getString(R.string.home_status_recharge));
                mRechargeLayout.setClickable(false);
                mRechargeImage.setAlpha(0.5f);
                mRechargeText.setAlpha(0.5f);
                break;
            // Status 4 is resolved from the live charge status: 0x01 or 0x02 gives the disabled
            // layout of case 3, and anything else gives case 0.
            case 4:
                if (RobotStatus.getInstance().chargeStatus == 0x01 || RobotStatus.getInstance().chargeStatus == 0x02) {
                    setChargeButton(3);
                } else {
                    setChargeButton(0);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 根据状态，设置相应的状态显示
     *
     * @param id
     */
    private void setStatusView(int id) {
        // Statuses 3 and 4 disable recharge. Statuses 0, 1, 2 and 5 go through the fault-code
        // check. Any other value leaves the button as it is.
        switch (id) {
            case 0:
            case 1:
            case 2:
                setChargeButton(false);
                break;
            case 3:
            case 4:
                setChargeButton(true);
                break;
            case 5:
                setChargeButton(false);
                break;
            default:
                break;
        }
    }

    /**
     * Quiet Enable
     *
     * @param isEnable 开启/关闭
     */
    private void setQuietEnable(boolean isEnable) {
        // Parameters go out in a fixed order: the enable flag "1" or "0", then the start time,
        // then the end time. All are sent as strings to native command 3035.
        List<String> list = NativeCallerImpl.getInstance().getListParams();
        if (isEnable) {
            list.add("1");
        } else {
            list.add("0");
        }

        list.add(mQuietStartTime + "");
        list.add(mQuietEndTime + "");
        NativeCallerImpl.getInstance().invokeNative(this, 3035, list);
    }

    // 设备升级弹窗提示
    private void showDeviceUpgradeDialog() {
        LogUtils.i("Robot/ActivityHomeGD", "---99--> showDeviceUpgradeDialog");
        RobotDialog dialogUpgrade = new RobotDialog(ActivityHomeGD.this).builder();
        dialogUpgrade.setTitle(getString(R.string.note)).setMessage(getString(R.string.setting_firmware_upgrade_notice))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The more dialog is closed before the fault check, so it closes even when
                        // the fault blocks opening device settings.
                        dismissMoreDialog();
                        if (RobotStatus.getInstance().faultCode == 0x205) return;
                        Intent intent = new Intent(ActivityHomeGD.this, ActivityDeviceSettingGD.class);
                        intent.putExtra("update", true);
                        startActivity(intent);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * 设置Dialog充满屏幕
     * @param dialog
     */
    private void setMatchParent(Dialog dialog){
        // Shows the dialog at the bottom, sized to the full display. The dialog's own onTouchEvent
        // can then catch taps on the empty area around its content.
        Display d = this.getWindowManager().getDefaultDisplay();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        p.width = d.getWidth(); //设置dialog的宽度为当前手机的宽度
        p.height = d.getHeight(); //设置dialog的高度为当前手机的高度
        window.setAttributes(p); //将属性设置给窗体
    }

    /** ========= start 电量与水量设置 ========= */
    private void showPowerModeDialog() {
        // Both seek bars and the dialog are built once and reused. Later calls only resync the bar
        // positions and show the dialog again.
        if (mPowerModeDialog == null) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_power_mode, null);
            mPowerSeekBar = dialogView.findViewById(R.id.plan_setting_power_seek_bar);

            mPowerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    dismissPowerModeDialog();
                    // The preference kind is recorded in Constant.GET_PREFRANCES_VALUE before the
                    // value is sent: 1 for suction, 2 for water.
                    Constant.GET_PREFRANCES_VALUE=1;
                    // Suction levels are 1-based. For example, seek position 0 sends 1 and
                    // position 2 sends 3.
                    setDevicePreferenceJava(1, seekBar.getProgress() + 1);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }
            });
            mWaterSeekBar = dialogView.findViewById(R.id.plan_setting_water_seek_bar);
            mWaterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    int mop_type_type = RobotStatus.getInstance().mop_type;
                    // With mop_type 0, releasing the water bar sends nothing and the dialog stays
                    // open.
                    if(mop_type_type!=0){
                        dismissPowerModeDialog();
                        Constant.GET_PREFRANCES_VALUE=2;
                        // Water levels are offset by 0x0b. For example, seek position 0 sends 11
                        // and position 2 sends 13.
                        setDevicePreferenceJava(2, seekBar.getProgress() + 0x0b);
                    }

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    int mop_type_type = RobotStatus.getInstance().mop_type;

                    // With mop_type 0, touching the water bar records its current position and
                    // asks the user to confirm the mop is installed.
                    if (mop_type_type==0){
                        mMobProgress =  seekBar.getProgress();
                        String title_tip = getString(R.string.please_confirm_that_the_mop_is_installed);
                        RobotDialog dialogMopUpgrade = new RobotDialog(ActivityHomeGD.this).builder();
                        dialogMopUpgrade.setTitle(getString(R.string.note)).setMessage(title_tip)
                                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogMopUpgrade.dismiss();
                                    }
                                });
                        dialogMopUpgrade.show();
                    }



                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    int mop_type_type = RobotStatus.getInstance().mop_type;
                    // Pins the bar to the position recorded when the touch started. A recorded
                    // position of 0 does not pin it, because the check requires a value greater
                    // than 0.
                    if (mop_type_type==0&& mMobProgress >0){
                        seekBar.setProgress(mMobProgress);
                    }

                }
            });
            mPowerModeDialog = new Dialog(this, R.style.AlertDialogStyle) {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    dismissPowerModeDialog();
                    return false;
                }
            };
            mPowerModeDialog.setContentView(dialogView);
            mPowerModeDialog.setCanceledOnTouchOutside(true);
            mPowerModeDialog.setCancelable(true);
            setMatchParent(mPowerModeDialog);
        }

        Log.i("Robot/ActivityHomeGD", "showPowerModeDialog: " + mPowerModeList);
        // Each bar is set to the first enabled entry. If no entry is enabled, the bar keeps its
        // previous position.
        for (int i = 0; i < mPowerModeList.size(); i++) {
            if (mPowerModeList.get(i).isEnable()) {
                mPowerSeekBar.setProgress(i);
                break;
            }
        }
        for (int i = 0; i < mWaterModeList.size(); i++) {
            if (mWaterModeList.get(i).isEnable()) {
                mWaterSeekBar.setProgress(i);
                break;
            }
        }

        mPowerModeDialog.show();
        mPowerModeImage.setImageResource(R.drawable.home_adjust_select);
    }

    private void dismissPowerModeDialog() {
        // The dismiss is skipped while the activity is finishing, but the icon is reset either
        // way.
        if (mPowerModeDialog != null && !isFinishing()) {
            mPowerModeDialog.dismiss();
        }
        mPowerModeImage.setImageResource(R.drawable.home_adjust);
    }
    /** ========= end 电量与水量设置 ========= */

    /** ========= start 更多 ========= */
    private void showMoreDialog() {
        if (mCleanModeDialog == null) {
            View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_more, null);

            LinearLayout modeLayout = dialogView.findViewById(R.id.dialog_clean_mode_layout);
            ViewGroup.LayoutParams layoutParams = modeLayout.getLayoutParams();
            int dimen;
            // Device type 10 uses a different height for the mode area.
            if (AppCache.deviceType == 10) {
                dimen = getResources().getDimensionPixelOffset(R.dimen.dialog_more_height_2);
            } else {
                dimen = getResources().getDimensionPixelOffset(R.dimen.dialog_more_height);
            }
            layoutParams.height = dimen;
            modeLayout.setLayoutParams(layoutParams);

            GridView modeGridView = dialogView.findViewById(R.id.dialog_clean_mode_grid_view);
            modeGridView.setAdapter(mCleanModeAdapter);
            modeGridView.setOnItemClickListener((parent, view, position, id) -> {
                clickCleanMode(position);
            });

            mCleanModeDialog = new Dialog(this, R.style.AlertDialogStyle) {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    dismissMoreDialog();
                    return false;
                }
            };

            mCleanModeDialog.setContentView(dialogView);
            mCleanModeDialog.setCanceledOnTouchOutside(true);
            mCleanModeDialog.setCancelable(true);
            setMatchParent(mCleanModeDialog);
        }
        // The adapter is refreshed on every open so the grid reflects the current mode list, even
        // though the dialog is reused. The dialog is shown only if it is not already visible.
        mCleanModeAdapter.notifyDataSetChanged();
        if (!mCleanModeDialog.isShowing()) {
            mCleanModeDialog.show();
        }
        mMoreImage.setImageResource(R.drawable.home_more_select);
    }

    protected void dismissMoreDialog() {
        // The dismiss is skipped while the activity is finishing, but the More icon is reset
        // either way.
        if (mCleanModeDialog != null && !isFinishing()) {
            mCleanModeDialog.dismiss();
        }
        mMoreImage.setImageResource(R.drawable.home_more);
    }
    /** ========= end 更多 ========= */

    /** ========= start 清扫计划 ========= */
    private void initCleanPlanDialog() {
        // Builds the plan dialog and wires its buttons. The edit and control layouts toggle
        // between two modes: edit visible with control hidden (normal), or the reverse (editing).
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        ListView planList = dialogView.findViewById(R.id.dialog_clean_list);
        final LinearLayout editLayout = dialogView.findViewById(R.id.home_clean_edit_layout);
        final LinearLayout ctrlLayout = dialogView.findViewById(R.id.home_clean_ctrl_layout);
        final LinearLayout addLayout = dialogView.findViewById(R.id.home_clean_add_layout);
        final LinearLayout doneLayout = dialogView.findViewById(R.id.home_clean_done_layout);
        mAllCleanPlanText = dialogView.findViewById(R.id.dialog_clean_all_text);
        LinearLayout cleanPlanLayout = dialogView.findViewById(R.id.dialog_clean_layout);
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        cleanPlanLayout.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));

        mCleanPlanListAdapter = new CleanPlanListAdapter(ActivityHomeGD.this);
        // A delete tap closes the list and hands the position to the delete confirmation dialog.
        mCleanPlanListAdapter.setOnDeleteClickListener((position) -> {
            editLayout.setVisibility(View.VISIBLE);
            ctrlLayout.setVisibility(View.GONE);
            mCleanPlanListAdapter.setEdit(true);
            mCleanPlanListAdapter.notifyDataSetChanged();
            dismissCleanPlanDialog();

            showDeletePlanDialog(position);
        });
        planList.setAdapter(mCleanPlanListAdapter);

        // 全局清扫
        mAllCleanPlanText.setOnClickListener(view -> {
            if (mCleanPlanListAdapter.getIsEdit()) {
                // 编辑模式下
                mCleanPlanListAdapter.setEdit(false);
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);  //控制按钮显示、隐藏
                // In edit mode the whole-house entry opens the plan editor with type 2 and the
                // current map name.
                startCleanPlanAllActivity(mMapText.getText().toString(), 2);
                dismissCleanPlanDialog();
            } else {
                // 显示加载框，10秒后发送消息0
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(0,10*1000);
            }
        });

        // 编辑
        editLayout.setOnClickListener(view -> {
            editLayout.setVisibility(View.GONE);
            ctrlLayout.setVisibility(View.VISIBLE);
            mCleanPlanListAdapter.setEdit(true);
            mCleanPlanListAdapter.notifyDataSetChanged();
        });

        // 添加
        addLayout.setOnClickListener(view -> {
            // Memory-map use defaults to 1 when nothing is cached. Only an explicit 0 blocks
            // adding a plan.
            int value = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1);

            if(value == 0){
                RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
                return;
            }

            // Adding a plan requires mAreaCleanFlag to be exactly 1.
            if (mAreaCleanFlag != 1) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
                return;
            }

            List<CleanPlanInfo.RoomCleanPlan> list = mCleanPlanListAdapter.getList();
            // At most 5 plans are allowed. A null list counts as empty.
            if (list != null && list.size() >= 5) {
                RobotToast.getInstance(mContext).show(getString(R.string.clean_plan_size_limit));
                return;
            }

            mCleanPlanListAdapter.setEdit(false);
            // 编辑模式下
            editLayout.setVisibility(View.VISIBLE);
            ctrlLayout.setVisibility(View.GONE);  //控制按钮显示、隐藏
            // A null plan opens the editor for a new plan rather than editing an existing one.
            startCleanPlanActivity(mMapText.getText().toString(), null);
            dismissCleanPlanDialog();
        });

        // 完成
        doneLayout.setOnClickListener(view -> {
            mCleanPlanListAdapter.setEdit(false);
            editLayout.setVisibility(View.VISIBLE);
            ctrlLayout.setVisibility(View.GONE);  //控制按钮显示、隐藏
            mCleanPlanListAdapter.notifyDataSetChanged();
        });

        planList.setOnItemClickListener((parent, view, position, id) -> {
            LogUtils.i("Robot/ActivityHomeGD", "onItemClick : " + position);
            if (mCleanPlanListAdapter.getIsEdit()) {

                mCleanPlanListAdapter.setEdit(false);
                // 编辑模式下
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);  //控制按钮显示、隐藏
                // The position indexes the adapter's list directly, so it must still match the
                // list shown when the tap happened.
                CleanPlanInfo.RoomCleanPlan plan = (CleanPlanInfo.RoomCleanPlan) (mCleanPlanListAdapter.getList().get(position));
                startCleanPlanActivity(mMapText.getText().toString(), plan);
                dismissCleanPlanDialog();
            } else {
                // 显示加载框，10秒后发送消息0
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(0,10*1000);
            }
        });

        mCleanPlanDialog = new Dialog(this, R.style.AlertDialogStyle);
        mCleanPlanDialog.setContentView(dialogView);
        mCleanPlanDialog.setCanceledOnTouchOutside(true);
        mCleanPlanDialog.setCancelable(true);

        //监听返回键
        mCleanPlanDialog.setOnCancelListener(dialog -> {
            mCleanPlanListAdapter.setEdit(false);
            // 编辑模式下
            editLayout.setVisibility(View.VISIBLE);
            ctrlLayout.setVisibility(View.GONE);  //控制按钮显示、隐藏
            dismissCleanPlanDialog();
        });
    }

}
