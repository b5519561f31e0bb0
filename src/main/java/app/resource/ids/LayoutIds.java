/*
 * Declares a second table of named int identifiers on the same pattern as DrawableIds: blank
 * static finals assigned once in a static block, all distinct, rising with the alphabetical order
 * of their names. Its 39 values run from 2131492864 to 2131492978, entirely above every
 * DrawableIds value, so no number appears in both classes.
 */
package app.resource.ids;

/**
 * This class initializes on its own: reading a DrawableIds field does not run this static block,
 * and the first read of a field here from another class does, assigning all 39 values at once.
 */
public final class LayoutIds {
    public final static int abc_action_bar_title_item;
    public final static int abc_action_bar_up_container;
    public final static int abc_action_menu_item_layout;
    public final static int abc_action_menu_layout;
    public final static int abc_action_mode_bar;
    public final static int abc_action_mode_close_item_material;
    public final static int abc_activity_chooser_view;
    public final static int abc_activity_chooser_view_list_item;
    public final static int abc_alert_dialog_button_bar_material;
    public final static int abc_alert_dialog_material;
    public final static int abc_alert_dialog_title_material;
    public final static int abc_cascading_menu_item_layout;
    public final static int abc_dialog_title_material;
    public final static int abc_expanded_menu_layout;
    public final static int abc_list_menu_item_checkbox;
    public final static int abc_list_menu_item_icon;
    public final static int abc_list_menu_item_layout;
    public final static int abc_list_menu_item_radio;
    public final static int abc_popup_menu_header_item_layout;
    public final static int abc_popup_menu_item_layout;
    public final static int abc_screen_content_include;
    public final static int abc_screen_simple;
    public final static int abc_screen_simple_overlay_action_mode;
    public final static int abc_screen_toolbar;
    public final static int abc_search_dropdown_item_icons_2line;
    public final static int abc_search_view;
    public final static int abc_select_dialog_material;
    public final static int abc_tooltip;
    public final static int custom_dialog;
    public final static int notification_action;
    public final static int notification_action_tombstone;
    public final static int notification_template_custom_big;
    public final static int notification_template_icon_group;
    public final static int notification_template_part_chronometer;
    public final static int notification_template_part_time;
    public final static int select_dialog_item_material;
    public final static int select_dialog_multichoice_material;
    public final static int select_dialog_singlechoice_material;
    public final static int support_simple_spinner_dropdown_item;

    static {
        // The first 28 assignments are one apart, from 2131492864 here through 2131492891 for
        // abc_tooltip. Within that run a field's value equals the first value plus its position
        // counted from zero, so abc_search_view, at position 25, is 2131492889.
        abc_action_bar_title_item = 2131492864;
        abc_action_bar_up_container = 2131492865;
        abc_action_menu_item_layout = 2131492866;
        abc_action_menu_layout = 2131492867;
        abc_action_mode_bar = 2131492868;
        abc_action_mode_close_item_material = 2131492869;
        abc_activity_chooser_view = 2131492870;
        abc_activity_chooser_view_list_item = 2131492871;
        abc_alert_dialog_button_bar_material = 2131492872;
        abc_alert_dialog_material = 2131492873;
        abc_alert_dialog_title_material = 2131492874;
        abc_cascading_menu_item_layout = 2131492875;
        abc_dialog_title_material = 2131492876;
        abc_expanded_menu_layout = 2131492877;
        abc_list_menu_item_checkbox = 2131492878;
        abc_list_menu_item_icon = 2131492879;
        abc_list_menu_item_layout = 2131492880;
        abc_list_menu_item_radio = 2131492881;
        abc_popup_menu_header_item_layout = 2131492882;
        abc_popup_menu_item_layout = 2131492883;
        abc_screen_content_include = 2131492884;
        abc_screen_simple = 2131492885;
        abc_screen_simple_overlay_action_mode = 2131492886;
        abc_screen_toolbar = 2131492887;
        abc_search_dropdown_item_icons_2line = 2131492888;
        abc_search_view = 2131492889;
        abc_select_dialog_material = 2131492890;
        abc_tooltip = 2131492891;
        // After abc_tooltip the values skip: 2131492898 here is 7 past 2131492891, and the next
        // field jumps a further 62 to 2131492960, so the numbers inside those spans match no field
        // of this class.
        custom_dialog = 2131492898;
        notification_action = 2131492960;
        notification_action_tombstone = 2131492961;
        // Two smaller gaps fall around here: 2131492961 to 2131492968 is a step of 7, and
        // 2131492969 to 2131492973 is a step of 4.
        notification_template_custom_big = 2131492968;
        notification_template_icon_group = 2131492969;
        notification_template_part_chronometer = 2131492973;
        notification_template_part_time = 2131492974;
        select_dialog_item_material = 2131492975;
        select_dialog_multichoice_material = 2131492976;
        select_dialog_singlechoice_material = 2131492977;
        // The closing run, from 2131492973 to this last value, 2131492978, holds six consecutive
        // fields. Overall the 39 fields cover a span of 115 numbers, so most numbers in that range
        // belong to no field here.
        support_simple_spinner_dropdown_item = 2131492978;
    }
}
