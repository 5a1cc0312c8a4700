package com.example.videoviewtesting;

public final class R {
    private R() {
    }

    public static final class string {
        // aapt resource value: 0x7f0f0029
        public static final int action_settings = 0x7f0f0029;

        // aapt resource value: 0x7f0f0039
        public static final int app_name = 0x7f0f0039;

        // aapt resource value: 0x7f0f0444
        public static final int hello_world = 0x7f0f0444;

        private string() {
        }
    }

    public static final class dimen {
        // aapt resource value: 0x7f07004b
        public static final int activity_horizontal_margin = 0x7f07004b;

        // aapt resource value: 0x7f07004c
        public static final int activity_vertical_margin = 0x7f07004c;

        private dimen() {
        }
    }

    public static final class id {
        // aapt resource value: 0x7f090021
        public static final int action_settings = 0x7f090021;

        // aapt resource value: 0x7f0901b8
        public static final int ffwd = 0x7f0901b8;

        // aapt resource value: 0x7f0901cf
        public static final int fullscreen = 0x7f0901cf;

        // aapt resource value: 0x7f090556
        public static final int mediacontroller_progress = 0x7f090556;

        // aapt resource value: 0x7f090585
        public static final int next = 0x7f090585;

        // aapt resource value: 0x7f0905a3
        public static final int pause = 0x7f0905a3;

        // aapt resource value: 0x7f0905b1
        public static final int prev = 0x7f0905b1;

        // aapt resource value: 0x7f090676
        public static final int rew = 0x7f090676;

        // aapt resource value: 0x7f090746
        public static final int time = 0x7f090746;

        // aapt resource value: 0x7f090747
        public static final int time_current = 0x7f090747;

        // aapt resource value: 0x7f090795
        public static final int videoZoomView_videoView = 0x7f090795;

        private id() {
        }
    }

    public static final class drawable {
        // aapt resource value: 0x7f08024c
        public static final int ic_launcher = 0x7f08024c;

        // aapt resource value: 0x7f08024d
        public static final int ic_media_ff = 0x7f08024d;

        // aapt resource value: 0x7f08024e
        public static final int ic_media_ff_old = 0x7f08024e;

        // aapt resource value: 0x7f08024f
        public static final int ic_media_fullscreen_shrink = 0x7f08024f;

        // aapt resource value: 0x7f080250
        public static final int ic_media_fullscreen_shrink_old = 0x7f080250;

        // aapt resource value: 0x7f080251
        public static final int ic_media_fullscreen_stretch = 0x7f080251;

        // aapt resource value: 0x7f080252
        public static final int ic_media_fullscreen_stretch_old = 0x7f080252;

        // aapt resource value: 0x7f080253
        public static final int ic_media_next = 0x7f080253;

        // aapt resource value: 0x7f080254
        public static final int ic_media_next_old = 0x7f080254;

        // aapt resource value: 0x7f080255
        public static final int ic_media_pause = 0x7f080255;

        // aapt resource value: 0x7f080256
        public static final int ic_media_pause_old = 0x7f080256;

        // aapt resource value: 0x7f080257
        public static final int ic_media_play = 0x7f080257;

        // aapt resource value: 0x7f080258
        public static final int ic_media_play_old = 0x7f080258;

        // aapt resource value: 0x7f080259
        public static final int ic_media_previous = 0x7f080259;

        // aapt resource value: 0x7f08025a
        public static final int ic_media_previous_old = 0x7f08025a;

        // aapt resource value: 0x7f08025b
        public static final int ic_media_rew = 0x7f08025b;

        // aapt resource value: 0x7f08025c
        public static final int ic_media_rew_old = 0x7f08025c;

        private drawable() {
        }
    }

    public static final class menu {
        // aapt resource value: 0x7f0d0004
        public static final int main = 0x7f0d0004;

        private menu() {
        }
    }

    public static final class layout {
        // aapt resource value: 0x7f0c002d
        public static final int activity_main = 0x7f0c002d;

        // aapt resource value: 0x7f0c002e
        public static final int activity_main_l = 0x7f0c002e;

        // aapt resource value: 0x7f0c013d
        public static final int media_controller = 0x7f0c013d;


        private layout() {
        }
    }

    public static final class style {
        // aapt resource value: 0x7f100017
        public static final int AppBaseTheme = 0x7f100017;

        // aapt resource value: 0x7f100018
        public static final int AppTheme = 0x7f100018;

        private style() {
        }
    }
}
