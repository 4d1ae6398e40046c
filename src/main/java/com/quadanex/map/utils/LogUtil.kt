package com.quadanex.map.utils

import android.util.Log

/**
 * Debug log of the 3D map under one tag.
 */
fun logd(msg: String) {
    Log.d("QuadanexMap", msg)
}
