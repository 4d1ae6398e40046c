/*
 * Lists the plans of AppCache.did and sends their changes. Each resume asks for get_plan_order;
 * the robot's get_plan_order push refills mOrders and planListSize, and PlanAdapter draws from
 * mOrders. The row switch and delete send set or delete requests, and their pushes trigger a fresh
 * get_plan_order, so the rows follow what the robot reports. Before ActivityPlanSettingThree
 * opens, mOrderExtInfo is set to the plan being edited or to a new one.
 */
package com.quadanex.cleanrobot.ui.home.plan;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.quadanex.robotsdk.conn.rsp.CommPush;
import com.quadanex.robotsdk.conn.rsp.SubscribeTask6090;
import com.quadanex.robotsdk.conn.rsp.SubscribeTaskRsp6090;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The current robot's cleaning plans: time, repeat days, what is cleaned and an on/off switch per
 * plan. A row opens ActivityPlanSettingThree on that plan, the add button opens it on a new one
 * (refused at MAX_PLANS), and a row's delete removes the plan from the robot. The list is asked
 * for again each time the screen comes back and after each change.
 */
public class ActivityPlanListThree extends BaseActivity {

    /** The robot keeps at most this many plans. */
    private static final int MAX_PLANS = 10;

    /** Number of plans the robot reported last; ActivityPlanSettingThree refuses to save at MAX_PLANS. */
    public static int planListSize;

    /**
     * Refilled in place on each get_plan_order push; the adapter and the row click both index it
     * by position.
     */
    private final List<SubscribeTask6090.DataBean.CleanOrder> mOrders = new ArrayList<>();
    private PlanAdapter mAdapter;
    private TextView mEmptyText;
    private TextView mAddText;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_plan_list_three);
        setTitleName(R.string.plan_title);
        ListView listView = findViewById(R.id.plan_list_view);
        mEmptyText = findViewById(R.id.plan_list_empty_text);
        mAddText = findViewById(R.id.plan_list_add_text);
        mAdapter = new PlanAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> openPlan(mOrders.get(position)));
    }

    @Override
    protected void setListeners() {
        mAddText.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the get_plan_order push dismisses this, so it spans the whole round trip.
        showTimeOutLoadingDialog();
        getPlanOrderList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.plan_list_add_text) {
            // planListSize is static and public, so this check uses the value last stored, here by
            // the latest list reply.
            if (planListSize >= MAX_PLANS) {
                RobotToast.getInstance(this).show(getString(R.string.schedules_Supported));
                return;
            }
            // A new plan starts with no rooms, areas or walls, on the map the home screen set.
            SubscribeTask6090.DataBean.CleanOrder order = new SubscribeTask6090.DataBean.CleanOrder();
            // The map id is read before mOrderExtInfo is replaced; reading it afterwards would get
            // the new, empty order's.
            order.setMapid(mOrderExtInfo.getMapid());
            mOrderExtInfo = order;
            // Only this screen's own extras go along; unlike openPlan, no PlanTimeInfo,
            // MapSelectSize or MapId is added.
            startActivity(new Intent(this, ActivityPlanSettingThree.class).putExtras(getIntent()));
        }
    }

    /**
     * Opens the plan for editing; the shared order takes a copy of it, so a plan saved without a
     * visit to the map keeps its rooms, areas, walls, map and days.
     */
    private void openPlan(SubscribeTask6090.DataBean.CleanOrder order) {
        Gson gson = new Gson();
        // A JSON round trip builds new objects from the serialised fields, so edits through
        // mOrderExtInfo leave the row in mOrders as it was.
        mOrderExtInfo = gson.fromJson(gson.toJson(order), SubscribeTask6090.DataBean.CleanOrder.class);
        Intent intent = new Intent(this, ActivityPlanSettingThree.class);
        intent.putExtra("PlanTimeInfo", order);
        intent.putExtra("MapSelectSize", true);
        intent.putExtra("MapId", order.getMapid());
        startActivity(intent);
    }

    private void getPlanOrderList() {
        String json = new DeviceCtrl(Collections.singletonList(AppCache.did), "get_plan_order", -1, -1).toString();
        // The plans are read from the get_plan_order push in onPushMessage.
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, 211);
    }

    @Override
    public void onPushMessage(String tag, String json) {
        super.onPushMessage(tag, json);
        // Bodies that are not JSON objects, lack did or hold a non-numeric one throw a
        // RuntimeException here and are dropped, as are pushes for other robots.
        try {
            if (JsonParser.parseString(json).getAsJsonObject().get("did").getAsInt() != AppCache.did) {
                return;
            }
        } catch (RuntimeException e) {
            return;
        }
        if (TextUtils.equals(tag, "get_plan_order")) {
            dismissLoadingDialog();
            SubscribeTaskRsp6090 rsp = new Gson().fromJson(json, SubscribeTaskRsp6090.class);
            mOrders.clear();
            // A reply without orders leaves the list empty and shows the empty text.
            if (rsp.getOrders() != null) {
                mOrders.addAll(rsp.getOrders());
            }
            // Updated on every list reply, so a delete or a new plan changes the add check once
            // the list comes back.
            planListSize = mOrders.size();
            mEmptyText.setVisibility(mOrders.isEmpty() ? View.VISIBLE : View.GONE);
            mAdapter.notifyDataSetChanged();
        } else if (TextUtils.equals(tag, "set_plan_order") || TextUtils.equals(tag, "delete_plan_order")) {
            boolean done = new Gson().fromJson(json, CommPush.class).getResult() == 0;
            boolean delete = TextUtils.equals(tag, "delete_plan_order");
            // A delete toasts either way; a set toasts only on failure, so a successful switch
            // toggle stays silent. Example: set_plan_order with result 1 shows set_failed, with
            // result 0 nothing.
            if (delete || !done) {
                RobotToast.getInstance(this).show(getString(delete
                        ? (done ? R.string.delete_success : R.string.delete_failed) : R.string.set_failed));
            }
            // The reload replaces mOrders with fresh objects, so a switch whose change failed
            // returns to the robot's state, and its reply closes the loading dialog opened by
            // setEnable or deletePlan.
            getPlanOrderList();
        }
    }

    private void setEnable(SubscribeTask6090.DataBean.CleanOrder order, boolean enable) {
        // The row object is changed before sending, so the switch stays as toggled until the
        // reload.
        order.setEnable(enable ? 1 : 0);
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setOrder6090(AppCache.did, order, true);
    }

    private void deletePlan(SubscribeTask6090.DataBean.CleanOrder order) {
        new RobotDialogThree(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.Delete_appointment))
                .setPositiveButton(getString(R.string.ok), v -> {
                    showTimeOutLoadingDialog();
                    // This tag is the one onPushMessage matches for delete replies.
                    RobotApplication.getMasterRequest().deleteOrder(order.getOrderid(), "delete_plan_order");
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /** Repeat text: the day names, daily for all seven, or no repeat for a one-off plan. */
    private String getRepeatText(SubscribeTask6090.DataBean.CleanOrder order) {
        // Repeat 0 is a one-off plan; its weekday bits are then ignored.
        if (order.getRepeat() == 0) {
            return getString(R.string.settings_plan_no_repeat);
        }
        // 127 has bits 0 to 6 set, one for each entry of the weeks array.
        if (order.getWeekday() == 127) {
            return getString(R.string.plan_daily);
        }
        String[] weeks = getResources().getStringArray(R.array.weeks);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            // Bit i picks weeks[i]; weekday 5 has bits 0 and 2 set and gives weeks[0] and weeks[2]
            // joined by a space.
            if (((order.getWeekday() >> i) & 1) == 1) {
                text.append(text.length() == 0 ? "" : " ").append(weeks[i]);
            }
        }
        return text.toString();
    }

    /** What the plan cleans: its kind, then its rooms (none named: the whole map). */
    private String getContentText(SubscribeTask6090.DataBean.CleanOrder order) {
        // Clean type 1 is the customised kind; any other value is normal cleaning.
        StringBuilder text = new StringBuilder(getString(order.getClean_type() == 1
                ? R.string.control_tab_customize_clean : R.string.control_tab_normal_clean));
        // getRoomPer must not be null; rooms without a name add nothing, so a plan with rooms "A"
        // and "" reads as its kind plus ", A".
        for (SubscribeTask6090.DataBean.CleanOrder.RoomPer room : order.getRoomPer()) {
            if (!TextUtils.isEmpty(room.getRoom_name())) {
                text.append(", ").append(room.getRoom_name());
            }
        }
        return text.toString();
    }

    private class PlanAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mOrders.size();
        }

        @Override
        public Object getItem(int position) {
            return mOrders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mOrders.get(position).getOrderid();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_plan_list_three, parent, false);
            }
            // day_time is split into hours and minutes by 60: 510 gives 8 and 30.
            SubscribeTask6090.DataBean.CleanOrder order = mOrders.get(position);
            ((TextView) view.findViewById(R.id.item_plan_time_text))
                    .setText(Utils.getFormatTime(mContext, order.getDay_time() / 60, order.getDay_time() % 60).trim());
            ((TextView) view.findViewById(R.id.item_plan_repeat_text)).setText(getRepeatText(order));
            ((TextView) view.findViewById(R.id.item_plan_content_text)).setText(getContentText(order));
            Switch enable = view.findViewById(R.id.item_plan_enable_switch);
            // A recycled row still carries the listener of the plan it showed before; clearing it
            // first keeps setChecked from sending that plan a setEnable request.
            enable.setOnCheckedChangeListener(null);
            enable.setChecked(order.getEnable() == 1);
            enable.setOnCheckedChangeListener((button, checked) -> setEnable(order, checked));
            // Rebound on every bind so the delete reaches the plan now shown in this row.
            view.findViewById(R.id.item_plan_delete_text).setOnClickListener(v -> deletePlan(order));
            return view;
        }
    }
}
