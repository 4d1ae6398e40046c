package com.quadanex.cleanrobot.dialog;

import android.app.Activity;
import android.widget.ListView;

/**
 * A ListSetDialog of which one row is picked: it opens with the current one checked (none for
 * -1), and a tap reports the row's value, its position plus firstValue.
 */
public class ChoiceSetDialog extends ListSetDialog {

    public interface OnMapSelectListener {
        void onMapSelect(int value);
    }

    private final int mFirstValue;
    private OnMapSelectListener mSelectListener;

    protected ChoiceSetDialog(Activity activity, int titleRes, String[] choices, int checked, int firstValue) {
        super(activity, titleRes, choices, ListView.CHOICE_MODE_SINGLE);
        mFirstValue = firstValue;
        if (checked >= 0 && checked < choices.length) {
            mListView.setItemChecked(checked, true);
        }
    }

    @Override
    protected void onPick(int position) {
        if (mSelectListener != null) {
            mSelectListener.onMapSelect(position + mFirstValue);
        }
    }

    public void setOnMapSelectListener(OnMapSelectListener listener) {
        mSelectListener = listener;
    }
}
