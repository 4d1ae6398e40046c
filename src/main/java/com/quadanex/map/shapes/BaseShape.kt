/*
 * Shared state for shapes, holding the size, height and RGBA colour used when building geometry,
 * plus the abstract draw each shape implements.
 */
package com.quadanex.map.shapes

import com.quadanex.map.VisualizationView

/**
 * Description 顶点基类
 */
abstract class BaseShape(val view: VisualizationView) {

    /**
     * 立方体大小
     */
    var size = 0.00125f

    var height = 0.025f

    var colorArray = floatArrayOf(1f, 1f, 1f, 1.0f)

    abstract fun draw(modelMatrix: FloatArray)
}
