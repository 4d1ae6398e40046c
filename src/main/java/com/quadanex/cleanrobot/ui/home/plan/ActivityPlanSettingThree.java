/*
 * Edits one scheduled cleaning plan. The screen opens empty for a new plan, or filled from a
 * CleanOrder passed in the intent; from it the user picks a time, the repeat days and the cleaning
 * content, then sends the order to the robot or deletes it. Repeat days travel as a seven-bit
 * mask, bit i standing for weeksArray[i]; the mask is kept in mWeeks and written into the shared
 * mOrderExtInfo order, whose rooms, areas and virtual walls savePlanTime copies into a fresh
 * order. Time is held as minutes since midnight in day_time, or in mCurrentHour and mCurrentMinute
 * once set. Save and delete replies arrive in onPushMessage, where a zero result closes the
 * screen.
 */
package com.quadanex.cleanrobot.ui.home.plan;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.PlanTimeInfoThree;
import com.quadanex.cleanrobot.dialog.PlanSetDialog;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.CacheMemoryMapUtil;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.robotsdk.conn.rsp.CommPush;
import com.quadanex.robotsdk.conn.rsp.SubscribeTask6090;
import com.quadanex.robotsdk.conn.rsp.SubscribeTaskRsp6090;
import com.mivevo.bean.MemoryMap;
import com.mivevo.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ActivityPlanSettingThree extends BaseActivity {

    /**
     * Request code for the room and map selector; onActivityResult reads that screen's reply only
     * under this code.
     */
    public static final int REQUEST_CODE = 1;
    private static final String TAG = "Robot/ActPlanSetting";
    /**
     * Clean mode given to a new plan; an opened plan leaves mCleanMode untouched.
     */
    private static final int CLEAN_MODE_AUTO = 0;
    private RelativeLayout mPlanSettingCleanMapLayout;
    private RelativeLayout mPlanHomeStatusPlan;
    private RelativeLayout mPlanMapCleanTimeThree;
    private RelativeLayout mSettingDeleteLayout;
    private ImageView mPlanSettingSaveText;
    private TextView mTvPlanTimeRepeat;
    private TextView mPlanTvTime;
    private TextView tvPlanContent;
    private List<PlanTimeInfoThree> mDataList;

    private boolean isChoose;
    private boolean isCustomize;
    /**
     * Repeat-day bitmask, bit i for day i of the weeks array; 0 means no repeat.
     */
    private int mWeeks;
    private int mPosition;
    private int mMapId;
    private int mPlanId;
    private int mCleanMode;
    private List<MemoryMap> mMemoryMapListA2;
    private SubscribeTask6090.DataBean.CleanOrder mPlanTimeInfo;
    private Dialog mSetTimeDialog;
    private TimePicker mTimePicker;
    /**
     * -1 in both fields means the time picker has not supplied a time, so savePlanTime falls back
     * to day_time. A new plan replaces it with the current clock time in initData.
     */
    private int mCurrentHour = -1;
    private int mCurrentMinute = -1;
    /**
     * Room ids of an opened plan, cast to bytes, handed on to the room selector.
     */
    private ArrayList<Byte> selectRoomsId;
    private ArrayList<String> selectRoomsName;

    private int wallCount;
    private SubscribeTask6090.DataBean.CleanOrder info;
    /**
     * Id of the opened plan; 0 for a new plan, which makes savePlanTime create an id and apply the
     * plan-count limit.
     */
    private int orderId;
    /**
     * Start time of the opened plan in minutes after midnight, e.g. 510 for 08:30.
     */
    private int day_time;

    private TimePickerView pvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        selectRoomsId = new ArrayList<>();
        selectRoomsName = new ArrayList<>();

        // Loading is deferred by 200 ms on the main looper, so the cached maps and the intent are
        // read after the activity has finished creating. initData writes to views, so it has to
        // run after initViews has bound them.
        try {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    mMemoryMapListA2 = CacheMemoryMapUtil.getInstance().getMemoryMapListByLocalCache(ActivityPlanSettingThree.this);
                    initData();
                }
            }, 200);

        } catch (Exception e) {
            LogUtils.e(TAG, "initData Exception", e);
        }
    }

    /**
     * Fills the form from the intent. With no "PlanTimeInfo" extra it prepares a new plan: clock
     * time, no delete button, map and plan id from extras, and a weekday mask of 0 in the shared
     * order. With one, it restores rooms, days, content label and time from that order.
     */
    private void initData() {
        mDataList = new ArrayList<>();
        Intent intent = getIntent();
        // Without an intent nothing is filled, and mDataList stays an empty list rather than null.
        if (intent == null) return;

        isChoose = intent.getBooleanExtra("MapSelectSize", false);


        info = (SubscribeTask6090.DataBean.CleanOrder) intent.getSerializableExtra("PlanTimeInfo");
        if (info == null) {
            Calendar calendar = Calendar.getInstance();
            mCurrentHour = calendar.get(Calendar.HOUR_OF_DAY);
            mCurrentMinute = calendar.get(Calendar.MINUTE);
            mSettingDeleteLayout.setVisibility(View.GONE);
            mMapId = intent.getIntExtra("MapId", 0);
            mPlanId = intent.getIntExtra("PlanId", 0);
            mCleanMode = CLEAN_MODE_AUTO;
            mOrderExtInfo.setWeekday(0);
        } else {
            mPlanTimeInfo = info;
            mSettingDeleteLayout.setVisibility(View.VISIBLE);
            List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> mList = info.getRoomPer();
            orderId = info.getOrderid();
            day_time = info.getDay_time();
            selectRoomsId.clear();
            selectRoomsName.clear();
            for (int i = 0; i < mList.size(); i++) {
                SubscribeTask6090.DataBean.CleanOrder.RoomPer mRoomPer = mList.get(i);
                // The cast keeps only the low eight bits of each room id, because the selector
                // receives a byte list.
                selectRoomsId.add((byte) mRoomPer.getRoom_id());  //存房间ID
                selectRoomsName.add(mRoomPer.getRoom_name());  //存房间名
            }

            mWeeks = info.getWeekday();
            // The plan keeps its days on save (a one-off plan stays one-off) and its clean type.
            mOrderExtInfo.setWeekday(info.getRepeat() == 0 ? 0 : mWeeks);
            // Clean type 1 means customized cleaning; every other value counts as normal cleaning.
            isCustomize = info.getClean_type() == 1;
            setCheckBoxWeeks(info.getWeekday());
            setPlanTimeRepeat(this.info);

            tvPlanContent.setText(info.getClean_type() == 1 ? getResources().getString(R.string.control_tab_customize_clean) : getResources().getString(R.string.control_tab_normal_clean));

        }

        updateTimeText();
    }

    /**
     * Packs the checked day items into a mask, e.g. items 0 and 2 checked give 0b101 = 5.
     */
    private int getCheckBoxWeeks() {
        // 每个选中项对应一个二进制位
        int weekDays = 0;
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).isChecked()) {
                weekDays |= (1 << i);
            }
        }
        LogUtils.i(ActivityPlanSettingThree.TAG, "weekDays : " + weekDays);
        return weekDays;
    }

    /**
     * Checks item i exactly when bit i of weekDays is set, e.g. 5 checks items 0 and 2 and
     * unchecks the rest.
     */
    private void setCheckBoxWeeks(int weekDays) {
        for (int i = 0; i < mDataList.size(); i++) {
            PlanTimeInfoThree planTimeInfo = mDataList.get(i);
            boolean check = ((1 << i) & weekDays) > 0;
            planTimeInfo.setChecked(check);
        }
    }

    @Override
    protected void initViews() {

        // The layout has to be set before the findViewById calls below, which bind the views that
        // initData and setListeners use.
        setContentView(R.layout.activity_plan_setting_three);

        setTitleName(R.string.plan_title);
        mPlanSettingCleanMapLayout = (RelativeLayout) findViewById(R.id.plan_setting_clean_map_layout);
        mPlanMapCleanTimeThree = (RelativeLayout) findViewById(R.id.plan_map_clean_time_three);

        mPlanHomeStatusPlan = (RelativeLayout) findViewById(R.id.plan_home_status_plan);

        mSettingDeleteLayout = (RelativeLayout) findViewById(R.id.setting_delete_layout);
        mPlanSettingSaveText = (ImageView) findViewById(R.id.plan_setting_save_text);
        mTvPlanTimeRepeat = (TextView) findViewById(R.id.tv_plan_time_repeat);
        mPlanTvTime = (TextView) findViewById(R.id.plan_tv_time);

        tvPlanContent = (TextView) findViewById(R.id.plan_content_text);


        // The picker is built once here and reused each time the time row is tapped.
        initTimePicker();
    }

    @Override
    public void onPushMessage(String action, String message) {
        super.onPushMessage(action, message);

        Log.e(TAG, "onPushMessege: --->>" + "tag ; " + action + " , " + message);
        // The message is parsed once and read by both the set and the delete branches. The delete
        // branch reads it later, inside the posted Runnable.
        CommPush task = new Gson().fromJson(message, CommPush.class);

        if (TextUtils.equals(action, "get_plan_order")) {
            LogUtils.e(TAG, "onPushMessege: ---->> METHOD_GET_ORDER__" + message);
            dismissLoadingDialog();

            // The plan-list reply only clears the loading dialog on this screen.
            SubscribeTaskRsp6090 taskRsp6090 = new Gson().fromJson(message, SubscribeTaskRsp6090.class);
        } else if (TextUtils.equals(action, "set_plan_order")) {
            dismissLoadingDialog();
            LogUtils.e(TAG, "onPushMessege: ---->> METHOD_SET_ORDER__" + message);
            // A non-zero result keeps the screen and its edits open, with only the loading dialog
            // dismissed.
            if (task.getResult() == 0) {
                dismissLoadingDialog();
                // Clearing the rooms of the shared order before finishing keeps this plan's rooms
                // out of the next plan edited.
                mOrderExtInfo.getRoomPer().clear();
                finish();
            }
        } else if (TextUtils.equals(action, "delete_plan_order")) {
            dismissLoadingDialog();
            // The toast and finish are posted to the UI thread; a refused delete leaves the form open.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RobotToast.getInstance(ActivityPlanSettingThree.this).show(getString(task.getResult() == 0 ? R.string.delete_success : R.string.delete_failed));
                    if (task.getResult() == 0) finish();
                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 选区之后
        if (requestCode == REQUEST_CODE) {
            // A cancelled selector returns no data, which leaves isChoose, isCustomize and the
            // content label as they were.
            if (data != null) {
                // isChoose gates saving: savePlanTime only sends when this flag is set and the
                // shared order has rooms.
                isChoose = data.getBooleanExtra("MapSelectSize", false);

                isCustomize = data.getBooleanExtra("CustomizePlan", false);
                tvPlanContent.setText(isCustomize ?
                        getResources().getString(R.string.control_tab_customize_clean) :
                        getResources().getString(R.string.control_tab_normal_clean));
            }
        }
    }

    @Override
    protected void setListeners() {
        // Each row routes to onClick below, which switches on the view id.
        mPlanSettingCleanMapLayout.setOnClickListener(this);
        mPlanMapCleanTimeThree.setOnClickListener(this);
        mPlanHomeStatusPlan.setOnClickListener(this);
        mSettingDeleteLayout.setOnClickListener(this);
        mPlanSettingSaveText.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.plan_map_clean_time_three:
                // 获取当前显示的时间，设置到时间选择器
                Calendar calendar;
                // The picker opens on the time now shown, parsed back from the label, so a plan
                // opened for editing starts at its own time.
                String timeText = mPlanTvTime.getText().toString();
                calendar = Utils.getCalendar(timeText);
                pvTime.setDate(calendar);
                pvTime.show(v);
                break;
            case R.id.plan_setting_clean_map_layout:
                // The dialog starts from the current mask, so days chosen earlier show as checked.
                final PlanSetDialog dialog = new PlanSetDialog(ActivityPlanSettingThree.this, mWeeks);


                dialog.show();
                // The dialog reports its item list as it changes, and the positive button turns
                // the latest list into the mask.
                dialog.setOnMapSelectListener(dataList -> mDataList = dataList);
                dialog.setOnNegativeListener(dialog::dismiss);
                dialog.setOnPositiveListener(
                        () -> {

                            // 保存数据
                            mWeeks = getWeeks(mDataList);
                            // 全局赋值一下
                            mOrderExtInfo.setWeekday(mWeeks);

                            // 刷新选择框界面
                            setCheckBoxWeeks(mPosition);

                            // 刷新界面(周日模式为空,则显示"无")
                            String weekDay = getWeekString(mWeeks).isEmpty() ? getString(R.string.none) : getWeekString(mWeeks);
                            mTvPlanTimeRepeat.setText(weekDay);

                            mDataList.clear();

                            dialog.dismiss();
                        }

                );
                break;
            case R.id.plan_setting_save_text:// 点击保存
                savePlanTime();
                break;

            case R.id.plan_home_status_plan:

                // The loading dialog covers the launch of the selector; onStop dismisses it once
                // that screen covers this one.
                showLoadingDialog();

                Intent toPlanMapSelect = new Intent(ActivityPlanSettingThree.this, ActivityPlanMapSelectThree.class);

                toPlanMapSelect.putExtra("SelectRoomsId", selectRoomsId);  //存房间ID键
                toPlanMapSelect.putExtra("MapId", mMapId);

                // Order id 0 tells the selector that the plan is new; the clean type is sent only
                // for an opened plan.
                toPlanMapSelect.putExtra("OrderId", orderId);
                if (info != null) {
                    toPlanMapSelect.putExtra("CleanType", info.getClean_type());
                }
                startActivityForResult(toPlanMapSelect, REQUEST_CODE);
                break;
            case R.id.setting_delete_layout:
                new RobotDialogThree(ActivityPlanSettingThree.this).builder()
                        .setTitle(getString(R.string.note))
                        .setMessage(getString(R.string.Delete_appointment))
                        .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The loading dialog stays until the "delete_plan_order" reply
                                // arrives in onPushMessage; the same action string tags the
                                // request.
                                showTimeOutLoadingDialog();
                                RobotApplication.getMasterRequest()
                                        .deleteOrder(info.getOrderid(), "delete_plan_order");

                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), null)
                        .show();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        dismissLoadingDialog();
    }

    /**
     * Returns 0 for a null list; otherwise sets bit i for each checked item, so items 1 and 6 give
     * 2 + 64 = 66.
     */
    private int getWeeks(List<PlanTimeInfoThree> dataList) {
        if (dataList == null) {
            return 0;
        }

        StringBuilder sBuilder = new StringBuilder();

        String[] weeksArray = mContext.getResources().getStringArray(R.array.weeks);

        int weekDays = 0;
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).isChecked()) {
                sBuilder.append(" " + weeksArray[i]);

                weekDays |= (1 << i);
            }
        }
        LogUtils.i(ActivityPlanSettingThree.TAG, "weekDays : " + weekDays);
        return weekDays;
    }

    /**
     * The middle of the bounding box of an area's or a wall's points, e.g. x 20..120 and y 40..80
     * give (70, 60).
     */
    private static SubscribeTask6090.DataBean.CleanOrder.Area.Point center(SubscribeTask6090.DataBean.CleanOrder.Area shape) {
        // Each minimum starts at the largest float and each maximum at its negative, so the first
        // point sets all four. An empty point list gives (0, 0), because MAX_VALUE plus -MAX_VALUE
        // is 0.
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (SubscribeTask6090.DataBean.CleanOrder.Area.Point point : shape.getPointList()) {
            minX = Math.min(minX, point.getPointXFloat());
            maxX = Math.max(maxX, point.getPointXFloat());
            minY = Math.min(minY, point.getPointYFloat());
            maxY = Math.max(maxY, point.getPointYFloat());
        }
        return new SubscribeTask6090.DataBean.CleanOrder.Area.Point((minX + maxX) / 2, (minY + maxY) / 2);
    }

    /**
     * Builds a fresh CleanOrder from the shared mOrderExtInfo and the form, then sends it with
     * setOrder6090. Without a room list, or before a room choice has been confirmed, it only shows
     * a toast. The reply is handled in onPushMessage.
     */
    private void savePlanTime() {
        Log.i(TAG, "savePlanTime: ---->>>   mOrderExtInfo ："+ mOrderExtInfo);
        Log.i(TAG, "savePlanTime: ---->>>   ActivityPlanListThree.planListSize ："+ ActivityPlanListThree.planListSize);

        // Ten or more plans block saving a new plan. An existing plan (non-zero orderId) can
        // still be edited.
        if (orderId == 0 && ActivityPlanListThree.planListSize >= 10) {
            RobotToast.getInstance(this).show(getString(R.string.schedules_Supported));
            return;
        }
        SubscribeTask6090.DataBean.CleanOrder clean = mOrderExtInfo;
        int roomCount = clean.getRoomPer().size();
        int virwallCount = clean.getVirwallList().size();
        int areaCount = clean.getArealist().size();

        // Both a non-empty room list and a confirmed selection are needed; either one missing
        // falls through to the "add cleaning plan" toast.
        if (roomCount != 0 && isChoose) {

            showTimeOutLoadingDialog();
            List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> roomPers = new ArrayList<>();
            // Each pass overwrites isGlobal, so only the last room counts: 1 when its id is 0,
            // otherwise 0.
            int isGlobal = 0;
            for (int i = 0; i < roomCount; i++) {
                SubscribeTask6090.DataBean.CleanOrder.RoomPer roomPer1 = clean.getRoomPer().get(i);
                // Each room is copied field by field into a new object, with material id forced to
                // 0.
                SubscribeTask6090.DataBean.CleanOrder.RoomPer roomPer = new SubscribeTask6090.DataBean.CleanOrder.RoomPer();
                isGlobal = roomPer1.getRoom_id() == 0 ? 1 : 0;
                roomPer.setRoom_id(roomPer1.getRoom_id());
                roomPer.setRoom_name(roomPer1.getRoom_name());
                roomPer.setCleanmode(roomPer1.getCleanmode());
                roomPer.setWindpower(roomPer1.getWindpower());
                roomPer.setWaterlevel(roomPer1.getWaterlevel());
                roomPer.setTwiceclean(roomPer1.getTwiceclean());
                roomPer.setCarpet(roomPer1.getCarpet());
                roomPer.setSweep_mode(roomPer1.getSweep_mode());
                roomPer.setRoomTypeId(roomPer1.getRoomTypeId());
                roomPer.setMeterialId(0);

                roomPers.add(roomPer);
            }

            List<SubscribeTask6090.DataBean.CleanOrder.Area> areaList = new ArrayList<>();

            for (int i = 0; i < areaCount; i++) {

                SubscribeTask6090.DataBean.CleanOrder.Area area1 = clean.getArealist().get(i);
                SubscribeTask6090.DataBean.CleanOrder.Area area = new SubscribeTask6090.DataBean.CleanOrder.Area();
                area.setID(area1.getID());
                // Every area is sent with the centre of its bounding box and an empty name, while
                // its points are kept.
                area.setCenter(center(area1));//中心点
                area.setName("");
                area.setPointList(area1.getPointList());
                area.setType(area1.getType());
                areaList.add(area);

            }

            List<SubscribeTask6090.DataBean.CleanOrder.Virwall> virArealist = new ArrayList<>();

            for (int i = 0; i < virwallCount; i++) {
                SubscribeTask6090.DataBean.CleanOrder.Virwall vir1 = clean.getVirwallList().get(i);
                SubscribeTask6090.DataBean.CleanOrder.Virwall vir = new SubscribeTask6090.DataBean.CleanOrder.Virwall();
                vir.setID(vir1.getID());
                // Virtual walls get the same centre and empty name as the areas above.
                vir.setCenter(center(vir1));  //中心点
                vir.setName("");
                vir.setPointList(vir1.getPointList());
                vir.setType(vir1.getType());

                virArealist.add(vir);
            }

            SubscribeTask6090.DataBean.CleanOrder info = new SubscribeTask6090.DataBean.CleanOrder();
            info.setRoomPer(roomPers);
            info.setArealist(areaList);
            info.setVirwallList(virArealist);
            info.setMapid(clean.getMapid());
            LogUtils.v("PlanDebug", "savePlanTime: " + clean.getMapid());
            // A new plan takes the current Unix time in seconds as its id, e.g. 1,700,000,000,123
            // ms gives 1700000000. An opened plan keeps its own id.
            info.setOrderid(orderId == 0 ? (int) (System.currentTimeMillis() / 1000) : orderId);
            info.setEnable(1);

            /* 时间取值 */
            if (mCurrentHour == -1 && mCurrentMinute == -1) {
                info.setDay_time(day_time);
            } else {
                info.setDay_time(mCurrentHour * 60 + mCurrentMinute);
            }
            // A mask of 0 means a one-off plan, so today's weekday bit is used and repeat is set
            // to 0. Any other mask is sent as is with repeat 1.
            if (clean.getWeekday() == 0) {
                // 未选择重复时，使用今天对应的星期位
                int nowWeek = 1;
                Calendar now = Calendar.getInstance();
                int day = now.get(Calendar.DAY_OF_WEEK);
                // DAY_OF_WEEK runs from 1 to 7 with Sunday as 1, so each case maps to 1 << (day -
                // 1). Thursday (5) gives 16, bit 4.
                switch (day) {
                    case 1:
                        nowWeek = 1;
                        break;
                    case 2:
                        nowWeek = 2;
                        break;
                    case 3:
                        nowWeek = 4;
                        break;
                    case 4:
                        nowWeek = 8;
                        break;
                    case 5:
                        nowWeek = 16;
                        break;
                    case 6:
                        nowWeek = 32;
                        break;
                    case 7:
                        nowWeek = 64;
                        break;
                }
                info.setWeekday(nowWeek);

                info.setRepeat(0);
            } else {
                info.setWeekday(clean.getWeekday());

                info.setRepeat(1);
            }
            info.setIs_global(isGlobal);
            info.setClean_type(0);
            info.setOrder_name("");
            // The clean type sent follows isCustomize, which is set when a plan opens or when the
            // selector returns.
            info.setClean_type(isCustomize ? 1 : 0);

            // The order is sent to the device held in AppCache.did; the loading dialog shown above
            // waits for the reply.
            RobotApplication.getMasterRequest().setOrder6090(AppCache.did, info, true);

        } else {
            RobotToast.getInstance(this).show(getString(R.string.add_cleaning_plan));
        }
    }

    /**
     * The label is "daily" for mask 127, the day names for any other non-zero mask, and the
     * no-repeat text for 0 or a negative mask.
     */
    private void setPlanTimeRepeat(SubscribeTask6090.DataBean.CleanOrder info) {
        String weekString = " " + mContext.getString(R.string.settings_plan_no_repeat);
        if (info.getWeekday() > 0) {
            // 127 is 0b1111111, all seven day bits set.
            if (info.getWeekday() == 127)// 0x007f
            {
                weekString = mContext.getString(R.string.plan_daily);
            } else {
                weekString = getWeekString(info.getWeekday());
            }
        }
        LogUtils.d(TAG, "TTT_INFO--->,,weekString-->" + weekString);
        mTvPlanTimeRepeat.setText(weekString);
    }

    /**
     * Lists the names of the days whose bits are set, in array order, each preceded by a space.
     * For example, 5 gives " " + weeksArray[0] + " " + weeksArray[2]. A mask of 0 gives an empty
     * string, which callers may replace with their own text.
     */
    private String getWeekString(int weekdays) {
        StringBuilder sBuilder = new StringBuilder();
        if (weekdays == 0) {
            return sBuilder.toString();
        }

        String[] weeksArray = mContext.getResources().getStringArray(R.array.weeks);

        // Only the low seven bits are read; higher bits are ignored.
        for (int i = 0; i < 7; i++) {
            int value = ((weekdays >> i) & 1);
            if (1 == value) {
                sBuilder.append(" ");
                sBuilder.append(weeksArray[i]);
            }
        }
        return sBuilder.toString();
    }

    private void showSetTimeDialog() {
        if (mSetTimeDialog == null) {
            mSetTimeDialog = new Dialog(this, R.style.MyDialog);
            mSetTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mSetTimeDialog.setContentView(R.layout.dialog_time_set_three);
            mSetTimeDialog.setCanceledOnTouchOutside(true);

            mTimePicker = (TimePicker) mSetTimeDialog.findViewById(R.id.set_time_picker);
            mTimePicker.setIs24HourView(true);

            Window window = mSetTimeDialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0); // 消除边距
            WindowManager.LayoutParams layout = window.getAttributes();
            layout.gravity = Gravity.BOTTOM; // 设置重力
            layout.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(layout);

            // 设置默认时分
            if (Build.VERSION.SDK_INT >= 23) {
                mTimePicker.setHour(mCurrentHour);
                mTimePicker.setMinute(mCurrentMinute);
            } else {
                mTimePicker.setCurrentHour(mCurrentHour);
                mTimePicker.setCurrentMinute(mCurrentMinute);
            }
            mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                    mCurrentHour = hourOfDay;
                    mCurrentMinute = minute;
                }
            });
            Utils.setTimePickerDividerColor(mContext, mTimePicker);

            Button okButton = (Button) mSetTimeDialog.findViewById(R.id.dialog_ok_button);
            Button cancleButton = (Button) mSetTimeDialog.findViewById(R.id.dialog_cancle_button);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ActivityPlanSettingThree.this.isFinishing()) {
                        mSetTimeDialog.dismiss();
                    }
                    mPlanTvTime.setText(Utils.getFormatTime(ActivityPlanSettingThree.this, mCurrentHour, mCurrentMinute));
                }
            });

            cancleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ActivityPlanSettingThree.this.isFinishing()) {
                        mSetTimeDialog.dismiss();
                    }
                }
            });
        }

        if (!mSetTimeDialog.isShowing() && !isFinishing()) {
            mSetTimeDialog.show();
        }
    }


    /**
     * An opened plan shows its stored day_time, while a new plan shows the clock time that
     * initData captured.
     */
    private void updateTimeText() {

        if (info != null) {
            mPlanTvTime.setText(getTimeText(day_time));
        } else {
            mPlanTvTime.setText(Utils.getFormatTime(ActivityPlanSettingThree.this, mCurrentHour, mCurrentMinute));
        }
    }

    /**
     * Splits minutes since midnight into hour and minute, e.g. 510 gives 510 / 60 = 8 and 510 % 60
     * = 30, then formats them with Utils.getFormatTime.
     */
    private String getTimeText(int dayTime) {
        String timeString = "";
        int time = dayTime;
        int hour = time / 60;//小时
        int minute = time % 60;//分钟
        timeString = Utils.getFormatTime(mContext, hour, minute);
        return timeString;
    }

    /**
     * Builds the hour-and-minute picker and anchors its dialog to the bottom of the screen at full
     * width.
     */
    private void initTimePicker() {
        // On confirm the chosen time goes to the label and into mCurrentHour and mCurrentMinute.
        // Once set, savePlanTime uses those fields instead of day_time.
        pvTime = new TimePickerBuilder(this, (date, v,option) -> {//选中事件回调
            String time = getTime(date);
            mPlanTvTime.setText(time);
            mCurrentHour = date.getHours();
            mCurrentMinute = date.getMinutes();
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        // Only the confirmed time counts; a cancelled pick leaves it as it was.
                    }
                })
                .setTextBold(false)
                .setTitleText(getResources().getString(R.string.time_appointment))
                .setTypeface(Typeface.DEFAULT)
                .setContentTextSize(18)
                .setTitleSize(18)
                .setDividerColor(getResources().getColor(R.color.theme_transparent))
                .setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(getResources().getColor(R.color.theme_black))
                .setTitleColor(getResources().getColor(R.color.theme_black))
                .setTextColorCenter(getResources().getColor(R.color.theme_color)) //时轮中心的文字颜色
                .setTitleBgColor(getResources().getColor(R.color.white)) //标题背景
                .setType(new boolean[]{false, false, false, true, true, false})//只显示时、分
                .isDialog(true)
                .setTextColorOut(getResources().getColor(R.color.text_error_gray))
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .build();

        // The layout and window changes apply only when the picker runs as a dialog, so each step
        // checks for null first.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                // 0.4 dims the screen behind the picker to 40 percent.
                dialogWindow.setDimAmount(0.4f);

            }
        }

    }

    /**
     * Formats in 24-hour form with two digits each, e.g. 9:05 in the evening gives "21:05".
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return format.format(date);
    }
}
