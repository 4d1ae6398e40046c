/*
 * Turns a robot's packed full-map response into a list of PositionInfo grid cells, and renders
 * such a list into an Android Bitmap. processMapData strips length-prefixed header fields off the
 * byte array and reads a comma-separated map description, which it publishes through
 * MapInfo.setMapInfo. It then picks one of three cell decoders by compressIndex, first undoing
 * QuickLZ chunking through decCombyte where needed. createCacheMapBitmap calls createBitmap2,
 * which paints cell types into a 256 or 512 grid and scales each cell up sixfold through
 * mapBeauty, and then crops the result around the bounds from getMinMaxXY. createBitmap2 calls
 * setType on some objects in the caller's list, so the list is changed by rendering.
 */
package com.mivevo.crl200gd.map;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Base64;
import android.util.Log;

import com.quadanex.robotsdk.utils.UtilTool;
import com.mivevo.bean.MapInfo;
import com.mivevo.utils.QuickLZ;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * All members are static; the two bitmap builders are synchronized on the class, so they never run
 * at the same time as each other.
 */
public class MapProcessUtil {
    protected static final String TAG = "Robot/MapProcessUtil";

    /**
     * 创建地图
     */
    public synchronized static Bitmap createBitmap2(List<PositionInfo> positionInfos, MapInfo mapInfo) {
        // An empty list yields null, which createCacheMapBitmap passes on. Each point must have x
        // below width and y below height, since mapInt is indexed as x + y * width.
        if (positionInfos.size() <= 0) {
            return null;
        }
        // The grid side defaults to 256 when mapInfo is null, and each axis switches to 512 once
        // its pixel size reaches 300. For example, pixelWidth 400 and pixelHeight 250 give a 512 x
        // 256 grid and, after the sixfold scale, a 3072 x 1536 bitmap.
        int width = 256;
        int height = 256;
        if (mapInfo != null) {
            width = mapInfo.getPixelWidth() >= 300 ? 512 : 256;
            height = mapInfo.getPixelHeight() >= 300 ? 512 : 256;
        }
        int length = width * height;

        int[] mapInt = new int[length];
        // Every cell starts as 0xFFF9F9F9; the second pass looks for this exact value to find
        // unpainted neighbours.
        Arrays.fill(mapInt, 0xFFF9F9F9);
        int size = positionInfos.size();
        // minX1 is the last index of a 120- or 300-cell side (119 or 299), matching the 120 x 120
        // and 300 x 300 layouts the decoders produce, and it is checked on both axes.
        int minX1 = 119;
        if (mapInfo != null && mapInfo.getPixelWidth() >= 300) {
            minX1 = 299;
        }
        int i;
        for (i = 0; i < size; i++) {
            PositionInfo positionInfo = positionInfos.get(i);
            int x = positionInfo.getX(); //宽
            int y = positionInfo.getY(); //高
            // 边界上的点按类型2处理
            if (positionInfo.getType() == 1 || positionInfo.getType() == 4) {
                if (x == 0 || x == minX1) {
                    Log.i("info", "getMinMaxXY_minX1==" + positionInfo.getType() + ",X==" + x
                            + ",Y==" + y);
                    positionInfo.setType(2);
                }
                if (y == 0 || y == minX1) {
                    positionInfo.setType(2);
                }
            }

            // Types 1, 2, 4/5 and 9 each get a fixed ARGB colour; type 0 and any other value leave
            // the background in place.
            switch (positionInfo.getType()) {
                case 1:
                    mapInt[x + y * width] = 0xFFD5F0E8;
                    break;
                case 2:
                    mapInt[x + y * width] = 0xFF25C7AE;
                    break;
                case 4:
                case 5:
                    mapInt[x + y * width] = 0xFFF0FFF0;
                    break;
                case 9:
                    mapInt[x + y * width] = 0xFFFF0000;
                    break;
                default:
                    break;
            }
        }
        // Runs only after every cell is painted. Any background 4-neighbour of a type 1, 4 or 5
        // cell takes the type 2 colour, so each such region is outlined. For example, a type 1
        // cell at (5,5) with (5,4) unpainted turns (5,4) to 0xFF25C7AE.
        for (i = 0; i < size; i++) {
            PositionInfo positionInfo = positionInfos.get(i);
            int x = positionInfo.getX(); //宽
            int y = positionInfo.getY(); //高

            switch (positionInfo.getType()) {
                case 1:
                case 4:
                case 5:
                    if (y > 0 && mapInt[x + (y - 1) * width] == 0xFFF9F9F9) { //上
                        mapInt[x + (y - 1) * width] = 0xFF25C7AE;
                    }
                    if (y < height - 1 && mapInt[x + (y + 1) * width] == 0xFFF9F9F9) { //下
                        mapInt[x + (y + 1) * width] = 0xFF25C7AE;
                    }
                    if (x > 0 && mapInt[(x - 1) + y * width] == 0xFFF9F9F9) {//左
                        mapInt[(x - 1) + y * width] = 0xFF25C7AE;
                    }
                    if (x < width - 1 && mapInt[(x + 1) + y * width] == 0xFFF9F9F9) {//右
                        mapInt[(x + 1) + y * width] = 0xFF25C7AE;

                    }
                    break;
            }
        }
        // mapBeauty writes into newInt and returns it. The factor 6 passed here must match the
        // factor that width and height are multiplied by, because setPixels uses the scaled width
        // as its row stride.
        int[] newInt = new int[length * 6 * 6];
        newInt = mapBeauty(width, height, mapInt, 6, newInt);
        width *= 6;
        height *= 6;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(newInt, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Expands each source cell into a scale x scale block of newbitmap, whose row stride is w *
     * scale. For w 256 and scale 6, cell (2,3) at ii 1, jj 4 lands at 13 * 1536 + 22 = 19990.
     * newbitmap must hold w * h * scale * scale ints. Cells of any colour other than the three
     * tested, such as the background and 0xFFFF0000, are never written and keep the array's
     * initial 0, which ARGB_8888 shows as fully transparent.
     */
    private static int[] mapBeauty(int w, int h, int[] mapInt, int scale, int[] newbitmap) {
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                // Cells of the two fill colours cover their whole block; continue skips the edge
                // checks for them.
                if (mapInt[i * w + j] == 0xFFD5F0E8) {
                    for (int ii = 0; ii < scale; ii++) {
                        for (int jj = 0; jj < scale; jj++) {
                            newbitmap[(i * scale + ii) * (w * scale) + j * scale + jj] = 0xFFD5F0E8;
                        }
                    }
                    continue;
                }

                if (mapInt[i * w + j] == 0xFFF0FFF0) {
                    for (int ii = 0; ii < scale; ii++) {
                        for (int jj = 0; jj < scale; jj++) {
                            newbitmap[(i * scale + ii) * (w * scale) + j * scale + jj] = 0xFFF0FFF0;
                        }
                    }
                    continue;
                }

                // An edge-coloured cell draws only the one-pixel sides of its block that face a
                // fill-coloured neighbour. The filled area therefore gets a thin line rather than
                // a solid six-pixel band, and the inside of the block stays 0.
                if (mapInt[i * w + j] == 0xFF25C7AE) {
                    if (i >= 1 && (mapInt[(i - 1) * w + j] == 0xFFD5F0E8 || mapInt[(i - 1) * w + j] == 0xFFF0FFF0)) {
                        // Row i * scale + 0 is the top row of the block; the next three checks use
                        // the last row, the first column and the last column.
                        for (int jj = 0; jj < scale; jj++) {
                            newbitmap[(i * scale + 0) * (w * scale) + j * scale + jj] = 0xFF25C7AE;
                        }
                    }

                    if (i < h - 1 && (mapInt[(i + 1) * w + j] == 0xFFD5F0E8 || mapInt[(i + 1) * w + j] == 0xFFF0FFF0)) {
                        for (int jj = 0; jj < scale; jj++) {
                            newbitmap[(i * scale + (scale - 1)) * (w * scale) + j * scale + jj] = 0xFF25C7AE;
                        }
                    }

                    if (j >= 1 && (mapInt[i * w + (j - 1)] == 0xFFD5F0E8 || mapInt[i * w + (j - 1)] == 0xFFF0FFF0)) {
                        for (int ii = 0; ii < scale; ii++) {
                            newbitmap[(i * scale + ii) * (w * scale) + j * scale + 0] = 0xFF25C7AE;
                        }
                    }

                    if (j < w - 1 && (mapInt[i * w + (j + 1)] == 0xFFD5F0E8 || mapInt[i * w + (j + 1)] == 0xFFF0FFF0)) {
                        for (int ii = 0; ii < scale; ii++) {
                            newbitmap[(i * scale + ii) * (w * scale) + j * scale + scale - 1] = 0xFF25C7AE;
                        }
                    }

                    // Diagonal joins: the diagonal neighbour must also be edge-coloured, and
                    // exactly one of the two cells between them must be 0xFFD5F0E8. In that case
                    // one corner pixel in a neighbouring block is set so the thin lines of the two
                    // cells meet. Only 0xFFD5F0E8 counts here, not 0xFFF0FFF0.
                    if (i >= 1 && j >= 1 && mapInt[(i - 1) * w + j - 1] == 0xFF25C7AE) {
                        if (mapInt[i * w + j - 1] == 0xFFD5F0E8 && mapInt[(i - 1) * w + j] != 0xFFD5F0E8) {
                            // Left is filled and above is not: set the bottom-left pixel of the
                            // block above. The value written is this cell's colour, 0xFF25C7AE.
                            newbitmap[((i - 1) * scale + scale - 1) * (w * scale) + j * scale + 0] = mapInt[i * w + j];
                        } else if (mapInt[i * w + j - 1] != 0xFFD5F0E8 && mapInt[(i - 1) * w + j] == 0xFFD5F0E8) {
                            // Above is filled and left is not: set the top-right pixel of the
                            // block to the left.
                            newbitmap[(i * scale + 0) * (w * scale) + (j - 1) * scale + scale - 1] = mapInt[i * w + j];
                        }
                    }

                    // Upper-right diagonal: set the bottom-right pixel of the block above, or the
                    // top-left pixel of the block to the right.
                    if (i >= 1 && j < w - 1 && mapInt[(i - 1) * w + j + 1] == 0xFF25C7AE) {
                        if (mapInt[i * w + j + 1] == 0xFFD5F0E8 && mapInt[(i - 1) * w + j] != 0xFFD5F0E8) {
                            newbitmap[((i - 1) * scale + scale - 1) * (w * scale) + j * scale + scale - 1] = mapInt[i * w + j];
                        } else if (mapInt[i * w + j + 1] != 0xFFD5F0E8 && mapInt[(i - 1) * w + j] == 0xFFD5F0E8) {
                            newbitmap[(i * scale + 0) * (w * scale) + (j + 1) * scale + 0] = mapInt[i * w + j];
                        }
                    }

                    // Lower-left diagonal: set the bottom-right pixel of the block to the left, or
                    // the top-left pixel of the block below.
                    if (i < h - 1 && j >= 1 && mapInt[(i + 1) * w + j - 1] == 0xFF25C7AE) {
                        if (mapInt[i * w + j - 1] != 0xFFD5F0E8 && mapInt[(i + 1) * w + j] == 0xFFD5F0E8) {
                            newbitmap[(i * scale + scale - 1) * (w * scale) + (j - 1) * scale + scale - 1] = mapInt[i * w + j];
                        } else if (mapInt[i * w + j - 1] == 0xFFD5F0E8 && mapInt[(i + 1) * w + j] != 0xFFD5F0E8) {
                            newbitmap[((i + 1) * scale + 0) * (w * scale) + j * scale + 0] = mapInt[i * w + j];
                        }
                    }

                    // Lower-right diagonal: set the bottom-left pixel of the block to the right,
                    // or the top-right pixel of the block below.
                    if (i < h - 1 && j < w - 1 && mapInt[(i + 1) * w + j + 1] == 0xFF25C7AE) {
                        if (mapInt[i * w + j + 1] != 0xFFD5F0E8 && mapInt[(i + 1) * w + j] == 0xFFD5F0E8) {
                            newbitmap[(i * scale + scale - 1) * (w * scale) + (j + 1) * scale + 0] = mapInt[i * w + j];
                        } else if (mapInt[i * w + j + 1] == 0xFFD5F0E8 && mapInt[(i + 1) * w + j] != 0xFFD5F0E8) {
                            newbitmap[((i + 1) * scale + 0) * (w * scale) + j * scale + scale - 1] = mapInt[i * w + j];
                        }
                    }
                }
            }
        }
        return newbitmap;
    }

    /**
     * 截去空白
     */

    public synchronized static Bitmap createCacheMapBitmap(List<PositionInfo> positionInfos, MapInfo mapInfo) {
        // Rendering comes first, so an empty list returns null here before getMinMaxXY could
        // return its own null.
        Bitmap bitmap = MapProcessUtil.createBitmap2(positionInfos, mapInfo);
        if (bitmap == null) {
            return null;
        }
        // result holds minX, minY, maxX, maxY in grid cells over points not of type 0 or 9,
        // including cells that createBitmap2 retyped to 2.
        int[] result = getMinMaxXY(positionInfos);
        int minx = result[0];
        int miny = result[1];
        int maxx = result[2];
        int maxy = result[3];
        // 调整截图
        int limit = 10;
        // One margin of up to 10 cells is used on all four sides. It shrinks to the room left of
        // minx and above miny, and to the room right of and below the bounds in the unscaled grid
        // (bitmap side / 6), taking the smallest. For example, bounds 20,30 to 100,90 on a 1536 x
        // 1536 bitmap give margin 10, origin (10,20) and a size of 100 x 80 cells: a 600 x 480
        // pixel crop at (60,120).
        int flag = limit > minx ? minx : limit;
        flag = flag > (bitmap.getWidth() / 6 - maxx) ? (bitmap.getWidth() / 6 - maxx) : flag;
        int flagY = limit > miny ? miny : limit;
        flagY = flagY > (bitmap.getHeight() / 6 - maxy) ? (bitmap.getHeight() / 6 - maxy) : flagY;
        flag = flag <= flagY ? flag : flagY;
        minx -= flag;
        miny -= flag;
        // maxx and maxy become the crop width and height: the bound range plus twice the margin.
        maxx -= minx;
        maxx += flag;
        maxy -= miny;
        maxy += flag;

        // Scaling x by -1 and then rotating by 180 degrees nets to (x, y) -> (x, -y). The crop is
        // therefore flipped top to bottom, with columns kept in order.
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1); // 180度旋转 也是对称操作
        matrix.postRotate(-180);
        try {
            // If this throws, the exception is dropped and the uncropped, unflipped render from
            // createBitmap2 is returned.
            bitmap = Bitmap.createBitmap(bitmap, minx * 6, miny * 6, maxx * 6, maxy * 6,
                    matrix, false);
        } catch (Exception e) {
        }

        return bitmap;
    }

    /**
     * 获取点的范围
     */
    public static int[] getMinMaxXY(List<PositionInfo> positionInfos) {
        // Null or empty input returns null. If no point has a type other than 0 or 9, the bounds
        // come back as all zeros.
        if (positionInfos == null || positionInfos.isEmpty()) {
            return null;
        }
        int newMinX = 0, newMaxX = 0, newMinY = 0, newMaxY = 0;
        boolean isSt = false;
        for (PositionInfo info : positionInfos) {
            // The first counted point seeds all four values, so the initial zeros are never taken
            // as a bound.
            if (info.getType() != 0
                    && info.getType() != 9) {
                if (!isSt) {
                    newMinX = info.getX();
                    newMaxX = info.getX();
                    newMinY = info.getY();
                    newMaxY = info.getY();
                    isSt = true;
                } else {
                    int tmp = info.getX();
                    if (newMinX > tmp) {
                        newMinX = tmp;
                    }
                    if (newMaxX < tmp) {
                        newMaxX = tmp;
                    }
                    tmp = info.getY();
                    if (newMinY > tmp) {
                        newMinY = tmp;
                    }
                    if (newMaxY < tmp) {
                        newMaxY = tmp;
                    }
                }
            }
        }
        // The order is minX, minY, maxX, maxY, which createCacheMapBitmap unpacks by index.
        return new int[]{newMinX, newMinY, newMaxX, newMaxY};
    }


    /**
     * Layout: a four-byte header whose bytes 2 and 3 give the payload length, then three fields
     * that each start with a two-byte length (version text, packageId text, description text),
     * then the cell data from offset allDataLen + 4. For example, version length 3 and packageId
     * length 5 put the packageId at 11-15, the description length at 16-17 and the description
     * text from 18. A failed length check returns an empty list.
     */
    public static List<PositionInfo> processMapData(byte[] allData, int robotType) {
        // Six bytes are the minimum for the header plus the first length field at offsets 4 and 5.
        if (allData.length < 6) {
            return new ArrayList<PositionInfo>();
        }
        byte[] allDataLengthByte = new byte[4];//全图长度
        System.arraycopy(allData, 0, allDataLengthByte, 0, 4);
        byte[] allDataLengthByte1 = new byte[allDataLengthByte.length];
        for (int i = 0; i < allDataLengthByte1.length; i++) {
            allDataLengthByte1[i] = allDataLengthByte[allDataLengthByte.length - i - 1];
        }
        // Every getUnsignedShort call here takes the higher-offset byte first. Adding the four
        // header bytes to this value gives the offset where the cell data starts.
        long allDataLen = UtilTool.getUnsignedShort(allData[3], allData[2]);
        Log.e(TAG, "allDataLen==" + allDataLen);

        int allDataLenForInt = (int) (allDataLen + 4);
        if (allDataLenForInt > allData.length) {
            return new ArrayList<PositionInfo>();
        }

        //1、CnVersion
        int CnVersionDataLen = UtilTool.getUnsignedShort(allData[5],
                allData[4]);
        // The bound 8 + length also covers the two-byte packageId length that follows the version
        // text at offset 6 + length.
        if (CnVersionDataLen < 0 || 8 + CnVersionDataLen > allData.length) {
            return new ArrayList<PositionInfo>();
        }
        byte[] CnVersionData = new byte[CnVersionDataLen];
        System.arraycopy(allData, 6, CnVersionData, 0, CnVersionDataLen);
        try {
            Log.i(TAG, "processMapData11==" +
                    UtilTool.byteToString(CnVersionData));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //2、packageId
        int packageIdLen = UtilTool.getUnsignedShort(allData[7 + CnVersionDataLen],
                allData[6 + CnVersionDataLen]);
        // Likewise, 10 + both lengths reserves the two length bytes of the description.
        if (packageIdLen < 0 || 10 + packageIdLen + CnVersionDataLen > allData.length) {
            return new ArrayList<PositionInfo>();
        }
        byte[] packageIdData = new byte[packageIdLen];
        System.arraycopy(allData, 8 + CnVersionDataLen, packageIdData, 0, packageIdLen);
        // This parse sits outside any try, so non-numeric packageId text throws
        // NumberFormatException to the caller.
        Long packageIdLong = Long.parseLong(UtilTool.byteToString(packageIdData));
        Log.e(TAG, "---100-->拉全图结果,packageId+全图长度------->>> packageId："
                + Long.parseLong(UtilTool.byteToString(packageIdData)) + ",全图长度:" + allData.length);

        //3、mapInfo
        int mapInfoDataLen = UtilTool.getUnsignedShort(allData[9 + packageIdLen + CnVersionDataLen],
                allData[8 + packageIdLen + CnVersionDataLen]);
        if (mapInfoDataLen < 0
                || 10 + packageIdLen + CnVersionDataLen + mapInfoDataLen > allData.length) {
            return new ArrayList<PositionInfo>();
        }
        byte[] mapInfoData = new byte[mapInfoDataLen];
        System.arraycopy(allData, 10 + packageIdLen + CnVersionDataLen, mapInfoData, 0,
                mapInfoDataLen);

        //4、mapData
        byte[] mapData = new byte[allData.length - allDataLenForInt];
        System.arraycopy(allData, allDataLenForInt, mapData, 0, allData.length - allDataLenForInt);
        byte[] mapInfoDataDecode;
        // For robotType 19 the cell data is Base64 text: it is read as UTF-8 and turned back into
        // bytes in the platform default charset before decoding. Bytes 2-3 of the decoded buffer
        // give a header length, and the cell data follows the four leading bytes and that header.
        // For example, 100 decoded bytes with headLen2 10 leave 86 bytes starting at offset 14.
        if (robotType == 19) {
            String temp = new String(mapData, Charset.forName("UTF-8"));
            mapData = temp.getBytes();
            mapInfoDataDecode = Base64.decode(mapData, Base64.DEFAULT);
            if (mapInfoDataDecode.length < 4) {
                return new ArrayList<PositionInfo>();
            }
            int headLen2 = UtilTool.getUnsignedShort(mapInfoDataDecode[3], mapInfoDataDecode[2]);
            Log.i(TAG, "headLen2==" + headLen2);
            if (headLen2 < 0 || headLen2 > mapInfoDataDecode.length - 4) {
                return new ArrayList<PositionInfo>();
            }
            mapData = new byte[mapInfoDataDecode.length - 4 - headLen2];
            System.arraycopy(mapInfoDataDecode, headLen2 + 4, mapData, 0, mapData.length);
        }
        List<PositionInfo> positionInfos = new ArrayList<PositionInfo>();
        String mapInfoDataText = UtilTool.byteToString(mapInfoData);
        Log.i(TAG, "mapInfoDataText==" + mapInfoDataText);
        try {
            // The fields are width, height, minX, minY, ratio and compressIndex. Fewer than six
            // fields yield a single error entry instead of cells.
            String[] mapInfoDataArray = mapInfoDataText.split(",");
            if (mapInfoDataArray.length >= 6) {
                int width = Integer.parseInt(mapInfoDataArray[0]);
                int height = Integer.parseInt(mapInfoDataArray[1]);
                int minX = Integer.parseInt(mapInfoDataArray[2]);
                int minY = Integer.parseInt(mapInfoDataArray[3]);
                // The ratio is parsed as a float; 0.25 is exact in binary, so the widened double
                // still compares equal to 0.25 below.
                double radio = Float.parseFloat(mapInfoDataArray[4]);
                int compressIndex = Integer.parseInt(mapInfoDataArray[5]);
                if (width == 30 && height == 30 && radio == 0.25) {
                    if (robotType == 19) {
                        radio = 0.1;
                    }
                }
                // Pixel size is the map size divided by the ratio, rounded: 30 / 0.25 gives 120
                // and 30 / 0.1 gives 300, the two grid sides the decoders and createBitmap2 work
                // with.
                int pixelWidth = (int) Math.rint(width / radio);
                int pixelHeight = (int) Math.rint(height / radio);
                MapInfo mapInfo = new MapInfo();
                mapInfo.setWidth(width);//宽
                mapInfo.setHeight(height);//高
                mapInfo.setMinX(minX);
                mapInfo.setMinY(minY);
                mapInfo.setRadio(radio);
                mapInfo.setCompressIndex(compressIndex);
                mapInfo.setPixelWidth(pixelWidth);
                mapInfo.setPixelHeight(pixelHeight);
                // The description is published before any cells are decoded, so it stays set even
                // when decoding fails.
                MapInfo.setMapInfo(mapInfo);
                // This branch decodes QuickLZ chunks of 4-bit cells. The result must be exactly
                // 45000 bytes (90000 cells, a 300 x 300 map), or an empty list is returned.
                if (compressIndex == 2 || (robotType == 19 && compressIndex == 3)) {
                    mapData = decCombyte(mapData);
                    if (mapData == null) {
                        return positionInfos;
                    }
                    if (mapData.length != 45000) {
                        return positionInfos;
                    }
                    positionInfos = parseGlobalMapData(mapData, pixelWidth, pixelHeight);
                } else if (compressIndex == 3) // map data compressed
                {
                    // Any other compressIndex 3 means 2-bit cells packed 2 x 2 per byte.
                    positionInfos = parseGlobalMapData3600(mapData, pixelWidth, pixelHeight);
                } else {
                    // All remaining compressIndex values use the fixed 120 x 120 4-bit layout.
                    positionInfos = parseGlobalMapData(mapData);
                }
            } else { // error
                PositionInfo p = new PositionInfo();
                String msg = getCurrentTime() + "获取全图P3数据有误" + mapInfoDataText + "\n";
                p.setErrorText("" + msg);
                positionInfos.add(p);
                Log.i(TAG, "mapInfoDataArray.length error ==" + mapInfoDataArray);
            }
        } catch (Exception e) {
            // Any exception in the block above, such as a non-numeric field, falls back to the
            // fixed 120 x 120 decoder on whatever mapData holds at that point.
            positionInfos = parseGlobalMapData(mapData);
        }
        return positionInfos;
    }

    /**
     * Fixed 120 x 120 layout: cells run row by row, two per byte, with the even cell in the high
     * nibble; nibble 8 becomes type 1. For example, byte 0x28 gives type 2 and then type 1. Data
     * under 7200 bytes yields one entry carrying an error text with a hex dump, and bytes beyond
     * 7200 are ignored.
     */
    public static List<PositionInfo> parseGlobalMapData(byte[] mapData) {
        List<PositionInfo> positionInfos = new ArrayList<PositionInfo>();
        Log.i(TAG, "mapInfoDataArrayparseGlobalMapData ==" + mapData.length);
        if (mapData.length >= 7200) {
            int minX = 0;
            int maxX = 119;
            int minY = 0;
            int maxY = 119;
            int index = 0;
            for (int i = minY; i <= maxY; i++) {
                for (int j = minX; j <= maxX; j++) {
                    PositionInfo positionInfo = new PositionInfo();
                    positionInfo.setX(j);
                    positionInfo.setY(i);
                    // 每个字节存两个点,各占4位
                    byte mapA = mapData[index / 2];
                    byte mapB = 0x00;
                    if (index % 2 == 0) { // 偶数
                        // Masking promotes the byte to int and clears the sign bits, so the shift
                        // yields 0-15.
                        mapB = (byte) ((mapA & 0xF0) >> 4);
                        if (mapB == 8) {
                            mapB = 1;
                        }
                        positionInfo.setType(mapB);
                    } else { // 奇数
                        mapB = (byte) (mapA & 0x0F);
                        if (mapB == 8) {
                            mapB = 1;
                        }
                        positionInfo.setType(mapB);
                    }
                    positionInfos.add(positionInfo);
                    index++;
                }
            }
        } else {
            PositionInfo p = new PositionInfo();
            String msg = getCurrentTime() + "获取全图数据不够,共计" + mapData.length + "字节---->" +
                    toHexString(mapData);
            p.setErrorText("" + msg);
            positionInfos.add(p);
        }
        return positionInfos;
    }

    // map data compressed
    public static List<PositionInfo> parseGlobalMapData3600(byte[] mapData, int width, int height) {
        // Exactly 3600 bytes are required; otherwise the list is empty. The outer loop runs to
        // width - 1 and the inner loop to height - 1, while the byte stride stays fixed at 60, so
        // that each 60 bytes cover two rows of 120 cells.
        List<PositionInfo> positionInfos = new ArrayList<PositionInfo>();
        if (mapData.length == 3600) {
            int minX = 0;
            int maxX = height - 1;
            int minY = 0;
            int maxY = width - 1;
            for (int i = minY; i <= maxY; i++) {
                for (int j = minX; j <= maxX; j++) {
                    try {
                        PositionInfo positionInfo = new PositionInfo();
                        positionInfo.setX(j);
                        positionInfo.setY(i);
                        // 每个字节存2x2个点,各占2位
                        byte mapA = mapData[i / 2 * 60 + j / 2];
                        byte mapB = 0x00;
                        int x = i % 2, y = j % 2;
                        if (((x + y * 2) == 0)) { // 0
                            mapB = (byte) ((mapA & 0xC0) >> 6);
                        } else if ((x + y * 2) == 1) { // 1
                            mapB = (byte) ((mapA & 0x30) >> 4);
                        } else if ((x + y * 2) == 2) { // 2
                            mapB = (byte) ((mapA & 0x0C) >> 2);
                        } else if ((x + y * 2) == 3) { // 3
                            mapB = (byte) (mapA & 0x03);
                        }
                        positionInfo.setType((int) mapB);
                        if (positionInfo.getType() == 1) {
                            Log.i(TAG, "转成 List<PositionInfo>1=" + (x + y * 2)
                                    + " ,byte=" + mapA + " ,update=="
                                    + mapB + ",index:" + (i * 120 + j) + ",byteIndex="
                                    + (i / 2 * 60 + j / 2));
                        }
                        positionInfos.add(positionInfo);
                    } catch (Exception e) {
                        Log.i(TAG, "转成 List<PositionInfo>后异常原因:" + e.getMessage());
                        // Any exception ends decoding and returns the cells built so far.
                        return positionInfos;
                    }
                }
            }
        }
        return positionInfos;
    }

    /**
     * Uses the same nibble order as the fixed decoder, but the size comes from the arguments and
     * types 4, 5 and 8 all map to 1. A 300 x 300 map reads 90000 cells from 45000 bytes. Reading
     * past the data ends the loop and returns the cells collected so far.
     */
    public static List<PositionInfo> parseGlobalMapData(byte[] mapData, int width, int height) {
        List<PositionInfo> positionInfos = new ArrayList<PositionInfo>();
        int minX = 0;
        int maxX = height - 1;
        int minY = 0;
        int maxY = width - 1;
        int index = 0;
        for (int i = minY; i <= maxY; i++) {
            for (int j = minX; j <= maxX; j++) {
                try {
                    PositionInfo positionInfo = new PositionInfo();
                    positionInfo.setX(j);
                    positionInfo.setY(i);
                    // 每个字节存两个点,各占4位
                    byte mapA = mapData[index / 2];
                    byte mapB = 0x00;
                    if (index % 2 == 0) { // 偶数
                        mapB = (byte) ((mapA & 0xF0) >> 4);
                        if (mapB == 4 || mapB == 5 || mapB == 8) {
                            mapB = 1;
                        }
                        positionInfo.setType(mapB);
                    } else { // 奇数
                        mapB = (byte) (mapA & 0x0F);
                        if (mapB == 4 || mapB == 5 || mapB == 8) {
                            mapB = 1;
                        }
                        positionInfo.setType(mapB);
                    }
                    positionInfos.add(positionInfo);
                    index++;
                } catch (Exception e) {
                    Log.i(TAG, "全图解析后List<positionInfos>异常=" + e.getMessage());
                    return positionInfos;
                }
            }
        }
        return positionInfos;
    }


    /**
     * Each byte becomes two upper-case hex digits plus a space, with negative bytes read as
     * unsigned: {0x0A, -1} gives 0A FF followed by a space.
     */
    public static String toHexString(byte[] data) {
        String text = "";
        for (int i = 0; i < data.length; i++) {
            text += String.format("%02X ", data[i]);
        }
        return text;
    }

    /**
     * Local time formatted as yyyy-MM-dd HH:mm:ss, used to stamp the error texts.
     */
    private static String getCurrentTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
    }

    /**
     * Walks consecutive QuickLZ chunks. The first nine bytes of each chunk go to
     * QuickLZ.sizeCompressed for its length, which is clamped to the bytes left; the chunk is then
     * decompressed and kept. For example, chunks of 100, 80 and 50 bytes in 230 end the loop once
     * size reaches 230. Any exception, such as fewer than nine bytes left, stops the loop with the
     * chunks decoded so far, and no decoded chunk gives an empty array.
     */
    public static byte[] decCombyte(byte[] comBytes) {
        byte[] decBytes = new byte[]{};
        List<byte[]> bytes = new ArrayList<byte[]>();
        int startIndex = 0;
        int size = 0;
        do {
            try {
                byte[] comSizeBytes = new byte[9];
                System.arraycopy(comBytes, startIndex, comSizeBytes, 0, 9);
                int comSize = (int) QuickLZ.sizeCompressed(comSizeBytes);
                if (comSize > comBytes.length - startIndex) {
                    comSize = comBytes.length - startIndex;
                }
                byte[] decBytes1 = new byte[comSize];
                System.arraycopy(comBytes, startIndex, decBytes1, 0, comSize);
                byte[] key = QuickLZ.decompress(decBytes1);
                bytes.add(key);
                startIndex += comSize;
                size += comSize;
            } catch (Exception e) {
                break;
            }
        } while (comBytes.length > size);
        if (bytes.size() > 0) {
            //拼接 byte[]
            decBytes = getListByte(bytes);
        } else {
            return decBytes;
        }
        return decBytes;
    }

    /**
     * Concatenates the arrays in list order into one array sized by the sum of their lengths,
     * advancing index by each array's length.
     */
    private static byte[] getListByte(List<byte[]> valueList) {
        int length = 0;
        for (int i = 0; i < valueList.size(); i++) {
            length += valueList.get(i).length;
        }
        byte[] realByte = new byte[length];
        int index = 0;
        for (int i = 0; i < valueList.size(); i++) {
            try {
                System.arraycopy(valueList.get(i), 0, realByte, index, valueList.get(i).length);
                index += valueList.get(i).length;
            } catch (Exception e) {

            }
        }
        return realByte;
    }
}
