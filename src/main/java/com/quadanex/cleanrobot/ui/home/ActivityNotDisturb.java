/*
 * Shows and edits the robot's do-not-disturb window, which is an on/off flag plus start and end
 * times held as minutes since midnight. On resume the screen is drawn from values cached in shared
 * preferences. Tapping the switch row, or confirming a time in either wheel picker, sends the flag
 * and both minute counts through the master request behind a loading dialog. A set_quiet_time push
 * reply triggers a fresh get_quiet_time request, and the get reply overwrites the switch, the time
 * fields, the labels and the cache. The four hour and minute fields are the state shared by the
 * pickers, the send path and both refresh paths.
 */
package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.mivevo.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 请勿打扰
 */
public class ActivityNotDisturb extends BaseActivity {

    private static final String TAG = "ActivityNotDisturb";

    private RelativeLayout mSettingQuietSwitchLayout;
    private Switch mQuietSwitch;
    private LinearLayout mQuietTimeLayout;
    private RelativeLayout mQuiethLayout;
    private RelativeLayout mTimeStartLayout;
    private RelativeLayout mTimeEndLayout;
    private TextView mTimeStartText;
    private TextView mTimeEndText;
    private Dialog mSetTimeDialog;
    private View titleBack;
    private TextView mTitleName;
    private ImageView mTitleBack;

    private TimePicker mTimePicker;
    /**
     * The window's ends as hour and minute fields. 22:00 and 07:00 act as the defaults updateView
     * reads and stores when the cache holds no times yet, which is 1320 and 420 minutes.
     */
    private int mStartHour = 22;
    private int mStartMinute = 0;
    private int mEndHour = 7;
    private int mEndMinute = 0;

    /**
     * Records which end the open picker edits. onClick sets it to true for the start row and false
     * for the end row, and showSetTimeDialog and its change listener read it.
     */
    private boolean mIsSetStart;

    /**
     * Both pickers are built once in onCreate and reused on every tap, so onClick depends on
     * onCreate having run.
     */
    private TimePickerView pvEndTime;
    private TimePickerView pvStartTime;

    
    /**
     * Binds the views and builds both pickers before any click can reach onClick, which shows them
     * without a null check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_disturb);
        mSettingQuietSwitchLayout = findViewById(R.id.setting_quiet_switch_layout);
        mQuietSwitch = findViewById(R.id.setting_quiet_switch);
        mQuietTimeLayout = findViewById(R.id.setting_quiet_time_layout);
        mQuiethLayout = findViewById(R.id.setting_quiet_layout);
        mTimeStartLayout = findViewById(R.id.setting_quiet_time_start_layout);
        mTimeEndLayout = findViewById(R.id.setting_quiet_time_end_layout);
        mTimeStartText = findViewById(R.id.setting_quiet_time_start_text);
        mTimeEndText = findViewById(R.id.setting_quiet_time_end_text);
        mTitleName = findViewById(R.id.title_name);
        mTitleBack = findViewById(R.id.title_back);
        mTimeStartLayout.setOnClickListener(this);
        mTimeStartLayout.setOnClickListener(this);
        mTimeEndLayout.setOnClickListener(this);
        mSettingQuietSwitchLayout.setOnClickListener(this);
        mTitleBack.setOnClickListener(this);
        mTitleName.setOnClickListener(this);

        initStartTimePicker();
        initEndTimePicker();
    }
    
    /**
     * Redraws from the cache each time the screen returns, so values a get_quiet_time reply stored
     * while the screen was away are shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateView();
    }

    
    @Override
    public void onClick(View v) {
        // The start and end rows first record which end is being edited, then seed the matching
        // picker from its label text before showing it.
        switch (v.getId()) {
            case R.id.setting_quiet_switch_layout:
                setQuietMode();
                break;
            case R.id.setting_quiet_time_start_layout:
                mIsSetStart = true;
                Calendar calendars = Utils.getCalendar(mTimeStartText.getText().toString());
                pvStartTime.setDate(calendars);//弹出选择器时重新设置选中时间
                pvStartTime.show(v);
                break;
            case R.id.setting_quiet_time_end_layout:
                mIsSetStart = false;
                Calendar calendar = Utils.getCalendar(mTimeEndText.getText().toString());
                LogUtils.d(TAG,"TTT_Calendars222-->"+calendar);
                pvEndTime.setDate(calendar);//弹出选择器时重新设置选中时间
                pvEndTime.show(v);
                break;
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }
    
    /**
     * Push replies are routed by method name, and lock_device is only logged. Both handlers below
     * post their view changes through runOnUiThread.
     */
    @Override
    public void onPushMessage(String method, String json) {
        super.onPushMessage(method, json);
        Log.e("TTT","onPushMessege: --->>tag ; " + method + " , " + json);
        if (TextUtils.equals(method, "lock_device")) {
            Log.i("TTT","onPushMessege: ---->> METHOD_SET_MODE METHOD_LOCK_DEVICE " + json);
        } else if (TextUtils.equals(method, "get_quiet_time")) {
            Log.i("TTT","onPushMessege: ---->> METHOD_DEVICE_GET_QUIET_TIME " + json);
            getQuietTimeResponseJava(json);
        }else if(TextUtils.equals(method, "set_quiet_time")) {
            setQuietTimeResponseJava(json);
        }
    }
    
    /**
     * The switch is not changed here. The request asks for the opposite of the switch's current
     * state, and getQuietTimeResponseJava sets the switch later from the device's reply.
     */
    private void setQuietMode() {
        LogUtils.i("TTT","setQuietMode");
        setQuietModeEnable(!mQuietSwitch.isChecked());
    }
    
    /**
     * Sends the flag with both ends packed as hour*60+minute. For example, 22:30 to 07:15 becomes
     * 1350 and 435. Each picker confirmation calls this with true, so choosing a time also turns
     * the mode on.
     */
    private void setQuietModeEnable(boolean enable) {
        List params = NativeCallerImpl.getInstance().getListParams();
        if (enable) {
            params.add("1");
        } else {
            params.add("0");
        }
        params.add("" + (mStartHour * 60 + mStartMinute));
        params.add("" + (mEndHour * 60 + mEndMinute));
        // The loading dialog is dismissed in getQuietTimeResponseJava, which runs once the set
        // reply has triggered a get and that reply arrives.
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setQuietMode(AppCache.did,
                enable,
                mStartHour * 60 + mStartMinute,
                mEndHour * 60 + mEndMinute);
    }
    
    /**
     * The flag defaults to 0 (off) and the times default to the current fields. Only a flag equal
     * to 1 counts as on and shows the time rows. Stored minutes are split back into hours and
     * minutes, so 1350 gives 22 and 30.
     */
    private void updateView() {
        int quietEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnable", 0);
        int quietStart = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietStart", mStartHour * 60 + mStartMinute);
        int quietEnd = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnd", mEndHour * 60 + mEndMinute);
        mQuietSwitch.setChecked(quietEnable == 1);
        if (quietEnable == 1) {
            mQuietTimeLayout.setVisibility(View.VISIBLE);
        } else {
            mQuietTimeLayout.setVisibility(View.GONE);
        }
        mStartHour = quietStart / 60;
        mStartMinute = quietStart % 60;
        mEndHour = quietEnd / 60;
        mEndMinute = quietEnd % 60;
        mTimeStartText.setText(Utils.getFormatTime(this, mStartHour, mStartMinute));
        mTimeEndText.setText(Utils.getFormatTime(this, mEndHour, mEndMinute));
        // Writing the times back means that on first use the default window is stored, so later
        // reads find it.
        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot",
                "quietStart", mStartHour * 60 + mStartMinute);
        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot",
                "quietEnd", mEndHour * 60 + mEndMinute);
    }
    
    /**
     * Parses the body straight into DeviceCtrl.DataBean. begin_time and end_time are minutes since
     * midnight, and is_open equal to 1 means on. The flag is cached at once, and the times are
     * cached inside the UI block after the fields are updated. If parsing throws, the error is
     * logged and the loading dialog is not dismissed here.
     */
    private void getQuietTimeResponseJava(String body) {
        try {
            final DeviceCtrl.DataBean deviceCtrl = new Gson().fromJson(body,DeviceCtrl.DataBean.class);
            Log.d(TAG,"getQuietTimeResponseJava   "+deviceCtrl.getBegin_time()+"==="+deviceCtrl.getEnd_time());
            SharedPreferenceUtil.saveToCache(mContext,
                    "cleanRobot", "quietEnable", deviceCtrl.getIs_open());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mQuietSwitch.setChecked(deviceCtrl.getIs_open() == 1);
                    if (deviceCtrl.getIs_open() == 1) {
                        mQuietTimeLayout.setVisibility(View.VISIBLE);
                    } else {
                        mQuietTimeLayout.setVisibility(View.GONE);
                    }
                    // Splits minutes into fields the same way updateView does. For example, 420
                    // gives 7 and 0, so the next send packs exactly what the device reported.
                    mStartHour = deviceCtrl.getBegin_time() / 60;
                    mStartMinute = deviceCtrl.getBegin_time() % 60;
                    mEndHour = (int) (deviceCtrl.getEnd_time() / 60);
                    mEndMinute = (int) (deviceCtrl.getEnd_time() % 60);
                    mTimeStartText.setText(Utils.getFormatTime(ActivityNotDisturb.this, mStartHour, mStartMinute));
                    mTimeEndText.setText(Utils.getFormatTime(ActivityNotDisturb.this, mEndHour, mEndMinute));
    
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot",
                            "quietStart", mStartHour * 60 + mStartMinute);
                    SharedPreferenceUtil.saveToCache(mContext,
                            "cleanRobot", "quietEnd", mEndHour * 60 + mEndMinute);
                }
            });
            dismissLoadingDialog();
        } catch (Exception e) {
            Log.e("ActivityNotDisturb","getQuietTimeResponseJava: " + e);
        }
    }
    
    /**
     * The get request goes out before the body is parsed, so the screen is resynced from the
     * device even after a failed set or a body that cannot be parsed.
     */
    private void setQuietTimeResponseJava(String body) {
        RobotApplication.getMasterRequest().getQuietMode(AppCache.did);
        try {
            // The body must be a JSON object with an integer result. Any value other than 0 shows
            // the set-failed toast. A body without that shape is only logged.
            final int result = (new JsonParser()).parse(body).getAsJsonObject().get("result").getAsInt();
            Log.i("TTT","setQuietTimeResponseJava: result " + result);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(result != 0) {
                        RobotToast.getInstance(ActivityNotDisturb.this)
                                .show(mContext.getString(R.string.set_failed));
                    }
                }
            });
        } catch (Exception e) {
            Log.e("TTT","setQuietTimeResponseJava: " + e);
        }
    }
    
    /**
     * Builds the dialog on first call and reuses it afterwards. Later calls only reseed the picker
     * and rebind the listeners. The window is pinned to the bottom at full width with no padding
     * or margin.
     */
    private void showSetTimeDialog() {
        if (mSetTimeDialog == null) {
            mSetTimeDialog = new Dialog(this);
            mSetTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mSetTimeDialog.setContentView(R.layout.dialog_time_set);
            mSetTimeDialog.setCanceledOnTouchOutside(true);
            mTimePicker = mSetTimeDialog.findViewById(R.id.set_time_picker);
            mTimePicker.setIs24HourView(true);
    
            //set window size
            Window window = mSetTimeDialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.horizontalMargin = 0f;
            window.setAttributes(lp);
        }
        if (mIsSetStart) {
            // setCurrentHour and setCurrentMinute are used below API 23 because setHour and
            // setMinute first appear at that level.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                mTimePicker.setCurrentHour(mStartHour);
                mTimePicker.setCurrentMinute(mStartMinute);
            } else {
                mTimePicker.setHour(mStartHour);
                mTimePicker.setMinute(mStartMinute);
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                mTimePicker.setCurrentHour(mEndHour);
                mTimePicker.setCurrentMinute(mEndMinute);
            } else {
                mTimePicker.setHour(mEndHour);
                mTimePicker.setMinute(mEndMinute);
            }
        }
        Utils.setTimePickerDividerColor(mContext, mTimePicker);
    
    
        // Each wheel move writes straight into the fields of the end that mIsSetStart names,
        // before OK is pressed. OK and cancel clear this listener, so the fields stop following
        // the wheel until the dialog is shown again.
        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                if (mIsSetStart) {
                    mStartHour = hourOfDay;
                    mStartMinute = minute;
                    LogUtils.i(TAG,"onTimeChanged start");
                } else {
                    mEndHour = hourOfDay;
                    mEndMinute = minute;
                    LogUtils.i(TAG,"onTimeChanged end");
                }
            }
        });
        Button btnOk = mSetTimeDialog.findViewById(R.id.dialog_ok_button);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing is skipped while the activity is finishing. Clearing the listener and
                // sending with the mode on still happen.
                if (!isFinishing()) {
                    mSetTimeDialog.dismiss();
                }
                mTimePicker.setOnTimeChangedListener(null);
                setQuietModeEnable(true);
            }
        });
        mSetTimeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mTimePicker.setOnTimeChangedListener(null);
            }
        });
        // Shows the dialog only when it is not already visible and the activity is still alive.
        if (!mSetTimeDialog.isShowing() && !isFinishing()) {
            mSetTimeDialog.show();
        }
    }
    
    /**
     * Builds the start picker as a bottom-sheet dialog that shows only the hour and minute wheels.
     * Confirming a time runs onTimeSelect. Cancelling does nothing, and the fields stay as they
     * were.
     */
    private void initStartTimePicker(){
        pvStartTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v, int index) {//选中事件回调
                // Date.getHours uses the default time zone, as does the formatter in getTime, so
                // the fields and the label agree.
                // A start equal to the end would give an empty window and is refused, keeping the
                // window as it was. A start later than the end is allowed, and the window then runs
                // past midnight.
                if (mEndHour == date.getHours() && date.getMinutes() == mEndMinute) {
                    RobotToast.getInstance(ActivityNotDisturb.this).show(getResources().getString(R.string.Start_end_time_same));
                    return;
                }
                // The fields are set before the send, so setQuietModeEnable packs the new start
                // together with the unchanged end.
                mStartHour = date.getHours();
                mStartMinute = date.getMinutes();

                // The label shows the picked time in HH:mm at once, before the device confirms it.
                // The later get reply rewrites the label through Utils.getFormatTime.
                String time = getTime(date);
                mTimeStartText.setText(time);
                setQuietModeEnable(true);


            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setTextBold(false)
                .setTitleText(getResources().getString(R.string.setting_quiet_time_start))
                .setTypeface(Typeface.DEFAULT)
                .setContentTextSize(18)
                .setTitleSize(18)
                .setDividerColor(getResources().getColor(R.color.theme_transparent))
                .setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(getResources().getColor(R.color.theme_black))
                .setTitleColor(getResources().getColor(R.color.theme_black))
                .setTextColorCenter(getResources().getColor(R.color.theme_color))
                .setTitleBgColor(getResources().getColor(R.color.white))
                .setType(new boolean[]{false, false, false, true, true, false})
                .isDialog(true)
                .setTextColorOut(getResources().getColor(R.color.text_error_gray))
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .build();

        // The null check covers a picker that has no dialog of its own. The picker's content
        // container is stretched to full width with zero side margins and anchored to the bottom.
        Dialog mDialog = pvStartTime.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvStartTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.4f); //设置灰度
            }
        }
    }
    /**
     * Builds the end picker in the same way as the start picker. Here the equal-time check
     * compares the pick with the current start. For example, picking 22:00 while the start is
     * 22:00 shows a toast and leaves the end unchanged.
     */
    private void initEndTimePicker(){
        //结束时间
        pvEndTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v, int index) {//选中事件回调
                if (date.getHours() == mStartHour && mStartMinute == date.getMinutes()) {
                    RobotToast.getInstance(ActivityNotDisturb.this).show(getResources().getString(R.string.Start_end_time_same));
                    return;
                }
                // The fields are updated before the send, so setQuietModeEnable packs the new end
                // together with the current start.
                mEndHour = date.getHours();
                mEndMinute = date.getMinutes();
                String time = getTime(date);
                mTimeEndText.setText(time);
                setQuietModeEnable(true);
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setTextBold(false)
                .setTitleText(getResources().getString(R.string.setting_quiet_time_end))
                .setTypeface(Typeface.DEFAULT)
                .setContentTextSize(18)
                .setTitleSize(18)
                .setDividerColor(getResources().getColor(R.color.theme_transparent))
                .setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(getResources().getColor(R.color.theme_black))
                .setTitleColor(getResources().getColor(R.color.theme_black))
                .setTextColorCenter(getResources().getColor(R.color.theme_color))
                .setTitleBgColor(getResources().getColor(R.color.white))
                .setType(new boolean[]{false, false, false, true, true, false})
                .isDialog(true)
                .setTextColorOut(getResources().getColor(R.color.text_error_gray))
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .build();

        // Applies the same full-width, bottom-anchored layout to the end picker's dialog as the
        // start picker uses.
        Dialog mDialog = pvEndTime.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvEndTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.4f); //设置灰度

            }
        }
    }
    /**
     * Formats the time on a 24-hour clock in the default time zone. For example, 7:05 pm becomes
     * 19:05. A new formatter is created on each call, so no SimpleDateFormat instance is shared
     * between calls.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }

}
