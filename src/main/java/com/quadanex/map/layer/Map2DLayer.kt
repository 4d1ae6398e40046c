/*
 * Renders the map as a texture. update turns raw map bytes into colours with
 * MapUtils.resetMapColor and raises isReady. The next draw hands them to the texture shape with
 * the map's width and height, and every frame draws it with polygon offset 1, between the ground
 * and area layers.
 */
package com.quadanex.map.layer

import android.opengl.GLES20
import com.quadanex.map.VisualizationView
import com.quadanex.map.shapes.TextureShape
import com.quadanex.map.utils.MapUtils

class Map2DLayer : DefaultLayer() {

    private var textureShape: TextureShape? = null
    private val colorArray = arrayListOf<Int>()

    override fun draw(view: VisualizationView) {
        super.draw(view)
        if (isReady) {
            isReady = false
            textureShape?.update(
                colorArray.toIntArray(),
                mapView?.mapInfo!!.mapWidth,
                mapView?.mapInfo!!.mapHeight
            )
        }
        GLES20.glPolygonOffset(1f, 1f)
        textureShape?.draw(view.camera.modelMatrix)
    }

    override fun onSurfaceCreated(view: VisualizationView) {
        super.onSurfaceCreated(view)
        if (textureShape == null) textureShape = TextureShape(view)
    }

    fun update(mapData: ByteArray) {
        // Cleared first so that colours from an earlier map do not remain.
        colorArray.clear()
        colorArray.addAll(
            MapUtils.resetMapColor(
                mapData,
                mapView?.mapInfo!!.mapWidth,
                mapView?.mapInfo!!.mapHeight
            )
        )
        isReady = true
    }

}
