/*
 * Base for map layers: it keeps the view handed to surface callbacks, applies the camera model
 * matrix before each draw and ignores touches. It also gives subclasses two conversions into
 * OpenGL units and an isReady flag that they raise in update and clear in draw.
 */
package com.quadanex.map.layer

import android.view.MotionEvent
import com.quadanex.map.VisualizationView

abstract class DefaultLayer : Layer {

    protected var mapView: VisualizationView? = null

    protected var isReady = false

    override fun onSurfaceCreated(view: VisualizationView) {
        mapView = view
    }

    override fun onSurfaceChanged(view: VisualizationView, width: Int, height: Int) {
        mapView = view
    }

    override fun draw(view: VisualizationView) {
        view.camera.multiplyModelMatrix()
    }

    override fun onTouchEvent(view: VisualizationView, event: MotionEvent): Boolean {
        return false
    }

    override fun onShutdown(view: VisualizationView?) {
    }

    /**
     * 屏幕坐标转标准立方体opengl坐标
     * isWidth  true：坐标为x轴   false：坐标为y轴
     */
    protected fun toOpenGLCoord(value: Float, size: Int, isWidth: Boolean): Float {
        return if (isWidth) {
            // Maps 0..size to -1..1, so value 300 of size 600 gives 0; the y branch is negated
            // because screen y grows downward.
            value / size * 2 - 1
        } else {
            -(value / size * 2 - 1)
        }
    }

    /**
     * 实际尺寸转OpenGL绘图尺寸
     */
    protected fun getOpenGLSize(size: Float, isWidth: Boolean = true): Float {
        return if (isWidth) {
            // Divides by half the map's real extent; mapInfo must be set, or this throws.
            size / (mapView?.mapInfo!!.mapWidth * mapView?.mapInfo!!.resolution / 2)
        } else {
            size / (mapView?.mapInfo!!.mapHeight * mapView?.mapInfo!!.resolution / 2)
        }
    }
}
