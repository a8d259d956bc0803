/*
 * Renders the player's video with OpenGL ES 2.0. The renderer, on the GL thread, owns an external
 * OES texture wrapped in a SurfaceTexture and a Surface that the player writes into. Each
 * frame-available callback requests one render, and onDrawFrame latches that frame and draws a
 * full-view quad turned by rotation. The listener is read when the posted call runs, so a listener
 * set after that point misses that Surface.
 */
package org.prirelio.sjcam.x.widget.ijk.render

import android.content.Context
import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.opengl.Matrix
import android.util.AttributeSet
import android.view.Surface
import android.view.SurfaceHolder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * Surface for the live preview. The player decodes into a SurfaceTexture on a GL texture, and
 * each new frame is drawn over the whole view, turned by the video's rotation. The Surface is
 * handed over on the main thread once GL is ready; its loss is reported before GL lets it go.
 */
class IjkGlSurfaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : GLSurfaceView(context, attrs) {

    interface SurfaceCreateListener {
        fun surfaceCreate(surfaceHolder: Surface?)
        fun surfaceDestroy()
    }

    private var listener: SurfaceCreateListener? = null
    private val renderer = VideoRenderer()

    init {
        // Must come before setRenderer, and a version 2 context is needed for the shaders below.
        setEGLContextClientVersion(2)
        setRenderer(renderer)
        // Set after setRenderer; frames are drawn only on requestRender, i.e. for a new video
        // frame or a rotation change.
        renderMode = RENDERMODE_WHEN_DIRTY
    }

    fun setListener(listener: SurfaceCreateListener?) {
        this.listener = listener
    }

    fun initVideoRotation(rotation: Int) {
        // Written on the caller's thread and read on the GL thread, hence the @Volatile; the
        // render redraws the last latched frame with the new angle.
        renderer.rotation = rotation
        requestRender()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Reported before super, so the player can stop writing while the Surface is still backed
        // by GL.
        listener?.surfaceDestroy()
        super.surfaceDestroyed(holder)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        renderer.release()
    }

    private inner class VideoRenderer : Renderer, SurfaceTexture.OnFrameAvailableListener {
        @Volatile
        var rotation = 0
        private var program = 0
        private var surfaceTexture: SurfaceTexture? = null
        private var surface: Surface? = null
        private val texMatrix = FloatArray(16)
        private val mvpMatrix = FloatArray(16)
        // x, y, u, v of a quad over the whole view, drawn as a triangle strip.
        private val quad: FloatBuffer = ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().apply {
            put(floatArrayOf(-1f, -1f, 0f, 0f, 1f, -1f, 1f, 0f, -1f, 1f, 0f, 1f, 1f, 1f, 1f, 1f))
        }

        override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
            // A new GL context: whatever the last one held is gone.
            release()
            program = buildProgram()
            val textures = IntArray(1)
            GLES20.glGenTextures(1, textures, 0)
            // A SurfaceTexture can only feed the external OES target, not GL_TEXTURE_2D.
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0])
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
            // Frames may arrive on any thread; the listener only asks for a render, and the GL
            // thread does the drawing.
            val texture = SurfaceTexture(textures[0]).also { it.setOnFrameAvailableListener(this) }
            val newSurface = Surface(texture)
            surfaceTexture = texture
            surface = newSurface
            // Posted to the main thread with the local newSurface, so the listener gets this
            // Surface even if the field changes before the call runs.
            post { listener?.surfaceCreate(newSurface) }
        }

        override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
            GLES20.glViewport(0, 0, width, height)
        }

        override fun onDrawFrame(gl: GL10?) {
            val texture = surfaceTexture ?: return
            // Must run on the GL thread that owns the texture; it latches the newest decoded
            // frame.
            texture.updateTexImage()
            // The per-frame transform that maps the quad's 0..1 coordinates onto the valid part of
            // the buffer.
            texture.getTransformMatrix(texMatrix)
            // Turns the quad about the z axis by -rotation degrees, e.g. rotation 90 gives -90, a
            // quarter turn clockwise.
            Matrix.setRotateM(mvpMatrix, 0, -rotation.toFloat(), 0f, 0f, 1f)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
            GLES20.glUseProgram(program)
            val position = GLES20.glGetAttribLocation(program, "aPosition")
            val coord = GLES20.glGetAttribLocation(program, "aCoord")
            quad.position(0)
            // Stride 16 bytes is one vertex of four floats; positions start at float 0.
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad)
            quad.position(2)
            // Texture coordinates start at float 2 of each vertex.
            GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 16, quad)
            GLES20.glEnableVertexAttribArray(position)
            GLES20.glEnableVertexAttribArray(coord)
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMvp"), 1, false, mvpMatrix, 0)
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTex"), 1, false, texMatrix, 0)
            // Four vertices in a strip make the two triangles of the quad.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        }

        override fun onFrameAvailable(surfaceTexture: SurfaceTexture?) {
            requestRender()
        }

        fun release() {
            // The Surface is released before the SurfaceTexture it wraps.
            surface?.release()
            surfaceTexture?.release()
            surface = null
            surfaceTexture = null
        }

        private fun buildProgram(): Int {
            val program = GLES20.glCreateProgram()
            GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER))
            GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER))
            GLES20.glLinkProgram(program)
            return program
        }

        private fun compile(type: Int, source: String): Int {
            val shader = GLES20.glCreateShader(type)
            GLES20.glShaderSource(shader, source)
            GLES20.glCompileShader(shader)
            return shader
        }
    }

    private companion object {
        /**
         * Places each vertex with uMvp and maps its texture coordinate through the SurfaceTexture
         * matrix uTex.
         */
        const val VERTEX_SHADER = """
            uniform mat4 uMvp;
            uniform mat4 uTex;
            attribute vec4 aPosition;
            attribute vec4 aCoord;
            varying vec2 vCoord;
            void main() {
                gl_Position = uMvp * aPosition;
                vCoord = (uTex * aCoord).xy;
            }
        """
        /**
         * samplerExternalOES needs the external-image extension to sample the texture that the
         * SurfaceTexture fills.
         */
        const val FRAGMENT_SHADER = """
            #extension GL_OES_EGL_image_external : require
            precision mediump float;
            varying vec2 vCoord;
            uniform samplerExternalOES sTexture;
            void main() {
                gl_FragColor = texture2D(sTexture, vCoord);
            }
        """
    }
}
