package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Stand-in replacement for PickerView's pick listener (com.bigkoo.pickerview), written from the
 * app's callers, which take three arguments.
 */
public interface OnTimeSelectListener {

    /**
     * The user confirmed date; v is the view given to show(View); index is always 0 here.
     */
    void onTimeSelect(Date date, View v, int index);
}
