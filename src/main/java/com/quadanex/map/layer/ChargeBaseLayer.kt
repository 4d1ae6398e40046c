/*
 * Draws one yellow cube at a position set through update. update only converts the coordinates and
 * raises isReady; the next draw rebuilds the cube data once, and every frame then draws it with
 * zero polygon offset.
 */
package com.quadanex.map.layer

import android.opengl.GLES20
import com.quadanex.map.VisualizationView
import com.quadanex.map.shapes.LightCubeShape

class ChargeBaseLayer : DefaultLayer() {
    private var cubeShape: LightCubeShape? = null

    private var glx = 0.0f
    private var gly = 0.0f

    override fun draw(view: VisualizationView) {
        super.draw(view)
        if (isReady) {
            isReady = false
            cubeShape?.colorArray = floatArrayOf(1.0f, 1.0f, 0.0f, 1.0f)
            cubeShape?.size = getOpenGLSize(0.23f) / 2
            cubeShape?.height = getOpenGLSize(0.23f)
            cubeShape?.updateData(cubeShape!!.getCubeArray(glx, gly))
        }
        GLES20.glPolygonOffset(0f, 0f)
        cubeShape?.draw(view.camera.modelMatrix)
    }

    override fun onSurfaceCreated(view: VisualizationView) {
        super.onSurfaceCreated(view)
        if (cubeShape == null) cubeShape = LightCubeShape(view)
    }

    fun update(x: Float, y: Float) {
        cubeShape?.clearCube()
        // Positions are scaled but not shifted, so they are offsets from the map centre: with
        // mapWidth 200 and resolution 0.05, x = 2.5 gives 2.5 / 5 = 0.5.
        glx = getOpenGLSize(x)
        gly = getOpenGLSize(y, false)
        isReady = true
    }

}
