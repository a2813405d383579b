package android.support.transition;

public final class R {

    // 得到 string 中的值
    public static final class string {
        public static final int status_bar_notification_info_overflow = 0x7f0e014a;
    }

    public static final class style {
        /**
         * Compat Notification
         **/
        public static final int TextAppearance_Compat_Notification = 0x7f0f0116;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0f0117;

        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0f0118;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0f0119;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0f011a;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f0f011b;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0f011c;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0f011d;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0f011e;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0f011f;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0f0199;

        public static final int Widget_Compat_NotificationActionText = 0x7f0f019a;
    }

    public static final class color {
        public static final int notification_action_color_filter = 0x7f05007b;
        public static final int notification_icon_bg_color = 0x7f05007c;
        public static final int notification_material_background_media_default_color = 0x7f05007d;

        public static final int primary_text_default_material_dark = 0x7f050082;
        /**
         * Compat
         **/
        public static final int ripple_material_light = 0x7f05008c;
        public static final int secondary_text_default_material_dark = 0x7f05008d;
        public static final int secondary_text_default_material_light = 0x7f05008e;
    }

    /**
     * 注释：drawable
     */
    public static final class drawable {
        public static final int notification_action_background = 0x7f070486;
        public static final int notification_bg = 0x7f070487;
        public static final int notification_bg_low = 0x7f070488;
        public static final int notification_bg_low_normal = 0x7f070489;
        public static final int notification_bg_low_pressed = 0x7f07048a;
        public static final int notification_bg_normal = 0x7f07048b;
        public static final int notification_bg_normal_pressed = 0x7f07048c;
        public static final int notification_icon_background = 0x7f07048d;
        public static final int notification_template_icon_bg = 0x7f07048e;
        public static final int notification_template_icon_low_bg = 0x7f07048f;
        public static final int notification_tile_bg = 0x7f070490;
        public static final int notify_panel_notification_icon_bg = 0x7f070491;
    }

    /**
     * 注释：dimen 取到在 dimen中添加的值
     */
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f060053;
        public static final int compat_button_inset_vertical_material = 0x7f060054;
        public static final int compat_button_padding_horizontal_material = 0x7f060055;

        public static final int compat_button_padding_vertical_material = 0x7f060056;
        /**
         * Compat
         **/
        public static final int compat_control_corner_material = 0x7f060057;
        /**
         * Compat Notification
         **/
        public static final int notification_action_icon_size = 0x7f060256;
        public static final int notification_action_text_size = 0x7f060257;
        public static final int notification_big_circle_margin = 0x7f060258;
        public static final int notification_content_margin_start = 0x7f060259;
        public static final int notification_large_icon_height = 0x7f06025a;
        public static final int notification_large_icon_width = 0x7f06025b;
        public static final int notification_main_column_padding_top = 0x7f06025c;
        public static final int notification_media_narrow_margin = 0x7f06025d;
        public static final int notification_right_icon_size = 0x7f06025e;
        public static final int notification_right_side_padding_top = 0x7f06025f;
        public static final int notification_small_icon_background_padding = 0x7f060260;
        public static final int notification_small_icon_size_as_large = 0x7f060261;
        public static final int notification_subtext_size = 0x7f060262;
        public static final int notification_top_pad = 0x7f060263;
        public static final int notification_top_pad_large_text = 0x7f060264;
    }

    /**
     * 注释： int
     */
    public static final class integer {
        public static final int cancel_button_image_alpha = 0x7f090004;
        public static final int status_bar_notification_info_maxnum = 0x7f090009;
    }

    /**
     * 注释：bool
     */
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f040000;
    }

    /**
     * 注释：layout
     */
    public static final class layout {
        /**
         * Compat Notification
         **/
        public static final int notification_action = 0x7f0a0088;
        public static final int notification_action_tombstone = 0x7f0a0089;
        public static final int notification_media_action = 0x7f0a008b;
        public static final int notification_media_cancel_action = 0x7f0a008c;
        public static final int notification_template_big_media = 0x7f0a008d;
        public static final int notification_template_big_media_custom = 0x7f0a008e;
        public static final int notification_template_big_media_narrow = 0x7f0a008f;
        public static final int notification_template_big_media_narrow_custom = 0x7f0a0090;
        public static final int notification_template_custom_big = 0x7f0a0091;
        public static final int notification_template_icon_group = 0x7f0a0092;
        public static final int notification_template_lines_media = 0x7f0a0093;
        public static final int notification_template_media = 0x7f0a0094;
        public static final int notification_template_media_custom = 0x7f0a0095;
        public static final int notification_template_part_chronometer = 0x7f0a0096;

        public static final int notification_template_part_time = 0x7f0a0097;
    }

    public static final class id {
        public static final int action0 = 0x7f080007;
        /**
         * <p>
         * Compat Notification
         **/
        public static final int action_container = 0x7f08000f;
        public static final int action_divider = 0x7f080011;
        public static final int action_image = 0x7f080012;
        public static final int action_text = 0x7f080019;
        public static final int actions = 0x7f08001a;

        public static final int async = 0x7f080032;

        public static final int blocking = 0x7f080046;

        public static final int cancel_action = 0x7f08005a;

        public static final int chronometer = 0x7f080064;
        public static final int end_padder = 0x7f0800bc;

        public static final int forever = 0x7f0800cc;
        public static final int ghost_view = 0x7f0800d5;

        public static final int icon = 0x7f0800ec;

        public static final int icon_group = 0x7f0800ef;
        public static final int info = 0x7f080104;
        public static final int italic = 0x7f08010a;
        public static final int line1 = 0x7f080128;
        /**
         * <p>
         * Compat
         **/
        public static final int line3 = 0x7f08012a;
        public static final int media_actions = 0x7f080146;

        public static final int normal = 0x7f08015f;
        public static final int notification_background = 0x7f080160;

        public static final int notification_main_column = 0x7f080163;

        public static final int notification_main_column_container = 0x7f080164;
        public static final int parent_matrix = 0x7f08016f;
        public static final int right_icon = 0x7f0801a6;
        public static final int right_side = 0x7f0801a9;
        public static final int save_image_matrix = 0x7f0801b5;
        public static final int save_non_transition_alpha = 0x7f0801b6;
        public static final int save_scale_type = 0x7f0801b7;
        /**
         * Compat Notification
         **/
        public static final int status_bar_latest_event_content = 0x7f0801ef;
        public static final int text = 0x7f080203;
        public static final int text2 = 0x7f080205;
        public static final int time = 0x7f080219;
        public static final int title = 0x7f08021d;
        public static final int transition_current_scene = 0x7f080232;
        public static final int transition_layout_save = 0x7f080233;
        public static final int transition_position = 0x7f080234;
        public static final int transition_scene_layoutid_cache = 0x7f080235;
        public static final int transition_transform = 0x7f080236;
    }

    /**
     * 注释：attr 属性
     */
    public static final class attr {
        /**
         * Font
         **/
        public static final int font = 0x7f0300a6;
        public static final int fontProviderAuthority = 0x7f0300a8;
        public static final int fontProviderCerts = 0x7f0300a9;
        public static final int fontProviderFetchStrategy = 0x7f0300aa;
        public static final int fontProviderFetchTimeout = 0x7f0300ab;
        public static final int fontProviderPackage = 0x7f0300ac;
        public static final int fontProviderQuery = 0x7f0300ad;
        public static final int fontStyle = 0x7f0300ae;
        public static final int fontWeight = 0x7f0300af;

    }


    public static final class styleable {

        /** Attributes that can be used with a font-family. */
        public static final int[] FontFamily = {
                R.attr.fontProviderAuthority,
                R.attr.fontProviderCerts,
                R.attr.fontProviderFetchStrategy,
                R.attr.fontProviderFetchTimeout,
                R.attr.fontProviderPackage,
                R.attr.fontProviderQuery,
        };

        public static final int FontFamily_fontProviderAuthority = 0;

        public static final int FontFamily_fontProviderCerts = 1;

        public static final int FontFamily_fontProviderFetchStrategy = 2;

        public static final int FontFamily_fontProviderFetchTimeout = 3;

        public static final int FontFamily_fontProviderPackage = 4;

        public static final int FontFamily_fontProviderQuery = 5;

        /**
         * Attributes that can be used with a font-family "font" attribute.
         */

        public static final int[] FontFamilyFont = {
                R.attr.font,
                R.attr.fontStyle,
                R.attr.fontWeight
        };

        public static final int FontFamilyFont_font = 0;

        public static final int FontFamilyFont_fontStyle = 1;

        public static final int FontFamilyFont_fontWeight = 2;
    }
}
