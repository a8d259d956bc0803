/*
 * Joins several media files end to end into one MPEG-4 file by copying their encoded samples
 * without re-encoding. spliceVideos reads each source twice with fresh MediaExtractor instances.
 * The first read registers one video and one audio muxer track, each taken from the first source
 * that has that kind. After the muxer starts, the second read copies samples track by track.
 * Running totals of track durations shift each later source's timestamps so its samples follow the
 * previous source's, and encodeAndMuxTrack holds a separate MediaCodec decode loop for one track.
 */
package tv.danmaku.ijk.media.player;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoSplicer {
    private static final String TAG = "VideoSplicer";
    /**
     * Wait in microseconds for each dequeue of a codec input or output buffer in
     * encodeAndMuxTrack.
     */
    private static final int TIMEOUT_US = 10000;

    public static void spliceVideos(String[] mediaSources, String outputPath) {
        MediaMuxer muxer = null;
        try {
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            int videoTrackIndex = -1;
            int audioTrackIndex = -1;

            // First pass: discover tracks
            for (String src : mediaSources) {
                MediaExtractor extractor = new MediaExtractor();
                try {
                extractor.setDataSource(src);

                int videoTrack = selectTrack(extractor, true);
                // Only the first source with a video track defines the muxer's video track; later
                // sources write into that same index.
                if (videoTrack >= 0 && videoTrackIndex == -1) {
                    videoTrackIndex = muxer.addTrack(extractor.getTrackFormat(videoTrack));
                }

                int audioTrack = selectTrack(extractor, false);
                if (audioTrack >= 0 && audioTrackIndex == -1) {
                    audioTrackIndex = muxer.addTrack(extractor.getTrackFormat(audioTrack));
                }

                } finally {
                    extractor.release();
                }
            }

            // MediaMuxer accepts addTrack only before start, which is why all tracks are
            // registered in their own pass before any sample is written.
            muxer.start();

            // Running start times in microseconds for the next source; e.g. after a first source
            // whose video lasts 5,000,000 us, a second source's sample at 0 is written at
            // 5,000,000.
            long videoTimeOffset = 0;
            long audioTimeOffset = 0;

            // Second pass: write the samples of each source in turn
            for (String src : mediaSources) {
                MediaExtractor extractor = new MediaExtractor();
                try {
                extractor.setDataSource(src);

                int videoTrack = selectTrack(extractor, true);
                if (videoTrack >= 0) {
                    // A fresh extractor has no track selected, so selecting just this one makes
                    // writeTrackData read video samples alone.
                    extractor.selectTrack(videoTrack);
                    writeTrackData(extractor, muxer, videoTrackIndex, videoTimeOffset);
                    // getTrackDuration also unselects the video track, so the audio pass below
                    // reads only audio samples.
                    videoTimeOffset += getTrackDuration(extractor, videoTrack);
                }

                int audioTrack = selectTrack(extractor, false);
                if (audioTrack >= 0) {
                    extractor.selectTrack(audioTrack);
                    writeTrackData(extractor, muxer, audioTrackIndex, audioTimeOffset);
                    audioTimeOffset += getTrackDuration(extractor, audioTrack);
                }

                } finally {
                    extractor.release();
                }
            }

            // Reached only when no IOException was thrown; the finally block releases the muxer
            // either way.
            muxer.stop();
        } catch (IOException e) {
            Log.e(TAG, "Error splicing videos: " + e.getMessage());
        } finally {
            if (muxer != null) {
                muxer.release();
            }
        }
    }

    /**
     * Copies every remaining sample of the selected tracks into one muxer track, adding timeOffset
     * to each timestamp, until readSampleData returns a negative size at end of data.
     */
    private static void writeTrackData(MediaExtractor extractor, MediaMuxer muxer, int trackIndex, long timeOffset) {
        // One 1 MiB buffer is reused for every sample, so each sample has to fit in it.
        ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int sampleSize;
        while ((sampleSize = extractor.readSampleData(buffer, 0)) >= 0) {
            bufferInfo.presentationTimeUs = extractor.getSampleTime() + timeOffset;
            bufferInfo.flags = extractor.getSampleFlags();
            bufferInfo.size = sampleSize;
            muxer.writeSampleData(trackIndex, buffer, bufferInfo);
            extractor.advance();
        }
    }

    private static long getTrackDuration(MediaExtractor extractor, int trackIndex) {
        // Also unselects the track, like getLastSampleTime.
        long lastSampleTime = getLastSampleTime(extractor, trackIndex);
        MediaFormat format = extractor.getTrackFormat(trackIndex);
        // The container's declared duration wins; the last sync sample time is used only when
        // KEY_DURATION is absent.
        return format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : lastSampleTime;
    }

    private static long getLastSampleTime(MediaExtractor extractor, int trackIndex) {
        extractor.selectTrack(trackIndex);
        // Seeking to Long.MAX_VALUE with SEEK_TO_PREVIOUS_SYNC lands on the last sync sample, so
        // the result is that sample's time, not necessarily the final sample's.
        extractor.seekTo(Long.MAX_VALUE, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        long lastSampleTime = extractor.getSampleTime();
        extractor.unselectTrack(trackIndex);
        return lastSampleTime;
    }

    /**
     * Returns the index of the first track whose MIME type starts with video/ or audio/ as
     * requested, or -1 when none matches.
     */
    private static int selectTrack(MediaExtractor extractor, boolean isVideo) {
        int trackCount = extractor.getTrackCount();
        for (int i = 0; i < trackCount; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (isVideo && mime.startsWith("video/")) {
                return i;
            }
            if (!isVideo && mime.startsWith("audio/")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Decodes one track with a MediaCodec decoder, alternating between queueing extractor samples
     * as input and draining decoded output into the given muxer track until the decoder reports
     * end of stream.
     */
    private static void encodeAndMuxTrack(MediaExtractor extractor, int trackIndex, int muxerTrackIndex, MediaMuxer muxer, boolean isVideo) {
        MediaCodec decoder = null;
        try {
            MediaFormat format = extractor.getTrackFormat(trackIndex);
            String mime = format.getString(MediaFormat.KEY_MIME);
            decoder = MediaCodec.createDecoderByType(mime);
            decoder.configure(format, null, null, 0);
            decoder.start();

            long presentationTimeOffset = 0;
            boolean sawEOS = false;
            boolean inputDone = false;

            while (!sawEOS) {
                // Feed data to the decoder
                if (!inputDone) {
                    int inputBufferId = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (inputBufferId >= 0) {
                        ByteBuffer inputBuffer = decoder.getInputBuffer(inputBufferId);
                        int sampleSize = extractor.readSampleData(inputBuffer, 0);
                        if (sampleSize < 0) {
                            // An empty buffer flagged END_OF_STREAM tells the decoder no more
                            // input follows; the drain branch later sees that flag on output and
                            // ends the loop.
                            decoder.queueInputBuffer(inputBufferId, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(inputBufferId, 0, sampleSize, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }

                // Drain decoded data from the decoder
                MediaCodec.BufferInfo outBufferInfo = new MediaCodec.BufferInfo();
                int outputBufferId = decoder.dequeueOutputBuffer(outBufferInfo, TIMEOUT_US);
                if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED || outputBufferId == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // Format changes and timeouts are skipped
                } else if ((outBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    sawEOS = true;
                } else {
                    ByteBuffer outputBuffer = decoder.getOutputBuffer(outputBufferId);
                    // Decoded bytes are copied out before the codec buffer goes back through
                    // releaseOutputBuffer.
                    byte[] buffer = new byte[outBufferInfo.size];
                    outputBuffer.get(buffer);
                    outputBuffer.clear();

                    // Remember the first presentation time and write to muxer
                    if (presentationTimeOffset == 0) {
                        presentationTimeOffset = outBufferInfo.presentationTimeUs;
                    }
                    muxer.writeSampleData(muxerTrackIndex, ByteBuffer.wrap(buffer), outBufferInfo);

                    decoder.releaseOutputBuffer(outputBufferId, true);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Error encoding and muxing track: " + e.getMessage());
        } finally {
            // decoder stays null if creation threw, so stop and release run only on a created
            // codec.
            if (decoder != null) {
                decoder.stop();
                decoder.release();
            }
        }
    }
}
