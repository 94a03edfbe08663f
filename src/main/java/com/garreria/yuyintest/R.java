package com.garreria.yuyintest;

public final class R {

    public static final class id {
        public static final int imageView = 2131362219;
        public static final int imageView2 = 2131363339;
        public static final int speech_tips = 2131363340;
        public static final int span_is_speaking = 2131363337;
        public static final int span_cancel = 2131363341;
        public static final int span_short = 2131363342;
        public static final int wave = 2131363338;
    }

    public static final class drawable {
        public static final int bd_asr_wave = 2130837565;
        public static final int bd_asr_mic = 2130837564;
        public static final int custom_cursor_drawable = 2130837786;
        public static final int fgb_down_fade = 2130837927;
        public static final int icon_cancel_textbg = 2130838135;
        public static final int icon_cancel_topview = 2130838136;
        public static final int icon_voice_note = 2130838341;
        public static final int icon_voice_note0 = 2130838342;
        public static final int icon_voice_note1 = 2130838343;
        public static final int icon_voice_note2 = 2130838344;
        public static final int icon_voice_note_press = 2130838345;
        public static final int icon_voice_note_selector = 2130838346;
        public static final int icon_voice_red_boll = 2130838347;
        public static final int icon_warning_short = 2130838351;
        public static final int iconfont_jianpan = 2130838359;
        public static final int iconfont_voice_selector = 2130838360;
        public static final int iconfont_yuyin = 2130838361;
        public static final int record_bg = 2130838660;
    }

    public static final class anim {
        public static final int icon_voice_note_anim = 2130968601;
    }

    public static final class color {
        public static final int black = 2131296280;
        public static final int color_191919 = 2131296304;
        public static final int color_1a1a1a = 2131296306;
        public static final int color_666666 = 2131296319;
        public static final int color_999999 = 2131296331;
        public static final int color_FFf1f1f1 = 2131296340;
        public static final int color_bbbbbb = 2131296344;
        public static final int color_cccccc = 2131296350;
        public static final int color_dddddd = 2131296356;
        public static final int color_f1f1f1 = 2131296370;
        public static final int color_ff9b00 = 2131296392;
        public static final int transparent = 2131296582;
        public static final int white = 2131296628;
    }

    public static final class dimen {
        public static final int content_100dp = 2131165264;
        public static final int content_10dp = 2131165227;
        public static final int content_txt_middle = 2131165189;
    }

    public static final class layout {
        public static final int popup_speech = 2130903444;
    }

    public static final class style {
        public static final int white_middle_txt = 2131493031;
    }

    public static final class styleable {
        public static final int[] Xcolor = {2130772038, 2130772039, 2130772040, 2130772041, 2130772042, 2130772043, 2130772044, 2130772045, 2130772046, 2130772047, 2130772048, 2130772049, 2130772050, 2130772051};
        public static final int[] XDash = {2130772032, 2130772033};
        public static final int Xcolor_leftColor = 0;
        public static final int Xcolor_rightColor = 1;
        public static final int Xcolor_topColor = 2;
        public static final int Xcolor_bottomColor = 3;
        public static final int Xcolor_leftSize = 4;
        public static final int Xcolor_rightSize = 5;
        public static final int Xcolor_rightHeight = 6;
        public static final int Xcolor_topSize = 7;
        public static final int Xcolor_bottomSize = 8;
        public static final int Xcolor_topMarginLeft = 9;
        public static final int Xcolor_rightTopMargin = 10;
        public static final int Xcolor_leftBottomMargin = 11;
        public static final int Xcolor_rightBottomMargin = 12;
        public static final int XDash_background = 0;
        public static final int XDash_height = 1;
    }

    public static final class attr {
        public static final int background = 2130772032;
        public static final int height = 2130772033;
        public static final int leftColor = 2130772038;
        public static final int rightColor = 2130772039;
        public static final int topColor = 2130772040;
        public static final int bottomColor = 2130772041;
        public static final int leftSize = 2130772042;
        public static final int rightSize = 2130772043;
        public static final int rightHeight = 2130772044;
        public static final int topSize = 2130772045;
        public static final int bottomSize = 2130772046;
        public static final int topMarginLeft = 2130772047;
        public static final int rightTopMargin = 2130772048;
        public static final int leftBottomMargin = 2130772049;
        public static final int rightBottomMargin = 2130772050;
    }
}
