package com.quadanex.cleanrobot.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;

/**
 * A dialog at the bottom of the screen with a title, a list of choices (layout
 * dialog_rename_area) and cancel and confirm buttons that report to their listeners; the
 * listeners close it. Tapping the space above closes it too. A tap on a row goes to onPick.
 */
public abstract class ListSetDialog extends Dialog {

    public interface OnNegativeListener {
        void onNegative();
    }

    public interface OnPositiveListener {
        void onPositive();
    }

    protected final ListView mListView;
    private OnNegativeListener mNegativeListener;
    private OnPositiveListener mPositiveListener;

    /**
     * choiceMode is ListView.CHOICE_MODE_SINGLE or CHOICE_MODE_MULTIPLE.
     */
    protected ListSetDialog(Activity activity, int titleRes, String[] choices, int choiceMode) {
        super(activity, R.style.Theme_Light_Dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_rename_area, null);
        setContentView(view);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        ((TextView) view.findViewById(R.id.dialog_set_title)).setText(titleRes);
        mListView = view.findViewById(R.id.dialog_set_voice_listView);
        mListView.setChoiceMode(choiceMode);
        mListView.setAdapter(new ArrayAdapter<>(activity, choiceMode == ListView.CHOICE_MODE_SINGLE
                ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_multiple_choice, choices));
        mListView.setOnItemClickListener((parent, row, position, id) -> onPick(position));
        view.findViewById(R.id.dialog_negative_button_plan).setOnClickListener(v -> {
            if (mNegativeListener != null) {
                mNegativeListener.onNegative();
            }
        });
        view.findViewById(R.id.dialog_positive_button_plan).setOnClickListener(v -> {
            if (mPositiveListener != null) {
                mPositiveListener.onPositive();
            }
        });
        view.findViewById(R.id.dialog_house_top_layout).setOnClickListener(v -> dismiss());
    }

    protected abstract void onPick(int position);

    public void setOnNegativeListener(OnNegativeListener listener) {
        mNegativeListener = listener;
    }

    public void setOnPositiveListener(OnPositiveListener listener) {
        mPositiveListener = listener;
    }
}
