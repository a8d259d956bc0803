package org.videolan.libvlc;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import org.videolan.libvlc.interfaces.IMedia;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for libVLC's media (its native engine cannot run on the JVM): a file path or URL. When
 * a player opens it, it checks that the file can be read or the URL answers, and reads the
 * container's track formats (no decoding) for its duration and its tracks. Its options and the
 * hardware decoder switch tune the native decoding and caching, which this stand-in does not do.
 */
public class Media implements IMedia {
    private static final int TIMEOUT_MS = 10000;
    private final String location;
    private volatile List<Track> tracks = new ArrayList<>();
    private volatile long durationMs;

    public Media(LibVLC libVLC, Uri uri) {
        location = uri.toString();
    }

    public Media(LibVLC libVLC, String path) {
        location = path;
    }

    public void addOption(String option) {
    }

    public void setHWDecoderEnabled(boolean enabled, boolean force) {
    }

    public void release() {
    }

    public int getTrackCount() {
        return tracks.size();
    }

    public Track getTrack(int index) {
        return tracks.get(index);
    }

    long getDuration() {
        return durationMs;
    }

    /** Opens the media for a player (off the main thread); false when it cannot be reached or read. */
    boolean open() {
        try {
            Uri uri = Uri.parse(location);
            String scheme = uri.getScheme();
            String source = location;
            if ("http".equals(scheme) || "https".equals(scheme)) {
                HttpURLConnection connection = (HttpURLConnection) new URL(location).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                try {
                    if (connection.getResponseCode() / 100 != 2) return false;
                } finally {
                    connection.disconnect();
                }
            } else {
                if ("file".equals(scheme)) source = uri.getPath();
                if (source == null || !new File(source).canRead()) return false;
            }
            readTracks(source);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private void readTracks(String source) throws IOException {
        List<Track> found = new ArrayList<>();
        long duration = 0;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(source);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    duration = Math.max(duration, format.getLong(MediaFormat.KEY_DURATION) / 1000);
                }
                String mime = String.valueOf(format.getString(MediaFormat.KEY_MIME));
                if (mime.startsWith("video/")) {
                    found.add(new VideoTrack(codecName(mime), format.getInteger(MediaFormat.KEY_WIDTH),
                            format.getInteger(MediaFormat.KEY_HEIGHT), frameRate(format), 1));
                } else {
                    found.add(new Track(codecName(mime)));
                }
            }
        } finally {
            extractor.release();
        }
        tracks = found;
        durationMs = duration;
    }

    /** A frame rate as a whole number of frames per second; 0 when the container does not say. */
    private static int frameRate(MediaFormat format) {
        if (!format.containsKey(MediaFormat.KEY_FRAME_RATE)) return 0;
        try {
            return format.getInteger(MediaFormat.KEY_FRAME_RATE);
        } catch (ClassCastException e) {
            return Math.round(format.getFloat(MediaFormat.KEY_FRAME_RATE));
        }
    }

    /** The codec description libVLC gives the usual camera codecs; other codecs go by their type. */
    private static String codecName(String mime) {
        switch (mime) {
            case MediaFormat.MIMETYPE_VIDEO_HEVC: return "MPEG-H Part2/HEVC (H.265)";
            case MediaFormat.MIMETYPE_VIDEO_AVC: return "H264 - MPEG-4 AVC (part 10)";
            case MediaFormat.MIMETYPE_AUDIO_AAC: return "MPEG AAC Audio (mp4a)";
            default: return mime;
        }
    }
}
