package com.quadanex.cleanrobot.views;

import android.content.Context;
import android.util.AttributeSet;

import com.quadanex.cleanrobot.R;

/**
 * Three-way manual-drive pad of the activity_manual_control_three layout, with no back button.
 * Directions: 0 left, 1 forward, 2 right; STOP when a button is let go.
 */
public class RemoteView extends DirectionPadView {

    public static final int LEFT = 0;
    public static final int FORWARD = 1;
    public static final int RIGHT = 2;
    public static final int STOP = 3;

    /**
     * Told each direction code and STOP.
     */
    public interface OnRemoteViewClickListener extends OnDirectionListener {
    }

    public RemoteView(Context context) {
        this(context, null);
    }

    public RemoteView(Context context, AttributeSet attrs) {
        super(context, attrs, new int[]{LEFT, FORWARD, RIGHT},
                new float[]{0.18f, 0.5f, 0.82f}, new float[]{0.6f, 0.3f, 0.6f},
                new int[]{R.string.pad_left, R.string.pad_forward, R.string.pad_right},
                STOP);
    }

    public void setRemoteViewClickListener(OnRemoteViewClickListener listener) {
        setOnDirectionListener(listener);
    }
}
