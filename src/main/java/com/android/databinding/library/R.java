package com.android.databinding.library;

public final class R {
    private R() {
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7F050000;

        private bool() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 0x7F0A0012;

        private integer() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 0x7F0F0771;

        private string() {
        }
    }

    public static final class dimen {
        // aapt resource value: 0x7F070055
        public static final int compat_button_inset_horizontal_material = 0x7F070055;

        // aapt resource value: 0x7F070056
        public static final int compat_button_inset_vertical_material = 0x7F070056;

        // aapt resource value: 0x7F070057
        public static final int compat_button_padding_horizontal_material = 0x7F070057;

        // aapt resource value: 0x7F070058
        public static final int compat_button_padding_vertical_material = 0x7F070058;

        // aapt resource value: 0x7F070059
        public static final int compat_control_corner_material = 0x7F070059;

        // aapt resource value: 0x7F070199
        public static final int notification_action_icon_size = 0x7F070199;

        // aapt resource value: 0x7F07019A
        public static final int notification_action_text_size = 0x7F07019A;

        // aapt resource value: 0x7F07019B
        public static final int notification_big_circle_margin = 0x7F07019B;

        // aapt resource value: 0x7F07019C
        public static final int notification_content_margin_start = 0x7F07019C;

        // aapt resource value: 0x7F07019D
        public static final int notification_large_icon_height = 0x7F07019D;

        // aapt resource value: 0x7F07019E
        public static final int notification_large_icon_width = 0x7F07019E;

        // aapt resource value: 0x7F07019F
        public static final int notification_main_column_padding_top = 0x7F07019F;

        // aapt resource value: 0x7F0701A0
        public static final int notification_media_narrow_margin = 0x7F0701A0;

        // aapt resource value: 0x7F0701A1
        public static final int notification_right_icon_size = 0x7F0701A1;

        // aapt resource value: 0x7F0701A2
        public static final int notification_right_side_padding_top = 0x7F0701A2;

        // aapt resource value: 0x7F0701A3
        public static final int notification_small_icon_background_padding = 0x7F0701A3;

        // aapt resource value: 0x7F0701A4
        public static final int notification_small_icon_size_as_large = 0x7F0701A4;

        // aapt resource value: 0x7F0701A5
        public static final int notification_subtext_size = 0x7F0701A5;

        // aapt resource value: 0x7F0701A6
        public static final int notification_top_pad = 0x7F0701A6;

        // aapt resource value: 0x7F0701A7
        public static final int notification_top_pad_large_text = 0x7F0701A7;

        private dimen() {
        }
    }

    public static final class id {
        // aapt resource value: 0x7F090018
        public static final int action_container = 0x7F090018;

        // aapt resource value: 0x7F09001A
        public static final int action_divider = 0x7F09001A;

        // aapt resource value: 0x7F09001B
        public static final int action_image = 0x7F09001B;

        // aapt resource value: 0x7F090022
        public static final int action_text = 0x7F090022;

        // aapt resource value: 0x7F090023
        public static final int actions = 0x7F090023;

        // aapt resource value: 0x7F090039
        public static final int async = 0x7F090039;

        // aapt resource value: 0x7F090047
        public static final int blocking = 0x7F090047;

        // aapt resource value: 0x7F0900C8
        public static final int chronometer = 0x7F0900C8;

        // aapt resource value: 0x7F090131
        public static final int dataBinding = 0x7F090131;

        // aapt resource value: 0x7F0901CA
        public static final int forever = 0x7F0901CA;

        // aapt resource value: 0x7F0904E8
        public static final int icon = 0x7F0904E8;

        // aapt resource value: 0x7F0904E9
        public static final int icon_group = 0x7F0904E9;

        // aapt resource value: 0x7F090505
        public static final int info = 0x7F090505;

        // aapt resource value: 0x7F09050D
        public static final int italic = 0x7F09050D;

        // aapt resource value: 0x7F090541
        public static final int line1 = 0x7F090541;

        // aapt resource value: 0x7F090542
        public static final int line3 = 0x7F090542;

        // aapt resource value: 0x7F090588
        public static final int normal = 0x7F090588;

        // aapt resource value: 0x7F09058B
        public static final int notification_background = 0x7F09058B;

        // aapt resource value: 0x7F09058F
        public static final int notification_main_column = 0x7F09058F;

        // aapt resource value: 0x7F090590
        public static final int notification_main_column_container = 0x7F090590;

        // aapt resource value: 0x7F09067B
        public static final int right_icon = 0x7F09067B;

        // aapt resource value: 0x7F09067D
        public static final int right_side = 0x7F09067D;

        // aapt resource value: 0x7F090727
        public static final int text = 0x7F090727;

        // aapt resource value: 0x7F090728
        public static final int text2 = 0x7F090728;

        // aapt resource value: 0x7F090746
        public static final int time = 0x7F090746;

        // aapt resource value: 0x7F09074A
        public static final int title = 0x7F09074A;

        private id() {
        }
    }

    public static final class drawable {
        // aapt resource value: 0x7F0803A6
        public static final int notification_action_background = 0x7F0803A6;

        // aapt resource value: 0x7F0803A7
        public static final int notification_bg = 0x7F0803A7;

        // aapt resource value: 0x7F0803A8
        public static final int notification_bg_low = 0x7F0803A8;

        // aapt resource value: 0x7F0803A9
        public static final int notification_bg_low_normal = 0x7F0803A9;

        // aapt resource value: 0x7F0803AA
        public static final int notification_bg_low_pressed = 0x7F0803AA;

        // aapt resource value: 0x7F0803AB
        public static final int notification_bg_normal = 0x7F0803AB;

        // aapt resource value: 0x7F0803AC
        public static final int notification_bg_normal_pressed = 0x7F0803AC;

        // aapt resource value: 0x7F0803AD
        public static final int notification_icon_background = 0x7F0803AD;

        // aapt resource value: 0x7F0803AE
        public static final int notification_template_icon_bg = 0x7F0803AE;

        // aapt resource value: 0x7F0803AF
        public static final int notification_template_icon_low_bg = 0x7F0803AF;

        // aapt resource value: 0x7F0803B0
        public static final int notification_tile_bg = 0x7F0803B0;

        // aapt resource value: 0x7F0803B1
        public static final int notify_panel_notification_icon_bg = 0x7F0803B1;

        private drawable() {
        }
    }

    public static final class style {
        // aapt resource value: 0x7F1001A1
        public static final int TextAppearance_Compat_Notification = 0x7F1001A1;

        // aapt resource value: 0x7F1001A2
        public static final int TextAppearance_Compat_Notification_Info = 0x7F1001A2;

        // aapt resource value: 0x7F1001A4
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7F1001A4;

        // aapt resource value: 0x7F1001A7
        public static final int TextAppearance_Compat_Notification_Time = 0x7F1001A7;

        // aapt resource value: 0x7F1001A9
        public static final int TextAppearance_Compat_Notification_Title = 0x7F1001A9;

        // aapt resource value: 0x7F100252
        public static final int Widget_Compat_NotificationActionContainer = 0x7F100252;

        // aapt resource value: 0x7F100253
        public static final int Widget_Compat_NotificationActionText = 0x7F100253;

        private style() {
        }
    }

    public static final class color {
        // aapt resource value: 0x7F0600FE
        public static final int notification_action_color_filter = 0x7F0600FE;

        // aapt resource value: 0x7F0600FF
        public static final int notification_icon_bg_color = 0x7F0600FF;

        // aapt resource value: 0x7F060114
        public static final int ripple_material_light = 0x7F060114;

        // aapt resource value: 0x7F060116
        public static final int secondary_text_default_material_light = 0x7F060116;

        private color() {
        }
    }

    public static final class attr {
        // aapt resource value: 0x7F0400FB
        public static final int font = 0x7F0400FB;

        // aapt resource value: 0x7F0400FE
        public static final int fontProviderAuthority = 0x7F0400FE;

        // aapt resource value: 0x7F0400FF
        public static final int fontProviderCerts = 0x7F0400FF;

        // aapt resource value: 0x7F040100
        public static final int fontProviderFetchStrategy = 0x7F040100;

        // aapt resource value: 0x7F040101
        public static final int fontProviderFetchTimeout = 0x7F040101;

        // aapt resource value: 0x7F040102
        public static final int fontProviderPackage = 0x7F040102;

        // aapt resource value: 0x7F040103
        public static final int fontProviderQuery = 0x7F040103;

        // aapt resource value: 0x7F040104
        public static final int fontStyle = 0x7F040104;

        // aapt resource value: 0x7F040106
        public static final int fontWeight = 0x7F040106;

        private attr() {
        }
    }

    public static final class layout {
        // aapt resource value: 0x7F0C0172
        public static final int notification_action = 0x7F0C0172;

        // aapt resource value: 0x7F0C0173
        public static final int notification_action_tombstone = 0x7F0C0173;

        // aapt resource value: 0x7F0C017A
        public static final int notification_template_custom_big = 0x7F0C017A;

        // aapt resource value: 0x7F0C017B
        public static final int notification_template_icon_group = 0x7F0C017B;

        // aapt resource value: 0x7F0C017E
        public static final int notification_template_part_chronometer = 0x7F0C017E;

        // aapt resource value: 0x7F0C017F
        public static final int notification_template_part_time = 0x7F0C017F;

        private layout() {
        }
    }

    public static final class styleable {
        public static final int[] FontFamily = new int[]{
                0x7F0400FE, 0x7F0400FF, 0x7F040100, 0x7F040101,
                0x7F040102, 0x7F040103};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = new int[]{
                0x01010532, 0x01010533, 0x0101053f,
                0x0101056f, 0x01010570, 0x7F0400FB,
                0x7F040104, 0x7F040105, 0x7F040106,
                0x7F0402E1};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;

        private styleable() {
        }
    }
}
