package com.mivevo.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceView;

import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MapHeadInfo;
import com.mivevo.main.GridMap;

/**
 * Draws a saved map into a square thumbnail bitmap with a Canvas: the grid in the colours GridMap
 * gives it for the mode set, framed on the part that holds anything, and the room names at their
 * label positions. requestRender draws it; the bitmap goes to the callbacks, at once if it is
 * already drawn when they are set. All of it may run off the main thread.
 */
public class GlobalView2 extends SurfaceView {

    /** Side of the thumbnail in pixels. */
    public static final int THUMBNAIL_SIZE = 400;
    /** Cells left free around the drawn part of the map. */
    private static final int MARGIN = 2;

    /** Receives each thumbnail drawn (null when there is no map to draw). */
    public interface BitmapReadyCallbacks {
        void onBitmapReady(Bitmap bitmap);
    }

    private final GridMap mGridMap;
    private MapHeadInfo mHead;
    private CleanPlanInfo mCleanPlan;
    private Bitmap mBitmap;
    private boolean mDrawn;
    private BitmapReadyCallbacks mCallbacks;

    public GlobalView2(Context context) {
        super(context);
        mGridMap = new GridMap(context);
    }

    /** The mode decides the room colours (GridMap.updateGlobalMap2); editable does not apply here. */
    public void setCleanMode(int mode, boolean editable) {
        mGridMap.setCurrentMode(mode);
    }

    public void updateGlobalMap(MapHeadInfo head) {
        mHead = head;
    }

    public void updateCleanPlan(CleanPlanInfo cleanPlan) {
        mCleanPlan = cleanPlan;
    }

    /** Frames the drawn part of the map, as every thumbnail is framed; draws again if drawn. */
    public void reLocationDefault() {
        if (mDrawn) {
            requestRender();
        }
    }

    /** The same framing as reLocationDefault. */
    public void reLocationDefault2() {
        reLocationDefault();
    }

    public void setBitmapReadyCallbacks(BitmapReadyCallbacks callbacks) {
        mCallbacks = callbacks;
        if (mDrawn && callbacks != null) {
            callbacks.onBitmapReady(mBitmap);
        }
    }

    /** Drops the thumbnail drawn before. */
    public void onDestroy() {
        mBitmap = null;
        mDrawn = false;
    }

    /** Draws the thumbnail and hands it to the callbacks. */
    public void requestRender() {
        mBitmap = draw();
        mDrawn = true;
        if (mCallbacks != null) {
            mCallbacks.onBitmapReady(mBitmap);
        }
    }

    private Bitmap draw() {
        MapHeadInfo head = mHead;
        if (head == null || head.getSizeX() == 0 || head.getSizeY() == 0) {
            return null;
        }
        int[] b = head.getUsedBounds();
        if (b == null) {
            return null;
        }
        mGridMap.updateGlobalMap2(head.getSizeX(), head.getSizeY(), head.getMaxX(), head.getMaxY(), head.getMinX(),
                head.getMinY(), head.getResolution(), head.getMap());
        Bitmap grid = mGridMap.getMemoryMapBitmap();

        float side = Math.max(b[2] - b[0] + 1, b[3] - b[1] + 1) + 2 * MARGIN;
        float scale = THUMBNAIL_SIZE / side;
        float cx = (b[0] + b[2] + 1) / 2f;
        float cy = (b[1] + b[3] + 1) / 2f;
        Bitmap out = Bitmap.createBitmap(THUMBNAIL_SIZE, THUMBNAIL_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(GridMap.COLOR_BG);
        // Grid row 0 lies at minY, so rows are drawn upwards: the y axis is flipped.
        canvas.save();
        canvas.translate(THUMBNAIL_SIZE / 2f, THUMBNAIL_SIZE / 2f);
        canvas.scale(scale, -scale);
        canvas.translate(-cx, -cy);
        canvas.drawBitmap(grid, 0, 0, null);
        canvas.restore();

        if (mCleanPlan != null) {
            Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
            text.setColor(0xFF514E4E);
            text.setTextSize(THUMBNAIL_SIZE / 20f);
            text.setTextAlign(Paint.Align.CENTER);
            for (CleanPlanInfo.CleanRoom room : mCleanPlan.getCleanRoomList()) {
                float x = (room.getX() - head.getMinX()) / head.getResolution();
                float y = (room.getY() - head.getMinY()) / head.getResolution();
                canvas.drawText(room.getCleanName(), THUMBNAIL_SIZE / 2f + (x - cx) * scale,
                        THUMBNAIL_SIZE / 2f - (y - cy) * scale, text);
            }
        }
        return out;
    }
}
