package com.quadanex.cleanrobot.ui.home;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.rsp.WallAndAreaRsp;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHome extends BaseActivity implements NetChangeBroadcast.NetEvent, RobotMapApi.StatusListener, RobotMapApi.MapListener,
        GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.OnAiObjectListener {
    private ImageView mAiObjectImageView;

    private final WeakHandler mHandler;
    private RobotMapApi mRobotMapApi;
    private boolean isAreaEdit;
    private boolean isOutOfMap;

    private int mCurrentMode;
    private int mPreviousMode;

    private AiObjectInfo mAiObjectInfo;
    private int mCurrentWorkStatus;// 当前实时工作状态

    private int mAiEnable;

    private List<AIObjectBean> mAiObjectList;

    /**
     * Icon sizes in pixels, used both for layout and for the pending-icon offset.
     */
    private int OBJCECT_SIZE;
    private int OBJCECT_PENDING_SIZE;
    private FrameLayout mHomeMapLayout;
    private RelativeLayout mNotificationTipLayout;

    /**
     * set clean navigation mode
     */
    private void setCleanNavigationModeJava(int type, int mode, float x, float y) {
        // Each request below shows a loading dialog with a timeout before it is sent for the
        // cached device id.
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setCleanNavigationMode(AppCache.did, type, mode, x, y);
    }

    /**
     * 回充及取消
     *
     * @param flag backCharge
     */
    private void clickBackChargeJava(boolean flag) {
        showTimeOutLoadingDialog();
        // flag true sends 1 and false sends 0 as the value for clean mode 3.
        RobotApplication.getMasterRequest().setCleanMode(AppCache.did, 3, flag ? 1 : 0);
    }

    /**
     * 保存参数
     *
     * @param type  类型
     * @param value 值
     */
    private void setDevicePreferenceJava(int type, int value) {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setDevicePreference(AppCache.did, type, value);
    }

    /**
     * seek location
     */
    private void seekLocationJava() {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, 3);
    }

    private void setQuietHours() {
    }

    @Override
    public void clickRoomRect(int[] ints, byte b, int i) {

    }

    @Override
    public void onRoomEnableNotInfo() {

    }

    @Override
    public void setModeStatus(int mode) {

    }

    private void saveAreaMapJava() {
        LogUtils.i("Robot/ActHome", "saveAreaMap isAuto : ");
        // Returns before isAreaEdit is cleared, so area editing stays active while the toast
        // shows.
        if (isOutOfMap) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_spot_out_of_map));
            return;
        }
        // Editing ends here even if the map view is missing and nothing is sent.
        isAreaEdit = false;
        GlobalView globalView = mRobotMapApi.getGlobalView();
        if (globalView == null) {
            return;
        }
        if (mRobotMapApi.getEventMode() == 1) {
            LogUtils.i("Robot/ActHome", "getEventMode is EVENT_DRAG");
        }
        // Mode 4 refuses to save while no area is drawn.
        if (mCurrentMode == 4 && mRobotMapApi.getAreaNumber(false) == 0) {
            RobotToast.getInstance(this).show(mContext.getString(R.string.home_area_at_least));
            return;
        }
        Vector<float[]> wallArray = mRobotMapApi.getAreaData();
        if (wallArray == null) {
            return;
        }
        LogUtils.w("Robot/ActHome", "wallArray.size() : " + wallArray.size());
        if (wallArray.size() > 0) {
            List<WallAndAreaRsp.DataBean.WallAndAreaListBean> wallAndAreaList = new ArrayList<>();
            for (float[] floats : wallArray) {
                // The three header floats are cast to int below, so any fractional part is
                // dropped.
                float id = floats[0];
                float type = floats[1];
                float count = floats[2];
                // coord is reused for every point of this entry. Its values are copied into
                // strings before the next pair overwrites them.
                float[] coord = new float[2];//坐标x,y
                WallAndAreaRsp.DataBean.WallAndAreaListBean wallAndAreaListBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean();
                wallAndAreaListBean.setID((int) id);
                wallAndAreaListBean.setType((int) type);
                wallAndAreaListBean.setCount((int) count);
                List<WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean> pointList = new ArrayList<>();
                // Each entry is laid out as [id, type, count, x0, y0, x1, y1, ...]. j advances
                // twice per pass, once in the body and once in the header, so each pass reads one
                // x,y pair. With count 4, j runs over indices 3 to 10, which gives 8 floats and 4
                // points.
                for (int j = 3; j < count * 2 + 3; j++) {
                    coord[0] = floats[j];
                    j++;
                    coord[1] = floats[j];
                    WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean pointListBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean();
                    pointListBean.setPointX(String.valueOf(coord[0]));
                    pointListBean.setPointY(String.valueOf(coord[1]));
                    pointList.add(pointListBean);
                }
                wallAndAreaListBean.setPointList(pointList);
                wallAndAreaList.add(wallAndAreaListBean);
            }
            // Both branches show a loading dialog and arm handler message 0 after 10 seconds. Only
            // the second request argument differs: false in mode 4, true otherwise.
            if (mCurrentMode == 4) {
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(0, 10000L);
                RobotApplication.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, false, mRobotMapApi.getMapHeadId(), 0, wallAndAreaList);
            } else {
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(0, 10000L);
                RobotApplication.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, true, mRobotMapApi.getMapHeadId(), 0, wallAndAreaList);
            }
        } else {
            // No area data: mode 4 asks for at least one area. Mode 13 with no areas restores the
            // previous mode and starts cleaning.
            if (mCurrentMode == 4) {
                RobotToast.getInstance(this).show(mContext.getString(R.string.home_area_at_least));
            } else if (mCurrentMode == 13) {
                if (mRobotMapApi.getAreaNumber(false) == 0) {
                    mCurrentMode = mPreviousMode;
                    startClean(mContext);
                }
            }
        }
    }


    /**
     * 机器人是否正在工作
     *
     * @return true在工作,false停止中
     */
    private boolean isRobotWorking() {
        // Only the listed status codes count as working. Any other value, including an unknown
        // one, counts as stopped.
        switch (mCurrentWorkStatus) {
            case 1:
            case 7:
            case 20:
            case 25:
            case 30:
            case 36:
            case 45:
                return true;
        }

        return false;
    }

    /**
     * 机器信息
     *
     * @param getUpgradePacketInfo 固件
     */
    private void getUpgradePacketInfoResponseJava(String getUpgradePacketInfo) {
        // The fields read and discarded still have to be present. A missing one throws before
        // ctrlVersion is stored, and the catch below only logs it.
        try {
            JsonObject asJsonObject = new JsonParser().parse(getUpgradePacketInfo).getAsJsonObject();
            asJsonObject.get("newVersion").getAsInt();
            asJsonObject.get("forceUpgrade").getAsInt();
            asJsonObject.get("systemVersion").getAsString();
            asJsonObject.get("otaPackageVersion").getAsString();
            String ctrlVersion = asJsonObject.get("ctrlVersion").getAsString();
            AppCache.ctrlVersion = ctrlVersion;

            Log.e("Robot/ActHome", "getUpgradePacketInfoResponseJava: ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        } catch (Exception e) {
            Log.e("Robot/ActHome", "getDeviceInfoResponseJava: --  " + e);
        }
    }

    public void addImageView(AIObjectBean aiObjectBean) {
        ImageView imageView = new ImageView(mContext);
        // 给imageView设置帧动画
        imageView.setImageResource(R.drawable.object_animlist);
        // This cast holds only while object_animlist is an animation-list drawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();

        mHomeMapLayout.addView(imageView);
        // Layout params are read only after addView. FrameLayout assigns its default params there;
        // before that the view has none.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = OBJCECT_SIZE;
        layoutParams.height = OBJCECT_SIZE;
        imageView.setLayoutParams(layoutParams);
        int x = aiObjectBean.getX();
        int y = aiObjectBean.getY();
        updateImageViewPosition(imageView, x, y, false);
        aiObjectBean.setImageView(imageView);
        // Each bean ends up owning two views, a base icon and a pending icon, both added to
        // mHomeMapLayout.
        addImageViewPending(aiObjectBean);

        if (mAiObjectList.size() > 0) {
            for (int i = 0; i < mAiObjectList.size(); i++) {
                if (mAiObjectList.get(i).getId() != aiObjectBean.getId()) {
                    mAiObjectList.add(aiObjectBean);
                    return;
                }
            }
        } else {
            mAiObjectList.add(aiObjectBean);
        }
    }



    public void addImageViewPending(AIObjectBean aiObjectBean) {
        ImageView imageView = new ImageView(mContext);
        // Only confirm values 0, 1 and 2 pick an icon. Any other value leaves the view without an
        // image, though it is still added and clickable.
        if (aiObjectBean.getConfirm() == 0) {
            imageView.setImageResource(R.drawable.ic_object_pending_question);
        }
        if (aiObjectBean.getConfirm() == 1) {
            imageView.setImageResource(R.drawable.ic_object_reviewed);
        }
        if (aiObjectBean.getConfirm() == 2) {
            imageView.setImageResource(R.drawable.ic_object_pending);
        }
        mHomeMapLayout.addView(imageView);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = OBJCECT_PENDING_SIZE;
        layoutParams.height = OBJCECT_PENDING_SIZE;
        imageView.setLayoutParams(layoutParams);
        int x = aiObjectBean.getX();
        int y = aiObjectBean.getY();
        updateImageViewPosition(imageView, x, y, true);
        aiObjectBean.setImageViewPending(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before opening the confirm screen, the clicked bean takes confirm 1 from the
                // listed entry with the same id. This only ever raises it to 1.
                if (mAiObjectList.isEmpty()) {
                    return;
                }
                for (int i = 0; i < mAiObjectList.size(); i++) {
                    Log.i("Robot/ActHome", "onClick: ---" + mAiObjectList.get(i));
                    if (mAiObjectList.get(i).getId() == aiObjectBean.getId()) {
                        if (mAiObjectList.get(i).getConfirm() == 1) {
                            aiObjectBean.setConfirm(1);
                        }
                    }
                }
                onObjectClick(aiObjectBean);

            }
        });
    }


    private void updateImageViewPosition(ImageView imageView, int x, int y, boolean isPending) {
        if (isPending) {
            // The pending icon sits centred above the base icon. With OBJCECT_SIZE 40 and
            // OBJCECT_PENDING_SIZE 60, x moves left by (60-40)/2 = 10 and y rises by 60. Integer
            // division truncates an odd difference.
            imageView.setX(x - (OBJCECT_PENDING_SIZE - OBJCECT_SIZE) / 2);
            imageView.setY(y - OBJCECT_PENDING_SIZE);
        } else {
            imageView.setX(x);
            imageView.setY(y);
        }
    }


    @Override
    public void onObjectList(List<AIObjectBean> list, int objecttag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When AI is off, every object icon is removed and the list emptied; nothing from
                // the new list is drawn.
                if (mAiEnable == 0) {
                    for (AIObjectBean aiObjectBean : mAiObjectList) {
                        // Each posted removal keeps its own bean, so clearing mAiObjectList right
                        // after does not affect the queued removals.
                        mHomeMapLayout.post(() -> {
                            int viewPendingIndex = mHomeMapLayout.indexOfChild(aiObjectBean.getImageViewPending());
                            if (viewPendingIndex > -1) {
                                mHomeMapLayout.removeViewAt(viewPendingIndex);
                            }
                            int viewClearIndex = mHomeMapLayout.indexOfChild(aiObjectBean.getImageView());
                            if (viewClearIndex > -1) {
                                mHomeMapLayout.removeViewAt(viewClearIndex);
                            }
                            mHomeMapLayout.requestLayout();
                        });

                    }
                    mAiObjectList.clear();
                    return;
                }
                Log.i("Robot/ActHome", "onObjectList: list " + list);
                Log.i("Robot/ActHome", "onObjectList: mAiObjectList " + mAiObjectList);

                // If the new list is null or shorter, every icon is removed and the list emptied.
                // All entries of the new list then count as new and are drawn again.
                if (mAiObjectList != null && (list == null || mAiObjectList.size() > list.size())) {
                    for (int i = 0; i < mAiObjectList.size(); i++) {
                        // hide the tip of a pending object whose icons are being removed
                        if (mNotificationTipLayout.getVisibility() == View.VISIBLE &&
                                mAiObjectInfo != null
                                && mAiObjectInfo.getObject_id() == mAiObjectList.get(i).getId()
                                && mAiObjectInfo.getConfirm() == 0) {
                            mNotificationTipLayout.setVisibility(View.GONE);
                        }
                        mHomeMapLayout.removeView(mAiObjectList.get(i).getImageView());
                        mHomeMapLayout.removeView(mAiObjectList.get(i).getImageViewPending());
                    }
                    mAiObjectList.clear();
                }

                if (list != null) {
                    // Until the map is initialized, no icons are added, although old ones may
                    // already have been cleared above.
                    if (!mRobotMapApi.isMapInitialized()) {
                        return;
                    }
                    for (int k = 0; k < list.size(); k++) {
                        Log.i("Robot/ActHome", "onObjectList: " + list.get(k));
                        boolean isNew = true;
                        boolean isTypeChanged = false;
                        if (mAiObjectList != null) {
                            for (int i = 0; i < mAiObjectList.size(); i++) {
                                if (list.get(k).getId() == mAiObjectList.get(i).getId()) {
                                    mAiObjectList.get(i).setConfirm(list.get(k).getConfirm());
                                    mAiObjectList.get(i).setId(list.get(k).getId());
                                    mAiObjectList.get(i).setImageUrl(list.get(k).getImageUrl());
                                    mAiObjectList.get(i).setTypeId(list.get(k).getTypeId());
                                    mAiObjectList.get(i).setCustom_name(list.get(k).getCustom_name());
                                    isNew = false;
                                    //类别突变
                                    if (list.get(k).getTypeId() != list.get(k).getTypeId()) {
                                        isTypeChanged = true;
                                        //先删指示图标
                                        mHomeMapLayout.removeView(mAiObjectList.get(i).getImageView());
                                        //再删图标
                                        mHomeMapLayout.removeView(mAiObjectList.get(i).getImageViewPending());
                                    }
                                    break;
                                }
                            }
                        }
                        // addImageView also appends the bean to mAiObjectList, so later updates
                        // find it by id.
                        if (isNew || isTypeChanged) {
                            addImageView(list.get(k));
                        }
                    }
                    // After merging, every confirmed object shows the reviewed icon on its pending
                    // view.
                    if (mAiObjectList != null) {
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

    @Override
    public void onObjectClick(AIObjectBean aiObjectBean) {

        if (aiObjectBean == null) return;
        Log.i("Robot/ActHome", "onObjectClick: --->>> 点击物体 " + aiObjectBean);
        AiObjectInfo aiObjectInfo = new AiObjectInfo();
        aiObjectInfo.setObject_id(aiObjectBean.getId());
        aiObjectInfo.setObject_type_id(aiObjectBean.getTypeId());
        aiObjectInfo.setUrl(aiObjectBean.getImageUrl());
        //X Y坐标
        aiObjectInfo.setX(aiObjectBean.getX());
        aiObjectInfo.setY(aiObjectBean.getY());
        aiObjectInfo.setPoint_x(aiObjectBean.getX());
        aiObjectInfo.setPoint_y(aiObjectBean.getY());
        //确认状态
        aiObjectInfo.setConfirm(aiObjectBean.getConfirm());
        //设置自定义的名称
        aiObjectInfo.setCustom_name(aiObjectBean.getCustom_name());
        Log.i("Robot/ActHome", "onObjectClick: --->>>   " + aiObjectInfo);
        startAiObjectFoundFragment(aiObjectInfo);
    }

    private void startAiObjectFoundFragment(AiObjectInfo aiObjectInfo) {
        Intent intent = new Intent(ActivityHome.this, ActivityAiObjectConfirm.class);
        intent.putExtra("AiObjectInfo", aiObjectInfo);
        startActivity(intent);
    }

    @Override
    public void onMoveUpdate(List<AIObjectBean> list) {
        if (list == null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    updateImageViewPosition(list.get(i));
                }
            }
        });
    }

    /**
     * Repeats the offsets of the other updateImageViewPosition; keep the two in step. It also
     * stores the new x,y on the listed bean, so a later click opens the confirm screen at the
     * moved position. Ids not in mAiObjectList are ignored.
     */
    private void updateImageViewPosition(AIObjectBean aiObjectBean) {
        if (mAiObjectList == null || aiObjectBean == null) return;
        for (int i = 0; i < mAiObjectList.size(); i++) {
            AIObjectBean aiObject = mAiObjectList.get(i);
            if (aiObject.getId() == aiObjectBean.getId()) {
                aiObject.setX(aiObjectBean.getX());
                aiObject.setY(aiObjectBean.getY());
                aiObject.getImageView().setX(aiObjectBean.getX());
                aiObject.getImageView().setY(aiObjectBean.getY());
                aiObject.getImageViewPending().setX(aiObjectBean.getX() - (OBJCECT_PENDING_SIZE - OBJCECT_SIZE) / 2);
                aiObject.getImageViewPending().setY(aiObjectBean.getY() - OBJCECT_PENDING_SIZE);

                return;
            }
        }
    }


    private void getAiStateResponse(String getAiStateResponse) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject(getAiStateResponse);
                    // result and ai_enable must be JSON integers. Any other type raises
                    // ClassCastException, which the JSONException catch does not handle.
                    int result = (int) object.get("result");
                    int ai_enable = (int) object.get("ai_enable");
                    mAiEnable = ai_enable;
                    dismissLoadingDialog();
                    Log.i("Robot/ActHome", "onMsgCallBack:  getAiStateResponse 开关状态 ai_enable: " + ai_enable + " , result: " + result);
                    // A nonzero result asks the device for the AI state again instead of applying
                    // ai_enable.
                    if (result == 0) {
                        if (ai_enable == 1) {
                            mAiObjectImageView.setImageResource(R.drawable.ic_objects_hide);
                        } else {
                            for (AIObjectBean aiObjectBean : mAiObjectList) {
                                mHomeMapLayout.post(() -> {
                                    int viewPendingIndex = mHomeMapLayout.indexOfChild(aiObjectBean.getImageViewPending());
                                    if (viewPendingIndex > -1) {
                                        mHomeMapLayout.removeViewAt(viewPendingIndex);
                                    }
                                    int viewClearIndex = mHomeMapLayout.indexOfChild(aiObjectBean.getImageView());
                                    if (viewClearIndex > -1) {
                                        mHomeMapLayout.removeViewAt(viewClearIndex);
                                    }
                                    mHomeMapLayout.requestLayout();
                                });
                            }
                            mAiObjectList.clear();
                            mAiObjectImageView.setImageResource(R.drawable.ic_objects_show);
                            // Once the icons are hidden, the full map data is requested again.
                            RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                        }
                    } else {
                        RobotApplication.getMasterRequest().getAiState(AppCache.did);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setAiStateResponse(String setAiStateResponse) {
        JSONObject object;
        try {
            object = new JSONObject(setAiStateResponse);
            int result = (int) object.get("result");
            Log.i("Robot/ActHome", "onMsgCallBack:  setAiStateResponse 开关状态  result: " + result);
            // After a successful switch, both the AI state and the full map are read again so the
            // icon set matches the device.
            if (result == 0) {
                RobotApplication.getMasterRequest().getAiState(AppCache.did);
                RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void parseObjectFindData(String data) {
        try {
            if (TextUtils.isEmpty(data)) return;
            Gson gson = new Gson();
            // data is a Response whose info field holds the AiObjectInfo JSON. A null or malformed
            // payload ends in the generic catch.
            AiObjectInfo aiObjectInfo = gson.fromJson(gson.fromJson(data, Response.class).getInfo(), AiObjectInfo.class);

            mAiObjectInfo = aiObjectInfo;
            // A newly found object always starts unconfirmed, whatever the payload says.
            mAiObjectInfo.setConfirm(0);
            Log.e("Robot/ActHome", "parseObjectFindData  mAiObjectInfo ---->>>>>> : " + mAiObjectInfo);
            // Removing message 6 first leaves at most one 8-second timer, and each new finding
            // restarts it.
            if (mHandler.hasMessages(6)) {
                mHandler.removeMessages(6);
            }
            mHandler.sendEmptyMessageDelayed(6, 8000L);
        } catch (Exception e) {
            LogUtils.e("Robot/ActHome", "parseObjectFindData: ", e);
        }
    }


}
