/*
 * Displays one stored robot map and lets the user make it the current map, rename it or delete it.
 * initViews reads the map id, name and button states from the launching intent, then shows a
 * loading dialog. It builds the map view through initMap and asks the robot for that map's data.
 * The map arrives as binary packets in onBinaryData and is parsed into the map view. Commands go
 * out through the application's master request, and their JSON replies come back by tag in
 * onPushMessage, which updates the UI on the main thread. The binary listener is set in initMap
 * and onResume and cleared in onPause.
 */
package com.quadanex.cleanrobot.ui.home.plan;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.HistoryMapInfo;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.mivevo.common.RobotMapApi;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMapListThreeDetails extends BaseActivity implements OnBinaryDataListener {

    private static final String TAG = "Robot/" + ActivityMapListThreeDetails.class.getSimpleName();
    private ImageView mTitleBack;
    private FrameLayout mPlanHistoryMapDetails;
    private RobotMapApi mRobotMapApi;
    /**
     * Holds the delayed map-setup subscription created in initMap; onDestroy clears it so that
     * callback cannot reach the map view after the activity is destroyed.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private boolean isFirstLoadMap;

    /**
     * Set to true once the full plan map has been parsed, so later packets are ignored; onPause
     * resets it to false.
     */
    private boolean isBreak;
    private TextView mHistoryMapCurrentText, mHistoryMapReNameText, titleText;
    private ImageView mPlanMapDeleteIv;

    /**
     * A value of 2 from the extras dims and disables the set-current button; any other value
     * enables it.
     */
    private int isCurrent;
    private int mapID;
    private String mapName;
    private int taskId;
    /**
     * A value of 1 from the extras dims and disables the delete icon; any other value leaves it
     * enabled.
     */
    private int isDeleteClick;
    /**
     * Records the last action sent (1 for set current, 2 for delete) so that setHistoryMap can
     * pick the matching success toast.
     */
    private int isDelete;

    /**
     * Names of the listed maps, used by reNameMap to reject a name that is already taken.
     */
    private ArrayList<HistoryMapInfo> infolist;

    private int chargeStatus;
    private int config;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_history_map_detail);

        mTitleBack = (ImageView) findViewById(R.id.title_back);
        mPlanHistoryMapDetails = (FrameLayout) findViewById(R.id.history_map_details_frameLayout);
        mHistoryMapCurrentText = (TextView) findViewById(R.id.history_map_current_text);
        mHistoryMapReNameText = (TextView) findViewById(R.id.history_map_reName_text);

        titleText = findViewById(R.id.plan_map_save_text);
        mPlanMapDeleteIv = findViewById(R.id.plan_map_delete_iv);

        // When there are no extras, the int fields keep their default of 0, so map id 0 is
        // requested, the title is left unchanged and both buttons stay enabled.
        Bundle bundle = getIntent().getExtras();
        infolist = (ArrayList<HistoryMapInfo>) getIntent().getSerializableExtra("INFOLIST");
        if (bundle != null) {
            mapID = bundle.getInt("MAPHEADID");
            mapName = bundle.getString("MAPNAME");
            taskId = bundle.getInt("TASKID");
            titleText.setText(mapName);
            isDeleteClick = bundle.getInt("IsDelete");
            isCurrent = bundle.getInt("IsCurrent");
        }

        // This dialog is dismissed by onBinaryData when a completed map or location packet
        // arrives; message 0 is posted to mHandler after 10 seconds.
        showLoadingDialog();
        //set 10秒超时
        mHandler.sendEmptyMessageDelayed(0 , 10 * 1000);

        // initMap runs before the data request, so the map view exists and the binary listener is
        // registered before any packet can arrive.
        initMap();
        setListener();

        //获取地图数据
        RobotApplication.getMasterRequest().getAllMemoryMapByID(mapID, AppCache.did);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RobotApplication.getMasterRequest().setOnBinaryDataListener(this);
        isFirstLoadMap = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isBreak = false;
        RobotApplication.getMasterRequest().setOnBinaryDataListener(null);
    }

    private void setListener() {
        mTitleBack.setOnClickListener(this);
        mHistoryMapCurrentText.setOnClickListener(this);
        mHistoryMapReNameText.setOnClickListener(this);
        mPlanMapDeleteIv.setOnClickListener(this);

        // For example, IsDelete = 1 gives an icon at half opacity that ignores taps, and IsDelete
        // = 0 gives a fully opaque, tappable icon.
        if (isDeleteClick == 1) {
            mPlanMapDeleteIv.setAlpha(0.5f);
            mPlanMapDeleteIv.setClickable(false);
        } else {
            mPlanMapDeleteIv.setAlpha(1);
            mPlanMapDeleteIv.setClickable(true);
        }
        if (isCurrent == 2) {
            mHistoryMapCurrentText.setClickable(false);
            mHistoryMapCurrentText.setAlpha(0.5f);
            mHistoryMapCurrentText.setText(getResources().getString(R.string.Set_to_current_map));
        } else {
            mHistoryMapCurrentText.setClickable(true);
            mHistoryMapCurrentText.setAlpha(1);
            mHistoryMapCurrentText.setText(getResources().getString(R.string.Set_current_map));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.history_map_current_text:
                isDelete = 1;
                upDateHistoryMap(1);
                break;
            case R.id.history_map_reName_text:
                reNameMap();
                break;
            case R.id.plan_map_delete_iv:
                isDelete = 2;
                upDateHistoryMap(2);
                break;
        }
    }


    /**
     * Opens an input dialog limited to 16 characters. A valid, unused name is sent with
     * saveMemoryMapName, and the reply is handled by setMapNameStatus under the tag setMapName.
     */
    private void reNameMap() {
        RobotDialogThree historyMapDialog = new RobotDialogThree(this).builder();
        historyMapDialog.setTitle(getString(R.string.history_rename_title))
                        .setLengthFilter(16)
                        .setEditTextHint(getString(R.string.clean_plan_input_map_name_three))
                        .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                String historyMapName = historyMapDialog.getEditText();
                                // An empty entry shows the "name must not be empty" toast, and the
                                // dialog is then dismissed.
                                if (!TextUtils.isEmpty(historyMapName)) {
                                    String s = stringFilter(historyMapName);
                                    // stringFilter removes every character outside the allowed set
                                    // and trims the result, so the name is accepted only if
                                    // nothing was removed. For example, "Kitchen " comes back as
                                    // "Kitchen", the two differ, and the "not supported" toast is
                                    // shown.
                                    if (historyMapName.equals(s)) {

                                        // The comparison is exact and case-sensitive, so "kitchen"
                                        // is not treated as a duplicate of "Kitchen".
                                        for (HistoryMapInfo info : infolist) {
                                            String mapName = info.getmMapName();
                                            LogUtils.d(TAG, "TTT_mapNameList--->" + mapName + ",,,historyMapName-->" + historyMapName);

                                            if (historyMapName.equals(mapName)) {
                                                RobotToast.getInstance(mContext).show(getString(R.string.Duplicate_name));
                                                // Returning here skips the dismiss below, so the
                                                // dialog stays open for the user to change the name.
                                                return;
                                            }
                                        }
                                        // The field is updated before the robot replies, so that
                                        // setMapNameStatus can put the new name into the title on
                                        // success.
                                        mapName = historyMapName;
                                        showTimeOutLoadingDialog();
                                        RobotApplication.getMasterRequest().saveMemoryMapName(mapID, historyMapName, AppCache.did);

                                    } else {
                                        RobotToast.getInstance(mContext).show(getString(R.string.setting_map_name_not_support));
                                    }

                                } else {
                                    RobotToast.getInstance(mContext).show(getString(R.string.dialog_house_name_not_empty));
                                }

                                if (historyMapDialog != null) {
                                    historyMapDialog.dismiss();
                                }

                            }
                        }, false)
                        .setNegativeButton(getString(R.string.cancel), null)
                        .show();
    }

    /**
     * Builds a negated character class from the permitted Latin and CJK letters, digits and
     * punctuation. It deletes every character that does not match and then trims surrounding
     * whitespace.
     */
    public String stringFilter(String str) throws PatternSyntaxException {
        // 清除掉所有特殊字符
        String regEx = "[^a-zA-Z0-9`~!@#$%^&*()+-=|{}':;',\\\\[\\\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？一-龥]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * @param ActionType 1:设为当前地图 2:删除地图
     */
    private void upDateHistoryMap(int ActionType) {
        // The loading dialog stays up until setHistoryMap receives the selectMapPlan reply.
        showTimeOutLoadingDialog();

        LogUtils.i(TAG, "DeviceSetHistoryMap -> mapId: " + mapID + ", i : " + ActionType);
        // ActionType is passed to the robot as given, with 1 meaning set as current and 2 meaning
        // delete, as the parameter doc states.
        RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapID, 0, ActionType);
    }

    @Override
    protected void onDestroy() {
        mDisposables.clear();
        super.onDestroy();
    }

    @Override
    public void onPushMessage(String tag, String result) {
        super.onPushMessage(tag, result);
        // Each reply is routed by its tag string; unrecognised tags are handled only by the base
        // class call above.
        if (TextUtils.equals(tag, "selectMapPlan")) {
            setHistoryMap(result);
        } else if (TextUtils.equals(tag, "status")) {
            getDeviceStatus(result);
        } else if (TextUtils.equals(tag, "setMapName")) {
            setMapNameStatus(result);
        }
    }

    private void setHistoryMap(final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();

                LogUtils.d(TAG, "TTT_Update-->" + content);

                // The reply must be a JSON object with an integer "result"; 0 means success.
                JsonObject Jobject = new JsonParser().parse(content).getAsJsonObject();
                int result = Jobject.get("result").getAsInt();

                if (result == 0) {
                    if (isDelete == 2) {
                        RobotToast.getInstance(ActivityMapListThreeDetails.this).show(getString(R.string.delete_success));
                    } else {
                        // On a successful set-current, the map id is stored on the shared order
                        // info before the activity closes.
                        mOrderExtInfo.setMapid(mapID);
                        RobotToast.getInstance(ActivityMapListThreeDetails.this).show(getString(R.string.set_success));
                    }
                    // The activity finishes only on success; on failure it stays open with the
                    // failed toast.
                    finish();
                } else {
                    RobotToast.getInstance(ActivityMapListThreeDetails.this).show(getString(R.string.set_failed));
                }
            }
        });
    }

    private void setMapNameStatus(final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();

                JsonObject Jobject = new JsonParser().parse(content).getAsJsonObject();
                int result = Jobject.get("result").getAsInt();

                if (result == 0) {
                    RobotToast.getInstance(ActivityMapListThreeDetails.this).show(getString(R.string.set_success));
                    // The title is updated only when the robot reports success; the mapName field
                    // already holds the name that was sent.
                    ActivityMapListThreeDetails.this.titleText.setText(mapName);
                } else {
                    RobotToast.getInstance(ActivityMapListThreeDetails.this).show(getString(R.string.set_failed));
                }
            }
        });
    }

    /**
     * Parses a status push and keeps the charge status in a field; a malformed payload is logged
     * and leaves the previous value unchanged.
     */
    private void getDeviceStatus(final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject statusJson = null;
                    Log.e(TAG, "METHOD_DEVICE_STATUS: --->>" + "tag" + "; " + " , " + content);

                    statusJson = new JSONObject(content);
                    chargeStatus = statusJson.optInt("chargeStatus");
                    int mapHead =  statusJson.optInt("map_head_id");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initMap() {
        mRobotMapApi = new RobotMapApi();

        // 机型设置
        mRobotMapApi.setDeviceType(AppCache.deviceType, AppCache.isProtoBuf);
        // 初始化
        mRobotMapApi.initMapView(mContext, mPlanHistoryMapDetails);
        RobotApplication.getMasterRequest().setOnBinaryDataListener(this);

        // Waits one second on an io thread, then on the main thread clears the map background and
        // calls reLocation 1.2 seconds later, about 2.2 seconds after setup in total.
        mDisposables.add(Observable
                .create(e -> {
                    sleepCurrentThread(1000);
                    e.onNext("");
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    try {
                        mRobotMapApi.setBackground(null);
                        new Handler().postDelayed(() -> mRobotMapApi.reLocation(), 1200);
                    } catch (Exception e) {
                        Log.e(TAG, "accept: Exception ---> " + e);
                    }
                }));
    }

    private void sleepCurrentThread(long mills) {
        try {
            Thread.sleep(mills);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBinaryData(BinaryBean rawData) {
        Log.i(TAG, "onBinaryDataMapHis: --->>" + rawData.toString());
        // After the full plan map has been drawn, further packets are dropped so they cannot
        // overwrite the displayed map.
        if (isBreak) {
            return;
        }
        // check device
        if (rawData.getDeviceID() != AppCache.did) {
            return;
        }

        // This flag is reset before every accepted packet is parsed.
        mRobotMapApi.add_new_plan = false;
        BinaryDataType[] binaryDataTypes = rawData.getBinaryDataTypes();

        // Index 0 holds the packet type and index 1 the transfer state; a packet is parsed only
        // when its transfer is complete.
        switch (binaryDataTypes[0]) {
            // Location packets are parsed with mode 0, while both map packet types use mode 1.
            case PACK_TYPE_ROBOT_LOCATION_DATA:
                Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  0：机器人位置信息type_1=" + binaryDataTypes[1]);
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    mRobotMapApi.parseMapData(4017, rawData.getBinaryData(), 0);
                    dismissLoadingDialog();
                }
                break;
            case PACK_TYPE_MAP_DATA:
                Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据type_1=" + binaryDataTypes[1]);
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成");
                    mRobotMapApi.parseMapData(4016, rawData.getBinaryData(), 1);
                    dismissLoadingDialog();
                }
                break;
            // This is the full plan map for the requested id, so it also sets isBreak to stop
            // later updates.
            case PACK_TYPE_MAP_DATA_PLAN_ALL:
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    Log.e(TAG, "PACK_TYPE_MAP_DATA_PLAN_ALL onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成,mapID-->" + mapID);
                    isBreak = true;
                    mRobotMapApi.parseMapData(4016, rawData.getBinaryData(), 1);
                    dismissLoadingDialog();
                }
                break;
            default:
                break;
        }
    }

}
