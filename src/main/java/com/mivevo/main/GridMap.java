/*
 * Keeps a robot's grid map as one byte per cell, turns it into RGBA bytes, copies those into an
 * ARGB Bitmap and draws the Bitmap as a textured quad with OpenGL ES 2.0. updateGlobalMap or
 * updateGlobalMap2 must run first: they store the grid, its size and bounds, and build mColorData
 * and the Bitmap. The room-highlight, cover and local-map methods then repaint cells of that same
 * mColorData in place and end in updateBitmap. The mIsDataChange flag that updateBitmap checks is
 * cleared only by drawMap after it re-uploads the texture, so edits made between frames reach the
 * screen together. Floor materials from updateMatericalInfo switch room colouring to striped
 * palette patterns or tiled texture pixels, looked up by room through materiaMap.
 */
package com.mivevo.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.quadanex.robot.proto.MapData;
import com.mivevo.R;
import com.mivevo.bean.MatericalInfo;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// CHECKSTYLE:OFF 方法的长度必须小于 150 行

public class GridMap extends BaseMap {
    private static String TAG = "RobotM/GridMap  new";
    /**
     * 背景颜色R 值
     */
    public static int INT_R_BG = 230;
    /**
     * 背景颜色G 值
     */
    public static int INT_G_BG = 234;
    /**
     * 背景颜色B 值
     */
    public static int INT_B_BG = 238;

    /**
     * Wall colour as the four bytes mColorData holds per cell (R, G, B, A); coverMap and
     * updateCoverHistoryMap compare against them so wall cells are never covered.
     */
    private static byte A_WALL = (byte) 255;
    private static byte R_WALL = (byte) 79;
    private static byte G_WALL = (byte) 102;
    private static byte B_WALL = (byte) 128;

    /**
     * 地图墙颜色值
     */
    public static int COLOR_WALL = -11573632;

    private static byte A_AREA;
    private static byte R_AREA;
    private static byte G_AREA;
    private static byte B_AREA;

    /**
     * 已扫描范围颜色值
     */
    public static int COLOR_AREA = -3222827;


    /**
     * Cover colour bytes written straight into mColorData by coverMap and updateCoverHistoryMap;
     * updateLocalMap checks them so it does not repaint covered cells as plain area.
     */
    private static byte A_COVER = (byte) 255;
    private static byte R_COVER = (byte) 213;
    private static byte G_COVER = (byte) 240;
    private static byte B_COVER = (byte) 232;

    /**
     * The background bytes are cast from the INT_*_BG values, so they equal what setColorData
     * writes for COLOR_BG (230, 234, 238 become 0xE6, 0xEA, 0xEE); the cover methods rely on this
     * match to skip background cells. These bytes and COLOR_BG are fixed when the class loads, so
     * later writes to INT_R_BG and its siblings change neither.
     */
    private static byte R_BG = (byte) INT_R_BG;
    private static byte G_BG = (byte) INT_G_BG;
    private static byte B_BG = (byte) INT_B_BG;
    private static byte A_BG = (byte) 255;
    private static byte ALPHA = (byte) 255;

    /**
     * 已扫描范围中被覆盖两次的区域颜色值
     */
    public static int COLOR_COVER_TWICE = 0xffffffff;

    /**
     * 已扫描范围中被覆盖的区域颜色值
     */
    public static int COLOR_COVER = -12668472;
    /**
     * 背景颜色值
     */
    public static int COLOR_BG = INT_R_BG << 16 | 0xff000000 | INT_G_BG << 8 | INT_B_BG;

    /**
     * Fill for the rooms named in updateGridMap(List); the other room cells there turn COLOR_AREA.
     */
    private static int HIGH_LIGHT = -2756376;

    /**
     * Fallback for selected cells: getColorSlected2 returns it when a room has no material entry,
     * and updateGridMapOfMaterial paints it on selected plain room cells when no material list
     * exists.
     */
    private static int THEME_COLOR = -14530478;
    /**
     * 房间id -> 材质id（1:光滑地面, 2:瓷砖, 3:木地板, 10:地毯）
     */
    private Map<Integer, Integer> materiaMap = new HashMap<>();
    /**
     * Which texture family applies, one of the MATERICAL_* constants below. updateGlobalMap
     * recomputes it from the grid values unless it is MATERICAL_SELECTED; once
     * setCleanSelectedMaterical sets that, it stays.
     */
    private int mCleanType = MATERICAL_NONE;

    public static final int MATERICAL_NONE = 0;
    public static final int MATERICAL_CLEANED = 1;
    public static final int MATERICAL_CLEANED_DOUBLE = 2;
    public static final int MATERICAL_SELECTED = 3;


    /**
     * Decoded texture pixels in row-major order, width * height as Bitmap.getPixels fills them,
     * one array per material and state; each is read at (y % height) * width + (x % width) so the
     * texture repeats across the map.
     */
    int[] mPixelsSmoothSelected;
    int[] mPixelsTilesSelected;
    int[] mPixelsWoodSelected;

    int[] mPixelsSmoothNone;
    int[] mPixelsTilesNone;
    int[] mPixelsWoodNone;

    int[] mPixelsSmoothCleaned;
    int[] mPixelsTilesCleaned;
    int[] mPixelsWoodCleaned;

    int[] mPixelsSmoothCleanedDouble;
    int[] mPixelsTilesCleanedDouble;
    int[] mPixelsWoodCleanedDouble;

    /**
     * The Bitmaps the pixel arrays came from, kept for their width and height and as the "already
     * decoded" test in the createBitmap* methods.
     */
    Bitmap mBitmapSmoothSelected;
    Bitmap mBitmapTilesSelected;
    Bitmap mBitmapWoodSelected;

    Bitmap mBitmapSmoothNone;
    Bitmap mBitmapTilesNone;
    Bitmap mBitmapWoodNone;

    Bitmap mBitmapSmoothCleaned;
    Bitmap mBitmapTilesCleaned;
    Bitmap mBitmapWoodCleaned;

    Bitmap mBitmapSmoothCleanedDouble;
    Bitmap mBitmapTilesCleanedDouble;
    Bitmap mBitmapWoodCleanedDouble;
    /**
     * Non-null after the first updateMatericalInfo call with a list; together with a device type
     * other than 4 it switches room painting from flat palette colours to material patterns.
     */
    private List<MatericalInfo.Materical> mMatericalList;

    int[] mPixelsCarpetSelected;
    Bitmap mBitmapCarpetSelected;

    /**
     * Five room palettes indexed by (value - 10) % 5, or by value % 5 in the material helpers,
     * which gives the same slot because 10 is a multiple of 5: room 13 and its cleaned form 63
     * both use slot 3. ROOM_COLOR_SPLIT holds the seam colours for the same slots, and the _A pair
     * are the selected versions.
     */
    public static int[] ROOM_COLOR = {-7350567, -6109705, -8541478, -10042168, -5263140};
    public static int[] ROOM_COLOR_SPLIT = {-6628644, -5518601, -7687459, -9057587, -4539423};
    public static int[] ROOM_COLOR_A = {-10644291, -10056500, -11239747, -12022860, -9600578};
    public static int[] ROOM_COLOR_A_SPLIT = {-10316098, -9728308, -10845505, -11497801, -9271359};

    /**
     * Seam spacing in cells for the palette patterns: tiles get a grid line every 12 cells each
     * way; wood gets plank rows 8 cells tall with a seam every 30 cells, shifted by 15 on odd
     * rows.
     */
    private int width_t = 12;
    private int height_t = 12;
    private int width_w = 30;
    private int height_w = 8;
    /**
     * Set by setDeviceType; type 4 keeps the flat palette in updateGlobalMap and updateGridMap
     * even when a material list exists.
     */
    private int deviceType;
    /**
     * When non-empty, updateGlobalMap's flat-colour path paints a room cell only if its value
     * equals some listed id or id + 50.
     */
    private List<MapData.RoomDataInfo> mRoomList;

    /**
     * ARGB_8888 image of the whole grid, one pixel per cell, recreated only when the grid size
     * changes; getMemoryMapBitmap hands out this same object.
     */
    private Bitmap mBitmap;
    /**
     * Four bytes per cell in R, G, B, A order at offset (y * mSizeX + x) * 4. Each updateGlobalMap
     * rebuilds it from zeros, so a cell that no branch matches ends up transparent black.
     */
    private byte[] mColorData;
    /**
     * Raw cell values from the last stored map: 0 background, -1 wall, 1 and 2 scanned area, 10
     * and up a room id, 60 and up a cleaned room (id + 50), -108 to -60 cleaned twice. The
     * caller's array is stored by reference.
     */
    private byte[] mGridData;
    /**
     * Map bounds in world units, the units mResolution measures per cell; the coordinate
     * conversions subtract mMinX and mMinY before dividing by mResolution.
     */
    private float mMaxX;
    private float mMaxY;
    private float mMinX;
    private float mMinY;
    /**
     * Grid width and height in cells; zero means no map, which isMapInitialized and drawMap test.
     */
    private int mSizeX;
    private int mSizeY;
    /**
     * Set whenever mColorData changes, checked by updateBitmap before it copies pixels, and
     * cleared by drawMap after it re-creates the texture.
     */
    private boolean mIsDataChange = false;
    // 纹理坐标
    private float[] mCoordinate = {0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F};

    public GridMap(Context context) {
        super(context);
        // glVertexAttribPointer reads from a direct buffer in native byte order; 4 bytes per float
        // gives 32 bytes for the eight texture coordinates, and rewinding to 0 makes GL start at
        // the first one.
        ByteBuffer cc = ByteBuffer.allocateDirect(mCoordinate.length * 4);
        cc.order(ByteOrder.nativeOrder());
        mCoordinateBuffer = cc.asFloatBuffer();
        mCoordinateBuffer.put(mCoordinate);
        mCoordinateBuffer.position(0);

        allListSpot = new ArrayList<>();


        LogUtils.i(TAG, "mScreenResolution : " + GlobalView.mScreenResolution);

    }

    /**
     * 机器人当前状态
     */
    private int mCurrentMode;

    /**
     * Only updateGlobalMap2 reads this mode, to choose between room palettes and COLOR_AREA.
     */
    public void setCurrentMode(int currentMode) {
        mCurrentMode = currentMode;
    }

    /**
     * 判断地图是否已经初始化
     *
     * @return true：已经被初始化， false：未被初始化
     */
    public boolean isMapInitialized() {
        // Both sizes are set together by the first updateGlobalMap or updateGlobalMap2 that stores
        // a grid, and resetMap zeroes them.
        if (mSizeX > 0 && mSizeY > 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 地图初始化， 并存储地图数据<br/>
     * 调用端在收到机器人返回的地图信息后调用本函数， 实现机器人实时地图显示<br/>
     * <p>
     * sx : 地图尺寸宽度像素<br/>
     * sy : 地图尺寸高度像素<br/>
     * minX : 地图边界左边<br/>
     * minY : 地图边界底边<br/>
     * maxX ：地图边界有边<br/>
     * maxY ：地图边界顶边<br/>
     * resolution ：地图精度<br/>
     * globalGridData : Hands地图格子信息<br/>
     *
     * @param sx             地图尺寸宽度像素
     * @param sy             地图尺寸高度像素
     * @param maxX           地图边界右边
     * @param maxY           地图边界顶边
     * @param minX           地图边界左边
     * @param minY           地图边界底边
     * @param resolution     地图精度
     * @param globalGridData Hands地图格子信息
     */

    public void updateGlobalMap(int sx, int sy, float maxX, float maxY, float minX, float minY, float resolution,
                                byte[] globalGridData) {

        LogUtils.i(TAG, "updateGlobalMap -> sx : " + sx + ", sy : " + sy + ", minX : " + minX + ", minY : " + minY
                + ", maxX : " + maxX + ", maxY : " + maxY + ", res : "
                + resolution + ", gridData : " + (globalGridData == null ? "null" : globalGridData.length));

        // The resolution and the quad position are updated even when the grid is null or empty;
        // the stored grid, size and bounds change only when cells arrive.
        mResolution = resolution;
        updatePosition(maxX, maxY, minX, minY);

        // Null or empty data leaves the previous bitmap untouched. The loop reads sx * sy cells,
        // so the array must hold at least that many, while mColorData is sized from the array
        // length.
        if ((globalGridData != null) && (globalGridData.length > 0)) {
            // Collects each distinct cell value; after the loop the set decides mCleanType.
            Set<Byte> set = new HashSet<>();
            mColorData = new byte[globalGridData.length * 4];

            for (int y = 0; y < sy; y++) {
                for (int x = 0; x < sx; x++) {
                    int cur = y * sx + x;
                    set.add(globalGridData[cur]);

                    // -108 到 -60 为清扫两次的区域
                    if ((globalGridData[cur] >= -108) && (globalGridData[cur] <= -60)) {


                        // Twice-cleaned cells get the flat COLOR_COVER_TWICE only on the palette
                        // path; with materials active (list set, device type not 4) no branch
                        // paints them and they stay transparent.
                        if (mMatericalList == null || deviceType == 4) {
                            setColorData(cur, COLOR_COVER_TWICE);
                        }

                        //大于等于60的为已清扫的房间(房间id+50)
                    } else if (globalGridData[cur] >= 60) {

                        // Cleaned cells carry room id + 50, so the material path looks up the
                        // plain id, turning 63 into 13. The palette path maps 63 to ROOM_COLOR[(63
                        // - 60) % 5], slot 3, the same slot room 13 gets.
                        if (mMatericalList != null && deviceType != 4) {
                            int colorMatral = getColorMatral(x, y, globalGridData[cur] - 50);
                            setFloorColor(cur, colorMatral);
                        } else {
                            setColorData(cur, ROOM_COLOR[(globalGridData[cur] - 60) % ROOM_COLOR.length]);
                        }
                    } else if (globalGridData[cur] >= 10) {
                        // Room cells 10 to 59 go to the material helper with their own id;
                        // getColorMatral falls back to the room's palette colour when materiaMap
                        // has no entry.
                        if (mMatericalList != null && deviceType != 4) {
                            int colorMatral = getColorMatral(x, y, globalGridData[cur]);
                            setFloorColor(cur, colorMatral);
                        } else {

                            //判断房间是否存在
                            if (mRoomList != null && mRoomList.size() > 0) {
                                for (int i = 0; i < mRoomList.size(); i++) {
                                    if (globalGridData[cur] == mRoomList.get(i).getRoomId() || globalGridData[cur] == (mRoomList.get(i).getRoomId() + 50)) {
                                        setColorData(cur, ROOM_COLOR[(globalGridData[cur] - 10) % ROOM_COLOR.length]);
                                        break;
                                    }
                                }
                            }
                            else {
                                setColorData(cur, ROOM_COLOR[(globalGridData[cur] - 10) % ROOM_COLOR.length]);
                            }


                        }
                    } else if (globalGridData[cur] == 1 || globalGridData[cur] == 2) {
                        setColorData(cur, COLOR_AREA);
                    } else if (globalGridData[cur] == 0) {
                        setColorData(cur, COLOR_BG);
                    } else if (globalGridData[cur] == -1) {
                        // The remaining values (3 to 9, -2 to -59 and below -108) match no branch
                        // and keep their zero bytes, which updateBitmap turns into fully
                        // transparent pixels.
                        setColorData(cur, COLOR_WALL);
                    }
                }
            }
            LogUtils.i(TAG, "updateGlobalMap set : " + set);
            // mCleanType ends as MATERICAL_CLEANED_DOUBLE if any value is twice-cleaned or 3,
            // otherwise MATERICAL_CLEANED if any value is 2 or at least 60, otherwise
            // MATERICAL_NONE. The loop breaks only in the double case, so the HashSet's iteration
            // order cannot change the result. A selected state set by setCleanSelectedMaterical is
            // left alone.
            if (mCleanType != MATERICAL_SELECTED) {
                mCleanType = MATERICAL_NONE;
                for (Byte next : set) {

                    if ((next >= -108 && next <= -60) || next == 3) {
                        mCleanType = MATERICAL_CLEANED_DOUBLE;
                        break;
                    }


                    if (next != 2 && next < 60) {
                        continue;
                    }
                    mCleanType = MATERICAL_CLEANED;

                }
            }

            // The flag must be set before updateBitmap, which returns early without it. mSizeX and
            // mSizeY are assigned only after the call because updateBitmap compares them with sx
            // and sy to decide whether it needs a new Bitmap. On the first map mSizeX is still 0,
            // so a Bitmap is created whenever sx and sy are non-zero.
            mIsDataChange = true;
            updateBitmap(sx, sy, mColorData);

            mSizeX = sx;
            mSizeY = sy;
            mMinX = minX;
            mMinY = minY;
            mMaxX = maxX;
            mMaxY = maxY;
            mGridData = globalGridData;
        }

    }

    /**
     * 地图初始化， 并存储地图数据<br/>
     * 调用端在收到机器人返回的地图信息后调用本函数， 实现机器人实时地图显示<br/>
     * <p>
     * sx : 地图尺寸宽度像素<br/>
     * sy : 地图尺寸高度像素<br/>
     * minX : 地图边界左边<br/>
     * minY : 地图边界底边<br/>
     * maxX ：地图边界有边<br/>
     * maxY ：地图边界顶边<br/>
     * resolution ：地图精度<br/>
     * globalGridData : Hands地图格子信息<br/>
     *
     * @param sx             地图尺寸宽度像素
     * @param sy             地图尺寸高度像素
     * @param maxX           地图边界右边
     * @param maxY           地图边界顶边
     * @param minX           地图边界左边
     * @param minY           地图边界底边
     * @param resolution     地图精度
     * @param globalGridData Hands地图格子信息
     */

    public void updateGlobalMap2(int sx, int sy, float maxX, float maxY, float minX, float minY, float resolution,
                                 byte[] globalGridData) {

        // Unlike updateGlobalMap, this version does not check the grid for null, and it loops over
        // the whole array instead of sx * sy cells.
        LogUtils.i(TAG, "updateGlobalMap -> sx : " + sx + ", sy : " + sy + ", minX : " + minX + ", minY : " + minY
                + ", maxX : " + maxX + ", maxY : " + maxY + ", res : "
                + resolution + ", gridData : " + globalGridData.length);

        mResolution = resolution;
        updatePosition(maxX, maxY, minX, minY);


        Set<Byte> set = new HashSet<>();
        mColorData = new byte[globalGridData.length * 4];

        for (int cur = 0; cur < globalGridData.length; cur++) {
            set.add(globalGridData[cur]);

            // 大于等于60的为已清扫的房间(房间id+50)
            if (globalGridData[cur] >= 60) {
                // Room and cleaned-room cells keep their palette colour only when mCurrentMode is
                // below 20 or one of 20, 22, 23 and 28; in any other mode they are drawn as plain
                // scanned area. Twice-cleaned values match no branch here and stay transparent.
                if (mCurrentMode == 22
                        || mCurrentMode < 20
                        || mCurrentMode == 23
                        || mCurrentMode == 28
                        || mCurrentMode == 20) {
                    setColorData(cur, ROOM_COLOR[(globalGridData[cur] - 60) % ROOM_COLOR.length]);
                } else {
                    setColorData(cur, COLOR_AREA);
                }
            } else if (globalGridData[cur] >= 10) {
                if (mCurrentMode == 22
                        || mCurrentMode < 20
                        || mCurrentMode == 23
                        || mCurrentMode == 28
                        || mCurrentMode == 20) {
                    setColorData(cur, ROOM_COLOR[(globalGridData[cur] - 10) % ROOM_COLOR.length]);
                } else {
                    setColorData(cur, COLOR_AREA);
                }

            } else if (globalGridData[cur] == 1 || globalGridData[cur] == 2) {
                setColorData(cur, COLOR_AREA);
            } else if (globalGridData[cur] == 0) {
                setColorData(cur, COLOR_BG);
            } else if (globalGridData[cur] == -1) {
                setColorData(cur, COLOR_WALL);
            }
        }


        LogUtils.i(TAG, "updateGlobalMap  mCurrentMode: " + mCurrentMode + ", set : " + set);

        // Same order as updateGlobalMap: set the flag, run updateBitmap against the old sizes,
        // then store the new ones.
        mIsDataChange = true;
        updateBitmap(sx, sy, mColorData);

        mSizeX = sx;
        mSizeY = sy;
        mMinX = minX;
        mMinY = minY;
        mMaxX = maxX;
        mMaxY = maxY;
        mGridData = globalGridData;

    }

    /**
     * 高亮显示选中的房间， 其他房间显示为已扫描颜色
     */

    public void updateGridMap(List<Byte> selectedRoomIds) {
        // Without a stored grid there is nothing to repaint. List.contains compares boxed Byte
        // values with equals, so ids must be passed as Byte, for example (byte) 12, and a cleaned
        // cell is highlighted only if its id + 50 is in the list too. Values below 10 that are not
        // listed keep their colour.
        if (mGridData == null) {
            return;
        }
        for (int i = 0; i < mGridData.length; i++) {
            if (selectedRoomIds.contains(mGridData[i])) {
                setColorData(i, HIGH_LIGHT);
            } else if (mGridData[i] >= 10) {
                setColorData(i, COLOR_AREA);
            }
        }
        mIsDataChange = true;
        updateBitmap(mSizeX, mSizeY, mColorData);
    }


    /**
     * 更新指定房间的选中状态显示
     */

    public void updateGridMap(int roomId, boolean isSelected) {
        Log.e(TAG, "updateGlobalMap: " + roomId + " ,mCurrentMode " + mCurrentMode + " , " + isSelected + " , " + (mGridData == null ? "null" : mGridData.length));
        if (mGridData == null) {
            return;
        }
        // Walks rows and columns so the material helpers get x and y for their patterns; a cell
        // matches either the plain id or its cleaned form id + 50.
        for (int y = 0; y < mSizeY; y++) {
            for (int x = 0; x < mSizeX; x++) {
                int cur = y * mSizeX + x;
                if (mGridData[cur] == roomId || mGridData[cur] == roomId + 50) {
                    if (isSelected) {
                        if (mMatericalList != null && deviceType != 4) {
                            // The raw cell value is passed, so a cleaned cell such as 62 is looked
                            // up as 62 in materiaMap; with no entry, getColorMatralSelect returns
                            // ROOM_COLOR_A[62 % 5], slot 2, the same slot room 12 gets.
                            int colorMatral = getColorMatralSelect(x, y, mGridData[cur]);
                            setFloorColor(cur, colorMatral);
                        } else {
                            // The palette slot comes from roomId: room 12 gives ROOM_COLOR_A[2].
                            setColorData(cur, ROOM_COLOR_A[(roomId - 10) % ROOM_COLOR_A.length]);
                        }
                    } else {
                        if (mMatericalList != null && deviceType != 4) {
                            int colorMatral = getColorMatral(x, y, mGridData[cur]);
                            setFloorColor(cur, colorMatral);
                        } else {
                            setColorData(cur, ROOM_COLOR[(mGridData[cur] - 10) % ROOM_COLOR.length]);
                        }
                    }
                }
            }
        }

        // getRgb only writes a log line and changes no state.
        getRgb();

        mIsDataChange = true;
        updateBitmap(mSizeX, mSizeY, mColorData);
    }

    /**
     * Blends two colours at half weight: temp is 127.5 / 255 = 0.5, so r3 = 21.5 + 93 = 114.5, g3
     * = 93.5 + 41.5 = 135 and b3 = 80.5 + 112.5 = 193. The results are only logged.
     */
    private void getRgb() {
        float t_r = 186;
        float t_g = 187;
        float t_b = 225;

        float s_r = 43;
        float s_g = 83;
        float s_b = 161;

        float s_r2 = 0.5f * s_r;
        float temp = 127.5f / 255;

        float r3 = (float) (s_r2 + t_r * (1 - temp));
        float g3 = (float) (t_g * (1 - temp) + s_g * temp);
        float b3 = (float) (s_b * temp + t_b * (1 - temp));

        Log.i(TAG, "getRgb: t_r  " + (r3) + " , t_g " + (g3) + " , t_b  " + (b3));
    }

    /**
     * 判断坐标是否落在地图的空白区域
     *
     * @param camX x 坐标
     * @param camY y 坐标
     * @return true：坐标处为地图空白区域； false：坐标在地图有效区域内或超出地图范围
     */
    public boolean isSpotOutOfMap(float camX, float camY) {
        // A point counts as out only when it lands on a grid cell whose value is 0; points beyond
        // the grid, and any call before a consistent map exists, give false.
        boolean isOut = false;
        if (mGridData != null && mSizeX != 0 && mSizeY != 0 && mSizeX * mSizeY == mGridData.length) {
            // Undoes the scaling in updatePosition: multiplying by mResolution / mScreenResolution
            // turns a screen coordinate back into world units, and subtracting mMinX then dividing
            // by mResolution gives the column. With resolution 0.05, screen resolution 0.1 and
            // mMinX -10, camX -20 becomes world -10 and column 0. The int cast truncates toward
            // zero, so a point less than one cell left of or below the map still lands on column
            // or row 0.
            int x = (int) ((camX * mResolution / GlobalView.mScreenResolution - mMinX) / mResolution);
            int y = (int) ((camY * mResolution / GlobalView.mScreenResolution - mMinY) / mResolution);
            Log.e(TAG, "isSpotOutOfMap: x " + x + " , y " + y);
            if (x >= 0 && x < mSizeX && y >= 0 && y < mSizeY) {
                int index = y * mSizeX + x;
                if (mGridData[index] == 0) {
                    isOut = true;
                } else {
                    isOut = false;
                }

            }

        } else {
            Log.i(TAG, "isSpotOutOfMap: null  " );
        }
        return isOut;
    }

    /**
     * territorys holds four corners as x, y pairs in screen units, converted to cells as in
     * isSpotOutOfMap. The scan covers rows from y2 up to but not including y1, and columns from x1
     * up to but not including x3. It skips cells outside the grid and returns true at the first
     * non-zero cell. If y2 >= y1 or x1 >= x3 the loop is empty and the answer is false.
     */
    public boolean isSpotIntersectMap(float[] territorys) {
        if (mGridData != null && mSizeX != 0 && mSizeY != 0 && mSizeX * mSizeY == mGridData.length) {
            int x1 = (int) ((territorys[0] * mResolution / GlobalView.mScreenResolution - mMinX) / mResolution);
            int y1 = (int) ((territorys[1] * mResolution / GlobalView.mScreenResolution - mMinY) / mResolution);

            int x2 = (int) ((territorys[2] * mResolution / GlobalView.mScreenResolution - mMinX) / mResolution);
            int y2 = (int) ((territorys[3] * mResolution / GlobalView.mScreenResolution - mMinY) / mResolution);

            int x3 = (int) ((territorys[4] * mResolution / GlobalView.mScreenResolution - mMinX) / mResolution);
            int y3 = (int) ((territorys[5] * mResolution / GlobalView.mScreenResolution - mMinY) / mResolution);

            int x4 = (int) ((territorys[6] * mResolution / GlobalView.mScreenResolution - mMinX) / mResolution);
            int y4 = (int) ((territorys[7] * mResolution / GlobalView.mScreenResolution - mMinY) / mResolution);


            for (int i = y2; i < y1; i++) {
                for (int j = x1; j < x3; j++) {
                    if (j >= 0 && j < mSizeX && i >= 0 && i < mSizeY) {
                        int index = i * mSizeX + j;
                        if (mGridData[index] != 0) {
                            return true;
                        }

                    }
                }

            }
            return false;
        } else {
            Log.i(TAG, "isSpotOutOfMap: null  " );
        }

        return false;
    }

    /**
     * Repaints one room, matching both its plain id and its cleaned id + 50. Selected cells with
     * materials take the selected texture when mCleanType is MATERICAL_SELECTED; otherwise
     * twice-cleaned and cleaned values take those textures, and the rest take the selected one.
     * Without materials they get flat cover, cover-twice or theme colours. Deselected cells are
     * repainted only when roomId is at least 10.
     */
    public void updateGridMapOfMaterial(int roomId, boolean isSelected) {
        if (mGridData == null || mSizeX == 0 || mSizeY == 0 || mSizeX * mSizeY != mGridData.length) {
            return;
        }

        Log.i(TAG, "updateGridMap: " + roomId + " , " + isSelected + " , " + mGridData.length + " , " + "mCurrentMode=" + mCurrentMode);
        Log.i(TAG, "updateGridMap: select  " + isSelected + " , mCleanType  " + mCleanType + " ,mMatericalList " + mMatericalList);
        for (int y = 0; y < mSizeY; y++) {
            for (int x = 0; x < mSizeX; x++) {
                int cur = y * mSizeX + x;
                if (mGridData[cur] == roomId || mGridData[cur] == roomId + 50) {
                    if (isSelected) {
                        // The selected branch tests only the material list, not the device type;
                        // the deselected branch tests both.
                        if (mMatericalList != null) {

                            Log.i(TAG, "updateGridMap: ---- -》》  " + mCleanType );
                            if (mCleanType == MATERICAL_SELECTED) {
                                int colorMatral = getColorSlected2(x, y, mGridData[cur]);
                                setFloorColor(cur, colorMatral);
                            } else if (mGridData[cur] >= -108 && mGridData[cur] <= -60) {
                                // Twice-cleaned values are negative: -63 becomes 63 - 50 = 13, the
                                // room whose material is looked up.
                                int colorMatral = getColorCleanedDouble(x, y, -mGridData[cur] - 50);
                                setFloorColor(cur, colorMatral);

                            } else if (mGridData[cur] >= 60) {
                                // Cleaned value 63 is looked up as room 13.
                                int colorMatral = getColorCleaned(x, y, mGridData[cur] - 50);
                                setFloorColor(cur, colorMatral);
                            } else {
                                int colorMatral = getColorSlected2(x, y, mGridData[cur]);
                                setFloorColor(cur, colorMatral);
                            }


                        } else {
                            Log.i(TAG, "updateGridMap: ---- -没有材质  " );
                            if (mGridData[cur] >= -108 && mGridData[cur] <= -60) {
                                setColorData(cur, COLOR_COVER_TWICE);
                            } else if (mGridData[cur] >= 60) {
                                setColorData(cur, COLOR_COVER);
                            } else {
                                setColorData(cur, THEME_COLOR);
                            }

                        }
                    } else {
                        // Deselecting a room id below 10 leaves its cells unchanged.
                        if (roomId >= 10) {

                            if (mMatericalList != null && deviceType != 4) {
                                Log.i(TAG, "updateGridMap: -false  --- -   " +  mCleanType);
                                if (mCleanType == MATERICAL_SELECTED) {
                                    int colorMatral = getColorSlected2(x, y, mGridData[cur]);
                                    setFloorColor(cur, colorMatral);
                                }else {
                                    // The raw value is passed here, so a cleaned cell such as 63
                                    // has no map entry unless 63 itself is a key, and it falls
                                    // back to ROOM_COLOR[63 % 5].
                                    int colorMatral = getColorMatral(x, y, mGridData[cur]);
                                    setFloorColor(cur, colorMatral);
                                }
                            } else {
                                Log.i(TAG, "updateGridMap: -false  --- -没有材质  "  );
                                setColorData(cur, COLOR_AREA);

                            }
                        }
                    }
                }
            }
        }
        mIsDataChange = true;
        updateBitmap(mSizeX, mSizeY, mColorData);
    }

    private int getColorSlected2(int x, int y, int roomId) {
        int color = THEME_COLOR;
        // A cleaned value (>= 60) is looked up as its own room, value - 50. When there is
        // no material entry, the theme colour is returned.
        if (roomId >= 60) {
            roomId = roomId - 50;
        }
        // Material ids 1, 2, 3 and 10 each pick their selected texture; any other id keeps
        // THEME_COLOR. updateMatericalInfo decodes the tile, wood and smooth textures before it
        // fills materiaMap, so a found entry meets loaded arrays.
        if (materiaMap.get(roomId) != null) {
            int materialType = materiaMap.get(roomId);
            switch (materialType) {
                case 10:
                    // Tiles the texture across the map using (y % h) * w + (x % w). With a 16 x 16
                    // texture, cell (35, 20) reads pixel 4 * 16 + 3 = 67. Without a carpet texture
                    // the theme colour stays.
                    if (mBitmapCarpetSelected != null) {
                        color = mPixelsCarpetSelected[(y % mBitmapCarpetSelected.getHeight()) * mBitmapCarpetSelected.getWidth()
                                + (x % mBitmapCarpetSelected.getWidth())];
                    }
                    break;

                case 2:
                    color = mPixelsTilesSelected[(y % mBitmapTilesSelected.getHeight()) * mBitmapTilesSelected.getWidth()
                            + (x % mBitmapTilesSelected.getWidth())];
                    break;
                case 3:
                    color = mPixelsWoodSelected[(y % mBitmapWoodSelected.getHeight()) * mBitmapWoodSelected.getWidth()
                            + (x % mBitmapWoodSelected.getWidth())];
                    break;
                case 1:
                    color = mPixelsSmoothSelected[(y % mBitmapSmoothSelected.getHeight()) * mBitmapSmoothSelected.getWidth()
                            + (x % mBitmapSmoothSelected.getWidth())];
                default:
                    break;
            }
        }

        return color;
    }

    /**
     * 恢复所有房间的颜色显示
     */

    public void updateGridMapReset() {
        // Cells below 10 keep their current colour; only room and cleaned-room cells go back to
        // their palette slot.
        if (mGridData == null) {
            return;
        }
        for (int i = 0; i < mGridData.length; i++) {
            // Every room value of 10 or more is restored, room 10 included.
            // Cleaned values reuse their room's slot, since (v - 10) % 5 is unaffected by the +50.
            if (mGridData[i] >= 10) {
                setColorData(i, ROOM_COLOR[(mGridData[i] - 10) % ROOM_COLOR.length]);
            }
        }
        mIsDataChange = true;
        updateBitmap(mSizeX, mSizeY, mColorData);
    }

    /**
     * Repaints every cell of room id, plain or cleaned (id + 50), with newId's palette colour; for
     * example id 12 and newId 14 paint cells 12 and 62 with ROOM_COLOR[4]. The grid values stay
     * the same, so a later full repaint uses id's slot again. mGridData must already be set.
     */
    public void changeRoom(byte id, byte newId) {
        int color = ROOM_COLOR[(newId - 10) % ROOM_COLOR.length];

        for (int i = 0; i < mGridData.length; i++) {
            if ((mGridData[i] >= 60 && mGridData[i] - 50 == id) || mGridData[i] == id) {
                setColorData(i, color);
            }
        }
        mIsDataChange = true;
        updateBitmap(mSizeX, mSizeY, mColorData);
    }

    /**
     * Splits an ARGB int into mColorData's R, G, B, A byte order, and each cast keeps the low 8
     * bits. 0xFF112233 at cell 5 writes 0x11, 0x22, 0x33 and 0xFF into bytes 20 to 23.
     */
    private void setColorData(int cur, int color) {
        mColorData[cur * 4] = (byte) (color >> 16);
        mColorData[cur * 4 + 1] = (byte) (color >> 8);
        mColorData[cur * 4 + 2] = (byte) (color);
        mColorData[cur * 4 + 3] = (byte) (color >> 24);
    }


    /**
     * With no resolution yet the scale would be infinite, so the quad keeps its previous corners.
     */
    private void updatePosition(float maxX, float maxY, float minX, float minY) {
        if (mResolution == 0) {
            return;
        }
        // scale turns world units into screen units: with screen resolution 0.1 and map resolution
        // 0.05 it is 2, so minX -10 becomes -20.
        float scale = GlobalView.mScreenResolution / mResolution;

        // Vertices go top-left, bottom-left, top-right, bottom-right, the triangle-strip order
        // drawMap draws. They pair with mCoordinate's (0,1), (0,0), (1,1), (1,0). Texture row t =
        // 0 is bitmap row 0, which is grid row y = 0, so that row is drawn at minY, matching
        // getGlY(0).
        mPosition[0] = minX * scale;
        mPosition[1] = maxY * scale;
        mPosition[2] = minX * scale;
        mPosition[3] = minY * scale;
        mPosition[4] = maxX * scale;
        mPosition[5] = maxY * scale;
        mPosition[6] = maxX * scale;
        mPosition[7] = minY * scale;

        mPositionBuffer.put(mPosition);
        mPositionBuffer.position(0);

        LogUtils.i(TAG, "mPosition : " + Arrays.toString(mPosition));
    }

    /**
     * 获取以屏幕正方形像素为基准的地图有效区域
     *
     * @return 有效区域x坐标中点， 有效区域y坐标中点， 有效区域长， 有效区域宽
     */
    public float[] getValidArea() {
        // Finds the bounding box of non-zero cells. left and top start at the far edges and right
        // and bottom at 0, so the first hit sets all four.
        if (mGridData == null || mSizeX == 0 || mSizeY == 0 || mSizeX * mSizeY != mGridData.length) {
            return null;
        }

        int left = mSizeX;
        int right = 0;
        int top = mSizeY;
        int bottom = 0;

        for (int y = 0; y < mSizeY; y++) {
            for (int x = 0; x < mSizeX; x++) {
                int index = x + y * mSizeX;
                int val = mGridData[index];
                if (val != 0) {
                    if (left > x) {
                        left = x;
                    }
                    if (right < x) {
                        right = x;
                    }
                    if (top > y) {
                        top = y;
                    }
                    if (bottom < y) {
                        bottom = y;
                    }
                }
            }
        }

        LogUtils.i(TAG, "getValidArea -> left : " + left + ", right : " + right
                + ", top : " + top + ", bottom : " + bottom);

        // Null when no cell is non-zero (left stays mSizeX, right stays 0), and also when the box
        // is only one column or one row wide.
        if (left >= right || top >= bottom) {
            return null;
        }

        float gl_left = getGlX(left);
        float gl_right = getGlX(right);
        float gl_top = getGlY(top);
        float gl_bottom = getGlY(bottom);

        // Returns centre x, centre y, width and height in screen units; rows count up from minY,
        // so bottom >= top and the height is positive.
        return new float[]{(gl_left + gl_right) / 2, (gl_top + gl_bottom) / 2, (gl_right - gl_left), (gl_bottom - gl_top)};
    }

    /**
     * Maps a column to world x by interpolating between the bounds, then scales it to screen
     * units. With bounds -5 to 5, 200 columns and column 50, world x is -5 + 10 * 50 / 200 = -2.5.
     */
    private float getGlX(int x) {
        return (mMinX + ((mMaxX - mMinX) * x / mSizeX)) * GlobalView.mScreenResolution / mResolution;
    }

    private float getGlY(int y) {
        return (mMinY + ((mMaxY - mMinY) * y / mSizeY)) * GlobalView.mScreenResolution / mResolution;
    }

    /**
     * 根据传入的参数更新覆盖地图
     *
     * @param sx           地图尺寸x轴
     * @param sy           地图尺寸y轴
     * @param maxX         覆盖图maxX边界
     * @param maxY         覆盖图maxY边界
     * @param minX         覆盖图minX边界
     * @param minY         覆盖图minY边界
     * @param resolution   局部地图分辨率
     * @param coverMapData 覆盖图数据
     */
    public void updateCoverHistoryMap(int sx, int sy, float maxX, float maxY, float minX, float minY, float resolution, byte[] coverMapData) {
        LogUtils.i(TAG, "UpdateCoverHistoryMap -> sx : " + sx + ", sy : " + sy + ", minX : " + minX + ", minY : " + minY
                + ", maxX : " + maxX + ", maxY : " + maxY + ", res : "
                + resolution + ", gridData : " + coverMapData.length);

        // The cover patch is placed by its own bounds relative to the stored map, using the patch
        // resolution: minX 1.0, mMinX -2.0 and resolution 0.05 put patch column 0 at map column
        // 60.
        int curX = (int) ((minX - mMinX) / resolution);
        int curY = (int) ((minY - mMinY) / resolution);

        for (int y = 0; y < sy; y++) {
            for (int x = 0; x < sx; x++) {
                // A zero in the cover data marks a covered cell; other values are ignored.
                if (coverMapData[x + y * sx] == 0) {
                    int index = (curX + x) * 4 + (curY + y) * (mSizeX * 4);
                    // Only cells whose colour differs from the wall colour and from the background
                    // colour are repainted.
                    if ((index + 3 < mColorData.length) && (index >= 0)
                            && !(mColorData[index] == R_WALL && mColorData[index + 1] == G_WALL && mColorData[index + 2] == B_WALL && mColorData[index + 3] == A_WALL)
                            && !(mColorData[index] == R_BG && mColorData[index + 1] == G_BG && mColorData[index + 2] == B_BG && mColorData[index + 3] == A_BG)) {
                        mColorData[index] = R_COVER;
                        mColorData[index + 1] = G_COVER;
                        mColorData[index + 2] = B_COVER;
                        mColorData[index + 3] = A_COVER;

                        // The flag is set only for cells that really change, so a patch lying only
                        // over walls and background lets updateBitmap return early unless an
                        // earlier change is still pending.
                        mIsDataChange = true;
                    }
                }
            }
        }

        updateBitmap(mSizeX, mSizeY, mColorData);
    }

    /**
     * 根据局部地图的内容更新地图。
     *
     * @param localMapData 局部地图数据
     */
    public void updateLocalMap(byte[] localMapData) {
        // Each record is 5 bytes: x as a short, y as a short, then a signed mark byte, all in
        // native byte order. The buffer holds length * 5 bytes, so put throws
        // BufferOverflowException when the input length is not a multiple of 5.
        int length = localMapData.length / 5;
        LogUtils.i(TAG, "updateLocalMap -> localData length : " + localMapData.length);

        ByteBuffer bf = ByteBuffer.allocateDirect(length * 5).order(ByteOrder.nativeOrder());
        bf.put(localMapData).position(0);

        for (int i = 0; i < length; i++) {
            short x = bf.getShort();
            short y = bf.getShort();
            short mark = (short) bf.get();

            int index = y * (mSizeX * 4) + x * 4;
            if ((index + 3 < mColorData.length) && (index >= 0)) {
                // A positive mark becomes scanned area, but only if none of the four bytes equals
                // its cover byte. Mark 0 becomes background. Any negative mark, which includes raw
                // bytes 0x80 to 0xFF, becomes wall.
                if (mark > 0) {
                    if (mColorData[index] != R_COVER && mColorData[index + 1] != G_COVER && mColorData[index + 2] != B_COVER && mColorData[index + 3] != A_COVER) {
                        setColorData(index / 4, COLOR_AREA);
                    }
                } else if (mark == 0) {
                    setColorData(index / 4, COLOR_BG);
                } else {
                    setColorData(index / 4, COLOR_WALL);
                }

                mIsDataChange = true;
            }
        }

        updateBitmap(mSizeX, mSizeY, mColorData);
    }

    /**
     * 根据传入的两个位置更新覆盖地图
     *
     * @param posA 位置坐标
     * @param posB 位置坐标
     */
    public void updateCoverMapExt(float[] posA, float[] posB) {
        LogUtils.i(TAG,
                "updateCoverMapExt -> poseFirst : " + Arrays.toString(posA) + ", poseSecond : " + Arrays.toString(posB));

        // Poses are in world units; subtracting the map minimum, dividing by mResolution and
        // rounding gives the nearest cell.
        int ax = Math.round((posA[0] - mMinX) / mResolution);
        int ay = Math.round((posA[1] - mMinY) / mResolution);
        int bx = Math.round((posB[0] - mMinX) / mResolution);
        int by = Math.round((posB[1] - mMinY) / mResolution);

        // dis is the cell distance scaled back to world units. Beyond 0.3 the midpoint is stamped
        // as well: with resolution 0.05, cells (10, 10) and (20, 10) are 0.5 apart, so (15, 10) is
        // stamped too.
        float dis = (float) Math.sqrt((ax - bx) * (ax - bx) + (ay - by) * (ay - by)) * mResolution;
        if (dis > 0.3) {
            coverMap(ax, ay, 8);
            coverMap(bx, by, 8);
            coverMap((ax + bx) / 2, (ay + by) / 2, 8);
        } else {
            coverMap(ax, ay, 8);
            coverMap(bx, by, 8);
        }

        updateBitmap(mSizeX, mSizeY, mColorData);
    }

    /**
     * 根据更新路径更新覆盖地图
     *
     * @param poseList 位置坐标对集合
     */
    public void updateCoverPath(float[] poseList) {
        // Each segment takes four floats: ax, ay, bx, by. pairs counts points and pairNumber
        // counts segments, so 10 floats give 5 points and 2 segments, and the last two floats are
        // ignored.
        int pairs = poseList.length / 2;
        int pairNumber = (pairs / 2);
        LogUtils.i(TAG, "updateCoverPath -> poseNum : " + pairNumber);

        for (int i = 0; i < pairNumber; i++) {
            int index = i * 4;
            // Unlike updateCoverMapExt, these poses are taken relative to the grid centre: x /
            // mResolution plus half the width. mSizeX / 2 is integer division, so 201 columns give
            // 100.
            int ax = Math.round((poseList[index] / mResolution + mSizeX / 2));
            int ay = Math.round((poseList[index + 1] / mResolution + mSizeY / 2));
            int bx = Math.round((poseList[index + 2] / mResolution + mSizeX / 2));
            int by = Math.round((poseList[index + 3] / mResolution + mSizeY / 2));

            float dis = (float) Math.sqrt((ax - bx) * (ax - bx) + (ay - by) * (ay - by)) * mResolution;
            if (dis > 0.3) {
                coverMap(ax, ay, 8);
                coverMap(bx, by, 8);
                coverMap((ax + bx) / 2, (ay + by) / 2, 8);
            } else {
                coverMap(ax, ay, 8);
                coverMap(bx, by, 8);
            }
        }

        updateBitmap(mSizeX, mSizeY, mColorData);
    }

    /**
     * Zero sizes make drawMap skip drawing and isMapInitialized return false, and they make the
     * next updateGlobalMap create a new Bitmap. mGridData, mBitmap, mMaxX, mMaxY and the texture
     * id are kept.
     */
    @Override
    public void resetMap() {
        LogUtils.i(TAG, "resetMap");

        mSizeX = 0;
        mSizeY = 0;
        mMinX = 0;
        mMinY = 0;
        mResolution = 0;
        mIsDataChange = false;
        mColorData = null;
    }

    private void coverMap(int tx, int ty, int radius) {
        // The stamp is clamped to the grid. Columns run from minX to maxX inclusive, and rows run from
        // minY to maxY inclusive.
        int minX = (tx - radius) > 0 ? (tx - radius) : 0;
        int minY = (ty - radius) > 0 ? (ty - radius) : 0;
        int maxX = (tx + radius) < (mSizeX - 1) ? (tx + radius) : (mSizeX - 1);
        int maxY = (ty + radius) < (mSizeY - 1) ? (ty + radius) : (mSizeY - 1);

        // Paints the cover bytes over a square of (2 * radius + 1) cells on each side, 17 x 17 for
        // radius 8. Cells whose bytes equal the wall or background colour are skipped, so only
        // mapped floor is covered.
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                int index = x * 4 + y * (mSizeX * 4);
                if ((index + 3 < mColorData.length) && (index >= 0)
                        && !(mColorData[index] == R_WALL && mColorData[index + 1] == G_WALL && mColorData[index + 2] == B_WALL && mColorData[index + 3] == A_WALL)
                        && !(mColorData[index] == R_BG && mColorData[index + 1] == G_BG && mColorData[index + 2] == B_BG && mColorData[index + 3] == A_BG)) {
                    mColorData[index] = R_COVER;
                    mColorData[index + 1] = G_COVER;
                    mColorData[index + 2] = B_COVER;
                    mColorData[index + 3] = A_COVER;
                    mIsDataChange = true;
                }
            }
        }
    }

    /**
     * The parameter shadows the field, and callers pass the field itself. The method returns early
     * for an empty size, or when nothing has changed since drawMap last cleared mIsDataChange.
     */
    private void updateBitmap(int sx, int sy, byte[] mColorData) {
        if (sx == 0 || sy == 0) {
            LogUtils.i(TAG, "sx == 0 or sy == 0");
            return;
        } else if (!mIsDataChange) {
            LogUtils.i(TAG, "mIsDataChange is false");
            return;
        }

        // A new Bitmap is needed only when the size differs from the stored mSizeX and mSizeY,
        // which is why callers update those after this call.
        if (mSizeX != sx || mSizeY != sy) {
            if ((mBitmap != null) && !mBitmap.isRecycled()) {
                mBitmap.recycle();
            }
            LogUtils.i(TAG, "createBitmap");
            mBitmap = Bitmap.createBitmap(sx, sy, Bitmap.Config.ARGB_8888);
        }

        int[] pixels = new int[sx * sy];

        for (int i = 0; i < pixels.length; i++) {
            int start = i * 4;
            // & 0xFF undoes the sign extension of the signed bytes, so byte -1 becomes 255 before
            // it is shifted into the ARGB int.
            int r = (mColorData[start] & 0xFF);
            int g = (mColorData[start + 1] & 0xFF);
            int b = (mColorData[start + 2] & 0xFF);
            int a = (mColorData[start + 3] & 0xFF);

            pixels[i] = a << 24 | r << 16 | g << 8 | b;
        }

        // A recycled Bitmap cannot take pixels, so the copy is dropped.
        if (mBitmap.isRecycled()) {
            return;
        }

        mBitmap.setPixels(pixels, 0, sx, 0, 0, sx, sy);
    }

    /**
     * Returns the live Bitmap; later updates overwrite its pixels in place, or recycle it when the
     * size changes.
     */
    public Bitmap getMemoryMapBitmap() {
        return mBitmap;
    }

    @Override
    public void drawMap(int pHandler, int cHandler) {
        // Nothing is drawn until a map has a width.
        if (mSizeX == 0) {
            return;
        }

        GLES20.glEnable(GLES20.GL_BLEND);
        // The source colour is added unscaled and the destination is scaled by 1 minus source
        // alpha, a blend suited to premultiplied alpha; transparent cells leave what is behind
        // them visible.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        //启用顶点的句柄
        GLES20.glEnableVertexAttribArray(pHandler);
        GLES20.glEnableVertexAttribArray(cHandler);

        // The texture is rebuilt only after a change: the old id is deleted first, then
        // createTexture uploads mBitmap. Clearing the flag here is what lets later updateBitmap
        // calls skip their copy until the next edit. GLES20 calls need the thread that owns the GL
        // context.
        if (mIsDataChange) {
            int[] textures = new int[]{
                    mTextureId
            };
            GLES20.glDeleteTextures(1, textures, 0);

            mTextureId = createTexture();
            mIsDataChange = false;
        }

        //绑定纹理
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
        // Two floats per vertex, taken from the four corners set in updatePosition.
        GLES20.glVertexAttribPointer(pHandler, 2, GLES20.GL_FLOAT, false, 0, mPositionBuffer);

        //为顶点属性赋值
        GLES20.glVertexAttribPointer(cHandler, 2, GLES20.GL_FLOAT, false, 0, mCoordinateBuffer);

        // Four vertices drawn as a triangle strip make the two triangles of the map quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        //禁止顶点数组的句柄
        GLES20.glDisableVertexAttribArray(pHandler);
        GLES20.glDisableVertexAttribArray(cHandler);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public int createTexture() {
        // Returns 0 when no usable Bitmap exists, and drawMap then binds texture 0.
        int[] textures = new int[1];
        if ((mBitmap != null) && !mBitmap.isRecycled()) {

            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);

            // Nearest filtering keeps each grid cell a sharp square block when scaled, and
            // clamping keeps edge cells from sampling across the quad border.
            int tex_mode = GLES20.GL_NEAREST;
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, tex_mode);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, tex_mode);

            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mBitmap, 0);
        }

        return textures[0];
    }


    /**
     * A null list is ignored. The textures are decoded before materiaMap is filled. Entries are
     * added or overwritten but never removed, so rooms from an earlier list keep their material.
     * Finally the stored grid is repainted with the stored bounds; before any map exists mGridData
     * is null and updateGlobalMap changes nothing else.
     */
    public void updateMatericalInfo(List<MatericalInfo.Materical> list) {
        if (list == null) {
            return;
        }
        mMatericalList = list;

        createBitmapCleaned(mContext);
        createBitmapCleanedDouble(mContext);
        createBitmapSelected(mContext);
        createBitmapNone(mContext);


        for (int i = 0; i < list.size(); i++) {
            MatericalInfo.Materical materical = list.get(i);
            materiaMap.put(materical.getRoomId(), materical.getMatericalId());
        }

        updateGlobalMap(mSizeX, mSizeY, mMaxX, mMaxY, mMinX, mMinY, mResolution, mGridData);

    }

    /**
     * Each texture is decoded once, guarded by its Bitmap being null, and copied into a row-major
     * int array of width * height ARGB pixels that the colour helpers index directly.
     */
    private void createBitmapCleaned(Context context) {
        if (mBitmapSmoothCleaned == null) {
            mBitmapSmoothCleaned = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_smooth_cleaned, null);
            mPixelsSmoothCleaned = new int[mBitmapSmoothCleaned.getWidth() * mBitmapSmoothCleaned.getHeight()];
            mBitmapSmoothCleaned.getPixels(mPixelsSmoothCleaned, 0, mBitmapSmoothCleaned.getWidth(), 0, 0, mBitmapSmoothCleaned.getWidth(), mBitmapSmoothCleaned.getHeight());
        }

        if (mBitmapTilesCleaned == null) {
            mBitmapTilesCleaned = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_tiles_cleaned, null);
            mPixelsTilesCleaned = new int[mBitmapTilesCleaned.getWidth() * mBitmapTilesCleaned.getHeight()];
            mBitmapTilesCleaned.getPixels(mPixelsTilesCleaned, 0, mBitmapTilesCleaned.getWidth(), 0, 0, mBitmapTilesCleaned.getWidth(), mBitmapTilesCleaned.getHeight());
        }

        if (mBitmapWoodCleaned == null) {
            mBitmapWoodCleaned = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_wood_cleaned, null);
            mPixelsWoodCleaned = new int[mBitmapWoodCleaned.getWidth() * mBitmapWoodCleaned.getHeight()];
            mBitmapWoodCleaned.getPixels(mPixelsWoodCleaned, 0, mBitmapWoodCleaned.getWidth(), 0, 0, mBitmapWoodCleaned.getWidth(), mBitmapWoodCleaned.getHeight());
        }

    }

    /**
     * Same pattern for the twice-cleaned textures that getColorCleanedDouble and getColor read.
     */
    private void createBitmapCleanedDouble(Context context) {
        if (mBitmapSmoothCleanedDouble == null) {
            mBitmapSmoothCleanedDouble = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_smooth_cleaned_double, null);
            mPixelsSmoothCleanedDouble = new int[mBitmapSmoothCleanedDouble.getWidth() * mBitmapSmoothCleanedDouble.getHeight()];
            mBitmapSmoothCleanedDouble.getPixels(mPixelsSmoothCleanedDouble, 0, mBitmapSmoothCleanedDouble.getWidth(), 0, 0, mBitmapSmoothCleanedDouble.getWidth(), mBitmapSmoothCleanedDouble.getHeight());
        }

        if (mBitmapTilesCleanedDouble == null) {
            mBitmapTilesCleanedDouble = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_tiles_cleaned_double, null);
            mPixelsTilesCleanedDouble = new int[mBitmapTilesCleanedDouble.getWidth() * mBitmapTilesCleanedDouble.getHeight()];
            mBitmapTilesCleanedDouble.getPixels(mPixelsTilesCleanedDouble, 0, mBitmapTilesCleanedDouble.getWidth(), 0, 0, mBitmapTilesCleanedDouble.getWidth(), mBitmapTilesCleanedDouble.getHeight());
        }

        if (mBitmapWoodCleanedDouble == null) {
            mBitmapWoodCleanedDouble = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_wood_cleaned_double, null);
            mPixelsWoodCleanedDouble = new int[mBitmapWoodCleanedDouble.getWidth() * mBitmapWoodCleanedDouble.getHeight()];
            mBitmapWoodCleanedDouble.getPixels(mPixelsWoodCleanedDouble, 0, mBitmapWoodCleanedDouble.getWidth(), 0, 0, mBitmapWoodCleanedDouble.getWidth(), mBitmapWoodCleanedDouble.getHeight());
        }

    }

    /**
     * Untouched-floor textures, read by getColor and getColorNone1.
     */
    private void createBitmapNone(Context context) {
        if (mBitmapSmoothNone == null) {
            mBitmapSmoothNone = BitmapFactory.decodeResource(context.getResources(), R.drawable.f_shui_ni, null);
            mPixelsSmoothNone = new int[mBitmapSmoothNone.getWidth() * mBitmapSmoothNone.getHeight()];
            mBitmapSmoothNone.getPixels(mPixelsSmoothNone, 0, mBitmapSmoothNone.getWidth(), 0, 0, mBitmapSmoothNone.getWidth(), mBitmapSmoothNone.getHeight());
        }

        if (mBitmapTilesNone == null) {
            mBitmapTilesNone = BitmapFactory.decodeResource(context.getResources(), R.drawable.f_cizhuan, null);
            mPixelsTilesNone = new int[mBitmapTilesNone.getWidth() * mBitmapTilesNone.getHeight()];
            mBitmapTilesNone.getPixels(mPixelsTilesNone, 0, mBitmapTilesNone.getWidth(), 0, 0, mBitmapTilesNone.getWidth(), mBitmapTilesNone.getHeight());
        }

        if (mBitmapWoodNone == null) {
            mBitmapWoodNone = BitmapFactory.decodeResource(context.getResources(), R.drawable.f_wood, null);
            mPixelsWoodNone = new int[mBitmapWoodNone.getWidth() * mBitmapWoodNone.getHeight()];
            mBitmapWoodNone.getPixels(mPixelsWoodNone, 0, mBitmapWoodNone.getWidth(), 0, 0, mBitmapWoodNone.getWidth(), mBitmapWoodNone.getHeight());
        }

    }

    /**
     * Selected textures, read by getColorSlected2, getColorSlected and getColor.
     */
    private void createBitmapSelected(Context context) {
        if (mBitmapSmoothSelected == null) {
            mBitmapSmoothSelected = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_smooth_selected, null);
            mPixelsSmoothSelected = new int[mBitmapSmoothSelected.getWidth() * mBitmapSmoothSelected.getHeight()];
            mBitmapSmoothSelected.getPixels(mPixelsSmoothSelected, 0, mBitmapSmoothSelected.getWidth(), 0, 0, mBitmapSmoothSelected.getWidth(), mBitmapSmoothSelected.getHeight());
        }

        if (mBitmapTilesSelected == null) {
            mBitmapTilesSelected = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_tiles_selected, null);
            mPixelsTilesSelected = new int[mBitmapTilesSelected.getWidth() * mBitmapTilesSelected.getHeight()];
            mBitmapTilesSelected.getPixels(mPixelsTilesSelected, 0, mBitmapTilesSelected.getWidth(), 0, 0, mBitmapTilesSelected.getWidth(), mBitmapTilesSelected.getHeight());
        }

        if (mBitmapWoodSelected == null) {
            mBitmapWoodSelected = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_wood_selected, null);
            mPixelsWoodSelected = new int[mBitmapWoodSelected.getWidth() * mBitmapWoodSelected.getHeight()];
            mBitmapWoodSelected.getPixels(mPixelsWoodSelected, 0, mBitmapWoodSelected.getWidth(), 0, 0, mBitmapWoodSelected.getWidth(), mBitmapWoodSelected.getHeight());
        }
    }


    /**
     * Recycles the decoded textures and nulls their fields, so the next createBitmap* call decodes
     * them again; the pixel arrays and materiaMap stay.
     */
    private void recycleBitmapClened() {
        if (mBitmapSmoothCleaned != null && !mBitmapSmoothCleaned.isRecycled()) {
            mBitmapSmoothCleaned.recycle();
            mBitmapSmoothCleaned = null;
        }
        if (mBitmapTilesCleaned != null && !mBitmapTilesCleaned.isRecycled()) {
            mBitmapTilesCleaned.recycle();
            mBitmapTilesCleaned = null;
        }
        if (mBitmapWoodCleaned != null && !mBitmapWoodCleaned.isRecycled()) {
            mBitmapWoodCleaned.recycle();
            mBitmapWoodCleaned = null;
        }

        if (mBitmapSmoothCleanedDouble != null && !mBitmapSmoothCleanedDouble.isRecycled()) {
            mBitmapSmoothCleanedDouble.recycle();
            mBitmapSmoothCleanedDouble = null;
        }
        if (mBitmapTilesCleanedDouble != null && !mBitmapTilesCleanedDouble.isRecycled()) {
            mBitmapTilesCleanedDouble.recycle();
            mBitmapTilesCleanedDouble = null;
        }
        if (mBitmapWoodCleanedDouble != null && !mBitmapWoodCleanedDouble.isRecycled()) {
            mBitmapWoodCleanedDouble.recycle();
            mBitmapWoodCleanedDouble = null;
        }

        if (mBitmapSmoothNone != null && !mBitmapSmoothNone.isRecycled()) {
            mBitmapSmoothNone.recycle();
            mBitmapSmoothNone = null;
        }
        if (mBitmapTilesNone != null && !mBitmapTilesNone.isRecycled()) {
            mBitmapTilesNone.recycle();
            mBitmapTilesNone = null;
        }
        if (mBitmapWoodNone != null && !mBitmapWoodNone.isRecycled()) {
            mBitmapWoodNone.recycle();
            mBitmapWoodNone = null;
        }

        if (mBitmapSmoothSelected != null && !mBitmapSmoothSelected.isRecycled()) {
            mBitmapSmoothSelected.recycle();
            mBitmapSmoothSelected = null;
        }
        if (mBitmapTilesSelected != null && !mBitmapTilesSelected.isRecycled()) {
            mBitmapTilesSelected.recycle();
            mBitmapTilesSelected = null;
        }
        if (mBitmapWoodSelected != null && !mBitmapWoodSelected.isRecycled()) {
            mBitmapWoodSelected.recycle();
            mBitmapWoodSelected = null;
        }

    }

    private List<Point> allListSpot;

    private List<Byte> selectedRoom = new ArrayList<>();

    /**
     * A non-empty list puts the map into the selected texture state, which updateGlobalMap then
     * keeps. An empty list only replaces the stored selection. The list is kept by reference and
     * read by getColorSlected.
     */
    public void setCleanSelectedMaterical(List<Byte> selectedRoomId) {
        if (selectedRoomId.size() > 0) {
            mCleanType = MATERICAL_SELECTED;
        }
        selectedRoom = selectedRoomId;
    }

    /**
     * Paints each cell by its clean state but looks every cell up under the one key praMode, not
     * under the cell's own room. Twice-cleaned values and 3 use the twice-cleaned texture; 2 and
     * cleaned values use the cleaned texture; plain room values use getColorMatral's palette
     * pattern.
     */
    private void setFloorColorMaterical(byte[] globalGridData, int sx, int sy, int cleanType, int praMode) {
        if (globalGridData == null) {
            return;
        }

        for (int y = 0; y < sy; y++) {
            for (int x = 0; x < sx; x++) {
                int cur = y * sx + x;

                if ((globalGridData[cur] >= -108 && globalGridData[cur] <= -60) || globalGridData[cur] == 3) {
                    int colorMatral = getColorCleanedDouble(x, y, praMode);
                    setFloorColor(cur, colorMatral);


                } else if (globalGridData[cur] == 2 || globalGridData[cur] >= 60) {
                    int colorMatral = getColorCleaned(x, y, praMode);
                    setFloorColor(cur, colorMatral);

                } else if (globalGridData[cur] >= 10) {

                    int colorMatral = getColorMatral(x, y, praMode);
                    setFloorColor(cur, colorMatral);

                }

            }
        }

    }

    /**
     * Picks the texture family from mCleanType and the material straight from praMode (1, 2, 3
     * select the Smooth, Tiles and Wood arrays) without consulting materiaMap. Any other value
     * returns 0, which setFloorColor writes as a transparent cell.
     */
    private int getColor(int x, int y, int praMode) {
        int colorMatral = 0;
        if (mCleanType == MATERICAL_CLEANED) {
            switch (praMode) {
                case 2:
                    colorMatral = mPixelsTilesCleaned[(y % mBitmapTilesCleaned.getHeight()) * mBitmapTilesCleaned.getWidth()
                            + (x % mBitmapTilesCleaned.getWidth())];
                    break;
                case 3:
                    colorMatral = mPixelsWoodCleaned[(y % mBitmapWoodCleaned.getHeight()) * mBitmapWoodCleaned.getWidth()
                            + (x % mBitmapWoodCleaned.getWidth())];
                    break;
                case 1:
                    colorMatral = mPixelsSmoothCleaned[(y % mBitmapSmoothCleaned.getHeight()) * mBitmapSmoothCleaned.getWidth()
                            + (x % mBitmapSmoothCleaned.getWidth())];
                default:
                    break;
            }
        } else if (mCleanType == MATERICAL_CLEANED_DOUBLE) {
            switch (praMode) {
                case 2:
                    colorMatral = mPixelsTilesCleanedDouble[(y % mBitmapTilesCleanedDouble.getHeight()) * mBitmapTilesCleanedDouble.getWidth()
                            + (x % mBitmapTilesCleanedDouble.getWidth())];
                    break;
                case 3:
                    colorMatral = mPixelsWoodCleanedDouble[(y % mBitmapWoodCleanedDouble.getHeight()) * mBitmapWoodCleanedDouble.getWidth()
                            + (x % mBitmapWoodCleanedDouble.getWidth())];
                    break;
                case 1:
                    colorMatral = mPixelsSmoothCleanedDouble[(y % mBitmapSmoothCleanedDouble.getHeight()) * mBitmapSmoothCleanedDouble.getWidth()
                            + (x % mBitmapSmoothCleanedDouble.getWidth())];
                default:
                    break;
            }
        } else if (mCleanType == MATERICAL_SELECTED) {
            switch (praMode) {
                case 2:
                    colorMatral = mPixelsTilesSelected[(y % mBitmapTilesSelected.getHeight()) * mBitmapTilesSelected.getWidth()
                            + (x % mBitmapTilesSelected.getWidth())];
                    break;
                case 3:
                    colorMatral = mPixelsWoodSelected[(y % mBitmapWoodSelected.getHeight()) * mBitmapWoodSelected.getWidth()
                            + (x % mBitmapWoodSelected.getWidth())];
                    break;
                case 1:
                    colorMatral = mPixelsSmoothSelected[(y % mBitmapSmoothSelected.getHeight()) * mBitmapSmoothSelected.getWidth()
                            + (x % mBitmapSmoothSelected.getWidth())];
                default:
                    break;
            }
        } else {
            switch (praMode) {
                case 2:
                    colorMatral = mPixelsTilesNone[(y % mBitmapTilesNone.getHeight()) * mBitmapTilesNone.getWidth()
                            + (x % mBitmapTilesNone.getWidth())];
                    break;
                case 3:
                    colorMatral = mPixelsWoodNone[(y % mBitmapWoodNone.getHeight()) * mBitmapWoodNone.getWidth()
                            + (x % mBitmapWoodNone.getWidth())];
                    break;
                case 1:
                    colorMatral = mPixelsSmoothNone[(y % mBitmapSmoothNone.getHeight()) * mBitmapSmoothNone.getWidth()
                            + (x % mBitmapSmoothNone.getWidth())];
                default:
                    break;
            }
        }
        return colorMatral;
    }

    /**
     * Like the last branch of getColor, but keyed by room through materiaMap; it falls back to
     * COLOR_AREA when the room has no entry or its material is not 1, 2 or 3.
     */
    private int getColorNone1(int x, int y, int praMode) {
        int colorMatral = COLOR_AREA;
        if (materiaMap.get(praMode) != null) {
            int materialType = materiaMap.get(praMode);
            switch (materialType) {
                case 2:
                    colorMatral = mPixelsTilesNone[(y % mBitmapTilesNone.getHeight()) * mBitmapTilesNone.getWidth()
                            + (x % mBitmapTilesNone.getWidth())];
                    break;
                case 3:
                    colorMatral = mPixelsWoodNone[(y % mBitmapWoodNone.getHeight()) * mBitmapWoodNone.getWidth()
                            + (x % mBitmapWoodNone.getWidth())];
                    break;
                case 1:
                    colorMatral = mPixelsSmoothNone[(y % mBitmapSmoothNone.getHeight()) * mBitmapSmoothNone.getWidth()
                            + (x % mBitmapSmoothNone.getWidth())];
                default:
                    break;
            }
        }
        return colorMatral;

    }

    /**
     * Draws material patterns from flat palette colours instead of textures. The slot is praMode %
     * 5, which equals (id - 10) % 5 for room ids. Material 2 puts a seam on every row and column
     * divisible by 12; other materials, and rooms without an entry, get the plain colour.
     */
    private int getColorMatral(int x, int y, int praMode) {
        int color = ROOM_COLOR[praMode % ROOM_COLOR.length];

        if (materiaMap.get(praMode) != null) {
            Log.i(TAG, "getColorMatral: " + materiaMap.get(praMode));
            int materialType = materiaMap.get(praMode);
            switch (materialType) {
                case 2:
                    if (y % height_t == 0 || x % width_t == 0) {
                        color = ROOM_COLOR_SPLIT[praMode % (ROOM_COLOR.length)];
                    } else {
                        color = ROOM_COLOR[praMode % ROOM_COLOR.length];
                    }
                    break;
                case 3:
                    // Wood: every 8th row is a seam. In an even band of rows (y / 8 even) a seam
                    // falls where x is divisible by 30; in an odd band it falls at x = 15, 45, 75
                    // and so on, so the planks are staggered. For example, y = 3, x = 30 and y =
                    // 11, x = 15 are seams, but y = 11, x = 30 is not. Java's % keeps the sign, so
                    // in odd bands x below 15 never gives a seam.
                    if (y % height_w == 0 || y / height_w % 2 == 0 && x % width_w == 0) {
                        color = ROOM_COLOR_SPLIT[praMode % (ROOM_COLOR.length)];
                    } else if (y / height_w % 2 == 0) {
                        color = ROOM_COLOR[praMode % ROOM_COLOR.length];
                    } else if ((x - width_w / 2) % width_w == 0) {
                        color = ROOM_COLOR_SPLIT[praMode % (ROOM_COLOR.length)];
                    } else {
                        color = ROOM_COLOR[praMode % ROOM_COLOR.length];
                    }
                    break;
                default:
                    break;
            }
        }
        return color;
    }

    /**
     * Same pattern as getColorMatral with the _A palettes; the slot is taken modulo
     * ROOM_COLOR.length, which equals the _A array lengths of 5.
     */
    private int getColorMatralSelect(int x, int y, int praMode) {

        int colorMatral = ROOM_COLOR_A[praMode % ROOM_COLOR.length];
        if (materiaMap.get(praMode) != null) {
            Log.i(TAG, "getColorMatral: " + materiaMap.get(praMode));
            int materialType = materiaMap.get(praMode);
            switch (materialType) {
                case 2:

                    if (y % height_t == 0 || x % width_t == 0) {
                        colorMatral = ROOM_COLOR_A_SPLIT[praMode % (ROOM_COLOR.length)];
                    } else {
                        colorMatral = ROOM_COLOR_A[praMode % ROOM_COLOR.length];
                    }
                    break;
                case 3:

                    if (y % height_w == 0 || y / height_w % 2 == 0 && x % width_w == 0) {
                        colorMatral = ROOM_COLOR_A_SPLIT[praMode % (ROOM_COLOR.length)];
                    } else if (y / height_w % 2 == 0) {
                        colorMatral = ROOM_COLOR_A[praMode % ROOM_COLOR.length];
                    } else if ((x - width_w / 2) % width_w == 0) {
                        colorMatral = ROOM_COLOR_A_SPLIT[praMode % (ROOM_COLOR.length)];
                    } else {
                        colorMatral = ROOM_COLOR_A[praMode % ROOM_COLOR.length];
                    }


                    break;
                default:
                    break;
            }
        }
        return colorMatral;
    }

    /**
     * Returns 0 when the room has no entry, its material is not 1, 2 or 3, or the texture is
     * missing; setFloorColor then writes four zero bytes, a transparent cell.
     */
    private int getColorCleaned(int x, int y, int praMode) {
        int colorMatral = 0;

        if (materiaMap.get(praMode) != null) {
            int materialType = materiaMap.get(praMode);
            switch (materialType) {
                case 2:
                    if (mBitmapTilesCleaned != null) {
                        colorMatral = mPixelsTilesCleaned[(y % mBitmapTilesCleaned.getHeight()) * mBitmapTilesCleaned.getWidth()
                                + (x % mBitmapTilesCleaned.getWidth())];
                    }
                    break;
                case 3:
                    if (mBitmapWoodCleaned != null) {
                        colorMatral = mPixelsWoodCleaned[(y % mBitmapWoodCleaned.getHeight()) * mBitmapWoodCleaned.getWidth()
                                + (x % mBitmapWoodCleaned.getWidth())];
                    }
                    break;
                case 1:
                    if (mBitmapSmoothCleaned != null) {
                        colorMatral = mPixelsSmoothCleaned[(y % mBitmapSmoothCleaned.getHeight()) * mBitmapSmoothCleaned.getWidth()
                                + (x % mBitmapSmoothCleaned.getWidth())];
                    }
                default:
                    break;
            }
        }
        return colorMatral;
    }

    /**
     * Twice-cleaned counterpart of getColorCleaned, with no null checks on the textures, so
     * updateMatericalInfo must have decoded them before a matching entry is looked up.
     */
    private int getColorCleanedDouble(int x, int y, int praMode) {
        int colorMatral = 0;

        if (materiaMap.get(praMode) != null) {
            int materialType = materiaMap.get(praMode);
            switch (materialType) {
                case 2:
                    colorMatral = mPixelsTilesCleanedDouble[(y % mBitmapTilesCleanedDouble.getHeight()) * mBitmapTilesCleanedDouble.getWidth()
                            + (x % mBitmapTilesCleanedDouble.getWidth())];
                    break;
                case 3:
                    colorMatral = mPixelsWoodCleanedDouble[(y % mBitmapWoodCleanedDouble.getHeight()) * mBitmapWoodCleanedDouble.getWidth()
                            + (x % mBitmapWoodCleanedDouble.getWidth())];
                    break;
                case 1:
                    colorMatral = mPixelsSmoothCleanedDouble[(y % mBitmapSmoothCleanedDouble.getHeight()) * mBitmapSmoothCleanedDouble.getWidth()
                            + (x % mBitmapSmoothCleanedDouble.getWidth())];
                default:
                    break;
            }
        }
        return colorMatral;
    }

    /**
     * Uses the selected texture only when praMode is in the list stored by
     * setCleanSelectedMaterical and has a material entry; otherwise the result is COLOR_AREA. The
     * Byte from the list is unboxed for == against the int, so values are compared, not
     * references.
     */
    private int getColorSlected(int x, int y, int praMode) {
        int colorMatral = COLOR_AREA;

        for (int i = 0; i < selectedRoom.size(); i++) {
            if (selectedRoom.get(i) == praMode) {
                if (materiaMap.get(praMode) != null) {
                    int materialType = materiaMap.get(praMode);
                    switch (materialType) {
                        case 2:
                            colorMatral = mPixelsTilesSelected[(y % mBitmapTilesSelected.getHeight()) * mBitmapTilesSelected.getWidth()
                                    + (x % mBitmapTilesSelected.getWidth())];
                            break;
                        case 3:
                            colorMatral = mPixelsWoodSelected[(y % mBitmapWoodSelected.getHeight()) * mBitmapWoodSelected.getWidth()
                                    + (x % mBitmapWoodSelected.getWidth())];
                            break;
                        case 1:
                            colorMatral = mPixelsSmoothSelected[(y % mBitmapSmoothSelected.getHeight()) * mBitmapSmoothSelected.getWidth()
                                    + (x % mBitmapSmoothSelected.getWidth())];
                        default:
                            break;
                    }
                }
                break;
            }
        }


        return colorMatral;
    }

    /**
     * Produces the same bytes as setColorData: the alpha term is shifted arithmetically, so alpha
     * 0xFF becomes -1, and casting that gives the byte 0xFF.
     */
    private void setFloorColor(int cur, int color) {
        mColorData[0 + cur * 4] = (byte) ((0xFF0000 & color) >> 16);
        mColorData[1 + cur * 4] = (byte) ((0x00FF00 & color) >> 8);
        mColorData[2 + cur * 4] = (byte) ((0x0000FF & color));
        mColorData[3 + cur * 4] = (byte) ((0xFF000000 & color) >> 24);
    }

    /**
     * Math.floor, unlike the int cast in isSpotOutOfMap, turns a point just left of or below the
     * map into -1, so it is rejected. The raw cell value comes back, so a cleaned room answers id
     * + 50 and a wall answers -1. Background, a point outside the grid and a missing map all give
     * 0.
     */
    public int selectRoomId(float[] territorys) {
        if (mGridData == null || mSizeX == 0 || mSizeY == 0 || mSizeX * mSizeY != mGridData.length) {
            return 0;
        }
        int x = (int) Math.floor((territorys[0] * mResolution / GlobalView.mScreenResolution - mMinX) / mResolution);
        int y = (int) Math.floor((territorys[1] * mResolution / GlobalView.mScreenResolution - mMinY) / mResolution);
        Log.e(TAG, "selectRoomId: x " + x + " , y " + y);
        if (x >= 0 && x < mSizeX && y >= 0 && y < mSizeY) {
            int index = y * mSizeX + x;
            byte id = mGridData[index] ;
            Log.i(TAG, "selectRoomId: id " + id);
            return id;
        }
        return 0;
    }

    /**
     * isProtobuf is a BaseMap field; deviceType 4 keeps the flat palettes in updateGlobalMap and
     * updateGridMap.
     */
    public void setDeviceType(int type, boolean isProtobuf) {
        this.deviceType = type;
        this.isProtobuf = isProtobuf;
    }

    /**
     * Stored by reference and read only when updateGlobalMap paints rooms without materials.
     */
    public void setMapRoomList(List<MapData.RoomDataInfo> roomList) {
        this.mRoomList = roomList;
    }
}
// CHECKSTYLE:ON 方法的长度必须小于 150 行
