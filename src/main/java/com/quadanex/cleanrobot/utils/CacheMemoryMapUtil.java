/*
 * Saves the robot's map list through SerializUtil under the key "memoryMap" and, on loading,
 * rebuilds each map's name and picture. The loading path wraps the stored list in a
 * MemoryMapListCache. parseMemoryMapList then turns each map's grid bytes into an RGBA buffer and
 * packs it into an ARGB bitmap. It crops a square around the area the map API reports as valid,
 * writes the crop back into the head info and flips the result vertically. Other public methods
 * draw room names onto a given bitmap.
 */
package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.MemoryMapListCache;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MapHeadInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.common.RobotMapApi;
import com.mivevo.main.GridMap;
import com.mivevo.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 在本地缓存中存取地图列表
 */

public class CacheMemoryMapUtil {
    private static final String TAG = "CacheMemoryMapUtil";

    private CacheMemoryMapUtil() {
    }

    public static CacheMemoryMapUtil getInstance() {
        return ClassHolder.CACHEMEMORYMAPUTIL;
    }

    /**
     * The file key "memoryMap" is shared with the home screens, which store and read the list
     * itself (an ArrayList of MemoryMap); so the list is stored, not the cache object.
     */
    public void setMemoryMapListLocalCache(Context context, MemoryMapListCache memoryMapListCache) {
        // getList() must be non-null, since ArrayList's copy constructor throws
        // NullPointerException on null; the copy makes the stored object an ArrayList whatever
        // list type the cache holds.
        SerializUtil.serializ(new ArrayList<>(memoryMapListCache.getList()), context, "memoryMap");//持久化地图列表
    }

    /**
     * Returns null both when nothing usable is stored and when the stored list is empty, so
     * callers never get an empty list; names and bitmaps are not rebuilt here.
     */
    public List<MemoryMap> getMemoryMapListByLocalCache(Context context) {
        List<MemoryMap> memoryMapList = null;
        MemoryMapListCache memoryMapListCache = getMemoryMapByLocalCache(context);
        if (memoryMapListCache == null)
            return null;
        List<MemoryMap> mList = memoryMapListCache.getList();
        if (mList != null && mList.size() > 0) {
            memoryMapList = mList;
        }
        return memoryMapList;
    }

    /**
     * Any stored value that is not a List, null included, yields null. The cast is unchecked, so
     * element types are not verified until elements are read.
     */
    public MemoryMapListCache getMemoryMapByLocalCache(Context context) {
        Object object = SerializUtil.derializObject(context, "memoryMap");
        if (!(object instanceof List))
            return null;
        MemoryMapListCache memoryMapListCache = new MemoryMapListCache();
        memoryMapListCache.setList((List<MemoryMap>) object);
        return memoryMapListCache;
    }

    public MemoryMapListCache getMemoryMapListByLocalCache(Context context, RobotMapApi robotMapApi) {
        MemoryMapListCache memoryMapListCache = getMemoryMapByLocalCache(context);
        if (memoryMapListCache == null)
            return null;
        List<MemoryMap> mList = parseMemoryMapList(context, memoryMapListCache.getList(), robotMapApi);
        memoryMapListCache.setList(mList);
        return memoryMapListCache;
    }

    // 从缓存获取出来时，调用方法生成bitmap显示
    public List<MemoryMap> parseMemoryMapList(Context context, List<MemoryMap> memoryMapList, RobotMapApi robotMapApi) {
        // Works in place: the same list is returned with each MemoryMap updated, and a null or
        // empty list comes back unchanged.
        if (memoryMapList != null && memoryMapList.size() > 0) {
            for (MemoryMap memoryMap : memoryMapList) {
                List<CleanPlanInfo.MapInfo> mapInfoList = memoryMap.getCleanPlanInfo().getMapList();
                // The first plan entry whose head id equals the map id supplies the name; with no
                // match the loaded name stays.
                for (CleanPlanInfo.MapInfo mapInfo : mapInfoList) {
                    if (mapInfo.getMapHeadId() == memoryMap.getmMapId()) {
                        memoryMap.setMapName(mapInfo.getMapName());
                        break;
                    }
                }
                MapHeadInfo mapHeadInfo = memoryMap.getMapHeadInfo();

                Bitmap bitmap = createBitmap(mapHeadInfo);
                int[] crop = robotMapApi.getValidArea(mapHeadInfo);
                // With no valid area reported, the render is dropped and the map keeps its loaded
                // bitmap; a failed crop sets the bitmap to null.
                if (crop != null){
                    bitmap = ImageCrop(crop, bitmap, true, mapHeadInfo);
                    memoryMap.setBitmap(bitmap == null ? null : mirrorConvert(bitmap));//上下翻转
                }
            }
        }
        return memoryMapList;
    }

    /**
     * Builds one 4-byte RGBA entry per cell. Cells of 60 or more pick a room colour cyclically
     * from value - 60, cells 10 to 59 from value - 10, 1 and 2 take the area colour, 0 the
     * background and -1 the wall. Other values keep zero bytes, which become fully transparent
     * pixels. Example: with 8 room colours, cell 75 takes colour 7 and cell 12 takes colour 2.
     */
    private Bitmap createBitmap(MapHeadInfo mapDataHead) {
        byte[] data = mapDataHead.getMap();
        byte[] result = new byte[data.length * 4];
        for (int i = 0; i < data.length; i++) {
            if (data[i] >= 60 && data[i] < Integer.MAX_VALUE) {//分别对应不同颜色
                setColorData(result, i, GridMap.ROOM_COLOR[(data[i] - 60) % GridMap.ROOM_COLOR.length]);
            } else if (data[i] >= 10) {
                int tmp = data[i] - 10;
                if (data[i] >= 60) {
                    tmp = data[i] - 60;
                }
                setColorData(result, i, GridMap.ROOM_COLOR[tmp % GridMap.ROOM_COLOR.length]);
            } else if (data[i] == 1 || data[i] == 2) {
                setColorData(result, i, GridMap.COLOR_AREA);
            } else if (data[i] == 0) {
                setColorData(result, i, GridMap.COLOR_BG);
            } else if (data[i] == -1) {
                setColorData(result, i, GridMap.COLOR_WALL);
            }
        }
        // updateBitmap reads sizeX * sizeY cells, so the map array must hold at least that many
        // bytes.
        return updateBitmap(mapDataHead.getSizeX(), mapDataHead.getSizeY(), result);
    }

    /**
     * Writes an ARGB int as R, G, B, A bytes at index * 4, and each cast keeps only the low 8
     * bits. Example: 0xFF112233 becomes 0x11, 0x22, 0x33, 0xFF.
     */
    private void setColorData(byte[] result, int index, int color) {
        int j = index * 4;
        // red
        result[j] = (byte) (color >> 16);
        // green
        result[j + 1] = (byte) (color >> 8);
        // blue
        result[j + 2] = (byte) (color);
        // alpha
        result[j + 3] = (byte) (color >> 24);
    }

    /**
     * Returns null when either size is zero. Otherwise it reverses setColorData: masking with 0xFF
     * stops sign extension of bytes above 127, and the four bytes repack as ARGB, so 0x11, 0x22,
     * 0x33, 0xFF gives 0xFF112233 again.
     */
    private Bitmap updateBitmap(int sx, int sy, byte[] data) {
        Bitmap bitmap = null;
        if (sx == 0 || sy == 0) {
            LogUtils.i(TAG, "sx == 0 or sy == 0");
            return bitmap;
        }
        LogUtils.i(TAG, "createBitmap  sx: " + sx + " , sy: " + sy);

        bitmap = Bitmap.createBitmap(sx, sy, Bitmap.Config.ARGB_8888);
        int[] color = new int[sx * sy];
        for (int i = 0; i < color.length; i++) {
            int j = i * 4;
            int alpha = data[j + 3] & 0xFF;
            int red = data[j] & 0xFF;
            int green = data[j + 1] & 0xFF;
            int blue = data[j + 2] & 0xFF;
            color[i] = (alpha << 24) | (red << 16) | (green << 8) | blue;
        }

        if (!bitmap.isRecycled()) {
            bitmap.setPixels(color, 0, sx, 0, 0, sx, sy);
        }
        return bitmap;
    }

    /**
     * Scaling by (1, -1) flips the image top to bottom; createBitmap shifts the transformed result
     * back into view, keeping the width and height.
     */
    private Bitmap mirrorConvert(Bitmap originBitmap) {
        Matrix matrix = new Matrix();
        matrix.setScale(1, -1);
        return Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(), originBitmap.getHeight(), matrix, true);

    }

    /** 裁剪地图
     * @param area 地图区域{中心点x，中心点y，地图有效宽度，地图有效长度}
     * @param bitmap 原图
     * @param blnRecycle 是否回收原图
     * @param headInfo 写入裁剪结果的地图头信息
     * @return 裁剪后的正方形地图，超出原图范围时为null
     */
    private Bitmap ImageCrop(int[] area, Bitmap bitmap, boolean blnRecycle, MapHeadInfo headInfo) {
        if (null == bitmap)
            return null;
        Bitmap resizeBitmap = null;

        int centerPointX = area[0];
        int centerPointY = area[1];
        int width = area[2];
        int height = area[3];
        int x = 0;
        int y = 0;
        Log.e(TAG, "ImageCrop: " + centerPointX +" , "+ centerPointY);
        // The longer side of the valid area, capped at the bitmap's matching dimension, becomes
        // the side of a square centred on the given point. Example: area {100, 80, 60, 40} on a
        // 200 x 200 bitmap gives side 60, so x = 70 and y = 50.
        if (width > height) {
            if (width > bitmap.getWidth()) {
                width = bitmap.getWidth();
            }
            int half = width / 2;
            x = centerPointX - half;
            y = centerPointY - half;
            height = width;
        } else {
            if (height > bitmap.getHeight()) {
                height = bitmap.getHeight();
            }
            int half = height / 2;
            x = centerPointX - half;
            y = centerPointY - half;
            width = height;
        }
        // Width equals height by now, so y + width tests the bottom edge. A square running past
        // the right or bottom edge returns null before the head info is written or the source is
        // recycled.
        if (x + width > bitmap.getWidth()) {
            return resizeBitmap;
        }
        if (y + width > bitmap.getHeight()) {
            return resizeBitmap;
        }

        // If createBitmap throws, the error is printed, the head info is still written, the source
        // is recycled when blnRecycle is set, and null is returned.
        try {
            resizeBitmap = Bitmap.createBitmap(bitmap, x, y, width,
                    height, null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        headInfo.finalX = x;
        headInfo.finalY = y;
        headInfo.setWidth(width);
        headInfo.setHeght(height);
        headInfo.center_x = area[0];
        headInfo.center_y = area[1];

        if (blnRecycle && !bitmap.equals(resizeBitmap) &&
                !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return resizeBitmap;
    }

    /**
     * Draws each room's name onto the bitmap at x measured right from offX and y measured down
     * from topY, both divided by resolution and truncated. Example: x 4.5, offX 0.5 and resolution
     * 0.5 give column 8; topY 6 and y 2 give row 8. A null plan or room list draws nothing.
     */
    public void createRoomTexture(CleanPlanInfo cleanPlanInfo, Context context, Bitmap bitmap,
                                  float resolution, float offX, float offY, float topY) {
        if (cleanPlanInfo == null) {
            LogUtils.e(TAG, "createRoomTexture planInfo -> null");
            return;
        }

        List<CleanPlanInfo.CleanRoom> roomList = cleanPlanInfo.getCleanRoomList();
        LogUtils.i(TAG,"createRoomTexture :  ,roomList = " + roomList);
        if (roomList == null) {
            return;
        }

        for (int i = 0; i < roomList.size(); i++) {
            CleanPlanInfo.CleanRoom cleanRoom = roomList.get(i);
            String name = cleanRoom.getCleanName();
            int resX = (int) ((cleanRoom.getX() - offX) / resolution);
            int resY = (int) ((topY - cleanRoom.getY()) / resolution);
            LogUtils.i(TAG, "updateCleanPlan -> i : " + i + ", name : " + name);
            createRoomBitmap(context, bitmap, name, resX, resY);
        }
    }

    //生成robot2文字绘制
    public void createRoomTexture2(CleanPlanInfo cleanPlanInfo, Context context, Bitmap bitmap, MapHeadInfo mapHeadInfo, int left[]) {
        if (cleanPlanInfo == null) {
            LogUtils.e(TAG, "createRoomTexture planInfo -> null");
            return;
        }
        List<CleanPlanInfo.CleanRoom> roomList = cleanPlanInfo.getCleanRoomList();
        LogUtils.i(TAG,"createRoomTexture :  ,roomList = " + roomList);
        if (roomList == null) {
            return;
        }
        for (int i = 0; i < roomList.size(); i++) {
            CleanPlanInfo.CleanRoom cleanRoom = roomList.get(i);
            String name = cleanRoom.getCleanName();
            int resX = (int) ((cleanRoom.getX() - left[0]) / (mapHeadInfo.getResolution()));
            int resY = (int) ((cleanRoom.getY() - left[1]) / (mapHeadInfo.getResolution()));
            LogUtils.i(TAG, "updateCleanPlan -> i : " + i + ", name : " + name);
            createRoomBitmap(context, bitmap, name, resX, resY);
        }

    }

    /**
     * Draws onto the passed bitmap itself, which Canvas requires to be mutable. Text size is 12%
     * of the room item height. Width cancels in o_x, leaving item_padding / 2, so the text starts
     * a quarter of the padding left of x, with y as its baseline; for example, padding 20 px
     * shifts it 5 px. Empty or null names are skipped.
     */
    private void createRoomBitmap(Context context, Bitmap bitmap, String text, int x, int y) {
        int item_height = context.getResources().getDimensionPixelSize(R.dimen.room_item_height_map_manage);
        int item_padding = context.getResources().getDimensionPixelSize(R.dimen.room_item_padding_map_manage);
        int text_size = (int) (item_height * 0.12f);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        textPaint.setTextSize(text_size);

        textPaint.setColor(0xFF514E4E);
        int width = Math.round(textPaint.measureText(text));
        Canvas canvas = new Canvas(bitmap);
        int o_x = (item_padding + width - width) / 2;
        int o_y = (item_height - text_size) / 2;
        if (!TextUtils.isEmpty(text)) {
            canvas.drawText(text, x - (o_x / 2), y, textPaint);
        }
        canvas.save();
        canvas.restore();

    }

    //测试转绘制生成大图
    private Bitmap createBitmap2(Bitmap oldBitmap) {
        List<Point> points = new ArrayList<>();
        int w = oldBitmap.getWidth();
        int h = oldBitmap.getWidth();
        int[] colors = new int[w * h];
        int k = 0;
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                colors[k] = oldBitmap.getPixel(j, i);
                points.add(new Point(j, i, colors[k]));
                k++;
            }
        }

        int expand = 50;
        int sx = w * expand;
        int sy = h * expand;
        Bitmap result = Bitmap.createBitmap(sx, sy, Bitmap.Config.ARGB_8888);
        int[] color = new int[h * sx * expand];

        for (int i = 0; i < color.length; i++) {
            color[i] = Color.WHITE;
        }

        int x, y;
        for (Point point : points) {
            for (int dx = 0; dx < expand; dx++) {
                for (int dy = 0; dy < expand; dy++) {
                    x = point.y * expand + dy;
                    y = point.x * expand + dx;
                    int c_index = x * w * expand + y;
                    color[c_index] = point.pix;
                }
            }
        }

        result.setPixels(color, 0, sx, 0, 0, sx, sy);
        Log.e(TAG, "createBitmap: " + result);
        Matrix matrix = new Matrix();
        return Bitmap.createBitmap(result, 0, 0,
                result.getWidth(), result.getHeight(), matrix, true);
    }

    public class Point {
        private int x;
        private int y;
        private int pix;

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getPix() {
            return pix;
        }

        public void setPix(int pix) {
            this.pix = pix;
        }

        public Point(int x, int y, int pix) {
            this.x = x;
            this.y = y;
            this.pix = pix;
        }
    }


    /**
     * Holder idiom: the JVM builds the instance once, when getInstance first initialises this
     * class.
     */
    private static final class ClassHolder {
        private static final CacheMemoryMapUtil CACHEMEMORYMAPUTIL = new CacheMemoryMapUtil();
    }
}
