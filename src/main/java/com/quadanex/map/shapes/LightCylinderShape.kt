/*
 * Builds and draws a lit, closed cylinder standing on the XY plane at a chosen point. setPosition
 * fills one interleaved array with a bottom cap, a top cap and the side wall, with each vertex a
 * position followed by a normal, and wraps that array in a FloatBuffer. draw returns early until
 * that has happened. It then binds both attributes from the shared buffer and uploads model-view,
 * projection, normal and light matrices plus material and light colours. Finally it issues two
 * triangle fans and one triangle strip over consecutive ranges of that buffer.
 */
package com.quadanex.map.shapes

import android.opengl.GLES20
import android.opengl.Matrix
import android.renderscript.Matrix4f
import com.quadanex.map.R
import com.quadanex.map.VisualizationView
import com.quadanex.map.utils.OpenGLUtil
import java.nio.FloatBuffer
import kotlin.math.cos
import kotlin.math.sin

class LightCylinderShape(
    view: VisualizationView
) : BaseShape(view) {
    /**
     * Interleaved vertex data at six floats per vertex (x, y, z, nx, ny, nz), holding the bottom
     * cap, then the top cap, then the side wall. It stays null until setPosition runs, and draw
     * uses that null as its not-ready check.
     */
    private var vertexData: FloatArray? = null
    private val vertexShaderCode = OpenGLUtil.getShaderFromResources(view.context,R.raw.light_casters_directional_vertex)
    private val fragmentShaderCode = OpenGLUtil.getShaderFromResources(view.context,R.raw.light_casters_directional_fragment)
    private var shaderProgram = OpenGLUtil.createProgram(vertexShaderCode, fragmentShaderCode)

    private val mMVPMatrix = FloatArray(16)
    private var vertexBuffer: FloatBuffer? = null

    /**
     * Sent to the shader as light.position on every draw and never changed here.
     */
    private val lightDirection = floatArrayOf(0f, 0f, -10f)

    /**
     * Number of angular segments around the rim. The rim loops run 0..count inclusive, so each
     * ring has count + 1 vertices, and the last repeats the first at 2π to close the shape.
     */
    private val count = 50
    private var circleDataCount = 0
    private var cylinderDataCount = 0

    /**
     * Rebuilds all geometry around (pointX, pointY) and must run before draw renders anything. The
     * inherited size is used as the radius and the inherited height as the top cap's z, so
     * changing either needs another call.
     */
    fun setPosition(pointX: Float, pointY: Float) {
        vertexBuffer?.clear()
        vertexBuffer = null
        // The centre is shifted by 0.00125 on both axes before any vertex is generated.
        val x = pointX + 0.00125f
        val y = pointY + 0.00125f
        // With count = 50, each cap is a centre plus 51 rim vertices, or 52 vertices and 312
        // floats. The wall is 51 bottom/top pairs, or 102 vertices and 612 floats, so the array
        // holds 1236 floats. draw derives its vertex counts from these same two fields.
        circleDataCount = (count + 2) * 6
        cylinderDataCount = (count + 1) * 2 * 6
        vertexData = FloatArray(circleDataCount + cylinderDataCount + circleDataCount)
        var vertexIndex = 0
        // Order matters: createCircle returns the next free index, so the bottom cap fills
        // vertices 0–51, the top cap 52–103, and the wall starts at vertex 104, where draw's strip
        // begins.
        vertexIndex = createCircle(x, y, 0f, vertexIndex)
        vertexIndex = createCircle(x, y, height, vertexIndex)
        createCylinder(x, y, height, vertexIndex)
        vertexBuffer = OpenGLUtil.createFloatBuffer(vertexData!!)
    }

    /**
     * Bottom vertices sit at z = 0 and top ones at the size argument, which setPosition passes as
     * the cylinder height. Both vertices of a pair get the outward radial unit normal (cos, sin,
     * 0), so the wall shades smoothly around its circumference.
     */
    private fun createCylinder(x: Float, y: Float, size: Float, vertexIndex: Int) {
        var index = vertexIndex
        val height = size + 0f

        // Side wall as a triangle strip: each step emits a bottom and a top vertex
        var colorStep: Float
        // i = 0 and i = count give the same angle (0 and 2π), so the last pair closes the strip
        // onto the first. For example, i = 25 gives angle π, the point (x - size, y).
        for(i in 0..count) {
            colorStep = i.toFloat() / count.toFloat()
            colorStep *= (Math.PI * 2).toFloat()
            vertexData!![index++] = x + this.size * cos(colorStep)
            vertexData!![index++] = y + this.size * sin(colorStep)
            vertexData!![index++] = 0f
            vertexData!![index++] = cos(colorStep)
            vertexData!![index++] = sin(colorStep)
            vertexData!![index++] = 0f

            vertexData!![index++] = x + this.size * cos(colorStep)
            vertexData!![index++] = y + this.size * sin(colorStep)
            vertexData!![index++] = height
            vertexData!![index++] = cos(colorStep)
            vertexData!![index++] = sin(colorStep)
            vertexData!![index++] = 0f
        }
    }

    /**
     * Writes one cap for a triangle fan: the centre first, then count + 1 rim points at z =
     * height, all with normal (0, 0, 1). Returns the index just past the last float written, e.g.
     * 0 → 312 for the bottom cap.
     */
    private fun createCircle(x: Float, y: Float, height: Float, vertexIndex: Int): Int {
        var index = vertexIndex
        vertexData!![index++] = x
        vertexData!![index++] = y
        vertexData!![index++] = height
        vertexData!![index++] = 0.0f
        vertexData!![index++] = 0.0f
        vertexData!![index++] = 1.0f
        var colorStep: Float
        for (i in 0..count) {
            colorStep = i.toFloat() / count.toFloat()
            colorStep *= (Math.PI * 2).toFloat()
            vertexData!![index++] = x + size * cos(colorStep)
            vertexData!![index++] = y + size * sin(colorStep)
            vertexData!![index++] = height
            vertexData!![index++] = 0.0f
            vertexData!![index++] = 0.0f
            vertexData!![index++] = 1.0f
        }
        return index
    }

    /**
     * Attribute and uniform locations are looked up again on every call rather than cached.
     */
    override fun draw(modelMatrix: FloatArray) {
        if (vertexData == null) {
            return
        }

        GLES20.glUseProgram(shaderProgram)
        val positionHandle = GLES20.glGetAttribLocation(shaderProgram, "aPosition")
        GLES20.glEnableVertexAttribArray(positionHandle)
        // glVertexAttribPointer reads from the buffer's current position, so position 0 selects x,
        // y, z and position 3 selects the normal. The 24-byte stride then steps both attributes to
        // the next vertex.
        vertexBuffer?.position(0)
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 6 * 4, vertexBuffer)

        val mMLHandle = GLES20.glGetAttribLocation(shaderProgram, "aNormal")
        GLES20.glEnableVertexAttribArray(mMLHandle)
        vertexBuffer?.position(3)
        GLES20.glVertexAttribPointer(mMLHandle, 3, GLES20.GL_FLOAT, false, 6 * 4, vertexBuffer)

        val mMVMatrixHandle = GLES20.glGetUniformLocation(shaderProgram, "uMVMatrix")
        val mMVPMatrixHandle = GLES20.glGetUniformLocation(shaderProgram, "uMVPMatrix")
        val mNormalMatrixHandle = GLES20.glGetUniformLocation(shaderProgram, "normalMatrix")
        val mLightMatrixHandle = GLES20.glGetUniformLocation(shaderProgram, "lightMatrix")

        // mMVPMatrix first holds view × model, which is uploaded as uMVMatrix. It is then
        // overwritten with projection × that product for uMVPMatrix.
        Matrix.multiplyMM(mMVPMatrix, 0, view.camera.getViewMatrix(), 0, modelMatrix, 0)
        GLES20.glUniformMatrix4fv(mMVMatrixHandle, 1, false, mMVPMatrix, 0)
        // The right operand is copied because Matrix.multiplyMM gives undefined results when the
        // result array overlaps an input.
        Matrix.multiplyMM(mMVPMatrix, 0, view.camera.getProjectionMatrix(), 0, mMVPMatrix.copyOf(), 0)
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMVPMatrix, 0)

        run {
            // The normal matrix is the inverse transpose of view × model, which keeps normals
            // perpendicular to surfaces under non-uniform scaling.
            val matrix4f = Matrix4f()
            matrix4f.loadMultiply(Matrix4f(view.camera.getViewMatrix()), Matrix4f(modelMatrix))
            matrix4f.inverse()
            matrix4f.transpose()
            GLES20.glUniformMatrix4fv(mNormalMatrixHandle, 1, false, matrix4f.array, 0)

            // The light matrix is built the same way, but from the view matrix alone, without the
            // model transform.
            val matrix4fLight = Matrix4f(view.camera.getViewMatrix())
            matrix4fLight.inverse()
            matrix4fLight.transpose()
            GLES20.glUniformMatrix4fv(mLightMatrixHandle, 1, false, matrix4fLight.array, 0)
        }

        val materialHandleAmbient = GLES20.glGetUniformLocation(shaderProgram, "material.ambient")
        val materialHandleDiffuse = GLES20.glGetUniformLocation(shaderProgram, "material.diffuse")
        val materialHandleSpecular = GLES20.glGetUniformLocation(shaderProgram, "material.specular")
        val materialHandleShininess = GLES20.glGetUniformLocation(shaderProgram, "material.shininess")
        // Ambient, diffuse and specular all take the first three components of colorArray, so the
        // single shape colour drives every lighting term. Shininess is fixed at 128.
        GLES20.glUniform3f(materialHandleAmbient, colorArray[0], colorArray[1], colorArray[2])
        GLES20.glUniform3f(materialHandleDiffuse, colorArray[0], colorArray[1], colorArray[2])
        GLES20.glUniform3f(materialHandleSpecular, colorArray[0], colorArray[1], colorArray[2])
        GLES20.glUniform1f(materialHandleShininess, 128f)

        val lightHandlePosition = GLES20.glGetUniformLocation(shaderProgram, "light.position")
        val lightHandleAmbient = GLES20.glGetUniformLocation(shaderProgram, "light.ambient")
        val lightHandleDiffuse = GLES20.glGetUniformLocation(shaderProgram, "light.diffuse")
        val lightHandleSpecular = GLES20.glGetUniformLocation(shaderProgram, "light.specular")
        GLES20.glUniform3f(lightHandlePosition, lightDirection[0], lightDirection[1], lightDirection[2])
        // Light intensities are fixed grey levels: 0.5 ambient, 0.7 diffuse and full specular.
        GLES20.glUniform3f(lightHandleAmbient, 0.5f, 0.5f, 0.5f)
        GLES20.glUniform3f(lightHandleDiffuse, 0.7f, 0.7f, 0.7f)
        GLES20.glUniform3f(lightHandleSpecular, 1f, 1f, 1f)

        // Ranges are in vertices (floats / 6). With count = 50, the bottom fan covers vertices
        // 0–51, the top fan 52–103, and the strip 104–205.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, circleDataCount / 6)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, circleDataCount / 6, circleDataCount / 6)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, circleDataCount / 6 * 2, cylinderDataCount / 6)
        GLES20.glDisableVertexAttribArray(positionHandle)
        GLES20.glDisableVertexAttribArray(mMLHandle)
    }

}
