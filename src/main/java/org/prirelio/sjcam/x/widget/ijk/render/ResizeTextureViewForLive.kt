package org.prirelio.sjcam.x.widget.ijk.render

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView

/**
 * Surface for file playback. It hands the player a Surface over its SurfaceTexture when that is
 * ready, reports when it goes away, and turns itself to the video's rotation.
 */
class ResizeTextureViewForLive @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextureView(context, attrs), TextureView.SurfaceTextureListener {

    interface SurfaceCreateListener {
        fun surfaceCreate(surface: Surface)
        fun surfaceDestroy()
    }

    private var listener: SurfaceCreateListener? = null
    private var surface: Surface? = null
    private var videoRotation = 0

    init {
        surfaceTextureListener = this
    }

    fun setGlSurfaceViewListener(listener: SurfaceCreateListener?) {
        this.listener = listener
    }

    fun setVideoRotation(degrees: Int) {
        if (degrees == videoRotation) return
        videoRotation = degrees
        rotation = degrees.toFloat()
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Turned a quarter, the view's width shows as its height, so the sides swap to keep
        // filling the parent.
        if (videoRotation % 180 != 0) {
            super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        val newSurface = Surface(surfaceTexture)
        surface = newSurface
        listener?.surfaceCreate(newSurface)
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
    }

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        listener?.surfaceDestroy()
        surface?.release()
        surface = null
        // The texture is released with the view.
        return true
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
    }
}
