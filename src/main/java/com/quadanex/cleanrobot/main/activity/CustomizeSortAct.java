/*
 * Reorders its own copy of the rooms and redraws the whole list after each move. Only the order
 * changes. Save passes the list as it now stands to CustomizeAct.save, and CustomizeAct.onSaved
 * also handles the reply here.
 */
package com.quadanex.cleanrobot.main.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivevo.bean.CustomCleanBean;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The order in which per-room cleaning visits the rooms. Extras: CustomizeMapId and
 * CustomizeSort (the rooms' settings, in the present order). "Up" moves a room one place
 * earlier; save sends the rooms in the new order and closes when the robot confirms.
 */
public class CustomizeSortAct extends BaseActivity {

    private int mMapId;
    /**
     * A list of its own, so the moves never touch the list read from the extra.
     */
    private final List<CustomCleanBean.RoomPerBean> mRooms = new ArrayList<>();
    private LinearLayout mListLayout;

    @Override
    @SuppressWarnings("unchecked")
    protected void initViews() {
        setContentView(R.layout.activity_customize_sort);
        setTitleName(R.string.customize_sort_title);
        mListLayout = findViewById(R.id.customize_sort_list);
        mMapId = getIntent().getIntExtra("CustomizeMapId", 0);
        List<CustomCleanBean.RoomPerBean> rooms = (List<CustomCleanBean.RoomPerBean>) getIntent().getSerializableExtra("CustomizeSort");
        // With no extra the list stays empty, and save sends no rooms.
        if (rooms != null) {
            mRooms.addAll(rooms);
        }
        showRooms();
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.customize_sort_save_button).setOnClickListener(this);
    }

    private void showRooms() {
        mListLayout.removeAllViews();
        for (int i = 0; i < mRooms.size(); i++) {
            View row = LayoutInflater.from(this).inflate(R.layout.item_customize_sort, mListLayout, false);
            ((TextView) row.findViewById(R.id.tv_customize_sort_name)).setText((i + 1) + ". " + mRooms.get(i).getRoom_name());
            View up = row.findViewById(R.id.tv_customize_sort_up);
            // A final copy of i for the lambda: the index this row had when it was drawn.
            int position = i;
            // The first row's button is hidden but keeps its space, so position - 1 is never below
            // 0.
            up.setVisibility(i == 0 ? View.INVISIBLE : View.VISIBLE);
            up.setOnClickListener(v -> {
                // Tapping up on the third row swaps positions 2 and 1, and the redraw renumbers
                // both.
                Collections.swap(mRooms, position, position - 1);
                showRooms();
            });
            mListLayout.addView(row);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.customize_sort_save_button) {
            CustomizeAct.save(this, mMapId, mRooms);
        }
    }

    @Override
    public void onPushMessage(String tag, String json) {
        CustomizeAct.onSaved(this, tag, json);
    }
}
