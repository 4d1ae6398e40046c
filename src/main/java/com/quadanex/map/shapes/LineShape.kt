/*
 * Draws either one connected polyline or a set of separate segments from flat x, y, z float
 * triples in a single colour. update stores the points and the drawing mode. draw wraps the points
 * in a FloatBuffer the first time it finds none, then renders them with the inherited colour and
 * width.
 */
package com.quadanex.map.shapes

import android.opengl.GLES20
import com.quadanex.map.R
import com.quadanex.map.VisualizationView
import com.quadanex.map.utils.OpenGLUtil
import java.nio.FloatBuffer

class LineShape(
    view: VisualizationView
) : BaseShape(view) {
    private var vertexShaderCode = OpenGLUtil.getShaderFromResources(view.context,R.raw.base_shader_vertex)
    private var fragmentShaderCode = OpenGLUtil.getShaderFromResources(view.context,R.raw.base_shader_fragment)
    private var shaderProgram = OpenGLUtil.createProgram(vertexShaderCode, fragmentShaderCode)

    private var pointArray: FloatArray? = null
    private var vertexBuffer: FloatBuffer? = null
    private var isContinuous: Boolean = false

    /**
     * Drops both the points and the wrapped buffer, so draw stops rendering until update supplies
     * points again.
     */
    fun clearData() {
        pointArray = null
        vertexBuffer?.clear()
        vertexBuffer = null
    }

    /**
     * Copies the list into an array but leaves vertexBuffer alone. draw builds a buffer only while
     * vertexBuffer is null, so clearData must run first for new points to replace ones already
     * drawn.
     */
    fun update(points: MutableList<Float>, isContinuous: Boolean) {
        this.isContinuous = isContinuous
        pointArray = points.toFloatArray()
    }

    override fun draw(modelMatrix: FloatArray) {
        val array = pointArray ?: return
        GLES20.glUseProgram(shaderProgram)
        val positionHandle = GLES20.glGetAttribLocation(shaderProgram, "aPosition")
        GLES20.glEnableVertexAttribArray(positionHandle)
        if (vertexBuffer == null) {
            vertexBuffer = OpenGLUtil.createFloatBuffer(array)
        }
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer)
        GLES20.glUniform4fv(GLES20.glGetUniformLocation(shaderProgram, "vColor"), 1, colorArray, 0)
        val mMVPMatrixHandle = GLES20.glGetUniformLocation(shaderProgram, "uMVPMatrix")
        GLES20.glUniformMatrix4fv(
            mMVPMatrixHandle, 1, false, view.camera.getFinalMatrix(modelMatrix), 0
        )
        // The inherited size is used as the GL line width in pixels.
        GLES20.glLineWidth(size)

        val type = if (isContinuous) {
            GLES20.GL_LINE_STRIP
        } else {
            GLES20.GL_LINES
        }
        // Each vertex is three floats, so 12 floats give 4 vertices. GL_LINES then draws 2
        // separate segments and GL_LINE_STRIP 3 connected ones; GL_LINES ignores an odd leftover
        // vertex.
        GLES20.glDrawArrays(type, 0, array.size / 3)
        GLES20.glDisableVertexAttribArray(positionHandle)
    }
}
