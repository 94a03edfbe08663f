package com.normevia.contact;

public final class R {

    public static final class drawable {
        public static final int address_edit_bg = 2130837509;
        public static final int adress_icon_user = 2130837511;
        public static final int adress_select_search = 2130837512;
        public static final int bottom_line = 2130837664;
        public static final int btn_invite_bg = 2130837686;
        public static final int contact_item_selector = 2130837767;
        public static final int head_selector = 2130838067;
        public static final int ic_launcher = 2130838090;
        public static final int img_back = 2130838368;
        public static final int lib_contact_icon_head = 2130838432;
        public static final int lib_contact_icon_normal = 2130838433;
        public static final int lib_contact_icon_selected = 2130838434;
        public static final int round_bg = 2130838691;
        public static final int round_bg_pressed = 2130838692;
        public static final int round_bg_selector = 2130838693;
        public static final int translate_shadow = 2130838942;
    }

    public static final class color {
        public static final int contact_bottom_line = 2131296408;
        public static final int contact_item_pressed = 2131296409;
        public static final int contact_line = 2131296410;
        public static final int darkgray = 2131296423;
        public static final int darksetgray = 2131296424;
    }

    public static final class layout {
        public static final int addressbook_activity = 2130903132;
        public static final int adressbook_content = 2130903133;
        public static final int list_item = 2130903422;
        public static final int no_contacts = 2130903432;
        public static final int shareaddressbook_activity = 2130903468;
        public static final int sharelist_item = 2130903469;
    }

    public static final class dimen {
        public static final int index_txt_size = 2131165355;
    }

    public static final class id {
        public static final int addressbook_back = 2131362308;
        public static final int cancel = 2131362330;
        public static final int dialog = 2131362312;
        public static final int f_search = 2131362310;
        public static final int invite = 2131363433;
        public static final int invite_num = 2131363432;
        public static final int listview = 2131362311;
        public static final int ly_invite = 2131363430;
        public static final int plentyinvite = 2131363429;
        public static final int search_list = 2131362314;
        public static final int selectAll = 2131363431;
        public static final int sidebar = 2131362313;
        public static final int title = 2131361869;
        public static final int tv_lv_item_name = 2131363281;
        public static final int tv_lv_item_num = 2131363282;
        public static final int tv_lv_item_tag = 2131363186;
        public static final int view_head = 2131363434;
        public static final int view_invite = 2131363435;
        public static final int view_invited = 2131363436;
        public static final int left_search_icon = 2131362309;
        public static final int selectContact = 2131362307;
    }
}
