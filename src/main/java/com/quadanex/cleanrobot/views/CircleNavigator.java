/*
 * Draws a centred row of page dots plus a highlight dot that follows the pager position. The page
 * callbacks store the page and scroll fraction, and the setters store sizes and colours. Each
 * change redraws, and changes to the row's size also relayout. onMeasure and onDraw both use
 * rowWidth, so the measured width matches the drawn row.
 */
package com.quadanex.cleanrobot.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Row of dots, one per page, drawn centred; the dot of the current page has its own colour and
 * slides along while the pager scrolls. Sizes are in pixels.
 */
public class CircleNavigator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCircleCount;
    private int mCircleSpacing;
    private int mRadius;
    private int mCircleColor;
    private int mUnselectCircleColor;
    private int mPosition;
    /**
     * Fraction of the way toward the next page; added to mPosition it gives the highlight's place
     * in steps.
     */
    private float mOffset;

    public CircleNavigator(Context context) {
        super(context);
    }

    public void setCircleCount(int count) {
        mCircleCount = count;
        requestLayout();
        invalidate();
    }

    /** Gap between two dots. */
    public void setCircleSpacing(int spacing) {
        mCircleSpacing = spacing;
        requestLayout();
        invalidate();
    }

    public void setRadius(int radius) {
        mRadius = radius;
        requestLayout();
        invalidate();
    }

    /** Colour of the current page's dot. */
    public void setCircleColor(int color) {
        mCircleColor = color;
        invalidate();
    }

    /** Colour of the other dots. */
    public void setUnselectCircleColor(int color) {
        mUnselectCircleColor = color;
        invalidate();
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset;
        invalidate();
    }

    public void onPageSelected(int position) {
        mPosition = position;
        mOffset = 0;
        invalidate();
    }

    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight() + rowWidth();
        int height = getPaddingTop() + getPaddingBottom() + 2 * mRadius;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no dots nothing is drawn; rowWidth is 0 then too, so the measured width is only the
        // padding.
        if (mCircleCount <= 0) {
            return;
        }
        float step = 2 * mRadius + mCircleSpacing;
        // Centres the row: with 3 dots, radius 10 and spacing 8, rowWidth is 76, so in a 200-pixel
        // view the first centre is 62 + 10 = 72 and step 28 puts the others at 100 and 128.
        float startX = (getWidth() - rowWidth()) / 2f + mRadius;
        float y = getHeight() / 2f;
        mPaint.setColor(mUnselectCircleColor);
        for (int i = 0; i < mCircleCount; i++) {
            canvas.drawCircle(startX + i * step, y, mRadius, mPaint);
        }
        // While scrolling the highlight sits between dots, e.g. page 1 with offset 0.5 draws at
        // 1.5 steps; the clamp keeps it between the first and last dot.
        float current = Math.max(0, Math.min(mPosition + mOffset, mCircleCount - 1));
        mPaint.setColor(mCircleColor);
        canvas.drawCircle(startX + current * step, y, mRadius, mPaint);
    }

    private int rowWidth() {
        return mCircleCount <= 0 ? 0 : mCircleCount * 2 * mRadius + (mCircleCount - 1) * mCircleSpacing;
    }
}
