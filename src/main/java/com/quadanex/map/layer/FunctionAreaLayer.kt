/*
 * Draws each area from the last update as a coloured cube shape. update stores the list, clears
 * the built shapes and raises isReady; the next draw builds the shapes once. Every frame then
 * draws them with a negative polygon offset, so they win depth ties against the map and ground
 * layers.
 */
package com.quadanex.map.layer

import android.opengl.GLES20
import com.quadanex.map.VisualizationView
import com.quadanex.map.bean.AreaInfo
import com.quadanex.map.shapes.BaseShape
import com.quadanex.map.shapes.ColorCubeShape
import com.quadanex.map.utils.logd

class FunctionAreaLayer : DefaultLayer() {

    private var areaInfoList: List<AreaInfo>? = null
    private val shapeList = mutableListOf<BaseShape>()

    override fun draw(view: VisualizationView) {
        super.draw(view)
        if (shapeList.isEmpty() && isReady) {
            isReady = false
            areaInfoList?.forEach {
                it.pointList.forEach { point ->
                    point.x = getOpenGLSize(point.x)
                    point.y = getOpenGLSize(point.y, false)
                }
                ColorCubeShape(mapView!!, it).also { shape ->
                    shape.colorArray = getColor(it.type)
                    shape.size = getOpenGLSize(0.25f)
                    shape.height = getOpenGLSize(1f)
                    shape.setUpData()
                    shapeList.add(shape)
                }
            }
        }
        GLES20.glPolygonOffset(-1f, -1f)
        shapeList.forEach {
            it.draw(view.camera.modelMatrix)
        }
    }

    fun update(areaInfoList: List<AreaInfo>) {
        this.areaInfoList = areaInfoList
        logd(areaInfoList.toString())
        shapeList.clear()
        isReady = true
    }

    private fun getColor(type: Int): FloatArray {
        // Type 1 is white, types 2 and 3 are red, and anything else is magenta.
        return when (type) {
            1 -> floatArrayOf(1.0f, 1.0f, 1.0f, 1.0f)
            2, 3 -> floatArrayOf(1.0f, 0.0f, 0.0f, 1.0f)
            else -> floatArrayOf(1.0f, 0.0f, 1.0f, 1.0f)
        }
    }

}
