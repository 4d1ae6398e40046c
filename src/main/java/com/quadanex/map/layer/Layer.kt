package com.quadanex.map.layer

import android.view.MotionEvent
import com.quadanex.map.VisualizationView

/**
 * A part of the 3D map that VisualizationView draws. The surface and draw calls come on the GL
 * thread, touch events on the UI thread.
 */
interface Layer {

    fun onSurfaceCreated(view: VisualizationView)

    fun onSurfaceChanged(view: VisualizationView, width: Int, height: Int)

    fun draw(view: VisualizationView)

    /**
     * Returns true when the layer used the event.
     */
    fun onTouchEvent(view: VisualizationView, event: MotionEvent): Boolean

    fun onShutdown(view: VisualizationView?)
}
