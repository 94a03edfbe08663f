package com.beltanex.screenshotlibrary;

public final class R {
    public static final class anim {
        public static final int common_dialog_enter=0x7f040005;
        public static final int common_dialog_exit=0x7f040006;
        public static final int sharetop_dialog_in=0x7f040025;
        public static final int sharetop_dialog_out=0x7f040026;
    }
    public static final class attr {
        public static final int background=0x7f010040;
        public static final int border_color=0x7f010009;
        public static final int border_coner=0x7f01000a;
        public static final int border_width=0x7f010008;
        public static final int bottomColor=0x7f010049;
        public static final int bottomSize=0x7f01004e;
        public static final int fviewHeight=0x7f010054;
        public static final int height=0x7f010041;
        public static final int leftBottomMargin=0x7f010051;
        public static final int leftColor=0x7f010046;
        public static final int leftSize=0x7f01004a;
        public static final int rightBottomMargin=0x7f010052;
        public static final int rightColor=0x7f010047;
        public static final int rightHeight=0x7f01004c;
        public static final int rightSize=0x7f01004b;
        public static final int rightTopMargin=0x7f010050;
        public static final int subtitle=0x7f01006c;
        public static final int sure=0x7f010055;
        public static final int sure_cancel=0x7f010056;
        public static final int title=0x7f01006a;
        public static final int topColor=0x7f010048;
        public static final int topMarginLeft=0x7f01004f;
        public static final int topSize=0x7f01004d;
        public static final int type=0x7f010057;
    }
    public static final class color {
        public static final int base_pressed_color=0x7f09000e;
        public static final int black=0x7f090018;
        public static final int color_191919=0x7f090030;
        /**  文字颜色
         */
        public static final int color_1a1a1a=0x7f090032;
        public static final int color_555555=0x7f09003e;
        public static final int color_666666=0x7f09003f;
        public static final int color_888888=0x7f090048;
        public static final int color_999999=0x7f09004b;
        /**  背景颜色，分割线
         */
        public static final int color_FFf1f1f1=0x7f090054;
        public static final int color_bbbbbb=0x7f090058;
        public static final int color_cccccc=0x7f09005e;
        public static final int color_dddddd=0x7f090064;
        public static final int color_e9e9e9=0x7f09006d;
        public static final int color_f1f1f1=0x7f090072;
        public static final int color_f3f3f3=0x7f090074;
        public static final int color_ff8b03=0x7f090084;
        public static final int color_ff9b00=0x7f090088;
        public static final int transparent=0x7f090146;
        public static final int white=0x7f090174;
    }
    public static final class dimen {
        public static final int content_0_5dp=0x7f07004e;
        /**  内容大小  */
        public static final int content_100dp=0x7f070050;
        public static final int content_10dp=0x7f07002b;
        public static final int content_12dp=0x7f07002c;
        public static final int content_12sp=0x7f070058;
        public static final int content_14sp=0x7f07005c;
        public static final int content_16dp=0x7f07005f;
        public static final int content_16sp=0x7f070060;
        public static final int content_23dp=0x7f07006b;
        public static final int content_25dp=0x7f07006d;
        public static final int content_33dp=0x7f070073;
        public static final int content_txt_middle=0x7f070005;
        public static final int dialog_v2_share_height=0x7f070088;
        public static final int screenshotlib_dialog_top=0x7f0700ee;
        public static final int screenshotlib_feeditem_height=0x7f0700ef;
    }
    public static final class drawable {
        public static final int baseprogress_loading_bg=0x7f02003b;
        public static final int bottom_img=0x7f02009f;
        public static final int custom_cursor_drawable=0x7f02011a;
        public static final int dialog_tip_icon=0x7f02013a;
        /**  圆角边框  */
        public static final int dialog_v2_round_bg_4dp_white=0x7f02013b;
        public static final int dialog_v2_round_bg_7dp_white=0x7f02013c;
        public static final int dialog_v2_share_icon_code=0x7f02013d;
        public static final int dialog_v2_share_icon_copy=0x7f02013e;
        public static final int dialog_v2_share_icon_group=0x7f02013f;
        public static final int dialog_v2_share_icon_moments=0x7f020140;
        public static final int dialog_v2_share_icon_pic=0x7f020141;
        public static final int dialog_v2_share_icon_qq=0x7f020142;
        public static final int dialog_v2_share_icon_qzone=0x7f020143;
        public static final int dialog_v2_share_icon_sms=0x7f020144;
        public static final int dialog_v2_share_icon_weixin=0x7f020145;
        /**  中间的取消按钮  */
        public static final int dialog_v2_style1_cancel=0x7f020146;
        /**  中间的确定按钮  */
        public static final int dialog_v2_style1_sure=0x7f020147;
        public static final int dialog_v2_style2_cancel=0x7f020148;
        /**  复选框
         */
        public static final int dialog_v2_style2_check=0x7f020149;
        /**  复选框，未选中的  */
        public static final int dialog_v2_style2_check_normal=0x7f02014a;
        /**  复选框，已选中的  */
        public static final int dialog_v2_style2_check_selected=0x7f02014b;
        /**  复选框的文字  */
        public static final int dialog_v2_style2_check_text=0x7f02014c;
        public static final int dialog_v2_style2_sure=0x7f02014d;
        /**  0，通用，确定
         */
        public static final int dialog_v2_sure=0x7f02014e;
        /**  loading的动画背景  */
        public static final int drawable_base_load_bg=0x7f02015f;
        /**  dialog的背景  */
        public static final int drawable_basebg2=0x7f020160;
        public static final int drawable_basebg_inner_holo=0x7f020161;
        public static final int drawable_basebg_outer_holo=0x7f020162;
        public static final int fgb_down_fade=0x7f0201a7;
        public static final int loading_text_bg=0x7f0203b7;
        public static final int screen_shot_bg=0x7f0204d8;
        public static final int screenshot_share_bottom_bg=0x7f0204d9;
        public static final int screenshotlib_contact_service=0x7f0204da;
        public static final int screenshotlib_feed_icon=0x7f0204db;
        public static final int screenshotlib_feedback_question=0x7f0204dc;
        public static final int screenshotlib_feedlist_bg=0x7f0204dd;
        public static final int screenshotlib_sharepage=0x7f0204de;
        public static final int share_orange_bg=0x7f020549;
        public static final int topdialog_drag_line_bg=0x7f020599;
        public static final int transparent_selector=0x7f0205a1;
    }
    public static final class id {
        public static final int animview=0x7f0a05aa;
        public static final int bottom=0x7f0a0017;
        /**  取消按钮  */
        public static final int cancel=0x7f0a021a;
        public static final int chronometer=0x7f0a01e8;
        public static final int content=0x7f0a00a5;
        public static final int content_panel=0x7f0a0344;
        public static final int dialog_edit_ll=0x7f0a0346;
        public static final int dialog_edit_text=0x7f0a02a8;
        public static final int dialog_logo_ll=0x7f0a0348;
        public static final int dialog_title=0x7f0a02a6;
        public static final int feed_list=0x7f0a032f;
        /**  描述信息的icon  */
        public static final int icon=0x7f0a01db;
        public static final int image=0x7f0a066e;
        /**  描述信息  */
        public static final int info=0x7f0a0219;
        public static final int ll_root=0x7f0a064d;
        public static final int loading_text=0x7f0a05ab;
        public static final int logo=0x7f0a02a5;
        public static final int max_scrollview=0x7f0a0347;
        public static final int progress_dialog_icon=0x7f0a05ac;
        /**  截图预览  */
        public static final int screen_preview=0x7f0a032e;
        public static final int scrollView=0x7f0a01a5;
        public static final int share_panel=0x7f0a0343;
        public static final int share_title=0x7f0a0342;
        /**  分享  */
        public static final int share_view=0x7f0a064e;
        public static final int style_1=0x7f0a0065;
        public static final int sure=0x7f0a0099;
        public static final int sure_cancel=0x7f0a0345;
        public static final int text=0x7f0a066f;
        public static final int text2=0x7f0a044d;
        public static final int time=0x7f0a05d3;
        public static final int tip_never_show_view=0x7f0a0349;
        /**  对话框的标题  */
        public static final int title=0x7f0a004d;
        public static final int top=0x7f0a001a;
    }
    public static final class layout {
        public static final int dialog_shotcast_feedback=0x7f0300b4;
        public static final int dialog_v2_share0=0x7f0300bb;
        public static final int dialog_v2_share_item=0x7f0300bc;
        public static final int dialog_v2_style1_0=0x7f0300bd;
        public static final int dialog_v2_style1_edit=0x7f0300be;
        public static final int dialog_v2_style1_sure=0x7f0300bf;
        public static final int dialog_v2_style1_sure_cancel=0x7f0300c0;
        public static final int dialog_v2_style1_text=0x7f0300c1;
        public static final int dialog_v2_style1_title=0x7f0300c2;
        public static final int dialog_v2_style2_0=0x7f0300c3;
        public static final int dialog_v2_style2_sure=0x7f0300c4;
        public static final int dialog_v2_style2_sure_cancel=0x7f0300c5;
        public static final int dialog_v2_style2_text=0x7f0300c6;
        public static final int dialog_v2_style2_title=0x7f0300c7;
        public static final int layout_basedialog=0x7f03016d;
        public static final int layout_basedialog2=0x7f03016e;
        public static final int screenshot_share_top_layout=0x7f0301a2;
        public static final int screenshotlib_feedlist_item=0x7f0301a3;
    }
    public static final class style {
        public static final int FDialog=0x7f0c000c;
        public static final int ShareTopDialog=0x7f0c003b;
        public static final int ShareTopDialogAnimation=0x7f0c003c;
        public static final int common_bottom_dialog=0x7f0c0051;
        public static final int white_middle_txt=0x7f0c00a7;
    }
    public static final class styleable {
        /** 自定义圆形图片
           Attributes that can be used with a CircleImageView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #CircleImageView_border_color com.beltanex.screenshotlibrary:border_color}</code></td><td></td></tr>
           <tr><td><code>{@link #CircleImageView_border_coner com.beltanex.screenshotlibrary:border_coner}</code></td><td></td></tr>
           <tr><td><code>{@link #CircleImageView_border_width com.beltanex.screenshotlibrary:border_width}</code></td><td></td></tr>
           </table>
           @see #CircleImageView_border_color
           @see #CircleImageView_border_coner
           @see #CircleImageView_border_width
         */
        public static final int[] CircleImageView={
            0x7f010008, 0x7f010009, 0x7f01000a,
            0x7f01000b
        };
        /**
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #XDash_background com.beltanex.screenshotlibrary:background}</code></td><td></td></tr>
           <tr><td><code>{@link #XDash_height com.beltanex.screenshotlibrary:height}</code></td><td></td></tr>
           </table>
           @see #XDash_background
           @see #XDash_height
         */
        public static final int[] XDash={
            0x7f010040, 0x7f010041
        };
        /**
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #Xcolor_bottomColor com.beltanex.screenshotlibrary:bottomColor}</code></td><td></td></tr>
           <tr><td><code>{@link #Xcolor_bottomSize com.beltanex.screenshotlibrary:bottomSize}</code></td><td></td></tr>
           <tr><td><code>{@link #Xcolor_leftBottomMargin com.beltanex.screenshotlibrary:leftBottomMargin}</code></td><td></td></tr>
           <tr><td><code>{@link #Xcolor_leftColor com.beltanex.screenshotlibrary:leftColor}</code></td><td></td></tr>
           <tr><td><code>{@link #Xcolor_leftSize com.beltanex.screenshotlibrary:leftSize}</code></td><td></td></tr>
           <tr><td><code>{@link #Xcolor_rightBottomMargin com.beltanex.screenshotlibrary:rightBottomMargin}</code></td><td></td></tr>
           <tr><td><code>{@link #Xcolor_rightColor com.beltanex.screenshotlibrary:rightColor}</code></td><td></td></tr>
           <tr><td><code>{@link #Xcolor_rightHeight com.beltanex.screenshotlibrary:rightHeight}</code></td><td></td></tr>
           <tr><td><code>{@link #Xcolor_rightSize com.beltanex.screenshotlibrary:rightSize}</code></td><td></td></tr>
           <tr><td><code>{@link #Xcolor_rightTopMargin com.beltanex.screenshotlibrary:rightTopMargin}</code></td><td></td></tr>
           <tr><td><code>{@link #Xcolor_topColor com.beltanex.screenshotlibrary:topColor}</code></td><td></td></tr>
           <tr><td><code>{@link #Xcolor_topMarginLeft com.beltanex.screenshotlibrary:topMarginLeft}</code></td><td></td></tr>
           <tr><td><code>{@link #Xcolor_topSize com.beltanex.screenshotlibrary:topSize}</code></td><td></td></tr>
           </table>
           @see #Xcolor_bottomColor
           @see #Xcolor_bottomSize
           @see #Xcolor_leftBottomMargin
           @see #Xcolor_leftColor
           @see #Xcolor_leftSize
           @see #Xcolor_rightBottomMargin
           @see #Xcolor_rightColor
           @see #Xcolor_rightHeight
           @see #Xcolor_rightSize
           @see #Xcolor_rightTopMargin
           @see #Xcolor_topColor
           @see #Xcolor_topMarginLeft
           @see #Xcolor_topSize
         */
        public static final int[] Xcolor={
            0x7f010046, 0x7f010047, 0x7f010048,
            0x7f010049, 0x7f01004a, 0x7f01004b,
            0x7f01004c, 0x7f01004d, 0x7f01004e,
            0x7f01004f, 0x7f010050, 0x7f010051,
            0x7f010052, 0x7f010053
        };
        /** maxheightScrollView
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #maxheightScrollView_fviewHeight com.beltanex.screenshotlibrary:fviewHeight}</code></td><td></td></tr>
           </table>
           @see #maxheightScrollView_fviewHeight
         */
        public static final int[] maxheightScrollView={
            0x7f010054
        };
        /** sureCancelView
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #sureCancelView_sure com.beltanex.screenshotlibrary:sure}</code></td><td></td></tr>
           <tr><td><code>{@link #sureCancelView_sure_cancel com.beltanex.screenshotlibrary:sure_cancel}</code></td><td></td></tr>
           <tr><td><code>{@link #sureCancelView_type com.beltanex.screenshotlibrary:type}</code></td><td></td></tr>
           </table>
           @see #sureCancelView_sure
           @see #sureCancelView_sure_cancel
           @see #sureCancelView_type
         */
        public static final int[] sureCancelView={
            0x7f010055, 0x7f010056, 0x7f010057
        };
        /**
          <p>This symbol is the offset where the {@link com.beltanex.screenshotlibrary.R.attr#border_color}
          attribute's value can be found in the {@link #CircleImageView} array.
         */
        public static final int CircleImageView_border_color=1;
        /**
          <p>This symbol is the offset where the {@link com.beltanex.screenshotlibrary.R.attr#border_coner}
          attribute's value can be found in the {@link #CircleImageView} array.
         */
        public static final int CircleImageView_border_coner=2;
        /**
          <p>This symbol is the offset where the {@link com.beltanex.screenshotlibrary.R.attr#border_width}
          attribute's value can be found in the {@link #CircleImageView} array.
         */
        public static final int CircleImageView_border_width=0;
        /**
          <p>This symbol is the offset where the {@link com.beltanex.screenshotlibrary.R.attr#background}
          attribute's value can be found in the {@link #XDash} array.
         */
        public static final int XDash_background=0;
        /**
          <p>This symbol is the offset where the {@link com.beltanex.screenshotlibrary.R.attr#height}
          attribute's value can be found in the {@link #XDash} array.
         */
        public static final int XDash_height=1;
        /**
          <p>This symbol is the offset where the {@link com.beltanex.screenshotlibrary.R.attr#bottomColor}
          attribute's value can be found in the {@link #Xcolor} array.
         */
        public static final int Xcolor_bottomColor=3;
        /**
          <p>This symbol is the offset where the {@link com.beltanex.screenshotlibrary.R.attr#bottomSize}
          attribute's value can be found in the {@link #Xcolor} array.
         */
        public static final int Xcolor_bottomSize=8;
        /**
          <p>This symbol is the offset where the {@link com.beltanex.screenshotlibrary.R.attr#leftBottomMargin}
          attribute's value can be found in the {@link #Xcolor} array.
         */
        public static final int Xcolor_leftBottomMargin=11;
        /**
          <p>This symbol is the offset where the {@link com.beltanex.screenshotlibrary.R.attr#leftColor}
          attribute's value can be found in the {@link #Xcolor} array.
         */
        public static final int Xcolor_leftColor=0;
        /**
          <p>This symbol is the offset where the {@link com.beltanex.screenshotlibrary.R.attr#leftSize}
          attribute's value can be found in the {@link #Xcolor} array.
         */
        public static final int Xcolor_leftSize=4;
        /**
          <p>This symbol is the offset where the {@link com.beltanex.screenshotlibrary.R.attr#rightBottomMargin}
          attribute's value can be found in the {@link #Xcolor} array.
         */
        public static final int Xcolor_rightBottomMargin=12;
        /**
          <p>This symbol is the offset where the {@link com.beltanex.screenshotlibrary.R.attr#rightColor}
          attribute's value can be found in the {@link #Xcolor} array.
         */
        public static final int Xcolor_rightColor=1;
        /**
          <p>This symbol is the offset where the {@link com.beltanex.screenshotlibrary.R.attr#rightHeight}
          attribute's value can be found in the {@link #Xcolor} array.
         */
        public static final int Xcolor_rightHeight=6;
        /**
          <p>This symbol is the offset where the {@link com.beltanex.screenshotlibrary.R.attr#rightSize}
          attribute's value can be found in the {@link #Xcolor} array.
         */
        public static final int Xcolor_rightSize=5;
        /**
          <p>This symbol is the offset where the {@link com.beltanex.screenshotlibrary.R.attr#rightTopMargin}
          attribute's value can be found in the {@link #Xcolor} array.
         */
        public static final int Xcolor_rightTopMargin=10;
        /**
          <p>This symbol is the offset where the {@link com.beltanex.screenshotlibrary.R.attr#topColor}
          attribute's value can be found in the {@link #Xcolor} array.
         */
        public static final int Xcolor_topColor=2;
        /**
          <p>This symbol is the offset where the {@link com.beltanex.screenshotlibrary.R.attr#topMarginLeft}
          attribute's value can be found in the {@link #Xcolor} array.
         */
        public static final int Xcolor_topMarginLeft=9;
        /**
          <p>This symbol is the offset where the {@link com.beltanex.screenshotlibrary.R.attr#topSize}
          attribute's value can be found in the {@link #Xcolor} array.
         */
        public static final int Xcolor_topSize=7;
        /**
          <p>This symbol is the offset where the {@link com.beltanex.screenshotlibrary.R.attr#fviewHeight}
          attribute's value can be found in the {@link #maxheightScrollView} array.
         */
        public static final int maxheightScrollView_fviewHeight=0;
        /**
          <p>This symbol is the offset where the {@link com.beltanex.screenshotlibrary.R.attr#sure}
          attribute's value can be found in the {@link #sureCancelView} array.
         */
        public static final int sureCancelView_sure=0;
        /**
          <p>This symbol is the offset where the {@link com.beltanex.screenshotlibrary.R.attr#sure_cancel}
          attribute's value can be found in the {@link #sureCancelView} array.
         */
        public static final int sureCancelView_sure_cancel=1;
        /**
          <p>This symbol is the offset where the {@link com.beltanex.screenshotlibrary.R.attr#type}
          attribute's value can be found in the {@link #sureCancelView} array.
         */
        public static final int sureCancelView_type=2;
    };
}
