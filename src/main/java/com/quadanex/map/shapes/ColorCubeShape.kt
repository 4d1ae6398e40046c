/*
 * Draws one area taken from an AreaInfo. It is either a box built from four corner points, or,
 * when shapeType is 2, a chain of small cubes from the first point to the last. setUpData must run
 * once before the first draw, because draw builds its vertex buffer from shapeVertex and keeps it.
 * Each draw binds the shader program, uploads the colour, and issues one indexed triangle draw for
 * each cube position. Each draw uses its own translated model matrix, passed through the camera's
 * final matrix.
 */
package com.quadanex.map.shapes

import android.opengl.GLES20
import android.opengl.GLES20.glDisableVertexAttribArray
import android.opengl.GLES20.glEnableVertexAttribArray
import android.opengl.GLES20.glGetAttribLocation
import android.opengl.GLES20.glGetUniformLocation
import android.opengl.GLES20.glUseProgram
import android.opengl.GLES20.glVertexAttribPointer
import android.opengl.Matrix
import com.quadanex.map.R
import com.quadanex.map.VisualizationView
import com.quadanex.map.bean.AreaInfo
import com.quadanex.map.utils.OpenGLUtil
import com.quadanex.map.utils.logd
import java.nio.FloatBuffer
import java.nio.ShortBuffer
import kotlin.math.absoluteValue
import kotlin.math.hypot

/**
 * 绘制立方体
 *
 * 顶点坐标值
 * [0] [1] [4] [5]
 * [2] [3] [6] [7]
 *
 * a----b
 * |    |
 * c----d
 *
 * 8个顶点对应坐标：
 * 0:a.z+h
 * 1:b.z+h
 * 2:c.z+h
 * 3:d.z+h
 * 4:a.z
 * 5:b.z
 * 6:c.z
 * 7:d.z
 */

class ColorCubeShape(view: VisualizationView, private val areaInfo: AreaInfo) : BaseShape(view) {
    /**
     * Built lazily on the first draw and then reused, so setUpData changes after that are not
     * uploaded.
     */
    private var vertexBuffer: FloatBuffer? = null
    private var indicesBuffer: ShortBuffer? = null
    private var shapeVertex: FloatArray? = null
    private val vertexShaderCode = OpenGLUtil.getShaderFromResources(view.context, R.raw.base_shader_vertex)
    private val fragmentShaderCode = OpenGLUtil.getShaderFromResources(view.context, R.raw.base_shader_fragment)
    private val shaderProgram: Int


    private var cubePositions: ArrayList<FloatArray>? = null
    /**
     * Scratch matrix, overwritten for each cube position on each draw.
     */
    private val movedMatrix = FloatArray(16)

    /**
     * 24 indices, or 8 triangles: only the top, bottom, left and right faces of a box.
     */
    private val squareIndices = shortArrayOf(
        0, 1, 2, 1, 2, 3,//上面
        4, 5, 6, 5, 6, 7,//下面
        0, 2, 4, 2, 6, 4,//左面
        1, 3, 5, 3, 5, 7//右面
    )

    /**
     * Number of cube steps along a line: the line length divided by size, with the fraction
     * dropped.
     */
    private var pathNum = 0

    /**
     * 36 indices, or 12 triangles: all six faces, used for the cubes along a line.
     */
    private val lineSquareIndices = shortArrayOf(
        0, 1, 2, 1, 2, 3,//上面
        4, 5, 6, 5, 6, 7,//下面

        0, 1, 4, 1, 4, 5,//前面
        2, 3, 6, 3, 6, 7,//后面

        0, 2, 4, 2, 6, 4,//左面
        1, 3, 5, 3, 5, 7//右面
    )

    init {
        shaderProgram = OpenGLUtil.createProgram(vertexShaderCode, fragmentShaderCode)
    }


    /*
    初始化数据
     */
    fun setUpData() {
        //矩形原点在中心，修正渲染时坐标的偏差点
        for (i in areaInfo.pointList.indices) {
            // Changes the AreaInfo points in place, so each further call adds the offset again.
            areaInfo.pointList[i].x += 0.00125f
            areaInfo.pointList[i].y += 0.00125f
        }
        //判断两点能否组成线
        if (areaInfo.shapeType == 2) {
            val first = areaInfo.pointList[0]
            val last = areaInfo.pointList.last()
            val lineLength = hypot(last.x - first.x, last.y - first.y)
            logd("线段长度:$lineLength")
            // With a length of 0.01 and the default size of 0.00125, this gives 8 steps and 9 cube
            // positions. Any length shorter than size gives 0 steps.
            pathNum = (lineLength / size).absoluteValue.toInt()
            logd("总共几段:$pathNum")
            // Line case: one cube of side size centred on the origin, z from 0 to height, drawn
            // at each of cubePositions.
            shapeVertex = floatArrayOf( // vertex coordinates  面积

                -size / 2f, size / 2f, height,
                size / 2f, size / 2f, height,
                -size / 2f, size / 2f, 0f,
                size / 2f, size / 2f, 0f,
                -size / 2f, -size / 2f, height,
                size / 2f, -size / 2f, height,
                -size / 2f, -size / 2f, 0f,
                size / 2f, -size / 2f, 0f,
            )

            cubePositions = arrayListOf()
            // Inclusive range, so pathNum + 1 positions from the first point to the last.
            for (i in 0..pathNum) {
                val t = if (pathNum == 0) 0f else i.toFloat() / pathNum
                cubePositions?.add(floatArrayOf(first.x + (last.x - first.x) * t, first.y + (last.y - first.y) * t))
            }
        } else {
            // Needs at least four points. Vertices 0–3 come from points 0 and 3, and vertices 4–7
            // from points 1 and 2, each at the top height and at zero.
            shapeVertex = floatArrayOf( // vertex coordinates  面积
                areaInfo.pointList[0].x, areaInfo.pointList[0].y, height,
                areaInfo.pointList[3].x, areaInfo.pointList[3].y, height,
                areaInfo.pointList[0].x, areaInfo.pointList[0].y, 0f,
                areaInfo.pointList[3].x, areaInfo.pointList[3].y, 0f,
                areaInfo.pointList[1].x, areaInfo.pointList[1].y, height,
                areaInfo.pointList[2].x, areaInfo.pointList[2].y, height,
                areaInfo.pointList[1].x, areaInfo.pointList[1].y, 0f,
                areaInfo.pointList[2].x, areaInfo.pointList[2].y, 0f,
            )
        }
    }

    override fun draw(modelMatrix: FloatArray) {
        glUseProgram(shaderProgram)
        val positionHandle = glGetAttribLocation(shaderProgram, "aPosition")
        glEnableVertexAttribArray(positionHandle)
        if (vertexBuffer == null) {
            vertexBuffer = OpenGLUtil.createFloatBuffer(shapeVertex!!)
        }
        vertexBuffer?.position(0)
        // Three floats per vertex, so the stride is 12 bytes.
        glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 12, vertexBuffer)
        val colorHandle = glGetUniformLocation(shaderProgram, "vColor")
        GLES20.glUniform4fv(colorHandle, 1, colorArray, 0)
        // The index set is picked per draw, but the buffer is filled only once, from the first
        // draw's choice.
        val data = if (areaInfo.shapeType == 2) {
            lineSquareIndices
        } else {
            squareIndices
        }
        if (indicesBuffer == null) {
            indicesBuffer = OpenGLUtil.createShortBuffer(data)
        }
        indicesBuffer?.position(0)
        // A box is drawn where it stands, a line's cube once at each position.
        (cubePositions ?: listOf(floatArrayOf(0f, 0f))).forEach {
            Matrix.translateM(movedMatrix, 0, modelMatrix, 0, it[0], it[1], 0f)
            GLES20.glUniformMatrix4fv(
                glGetUniformLocation(shaderProgram, "uMVPMatrix"), 1, false,
                view.camera.getFinalMatrix(movedMatrix), 0
            )
            GLES20.glDrawElements(
                GLES20.GL_TRIANGLES,     // drawing mode
                data.size,     // number of indices
                GLES20.GL_UNSIGNED_SHORT,  // type of indices
                indicesBuffer
            )
        }

        glDisableVertexAttribArray(positionHandle)
    }
}
