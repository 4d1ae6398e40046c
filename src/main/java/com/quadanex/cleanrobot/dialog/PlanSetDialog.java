package com.quadanex.cleanrobot.dialog;

import android.app.Activity;
import android.widget.ListView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.PlanTimeInfoThree;

import java.util.ArrayList;
import java.util.List;

/**
 * The ListSetDialog that picks the days a plan repeats on: one row per day of R.array.weeks
 * (Sunday first), ticked where the mask given has its bit (bit i = row i). Each tap reports the
 * whole list.
 */
public class PlanSetDialog extends ListSetDialog {

    private OnMapSelectListener mListener;
    private final List<PlanTimeInfoThree> mDays = new ArrayList<>();

    public PlanSetDialog(Activity activity, int weeks) {
        super(activity, R.string.plan_repeat, activity.getResources().getStringArray(R.array.weeks), ListView.CHOICE_MODE_MULTIPLE);
        for (int i = 0; i < mListView.getCount(); i++) {
            PlanTimeInfoThree day = new PlanTimeInfoThree();
            day.setChecked(((weeks >> i) & 1) == 1);
            mListView.setItemChecked(i, day.isChecked());
            mDays.add(day);
        }
    }

    @Override
    protected void onPick(int position) {
        mDays.get(position).setChecked(mListView.isItemChecked(position));
        if (mListener != null) {
            mListener.onMapSelect(new ArrayList<>(mDays));
        }
    }

    /** The listener is told the days as they stand at once, so confirming untouched days keeps them. */
    public void setOnMapSelectListener(OnMapSelectListener listener) {
        this.mListener = listener;
        listener.onMapSelect(new ArrayList<>(mDays));
    }

    public interface OnMapSelectListener {
        void onMapSelect(List<PlanTimeInfoThree> dataList);
    }
}
