package com.quadanex.cleanrobot.ui.home;

import com.mivevo.glview.GlobalView;
import com.quadanex.cleanrobot.R;

/**
 * The map editor of {@link ActivityCleanPlan} for the places the robot keeps out of: virtual walls
 * (lines) and no-go zones (rectangles), saved with set_virwall.
 */
public class ActivityRestrictArea extends ActivityCleanPlan {

    public ActivityRestrictArea() {
        super(R.string.editor_title_no_go, R.string.editor_add_zone, GlobalView.TYPE_FORBID);
    }
}
