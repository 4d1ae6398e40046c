package com.quadanex.cleanrobot.ui.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.dialog.RenameSetDialog;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.quadanex.robotsdk.conn.rsp.WallAndAreaRsp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The map editor: shows one of the robot's maps and lets the user change it, then saves the
 * changes on the robot. This screen edits the map's name, its rooms' names (a tap picks a room,
 * Rename names it) and its clean areas; {@link ActivityRestrictArea} is the same editor for
 * virtual walls and no-go zones, and EditAct for carpets.
 * <p>
 * The map is the packet of the extra "global_data" (a home or the record list passes the map it
 * shows); without it, the robot's current map is asked for. "map_name" fills the name field. The
 * homes also pass the plan they had open ("plan_name", "plan_id", "mode"); the editor changes the
 * map, not a plan, so it does not read them.
 * <p>
 * Save sends each kind of change (set_area or set_virwall, setRoomName, setMapName) and closes the
 * screen once the robot has answered every one with result 0. Leaving with changes asks first;
 * leaving without saving sends nothing.
 */
public class ActivityCleanPlan extends BaseActivity implements OnBinaryDataListener, GlobalView.RoomListener {

    private static final String TAG = "ActivityCleanPlan";
    /** The row of RenameSetDialog that asks for a name of the user's own. */
    private static final int CUSTOM_NAME = 6;

    private final int mTitleRes;
    private final int mAddRes;
    /** The type of the rectangles the add button draws; it names the kind of shapes edited. */
    private final int mRectType;

    private RobotMapApi mRobotMapApi;
    private EditText mMapNameEdit;
    private TextView mRoomNameText;
    private boolean mMapShown;
    /** The map name as shown when the map came. */
    private String mMapName = "";
    private byte mRoomId;
    /** Room names the user has changed, by room id. */
    private final Map<Byte, String> mRoomNames = new LinkedHashMap<>();
    /** Answers still awaited after Save; -1 while nothing is being saved. */
    private int mPending = -1;
    private boolean mFailed;

    public ActivityCleanPlan() {
        this(R.string.editor_title_map, R.string.editor_add_area, GlobalView.TYPE_AREA);
    }

    protected ActivityCleanPlan(int titleRes, int addRes, int rectType) {
        mTitleRes = titleRes;
        mAddRes = addRes;
        mRectType = rectType;
    }

    private boolean editsRooms() {
        return mRectType == GlobalView.TYPE_AREA;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_clean_plan);
        setTitleName(mTitleRes);
        mMapNameEdit = findViewById(R.id.clean_plan_map_name);
        mRoomNameText = findViewById(R.id.clean_plan_room_name);
        ((TextView) findViewById(R.id.clean_plan_add)).setText(mAddRes);
        int rooms = editsRooms() ? View.VISIBLE : View.GONE;
        mMapNameEdit.setVisibility(rooms);
        mRoomNameText.setVisibility(rooms);
        findViewById(R.id.clean_plan_rename).setVisibility(rooms);
        findViewById(R.id.clean_plan_add_wall).setVisibility(mRectType == GlobalView.TYPE_FORBID ? View.VISIBLE : View.GONE);

        mRobotMapApi = new RobotMapApi();
        mRobotMapApi.setDeviceType(AppCache.deviceType, AppCache.isProtoBuf);
        mRobotMapApi.initMapView(this, (FrameLayout) findViewById(R.id.clean_plan_map_layout));
        mRobotMapApi.setRoomListener(this);
        // The user's room pick stays when another map packet comes.
        mRobotMapApi.add_new_plan = true;
        mRobotMapApi.setCurrentCleanMode(editsRooms() ? 4 : 13, true);
        mRobotMapApi.setRoomEnableEdit(editsRooms());
        mRobotMapApi.setRobotPoseDetectListener(() -> RobotToast.getInstance(mContext).show(getString(R.string.editor_covers_robot)));
        mRobotMapApi.setChargeBaseDetectListener(() -> RobotToast.getInstance(mContext).show(getString(R.string.editor_covers_dock)));

        String name = getIntent().getStringExtra("map_name");
        if (!TextUtils.isEmpty(name)) {
            mMapNameEdit.setText(name);
        }
        byte[] map = getIntent().getByteArrayExtra("global_data");
        if (map != null) {
            showMap(map);
        } else {
            showTimeOutLoadingDialog();
            RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
        }
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.title_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.clean_plan_rename).setOnClickListener(this);
        findViewById(R.id.clean_plan_add_wall).setOnClickListener(this);
        findViewById(R.id.clean_plan_add).setOnClickListener(this);
        findViewById(R.id.clean_plan_save).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRobotMapApi.onResume();
        RobotApplication.getMasterRequest().setOnBinaryDataListener(this);
    }

    @Override
    protected void onPause() {
        RobotApplication.getMasterRequest().setOnBinaryDataListener(null);
        super.onPause();
        mRobotMapApi.onPause();
    }

    @Override
    protected void onDestroy() {
        mRobotMapApi.onDestroy();
        super.onDestroy();
    }

    /**
     * Shows a map packet; the map name comes from it unless the caller named the map. A name the
     * user then types is saved.
     */
    private void showMap(byte[] packet) {
        mRobotMapApi.parseMapData(RobotMapApi.CMD_MAP, packet, 1);
        CleanPlanInfo info = mRobotMapApi.getCleanPlanInfo();
        if (info == null) {
            return;
        }
        mMapShown = true;
        for (CleanPlanInfo.MapInfo each : info.getMapList()) {
            if (each.getMapHeadId() == mRobotMapApi.getMapHeadId() && TextUtils.isEmpty(mMapNameEdit.getText())) {
                mMapNameEdit.setText(each.getMapName());
            }
        }
        mMapName = mMapNameEdit.getText().toString().trim();
        mRobotMapApi.reLocation();
    }

    @Override
    public void onBinaryData(BinaryBean binaryBean) {
        BinaryDataType[] types = binaryBean.getBinaryDataTypes();
        if (binaryBean.getDeviceID() != AppCache.did || types[1] != BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
            return;
        }
        if (types[0] == BinaryDataType.PACK_TYPE_ROBOT_LOCATION_DATA) {
            mRobotMapApi.parseMapData(RobotMapApi.CMD_POSITION, binaryBean.getBinaryData(), 1);
        } else if (types[0] == BinaryDataType.PACK_TYPE_MAP_DATA && !mMapShown) {
            // Later map packets are not shown: they would drop the user's edits.
            dismissLoadingDialog();
            showMap(binaryBean.getBinaryData());
        }
    }

    // ---------------------------------------------------------------- rooms

    @Override
    public void setSelect(byte roomId, boolean selected) {
        mRoomId = selected ? roomId : 0;
        mRobotMapApi.updateRoomSelect2(selected ? Collections.singletonList((int) roomId) : new ArrayList<>());
        mRoomNameText.setText(selected ? roomName(roomId) : getString(R.string.editor_room_none));
    }

    @Override
    public void clickRoomRect(int[] corners, byte createStatus, int wallId) {
    }

    @Override
    public void setModeStatus(int mode) {
    }

    private String roomName(byte roomId) {
        if (mRoomNames.containsKey(roomId)) {
            return mRoomNames.get(roomId);
        }
        for (CleanPlanInfo.CleanRoom room : mRobotMapApi.getCleanPlanInfo().getCleanRoomList()) {
            if (room.getRoomId() == roomId) {
                return room.getCleanName();
            }
        }
        return "";
    }

    /**
     * Asks for the picked room's new name; it is sent on Save. The robots RenameSetDialog lists
     * names for (types 15, 21, 24, 30 and 40) offer those first: a listed name is taken as it is,
     * custom (the last) asks for the name as text, as the other robots do at once, and confirming
     * with nothing picked changes nothing.
     */
    private void showRenameDialog() {
        if (mRoomId == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.editor_room_none));
            return;
        }
        byte roomId = mRoomId;
        int type = AppCache.deviceType;
        if (type != 15 && type != 21 && type != 24 && type != 30 && type != 40) {
            showNameField(roomId);
            return;
        }
        RenameSetDialog names = new RenameSetDialog(this);
        String[] picked = new String[1];
        names.setOnMapSelectListener(name -> picked[0] = name);
        names.setOnNegativeListener(names::dismiss);
        names.setOnPositiveListener(position -> {
            names.dismiss();
            if (position == CUSTOM_NAME) {
                showNameField(roomId);
            } else if (picked[0] != null) {
                renameRoom(roomId, picked[0]);
            }
        });
        names.show();
    }

    private void showNameField(byte roomId) {
        RobotDialogThree dialog = new RobotDialogThree(this).builder();
        dialog.setTitle(getString(R.string.editor_rename_title))
                .setEditText(roomName(roomId))
                .setPositiveButton(getString(R.string.ok), v -> {
                    String name = dialog.getEditText();
                    if (TextUtils.isEmpty(name)) {
                        return;
                    }
                    if (name.getBytes().length > 32) {
                        RobotToast.getInstance(mContext).show(getString(R.string.editor_name_limit));
                        return;
                    }
                    dialog.dismiss();
                    renameRoom(roomId, name);
                }, false)
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void renameRoom(byte roomId, String name) {
        mRoomNames.put(roomId, name);
        mRoomNameText.setText(name);
    }

    // ---------------------------------------------------------------- shapes and saving

    @Override
    public void onClick(View v) {
        if (mRobotMapApi.getEventMode() == GlobalView.EVENT_DRAG) {
            return;
        }
        int id = v.getId();
        if (id == R.id.clean_plan_rename) {
            showRenameDialog();
        } else if (id == R.id.clean_plan_add_wall || id == R.id.clean_plan_add) {
            int count = id == R.id.clean_plan_add_wall ? mRobotMapApi.addWallArea(true, GlobalView.TYPE_WALL)
                    : editsRooms() ? mRobotMapApi.addCleanArea(false) : mRobotMapApi.addWallArea(false, mRectType);
            if (count >= GlobalView.MAX_SHAPES) {
                RobotToast.getInstance(mContext).show(getString(R.string.editor_shape_limit));
            }
        } else if (id == R.id.clean_plan_save) {
            save();
        }
    }

    private String newMapName() {
        String name = mMapNameEdit.getText().toString().trim();
        return name.isEmpty() || name.equals(mMapName) ? null : name;
    }

    private boolean isChanged() {
        return mRobotMapApi.isChangeArea() || !mRoomNames.isEmpty() || editsRooms() && newMapName() != null;
    }

    /** Sends every change to the robot; with none the screen just closes. */
    private void save() {
        if (!mMapShown || mPending > 0) {
            return;
        }
        String mapName = editsRooms() ? newMapName() : null;
        if (mapName != null && mapName.getBytes().length > 32) {
            RobotToast.getInstance(mContext).show(getString(R.string.editor_name_limit));
            return;
        }
        int did = AppCache.did;
        int mapHeadId = mRobotMapApi.getMapHeadId();
        mPending = 0;
        mFailed = false;
        if (mRobotMapApi.isChangeArea()) {
            mPending++;
            RobotApplication.getMasterRequest().setAreaAndVwallCleanInfo(did, !editsRooms(), mapHeadId, 0, shapes());
        }
        for (Map.Entry<Byte, String> room : mRoomNames.entrySet()) {
            mPending++;
            RobotApplication.getMasterRequest().setRoomName(did, mapHeadId, room.getKey(), room.getValue());
        }
        if (mapName != null) {
            mPending++;
            RobotApplication.getMasterRequest().saveMemoryMapName(mapHeadId, mapName, did);
        }
        if (mPending == 0) {
            finish();
        } else {
            showTimeOutLoadingDialog();
        }
    }

    /** The edited shapes as the robot takes them: id, type, point count and the points in metres. */
    private List<WallAndAreaRsp.DataBean.WallAndAreaListBean> shapes() {
        List<WallAndAreaRsp.DataBean.WallAndAreaListBean> list = new ArrayList<>();
        for (float[] shape : mRobotMapApi.getAreaData()) {
            WallAndAreaRsp.DataBean.WallAndAreaListBean bean = new WallAndAreaRsp.DataBean.WallAndAreaListBean();
            bean.setID((int) shape[0]);
            bean.setType((int) shape[1]);
            bean.setCount((int) shape[2]);
            List<WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean> points = new ArrayList<>();
            for (int i = 3; i + 1 < shape.length; i += 2) {
                WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean point = new WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean();
                point.setPointX(String.valueOf(shape[i]));
                point.setPointY(String.valueOf(shape[i + 1]));
                points.add(point);
            }
            bean.setPointList(points);
            list.add(bean);
        }
        return list;
    }

    @Override
    public void onPushMessage(String tag, String json) {
        if (mPending <= 0 || !(tag.equals("set_area") || tag.equals("set_virwall") || tag.equals("setRoomName") || tag.equals("setMapName"))) {
            return;
        }
        JsonObject reply = JsonParser.parseString(json).getAsJsonObject();
        if (reply.get("did").getAsInt() != AppCache.did) {
            return;
        }
        LogUtils.i(TAG, "save answer " + tag + " " + json);
        mFailed |= reply.get("result").getAsInt() != 0;
        if (--mPending > 0) {
            return;
        }
        dismissLoadingDialog();
        if (mFailed) {
            RobotToast.getInstance(mContext).show(getString(R.string.editor_save_failed));
        } else {
            RobotToast.getInstance(mContext).show(getString(R.string.editor_saved));
            finish();
        }
    }

    /** With unsaved changes the user chooses: save, or drop them and leave. */
    @Override
    public void onBackPressed() {
        if (!isChanged()) {
            super.onBackPressed();
            return;
        }
        new RobotDialogThree(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.editor_save_tip))
                .setPositiveButton(getString(R.string.save), v -> save())
                .setNegativeButton(getString(R.string.cancel), v -> finish())
                .show();
    }
}
