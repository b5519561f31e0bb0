/*
 * Holds a fixed set of named int identifiers, each assigned exactly once from a static block when
 * the class is first initialized, with no methods and no state beyond these constants. Every value
 * is distinct, and the values rise in the same order as the declarations. The declarations follow
 * the names in alphabetical order by character code, so sorting the names also sorts the numbers.
 * Because the fields are blank finals rather than initialized where they are declared, they are
 * not compile-time constants: other classes read them at run time instead of having the numbers
 * copied into their own compiled code.
 */
package app.resource.ids;

/**
 * Final, so no subclass can extend the table; with no declared constructor the compiler supplies a
 * public no-argument one, but an instance would hold nothing, since every field is static.
 */
public final class DrawableIds {
    /**
     * A blank final like this one obliges the static block to assign it exactly once, and the
     * compiler rejects the class if any field is left unassigned or is set twice there. Not being
     * a constant expression, none of these fields can serve as a switch case label, so matching an
     * int against them takes comparisons with ==.
     */
    public final static int abc_ab_share_pack_mtrl_alpha;
    public final static int abc_action_bar_item_background_material;
    public final static int abc_btn_borderless_material;
    public final static int abc_btn_check_material;
    public final static int abc_btn_check_material_anim;
    public final static int abc_btn_check_to_on_mtrl_000;
    public final static int abc_btn_check_to_on_mtrl_015;
    public final static int abc_btn_colored_material;
    public final static int abc_btn_default_mtrl_shape;
    public final static int abc_btn_radio_material;
    public final static int abc_btn_radio_material_anim;
    public final static int abc_btn_radio_to_on_mtrl_000;
    public final static int abc_btn_radio_to_on_mtrl_015;
    public final static int abc_btn_switch_to_on_mtrl_00001;
    public final static int abc_btn_switch_to_on_mtrl_00012;
    public final static int abc_cab_background_internal_bg;
    public final static int abc_cab_background_top_material;
    public final static int abc_cab_background_top_mtrl_alpha;
    public final static int abc_control_background_material;
    public final static int abc_dialog_material_background;
    public final static int abc_edit_text_material;
    public final static int abc_ic_ab_back_material;
    public final static int abc_ic_arrow_drop_right_black_24dp;
    public final static int abc_ic_clear_material;
    public final static int abc_ic_commit_search_api_mtrl_alpha;
    public final static int abc_ic_go_search_api_material;
    public final static int abc_ic_menu_copy_mtrl_am_alpha;
    public final static int abc_ic_menu_cut_mtrl_alpha;
    public final static int abc_ic_menu_overflow_material;
    public final static int abc_ic_menu_paste_mtrl_am_alpha;
    public final static int abc_ic_menu_selectall_mtrl_alpha;
    public final static int abc_ic_menu_share_mtrl_alpha;
    public final static int abc_ic_search_api_material;
    public final static int abc_ic_star_black_16dp;
    public final static int abc_ic_star_black_36dp;
    public final static int abc_ic_star_black_48dp;
    public final static int abc_ic_star_half_black_16dp;
    public final static int abc_ic_star_half_black_36dp;
    public final static int abc_ic_star_half_black_48dp;
    public final static int abc_ic_voice_search_api_material;
    public final static int abc_item_background_holo_dark;
    public final static int abc_item_background_holo_light;
    public final static int abc_list_divider_material;
    public final static int abc_list_divider_mtrl_alpha;
    public final static int abc_list_focused_holo;
    public final static int abc_list_longpressed_holo;
    public final static int abc_list_pressed_holo_dark;
    public final static int abc_list_pressed_holo_light;
    public final static int abc_list_selector_background_transition_holo_dark;
    public final static int abc_list_selector_background_transition_holo_light;
    public final static int abc_list_selector_disabled_holo_dark;
    public final static int abc_list_selector_disabled_holo_light;
    public final static int abc_list_selector_holo_dark;
    public final static int abc_list_selector_holo_light;
    public final static int abc_menu_hardkey_panel_mtrl_mult;
    public final static int abc_popup_background_mtrl_mult;
    public final static int abc_ratingbar_indicator_material;
    public final static int abc_ratingbar_material;
    public final static int abc_ratingbar_small_material;
    public final static int abc_scrubber_control_off_mtrl_alpha;
    public final static int abc_scrubber_control_to_pressed_mtrl_000;
    public final static int abc_scrubber_control_to_pressed_mtrl_005;
    public final static int abc_scrubber_primary_mtrl_alpha;
    public final static int abc_scrubber_track_mtrl_alpha;
    public final static int abc_seekbar_thumb_material;
    public final static int abc_seekbar_tick_mark_material;
    public final static int abc_seekbar_track_material;
    public final static int abc_spinner_mtrl_am_alpha;
    public final static int abc_spinner_textfield_background_material;
    public final static int abc_switch_thumb_material;
    public final static int abc_switch_track_mtrl_alpha;
    public final static int abc_tab_indicator_material;
    public final static int abc_tab_indicator_mtrl_alpha;
    public final static int abc_text_cursor_material;
    public final static int abc_text_select_handle_left_mtrl_dark;
    public final static int abc_text_select_handle_left_mtrl_light;
    public final static int abc_text_select_handle_middle_mtrl_dark;
    public final static int abc_text_select_handle_middle_mtrl_light;
    public final static int abc_text_select_handle_right_mtrl_dark;
    public final static int abc_text_select_handle_right_mtrl_light;
    /**
     * In name order the underscore sorts before any lowercase letter, which is why
     * abc_text_select_handle_right_mtrl_light comes before this field and
     * abc_ab_share_pack_mtrl_alpha comes before abc_action_bar_item_background_material; the
     * assigned values keep that same order.
     */
    public final static int abc_textfield_activated_mtrl_alpha;
    public final static int abc_textfield_default_mtrl_alpha;
    public final static int abc_textfield_search_activated_mtrl_alpha;
    public final static int abc_textfield_search_default_mtrl_alpha;
    public final static int abc_textfield_search_material;
    public final static int abc_vector_test;
    public final static int btn_checkbox_checked_mtrl;
    public final static int btn_checkbox_checked_to_unchecked_mtrl_animation;
    public final static int btn_checkbox_unchecked_mtrl;
    public final static int btn_checkbox_unchecked_to_checked_mtrl_animation;
    public final static int btn_radio_off_mtrl;
    public final static int btn_radio_off_to_on_mtrl_animation;
    public final static int btn_radio_on_mtrl;
    public final static int btn_radio_on_to_off_mtrl_animation;
    /**
     * The first read of any of these fields from another class runs the static block, so all 108
     * values are assigned together at that moment rather than one at a time.
     */
    public final static int notification_action_background;
    public final static int notification_bg;
    public final static int notification_bg_low;
    public final static int notification_bg_low_normal;
    public final static int notification_bg_low_pressed;
    public final static int notification_bg_normal;
    public final static int notification_bg_normal_pressed;
    public final static int notification_icon_background;
    public final static int notification_template_icon_bg;
    public final static int notification_template_icon_low_bg;
    public final static int notification_tile_bg;
    public final static int notify_panel_notification_icon_bg;
    public final static int tooltip_frame_dark;
    public final static int tooltip_frame_light;

    static {
        // Assignments follow declaration order. Within an unbroken run each value is one more than
        // the previous one: 2131230726 here, 2131230727 for the next field, and 2131230811 for
        // abc_vector_test, 85 steps later. Keeping every value distinct is what lets a number
        // identify a single field of this class.
        abc_ab_share_pack_mtrl_alpha = 2131230726;
        abc_action_bar_item_background_material = 2131230727;
        abc_btn_borderless_material = 2131230728;
        abc_btn_check_material = 2131230729;
        abc_btn_check_material_anim = 2131230730;
        abc_btn_check_to_on_mtrl_000 = 2131230731;
        abc_btn_check_to_on_mtrl_015 = 2131230732;
        abc_btn_colored_material = 2131230733;
        abc_btn_default_mtrl_shape = 2131230734;
        abc_btn_radio_material = 2131230735;
        abc_btn_radio_material_anim = 2131230736;
        abc_btn_radio_to_on_mtrl_000 = 2131230737;
        abc_btn_radio_to_on_mtrl_015 = 2131230738;
        abc_btn_switch_to_on_mtrl_00001 = 2131230739;
        abc_btn_switch_to_on_mtrl_00012 = 2131230740;
        abc_cab_background_internal_bg = 2131230741;
        abc_cab_background_top_material = 2131230742;
        abc_cab_background_top_mtrl_alpha = 2131230743;
        abc_control_background_material = 2131230744;
        abc_dialog_material_background = 2131230745;
        abc_edit_text_material = 2131230746;
        abc_ic_ab_back_material = 2131230747;
        abc_ic_arrow_drop_right_black_24dp = 2131230748;
        abc_ic_clear_material = 2131230749;
        abc_ic_commit_search_api_mtrl_alpha = 2131230750;
        abc_ic_go_search_api_material = 2131230751;
        abc_ic_menu_copy_mtrl_am_alpha = 2131230752;
        abc_ic_menu_cut_mtrl_alpha = 2131230753;
        abc_ic_menu_overflow_material = 2131230754;
        abc_ic_menu_paste_mtrl_am_alpha = 2131230755;
        abc_ic_menu_selectall_mtrl_alpha = 2131230756;
        abc_ic_menu_share_mtrl_alpha = 2131230757;
        abc_ic_search_api_material = 2131230758;
        abc_ic_star_black_16dp = 2131230759;
        abc_ic_star_black_36dp = 2131230760;
        abc_ic_star_black_48dp = 2131230761;
        abc_ic_star_half_black_16dp = 2131230762;
        abc_ic_star_half_black_36dp = 2131230763;
        abc_ic_star_half_black_48dp = 2131230764;
        abc_ic_voice_search_api_material = 2131230765;
        abc_item_background_holo_dark = 2131230766;
        abc_item_background_holo_light = 2131230767;
        abc_list_divider_material = 2131230768;
        abc_list_divider_mtrl_alpha = 2131230769;
        abc_list_focused_holo = 2131230770;
        abc_list_longpressed_holo = 2131230771;
        abc_list_pressed_holo_dark = 2131230772;
        abc_list_pressed_holo_light = 2131230773;
        abc_list_selector_background_transition_holo_dark = 2131230774;
        abc_list_selector_background_transition_holo_light = 2131230775;
        abc_list_selector_disabled_holo_dark = 2131230776;
        abc_list_selector_disabled_holo_light = 2131230777;
        abc_list_selector_holo_dark = 2131230778;
        abc_list_selector_holo_light = 2131230779;
        abc_menu_hardkey_panel_mtrl_mult = 2131230780;
        abc_popup_background_mtrl_mult = 2131230781;
        abc_ratingbar_indicator_material = 2131230782;
        abc_ratingbar_material = 2131230783;
        abc_ratingbar_small_material = 2131230784;
        abc_scrubber_control_off_mtrl_alpha = 2131230785;
        abc_scrubber_control_to_pressed_mtrl_000 = 2131230786;
        abc_scrubber_control_to_pressed_mtrl_005 = 2131230787;
        abc_scrubber_primary_mtrl_alpha = 2131230788;
        abc_scrubber_track_mtrl_alpha = 2131230789;
        abc_seekbar_thumb_material = 2131230790;
        abc_seekbar_tick_mark_material = 2131230791;
        abc_seekbar_track_material = 2131230792;
        abc_spinner_mtrl_am_alpha = 2131230793;
        abc_spinner_textfield_background_material = 2131230794;
        abc_switch_thumb_material = 2131230795;
        abc_switch_track_mtrl_alpha = 2131230796;
        abc_tab_indicator_material = 2131230797;
        abc_tab_indicator_mtrl_alpha = 2131230798;
        abc_text_cursor_material = 2131230799;
        abc_text_select_handle_left_mtrl_dark = 2131230800;
        abc_text_select_handle_left_mtrl_light = 2131230801;
        abc_text_select_handle_middle_mtrl_dark = 2131230802;
        abc_text_select_handle_middle_mtrl_light = 2131230803;
        abc_text_select_handle_right_mtrl_dark = 2131230804;
        abc_text_select_handle_right_mtrl_light = 2131230805;
        abc_textfield_activated_mtrl_alpha = 2131230806;
        abc_textfield_default_mtrl_alpha = 2131230807;
        abc_textfield_search_activated_mtrl_alpha = 2131230808;
        abc_textfield_search_default_mtrl_alpha = 2131230809;
        abc_textfield_search_material = 2131230810;
        abc_vector_test = 2131230811;
        // The sequence breaks here. abc_vector_test ends at 2131230811 and this field starts at
        // 2131230823, a step of 12, so the numbers 2131230812 through 2131230822 match no field of
        // this class. Eight consecutive values follow, ending at 2131230830, so ids on opposite
        // sides of the break cannot be derived from one another by counting.
        btn_checkbox_checked_mtrl = 2131230823;
        btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230824;
        btn_checkbox_unchecked_mtrl = 2131230825;
        btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230826;
        btn_radio_off_mtrl = 2131230827;
        btn_radio_off_to_on_mtrl_animation = 2131230828;
        btn_radio_on_mtrl = 2131230829;
        btn_radio_on_to_off_mtrl_animation = 2131230830;
        // A second break, from 2131230830 to 2131230875, is a step of 45. After it, twelve fields
        // take consecutive values through 2131230886 for notify_panel_notification_icon_bg.
        notification_action_background = 2131230875;
        notification_bg = 2131230876;
        notification_bg_low = 2131230877;
        notification_bg_low_normal = 2131230878;
        notification_bg_low_pressed = 2131230879;
        notification_bg_normal = 2131230880;
        notification_bg_normal_pressed = 2131230881;
        notification_icon_background = 2131230882;
        notification_template_icon_bg = 2131230883;
        notification_template_icon_low_bg = 2131230884;
        notification_tile_bg = 2131230885;
        notify_panel_notification_icon_bg = 2131230886;
        // The last break, a step of 10 from 2131230886 to 2131230896, leaves the final two fields
        // as a consecutive pair; tooltip_frame_light, at 2131230897, holds the largest value in
        // the class.
        tooltip_frame_dark = 2131230896;
        // The 108 fields span 2131230726 to 2131230897, a range of 172 numbers of which 64 go
        // unused, so the field count cannot be recovered from the first and last values alone.
        // Every value here is below 2131492864, the smallest value in LayoutIds, so the two
        // classes never share a number.
        tooltip_frame_light = 2131230897;
    }
}
