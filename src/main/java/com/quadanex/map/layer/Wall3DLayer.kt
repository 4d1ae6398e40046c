/*
 * Turns an occupancy byte grid into a set of lit cubes, one for each cell whose byte is 0xFF.
 * update rebuilds the whole cube vertex list and sets isReady, and the next draw uploads it to the
 * LightCubeShape. update needs mapView and its mapInfo to be set. If any wall cell is found, the
 * shape must already exist, so onSurfaceCreated must run first.
 */
package com.quadanex.map.layer

import android.opengl.GLES20
import com.quadanex.map.VisualizationView
import com.quadanex.map.shapes.LightCubeShape
import kotlin.math.abs

/**
 * 3D墙显示
 */
class Wall3DLayer : DefaultLayer() {
    /**
     * Holds the flattened vertex data of every wall cube, built by getCubeArray and replaced on
     * each update.
     */
    private val cubeList = ArrayList<Float>()
    private var cubeShape: LightCubeShape? = null
    override fun draw(view: VisualizationView) {
        super.draw(view)
        if (isReady) {
            isReady = false
            cubeShape?.updateData(cubeList)
        }
        GLES20.glPolygonOffset(0f, 0f)
        cubeShape?.draw(view.camera.modelMatrix)
    }

    override fun onSurfaceCreated(view: VisualizationView) {
        super.onSurfaceCreated(view)
        if (cubeShape == null) {
            cubeShape = LightCubeShape(view)
        }
    }

    fun update(mapData: ByteArray) {
        cubeList.clear()
        cubeShape?.clearCube()
        val mapWidth = mapView?.mapInfo!!.mapWidth
        val mapHeight = mapView?.mapInfo!!.mapHeight
        //栅格地图Y轴显示跟实际相反，Y轴最大时在最下方。使用普通Y轴可能会有偏差
        for (y in mapHeight downTo 0) {
            for (x in 0 until mapWidth) {
                val index = y * mapWidth + x
                // The loop starts at row mapHeight, which is past the last row, and the bound
                // check skips it. With a 10×10 map, row 10 gives index 100 or more.
                if (index < mapWidth * mapHeight && mapData[index] == 0xFF.toByte()) {
                    val glX = toOpenGLCoord(x.toFloat(), mapWidth, true)
                    // Flips the row: with mapHeight 100, row 0 maps to 100 and row 99 maps to 1.
                    val glY =
                        toOpenGLCoord(abs(y.toFloat() - mapHeight), mapHeight, false)

                    // Size and height are set before each getCubeArray call, since the cube data
                    // is computed from them.
                    cubeShape?.size = getOpenGLSize(0.05f) / 2
                    cubeShape?.height = getOpenGLSize(1.5f)
                    cubeList.addAll(cubeShape!!.getCubeArray(glX, glY))
                }
            }
        }
        isReady = true
    }

}
