package com.quadanex.cleanrobot.dialog;

import android.app.Activity;
import android.widget.ListView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.PlanTimeInfoThree;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a plan's repeat days (R.array.weeks, Sunday first); it opens with the days of the weeks
 * bit mask checked (bit 0 Sunday) and reports a new list of the seven days after each tap.
 */
public class PlanSetDialog extends ListSetDialog {

    public interface OnMapSelectListener {
        void onMapSelect(List<PlanTimeInfoThree> dataList);
    }

    private OnMapSelectListener mSelectListener;

    public PlanSetDialog(Activity activity, int weeks) {
        super(activity, R.string.plan_repeat, activity.getResources().getStringArray(R.array.weeks), ListView.CHOICE_MODE_MULTIPLE);
        for (int i = 0; i < 7; i++) {
            mListView.setItemChecked(i, (weeks & (1 << i)) != 0);
        }
    }

    @Override
    protected void onPick(int position) {
        List<PlanTimeInfoThree> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            days.add(new PlanTimeInfoThree(mListView.isItemChecked(i)));
        }
        if (mSelectListener != null) {
            mSelectListener.onMapSelect(days);
        }
    }

    public void setOnMapSelectListener(OnMapSelectListener listener) {
        mSelectListener = listener;
    }
}
