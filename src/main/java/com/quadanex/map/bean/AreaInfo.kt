/*
 * Holds one area's id, type, shape type and outline points.
 */
package com.quadanex.map.bean

data class AreaInfo(val id: Int, val type: Int, val shapeType: Int, val pointList: List<Point>)
