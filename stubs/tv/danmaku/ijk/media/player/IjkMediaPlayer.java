/*
 * Imitates ijkplayer's player with a state machine guarded by the instance lock. prepareAsync
 * bumps a generation counter and hands the source to a Probe on its own thread. The Probe's result
 * is applied under the lock only if no stop, reset or release has bumped the generation since.
 * Events go out through post, which checks the generation again on the looper, so an event from a
 * stale prepare is dropped. While started, the play clock is positionMs plus the uptime since
 * startedAt, and the one completion runnable is rescheduled whenever that clock restarts.
 * connectStates and support are static, so they are shared by all instances.
 */
package tv.danmaku.ijk.media.player;

import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for ijkplayer's native player (no registry serves ijkplayer, and its decoder is native
 * code the JVM cannot run). It keeps the options, data source and surface; prepareAsync opens the
 * source without decoding it (an RTSP DESCRIBE, an HTTP GET, or a readable file) and reads what the
 * source says of its size and duration (RTSP "a=framesize", the first JPEG frame header of an HTTP
 * live stream, the tracks of a file or HTTP video); a source that cannot be reached reports an
 * error. Once prepared it reports the video size, the first decoded frame and, when a surface is
 * set, the first rendered frame; start, pause and seek drive a play clock that completes at the
 * duration (live sources have none). Events arrive on the looper of the thread that created it.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int SDL_FCC_RV32 = 0x32335652;

    private static final int IDLE = 0, PREPARING = 1, PREPARED = 2, STARTED = 3, PAUSED = 4, COMPLETED = 5,
            STOPPED = 6, ERROR = 7, END = 8;
    private static final Pattern FRAME_SIZE = Pattern.compile("a=framesize:\\S+\\s+(\\d+)-(\\d+)");

    /** What the native helper library reports (read by its stand-in): per source 0 opening, 1 open, -1 failed. */
    private static final Map<String, Integer> connectStates = new ConcurrentHashMap<>();
    private static volatile int support;

    private final Handler eventHandler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final Map<String, Object> options = new HashMap<>();
    private final Runnable completion = this::complete;
    private String dataSource;
    private Surface surface;
    private int state = IDLE;
    private int generation;
    private long durationMs;
    private int videoWidth;
    private int videoHeight;
    private long positionMs;
    private long startedAt;
    private boolean frameRendered;
    private volatile OnPreparedListener onPreparedListener;
    private volatile OnCompletionListener onCompletionListener;
    private volatile OnErrorListener onErrorListener;
    private volatile OnInfoListener onInfoListener;
    private volatile OnVideoSizeChangedListener onVideoSizeChangedListener;

    /** The native helper's connection state for a stream: 1 open, 0 opening or unknown, -1 failed. */
    public static int connectState(String url) {
        Integer state = url == null ? null : connectStates.get(url);
        return state == null ? 0 : state;
    }

    /** The native helper's verdict on the last prepared file: -3 when no decoder plays it as configured. */
    public static int support() {
        return support;
    }

    public synchronized void setOption(int category, String name, long value) {
        // The option is only stored here, whereas the real player passes each option to its native
        // core. Of the stored options, this stub reads only three long values, in prepareAsync,
        // and never reads string options.
        options.put(category + ":" + name, value);
    }

    public synchronized void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public synchronized void setDataSource(String path) throws IOException {
        if (state != IDLE) throw new IllegalStateException("setDataSource in state " + state);
        dataSource = path;
    }

    public synchronized String getDataSource() {
        return dataSource;
    }

    public void setSurface(Surface surface) {
        synchronized (this) {
            this.surface = surface;
            if (surface == null || frameRendered || state < PREPARED || state > COMPLETED) return;
            frameRendered = true;
            post(generation, () -> info(MEDIA_INFO_VIDEO_RENDERING_START));
        }
    }

    public synchronized void prepareAsync() {
        if (dataSource == null || (state != IDLE && state != STOPPED)) throw new IllegalStateException("prepareAsync in state " + state);
        state = PREPARING;
        int prepareGeneration = ++generation;
        String source = dataSource;
        boolean live = longOption(OPT_CATEGORY_PLAYER, "LivePlay") == 1;
        boolean mediacodec = longOption(OPT_CATEGORY_PLAYER, "mediacodec") == 1;
        long timeoutUs = longOption(OPT_CATEGORY_FORMAT, "timeout");
        int timeoutMs = timeoutUs > 0 ? (int) Math.max(1, timeoutUs / 1000) : 10000;
        connectStates.put(source, 0);
        new Thread(() -> open(prepareGeneration, source, live, mediacodec, timeoutMs), "IjkMediaPlayer-prepare").start();
    }

    @Override
    public void start() {
        synchronized (this) {
            if (state != PREPARED && state != PAUSED && state != COMPLETED && state != STARTED) return;
            if (state == COMPLETED) positionMs = 0;
            if (state != STARTED) {
                state = STARTED;
                startedAt = SystemClock.uptimeMillis();
                scheduleCompletion();
            }
        }
    }

    @Override
    public synchronized void pause() {
        if (state != STARTED) return;
        positionMs = getCurrentPosition();
        state = PAUSED;
        eventHandler.removeCallbacks(completion);
    }

    public synchronized void stop() {
        if (state == IDLE || state == END) return;
        positionMs = getCurrentPosition();
        state = STOPPED;
        generation++;
        eventHandler.removeCallbacks(completion);
    }

    public synchronized void reset() {
        generation++;
        eventHandler.removeCallbacks(completion);
        if (dataSource != null) connectStates.remove(dataSource);
        state = IDLE;
        dataSource = null;
        options.clear();
        durationMs = positionMs = 0;
        videoWidth = videoHeight = 0;
        frameRendered = false;
    }

    public void release() {
        reset();
        synchronized (this) {
            state = END;
            surface = null;
            onPreparedListener = null;
            onCompletionListener = null;
            onErrorListener = null;
            onInfoListener = null;
            onVideoSizeChangedListener = null;
        }
    }

    @Override
    public synchronized void seekTo(long msec) {
        if (state < PREPARED || state > COMPLETED) return;
        positionMs = durationMs > 0 ? Math.max(0, Math.min(msec, durationMs)) : Math.max(0, msec);
        if (state == COMPLETED) state = PAUSED;
        if (state == STARTED) {
            startedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
    }

    /** No sound is played, so the volume has nothing to act on. */
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
    }

    public synchronized boolean isPlaying() {
        return state == STARTED;
    }

    public synchronized long getDuration() {
        return durationMs;
    }

    public synchronized long getCurrentPosition() {
        if (state != STARTED) return positionMs;
        long position = positionMs + SystemClock.uptimeMillis() - startedAt;
        return durationMs > 0 ? Math.min(position, durationMs) : position;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    private long longOption(int category, String name) {
        Object value = options.get(category + ":" + name);
        return value instanceof Long ? (Long) value : 0;
    }

    /** Runs on the prepare thread: opens the source, then reports the outcome on the event looper. */
    private void open(int prepareGeneration, String source, boolean live, boolean mediacodec, int timeoutMs) {
        Probe probe = new Probe();
        boolean opened;
        try {
            opened = probe.open(source, live, timeoutMs);
        } catch (IOException | RuntimeException e) {
            opened = false;
        }
        boolean render;
        synchronized (this) {
            if (prepareGeneration != generation) return;
            connectStates.put(source, opened ? 1 : -1);
            if (!opened) {
                state = ERROR;
                post(prepareGeneration, this::error);
                return;
            }
            support = !live && mediacodec && probe.videoMime != null && !probe.hasDecoder() ? -3 : 0;
            durationMs = probe.durationMs;
            videoWidth = probe.videoWidth;
            videoHeight = probe.videoHeight;
            state = PREPARED;
            render = surface != null;
            frameRendered = render;
        }
        post(prepareGeneration, () -> {
            OnPreparedListener listener = onPreparedListener;
            if (listener != null) listener.onPrepared(this);
        });
        if (videoWidth > 0 && videoHeight > 0) {
            post(prepareGeneration, () -> {
                OnVideoSizeChangedListener listener = onVideoSizeChangedListener;
                if (listener != null) listener.onVideoSizeChanged(this, videoWidth, videoHeight, 1, 1);
            });
        }
        post(prepareGeneration, () -> info(MEDIA_INFO_VIDEO_DECODED_START));
        if (render) post(prepareGeneration, () -> info(MEDIA_INFO_VIDEO_RENDERING_START));
    }

    private void scheduleCompletion() {
        eventHandler.removeCallbacks(completion);
        if (durationMs > 0) eventHandler.postDelayed(completion, Math.max(0, durationMs - getCurrentPosition()));
    }

    private void complete() {
        synchronized (this) {
            if (state != STARTED) return;
            positionMs = durationMs;
            state = COMPLETED;
        }
        OnCompletionListener listener = onCompletionListener;
        if (listener != null) listener.onCompletion(this);
    }

    private void info(int what) {
        OnInfoListener listener = onInfoListener;
        if (listener != null) listener.onInfo(this, what, 0);
    }

    private void error() {
        OnErrorListener listener = onErrorListener;
        if (listener != null) listener.onError(this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
    }

    /** Posts an event that is dropped if the player was stopped, reset or released meanwhile. */
    private void post(int eventGeneration, Runnable event) {
        eventHandler.post(() -> {
            synchronized (this) {
                if (eventGeneration != generation) return;
            }
            event.run();
        });
    }

    /** What opening a source found out: its duration, video size and video codec, when it says. */
    private static final class Probe {
        long durationMs;
        int videoWidth;
        int videoHeight;
        String videoMime;

        boolean open(String source, boolean live, int timeoutMs) throws IOException {
            Uri uri = Uri.parse(source);
            String scheme = uri.getScheme();
            if ("rtsp".equals(scheme)) return describe(uri, source, timeoutMs);
            if ("http".equals(scheme) || "https".equals(scheme)) {
                HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
                connection.setConnectTimeout(timeoutMs);
                connection.setReadTimeout(timeoutMs);
                try {
                    if (connection.getResponseCode() / 100 != 2) return false;
                    if (live) {
                        readJpegSize(connection.getInputStream());
                        return true;
                    }
                } finally {
                    connection.disconnect();
                }
            } else {
                if ("file".equals(scheme)) source = uri.getPath();
                if (source == null || !new File(source).canRead()) return false;
            }
            readTracks(source);
            return true;
        }

        /** Asks an RTSP server for the stream's description; its "a=framesize" line gives the size. */
        private boolean describe(Uri uri, String source, int timeoutMs) throws IOException {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort() == -1 ? 554 : uri.getPort()), timeoutMs);
                socket.setSoTimeout(timeoutMs);
                socket.getOutputStream().write(("DESCRIBE " + source + " RTSP/1.0\r\nCSeq: 1\r\nAccept: application/sdp\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII));
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
                String status = in.readLine();
                if (status == null || !status.matches("RTSP/1\\.0 2\\d\\d.*")) return false;
                int length = 0;
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
                }
                char[] body = new char[length];
                for (int read = 0, n; read < length && (n = in.read(body, read, length - read)) > 0; ) read += n;
                Matcher size = FRAME_SIZE.matcher(new String(body));
                if (size.find()) {
                    videoWidth = Integer.parseInt(size.group(1));
                    videoHeight = Integer.parseInt(size.group(2));
                }
                return true;
            }
        }

        /** Finds the first JPEG frame header (SOF0-2) in the first 64 KB of a stream and reads its size. */
        private void readJpegSize(InputStream in) throws IOException {
            int previous = 0;
            for (int i = 0, b; i < 65536 && (b = in.read()) != -1; i++, previous = b) {
                if (previous == 0xFF && b >= 0xC0 && b <= 0xC2) {
                    byte[] header = new byte[7];
                    int read = 0;
                    for (int n; read < 7 && (n = in.read(header, read, 7 - read)) > 0; ) read += n;
                    if (read < 7) return;
                    videoHeight = (header[3] & 0xFF) << 8 | (header[4] & 0xFF);
                    videoWidth = (header[5] & 0xFF) << 8 | (header[6] & 0xFF);
                    return;
                }
            }
        }

        /** Reads the container's track formats (no decoding): duration, video size and codec. */
        private void readTracks(String source) throws IOException {
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(source);
                for (int i = 0; i < extractor.getTrackCount(); i++) {
                    MediaFormat format = extractor.getTrackFormat(i);
                    if (format.containsKey(MediaFormat.KEY_DURATION)) {
                        durationMs = Math.max(durationMs, format.getLong(MediaFormat.KEY_DURATION) / 1000);
                    }
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    if (mime != null && mime.startsWith("video/")) {
                        videoMime = mime;
                        videoWidth = format.getInteger(MediaFormat.KEY_WIDTH);
                        videoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
                    }
                }
            } finally {
                extractor.release();
            }
        }

        boolean hasDecoder() {
            MediaFormat format = MediaFormat.createVideoFormat(videoMime, videoWidth, videoHeight);
            return new MediaCodecList(MediaCodecList.REGULAR_CODECS).findDecoderForFormat(format) != null;
        }
    }
}
