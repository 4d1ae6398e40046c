package com.bigkoo.pickerview.listener;

import java.util.Date;

/**
 * Stand-in replacement for PickerView's scroll listener (com.bigkoo.pickerview), written from the
 * app's callers: told the time on the wheels each time the user turns one.
 */
public interface OnTimeSelectChangeListener {

    void onTimeSelectChanged(Date date);
}
