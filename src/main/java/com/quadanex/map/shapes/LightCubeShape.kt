package com.quadanex.map.shapes

import android.opengl.GLES20
import android.opengl.Matrix
import com.quadanex.map.R
import com.quadanex.map.VisualizationView
import com.quadanex.map.utils.OpenGLUtil
import java.nio.FloatBuffer

/**
 * Lit cubes (walls, charge base) drawn as one triangle list with the directional light shaders.
 * Each vertex is x, y, z then the face normal; a cube is its top and four sides, 30 vertices.
 */
class LightCubeShape(view: VisualizationView) : BaseShape(view) {
    private val shaderProgram = OpenGLUtil.createProgram(
        OpenGLUtil.getShaderFromResources(view.context, R.raw.light_casters_directional_vertex),
        OpenGLUtil.getShaderFromResources(view.context, R.raw.light_casters_directional_fragment)
    )
    private var vertexData: FloatArray? = null
    private var vertexBuffer: FloatBuffer? = null
    private val mvMatrix = FloatArray(16)
    private val normalMatrix = FloatArray(16)
    private val lightMatrix = FloatArray(16)
    private val temp = FloatArray(16)

    /**
     * Vertices of a cube centred on x, y with half-extent size, from z 0 up to height.
     */
    fun getCubeArray(x: Float, y: Float): List<Float> {
        val cube = ArrayList<Float>(FACES.size * 36)
        for (face in FACES) for (k in QUAD) {
            val c = face[k]
            cube.add(if (c and 1 == 0) x - size else x + size)
            cube.add(if (c and 2 == 0) y - size else y + size)
            cube.add(if (c and 4 == 0) 0f else height)
            for (n in 4..6) cube.add(face[n].toFloat())
        }
        return cube
    }

    /**
     * Replaces the cubes drawn with data, a concatenation of getCubeArray results.
     */
    fun updateData(data: List<Float>) {
        vertexData = data.toFloatArray()
        vertexBuffer = null
    }

    fun clearCube() {
        vertexData = null
        vertexBuffer = null
    }

    override fun draw(modelMatrix: FloatArray) {
        val data = vertexData ?: return
        if (data.isEmpty()) return
        val buffer = vertexBuffer ?: OpenGLUtil.createFloatBuffer(data).also { vertexBuffer = it }
        GLES20.glUseProgram(shaderProgram)
        val position = GLES20.glGetAttribLocation(shaderProgram, "aPosition")
        val normal = GLES20.glGetAttribLocation(shaderProgram, "aNormal")
        GLES20.glEnableVertexAttribArray(position)
        GLES20.glEnableVertexAttribArray(normal)
        buffer.position(0)
        GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 24, buffer)
        buffer.position(3)
        GLES20.glVertexAttribPointer(normal, 3, GLES20.GL_FLOAT, false, 24, buffer)

        // Normals and the light direction go to eye space through inverse transposes.
        Matrix.multiplyMM(mvMatrix, 0, view.camera.getViewMatrix(), 0, modelMatrix, 0)
        Matrix.invertM(temp, 0, mvMatrix, 0)
        Matrix.transposeM(normalMatrix, 0, temp, 0)
        Matrix.invertM(temp, 0, view.camera.getViewMatrix(), 0)
        Matrix.transposeM(lightMatrix, 0, temp, 0)
        uniformMatrix("uMVMatrix", mvMatrix)
        uniformMatrix("uMVPMatrix", view.camera.getFinalMatrix(modelMatrix))
        uniformMatrix("normalMatrix", normalMatrix)
        uniformMatrix("lightMatrix", lightMatrix)
        for (name in arrayOf("material.ambient", "material.diffuse", "material.specular")) {
            uniform3f(name, colorArray[0], colorArray[1], colorArray[2])
        }
        GLES20.glUniform1f(GLES20.glGetUniformLocation(shaderProgram, "material.shininess"), 32f)
        uniform3f("light.position", 0f, 0f, -10f)
        uniform3f("light.ambient", 0.5f, 0.5f, 0.5f)
        uniform3f("light.diffuse", 0.7f, 0.7f, 0.7f)
        uniform3f("light.specular", 0.3f, 0.3f, 0.3f)

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, data.size / 6)
        GLES20.glDisableVertexAttribArray(position)
        GLES20.glDisableVertexAttribArray(normal)
    }

    private fun uniformMatrix(name: String, matrix: FloatArray) {
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(shaderProgram, name), 1, false, matrix, 0)
    }

    private fun uniform3f(name: String, x: Float, y: Float, z: Float) {
        GLES20.glUniform3f(GLES20.glGetUniformLocation(shaderProgram, name), x, y, z)
    }

    companion object {
        /**
         * Corner numbers (bit 0 +x, bit 1 +y, bit 2 top) of each face's quad, then its normal.
         */
        private val FACES = arrayOf(
            intArrayOf(4, 5, 7, 6, 0, 0, 1),
            intArrayOf(0, 1, 5, 4, 0, -1, 0),
            intArrayOf(2, 3, 7, 6, 0, 1, 0),
            intArrayOf(0, 2, 6, 4, -1, 0, 0),
            intArrayOf(1, 3, 7, 5, 1, 0, 0)
        )

        /**
         * The two triangles of a quad.
         */
        private val QUAD = intArrayOf(0, 1, 2, 0, 2, 3)
    }
}
