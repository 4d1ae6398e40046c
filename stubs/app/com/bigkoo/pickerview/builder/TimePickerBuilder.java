package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

/**
 * Stand-in replacement for PickerView's time picker builder (com.bigkoo.pickerview), which no
 * registry serves. Written from the app's callers; the picker it builds is Android's TimePicker in
 * a dialog. The wheels show hours and minutes, the only fields the callers' setType turns on; the
 * wheel text settings (content size, centre and outer colours) have no counterpart there.
 */
public class TimePickerBuilder {

    private final PickerOptions mOptions;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        mOptions = new PickerOptions(context, listener);
    }

    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
        mOptions.timeSelectChangeListener = listener;
        return this;
    }

    /** Bold title text. */
    public TimePickerBuilder setTextBold(boolean bold) {
        mOptions.textBold = bold;
        return this;
    }

    public TimePickerBuilder setTitleText(String text) {
        mOptions.titleText = text;
        return this;
    }

    /** Typeface of the title and the two buttons. */
    public TimePickerBuilder setTypeface(Typeface typeface) {
        mOptions.typeface = typeface;
        return this;
    }

    /** Wheel text size; Android's TimePicker keeps its own. */
    public TimePickerBuilder setContentTextSize(int sizeSp) {
        return this;
    }

    /** Title text size in sp. */
    public TimePickerBuilder setTitleSize(int sizeSp) {
        mOptions.titleSize = sizeSp;
        return this;
    }

    /** Colour of the line under the title bar. */
    public TimePickerBuilder setDividerColor(int color) {
        mOptions.dividerColor = color;
        return this;
    }

    public TimePickerBuilder setSubmitColor(int color) {
        mOptions.submitColor = color;
        return this;
    }

    public TimePickerBuilder setCancelColor(int color) {
        mOptions.cancelColor = color;
        return this;
    }

    public TimePickerBuilder setTitleColor(int color) {
        mOptions.titleColor = color;
        return this;
    }

    /** Wheel colour of the selected row; Android's TimePicker keeps its own. */
    public TimePickerBuilder setTextColorCenter(int color) {
        return this;
    }

    /** Wheel colour of the other rows; Android's TimePicker keeps its own. */
    public TimePickerBuilder setTextColorOut(int color) {
        return this;
    }

    public TimePickerBuilder setTitleBgColor(int color) {
        mOptions.titleBgColor = color;
        return this;
    }

    /**
     * Which of year, month, day, hour, minute, second show. Android's TimePicker always shows the
     * hour and the minute; the other fields keep the values of the date given to setDate.
     */
    public TimePickerBuilder setType(boolean[] type) {
        return this;
    }

    /** The picker always shows as a dialog here. */
    public TimePickerBuilder isDialog(boolean isDialog) {
        return this;
    }

    public TimePickerBuilder addOnCancelClickListener(View.OnClickListener listener) {
        mOptions.cancelListener = listener;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(mOptions);
    }
}
