package com.quadanex.cleanrobot.ui.home;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.Cycle300MinTestData;
import com.quadanex.cleanrobot.bean.CycleSmallTestData;
import com.quadanex.cleanrobot.bean.CycleTestData;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.cleanrobot.utils.WorkMode;
import com.quadanex.networkmqtt.client.MqttManager;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ActivityHomeGD extends HomeBaseActivity implements NetChangeBroadcast.NetEvent, GlobalView.RoomListener, OnConnectedListener {
    public static String TOPIC_DEVICE_MAP_SYN = "sweeper/server/map_syn/#";
    private String[] mTopics;
    private Button mHomeWarnButton;
    private WeakHandler mHandler;
    private RelativeLayout mHomeWarnLayout;
    private ImageView mHomeWarnImage;
    private LottieAnimationView mIoConnect;
    private TextView mTvStatusTip;
    private Button mTvLogClear;
    private TextView mTvLogInfo;
    private TextView mCurrentChargingTime;
    private TextView mCurrentChargingTimeName;
    private TextView mCycleNum;
    private TextView mCycleNumSmall;
    private TextView m300MinCount;

    private StringBuilder mLogText;
    private boolean isOpenLog;
    private int mLockTime;
    private int mDeviceDid;
    private boolean mCreatMap;
    private int lockDeviceCount;
    private Set<Byte> mSelectRoomSet;

    private String mToken;//云端登录token
    private int getAllMapCount;//只在第一次计数时获取全局地图

    /**
     * Last whole-minute value handled by the 300-minute test.
     */
    private long lasTime;
    private int lastChargeState;
    private int lastFaultCode;
    private WorkMode lastWorkMode;
    private List<Cycle300MinTestData> test300MinData;
    private List<CycleTestData<CycleSmallTestData>> testCycleData;
    private boolean isTestCycleStart;
    private boolean isTest300MinStart;
    private String wifiVersion;

    /**
     * Compares the current RobotStatus snapshot with the values saved from the previous call, so
     * each branch fires on a transition rather than on every poll. The three last* fields are only
     * updated at the very end, so every branch below sees the same previous state.
     */
    private void dealTestCycleData() {
        WorkMode mWorkMode = RobotStatus.getInstance().workMode;
        int mFaultCode = RobotStatus.getInstance().faultCode;
        int mChargeStatus = RobotStatus.getInstance().chargeStatus;
        //=========================自动清扫====================================
        Log.i("info", "lastWorkMode222222==" + mWorkMode);
        // Fires only when the robot newly enters AUTO from a known mode that is not AUTO, so
        // staying in AUTO does not add entries.
        if (lastWorkMode != WorkMode.DEFAULT && lastWorkMode != WorkMode.AUTO && mWorkMode == WorkMode.AUTO) {
            if (testCycleData != null && testCycleData.size() > 0) {
                List<CycleSmallTestData> smallCycleData = testCycleData.get(testCycleData.size() - 1).getCycleSmallList();
                if (smallCycleData != null && smallCycleData.size() > 0) {
                    int use_num = 0;
                    for (int i = 0; i < smallCycleData.size(); i++) {
                        if (smallCycleData.get(i).getType() == 0) {
                            use_num++;
                        }
                    }
                    // Only type 0 entries count as recharge runs; type 1 entries added for the
                    // low-power restart do not. With 11 or more runs a new big cycle is opened
                    // holding one fresh small entry.
                    if (use_num > 10) {//超过10次回充，大循环加1
                        CycleTestData<CycleSmallTestData> cycleTestData1 = new CycleTestData<>();
                        cycleTestData1.setStartTime(System.currentTimeMillis());
                        testCycleData.add(cycleTestData1);
                        CycleSmallTestData cycleSmallTestData2 = new CycleSmallTestData();
                        cycleSmallTestData2.setStartTime(System.currentTimeMillis());
                        testCycleData.get(testCycleData.size() - 1).getCycleSmallList().add(cycleSmallTestData2);
                    } else {
                        Log.i("info", "lastWorkMode4==" + mWorkMode);
                        CycleSmallTestData cycleSmallTestData2 = new CycleSmallTestData();
                        cycleSmallTestData2.setStartTime(System.currentTimeMillis());
                        smallCycleData.add(cycleSmallTestData2);
                        testCycleData.get(testCycleData.size() - 1).setCycleSmallList(smallCycleData);
                    }
                } else {
                    Log.i("info", "lastWorkMode6==" + mWorkMode);
                    List<CycleSmallTestData> cycleSmallTestDataList = new ArrayList<>();
                    CycleSmallTestData cycleSmallTestData = new CycleSmallTestData();
                    cycleSmallTestData.setStartTime(System.currentTimeMillis());
                    cycleSmallTestDataList.add(cycleSmallTestData);
                    testCycleData.get(testCycleData.size() - 1).setCycleSmallList(cycleSmallTestDataList);
                }
            } else {
                //进入页面为自动清扫
                CycleTestData<CycleSmallTestData> cycleTestData1 = new CycleTestData<>();
                cycleTestData1.setStartTime(System.currentTimeMillis());
                testCycleData.add(cycleTestData1);

                Log.i("info", "lastWorkMode5==" + mWorkMode);
                List<CycleSmallTestData> cycleSmallTestDataList = new ArrayList<>();
                CycleSmallTestData cycleSmallTestData = new CycleSmallTestData();
                cycleSmallTestData.setStartTime(System.currentTimeMillis());
                cycleSmallTestDataList.add(cycleSmallTestData);
                testCycleData.get(testCycleData.size() - 1).setCycleSmallList(cycleSmallTestDataList);
            }
            // The whole list is saved under the device serial after each change, replacing the
            // earlier copy.
            SharedPreferenceUtil.saveObject(this, "GET_TEST_CACHE_MAP_DATA", AppCache.devsn, testCycleData);
        }
        //=========================自动回充====================================
        if (lastWorkMode != WorkMode.DEFAULT && (lastWorkMode == WorkMode.GO_HOME || lastWorkMode == WorkMode.GLOBAL_GO_HOME)
                && mWorkMode == WorkMode.IDLE && RobotStatus.getInstance().chargeStatus > 0) {
            if (testCycleData != null && testCycleData.size() > 0) {
                List<CycleSmallTestData> smallCycleData = testCycleData.get(testCycleData.size() - 1).getCycleSmallList();
                if (smallCycleData != null && smallCycleData.size() > 0) {
                    int use_num = 0;
                    for (int i = 0; i < smallCycleData.size(); i++) {
                        if (smallCycleData.get(i).getType() == 0) {
                            use_num++;
                        }
                    }
                    if (use_num <= 10) {
                        // If the newest entry is a type 1 low-power entry, the end time goes to
                        // the normal entry just before it (index size - 2).
                        int type = smallCycleData.get(smallCycleData.size() - 1).getType();
                        if (type == 0) {
                            testCycleData.get(testCycleData.size() - 1).getCycleSmallList().get(smallCycleData.size() - 1).setEndTime(System.currentTimeMillis());
                        } else if (type == 1) {
                            testCycleData.get(testCycleData.size() - 1).getCycleSmallList().get(smallCycleData.size() - 2).setEndTime(System.currentTimeMillis());
                        }
                        mCycleNumSmall.setText(use_num + "次");
                        //==============1个大循环达标====================================
                        if (use_num == 10) {
                            testCycleData.get(testCycleData.size() - 1).setEndTime(System.currentTimeMillis());
                            testCycleData.get(testCycleData.size() - 1).setStartChargeTime(System.currentTimeMillis());
                            mCycleNum.setText(testCycleData.size() + "次");
                            if (testCycleData.size() == 300) {
                                isTestCycleStart = false;
                                setCleanModeJava(0, 0);
                            }
                        } else {
                            //==============自动继续清扫(充电继续工作）====================================
                            setCleanModeJava(0, 1);
                            if (Constants.PACKAGE_ID > 0) {
                                mMapApi.resetLocation(RobotStatus.getInstance().chargeStatus);
                            }
                        }
                    }
                    SharedPreferenceUtil.saveObject(this, "GET_TEST_CACHE_MAP_DATA", AppCache.devsn, testCycleData);
                }
            }
        }
        //=========================充电中====================================
        if (lastWorkMode != WorkMode.DEFAULT && mWorkMode == WorkMode.IDLE && lastChargeState != 2 && mChargeStatus == 2) {
            // lastChargeState != 2 limits this to the first poll that reports charge state 2. It
            // stores the minutes since getStartChargeTime, resumes cleaning, and opens the next
            // big cycle.
            if (testCycleData != null && testCycleData.size() > 0) {
                testCycleData.get(testCycleData.size() - 1).setChargeTime(Utils.getTimeOfMinute(testCycleData.get(testCycleData.size() - 1).getStartChargeTime(), System.currentTimeMillis()));
                setCleanModeJava(0, 1);
                if (Constants.PACKAGE_ID > 0) {
                    mMapApi.resetLocation(RobotStatus.getInstance().chargeStatus);
                }

                CycleTestData<CycleSmallTestData> cycleTestData1 = new CycleTestData<>();
                cycleTestData1.setStartTime(System.currentTimeMillis());
                testCycleData.add(cycleTestData1);
                SharedPreferenceUtil.saveObject(this, "GET_TEST_CACHE_MAP_DATA", AppCache.devsn, testCycleData);
            }
        }
        // Display only. Fault 2101 is left out because the branch at the 2101 check writes its own
        // low-power timer into the same two text views.
        if (lastWorkMode != WorkMode.DEFAULT && mWorkMode == WorkMode.IDLE && mChargeStatus > 0 && mFaultCode != 2101) {//excepting low power reCharge
            if (testCycleData != null && testCycleData.size() > 0) {
                if (testCycleData.get(testCycleData.size() - 1).getStartChargeTime() > 0) {
                    mCurrentChargingTimeName.setText("当前充电时长:");
                    mCurrentChargingTime.setText(Utils.getTimeOfMinute(testCycleData.get(testCycleData.size() - 1).getStartChargeTime(), System.currentTimeMillis()) + "分钟");
                }
            }
        }

        // A 2100 to 2101 change appends a type 1 entry, which the run counts above skip. Nothing
        // is added when there is no big cycle or its small list is empty.
        if (lastWorkMode != WorkMode.DEFAULT && lastFaultCode == 2100 && mFaultCode == 2101) {//恢复低电断电重启计时
            List<CycleSmallTestData> smallCycleData = null;
            if (testCycleData != null && testCycleData.size() > 0) {
                smallCycleData = testCycleData.get(testCycleData.size() - 1).getCycleSmallList();
            }
            if (smallCycleData != null && smallCycleData.size() > 0) {
                CycleSmallTestData cycleSmallTestData = new CycleSmallTestData();
                cycleSmallTestData.setStartTime(System.currentTimeMillis());
                cycleSmallTestData.setType(1);
                smallCycleData.add(cycleSmallTestData);
                testCycleData.get(testCycleData.size() - 1).setCycleSmallList(smallCycleData);
                SharedPreferenceUtil.saveObject(this, "GET_TEST_CACHE_MAP_DATA", AppCache.devsn, testCycleData);
            }
        }
        if (lastWorkMode != WorkMode.DEFAULT && lastFaultCode == 2101 && mFaultCode == 2101) {//低电断电重启计时回显
            List<CycleSmallTestData> smallCycleData = null;
            if (testCycleData != null && testCycleData.size() > 0) {
                smallCycleData = testCycleData.get(testCycleData.size() - 1).getCycleSmallList();
            }
            if (smallCycleData != null && smallCycleData.size() > 0) {
                int type = smallCycleData.get(smallCycleData.size() - 1).getType();
                long startTime = smallCycleData.get(smallCycleData.size() - 1).getStartTime();
                if (type == 1) {
                    mCurrentChargingTimeName.setText("当前断电充电时长:");
                    mCurrentChargingTime.setText(Utils.getTimeOfMinute(startTime, System.currentTimeMillis()) + "分钟");
                }
            }
        }
        // A 2101 to 0 change closes the newest small entry. This is the type 1 entry from the 2100
        // check unless another entry was added after it.
        if (lastWorkMode != WorkMode.DEFAULT && lastFaultCode == 2101 && mFaultCode == 0) {//低电断电充电后执行
            List<CycleSmallTestData> smallCycleData = null;
            if (testCycleData != null && testCycleData.size() > 0) {
                smallCycleData = testCycleData.get(testCycleData.size() - 1).getCycleSmallList();
            }
            if (smallCycleData != null && smallCycleData.size() > 0) {
                testCycleData.get(testCycleData.size() - 1).getCycleSmallList().get(smallCycleData.size() - 1).setEndTime(System.currentTimeMillis());
                SharedPreferenceUtil.saveObject(this, "GET_TEST_CACHE_MAP_DATA", AppCache.devsn, testCycleData);

            }
        }

        // Must stay after all transition checks; moving these updates earlier would make the
        // comparisons above see the current state as the previous one and no branch would fire.
        lastChargeState = mChargeStatus;
        lastWorkMode = mWorkMode;
        lastFaultCode = mFaultCode;
    }

    /**
     * Minutes are counted from the first entry's run start. Each job is 60 minutes: 50 running and
     * 10 resting. At minute 50k job k stops running, and at minute 60k its rest ends and a new
     * entry is appended. Example: at minute 100 job 2 stops (100 % 50 == 0), and at minute 120 job
     * 2's rest ends and job 3 starts.
     */
    private void deal300MinTestCycleData() {
        //===========================300左右工作50分钟休息10分钟===============================
        if (test300MinData != null && test300MinData.size() > 0) {
            long endTime = System.currentTimeMillis();
            long result = (endTime - test300MinData.get(0).getRunStartTime()) / 60000;
            // Nothing happens during the first minute, and result 0 would make job_index 0 and
            // index -1 below.
            if (result == 0) {
                return;
            }
            // The method can be called many times within one minute, so work is done only once per
            // new minute value.
            if (result != lasTime) {
                try {
                    Log.i("info", "lastWorkMode52==" + result);
                    if (result % 60 == 0) {
                        int job_index = (int) result / 60;//总作业
                        test300MinData.get(job_index - 1).setStopEndTime(System.currentTimeMillis());
                        // At minute 300 (job 5) the test ends without resuming, but an entry is
                        // still appended below.
                        if (result % 60 == 0 && job_index == 5) {
                            isTest300MinStart = false;
                            lasTime = 0;
                        } else {
                            setCleanModeJava(0, 1);
                            if (Constants.PACKAGE_ID > 0) {
                                mMapApi.resetLocation(RobotStatus.getInstance().chargeStatus);
                            }
                        }

                        Cycle300MinTestData cycle300MinTestData1 = new Cycle300MinTestData();
                        cycle300MinTestData1.setRunStartTime(System.currentTimeMillis());
                        test300MinData.add(cycle300MinTestData1);
                        SharedPreferenceUtil.saveObject(this, "GET_TEST_CACHE_MAP_DATA_300_MIN", AppCache.devsn, test300MinData);
                    }
                    // The size check ties the stop to the entry that is currently running. At
                    // minute 100 job_index is 2 and the list holds 2 entries because one was
                    // appended at minute 60.
                    if (result % 50 == 0) {
                        int job_index = (int) result / 50;//总作业
                        if (job_index == test300MinData.size()) {
                            test300MinData.get(job_index - 1).setRunEndTime(System.currentTimeMillis());
                            test300MinData.get(job_index - 1).setStopStartTime(System.currentTimeMillis());
                            setCleanModeJava(0, 0);
                            m300MinCount.setText(job_index + "次");
                            SharedPreferenceUtil.saveObject(this, "GET_TEST_CACHE_MAP_DATA_300_MIN", AppCache.devsn, test300MinData);
                        }
                    }

                } catch (Exception e) {

                }
                lasTime = result;
            }

        }
    }

    /**
     * The global map is requested only on the first call; later calls only raise the counter.
     */
    private void deviceUploadCountOut() {
        getAllMapCount++;
        if (getAllMapCount == 1) {
            getGlobalMapDataJava(2);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.i("Robot/ActivityHomeGD", "SelectedDeviceId AppCache.did : " + AppCache.did + " , " + AppCache.deviceType);
        mDeviceDid = AppCache.did;
        mToken = SharedPrefUtil.getFromCache(this, "user_info", "token");
        int chachedDid = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "cacheDevId", -1);
        LogUtils.i("Robot/ActivityHomeGD", " AppCache.devId : " + AppCache.did + ", cacheDid : " + chachedDid);
        // A different device, or the first launch (cached -1), clears that device's cached plans
        // and maps before the new id is stored, so another device's data is not shown.
        if (AppCache.did != chachedDid) {
            SharedPreferenceUtil.clearShareCache(mContext, "cleanRobot");
            SerializUtil.deleteCacheFile(mContext, "planTimeFile");
            SerializUtil.deleteCacheFile(mContext, "globalMap");
            SerializUtil.deleteCacheFile(mContext, "globalMapChargePos");
            SerializUtil.deleteCacheFile(mContext, "memoryMap");
            SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "cacheDevId", AppCache.did);
        }

        mHandler.sendEmptyMessageDelayed(5, 0);
        handleWarn(9, 1);

        int userId = SharedPreferenceUtil.getFromCache(mContext, "user_info", "userId", -1);

        mTopics = RobotApplication.getMasterCaller().getMqttTopics(mDeviceDid, AppCache.produceType, userId);
        // Index 2 is used as the map sync topic and stored without its "#" wildcard, e.g.
        // "sweeper/server/map_syn/#" becomes "sweeper/server/map_syn/". This needs getMqttTopics
        // to return at least three topics.
        TOPIC_DEVICE_MAP_SYN = mTopics[2].replace("#", "");
        Log.i("info", "handleWarn111==" + TOPIC_DEVICE_MAP_SYN);
        // Three QoS values, all 0, one for each entry in mTopics; the array length has to match
        // the topic count.
        RobotApplication.getMasterCaller().subscribe(mTopics, new int[]{0, 0, 0});

        // subscribe again after a short delay
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RobotApplication.getMasterCaller().subscribe(mTopics, new int[]{0, 0, 0});
            }
        }, 1000);


        initIntent();
        initCleanMode();
        initPowerMode();
        initWaterMode();
        initDeviceType();
        setButtonDisable();
        mSelectRoomSet = new HashSet<>();
        initMap();

        // "0" is used when no wifi version has been cached.
        wifiVersion = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "wifiVersion", "0");

    }

    @Override
    public void onResume() {
        super.onResume();
        registerNetworkReceiver();
        initData();


        if (isOpenLog) {
            mLogText.insert(0, Utils.getLogTimes() + "请求控制权:" + AppCache.did + "\n");
            mTvLogClear.setVisibility(View.VISIBLE);
            mTvLogInfo.setText(mLogText);
        }

        mCreatMap = true;

        // The selected device may have changed while this screen was paused; if so, the new id is
        // adopted and flag 11 is sent.
        if (mDeviceDid != AppCache.did) {
            mDeviceDid = AppCache.did;
            LogUtils.i("Robot/ActivityHomeGD", "reselected DeviceId : " + mDeviceDid);
            setCleanModeFlag(11);
        }

        // The lock counter is reset to 3 each time the screen resumes.
        mLockTime = 3;
        // The sweeping map info is requested only while the robot is idle.
        if (RobotStatus.getInstance().workMode == WorkMode.IDLE) {
            RobotApplication.getMasterCaller()
                    .GetSweepingInfoMap(AppCache.did, SharedPrefUtil.getFromCache(this, "user_info", "token"));
        }
        Log.d("Robot/ActivityHomeGD", "MQTT是否已经连接：" + MqttManager.getInstance().isAlreadyConnected());
        Log.d("Robot/ActivityHomeGD", "MQTT ClientId：" + MqttManager.getInstance().clientId);
        // A reconnect is attempted when MQTT is not connected or has no client id. Here userId
        // falls back to 0, while onCreate uses -1.
        if (!MqttManager.getInstance().isAlreadyConnected() || MqttManager.getInstance().clientId == null) {
            Log.d("Robot/ActivityHomeGD", "Mqtt没有连接，现在开始连接");
            String token = SharedPreferenceUtil.getFromCache(this, "user_info", "token");
            int userId = SharedPreferenceUtil.getFromCache(this, "user_info", "userId", 0);
            String account = SharedPreferenceUtil.getFromCache(this, "user_info", "acount");
            RobotApplication.getMasterCaller().mqttConnet(account, userId, token);
        }
    }


    @Override
    public void onNetChange(int netType) {
        LogUtils.i("Robot/ActivityHomeGD", "onNetChange netType : " + netType);
        if (netType == 0) {//无效网络
            mHomeWarnLayout.setVisibility(View.VISIBLE);
            mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
            mHomeWarnImage.setImageResource(R.drawable.icon_warn);
            mHomeWarnImage.setVisibility(View.VISIBLE);
            mHomeWarnButton.setVisibility(View.VISIBLE);
            mHomeWarnButton.setText(getString(R.string.home_warn_connect));
            mHomeWarnButton.requestFocus();
            mTvStatusTip.setText(getString(R.string.fault_check_net_available));
            mIoConnect.setVisibility(View.GONE);
            mIoConnect.cancelAnimation();
            setButtonDisable();
        } else {
            // The banner is hidden only while it shows the network message, so a device warning
            // shown in the same place stays visible.
            if (mHomeWarnLayout.getVisibility() == View.VISIBLE
                    && TextUtils.equals(getString(R.string.fault_check_net_available), mTvStatusTip.getText().toString())) {
                mHomeWarnLayout.setVisibility(View.GONE);
                mHomeWarnButton.setVisibility(View.GONE);
            }
            // Once the network is back, control of the device is requested again. lockDeviceCount
            // counts these attempts for the timeout handling.
            lockAtDeviceJava(true, AppCache.did);
            lockDeviceCount++;
            dealLockDeviceTimeOut();
        }
    }

}
