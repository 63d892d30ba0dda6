/*
 * Integer identifiers held as compile-time constants in two groups, DimenIds and DrawableIds, with
 * no logic anywhere. Each field is a static final int with a literal initializer, so javac copies
 * the number into every class that reads it. A changed value therefore reaches those classes only
 * after they are recompiled. The nested classes never refer to each other and serve only as
 * namespaces for the names.
 */
package sysu.ui.panellistlibrary;

/**
 * Final blocks subclassing only. Because every field is a constant expression, the fields can
 * serve as switch case labels. Within each group no value repeats, so a switch over the constants
 * of one group compiles without duplicate-label errors.
 */
public final class ResourceIds {
    /**
     * Values run from 2131361792 to 2131361945, each used once. The whole range lies above the
     * largest DrawableIds value, 2130838767, so a number alone shows which group it belongs to.
     */
    public static final class DimenIds {
        /**
         * Entries are sorted by name, not by value. This first entry is 2131361804, yet
         * abc_action_bar_default_height_material two lines down is 2131361793, so code must not
         * assume values rise down the list.
         */
        public static final int abc_action_bar_content_inset_material = 2131361804;
        public static final int abc_action_bar_content_inset_with_nav = 2131361805;
        public static final int abc_action_bar_default_height_material = 2131361793;
        public static final int abc_action_bar_default_padding_end_material = 2131361806;
        public static final int abc_action_bar_default_padding_start_material = 2131361807;
        public static final int abc_action_bar_elevation_material = 2131361822;
        public static final int abc_action_bar_icon_vertical_padding_material = 2131361823;
        public static final int abc_action_bar_overflow_padding_end_material = 2131361824;
        public static final int abc_action_bar_overflow_padding_start_material = 2131361825;
        public static final int abc_action_bar_progress_bar_size = 2131361794;
        public static final int abc_action_bar_stacked_max_height = 2131361826;
        public static final int abc_action_bar_stacked_tab_max_width = 2131361827;
        public static final int abc_action_bar_subtitle_bottom_margin_material = 2131361828;
        public static final int abc_action_bar_subtitle_top_margin_material = 2131361829;
        public static final int abc_action_button_min_height_material = 2131361830;
        public static final int abc_action_button_min_width_material = 2131361831;
        public static final int abc_action_button_min_width_overflow_material = 2131361832;
        /**
         * This is the smallest value in DimenIds; it sits mid-list only because of where its name
         * falls alphabetically.
         */
        public static final int abc_alert_dialog_button_bar_height = 2131361792;
        public static final int abc_button_inset_horizontal_material = 2131361833;
        public static final int abc_button_inset_vertical_material = 2131361834;
        public static final int abc_button_padding_horizontal_material = 2131361835;
        public static final int abc_button_padding_vertical_material = 2131361836;
        public static final int abc_cascading_menus_min_smallest_width = 2131361837;
        public static final int abc_config_prefDialogWidth = 2131361797;
        public static final int abc_control_corner_material = 2131361838;
        public static final int abc_control_inset_material = 2131361839;
        public static final int abc_control_padding_material = 2131361840;
        public static final int abc_dialog_fixed_height_major = 2131361798;
        public static final int abc_dialog_fixed_height_minor = 2131361799;
        public static final int abc_dialog_fixed_width_major = 2131361800;
        public static final int abc_dialog_fixed_width_minor = 2131361801;
        public static final int abc_dialog_list_padding_bottom_no_buttons = 2131361841;
        public static final int abc_dialog_list_padding_top_no_title = 2131361842;
        public static final int abc_dialog_min_width_major = 2131361802;
        public static final int abc_dialog_min_width_minor = 2131361803;
        public static final int abc_dialog_padding_material = 2131361843;
        public static final int abc_dialog_padding_top_material = 2131361844;
        public static final int abc_dialog_title_divider_material = 2131361845;
        public static final int abc_disabled_alpha_material_dark = 2131361846;
        public static final int abc_disabled_alpha_material_light = 2131361847;
        public static final int abc_dropdownitem_icon_width = 2131361848;
        public static final int abc_dropdownitem_text_padding_left = 2131361849;
        public static final int abc_dropdownitem_text_padding_right = 2131361850;
        public static final int abc_edit_text_inset_bottom_material = 2131361851;
        public static final int abc_edit_text_inset_horizontal_material = 2131361852;
        public static final int abc_edit_text_inset_top_material = 2131361853;
        public static final int abc_floating_window_z = 2131361854;
        public static final int abc_list_item_padding_horizontal_material = 2131361855;
        public static final int abc_panel_menu_list_width = 2131361856;
        public static final int abc_progress_bar_height_material = 2131361857;
        public static final int abc_search_view_preferred_height = 2131361858;
        public static final int abc_search_view_preferred_width = 2131361859;
        public static final int abc_seekbar_track_background_height_material = 2131361860;
        public static final int abc_seekbar_track_progress_height_material = 2131361861;
        public static final int abc_select_dialog_padding_start_material = 2131361862;
        /**
         * At 2131361817 this breaks the run around it: the previous entry is 2131361862 and the
         * next is 2131361863.
         */
        public static final int abc_switch_padding = 2131361817;
        public static final int abc_text_size_body_1_material = 2131361863;
        public static final int abc_text_size_body_2_material = 2131361864;
        public static final int abc_text_size_button_material = 2131361865;
        public static final int abc_text_size_caption_material = 2131361866;
        public static final int abc_text_size_display_1_material = 2131361867;
        public static final int abc_text_size_display_2_material = 2131361868;
        public static final int abc_text_size_display_3_material = 2131361869;
        public static final int abc_text_size_display_4_material = 2131361870;
        public static final int abc_text_size_headline_material = 2131361871;
        public static final int abc_text_size_large_material = 2131361872;
        public static final int abc_text_size_medium_material = 2131361873;
        public static final int abc_text_size_menu_header_material = 2131361874;
        public static final int abc_text_size_menu_material = 2131361875;
        public static final int abc_text_size_small_material = 2131361876;
        public static final int abc_text_size_subhead_material = 2131361877;
        /**
         * This entry and abc_text_size_title_material_toolbar two lines down hold 2131361795 and
         * 2131361796, while their neighbours sit near 2131361877 and 2131361878.
         */
        public static final int abc_text_size_subtitle_material_toolbar = 2131361795;
        public static final int abc_text_size_title_material = 2131361878;
        public static final int abc_text_size_title_material_toolbar = 2131361796;
        /**
         * No constant in this class has a value from 2131361879 to 2131361915; numbering resumes
         * here at 2131361916.
         */
        public static final int disabled_alpha_material_dark = 2131361916;
        public static final int disabled_alpha_material_light = 2131361917;
        /**
         * This camelCase name is used exactly as spelled by any Java reference to it, so renaming
         * it breaks every caller at compile time.
         */
        public static final int diverHeight = 2131361918;
        public static final int highlight_alpha_material_colored = 2131361923;
        public static final int highlight_alpha_material_dark = 2131361924;
        public static final int highlight_alpha_material_light = 2131361925;
        public static final int hint_alpha_material_dark = 2131361926;
        public static final int hint_alpha_material_light = 2131361927;
        public static final int hint_pressed_alpha_material_dark = 2131361928;
        public static final int hint_pressed_alpha_material_light = 2131361929;
        public static final int notification_action_icon_size = 2131361935;
        public static final int notification_action_text_size = 2131361936;
        public static final int notification_big_circle_margin = 2131361937;
        /**
         * Four notification_ entries, namely content_margin_start, main_column_padding_top,
         * media_narrow_margin and right_side_padding_top, hold values from 2131361816 to
         * 2131361820. That is far below the 2131361935 to 2131361945 of the notification_ entries
         * around them.
         */
        public static final int notification_content_margin_start = 2131361818;
        public static final int notification_large_icon_height = 2131361938;
        public static final int notification_large_icon_width = 2131361939;
        public static final int notification_main_column_padding_top = 2131361819;
        public static final int notification_media_narrow_margin = 2131361820;
        public static final int notification_right_icon_size = 2131361940;
        public static final int notification_right_side_padding_top = 2131361816;
        public static final int notification_small_icon_background_padding = 2131361941;
        public static final int notification_small_icon_size_as_large = 2131361942;
        public static final int notification_subtext_size = 2131361943;
        public static final int notification_top_pad = 2131361944;
        public static final int notification_top_pad_large_text = 2131361945;

        /**
         * Java would supply an identical public no-arg constructor if this one were removed. An
         * instance carries no state, since every field is static.
         */
        public DimenIds() {
        }
    }

    /**
     * Values run from 2130837506 to 2130838767, each used once, and all sit below 2131361792, the
     * smallest DimenIds value.
     */
    public static final class DrawableIds {
        /**
         * From here through abc_vector_test, the 83 entries rise by one in list order, 2130837506
         * to 2130837588. So within this block the nth entry equals 2130837505 + n, and name order
         * matches value order.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 2130837506;
        public static final int abc_action_bar_item_background_material = 2130837507;
        public static final int abc_btn_borderless_material = 2130837508;
        public static final int abc_btn_check_material = 2130837509;
        public static final int abc_btn_check_to_on_mtrl_000 = 2130837510;
        public static final int abc_btn_check_to_on_mtrl_015 = 2130837511;
        public static final int abc_btn_colored_material = 2130837512;
        public static final int abc_btn_default_mtrl_shape = 2130837513;
        public static final int abc_btn_radio_material = 2130837514;
        public static final int abc_btn_radio_to_on_mtrl_000 = 2130837515;
        public static final int abc_btn_radio_to_on_mtrl_015 = 2130837516;
        public static final int abc_btn_switch_to_on_mtrl_00001 = 2130837517;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 2130837518;
        public static final int abc_cab_background_internal_bg = 2130837519;
        public static final int abc_cab_background_top_material = 2130837520;
        public static final int abc_cab_background_top_mtrl_alpha = 2130837521;
        public static final int abc_control_background_material = 2130837522;
        public static final int abc_dialog_material_background = 2130837523;
        public static final int abc_edit_text_material = 2130837524;
        public static final int abc_ic_ab_back_material = 2130837525;
        public static final int abc_ic_arrow_drop_right_black_24dp = 2130837526;
        public static final int abc_ic_clear_material = 2130837527;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 2130837528;
        public static final int abc_ic_go_search_api_material = 2130837529;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 2130837530;
        public static final int abc_ic_menu_cut_mtrl_alpha = 2130837531;
        public static final int abc_ic_menu_overflow_material = 2130837532;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 2130837533;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 2130837534;
        public static final int abc_ic_menu_share_mtrl_alpha = 2130837535;
        public static final int abc_ic_search_api_material = 2130837536;
        public static final int abc_ic_star_black_16dp = 2130837537;
        public static final int abc_ic_star_black_36dp = 2130837538;
        public static final int abc_ic_star_black_48dp = 2130837539;
        public static final int abc_ic_star_half_black_16dp = 2130837540;
        public static final int abc_ic_star_half_black_36dp = 2130837541;
        public static final int abc_ic_star_half_black_48dp = 2130837542;
        public static final int abc_ic_voice_search_api_material = 2130837543;
        public static final int abc_item_background_holo_dark = 2130837544;
        public static final int abc_item_background_holo_light = 2130837545;
        public static final int abc_list_divider_mtrl_alpha = 2130837546;
        public static final int abc_list_focused_holo = 2130837547;
        public static final int abc_list_longpressed_holo = 2130837548;
        public static final int abc_list_pressed_holo_dark = 2130837549;
        public static final int abc_list_pressed_holo_light = 2130837550;
        public static final int abc_list_selector_background_transition_holo_dark = 2130837551;
        public static final int abc_list_selector_background_transition_holo_light = 2130837552;
        public static final int abc_list_selector_disabled_holo_dark = 2130837553;
        public static final int abc_list_selector_disabled_holo_light = 2130837554;
        public static final int abc_list_selector_holo_dark = 2130837555;
        public static final int abc_list_selector_holo_light = 2130837556;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 2130837557;
        public static final int abc_popup_background_mtrl_mult = 2130837558;
        public static final int abc_ratingbar_indicator_material = 2130837559;
        public static final int abc_ratingbar_material = 2130837560;
        public static final int abc_ratingbar_small_material = 2130837561;
        public static final int abc_scrubber_control_off_mtrl_alpha = 2130837562;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2130837563;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2130837564;
        public static final int abc_scrubber_primary_mtrl_alpha = 2130837565;
        public static final int abc_scrubber_track_mtrl_alpha = 2130837566;
        public static final int abc_seekbar_thumb_material = 2130837567;
        public static final int abc_seekbar_tick_mark_material = 2130837568;
        public static final int abc_seekbar_track_material = 2130837569;
        public static final int abc_spinner_mtrl_am_alpha = 2130837570;
        public static final int abc_spinner_textfield_background_material = 2130837571;
        public static final int abc_switch_thumb_material = 2130837572;
        public static final int abc_switch_track_mtrl_alpha = 2130837573;
        public static final int abc_tab_indicator_material = 2130837574;
        public static final int abc_tab_indicator_mtrl_alpha = 2130837575;
        public static final int abc_text_cursor_material = 2130837576;
        public static final int abc_text_select_handle_left_mtrl_dark = 2130837577;
        public static final int abc_text_select_handle_left_mtrl_light = 2130837578;
        public static final int abc_text_select_handle_middle_mtrl_dark = 2130837579;
        public static final int abc_text_select_handle_middle_mtrl_light = 2130837580;
        public static final int abc_text_select_handle_right_mtrl_dark = 2130837581;
        public static final int abc_text_select_handle_right_mtrl_light = 2130837582;
        public static final int abc_textfield_activated_mtrl_alpha = 2130837583;
        public static final int abc_textfield_default_mtrl_alpha = 2130837584;
        public static final int abc_textfield_search_activated_mtrl_alpha = 2130837585;
        public static final int abc_textfield_search_default_mtrl_alpha = 2130837586;
        public static final int abc_textfield_search_material = 2130837587;
        public static final int abc_vector_test = 2130837588;
        /**
         * After the contiguous block the values jump, to 2130837710 here and 2130838765 on the
         * next line, so name order no longer follows value order.
         */
        public static final int column_item_divider = 2130837710;
        /**
         * This shares its leading letters with diverHeight in DimenIds but is a separate constant
         * with a different value, so the two cannot stand in for each other.
         */
        public static final int diverColor = 2130838765;
        /**
         * From here the notification_ and notify_ entries rise by one, 2130838044 to 2130838053,
         * in list order, except for the two template entries below.
         */
        public static final int notification_action_background = 2130838044;
        public static final int notification_bg = 2130838045;
        public static final int notification_bg_low = 2130838046;
        public static final int notification_bg_low_normal = 2130838047;
        public static final int notification_bg_low_pressed = 2130838048;
        public static final int notification_bg_normal = 2130838049;
        public static final int notification_bg_normal_pressed = 2130838050;
        public static final int notification_icon_background = 2130838051;
        /**
         * This entry and the next hold 2130838766 and 2130838767, the two highest values in
         * DrawableIds. Yet they sit between entries valued 2130838051 and 2130838052.
         */
        public static final int notification_template_icon_bg = 2130838766;
        public static final int notification_template_icon_low_bg = 2130838767;
        public static final int notification_tile_bg = 2130838052;
        public static final int notify_panel_notification_icon_bg = 2130838053;
        /**
         * Last by name but valued 2130838436, which lies above the notification block and below
         * diverColor and the template entries.
         */
        public static final int row_item_divider = 2130838436;

        /**
         * As in DimenIds, this public constructor matches the default one and yields an instance
         * with nothing in it.
         */
        public DrawableIds() {
        }
    }
}
