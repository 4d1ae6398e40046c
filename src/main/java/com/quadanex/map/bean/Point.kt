package com.quadanex.map.bean

/**
 * A point of a path or an area, in real units from the map centre until a layer rescales it.
 */
data class Point(var x: Float, var y: Float)
