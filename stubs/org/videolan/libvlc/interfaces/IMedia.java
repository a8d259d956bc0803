package org.videolan.libvlc.interfaces;

/** Stand-in for libVLC's media interface (its native engine cannot run on the JVM) and its tracks. */
public interface IMedia {
    /** One elementary stream of a media, named by its codec's description. */
    class Track {
        public final String codec;

        public Track(String codec) {
            this.codec = codec;
        }
    }

    /** A video stream: its size and its frame rate as a fraction. */
    class VideoTrack extends Track {
        public final int width;
        public final int height;
        public final int frameRateNum;
        public final int frameRateDen;

        public VideoTrack(String codec, int width, int height, int frameRateNum, int frameRateDen) {
            super(codec);
            this.width = width;
            this.height = height;
            this.frameRateNum = frameRateNum;
            this.frameRateDen = frameRateDen;
        }
    }
}
