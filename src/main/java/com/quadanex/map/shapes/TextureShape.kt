/*
 * Shows a bitmap built from ARGB pixel data on a quad spanning -1 to 1 in x and y. update creates
 * the bitmap and deletes any texture made from an earlier one. The next draw uploads the bitmap as
 * a texture and recycles it, and later draws use that texture alone until update runs again. Each
 * draw binds positions and texture coordinates from one interleaved buffer, sets the camera matrix
 * and sampler, and renders the quad as two indexed triangles.
 */
package com.quadanex.map.shapes

import android.graphics.Bitmap
import android.opengl.GLES20
import com.quadanex.map.R
import com.quadanex.map.VisualizationView
import com.quadanex.map.utils.OpenGLUtil
import com.quadanex.map.utils.logd
import java.nio.FloatBuffer

/**
 * 2D 图形的Shape
 */
class TextureShape(
    view: VisualizationView
) : BaseShape(view) {
    private var vertexShaderCode = OpenGLUtil.getShaderFromResources(view.context,R.raw.texture_shader_vertex)
    private var fragmentShaderCode = OpenGLUtil.getShaderFromResources(view.context,R.raw.texture_shader_fragment)
    private var shaderProgram = OpenGLUtil.createProgram(vertexShaderCode, fragmentShaderCode)
    /**
     * Five floats per vertex: x, y, z, then u, v. v runs opposite to y (y = 1 has v = 0), so the
     * first row of the pixel array lands at the y = 1 edge.
     */
    private val vertices = floatArrayOf(
        1.0f, 1.0f, 0.0f, 1.0f, 0.0f,
        1.0f, -1.0f, 0.0f, 1.0f, 1.0f,
        -1.0f, -1.0f, 0.0f, 0.0f, 1.0f,
        -1.0f, 1.0f, 0.0f, 0.0f, 0.0f
    )
    private val vertexBuffer = OpenGLUtil.createFloatBuffer(vertices)

    /**
     * Indices into the four corners above, with both triangles sharing the diagonal from (1, 1) to
     * (-1, -1).
     */
    private val indices = shortArrayOf(
        0, 1, 2,   // first triangle
        2, 3, 0    // second triangle
    )

    private var bitmapFront: Bitmap? = null

    /**
     * Zero means no texture exists for the current bitmap, which makes draw create one on demand.
     */
    private var textureId = 0

    /**
     * width and height must be positive, and colorArray must hold at least width × height pixels,
     * or createBitmap or setPixels throws. Resetting textureId is what makes the next draw upload
     * the new bitmap.
     */
    fun update(colorArray: IntArray, width: Int, height: Int) {
        logd("colorArray:${colorArray.size}, width:$width, height:$height")
        bitmapFront = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmapFront?.setPixels(colorArray, 0, width, 0, 0, width, height)
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
            textureId = 0
        }
    }

    override fun draw(modelMatrix: FloatArray) {
        val bitmap = bitmapFront ?: return
        GLES20.glUseProgram(shaderProgram)
        // The bitmap is recycled right after upload. bitmapFront still refers to it, so later
        // draws pass the null check and reuse textureId without reading the bitmap's pixels.
        if (textureId == 0) {
            textureId = OpenGLUtil.createTextureNormal(bitmap)
            bitmapFront?.recycle()
        }
        // 1.定点坐标
        vertexBuffer.position(0)
        // Buffer position 0 selects x, y, z, and the 20-byte stride is five floats, skipping the
        // u, v pair of each vertex.
        val aPosition = GLES20.glGetAttribLocation(shaderProgram, "aPosition")
        GLES20.glEnableVertexAttribArray(aPosition)
        GLES20.glVertexAttribPointer(aPosition, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer)

        val mMVPMatrixHandle = GLES20.glGetUniformLocation(shaderProgram, "uMVPMatrix")
        GLES20.glUniformMatrix4fv(
            mMVPMatrixHandle, 1, false, view.camera.getFinalMatrix(modelMatrix), 0
        )

        // 2.纹理坐标
        vertexBuffer.position(3)
        // Buffer position 3 selects u, v in the same interleaved buffer, with the same five-float
        // stride.
        val aTextureCoordinates = GLES20.glGetAttribLocation(shaderProgram, "aTexCoord")
        GLES20.glEnableVertexAttribArray(aTextureCoordinates)
        GLES20.glVertexAttribPointer(aTextureCoordinates, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer)

        // 3.图片采样层
        val uSampler = GLES20.glGetUniformLocation(shaderProgram, "ourTexture")
        OpenGLUtil.bindTexture(uSampler, textureId, 0)

        // 4.绘制
        GLES20.glDrawElements(
            GLES20.GL_TRIANGLES, indices.size, GLES20.GL_UNSIGNED_SHORT, OpenGLUtil.createShortBuffer(indices)
        )
        // A new index buffer is built on every draw, and its six indices produce the two
        // triangles. Both attribute arrays are then disabled so they do not stay enabled for the
        // next shape.
        GLES20.glDisableVertexAttribArray(aPosition)
        GLES20.glDisableVertexAttribArray(aTextureCoordinates)
    }
}
