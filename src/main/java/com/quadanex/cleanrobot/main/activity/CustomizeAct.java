/*
 * Edits one room through radio groups whose button positions are the values the robot uses, with
 * water offset by 11. The room edited is an element of the list that save sends, so pressing save
 * writes the changes into that list and sends all of it. onSaved is shared with the sort screen:
 * it dismisses the loading dialog and closes on result 0, or toasts otherwise.
 */
package com.quadanex.cleanrobot.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CustomCleanBean;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.robotsdk.conn.rsp.RoomCleanCustomRsp;

import java.util.ArrayList;
import java.util.List;

/**
 * One room's per-room cleaning settings: suction, water, sweep / sweep and mop / mop, and twice
 * cleaning. Extras: CustomizeMapId, CustomizeRoomId, CustomizeCleanA (the rooms' settings) and,
 * from a tap on the map, CustomizeCleanB (the map's rooms, used when the robot reported no
 * settings). Save sends every room with this one changed; the screen closes when the robot
 * confirms.
 */
public class CustomizeAct extends BaseActivity {

    /**
     * Button position equals windpower, 0 to 3.
     */
    private static final int[] SUCTION = {R.id.rb_customize_suction_0, R.id.rb_customize_suction_1,
            R.id.rb_customize_suction_2, R.id.rb_customize_suction_3};
    /**
     * Position is waterlevel minus 11, so levels 11 to 13 map to the three buttons.
     */
    private static final int[] WATER = {R.id.rb_customize_water_1, R.id.rb_customize_water_2, R.id.rb_customize_water_3};
    /**
     * Position equals sweep_mode, 0 to 2.
     */
    private static final int[] SWEEP = {R.id.rb_customize_sweep_0, R.id.rb_customize_sweep_1, R.id.rb_customize_sweep_2};

    private int mMapId;
    private List<CustomCleanBean.RoomPerBean> mRooms;
    private CustomCleanBean.RoomPerBean mRoom;
    private RadioGroup mSuctionGroup;
    private RadioGroup mWaterGroup;
    private RadioGroup mSweepGroup;
    private CheckBox mTwiceCheck;

    @Override
    @SuppressWarnings("unchecked")
    protected void initViews() {
        setContentView(R.layout.activity_customize);
        mSuctionGroup = findViewById(R.id.rg_customize_suction);
        mWaterGroup = findViewById(R.id.rg_customize_water);
        mSweepGroup = findViewById(R.id.rg_customize_sweep);
        mTwiceCheck = findViewById(R.id.cb_customize_twice);
        // Without extras an empty bundle is used, so the ids read as 0 and the lists as null.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        mMapId = extras.getInt("CustomizeMapId");
        int roomId = extras.getInt("CustomizeRoomId");
        mRooms = (List<CustomCleanBean.RoomPerBean>) extras.getSerializable("CustomizeCleanA");
        if (mRooms == null || mRooms.isEmpty()) {
            mRooms = fromMap((List<CleanPlanInfo.CleanRoom>) extras.getSerializable("CustomizeCleanB"));
        }
        // There is no break, so with duplicate ids the last matching room wins.
        for (CustomCleanBean.RoomPerBean room : mRooms) {
            if (room.getRoom_id() == roomId) {
                mRoom = room;
            }
        }
        // No matching room, for example when both lists are missing, closes the screen before
        // anything can be saved.
        if (mRoom == null) {
            finish();
            return;
        }
        setTitleName(mRoom.getRoom_name() == null ? "" : mRoom.getRoom_name());
        check(mSuctionGroup, SUCTION, mRoom.getWindpower());
        // Waterlevel 12 gives index 1 and checks rb_customize_water_2.
        check(mWaterGroup, WATER, mRoom.getWaterlevel() - 11);
        check(mSweepGroup, SWEEP, mRoom.getSweep_mode());
        mTwiceCheck.setChecked(mRoom.getTwiceclean() == 1);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.customize_save_button).setOnClickListener(this);
    }

    /**
     * Default settings for each room of the map: normal suction, second water gear, sweeping.
     */
    private static List<CustomCleanBean.RoomPerBean> fromMap(List<CleanPlanInfo.CleanRoom> mapRooms) {
        List<CustomCleanBean.RoomPerBean> rooms = new ArrayList<>();
        if (mapRooms != null) {
            for (CleanPlanInfo.CleanRoom mapRoom : mapRooms) {
                CustomCleanBean.RoomPerBean room = new CustomCleanBean.RoomPerBean();
                room.setRoom_id(mapRoom.getRoomId());
                room.setRoom_name(mapRoom.getCleanName());
                room.setMaterial_type(mapRoom.getMaterialId());
                // Windpower 1 and waterlevel 12 are index 1 in SUCTION and WATER, the normal
                // suction and second gear buttons.
                room.setWindpower(1);
                room.setWaterlevel(12);
                rooms.add(room);
            }
        }
        return rooms;
    }

    private static void check(RadioGroup group, int[] ids, int index) {
        // An out-of-range value leaves the group with nothing checked, which onClick then treats
        // as unchanged.
        if (index >= 0 && index < ids.length) {
            group.check(ids[index]);
        }
    }

    /**
     * getCheckedRadioButtonId gives -1 when nothing is checked; that matches no id, so the
     * fallback is returned.
     */
    private static int indexOf(int[] ids, int id, int fallback) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return i;
            }
        }
        return fallback;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.customize_save_button) {
            mRoom.setWindpower(indexOf(SUCTION, mSuctionGroup.getCheckedRadioButtonId(), mRoom.getWindpower()));
            // The fallback is the old level minus 11, so adding 11 back leaves it unchanged, e.g.
            // 13 gives 2 and then 13 again.
            mRoom.setWaterlevel(11 + indexOf(WATER, mWaterGroup.getCheckedRadioButtonId(), mRoom.getWaterlevel() - 11));
            mRoom.setSweep_mode(indexOf(SWEEP, mSweepGroup.getCheckedRadioButtonId(), mRoom.getSweep_mode()));
            mRoom.setTwiceclean(mTwiceCheck.isChecked() ? 1 : 0);
            // mRoom is the same object held in mRooms, so the list sent already carries these
            // edits.
            save(this, mMapId, mRooms);
        }
    }

    /**
     * Sends the rooms' settings in the given order for the robot to keep (set_custom_clean, save 1).
     */
    static void save(BaseActivity screen, int mapId, List<CustomCleanBean.RoomPerBean> rooms) {
        // Choose is copied as well, so whether each room takes part is sent alongside its
        // settings.
        List<RoomCleanCustomRsp.OrderCleanPlan> plans = new ArrayList<>();
        for (CustomCleanBean.RoomPerBean room : rooms) {
            RoomCleanCustomRsp.OrderCleanPlan plan = new RoomCleanCustomRsp.OrderCleanPlan();
            plan.setRoom_id(room.getRoom_id());
            plan.setRoom_name(room.getRoom_name());
            plan.setWindpower(room.getWindpower());
            plan.setWaterlevel(room.getWaterlevel());
            plan.setTwiceclean(room.getTwiceclean());
            plan.setSweep_mode(room.getSweep_mode());
            plan.setChoose(room.getChoose());
            plans.add(plan);
        }
        // onSaved dismisses this dialog when the robot answers.
        screen.showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setCustomizeClean(AppCache.did, plans, mapId, 1, 0);
    }

    /**
     * The robot's answer to save: closes the screen when it kept the settings, else says it failed.
     */
    static void onSaved(BaseActivity screen, String tag, String json) {
        // Pushes with any other tag are ignored.
        if (!TextUtils.equals(tag, "set_custom_clean")) {
            return;
        }
        JsonObject reply = JsonParser.parseString(json).getAsJsonObject();
        // A reply for another robot is ignored and leaves the dialog up.
        if (reply.get("did").getAsInt() != AppCache.did) {
            return;
        }
        screen.dismissLoadingDialog();
        if (reply.get("result").getAsInt() == 0) {
            screen.finish();
        } else {
            RobotToast.getInstance(screen).show(screen.getString(R.string.customize_save_failed));
        }
    }

    @Override
    public void onPushMessage(String tag, String json) {
        // This screen and the sort screen both close through the same handler.
        onSaved(this, tag, json);
    }
}
