package tv.danmaku.ijk.media.player;

public final class R {
    private R() {}

    public static final class attr {
        public static int enableAudioFocus = 0x7f0301d6;
        public static int looping = 0x7f030378;
        public static int playerBackgroundColor = 0x7f030456;
        public static int screenScaleType = 0x7f03049e;

        private attr() {}
    }

    public static final class color {
        public static int black = 0x7f050028;
        public static int purple_200 = 0x7f0503e3;
        public static int purple_500 = 0x7f0503e4;
        public static int purple_700 = 0x7f0503e5;
        public static int red = 0x7f0503e6;
        public static int shadow_color = 0x7f0503f6;
        public static int teal_200 = 0x7f0503fe;
        public static int teal_700 = 0x7f0503ff;
        public static int white = 0x7f050404;

        private color() {}
    }

    public static final class drawable {
        public static int dialog_rounded_bg = 0x7f070089;
        public static int ic_launcher_background = 0x7f070097;
        public static int ic_launcher_foreground = 0x7f070098;
        public static int ic_video_pause_black = 0x7f0700a9;
        public static int ic_video_play_black = 0x7f0700aa;
        public static int ic_video_thumb_handle = 0x7f0700ab;
        public static int icon_seek_bar = 0x7f0700ac;
        public static int linear_progress_drawable = 0x7f0700ad;

        private drawable() {}
    }

    public static final class id {
        public static int type_16_9 = 0x7f080385;
        public static int type_4_3 = 0x7f080386;
        public static int type_center_crop = 0x7f080387;
        public static int type_default = 0x7f080388;
        public static int type_match_parent = 0x7f080389;
        public static int type_original = 0x7f08038a;

        private id() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0b0044;
        public static int ic_launcher_round = 0x7f0b0047;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 0x7f0e0022;

        private string() {}
    }

    public static final class style {
        public static int Theme_IjkPlayersg = 0x7f0f0279;

        private style() {}
    }

    public static final class styleable {
        public static int[] BaseVideoView = new int[] {
                0x7f0301d6,
                0x7f030378,
                0x7f030456,
                0x7f03049e
        };
        public static int BaseVideoView_enableAudioFocus = 0;
        public static int BaseVideoView_looping = 1;
        public static int BaseVideoView_playerBackgroundColor = 2;
        public static int BaseVideoView_screenScaleType = 3;

        private styleable() {}
    }

    public static final class xml {
        public static int backup_rules = 0x7f110000;
        public static int data_extraction_rules = 0x7f110001;

        private xml() {}
    }
}
