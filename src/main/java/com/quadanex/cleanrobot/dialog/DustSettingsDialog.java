package com.quadanex.cleanrobot.dialog;

import android.app.Activity;

import com.quadanex.cleanrobot.R;

import java.util.Arrays;

/**
 * Picks the vibrating mop's strength: 0 normal, 1 powerful, 2 off; the row whose label is the
 * current one starts checked.
 */
public class DustSettingsDialog extends ChoiceSetDialog {

    public DustSettingsDialog(Activity activity, String currentLabel) {
        this(activity, new String[]{activity.getString(R.string.home_vibration_mop_normal),
                activity.getString(R.string.home_vibration_mop_powerful), activity.getString(R.string.home_vibration_mop_close)}, currentLabel);
    }

    private DustSettingsDialog(Activity activity, String[] choices, String currentLabel) {
        super(activity, R.string.setting_vibration_mop, choices, Arrays.asList(choices).indexOf(currentLabel), 0);
    }
}
