package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

/**
 * Stand-in replacement for PickerView's settings holder (com.bigkoo.pickerview): what the builder
 * collects and the picker applies. A colour of 0 means "keep the layout's colour".
 */
public class PickerOptions {

    public final Context context;
    public final OnTimeSelectListener timeSelectListener;
    public OnTimeSelectChangeListener timeSelectChangeListener;
    public View.OnClickListener cancelListener;
    public String titleText;
    public Typeface typeface;
    public boolean textBold;
    public int titleSize;
    public int dividerColor;
    public int submitColor;
    public int cancelColor;
    public int titleColor;
    public int titleBgColor;

    public PickerOptions(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.timeSelectListener = listener;
    }
}
