/*
 * Gives GLSurfaceView EGL contexts created for the client version passed to the constructor, and
 * destroys them, logging when destruction fails.
 */
package com.quadanex.map.helper

import android.opengl.GLSurfaceView
import com.quadanex.map.utils.logd
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.egl.EGLDisplay

class ContextFactory(private val version: Int) : GLSurfaceView.EGLContextFactory {

    override fun createContext(
        egl: EGL10?,
        display: EGLDisplay?,
        eglConfig: EGLConfig?
    ): EGLContext? {
        //如果你使用的是OpenGL 1.0,那么可以传递给attrib_list只包含EGL10.EGL_NONE
        val attrib_list = intArrayOf(EGL_CONTEXT_CLIENT_VERSION, version, EGL10.EGL_NONE)
        return egl!!.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list)
    }

    override fun destroyContext(egl: EGL10?, display: EGLDisplay?, context: EGLContext?) {
        // A failure is only logged, not thrown, so surface teardown carries on.
        if (!egl!!.eglDestroyContext(display, context)) {
            logd("destroyContext false")
        }
    }

    companion object {

        private const val EGL_CONTEXT_CLIENT_VERSION = 0x3098
    }

}
