package com.quadanex.cleanrobot.ui.home.trhv;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.bean.EventDevsInfo;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.main.activity.CustomizeAct;
import com.quadanex.cleanrobot.main.adapter.CustomizeCleanAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityAiObjectConfirm;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.rsp.RoomCleanCustomRsp;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CustomCleanBean;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHomeThreeHVNew extends BaseActivity implements
        NetChangeBroadcast.NetEvent,
        RobotMapApi.StatusListener, RobotMapApi.MapListener,
        GlobalView.RoomListener,
        OnConnectedListener,
        OnBinaryDataListener,
        GlobalView.OnAiObjectListener,
        CustomizeCleanAdp.OnItemClickListener {
    private FrameLayout mHomeMapLayout;     //地图容器
    private RobotMapApi mRobotMapApi;
    //AI 物体
    private int mAiEnable = 0;
    private List<AIObjectBean> mAiObjectList;
    private int mCurrentMode; //当前清扫模式
    private int mCurrentWorkStatus;
    private int mPreFaultCode;
    private final WeakHandler mHandler;
    /*********************    AI 物体     *********************/
    private AiObjectInfo mAiObjectInfo;
    private Gson mGson;
    /**
     * 个性化定制列表适配器
     */
    private CustomizeCleanAdp adpCustomize;
    private TabLayout tabControlMode;
    private TextView tvCustomizeSort;

    /// AI 物体大小
    private int OBJCECT_SIZE;
    private int OBJCECT_PENDING_SIZE;


    /*********************    分区清扫     *********************/
    private int mMopType;
    private List<CustomCleanBean.RoomPerBean> listCustomize;
    private CustomCleanBean customCleanBean;
    private List<CleanPlanInfo.CleanRoom> roomInfoList;

    /**********************************************************
     *             底层回调
     **********************************************************/

    //其他房间回调  目前不处理
    @Override
    public void onRoomEnableNotInfo() {

    }

    /**
     * 房间点击回调
     *
     * @param point
     * @param type
     * @param index
     */
    @Override
    public void clickRoomRect(int[] point, byte type, int index) {
    }

    /**
     * Adds the status marker for an AI object, with the icon picked from getConfirm() values 0, 1
     * or 2. Any other value leaves the view with no image. The view is stored on the bean so later
     * updates can move or remove it.
     */
    public void addImageViewPending(AIObjectBean aiObjectBean) {
        ImageView imageView = new ImageView(mContext);

        if (aiObjectBean.getConfirm() == 0)
            imageView.setImageResource(R.drawable.ic_object_pending_question);
        if (aiObjectBean.getConfirm() == 1)
            imageView.setImageResource(R.drawable.ic_object_reviewed);
         if (aiObjectBean.getConfirm() == 2)
             imageView.setImageResource(R.drawable.ic_object_pending);

        // The view must be added before its layout params are read, since addView is what gives it
        // the FrameLayout.LayoutParams this cast relies on.
        mHomeMapLayout.addView(imageView);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = layoutParams.height = OBJCECT_PENDING_SIZE;
        imageView.setLayoutParams(layoutParams);
        updateImageViewPosition(imageView, aiObjectBean.getX(), aiObjectBean.getY(), true);
        aiObjectBean.setImageViewPending(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured bean may be older than the current list. If the list holds the same
                // id already confirmed (1), the bean is marked confirmed before the detail screen
                // opens.
                for (int i = 0; i < mAiObjectList.size(); i++) {

                    Log.i("ActHomeThreeHVNew", "onClick: ---" + mAiObjectList.get(i));
                    if ((mAiObjectList.get(i).getId() == aiObjectBean.getId()) && mAiObjectList.get(i).getConfirm() == 1) {
                        aiObjectBean.setConfirm(1);
                    }
                }
                onObjectClick(aiObjectBean);

            }
        });

    }

    /**
     * Positions an object marker on the map layout. A pending marker is OBJCECT_PENDING_SIZE
     * square and sits centred above the point: it is shifted left by half the size difference and
     * up by its full height. For example, sizes 60 and 40 at x=100, y=200 give x=90, y=140. A
     * plain marker goes at the point itself.
     */
    private void updateImageViewPosition(ImageView imageView, int x, int y, boolean isPending) {
        if (isPending) {
            int offsetX = (OBJCECT_PENDING_SIZE - OBJCECT_SIZE) / 2;
            imageView.setX(x - offsetX);
            imageView.setY(y - OBJCECT_PENDING_SIZE);
        } else {
            imageView.setX(x);
            imageView.setY(y);
        }
    }

    // 上一次提示过的滚刷类型
    private int rollBrushType = 0;

    /**
     * 提示检测到的滚刷类型
     *
     * @param type 滚刷类型
     */
    private void showRollBrush(int type) {
        //如果和上一次一样，就不再弹出提示了
        if (rollBrushType == type)
            return;

        // Only types 7, 1, 2 and 3 produce a tip. Other types return without touching
        // rollBrushType, so the next known type is still compared with the last one shown.
        String tip = "";
        switch (type) {
            case 7:
                tip = getString(R.string.brush_none);
                break;
            case 1:
                tip = getString(R.string.brush_dyson);
                break;
            case 2:
                tip = getString(R.string.brush_hair);
                break;
            case 3:
                tip = getString(R.string.brush_gluey);
                break;
            default:
                return;
        }
        // Recorded before showing, so a repeated report of the same type is skipped by the check
        // at the top.
        rollBrushType = type;
        final String message = getResources().getString(R.string.detect) + tip;
        runOnUiThread(() -> {
            RobotDialog robotDialog = new RobotDialog(ActivityHomeThreeHVNew.this).builder();
            robotDialog.setTitle(getString(R.string.note))
                    .setMessage(message)
                    .setPositiveButton(getString(R.string.dialog_ok), v -> {
                        robotDialog.dismiss();
                    }).setCancelable(false).show();
        });
    }

    /**********************************************************
     *             AI 物体识别回调
     **********************************************************/
    @Override
    public void onObjectList(List<AIObjectBean> list, int code) {
        EventBus.getDefault().post(new LogMessage("run_log_message", ("$$$$AI物体识别" + String.valueOf(list))));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //ai开关关闭的情况下，移除之前显示的物体列表
                if (mAiEnable == 0) {
                    // With AI off, every marker is removed and the list is emptied. Removal is
                    // posted per object while clear() runs at once, so each task keeps its own
                    // bean reference and still finds its views.
                    for (AIObjectBean aiObjectBean : mAiObjectList) {
                        mHomeMapLayout.post(() -> {
                            int index = mHomeMapLayout.indexOfChild(aiObjectBean.getImageViewPending());
                            if (index > -1) {
                                mHomeMapLayout.removeViewAt(index);
                            }
                            int index2 = mHomeMapLayout.indexOfChild(aiObjectBean.getImageView());
                            if (index2 > -1) {
                                mHomeMapLayout.removeViewAt(index2);
                            }
                            mHomeMapLayout.requestLayout();
                        });
                    }
                    mAiObjectList.clear();
                    return;
                }

                Log.i("ActHomeThreeHVNew", "onObjectList: list " + list);
                Log.i("ActHomeThreeHVNew", "onObjectList: mAiObjectList " + mAiObjectList);
                //新的列表小于老的列表，需要移除一部分的view，再进行后续的处理
                if (null != mAiObjectList && (null == list || mAiObjectList.size() > list.size())) {
                    for (int i = 0; i < mAiObjectList.size(); i++) {
                        mHomeMapLayout.removeView(mAiObjectList.get(i).getImageView());
                        mHomeMapLayout.removeView(mAiObjectList.get(i).getImageViewPending());
                    }
                    mAiObjectList.clear();
                }
                if (null != list) {
                    // Nothing is drawn until the map is initialized, because marker positions are
                    // map coordinates. After a clear above, no markers are shown until a later
                    // callback.
                    if (!mRobotMapApi.isMapInitialized()) {
                        return;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        Log.i("ActHomeThreeHVNew", "onObjectList: " + list.get(i));
                        boolean isAddNew = true;
                        boolean isShowImageView = true;
                        //判断新的列表中的物体Id是否在老列表中存在
                        if (mAiObjectList != null) {
                            // A matching id updates the existing entry in place and stops at the
                            // first match. Ids not found are passed to addImageView.
                            for (int j = 0; j < mAiObjectList.size(); j++) {
                                if (list.get(i).getId() == mAiObjectList.get(j).getId()) {
                                    mAiObjectList.get(j).setConfirm(list.get(i).getConfirm());
                                    mAiObjectList.get(j).setId(list.get(i).getId());
                                    mAiObjectList.get(j).setImageUrl(list.get(i).getImageUrl());
                                    mAiObjectList.get(j).setTypeId(list.get(i).getTypeId());
                                    mAiObjectList.get(j).setCustom_name(list.get(i).getCustom_name());
                                    if (list.get(i).getTypeId() != list.get(i).getTypeId()) {
                                        mHomeMapLayout.removeView(mAiObjectList.get(j).getImageView());
                                        mHomeMapLayout.removeView(mAiObjectList.get(j).getImageViewPending());
                                        isShowImageView = true;
                                    } else {
                                        isShowImageView = false;
                                    }
                                    isAddNew = false;
                                    break;
                                }
                            }
                        }
                        //需要在地图页面显示下
                        if (isAddNew || isShowImageView) {
                            addImageView(list.get(i));
                        }
                    }

                    if (mAiObjectList != null) {
                        // Every entry reached here must already have its pending view, or
                        // setImageResource has nothing to act on.
                        for (int i = 0; i < mAiObjectList.size(); i++) {
                            if (mAiObjectList.get(i).getConfirm() == 1) {
                                mAiObjectList.get(i).getImageViewPending().setImageResource(R.drawable.ic_object_reviewed);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * AI 物体点击回调
     *
     * @param object 要显示物体的信息
     */
    @Override
    public void onObjectClick(AIObjectBean object) {
        if (object == null)
            return;

        Log.i("ActHomeThreeHVNew", "onObjectClick: --->>> 点击物体 " + object);
        // The object's map coordinate is written to both x/y and point_x/point_y.
        AiObjectInfo info = new AiObjectInfo();
        info.setObject_id(object.getId());
        info.setObject_type_id(object.getTypeId());
        info.setUrl(object.getImageUrl());
        info.setX(object.getX());
        info.setY(object.getY());
        info.setPoint_x(object.getX());
        info.setPoint_y(object.getY());
        info.setConfirm(object.getConfirm());
        info.setCustom_name(object.getCustom_name());
        Log.i("ActHomeThreeHVNew", "onObjectClick: --->>>   "+info);
        startAiObjectFoundFragment(info);
    }

    private void startAiObjectFoundFragment(AiObjectInfo info) {
        Intent intent = new Intent(this, ActivityAiObjectConfirm.class);
        // The key must match the one ActivityAiObjectConfirm reads the extra back with.
        intent.putExtra("AiObjectInfo",info);
        startActivity(intent);
    }

    /***
     * 处理推点回调
     *
     * @param list
     */
    @Override
    public void onMoveUpdate(List<AIObjectBean> list) {
        if (list == null)
            return;

        // Views are moved on the UI thread, since the callback may arrive on another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    updateImageViewPosition(list.get(i));
                }
            }
        });
    }

    //根据新的点信息，找到之前的物体，并移动到新的点坐标上去
    private void updateImageViewPosition(AIObjectBean objectBean) {
        if (mAiObjectList == null || objectBean == null)
            return;

        // Only the first entry with a matching id moves, and unknown ids are ignored. The stored
        // x/y change as well, so a later click reports the new point. Both views use the same
        // offsets as the overload above.
        for (int j = 0; j < mAiObjectList.size(); j++) {
            AIObjectBean aiObjectBean = mAiObjectList.get(j);
            if (aiObjectBean.getId() == objectBean.getId()) {
                aiObjectBean.setX(objectBean.getX());
                aiObjectBean.setY(objectBean.getY());
                aiObjectBean.getImageView().setX(objectBean.getX());
                aiObjectBean.getImageView().setY(objectBean.getY());
                aiObjectBean.getImageViewPending().setX(objectBean.getX() - (OBJCECT_PENDING_SIZE-OBJCECT_SIZE)/2);
                aiObjectBean.getImageViewPending().setY(objectBean.getY() - OBJCECT_PENDING_SIZE);
                return;
            }
        }
    }

    private void getAiStateResponse(final String pushContent) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(pushContent);
                    // A missing key throws JSONException, which is caught below before
                    // dismissLoadingDialog runs.
                    int result = (int) json.get("result");
                    int ai_enable = (int) json.get("ai_enable");
                    // mAiEnable takes the reported value even when result is nonzero.
                    mAiEnable = ai_enable;
                    dismissLoadingDialog();

                    Log.i("ActHomeThreeHVNew", "onMsgCallBack:  getAiStateResponse 开关状态" + " ai_enable: " + ai_enable + " , result: " + result);
                    if (result == 0) {
                        //关闭AI时移除物体显示，并重新请求地图
                        if (ai_enable != 1) {
                            for (AIObjectBean aiObjectBean : mAiObjectList) {
                                mHomeMapLayout.post(() -> {
                                    int index = mHomeMapLayout.indexOfChild(aiObjectBean.getImageViewPending());
                                    if (index > -1) {
                                        mHomeMapLayout.removeViewAt(index);
                                    }
                                    int index2 = mHomeMapLayout.indexOfChild(aiObjectBean.getImageView());
                                    if (index2 > -1) {
                                        mHomeMapLayout.removeViewAt(index2);
                                    }
                                    mHomeMapLayout.requestLayout();
                                });
                            }
                            mAiObjectList.clear();
                            // After the markers are cleared, the full map is requested again so it
                            // is redrawn without objects.
                            RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                        }
                    } else {
                        // A nonzero result asks the device for its AI state again.
                        RobotApplication.getMasterRequest().getAiState(AppCache.did);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setAiStateResponse(String content) {
        try {
            JSONObject json = new JSONObject(content);
            int result = (int) json.get("result");
            Log.i("ActHomeThreeHVNew", "onMsgCallBack:  setAiStateResponse 开关状态 " + " result: " + result);
            // Only a successful set re-requests the AI state and the map. A nonzero result does
            // nothing.
            if (result == 0) {
                RobotApplication.getMasterRequest().getAiState(AppCache.did);
                RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL_NEW, AppCache.did);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 发现疑似 AI 物体回调
     *
     * @param content 物体的信息
     */
    private void parseObjectFindData(String content) {
        try {
            // Empty content is ignored.
            if (TextUtils.isEmpty(content))
                return;

            Gson gson = new Gson();
            // The response's info field holds a second JSON string, which is parsed into
            // AiObjectInfo. A null or malformed payload lands in the catch block with no message
            // scheduled.
            Response response = gson.fromJson(content, Response.class);
            String data = response.getInfo();
            mAiObjectInfo = (AiObjectInfo) gson.fromJson(data, AiObjectInfo.class);
            mAiObjectInfo.setConfirm(0);
            Log.e("ActHomeThreeHVNew", "parseObjectFindData  mAiObjectInfo ---->>>>>> : " + mAiObjectInfo);
            // Any queued message 6 is dropped before re-sending, so only the latest find fires,
            // 8000 ms after it arrives.
            if (mHandler.hasMessages(6)) {
                mHandler.removeMessages(6);
            }
            mHandler.sendEmptyMessageDelayed(6, 8000);
        } catch (Exception e) {
            LogUtils.e("ActHomeThreeHVNew", "parseObjectFindData: ", e);
        }
    }

    /**
     * Returns 1 for Chinese and 2 for every other language, English included.
     */
    private int getAppLanguage() {
        String language = Locale.getDefault().getLanguage();
        if (language.equals("zh")) {
            return 1;
        } else if (language.equals("en")) {

        }
        return 2;
    }

    /**
     * 刷新 自定义清扫
     *
     * @param respond
     */
    private void refreshCustomize(String respond) {

        // listCustomize is replaced only when roomPer is non-null and non-empty. Otherwise it is
        // cleared on the UI thread.
        customCleanBean = mGson.fromJson(respond, CustomCleanBean.class);
        if (customCleanBean.getRoomPer() != null && customCleanBean.getRoomPer().size() >= 1) {
            listCustomize.clear();
            listCustomize.addAll(customCleanBean.getRoomPer());
            if (null != listCustomize && listCustomize.size() > 0) {
                roomInfoList.clear();
                roomInfoList.addAll(mRobotMapApi.getCleanPlanInfo().getCleanRoomList());
                if (null != roomInfoList && roomInfoList.size() > 0) {
                    for (int i = 0; i < listCustomize.size(); i++) {
                        // Room name and material come from the map's clean plan, matched by room
                        // id. Rooms with no match keep their parsed values.
                        for (CleanPlanInfo.CleanRoom roomInfo : roomInfoList) {
                            if (listCustomize.get(i).getRoom_id() == roomInfo.getRoomId()) {
                                listCustomize.get(i).setRoom_name(roomInfo.getCleanName());
                                listCustomize.get(i).setMaterial_type(roomInfo.getMaterialId());
                            }
                        }
                    }
                    // The preferences go to the map only while tab 1 is selected and the device is
                    // idle.
                    if (tabControlMode.getSelectedTabPosition() == 1 && devicesIdleState(mCurrentWorkStatus)) {
                        mRobotMapApi.setRoomCleanPerference(listCustomize, mMopType);
                        mRobotMapApi.setCurrentCleanMode(31, false);
                    }
                }
                // The adapter is notified on the UI thread after the list has already changed on
                // the calling thread.
                runOnUiThread(() -> {
                    adpCustomize.notifyDataSetChanged();
                    if (tvCustomizeSort.getVisibility() == View.INVISIBLE) {
                        tvCustomizeSort.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                runOnUiThread(() -> {
                    listCustomize.clear();
                    adpCustomize.notifyDataSetChanged();
                    if (tvCustomizeSort.getVisibility() == View.VISIBLE) {
                        tvCustomizeSort.setVisibility(View.INVISIBLE);
                    }
                });
            }
        } else {
            runOnUiThread(() -> {
                listCustomize.clear();
                adpCustomize.notifyDataSetChanged();
                if (tvCustomizeSort.getVisibility() == View.VISIBLE) {
                    tvCustomizeSort.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    @Override
    public void setModeStatus(int workStatus) {
    }


    private void setTitleModeText(int cleanMode) {

    }

    /***********************************************************************
     *              TCP返回回调
     **********************************************************************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventDevsInfo obj) {
        //暂停指令
        if ("fakePause".equals(obj.getTag())) {
            // Only in these work statuses does fakePause call clickBackChargeJava(false), and it
            // is skipped when the previous fault code is one of the four listed. Other statuses
            // pause, except mode 11, which calls setCleanModeJava(0, 2).
            switch (mCurrentWorkStatus) {
                case 5:
                case 12:
                case 13:
                case 21:
                case 32:
                    if (mPreFaultCode != 2103 && mPreFaultCode != 2105 && mPreFaultCode != 2101 && mPreFaultCode != 2106) {
                        clickBackChargeJava(false);
                    }
                    break;
                default: {
                    if (mCurrentMode == 11) {
                        setCleanModeJava(0, 2);
                    } else {
                        pauseClean();
                    }
                }
                break;
            }
        }
    }

    /**
     * 点击监听
     *
     * @param bean
     * @param position
     * @param viewId
     */
    @Override
    public void onItemClick(CustomCleanBean.RoomPerBean bean, int position, int viewId) {
        //选中房间
        if (R.id.cl_item_check_customize_adp == viewId) {
            // Rapid repeated taps on the check area are ignored.
            if (isFastClick()) {
                return;
            }
            //判断房间 是否选择
            setCustomizeClean(bean);
        } else if (R.id.cl_item_customize_adp == viewId) {
            //跳转页面，配置
            Intent intent = new Intent(getApplicationContext(), CustomizeAct.class);
            Bundle bundle = new Bundle();
            bundle.putInt("CustomizeMapId", mRobotMapApi.getMapHeadId());
            bundle.putInt("CustomizeRoomId", bean.getRoom_id());
            // The list is attached only when non-empty. The cast succeeds only if the list's
            // runtime class is Serializable.
            if (null != listCustomize && listCustomize.size() > 0) {
                bundle.putSerializable("CustomizeCleanA", (Serializable) listCustomize);
            }
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

    /***********************************************************************
     *              网络广播
     **********************************************************************/

    @Override
    public void onNetChange(int netMobile) {
    }

    /**
     * Sends only rooms with choose == 1. A non-empty list with none chosen still sends an empty
     * plan. An empty list shows a toast and sends nothing.
     */
    private void setCustomizeStartClean(int type) {
        if (null != listCustomize && listCustomize.size() > 0) {
            showTimeOutLoadingDialog();
            List<RoomCleanCustomRsp.OrderCleanPlan> orderCleanPlen = new ArrayList<>();
            RoomCleanCustomRsp.OrderCleanPlan OrderCleanPlanBean;
            for (CustomCleanBean.RoomPerBean perBean : listCustomize) {
                if (perBean.getChoose() == 1) {
                    OrderCleanPlanBean = new RoomCleanCustomRsp.OrderCleanPlan();
                    OrderCleanPlanBean.setRoom_id(perBean.getRoom_id());
                    orderCleanPlen.add(OrderCleanPlanBean);
                }
            }
            RobotApplication.getMasterRequest().setCustomizeStartClean(AppCache.did, orderCleanPlen, type);
            // Room editing on the map is turned off once the start request is sent.
            mRobotMapApi.setRoomEnableEdit(false);
        } else {
            RobotToast.getInstance(this).show(getString(R.string.home_room_at_least));
        }
    }

}
