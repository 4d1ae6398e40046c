/*
 * Offers ten volume steps as percentages through the shared choice dialog.
 */
package com.quadanex.cleanrobot.dialog;

import android.app.Activity;

import com.quadanex.cleanrobot.R;

/**
 * Picks the voice volume, 1 to 10 (shown as 10% to 100%).
 */
public class SoundVoiceSetDialog extends ChoiceSetDialog {

    public SoundVoiceSetDialog(Activity activity, int volume) {
        // The option index is volume - 1, so volume 3 becomes index 2, "30%".
        super(activity, R.string.setting_volume, new String[]{"10%", "20%", "30%", "40%", "50%", "60%", "70%", "80%",
                "90%", "100%"}, volume - 1, 1);
    }
}
