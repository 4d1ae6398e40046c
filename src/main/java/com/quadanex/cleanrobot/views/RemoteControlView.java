package com.quadanex.cleanrobot.views;

import android.content.Context;
import android.util.AttributeSet;

import com.quadanex.cleanrobot.R;

/**
 * Four-way manual-drive pad of the activity_manual_control_new_four layout. Directions: 0 forward,
 * 1 right, 2 back, 3 left; STOP when a button is let go.
 */
public class RemoteControlView extends DirectionPadView {

    public static final int FORWARD = 0;
    public static final int RIGHT = 1;
    public static final int BACK = 2;
    public static final int LEFT = 3;
    public static final int STOP = 4;

    /**
     * Told each direction code and STOP.
     */
    public interface OnRmControlClickListener extends OnDirectionListener {
    }

    public RemoteControlView(Context context) {
        this(context, null);
    }

    public RemoteControlView(Context context, AttributeSet attrs) {
        super(context, attrs, new int[]{FORWARD, RIGHT, BACK, LEFT},
                new float[]{0.5f, 0.82f, 0.5f, 0.18f}, new float[]{0.18f, 0.5f, 0.82f, 0.5f},
                new int[]{R.string.pad_forward, R.string.pad_right, R.string.pad_back, R.string.pad_left},
                STOP);
    }

    public void setRmControlClickListener(OnRmControlClickListener listener) {
        setOnDirectionListener(listener);
    }
}
