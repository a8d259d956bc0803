/*
 * Applies ijkplayer options to a player before playback and picks a set by playType. Type 1 is
 * live, and for some cameras it switches to low-latency UDP options; type 4 and every other value
 * get the file-playback options. setOption is the only public entry: it runs the chosen set first,
 * then the options common to all modes, on the same player. Numeric timeouts and durations follow
 * ffmpeg's microsecond convention.
 */
package org.prirelio.sjcam.x.ext

import org.prirelio.sjcam.x.camera.factory.CameraFactory
import org.prirelio.sjcam.x.constant.CameraConstants
import org.prirelio.sjcam.x.log.AppLog
import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * IJK播放器参数配置工具类
 * 支持点播/直播/UDP模式
 */
object IjkMediaTools {

    // 常量定义
    private const val BUFFER_SIZE_VOD = 15L * 1024 * 1024  // 15MB 点播缓冲区
    /**
     * This is 65536 bytes. It is used for the common format buffer_size in every mode, as well as
     * for the UDP player and socket buffers.
     */
    private const val UDP_BUFFER_SIZE = 64L * 1024         // 64KB UDP缓冲区

    /**
     * 设置IJK播放器参数
     *
     * @param playType 播放类型 1=直播 4=点播
     * @param mediaPlayer IJK播放器实例
     */
    fun setOption(playType: Int, mediaPlayer: IjkMediaPlayer) {
        // 根据播放类型选择配置模式
        when (playType) {
            1 -> {
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "LivePlay", 1)

                // 未手动配置SRC时，根据相机型号决定是否启用UDP
                val shouldUseUdp = !CameraConstants.isClickSlowSRCConfig &&
                        CameraFactory.getCamera()?.cameraInfoModel?.cameraModel?.contains("580-C300") == false

                // UDP is used only when no manual SRC setting was made and the current camera's
                // model is known and lacks "580-C300". A null camera or null model makes the ?.
                // chain yield null, and null == false is false, so live play then keeps only
                // LivePlay and the common options.
                if (shouldUseUdp) {
                    configureUdpLiveMode(mediaPlayer)
                }
            }
            // Any playType other than 1 and 4 goes to configureDefaultMode, which applies the same
            // VOD options.
            4 -> configureVodMode(mediaPlayer)
            else -> configureDefaultMode(mediaPlayer)
        }

        // 通用配置（适用于所有模式）
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1)
        // These run after the mode branch, so VOD playback also gets the 64 KB format buffer_size
        // rather than a VOD-sized one.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "buffer_size", UDP_BUFFER_SIZE)
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1)
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-metadata", 1)
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "find_stream_info", 1)
    }

    /**
     * UDP 直播配置
     */
    private fun configureUdpLiveMode(mediaPlayer: IjkMediaPlayer) {
        // This logs at error level each time setOption enables UDP.
        AppLog.e("ijk播放器", "启用UDP配置")

        // 播放器配置
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "LivePlayUdp", 1L)
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 0L)
        // The player side favours latency: packet buffering is off with an unbounded queue, the
        // queue is capped by max_cached_duration 1000, and framedrop 0 keeps every decoded frame.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max_cached_duration", 1000L)
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1L)
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", UDP_BUFFER_SIZE)
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0L)
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "persistent", 0L)
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "fast", 1L)

        // 禁用TCP回退
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "tcp-fallback", 0)
        // 3000000 µs is a 3 s timeout, and the same value bounds UDP reads below.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", 3000000)

        // UDP专用配置
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "udp-timeout", 3000000)
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "udp-buffer-size", UDP_BUFFER_SIZE)
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "udp-max-packet-size", 1472)
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtp-transport", "udp")

        // 低延迟优化
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fps-probe-size", 0)
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1)
        // Stream probing is cut to 10240 bytes and 50000 µs (0.05 s), with nobuffer and direct
        // I/O, so the first frame appears sooner.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 10240)
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 50000)
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 1000)
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "avioflags", "direct")
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "nobuffer")

        // 解码优化
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", 0L)
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 0L)

        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32.toLong())
    }

    /**
     * TCP 直播配置
     */
    private fun configureTcpLiveMode(mediaPlayer: IjkMediaPlayer) {
        // Forces RTSP over TCP with a 10 s (10000000 µs) read/write timeout.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", "tcp")
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "tcp-rw-timeout", 10000000)
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0)
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "seek-at-start", 0)
    }

    /**
     * 点播模式配置
     * 适用于文件播放
     */
    private fun configureVodMode(mediaPlayer: IjkMediaPlayer) {
        // 硬解码配置 - 提升性能
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1)
        // Hardware decoding through MediaCodec is on, while auto-rotation and resolution-change
        // handling stay off.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0)
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 0)

        // 缓冲区配置
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0)
        // BUFFER_SIZE_VOD is 15 × 1024 × 1024 = 15728640 bytes, far above the live UDP cap.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", BUFFER_SIZE_VOD)

        // rtbufsize 配置
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtbufsize", 4L * 1024 * 1024)

        // 安全访问配置
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "safe", "0")
        // Protocols outside this list cannot be opened, so a URL using any other scheme fails to
        // open.
        mediaPlayer.setOption(
            IjkMediaPlayer.OPT_CATEGORY_FORMAT,
            "protocol_whitelist",
            "rtmp,concat,ffconcat,file,subfile,http,https,tls,rtp,tcp,udp,crypto,rtsp"
        )

        // HTTP 配置
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0)

        // 解码性能优化
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48L)
        // framedrop 1 lets the player drop video frames when decoding falls behind.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1L)

        // 渲染配置
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0)
        mediaPlayer.setOption(
            IjkMediaPlayer.OPT_CATEGORY_PLAYER,
            "overlay-format",
            IjkMediaPlayer.SDL_FCC_RV32.toLong()
        )

        // 播放配置
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1)

        // 网络超时配置
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", 10000000)
        // A 10 s network timeout with reconnect on, and probing of up to 2 s (2000000 µs) or
        // 1048576 bytes, trade startup speed for reliable stream detection.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1)
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "user-agent", "IJKPlayer-VOD")

        // 流探测配置
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 2000000)
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 1048576)

        // 启用精准寻道
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1)
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "seek-at-start", 0)

        // 视频缓冲
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "video-pictq-size", 16L)

        // 网络缓存
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max_cached_duration", 3000)
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "get-av-frame-timeout", 10000000)

        // fflag - 快速寻道
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "fastseek")
    }

    /**
     * 默认配置（使用点播配置）
     */
    private fun configureDefaultMode(mediaPlayer: IjkMediaPlayer) {
        configureVodMode(mediaPlayer)
    }
}
