/*
 * Keeps a route as a flat list of x, y, z floats and hands it to a LineShape for drawing. addPath,
 * setPath and clearPath only change the list and set isReady. The next draw then clears the shape
 * and reloads it from the whole list, so several edits lead to one upload. The shape exists only
 * after onSurfaceCreated, and until then draw does nothing with it.
 */
package com.quadanex.map.layer

import android.opengl.GLES20
import com.quadanex.map.VisualizationView
import com.quadanex.map.bean.Point
import com.quadanex.map.shapes.LineShape
import com.quadanex.map.utils.logd

class PathLayer : DefaultLayer() {
    private var lineShape: LineShape? = null
    /**
     * Holds three floats per point, so getPathSize returns three times the number of points.
     */
    private var pointList = ArrayList<Float>()

    override fun draw(view: VisualizationView) {
        super.draw(view)
        // The flag is cleared before the reload, so the shape is rebuilt only once per batch of
        // edits.
        if (isReady) {
            isReady = false
            lineShape?.clearData()
            lineShape?.size = 5f
            lineShape?.update(pointList, true)
        }
        GLES20.glPolygonOffset(-1f, -1f)
        lineShape?.draw(view.camera.modelMatrix)

    }

    override fun onSurfaceCreated(view: VisualizationView) {
        super.onSurfaceCreated(view)
        if (lineShape == null) {
            lineShape = LineShape(view)
        }
    }

    fun addPath(point: Point) {
        with(pointList) {
            // Each point gets the same half-step added to x and y and a fixed small z, matching
            // the steps in setPath.
            add(getOpenGLSize(point.x) + 0.0025f / 2)
            add(getOpenGLSize(point.y, false) + 0.0025f / 2)
            add(0.0005f)
        }
        isReady = true
    }

    fun setPath(points: List<Point>) {
        logd("路径点数：${points.size}")
        pointList.clear()
        points.forEach { point ->
            with(pointList) {
                add(getOpenGLSize(point.x) + 0.0025f / 2)
                add(getOpenGLSize(point.y, false) + 0.0025f / 2)
                add(0.0005f)
            }
        }
        isReady = true
    }

    /**
     * Counts floats, not points: a path of 4 points returns 12.
     */
    fun getPathSize(): Int {
        return pointList.size
    }

    fun clearPath() {
        pointList.clear()
        isReady = true
    }
}
