package com.mediatek.appwidget.photo;

/** Automatically-generated resource IDs. */
public final class R {
    public static final class attr {
    }

    public static final class drawable {
        public static final int back = 0x7f020000;
        public static final int back_button1 = 0x7f020001;
        public static final int back_button2 = 0x7f020002;
        public static final int background2 = 0x7f020003;
        public static final int background_null = 0x7f020004;
        public static final int background_picture = 0x7f020005;
        public static final int background_picture2 = 0x7f020006;
        public static final int btn_radio = 0x7f020007;
        public static final int icon = 0x7f020008;
        public static final int radiobutton_checked = 0x7f020009;
        public static final int radiobutton_normal = 0x7f02000a;
        public static final int settings = 0x7f02000b;
        public static final int settings_focus = 0x7f02000c;
        public static final int settings_normal = 0x7f02000d;
        public static final int shadow = 0x7f02000e;
    }

    public static final class id {
        public static final int animation_four = 0x7f06000a;
        public static final int animation_one = 0x7f060007;
        public static final int animation_three = 0x7f060009;
        public static final int animation_two = 0x7f060008;
        public static final int back_button = 0x7f06000b;
        public static final int myprogressbar_load = 0x7f060004;
        public static final int noimageview = 0x7f060003;
        public static final int photo_layout = 0x7f060000;
        public static final int photobackgroud = 0x7f060001;
        public static final int photogallery = 0x7f060002;
        public static final int setting_button = 0x7f060005;
        public static final int setting_frame = 0x7f060006;
    }

    public static final class layout {
        public static final int main_frame = 0x7f030000;
        public static final int photoalbum = 0x7f030001;
        public static final int settings_frame = 0x7f030002;
    }

    public static final class string {
        public static final int album_missing = 0x7f070008;
        public static final int app_name = 0x7f070000;
        public static final int configure_style1_text = 0x7f070003;
        public static final int configure_style2_text = 0x7f070004;
        public static final int configure_style3_text = 0x7f070005;
        public static final int configure_style4_text = 0x7f070006;
        public static final int databaseloading = 0x7f070001;
        public static final int no_animation = 0x7f07000a;
        public static final int no_storage = 0x7f070009;
        public static final int start_intent_error = 0x7f070002;
        public static final int tap_select_album = 0x7f070007;
    }

    public static final class xml {
        public static final int photoalbum_info = 0x7f050000;
    }
}
