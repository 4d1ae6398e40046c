/*
 * Draws the robot as a lit cylinder. update converts the position once and sets isReady, and the
 * next draw passes the size, height and position to the shape. The shape is created in
 * onSurfaceCreated, so positions given before that are applied on the first draw afterwards.
 */
package com.quadanex.map.layer

import android.opengl.GLES20
import com.quadanex.map.VisualizationView
import com.quadanex.map.shapes.LightCylinderShape

/**
 * 绘制机器人位置
 */
class RobotPositionLayer : DefaultLayer() {
    private var cylinderShape: LightCylinderShape? = null
    private var glx = 0f
    private var gly = 0f


    override fun draw(view: VisualizationView) {
        super.draw(view)
        if (isReady) {
            isReady = false
            // Radius and height are set again on every refresh, so the shape always uses these
            // fixed sizes.
            cylinderShape?.size = getOpenGLSize(0.23f) / 2
            cylinderShape?.height = getOpenGLSize(0.1f)
            cylinderShape?.setPosition(glx, gly)
        }
        GLES20.glPolygonOffset(0f, 0f)
        cylinderShape?.draw(view.camera.modelMatrix)
    }

    override fun onSurfaceCreated(view: VisualizationView) {
        super.onSurfaceCreated(view)
        if (cylinderShape == null) {
            cylinderShape = LightCylinderShape(view)
        }
    }

    fun update(x: Float, y: Float) {
        // Only the y conversion passes false to getOpenGLSize, the same way the other layers
        // convert y.
        glx = getOpenGLSize(x)
        gly = getOpenGLSize(y, false)
        isReady = true
    }

}
