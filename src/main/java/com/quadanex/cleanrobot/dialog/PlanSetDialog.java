package com.quadanex.cleanrobot.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.PlanTimeInfoThree;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog that picks the days a plan repeats on: one row per day of R.array.weeks (Sunday
 * first), ticked where the mask given has its bit (bit i = row i). Each tap reports the whole
 * list; the buttons only call their listeners.
 */
public class PlanSetDialog extends Dialog {

    private OnMapSelectListener mListener;
    private OnPositiveListener mListener1;
    private OnNegativeListener mListener2;
    private final List<PlanTimeInfoThree> mDays = new ArrayList<>();

    public PlanSetDialog(Activity activity, int weeks) {
        super(activity, R.style.MyDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_plan_set, null);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(view);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        String[] names = activity.getResources().getStringArray(R.array.weeks);
        ListView list = view.findViewById(R.id.dialog_plan_week_list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < names.length; i++) {
            PlanTimeInfoThree day = new PlanTimeInfoThree();
            day.setChecked(((weeks >> i) & 1) == 1);
            list.setItemChecked(i, day.isChecked());
            mDays.add(day);
        }
        list.setOnItemClickListener((parent, v, position, id) -> {
            mDays.get(position).setChecked(list.isItemChecked(position));
            if (mListener != null) {
                mListener.onMapSelect(new ArrayList<>(mDays));
            }
        });
        view.findViewById(R.id.dialog_negative_button_plan).setOnClickListener(v -> {
            if (mListener2 != null) {
                mListener2.onNegative();
            }
        });
        view.findViewById(R.id.dialog_positive_button_plan).setOnClickListener(v -> {
            if (mListener1 != null) {
                mListener1.onPositive();
            }
        });
    }

    public void setOnMapSelectListener(OnMapSelectListener listener) {
        this.mListener = listener;
    }

    public void setOnNegativeListener(OnNegativeListener listener) {
        this.mListener2 = listener;
    }

    public void setOnPositiveListener(OnPositiveListener listener) {
        this.mListener1 = listener;
    }

    public interface OnMapSelectListener {
        void onMapSelect(List<PlanTimeInfoThree> dataList);
    }

    public interface OnNegativeListener {
        void onNegative();
    }

    public interface OnPositiveListener {
        void onPositive();
    }
}
