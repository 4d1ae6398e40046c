/*
 * Turns a byte grid of map cells into an ARGB bitmap. getMapPic gets one color per cell from
 * resetMapColor, then writes the whole list into a new width-by-height bitmap in one setPixels
 * call. resetMapColor emits rows from last to first, so the picture is the grid flipped
 * vertically.
 */
package com.quadanex.map.utils

import android.graphics.Bitmap
import android.graphics.Color

object MapUtils {
    private const val COLOR_WALL = "#FF4F6680"
    private const val COLOR_COVER = "#FFD5F0E8"
    private const val COLOR_BG = "#00000000"
    private const val COLOR_COVER_TWICE = "#FF88EBFF"
    private const val COLOR_AREA = "#FFCED2D5"
    private const val COLOR_UNKNOWN = "#00000000"
    /**
     * Room cells pick a color by value modulo the array size, so rooms cycle through these five.
     */
    private var roomColor = arrayOf("#FF8FD6D9", "#FFA2C5F7", "#FF7DAADA", "#FF66C4C8", "#FFAFB0DC")


    fun getMapPic(
        mapData: ByteArray, width: Int, height: Int
    ): Bitmap {
        val colorArray = resetMapColor(mapData, width, height)
        val mapBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // With stride equal to width, each run of width list entries fills one bitmap row, top to
        // bottom.
        mapBmp?.setPixels(
            colorArray.toIntArray(), 0, width, 0, 0, width, height
        )
        return mapBmp
    }

    /**
     * 将地图数据转换为颜色列表
     * -1:墙壁 0:空 1和2：区域 3和-108到-60：覆盖 >=10：房间
     **/
    fun resetMapColor(mapData: ByteArray, width: Int, height: Int): ArrayList<Int> {
        val colorArray: ArrayList<Int> = ArrayList()
        // The first pass, row == height, gives indexes at or past width*height and adds nothing,
        // so only rows height-1 down to 0 produce colors; mapData must hold at least width*height
        // bytes.
        for (row in height downTo 0) {
            for (col in 0 until width) {//row 行col列
                val index = row * width + col
                if (index < width * height) {//最后一排出现index越界
                    // Bytes are signed, so values fall in -128..127.
                    var pixelValue: Int = mapData[index].toInt()
                    if (pixelValue == -1) {//-1是墙
                        colorArray.add(Color.parseColor(COLOR_WALL))
                    } else if (pixelValue == 0) {//0是空
                        colorArray.add(Color.parseColor(COLOR_BG))
                    } else if (pixelValue == 1) {//1和2：区域
                        colorArray.add(Color.parseColor(COLOR_AREA))
                    } else if (pixelValue == 2) {//1和2：区域
                        colorArray.add(Color.parseColor(COLOR_AREA))
                    } else if (pixelValue == 3) {
                        colorArray.add(Color.parseColor(COLOR_COVER_TWICE))
                    } else if (pixelValue >= 60) {
                        // Values of 60 and above are shifted down by 50 first; for example, 62
                        // becomes 12 and picks roomColor[2].
                        pixelValue -= 50
                        colorArray.add(Color.parseColor(roomColor[pixelValue % roomColor.size]))
                    } else if (pixelValue >= 10) {
                        // Values from 10 to 59 index directly; for example, 13 picks roomColor[3].
                        colorArray.add(Color.parseColor(roomColor[pixelValue % roomColor.size]))
                    } else if (pixelValue in -108..-60) {
                        colorArray.add(Color.parseColor(COLOR_COVER_TWICE))
                    } else {
                        // Any other value, such as 4..9 or -2..-59, is drawn transparent.
                        colorArray.add(Color.parseColor(COLOR_BG))
                    }
                }
            }
        }
        return colorArray
    }

}
