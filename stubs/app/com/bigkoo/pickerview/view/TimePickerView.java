package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.quadanex.cleanrobot.R;

import java.util.Calendar;

/**
 * Stand-in replacement for PickerView's time picker (com.bigkoo.pickerview), which no registry
 * serves. Written from the app's callers: a dialog holding a title bar (cancel, title, confirm)
 * and Android's 24-hour TimePicker. Confirm hands the picked time, on the date last given to
 * setDate, to the pick listener and closes the dialog.
 */
public class TimePickerView {

    private final PickerOptions mOptions;
    private final Dialog mDialog;
    private final ViewGroup mContainer;
    private final TimePicker mTimePicker;
    private final Calendar mDate = Calendar.getInstance();
    private View mClickView;
    private boolean mSettingDate;

    public TimePickerView(PickerOptions options) {
        mOptions = options;
        View root = LayoutInflater.from(options.context).inflate(R.layout.pickerview_time, null);
        mDialog = new Dialog(options.context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mContainer = root.findViewById(R.id.pickerview_container);
        mTimePicker = root.findViewById(R.id.pickerview_time_picker);
        mTimePicker.setIs24HourView(true);
        TextView title = root.findViewById(R.id.pickerview_title);
        TextView submit = root.findViewById(R.id.pickerview_submit);
        TextView cancel = root.findViewById(R.id.pickerview_cancel);
        title.setText(options.titleText);
        if (options.typeface != null) {
            submit.setTypeface(options.typeface);
            cancel.setTypeface(options.typeface);
        }
        title.setTypeface(options.typeface, options.textBold ? Typeface.BOLD : Typeface.NORMAL);
        if (options.titleSize > 0) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.titleSize);
        }
        setColor(title, options.titleColor);
        setColor(submit, options.submitColor);
        setColor(cancel, options.cancelColor);
        if (options.titleBgColor != 0) {
            root.findViewById(R.id.pickerview_title_bar).setBackgroundColor(options.titleBgColor);
        }
        if (options.dividerColor != 0) {
            root.findViewById(R.id.pickerview_divider).setBackgroundColor(options.dividerColor);
        }
        setDate(mDate);

        mTimePicker.setOnTimeChangedListener((picker, hour, minute) -> {
            if (!mSettingDate && mOptions.timeSelectChangeListener != null) {
                mOptions.timeSelectChangeListener.onTimeSelectChanged(readDate().getTime());
            }
        });
        submit.setOnClickListener(v -> {
            mTimePicker.clearFocus();
            if (mOptions.timeSelectListener != null) {
                mOptions.timeSelectListener.onTimeSelect(readDate().getTime(), mClickView, 0);
            }
            mDialog.dismiss();
        });
        cancel.setOnClickListener(v -> {
            if (mOptions.cancelListener != null) {
                mOptions.cancelListener.onClick(v);
            }
            mDialog.dismiss();
        });
    }

    /**
     * Puts the wheels on the hour and minute of date, whose other fields the picked time keeps.
     * A null date leaves the picker as it is.
     */
    @SuppressWarnings("deprecation")
    public void setDate(Calendar date) {
        if (date == null) {
            return;
        }
        mDate.setTimeInMillis(date.getTimeInMillis());
        mSettingDate = true;
        mTimePicker.setCurrentHour(mDate.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setCurrentMinute(mDate.get(Calendar.MINUTE));
        mSettingDate = false;
    }

    /**
     * Opens the dialog; v is handed back to the pick listener.
     */
    public void show(View v) {
        mClickView = v;
        mDialog.show();
    }

    public Dialog getDialog() {
        return mDialog;
    }

    /**
     * The panel (title bar and wheels) inside the dialog's FrameLayout.
     */
    public ViewGroup getDialogContainerLayout() {
        return mContainer;
    }

    @SuppressWarnings("deprecation")
    private Calendar readDate() {
        Calendar c = (Calendar) mDate.clone();
        c.set(Calendar.HOUR_OF_DAY, mTimePicker.getCurrentHour());
        c.set(Calendar.MINUTE, mTimePicker.getCurrentMinute());
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static void setColor(TextView view, int color) {
        if (color != 0) {
            view.setTextColor(color);
        }
    }
}
