/*
 * Holds the map's width and height and the resolution used for scaling.
 */
package com.quadanex.map.bean

data class MapInfo(var mapWidth: Int, var mapHeight: Int, var resolution: Float)
