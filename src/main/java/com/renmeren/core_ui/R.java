package com.renmeren.core_ui;

public final class R {
    private R() {}

    public static final class attr {
        public static int indicatorSize = 2130969017;

        public static int trackThickness = 2130969498;

        private attr() {
        }
    }

    public static final class color {
        public static int amazon_music_color = 2131099675;

        public static int gold = 2131099763;

        public static int tidal_color = 2131099887;

        private color() {
        }
    }

    public static final class dimen {
        public static int custom_play_view_loading_indicator_size_1 = 2131165292;

        public static int custom_play_view_loading_indicator_size_2 = 2131165293;

        public static int custom_play_view_loading_indicator_size_3 = 2131165294;

        public static int custom_play_view_size = 2131165295;

        public static int custom_play_view_size_big = 2131165296;

        public static int custom_play_view_size_small = 2131165297;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int mqa_ico = 2131230985;

        public static int mqa_o_ico = 2131230986;

        public static int mqa_stu_ico = 2131230987;

        public static int music_ico_pause = 2131231008;

        public static int music_ico_play = 2131231009;

        public static int music_ico_play_selector = 2131231012;

        private drawable() {
        }
    }

    public static final class id {
        public static int iv_play = 2131362093;

        public static int pb_play_loading = 2131362252;

        private id() {
        }
    }

    public static final class layout {
        public static int custom_play_view = 2131558455;

        private layout() {
        }
    }

    public static final class styleable {
        public static int[] CustomPlayView = { 2130969017, 2130969498 };

        public static int CustomPlayView_indicatorSize = 0;

        public static int CustomPlayView_trackThickness = 1;

        private styleable() {
        }
    }
}
