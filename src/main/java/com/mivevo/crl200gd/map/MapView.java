package com.mivevo.crl200gd.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * Draws a grid map (one square per known cell, row 0 at the bottom), the dock and the robot. The
 * whole grid fills the view; after MapApi.setFirstShowMapCenter the known cells are centred and
 * fill it instead. MapApi holds the data and asks for a redraw.
 */
public class MapView extends View {

    static final int COLOR_FLOOR = 0xFFD5F0E8;
    static final int COLOR_WALL = 0xFF25C7AE;
    static final int COLOR_OTHER_FLOOR = 0xFFF0FFF0;
    static final int COLOR_MARK = 0xFFFF0000;
    static final int COLOR_DOCK = 0xFFFF9800;
    static final int COLOR_ROBOT = 0xFF1E6FD9;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] mCells = new int[0];
    private int mColumns;
    private int mRows;
    private PositionInfo mRobot;
    private PositionInfo mDock;
    private boolean mBeauty;
    private boolean mFitContent;

    public MapView(Context context) {
        super(context);
    }

    /**
     * True when the point is one of the cells: each cell is a unit square, so a grid point lies
     * inside their union only on one of them.
     */
    public static boolean IsPtInPolys(PositionInfo point, List<PositionInfo> cells) {
        for (PositionInfo cell : cells) {
            if (cell.getX() == point.getX() && cell.getY() == point.getY()) {
                return true;
            }
        }
        return false;
    }

    synchronized void show(int[] cells, int columns, int rows, PositionInfo robot, PositionInfo dock) {
        mCells = cells;
        mColumns = columns;
        mRows = rows;
        mRobot = robot;
        mDock = dock;
        postInvalidate();
    }

    void setBeauty(boolean beauty) {
        mBeauty = beauty;
        postInvalidate();
    }

    void setFitContent(boolean fitContent) {
        mFitContent = fitContent;
        postInvalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mColumns == 0 || mRows == 0) {
            return;
        }
        // The part of the grid shown: all of it, or the box round the known cells.
        int minX = 0, minY = 0, maxX = mColumns - 1, maxY = mRows - 1;
        if (mFitContent) {
            int[] box = contentBox();
            if (box != null) {
                minX = box[0];
                minY = box[1];
                maxX = box[2];
                maxY = box[3];
            }
        }
        float cell = Math.min(getWidth() / (float) (maxX - minX + 1), getHeight() / (float) (maxY - minY + 1));
        float left = (getWidth() - cell * (maxX - minX + 1)) / 2 - minX * cell;
        float top = (getHeight() - cell * (maxY - minY + 1)) / 2 + maxY * cell;
        // Plain drawing leaves a thin gap between cells; the beautified map joins them.
        float gap = mBeauty || cell < 4 ? 0 : cell / 10;
        mPaint.setStyle(Paint.Style.FILL);
        for (int y = minY; y <= maxY; y++) {
            for (int x = minX; x <= maxX; x++) {
                int color = colorOf(mCells[x + y * mColumns]);
                if (color != 0) {
                    mPaint.setColor(color);
                    float l = left + x * cell;
                    float t = top - y * cell;
                    canvas.drawRect(l + gap, t + gap, l + cell - gap, t + cell - gap, mPaint);
                }
            }
        }
        float radius = Math.max(cell * 1.5f, 4);
        if (mDock != null) {
            mPaint.setColor(COLOR_DOCK);
            canvas.drawCircle(left + (mDock.getX() + 0.5f) * cell, top - (mDock.getY() - 0.5f) * cell, radius, mPaint);
        }
        if (mRobot != null) {
            mPaint.setColor(COLOR_ROBOT);
            canvas.drawCircle(left + (mRobot.getX() + 0.5f) * cell, top - (mRobot.getY() - 0.5f) * cell, radius, mPaint);
        }
    }

    private int[] contentBox() {
        int[] box = null;
        for (int i = 0; i < mCells.length; i++) {
            if (mCells[i] != 0) {
                int x = i % mColumns;
                int y = i / mColumns;
                if (box == null) {
                    box = new int[]{x, y, x, y};
                }
                box[0] = Math.min(box[0], x);
                box[1] = Math.min(box[1], y);
                box[2] = Math.max(box[2], x);
                box[3] = Math.max(box[3], y);
            }
        }
        return box;
    }

    private static int colorOf(int type) {
        switch (type) {
            case 1:
                return COLOR_FLOOR;
            case 2:
                return COLOR_WALL;
            case 4:
            case 5:
                return COLOR_OTHER_FLOOR;
            case 9:
                return COLOR_MARK;
            default:
                return 0;
        }
    }
}
