package org.videolan.libvlc;

import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.util.VLCVideoLayout;

/**
 * Stand-in for libVLC's media player (its native engine cannot run on the JVM). play opens the
 * media off the main thread without decoding it, then reports on the main thread what libVLC
 * reports: Buffering at 0, Playing, LengthChanged, Buffering at 100; a media that cannot be
 * reached reports EncounteredError. A play clock gives the time, which pause and setTime hold and
 * move; at the length playback stops (Stopped), as stop does. Attached views get no picture.
 */
public class MediaPlayer {
    private static final int IDLE = 0, OPENING = 1, PLAYING = 2, PAUSED = 3, ENDED = 4;

    public static class Event {
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EncounteredError = 0x10a;
        public static final int Buffering = 0x103;
        public static final int LengthChanged = 0x111;

        public final int type;
        private final float buffering;
        private final long lengthChanged;

        Event(int type, float buffering, long lengthChanged) {
            this.type = type;
            this.buffering = buffering;
            this.lengthChanged = lengthChanged;
        }

        /** For Buffering: how full the buffer is, in percent. */
        public float getBuffering() {
            return buffering;
        }

        /** For LengthChanged: the new length in milliseconds. */
        public long getLengthChanged() {
            return lengthChanged;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable end = this::reachEnd;
    private EventListener listener;
    private Media media;
    private int state = IDLE;
    private int generation;
    private boolean released;
    private long timeMs;
    private long startedAt;

    public MediaPlayer(LibVLC libVLC) {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void attachViews(VLCVideoLayout surfaceFrame, DisplayManager displayManager, boolean enableSubtitles, boolean textureView) {
    }

    public void detachViews() {
    }

    public IMedia getMedia() {
        return media;
    }

    /** A new media ends what was playing, without an event, as libVLC does. */
    public void setMedia(IMedia media) {
        halt();
        this.media = (Media) media;
    }

    public void play() {
        if (released || media == null) return;
        if (state == PAUSED) {
            startClock();
            send(Event.Playing, 0, 0);
            return;
        }
        if (state == OPENING || state == PLAYING) return;
        state = OPENING;
        timeMs = 0;
        int openGeneration = ++generation;
        Media opening = media;
        new Thread(() -> {
            boolean opened = opening.open();
            mainHandler.post(() -> {
                if (openGeneration != generation) return;
                if (!opened) {
                    state = IDLE;
                    send(Event.EncounteredError, 0, 0);
                    return;
                }
                send(Event.Buffering, 0, 0);
                startClock();
                send(Event.Playing, 0, 0);
                if (opening.getDuration() > 0) send(Event.LengthChanged, 0, opening.getDuration());
                send(Event.Buffering, 100, 0);
            });
        }, "MediaPlayer-open").start();
    }

    public void pause() {
        if (state != PLAYING) return;
        timeMs = getTime();
        state = PAUSED;
        mainHandler.removeCallbacks(end);
        send(Event.Paused, 0, 0);
    }

    public void stop() {
        if (halt()) send(Event.Stopped, 0, 0);
    }

    public void release() {
        halt();
        released = true;
        listener = null;
    }

    public boolean isReleased() {
        return released;
    }

    public boolean isPlaying() {
        return state == PLAYING;
    }

    public long getLength() {
        return media == null ? 0 : media.getDuration();
    }

    public long getTime() {
        if (state != PLAYING) return timeMs;
        long time = timeMs + SystemClock.uptimeMillis() - startedAt;
        return getLength() > 0 ? Math.min(time, getLength()) : time;
    }

    /** Moves the play position of an open media; fast seeks behave like precise ones here. */
    public void setTime(long time, boolean fast) {
        if (state != PLAYING && state != PAUSED) return;
        timeMs = getLength() > 0 ? Math.max(0, Math.min(time, getLength())) : Math.max(0, time);
        if (state == PLAYING) startClock();
    }

    private void startClock() {
        state = PLAYING;
        startedAt = SystemClock.uptimeMillis();
        mainHandler.removeCallbacks(end);
        if (getLength() > 0) mainHandler.postDelayed(end, getLength() - timeMs);
    }

    private void reachEnd() {
        if (state != PLAYING) return;
        timeMs = getLength();
        state = ENDED;
        send(Event.Stopped, 0, 0);
    }

    /** Ends opening or playback; true when there was something to end. */
    private boolean halt() {
        generation++;
        mainHandler.removeCallbacks(end);
        boolean active = state == OPENING || state == PLAYING || state == PAUSED;
        state = IDLE;
        timeMs = 0;
        return active;
    }

    /** Events reach the listener later on the main thread, as libVLC posts them from its own threads. */
    private void send(int type, float buffering, long length) {
        Event event = new Event(type, buffering, length);
        mainHandler.post(() -> {
            if (listener != null) listener.onEvent(event);
        });
    }
}
