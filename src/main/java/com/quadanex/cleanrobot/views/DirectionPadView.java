package com.quadanex.cleanrobot.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.quadanex.cleanrobot.R;

/**
 * Manual-drive pad: round direction buttons drawn on one view. Pressing a button reports its
 * direction at once and again every REPEAT_MS while it is held; lifting the finger reports the
 * stop code. The subclasses place the buttons and name the listener setter.
 */
public abstract class DirectionPadView extends View {

    /**
     * Told a direction code while a button is held, and the stop code when it is let go.
     */
    public interface OnDirectionListener {
        void onClick(int direction);
    }

    /** Time between two reports of a held direction. */
    private static final long REPEAT_MS = 500;
    private static final int NONE = -1;

    private final int[] mCodes;
    private final float[] mCenterX;
    private final float[] mCenterY;
    private final String[] mLabels;
    private final int mStopCode;
    private final Paint mButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mButtonColor;
    private final int mPressedColor;
    private OnDirectionListener mListener;
    private int mPressed = NONE;

    private final Runnable mRepeat = new Runnable() {
        @Override
        public void run() {
            if (mPressed != NONE) {
                report(mCodes[mPressed]);
                postDelayed(this, REPEAT_MS);
            }
        }
    };

    /**
     * @param codes    direction code of each button
     * @param centerX  centre of each button as a fraction of the width
     * @param centerY  centre of each button as a fraction of the height
     * @param labels   string resource of each button's word
     * @param stopCode code reported when a button is let go
     */
    protected DirectionPadView(Context context, AttributeSet attrs, int[] codes, float[] centerX,
                               float[] centerY, int[] labels, int stopCode) {
        super(context, attrs);
        mCodes = codes;
        mCenterX = centerX;
        mCenterY = centerY;
        mStopCode = stopCode;
        mLabels = new String[labels.length];
        for (int i = 0; i < labels.length; i++) {
            mLabels[i] = context.getString(labels[i]);
        }
        mButtonColor = ContextCompat.getColor(context, R.color.pad_button);
        mPressedColor = ContextCompat.getColor(context, R.color.pad_button_pressed);
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.pad_label));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    protected void setOnDirectionListener(OnDirectionListener listener) {
        mListener = listener;
    }

    /**
     * Stops the repeated reports. A button still held counts as let go, so the stop code is
     * reported.
     */
    public void onStop() {
        removeCallbacks(mRepeat);
        if (mPressed != NONE) {
            mPressed = NONE;
            invalidate();
            report(mStopCode);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (240 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mRepeat);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = radius();
        mTextPaint.setTextSize(radius * 0.4f);
        float textOffset = (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        for (int i = 0; i < mCodes.length; i++) {
            float x = mCenterX[i] * getWidth();
            float y = mCenterY[i] * getHeight();
            mButtonPaint.setColor(i == mPressed ? mPressedColor : mButtonColor);
            canvas.drawCircle(x, y, radius, mButtonPaint);
            canvas.drawText(mLabels[i], x, y - textOffset, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int hit = hitButton(event.getX(), event.getY());
                if (hit == NONE) {
                    return false;
                }
                mPressed = hit;
                invalidate();
                removeCallbacks(mRepeat);
                mRepeat.run();
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                onStop();
                return true;
            case MotionEvent.ACTION_CANCEL:
                onStop();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) * 0.14f;
    }

    private int hitButton(float x, float y) {
        float radius = radius();
        for (int i = 0; i < mCodes.length; i++) {
            float dx = x - mCenterX[i] * getWidth();
            float dy = y - mCenterY[i] * getHeight();
            if (dx * dx + dy * dy <= radius * radius) {
                return i;
            }
        }
        return NONE;
    }

    private void report(int code) {
        if (mListener != null) {
            mListener.onClick(code);
        }
    }
}
