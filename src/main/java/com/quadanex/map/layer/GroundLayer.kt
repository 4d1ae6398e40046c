/*
 * Draws a square grid covering -1 to 1 on both axes at z = 0. update rebuilds the vertex list
 * whenever the surface is created, and draw uploads it once. It then renders the grid every frame
 * with the largest polygon offset, so the grid sits behind the other layers.
 */
package com.quadanex.map.layer

import android.opengl.GLES20
import com.quadanex.map.VisualizationView
import com.quadanex.map.shapes.LineShape
import java.math.BigDecimal

class GroundLayer : DefaultLayer() {

    private var lineShape: LineShape? = null
    private val groundCoords = arrayListOf<Float>()
    private val size = "0.05"

    override fun draw(view: VisualizationView) {
        super.draw(view)
        if (isReady) {
            isReady = false
            lineShape?.colorArray = floatArrayOf(0.0f, 0.5f, 0.5f, 1.0f)
            lineShape?.size = 1.0f
            lineShape?.update(groundCoords, false)
        }
        GLES20.glPolygonOffset(2f, 2f)
        lineShape?.draw(view.camera.modelMatrix)
    }

    override fun onSurfaceCreated(view: VisualizationView) {
        super.onSurfaceCreated(view)
        if (lineShape == null) lineShape = LineShape(view)
        update()
    }

    fun update() {
        lineShape?.clearData()
        groundCoords.clear()

        var tempY = BigDecimal("-1")
        var tempX = BigDecimal("-1")
        // 41 steps of 0.05 from -1 end exactly at 1; BigDecimal keeps the sum from drifting the
        // way float addition would.
        for (i in 0..40) {
            // Each line adds two xyz vertices, six floats, so the 82 lines give 492 floats.
            groundCoords.add(-1f)
            groundCoords.add(tempY.toFloat())
            groundCoords.add(0.0f)
            groundCoords.add(1f)
            groundCoords.add(tempY.toFloat())
            groundCoords.add(0.0f)

            tempY = tempY.add(BigDecimal(size))
        }

        // The same stepping along x gives the vertical lines.
        for (j in 0..40) {
            groundCoords.add(tempX.toFloat())
            groundCoords.add(-1f)
            groundCoords.add(0.0f)
            groundCoords.add(tempX.toFloat())
            groundCoords.add(1f)
            groundCoords.add(0.0f)

            tempX = tempX.add(BigDecimal(size))
        }
        isReady = true
    }

}
