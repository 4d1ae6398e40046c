package com.quadanex.cleanrobot.main.activity;

import com.mivevo.glview.GlobalView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.home.ActivityCleanPlan;

/**
 * The map editor of {@link ActivityCleanPlan} for carpets: rectangles the robot treats as carpet,
 * saved with set_virwall beside the walls and no-go zones.
 */
public class EditAct extends ActivityCleanPlan {

    public EditAct() {
        super(R.string.editor_title_carpet, R.string.editor_add_carpet, GlobalView.TYPE_CARPET);
    }
}
