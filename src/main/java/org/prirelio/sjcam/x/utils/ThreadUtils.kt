package org.prirelio.sjcam.x.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object ThreadUtils {

    private val mainHandler = Handler(Looper.getMainLooper())

    /** One pool per type, shared by the whole process. */
    private val pools = HashMap<Int, ExecutorService>()

    /**
     * Runs at once when already on the main thread, otherwise posts to it.
     */
    @JvmStatic
    fun runOnUiThread(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            mainHandler.post(runnable)
        }
    }

    /**
     * The shared pool of the given type (-4: blocking IO work, as LYCameraProtocol asks for it).
     * Callers may drop their reference; the pool stays for
     * the next one. Idle threads end after 30 s.
     */
    @JvmStatic
    @Synchronized
    fun getPoolByTypeAndPriority(type: Int): ExecutorService {
        return pools.getOrPut(type) {
            val size = 2 * Runtime.getRuntime().availableProcessors() + 1
            val count = AtomicInteger()
            ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS, LinkedBlockingQueue()) { r ->
                Thread(r, "pool-$type-${count.incrementAndGet()}").apply { isDaemon = true }
            }.apply { allowCoreThreadTimeOut(true) }
        }
    }
}
