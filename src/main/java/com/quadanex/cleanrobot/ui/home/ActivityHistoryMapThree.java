/*
 * Shows the robot's saved maps and lets the user start building a new map. On each resume it asks
 * the robot for global map data and registers for binary packets, which a RobotMapApi parses. Its
 * map-list callback copies each map's head id and name into the list that backs the ListView.
 * Pushed "status" messages record the charge state and the current map head id, which mark the
 * current row and decide what happens on the create button. A three-page tip pager, with dot
 * indicators, sits in front of the final start-building step.
 */
package com.quadanex.cleanrobot.ui.home;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.HistoryMapListThreeAdapter;
import com.quadanex.cleanrobot.adapter.MapListPageAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.HistoryMapInfo;
import com.quadanex.cleanrobot.bean.MapListBean;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.plan.ActivityMapListThreeDetails;
import com.quadanex.cleanrobot.ui.home.trhv.ActivityHomeThreeHVNew;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.common.RobotMapApi;
import com.mivevo.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHistoryMapThree extends BaseActivity implements OnBinaryDataListener, RobotMapApi.MapInfoListener {

    private static final String TAG = "ActivityHistoryMapThree";
    private HistoryMapListThreeAdapter mHistoryMapListAdapter;
    private LinearLayout mCreateMapLayout;
    private TextView mCreateMapText;
    private ViewPager mHistoryMapViewPage;
    private RobotMapApi mRobotMapApi;
    private int[] map_list_pic;
    /**
     * One entry per tip page, rebuilt from map_list_pic and the tip strings each time
     * initViewPager runs.
     */
    public List<MapListBean> mapBeansList = new LinkedList<>();
    /**
     * Collects every dot ImageView that updatePointLayout creates; it is reset only when
     * initViewPager runs.
     */
    private LinkedList<ImageView> mPointImageList;
    private RelativeLayout mHistoryMapTitleLayout;
    private RelativeLayout mMaplListViewPageLayout;
    private LinearLayout mPointLayout;

    private RelativeLayout mHistoryLayout;
    private RelativeLayout mNoneLayout;
    private TextView mHistoryMapCreateButton;
    /**
     * Reused list that onMapInfoListenerList clears and refills before handing it to updateView.
     */
    private List<HistoryMapInfo> mapListHistory = new ArrayList<>();
    /**
     * Create-button state: 1 means the tip pager has not been shown yet, 2 means it has. onResume
     * resets it to 1.
     */
    private int config;
    /**
     * Last "chargeStatus" value from a status push; 0 until the first push arrives, because optInt
     * returns 0 for a missing key.
     */
    private int chargeStatus;
    private ListView mListView;
    /**
     * Backing list shared with the ListView adapter, filled only through updateView; it is also
     * sent whole as the "INFOLIST" extra.
     */
    private ArrayList<HistoryMapInfo> mInfoList;
    /**
     * Map head id the robot reports as current, taken from "map_head_id" in status pushes; 0 means
     * none has been reported.
     */
    private int mMapHeadIdCurrent;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_history_map_three);
        setTitleName(R.string.setting_map_list);
        mHistoryLayout = (RelativeLayout) findViewById(R.id.history_map_layout);
        mCreateMapLayout = (LinearLayout) findViewById(R.id.create_map_layout);
        mNoneLayout = (RelativeLayout) findViewById(R.id.history_map_none_layout);
        mHistoryMapCreateButton = (TextView) findViewById(R.id.history_map_create_button);
        mHistoryMapViewPage = (ViewPager) findViewById(R.id.history_map_viewPage);
        mHistoryMapTitleLayout = (RelativeLayout) findViewById(R.id.history_map_title_layout);
        mMaplListViewPageLayout = (RelativeLayout) findViewById(R.id.map_list_viewPage_layout);
        mPointLayout = (LinearLayout) findViewById(R.id.map_list_point_layout);
        mCreateMapText = (TextView) findViewById(R.id.create_map_text);
        mListView = (ListView) findViewById(R.id.history_map_list_view);
        // Created here, before onResume builds the adapter around it, so that adapter and
        // updateView always work on this same instance.
        mInfoList = new ArrayList<>();

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter and item listener are rebuilt on every resume, around the same mInfoList.
        mHistoryMapListAdapter = new HistoryMapListThreeAdapter(this,mInfoList);
        mListView.setAdapter(mHistoryMapListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against taps that arrive while the list is empty or has just shrunk.
                if (!mInfoList.isEmpty() && position < mInfoList.size()){
                    HistoryMapInfo mapInfo = mInfoList.get(position);
                    int mMapHeadId  = mapInfo.getmMapHeadId();
                    String mMapName = mapInfo.getmMapName();
                    int mTaskId = mapInfo.getmTaskId();
                    Intent intent  = new Intent(ActivityHistoryMapThree.this, ActivityMapListThreeDetails.class);
                    // "IsDelete" is set only for the current map, and only when it is not the sole
                    // map. With three maps and the current one tapped, both extras are set; with
                    // one map only "IsCurrent" is set.
                    if (mMapHeadIdCurrent == mMapHeadId){
                        if (mInfoList.size() != 1){
                            intent.putExtra("IsDelete",1);
                        }
                    }
                    if (mMapHeadIdCurrent == mMapHeadId){
                        intent.putExtra("IsCurrent",2);
                    }

                    intent.putExtra("MAPHEADID",mMapHeadId);
                    intent.putExtra("MAPNAME",mMapName);
                    intent.putExtra("TASKID",mTaskId);
                    intent.putExtra("INFOLIST",mInfoList);
                    startActivity(intent);
                }
            }
        });
        // The loading dialog is closed in onMapInfoListenerList once the map list arrives, or when
        // a "useHistoryMap" push is received.
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL_NEW, AppCache.did);
        // Each resume starts again at the first create-button state, so the tips are shown again.
        config = 1;
        initMap();
        initViewPager();
        // Starts the dots on page 0 to match the pager's first page. This needs map_list_pic,
        // which initViewPager has just set.
        updatePointLayout(0);
        setListener();
        // Registered again after initMap does so; onPause clears it, so packets are only handled
        // while the screen is in front.
        RobotApplication.getMasterRequest().setOnBinaryDataListener(this);
    }

    private void clickMapItem(int position,int curMapId,int curMapHeadId) {
        if (mInfoList != null && position < mInfoList.size()) {
            // A plan id of 0 is always sent, so only the map and head id are chosen.
            int curPlanId = 0;
            Log.i(TAG, "clickMapItem: 切换地图 mCurrentMapId： "+curMapId);
            showTimeOutLoadingDialog();
            RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.devId, curMapId,
                    curPlanId, curMapHeadId);
        } else {
            LogUtils.e(TAG, "onItemClick SelectMap Error ! position : " + position);
        }

    }

    private void setListener() {
        mHistoryMapCreateButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.history_map_create_button:
                // The first tap only reveals the tip pager and hides the create layout. The robot
                // is contacted only on a later tap, after config has become 2.
                if (config == 1) {
                    mMaplListViewPageLayout.setVisibility(View.VISIBLE);
                    mCreateMapLayout.setVisibility(View.GONE);
                    setTitleName(R.string.Create_map);
                    config = 2;
                } else {
                    // Building starts only when chargeStatus is exactly 1. Any other value,
                    // including the 0 before any status push, shows the note dialog instead.
                    if (chargeStatus == 1) {
                        RobotApplication.getMasterRequest().setCleanMode(AppCache.did, 7, 1);
                        // The 500 ms delay lets the clean-mode request be sent before this screen
                        // finishes and the home screen opens.
                        mHandler.postDelayed(() -> {
                            startActivity(new Intent(getApplicationContext(), ActivityHomeThreeHVNew.class));
                            finish();
                        }, 500);
                    } else {
                        final RobotDialogThree dialog = new RobotDialogThree(ActivityHistoryMapThree.this).builder();
                        dialog.showPositiveButton();
                        dialog.setTitle(getString(R.string.note)).
                                setMessage(getString(R.string.home_first_clean_3)).
                                setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton(getString(R.string.cancel), null).show();
                    }


                }
                break;

            default:
                break;
        }
    }

    private void initViewPager() {
        map_list_pic = new int[]{R.drawable.map_list_tip1, R.drawable.map_list_tip2, R.drawable.map_list_tip3};
        String[] map_list_tips = new String[]{getString(R.string.map_list_tip_text1), getString(R.string.map_list_tip_text2), getString(R.string.map_list_tip_text3)};
        mapBeansList.clear();
        for (int i = 0; i < map_list_pic.length; i++) {
            MapListBean mapListBean = new MapListBean();
            mapListBean.setImageRes(map_list_pic[i]);
            mapListBean.setMapText(map_list_tips[i]);
            mapBeansList.add(mapListBean);
        }
        MapListPageAdapter mapListPageAdapter = new MapListPageAdapter(this, mapBeansList);
        mHistoryMapViewPage.setAdapter(mapListPageAdapter);
        // With a limit of 3, all three tip pages stay built, so swiping back and forth does not
        // recreate them.
        mHistoryMapViewPage.setOffscreenPageLimit(3);
        // A negative page margin pulls the neighbouring pages in, so their edges show beside the
        // current page.
        mHistoryMapViewPage.setPageMargin(-getResources().getDimensionPixelSize(R.dimen.device_page_margin));
        mPointImageList = new LinkedList<>();
        mHistoryMapViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.d(TAG, "state--->" + position);
                updatePointLayout(position);
                // Page 2 is the last of the three tips. Reaching it shows the create layout with
                // the start-building text; moving back to page 0 or 1 hides it again.
                if (position == 2) {
                    mCreateMapLayout.setVisibility(View.VISIBLE);
                    mCreateMapText.setText(getString(R.string.startMapping));
                    mHistoryMapCreateButton.setText(getString(R.string.Start_building));
                } else {
                    mCreateMapLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The data list was fully filled before the adapter was created, so this call only
        // refreshes what is already shown.
        mapListPageAdapter.notifyDataSetChanged();
    }

    /**
     * 切换底部提示小圆点，index 指定选中的提示点在底部布局中的位置
     */
    public void updatePointLayout(int index) {
        // All dots are rebuilt on every call instead of being updated in place. For index 1 with
        // three tips, dots 0 and 2 get the unselected shape and dot 1 gets the selected one.
        mPointLayout.removeAllViews();
        int size = map_list_pic.length;
        // With fewer than two tips the indicator area is left empty.
        if (size < 2) {
            //不显示小圆点提示
            return;
        }
        for (int i = 0; i < size; i++) {
            ImageView mImageRound = new ImageView(this);
            int div_size = this.getResources().getDimensionPixelSize(R.dimen.device_list_point_size);
            int marginLift = this.getResources().getDimensionPixelSize(R.dimen.device_list_layout_margin);
            LinearLayout.LayoutParams params;
            if (index == i) {
                // Selected and unselected dots get the same size and margins; only the background
                // drawable tells them apart.
                mImageRound.setLayoutParams(new ViewGroup.LayoutParams(div_size, div_size));
                mImageRound.setBackgroundResource(R.drawable.shape_tip_selected);
                params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(div_size, div_size));
            } else {
                mImageRound.setLayoutParams(new ViewGroup.LayoutParams(div_size, div_size));
                mImageRound.setBackgroundResource(R.drawable.shape_tip_no_selected);
                params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(div_size, div_size));
            }
            mPointImageList.add(mImageRound);
            params.leftMargin = marginLift;
            params.rightMargin = marginLift;
            mPointLayout.addView(mImageRound, params);
        }
    }

    private void updateView(List<HistoryMapInfo> mapBeans) {
        // Map callbacks can arrive off the main thread, so the list and the views are changed on
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The contents are replaced instead of the reference, because the adapter holds
                // mInfoList itself.
                mInfoList.clear();
                mInfoList.addAll(mapBeans);
                // An empty result shows the "no history" layout instead of the list.
                if (mInfoList != null && mInfoList.size() > 0) {

                    setHasHistory();
                } else {
                    setNoneHistory();
                }
            }
        });
    }

    private void setHasHistory() {
        LogUtils.i(TAG, "setHasHistory");
        mListView.setVisibility(View.VISIBLE);
        mNoneLayout.setVisibility(View.GONE);
        // The adapter is only notified when there are rows. In the empty case the list is hidden
        // anyway.
        mHistoryMapListAdapter.notifyDataSetChanged();
    }

    private void setNoneHistory() {
        LogUtils.i(TAG, "setNoneHistory");
        mListView.setVisibility(View.GONE);
        mNoneLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops binary map packets from reaching this screen while it is paused; onResume
        // registers it again.
        RobotApplication.getMasterRequest().setOnBinaryDataListener(null);
    }

    @Override
    protected void onDestroy() {
        // Disposes the delayed background-clearing task from initMap if it is still pending.
        mDisposables.clear();
        super.onDestroy();

    }

    @Override
    public void onResponse(int type, int code, String message) {
        super.onResponse(type, code, message);
        Log.e(TAG, "onResponse: cmd: " + type + " , result: " + code + ", " + message);

    }

    @Override
    public void onPushMessage(String method, String json) {
        super.onPushMessage(method, json);
        // "useHistoryMap" is taken as the reply to a map switch and only closes the loading
        // dialog.
        if (TextUtils.equals(method, "useHistoryMap")) {
            dismissLoadingDialog();

        } else if (TextUtils.equals(method, "status")) {
            getDeviceStatus(json);
        }
    }

    private void getDeviceStatus(final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The JSON is parsed and the fields are written on the UI thread, so
                    // chargeStatus and mMapHeadIdCurrent are only changed there.
                    Log.e(TAG, ("METHOD_DEVICE_STATUS: --->>" + "tag") + " ; " + " , " + content);
                    JSONObject object = new JSONObject(content);
                    chargeStatus = object.optInt("chargeStatus");
                    mMapHeadIdCurrent = object.optInt("map_head_id");
                    // A missing or zero head id still overwrites mMapHeadIdCurrent, but the
                    // adapter keeps the last non-zero id it was given.
                    if (mMapHeadIdCurrent != 0){
                        mHistoryMapListAdapter.setMapId(mMapHeadIdCurrent);
                        mHistoryMapListAdapter.notifyDataSetChanged();
                    }
                    LogUtils.d(TAG, "TTT_mMapHeadId--->" + mMapHeadIdCurrent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initMap() {
        mRobotMapApi = new RobotMapApi();
        // The device type and protobuf flag must be set before initMapView so the parser matches
        // the connected robot.
        mRobotMapApi.setDeviceType(AppCache.deviceType, AppCache.isProtoBuf);
        mRobotMapApi.initMapView(mContext);
        mRobotMapApi.setMapInfoListener(this);
        RobotApplication.getMasterRequest().setOnBinaryDataListener(this);
        // Waits 2000 ms on an io thread, then clears the map background on the main thread. The
        // disposable is kept so onDestroy can cancel it.
        mDisposables.add(Observable.create(emitter -> {
            sleepCurrentThread(2000);
            emitter.onNext("");
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> mRobotMapApi.setBackground(null)));
    }

    /**
     * An interrupt only cuts the wait short; the caller still emits and clears the background.
     */
    private void sleepCurrentThread(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBinaryData(BinaryBean binary) {
        Log.i(TAG, "onBinaryDataMapHis: --->>" + binary.toString());
        // Packets from other devices are dropped by comparing with AppCache.did.
        if (binary.getDeviceID() != AppCache.did) {
            return;
        }
        mRobotMapApi.add_new_plan = false;
        BinaryDataType[] dataType = binary.getBinaryDataTypes();
        // Element 0 holds the packet type and element 1 its transfer state. Only a packet that is
        // marked complete is passed on.
        switch (dataType[0]) {
            case PACK_TYPE_MAP_DATA:
                Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据type_1=" + dataType[1]);
                if (dataType[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成");
                    // The full map payload is handed to the parser along with the fixed code used
                    // for map data; the parsed map list comes back through onMapInfoListenerList.
                    mRobotMapApi.parseMapData(4016, binary.getBinaryData(), 1);
                }
                break;

            case PACK_TYPE_ROBOT_LOCATION_DATA:
                Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  0：机器人位置信息type_1=" + dataType[1]);
                if (dataType[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    // Location packets go to the same parser with their own fixed code and a last
                    // argument of 0 instead of 1.
                    mRobotMapApi.parseMapData(4017, binary.getBinaryData(), 0);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onMapInfoListenerList(List<CleanPlanInfo.MapInfo> mapInfoList) {
        int planId;
        String mapName;
        // Logs the incoming list by calling toString on it, so this callback assumes a non-null
        // list.
        Log.e(TAG, "TTT_Map_History_getHistoryInfo: --->>>" + mapInfoList.toString());
        mapListHistory.clear();
        for (int i = 0; i < mapInfoList.size(); i++) {
            // The value held in planId is the map head id, and it becomes the row's head id. The
            // task id is not set here.
            planId = mapInfoList.get(i).getMapHeadId();
            mapName = mapInfoList.get(i).getMapName();
            HistoryMapInfo mapBean = new HistoryMapInfo();
            mapBean.setmMapName(mapName);
            mapBean.setmMapHeadId(planId);
            mapListHistory.add(mapBean);
        }
        // Closes the loading dialog opened in onResume, even when the list is empty.
        dismissLoadingDialog();
        updateView(mapListHistory);
    }

}
