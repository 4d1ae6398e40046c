/*
 * Lists a device's past cleaning runs and lets the user switch the robot to the map of a chosen
 * run. initViews requests sweep info, and the code-214 response is parsed into records with a
 * formatted date string. Records without a sweep map URL or with a non-positive map id are
 * dropped, and the rest are swapped into the shared list on the UI thread. Tapping a row sends
 * useHistoryMap; the matching push then requests all memory map data and sets mIsUseMap. When map
 * data for this device arrives complete, ActivityCleanPlan opens with it and this screen finishes.
 * Thumbnails arriving as JSON plus JPEG are saved per task id, and each one refreshes the list.
 */
package com.quadanex.cleanrobot.ui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.HistoryMapListAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.quadanex.robotsdk.conn.rsp.SweepInfoRsp;
import com.quadanex.robotsdk.conn.rsp.SweepRecord;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.common.RobotMapApi;
import com.mivevo.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityHistoryMap extends BaseActivity implements OnBinaryDataListener {
    private static final String TAG = "ActivityHistoryMap";
    private RelativeLayout mHistoryLayout;
    private RelativeLayout mNoneLayout;
    private ListView mListView;
    private HistoryMapListAdapter mHistoryMapListAdapter;
    private ImageLoader mImageLoader;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place rather
     * than replaced; replacing it would leave the adapter showing stale rows.
     */
    private ArrayList<SweepRecord> mInfoList;
    /**
     * Set only by the useHistoryMap push, so complete map data arriving at other times is ignored;
     * it is reset before navigating so a second completion packet cannot open another plan screen.
     */
    private boolean mIsUseMap = false;

    @Override
    protected void setListeners() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_history_map);
        setTitleName(R.string.history_map_title);
        mHistoryLayout = findViewById(R.id.history_map_layout);
        mNoneLayout = findViewById(R.id.history_map_none_layout);
        mListView = findViewById(R.id.history_map_list_view);

        mImageLoader = new ImageLoader(mContext);
        mInfoList = new ArrayList<>();
        mHistoryMapListAdapter = new HistoryMapListAdapter(ActivityHistoryMap.this, mInfoList, mImageLoader);
        mListView.setAdapter(mHistoryMapListAdapter);
        mHistoryMapListAdapter.setOnClickListener(position -> {
            // Guards against a click position that no longer exists, for example when the list was
            // refilled with fewer rows after the row was drawn.
            if (mInfoList.isEmpty() || position >= mInfoList.size()) {
                return;
            }
            SweepRecord sweepRecord = mInfoList.get(position);
            int mapId = sweepRecord.getMapId();
            int taskId = sweepRecord.getTaskId();
            RobotApplication.getMasterRequest().useHistoryMap(AppCache.did, mapId, taskId);
            // Waits up to 60000 ms for the push and the map data that follow the request.
            showTimeOutLoadingDialog(60000);
            LogUtils.i(TAG, "DeviceSetHistoryMap -> mapId: " + mapId + ", taskId : " + taskId);
        });
        initDataFromCache();
        getHistoryInfo();
        // Registers for binary map packets; onBinaryData needs this to see the map that completes
        // the history-map switch.
        RobotApplication.getMasterRequest().setOnBinaryDataListener(this);
    }

    @Override
    public void NetMessage(int subLinkCode, int action, String result, byte[] bytes, int bufferSize) {
        super.NetMessage(subLinkCode, action, result, bytes, bufferSize);
        switch (subLinkCode) {
            case 3005:
                if (mResponse.getResult() == 0) {
                    try {
                        // Only a successful code-3005 reply is stored, under the key "historyMap";
                        // a failed write is logged and otherwise ignored.
                        SerializUtil.serializ(mResponse.getInfo().toString(), mContext, "historyMap");
                    } catch (Exception e) {
                        LogUtils.e(TAG, "clean info Exception : ", e);
                    }
                }
                break;
            case 3507:
                //清扫信息
                if (mResponse.getResult() == 0) {
                }
                break;
        }
    }

    @Override
    public void NetBinaryMessage(int subLinkCode, byte[] buffer, int bufferSize) {
        super.NetBinaryMessage(subLinkCode, buffer, bufferSize);
        LogUtils.w(TAG, "NetBinaryMessage -> cmd : " + subLinkCode + ", length : " + bufferSize);
        switch (subLinkCode) {
            case 4016:
                dismissLoadingDialog();
                // Code 4016 carries the map as raw binary; it goes straight to the plan screen
                // with no map name and no plan.
                startCleanPlanActivity("", null, buffer);
                finish();
                break;
        }
    }

    @Override
    public void NetJsonBinaryMessage(int subLinkCode, String jsonInfo, byte[] jpgBuffer, int bufferSize) {
        super.NetJsonBinaryMessage(subLinkCode, jsonInfo, jpgBuffer, bufferSize);
        try {
            Gson gson = new Gson();
            Response response = gson.fromJson(jsonInfo, Response.class);
            // A missing or non-numeric "taskid" throws here, so the image is not saved and only
            // the catch below logs it.
            long taskId = response.getInfo().get("taskid").getAsInt();
            // Only the first bufferSize bytes are decoded, so the JPEG must fill the start of the
            // buffer.
            Bitmap bitmap = BitmapFactory.decodeByteArray(jpgBuffer, 0, bufferSize);
            LogUtils.i(TAG, "NetJsonBinaryMessage -> taskId : " + taskId + ", length : " + bufferSize);
            mImageLoader.saveBitmap(AppCache.did, taskId, bitmap);
            // The save may run on a network thread, and the adapter may only be refreshed on the
            // UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mHistoryMapListAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, "get Map Exception", e);
        }
    }

    /**
     * 获取清扫信息
     */
    private void getHistoryInfo() {
        // Shows the default loading dialog until the code-214 reply dismisses it in
        // getHistoryInfoResponseJava.
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().getSweepingInfo(AppCache.did);
    }

    private void initDataFromCache() {
        LogUtils.i(TAG, "initDataFromCache");
    }

    /**
     * 更新清扫信息数据
     *
     * @param sweepMapListData 获取的历史地图数据
     */
    private void updateView(List<SweepRecord> sweepMapListData) {
        // The response arrives from a network callback, so the list and the views are changed only
        // on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mInfoList.clear();
                mInfoList.addAll(sweepMapListData);
                // After addAll the list is never null, so only its size decides which layout is
                // shown; an empty result shows the empty-history layout.
                if (mInfoList != null && mInfoList.size() > 0) {
                    setHasHistory();
                } else {
                    setNoneHistory();
                }
            }
        });

    }

    private void startCleanPlanActivity(String mapName, CleanPlanInfo.RoomCleanPlan cleanPlanInfo, byte[] globalData) {
        dismissLoadingDialog();
        LogUtils.i(TAG, "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", mapName);
        // Without a plan, the intent carries an empty plan name and plan id -1.
        if (cleanPlanInfo != null) {
            intent.putExtra("plan_name", cleanPlanInfo.getPlanName());
            intent.putExtra("plan_id", cleanPlanInfo.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        intent.putExtra("global_data", globalData);
        startActivity(intent);
    }

    /**
     * 设置有历史地图页面
     */
    private void setHasHistory() {
        LogUtils.i(TAG, "setHasHistory");
        mHistoryLayout.setVisibility(View.VISIBLE);
        mNoneLayout.setVisibility(View.GONE);
        mHistoryMapListAdapter.notifyDataSetChanged();
    }

    /**
     * 设置没有历史地图页面
     */
    private void setNoneHistory() {
        LogUtils.i(TAG, "setNoneHistory");
        mHistoryLayout.setVisibility(View.GONE);
        mNoneLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RobotApplication.getMasterRequest().setOnBinaryDataListener(this);
    }

    @Override
    protected void onPause() {
        // Clears the listener before pausing, so a paused screen receives no map packets; onResume
        // registers it again.
        RobotApplication.getMasterRequest().setOnBinaryDataListener(null);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Lets the image loader release its resources before the activity is torn down.
        mImageLoader.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onResponse(int subLinkCode, int errorCode, String responseBody) {
        super.onResponse(subLinkCode, errorCode, responseBody);
        Log.e(TAG, "onResponse: cmd: " + subLinkCode + " , result: " + errorCode +", "+responseBody);
        // Only code 214, the reply to getSweepingInfo, is handled here.
        if(subLinkCode == 214)
        {
            getHistoryInfoResponseJava(errorCode, responseBody);
        }
    }

    @Override
    public void onPushMessage(String cmd, String body) {
        super.onPushMessage(cmd, body);
        if(TextUtils.equals(cmd, "useHistoryMap"))
        {
            // Requests all map data from the device; the flag below lets onBinaryData act when
            // that data arrives complete.
            RobotApplication.getMasterRequest().getAllMemoryMap(RobotMapApi.MAP_DATA_ALL, AppCache.did);
            mIsUseMap = true;
        }
    }

    private void getHistoryInfoResponseJava(int errorCode, String responseBody)
    {
        Log.i(TAG, "getHistoryInfoResponseJava: -->>> ");
        try
        {
            // Any non-zero error sends the sweep info request again.
            if (errorCode == 0)
            {
                dismissLoadingDialog();
                Gson gson = new Gson();
                SweepInfoRsp response = gson.fromJson(responseBody, SweepInfoRsp.class);
                // A null body or null result returns with the list and layouts unchanged.
                if (response == null)
                {
                    return;
                }
                SweepInfoRsp.SweepingInfoResult result = response.getResult();
                if(result == null)
                {
                    return;
                }
                ArrayList<SweepRecord> sweepMapListData = result.getData();

                List<SweepRecord> list = new ArrayList<>();
                try
                {
                    // The format uses the device's default time zone, and one Date instance is
                    // reused for every record.
                    SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = new Date();
                    for (SweepRecord info : sweepMapListData)
                    {
                        int dataConvertTime = info.getBeginTime();
                        // Begin time is in seconds and is widened to long before multiplying; in
                        // int arithmetic, for example, 1,700,000,000 × 1000 would overflow.
                        long converTime = (long) dataConvertTime * 1000;
                        date.setTime(converTime);
                        String ofResult = dateformat.format(date);
                        info.setDataTime(ofResult);
                        list.add(info);
                    }
                }
                catch (Exception e)
                {
                    // If a record fails, the records converted before it stay in the list and the
                    // later ones are lost.
                    LogUtils.e(TAG, "query device clean info Exception : ", e);
                }
                List<SweepRecord> result1 = new ArrayList<>();
                String dataTime = "";
                for (SweepRecord info : list)
                {
                    String sweepMapUrl = info.getSweepMapUrl();
                    // Only records with a non-null, non-empty sweep map URL are kept, in the order
                    // the server sent them.
                    if (!TextUtils.isEmpty(sweepMapUrl) && !sweepMapUrl.isEmpty())
                    {
                        if (!TextUtils.equals(dataTime, info.getDataTime()))
                        {
                            dataTime = info.getDataTime();
                            SweepRecord info1 = new SweepRecord();
                            info1.setDataTime(dataTime);
                            info1.setFlag(1);
                        }
                        result1.add(info);
                    }
                }
                // Drop records without a valid map id
                for (int i = 0 ; i < result1.size(); i++)
                {
                    int mapId = result1.get(i).getMapId();
                    if (mapId <= 0)
                    {
                        // Decrementing i makes the loop recheck index i, which now holds the next
                        // record. For map ids [3, 0, 0, 5], the 0 at i=1 is removed, i returns to
                        // 1 and removes the second 0, leaving [3, 5].
                        result1.remove(i);
                        i--;
                    }
                }
                updateView(result1);
            }
            else
            {
                getHistoryInfo();
            }
        }
        catch (Exception e) {
            Log.e(TAG, "getHistoryInfoResponseJava: --->>>"+e );
        }
    }

    @Override
    public void onBinaryData(BinaryBean binaryBean) {
        // Packets that are null or belong to another device are ignored.
        if (binaryBean == null) {
            return;
        }
        if (binaryBean.getDeviceID() != AppCache.did) {
            return;
        }
        BinaryDataType[] binaryDataTypes = binaryBean.getBinaryDataTypes();
        // The first type gives the kind of pack and the second its transfer state; this code reads
        // both indexes without checking the array length.
        BinaryDataType PackType = binaryDataTypes[0];
        // 1：地图数据
        if (PackType == BinaryDataType.PACK_TYPE_MAP_DATA_PLAN_ALL) {
            Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据");

            PackType = binaryDataTypes[1];
            if (PackType == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                Log.i(TAG, "  进入编辑 == binary:   packType  1：地图数据  packNO 0 当前数据传输完成");

                // Complete map data opens the plan screen only after the useHistoryMap push has
                // arrived.
                if(mIsUseMap) {
                    dismissLoadingDialog();
                    mIsUseMap = false;
                    startCleanPlanActivity("", null, binaryBean.getBinaryData());
                    finish();
                }


            }
        }
    }
}
