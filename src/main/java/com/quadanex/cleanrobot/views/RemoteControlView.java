package com.quadanex.cleanrobot.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Four-way manual-drive pad of the activity_manual_control_new_four layout: the ControlView pad,
 * with the same direction codes.
 */
public class RemoteControlView extends ControlView {

    /**
     * Told each direction code and STOP.
     */
    public interface OnRmControlClickListener extends OnDirectionListener {
    }

    public RemoteControlView(Context context) {
        this(context, null);
    }

    public RemoteControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRmControlClickListener(OnRmControlClickListener listener) {
        setOnDirectionListener(listener);
    }
}
