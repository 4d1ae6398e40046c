/*
 * Opens the list with the row at index cleanAction checked, or none if it lies outside 0 to 1.
 * Because firstValue is 0, a tap reports the row index itself.
 */
package com.quadanex.cleanrobot.dialog;

import android.app.Activity;

import com.quadanex.cleanrobot.R;

/**
 * Picks the mop pattern: 0 S-shaped, 1 Y-shaped (the status' clean_action).
 */
public class MoppingSetDialog extends ChoiceSetDialog {

    public MoppingSetDialog(Activity activity, int cleanAction) {
        super(activity, R.string.setting_mode_scrubbing, new String[]{activity.getString(R.string.S_shaped_pattern),
                activity.getString(R.string.Y_shaped_pattern)}, cleanAction, 0);
    }
}
