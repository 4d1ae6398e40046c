package com.quadanex.map

import android.opengl.Matrix

/**
 * The matrices of the 3D map. The map lies on z = 0 over -1..1 in x and y (z up); the eye looks
 * at its centre from below the bottom edge and above.
 */
class Camera {

    /**
     * The model matrix a layer draws with; multiplyModelMatrix sets it before each layer draws.
     */
    val modelMatrix = FloatArray(16)
    private val view = FloatArray(16)
    private val projection = FloatArray(16)
    private val viewModel = FloatArray(16)
    private val finalMatrix = FloatArray(16)

    init {
        Matrix.setIdentityM(modelMatrix, 0)
        Matrix.setLookAtM(view, 0, 0f, -2.2f, 2.6f, 0f, 0f, 0f, 0f, 0f, 1f)
        setViewport(1, 1)
    }

    /**
     * Sets the perspective for a surface of the given size.
     */
    fun setViewport(width: Int, height: Int) {
        Matrix.perspectiveM(projection, 0, 45f, width.toFloat() / height, 0.1f, 10f)
    }

    /**
     * Sets the model matrix to the map's own placement, so every layer starts from the same one.
     */
    fun multiplyModelMatrix() {
        Matrix.setIdentityM(modelMatrix, 0)
    }

    fun getViewMatrix(): FloatArray = view

    fun getProjectionMatrix(): FloatArray = projection

    /**
     * Projection × view × model; the returned array is reused by the next call.
     */
    fun getFinalMatrix(modelMatrix: FloatArray): FloatArray {
        Matrix.multiplyMM(viewModel, 0, view, 0, modelMatrix, 0)
        Matrix.multiplyMM(finalMatrix, 0, projection, 0, viewModel, 0)
        return finalMatrix
    }
}
