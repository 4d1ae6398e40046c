/*
 * Shows the robot's consumables with their rated lifetimes and the usage reported by the device.
 * The list holds main brush, side brush and filter, plus the mop for every device type except 12.
 * initViews builds the list, and each onResume requests fresh usage data through one of two
 * request channels chosen by device type. Usage can arrive as a session 3516 response, as a push
 * tagged get_consumables, or as an MQTT event for this device. Each handler writes the values into
 * the list by position and refreshes the adapter on the UI thread. A set_consumables notice
 * triggers a new request, and tapping a row opens a detail screen chosen by device type.
 */
package com.quadanex.cleanrobot.ui.home.consumables;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.ConsumablesListAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.ConsumablesInfo;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.networkmqtt.bean.MQTTMessage;
import com.mivevo.utils.LogUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityConsumables extends BaseActivity {

    private static final String TAG = "ActivityConsumables";

    private ListView mListView;
    private ConsumablesListAdapter mConsumablesListAdapter;
    /**
     * Positions are fixed: 0 main brush, 1 side brush, 2 filter, 3 mop. All response parsers write
     * usage times by these indexes.
     */
    private ArrayList<ConsumablesInfo> mConsumablesList;

    @Override
    protected void initViews() {
        setStatusBarColor(getResources().getColor(R.color.theme_transparent));
        setContentView(R.layout.activity_consumables);

        setTitleName(R.string.setting_consumables);
        mListView = (ListView) findViewById(R.id.consumables_list_view);

        // initData attaches the adapter, so mListView has to be looked up first.
        initData();
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Requests again on every resume, so values changed on a detail screen show up when the
        // user comes back.
        getConsumablesParams();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void NetJsonMessage(int sessionId, String message) {
        super.NetJsonMessage(sessionId, message);
        // The base class handles the message first, and mResponse is read only after that.
        if (sessionId == 3516) {
            dismissLoadingDialog();
            if (mResponse.getResult() == 0) {
                try {
                    JsonObject object = mResponse.getInfo();
                    // Four slots are always allocated. For device type 12, slot 3 stays 0, and the
                    // loop below never reaches it because that list has three entries.
                    int[] times = new int[4];
                    times[0] = object.get("main_brush_time").getAsInt();
                    times[1] = object.get("side_brush_time").getAsInt();
                    times[2] = object.get("filter_time").getAsInt();
                    if (AppCache.deviceType != 12) {
                        times[3] = object.get("dishcloth_time").getAsInt();
                    }
                    for (int i = 0; i < times.length && i < mConsumablesList.size(); ++i) {
                        LogUtils.i(TAG, "setUsageTime " + i + " time : " + times[i]);
                        mConsumablesList.get(i).setUsageTime(times[i]);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "syncDeviceList Exception :", e);
                }
                // notifyDataSetChanged must run on the main thread, and this callback is not
                // guaranteed to arrive there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mConsumablesListAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    private void initData() {
        mConsumablesList = new ArrayList<>();

        int[] resIdArray = new int[4];
        // Device types above 20 use the black icon set for the first three items. The mop icon is
        // the same for all types.
        if (AppCache.deviceType > 20) {
            resIdArray[0] = R.drawable.consumables_main_brush_black;
            resIdArray[1] = R.drawable.consumables_side_brush_black;
            resIdArray[2] = R.drawable.consumables_filter_black;
        } else {
            resIdArray[0] = R.drawable.consumables_main_brush;
            resIdArray[1] = R.drawable.consumables_side_brush;
            resIdArray[2] = R.drawable.consumables_filter;
        }
        int[] typeArray = new int[4];
        typeArray[0] = 1;
        typeArray[1] = 2;
        typeArray[2] = 3;
        typeArray[3] = 4;
        // Rated totals are 300, 200 and 150, plus 100 for the mop when it is present.
        int[] timeArray = new int[4];
        timeArray[0] = 300;
        timeArray[1] = 200;
        timeArray[2] = 150;
        String[] nameArray = new String[4];
        nameArray[0] = getString(R.string.consumables_main_brush);
        nameArray[1] = getString(R.string.consumables_side_brush);
        nameArray[2] = getString(R.string.consumables_filter);
        String[] descArray = new String[4];
        descArray[0] = getString(R.string.consumables_main_brush_description);
        descArray[1] = getString(R.string.consumables_side_brush_description);
        descArray[2] = getString(R.string.consumables_filter_description);
        String[] noteArray = new String[4];
        noteArray[0] = "";
        noteArray[1] = "";
        noteArray[2] = getString(R.string.consumables_filter_note);
        // The mop slot is filled only for device types other than 12, so index 3 is left empty for
        // type 12.
        if (AppCache.deviceType != 12) {
            resIdArray[3] = R.drawable.consumables_mop;
            timeArray[3] = 100;
            nameArray[3] = getString(R.string.consumables_mop);
            descArray[3] = getString(R.string.consumables_mop_description);
            noteArray[3] = "";
        }
        if (AppCache.deviceType != 12) {
            for (int i = 0; i < nameArray.length; ++i) {
                ConsumablesInfo info = new ConsumablesInfo();
                info.setType(typeArray[i]);
                info.setName(nameArray[i]);
                info.setResId(resIdArray[i]);
                info.setTotalTime(timeArray[i]);
                info.setDescription(descArray[i]);
                info.setNote(noteArray[i]);
                mConsumablesList.add(info);
            }
        } else {
            // Type 12 builds only three items, leaving out the unfilled mop slot.
            for (int i = 0; i < nameArray.length - 1; ++i) {
                ConsumablesInfo info = new ConsumablesInfo();
                info.setType(typeArray[i]);
                info.setName(nameArray[i]);
                info.setResId(resIdArray[i]);
                info.setTotalTime(timeArray[i]);
                info.setDescription(descArray[i]);
                info.setNote(noteArray[i]);
                mConsumablesList.add(info);
            }
        }

        mConsumablesListAdapter = new ConsumablesListAdapter(this, mConsumablesList);
        mListView.setAdapter(mConsumablesListAdapter);
        // The clicked position indexes mConsumablesList directly, since the adapter shows that
        // same list.
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            ConsumablesInfo info = mConsumablesList.get(position);
            Intent intent;
            // Uses the same device-type set as getConsumablesParams (13, 16, 17 and 19) to pick
            // the GD detail screen.
            if (AppCache.deviceType == 13 || AppCache.deviceType == 16 || AppCache.deviceType == 19 || AppCache.deviceType == 17) {
                intent = new Intent(mContext, ActivityConsumablesDetailGD.class);
            } else {
                intent = new Intent(mContext, ActivityConsumablesDetail.class);
            }
            intent.putExtra("ConsumablesInfo", info);
            startActivity(intent);
        });
    }

    private void getConsumablesParams() {
        // The loading dialog is dismissed by whichever response handler runs next.
        showTimeOutLoadingDialog();
        if (AppCache.deviceType == 13 || AppCache.deviceType == 16 || AppCache.deviceType == 17 || AppCache.deviceType == 19) {
            RobotApplication.getMasterCaller().GetConsumablesInfo(AppCache.produceType.getName(), AppCache.did);
        } else {
            RobotApplication.getMasterRequest().getConsumablesInfo(AppCache.did);
        }
    }

    @Override
    public void onPushMessage(String tag, String message) {
        super.onPushMessage(tag, message);
        Log.e(TAG, "onPushMessege: --->>tag ; " + tag + " , " + message);
        if (TextUtils.equals(tag, "get_consumables")) {
            getConsumablesResponseJava(message);
        } else if (TextUtils.equals(tag, "set_consumables")) {
            getConsumablesParams();
        }
    }

    private void getConsumablesResponseJava(String message) {
        dismissLoadingDialog();
        try {
            JsonObject object = new JsonParser().parse(message).getAsJsonObject();
            int[] times = new int[4];
            // Push and MQTT payloads use the keys main_brush, side_brush, filter and dishcloth.
            // Session responses use the same keys with a _time suffix.
            times[0] = object.get("main_brush").getAsInt();
            times[1] = object.get("side_brush").getAsInt();
            times[2] = object.get("filter").getAsInt();
            if (AppCache.deviceType != 12) {
                times[3] = object.get("dishcloth").getAsInt();
            }
            for (int i = 0; i < times.length && i < mConsumablesList.size(); ++i) {
                LogUtils.i(TAG, "setUsageTime " + i + " time : " + times[i]);
                mConsumablesList.get(i).setUsageTime(times[i]);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getConsumablesResponseJava Exception :", e);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mConsumablesListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * MAIN thread mode makes EventBus deliver this on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MQTTMessage mqttMessage) {
        Log.i(TAG, "getMqttMessage: ---->>>" + mqttMessage.getMessage());
        String json = mqttMessage.getMessage();
        String control = "";
        int tempDid = -1;
        try {
            // Messages for other devices return early. A parse error leaves control empty, so
            // neither branch below runs.
            JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
            tempDid = jsonObject.get("did").getAsInt();
            if (tempDid != AppCache.did) {
                return;
            }
            control = new JsonParser().parse(json).getAsJsonObject().get("control").getAsString();
        } catch (Exception e) {
            Log.e(TAG, "getMqttMessage: ------------------------------->>>>>>>>>>>>>>>>>>>>>" + e);
        }
        Log.e(TAG, "getMqttMessage: 11 --->>tag ; " + control + " ," + "content " + json);
        if (TextUtils.equals(control, "get_consumables")) {
            getConsumablesResponseJava(json);
        } else if (TextUtils.equals(control, "set_consumables")) {
            getConsumablesParams();
        }
    }
}
