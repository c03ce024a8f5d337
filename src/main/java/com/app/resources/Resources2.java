/*
 * Groups integer constants into four nested holder classes by kind: strings, layouts, drawables
 * and view ids. Each constant is a compile-time constant, so other code can use it anywhere a
 * constant expression is needed, such as a switch label. The compiler copies each value into the
 * code that reads it, so changing a value here does not reach classes compiled against the old
 * value until they are recompiled. No code in this file reads these values or changes any state,
 * and there are no initialization order concerns. Each group's values share one upper 16-bit half,
 * and no value repeats anywhere in the file.
 */
package com.app.resources;

/**
 * Declares no fields or methods of its own and serves only as a namespace, so callers write a
 * qualified name such as Resources2.StringResources.app_name. Because the four groups use
 * different upper halves (0x7f08, 0x7f04, 0x7f02 and 0x7f0f), a value taken from one group can
 * never equal a value from another.
 */
public final class Resources2 {
	/**
	 * Every value here has upper half 0x7f08, and only the lower 16 bits tell entries apart.
	 * Because the top byte 0x7f leaves the sign bit clear, every value is a positive int. For
	 * example, 0x7f080000 is 2130706432 + 524288 = 2131230720.
	 */
	public static final class StringResources{
		
		/**
		 * Holds the lowest lower half in this group, 0x0000, and starts a run through 0x000c that
		 * is spread over the abc_ entries.
		 */
		public static final int abc_action_bar_home_description=0x7f080000;
		/**
		 * Is declared right after 0x0000 but has the value 0x0036, so declaration order does not
		 * follow value order. A new constant must take a lower half that no entry in this group
		 * already uses. Here 0x0036 through 0x0039 belong to four abc_ entries.
		 */
		public static final int abc_action_bar_home_description_format=0x7f080036;
		public static final int abc_action_bar_home_subtitle_description_format=0x7f080037;
		public static final int abc_action_bar_up_description=0x7f080001;
		public static final int abc_action_menu_overflow_description=0x7f080002;
		public static final int abc_action_mode_done=0x7f080003;
		public static final int abc_activity_chooser_view_see_all=0x7f080004;
		public static final int abc_activitychooserview_choose_application=0x7f080005;
		public static final int abc_search_hint=0x7f080038;
		public static final int abc_searchview_description_clear=0x7f080006;
		public static final int abc_searchview_description_query=0x7f080007;
		public static final int abc_searchview_description_search=0x7f080008;
		public static final int abc_searchview_description_submit=0x7f080009;
		public static final int abc_searchview_description_voice=0x7f08000a;
		public static final int abc_shareactionprovider_share_with=0x7f08000b;
		public static final int abc_shareactionprovider_share_with_application=0x7f08000c;
		public static final int abc_toolbar_collapse_description=0x7f080039;
		/**
		 * Holds lower half 0x0022, which leaves a gap: 0x000d through 0x0021 are not used by any
		 * constant in this group.
		 */
		public static final int app_name=0x7f080022;
		/**
		 * Holds 0x008b. This pair and the entries after it increase with the declaration order
		 * down to the end of the group.
		 */
		public static final int bazaar_purchase_text=0x7f08008b;
		public static final int bazaar_purchase_title=0x7f08008c;
		public static final int exit_title=0x7f0800d0;
		public static final int install_telegram_message=0x7f08010c;
		public static final int logo_title=0x7f080125;
		public static final int move_bazaar_submit=0x7f080131;
		public static final int network_connection_not_found=0x7f080154;
		public static final int send_application_error=0x7f0801a9;
		public static final int send_bazaar_review=0x7f0801aa;
		public static final int send_by_telegram_title=0x7f0801ab;
		public static final int send_mail=0x7f0801ac;
		public static final int send_support_mail_text=0x7f0801ad;
		public static final int send_support_mail_title=0x7f0801ae;
		public static final int share_telegram_message=0x7f0801b6;
		public static final int share_telegram_text=0x7f0801b7;
		public static final int status_bar_notification_info_overflow=0x7f0801c2;
		public static final int support_mail=0x7f0801c6;
		/**
		 * Holds the highest lower half in this group, 0x01cf.
		 */
		public static final int telegram_share_submit=0x7f0801cf;
		
	}
	
	/**
	 * Every value here has upper half 0x7f04. The first 25 constants, from
	 * abc_action_bar_title_item to abc_simple_dropdown_hint, take the contiguous lower halves
	 * 0x0000 through 0x0018 in declaration order.
	 */
	public static final class LayoutResources{
		public static final int abc_action_bar_title_item=0x7f040000;
		public static final int abc_action_bar_up_container=0x7f040001;
		public static final int abc_action_bar_view_list_nav_layout=0x7f040002;
		public static final int abc_action_menu_item_layout=0x7f040003;
		public static final int abc_action_menu_layout=0x7f040004;
		public static final int abc_action_mode_bar=0x7f040005;
		public static final int abc_action_mode_close_item_material=0x7f040006;
		public static final int abc_activity_chooser_view=0x7f040007;
		public static final int abc_activity_chooser_view_list_item=0x7f040008;
		public static final int abc_alert_dialog_material=0x7f040009;
		public static final int abc_dialog_title_material=0x7f04000a;
		public static final int abc_expanded_menu_layout=0x7f04000b;
		public static final int abc_list_menu_item_checkbox=0x7f04000c;
		public static final int abc_list_menu_item_icon=0x7f04000d;
		public static final int abc_list_menu_item_layout=0x7f04000e;
		public static final int abc_list_menu_item_radio=0x7f04000f;
		public static final int abc_popup_menu_item_layout=0x7f040010;
		public static final int abc_screen_content_include=0x7f040011;
		public static final int abc_screen_simple=0x7f040012;
		public static final int abc_screen_simple_overlay_action_mode=0x7f040013;
		public static final int abc_screen_toolbar=0x7f040014;
		public static final int abc_search_dropdown_item_icons_2line=0x7f040015;
		public static final int abc_search_view=0x7f040016;
		public static final int abc_select_dialog_material=0x7f040017;
		public static final int abc_simple_dropdown_hint=0x7f040018;
		/**
		 * Jumps to lower half 0x002f after the contiguous run that ends at 0x0018, so the values
		 * from 0x0019 through 0x002e are not used in this group.
		 */
		public static final int dialog_alert=0x7f04002f;
		/**
		 * Holds 0x0044 and 0x0045 for this pair. The template entries below skip 0x0046 through
		 * 0x0048 and continue at 0x0049.
		 */
		public static final int notification_media_action=0x7f040044;
		public static final int notification_media_cancel_action=0x7f040045;
		public static final int notification_template_big_media=0x7f040049;
		public static final int notification_template_big_media_narrow=0x7f04004a;
		public static final int notification_template_lines=0x7f04004b;
		public static final int notification_template_media=0x7f04004c;
		public static final int notification_template_part_chronometer=0x7f04004d;
		public static final int notification_template_part_time=0x7f04004e;
		/**
		 * The values 0x0053 and 0x0054 come before 0x0050 through 0x0052, which are declared
		 * below, so the end of this group is not in value order.
		 */
		public static final int splash_screen=0x7f040053;
		public static final int support_simple_spinner_dropdown_item=0x7f040054;
		/**
		 * These three entries fill 0x0050 through 0x0052, the values that sit between the template
		 * run ending at 0x004e and the 0x0053 and 0x0054 entries above.
		 */
		public static final int select_dialog_item_material=0x7f040050;
		public static final int select_dialog_multichoice_material=0x7f040051;
		public static final int select_dialog_singlechoice_material=0x7f040052;
	}
	
	/**
	 * Every value here has upper half 0x7f02. The first 59 constants take the contiguous lower
	 * halves 0x0000 through 0x003a (0x3a is 58) in declaration order. After that the values are
	 * scattered.
	 */
	public static final class DrawableResources{
		public static final int abc_ab_share_pack_mtrl_alpha=0x7f020000;
		public static final int abc_btn_borderless_material=0x7f020001;
		public static final int abc_btn_check_material=0x7f020002;
		public static final int abc_btn_check_to_on_mtrl_000=0x7f020003;
		public static final int abc_btn_check_to_on_mtrl_015=0x7f020004;
		public static final int abc_btn_default_mtrl_shape=0x7f020005;
		public static final int abc_btn_radio_material=0x7f020006;
		public static final int abc_btn_radio_to_on_mtrl_000=0x7f020007;
		public static final int abc_btn_radio_to_on_mtrl_015=0x7f020008;
		public static final int abc_btn_rating_star_off_mtrl_alpha=0x7f020009;
		public static final int abc_btn_rating_star_on_mtrl_alpha=0x7f02000a;
		public static final int abc_btn_switch_to_on_mtrl_00001=0x7f02000b;
		public static final int abc_btn_switch_to_on_mtrl_00012=0x7f02000c;
		public static final int abc_cab_background_internal_bg=0x7f02000d;
		public static final int abc_cab_background_top_material=0x7f02000e;
		public static final int abc_cab_background_top_mtrl_alpha=0x7f02000f;
		public static final int abc_dialog_material_background_dark=0x7f020010;
		public static final int abc_dialog_material_background_light=0x7f020011;
		public static final int abc_edit_text_material=0x7f020012;
		public static final int abc_ic_ab_back_mtrl_am_alpha=0x7f020013;
		public static final int abc_ic_clear_mtrl_alpha=0x7f020014;
		public static final int abc_ic_commit_search_api_mtrl_alpha=0x7f020015;
		public static final int abc_ic_go_search_api_mtrl_alpha=0x7f020016;
		public static final int abc_ic_menu_copy_mtrl_am_alpha=0x7f020017;
		public static final int abc_ic_menu_cut_mtrl_alpha=0x7f020018;
		public static final int abc_ic_menu_moreoverflow_mtrl_alpha=0x7f020019;
		public static final int abc_ic_menu_paste_mtrl_am_alpha=0x7f02001a;
		public static final int abc_ic_menu_selectall_mtrl_alpha=0x7f02001b;
		public static final int abc_ic_menu_share_mtrl_alpha=0x7f02001c;
		public static final int abc_ic_search_api_mtrl_alpha=0x7f02001d;
		public static final int abc_ic_voice_search_api_mtrl_alpha=0x7f02001e;
		public static final int abc_item_background_holo_dark=0x7f02001f;
		public static final int abc_item_background_holo_light=0x7f020020;
		public static final int abc_list_divider_mtrl_alpha=0x7f020021;
		public static final int abc_list_focused_holo=0x7f020022;
		public static final int abc_list_longpressed_holo=0x7f020023;
		public static final int abc_list_pressed_holo_dark=0x7f020024;
		public static final int abc_list_pressed_holo_light=0x7f020025;
		public static final int abc_list_selector_background_transition_holo_dark=0x7f020026;
		public static final int abc_list_selector_background_transition_holo_light=0x7f020027;
		public static final int abc_list_selector_disabled_holo_dark=0x7f020028;
		public static final int abc_list_selector_disabled_holo_light=0x7f020029;
		public static final int abc_list_selector_holo_dark=0x7f02002a;
		public static final int abc_list_selector_holo_light=0x7f02002b;
		public static final int abc_menu_hardkey_panel_mtrl_mult=0x7f02002c;
		public static final int abc_popup_background_mtrl_mult=0x7f02002d;
		public static final int abc_ratingbar_full_material=0x7f02002e;
		public static final int abc_spinner_mtrl_am_alpha=0x7f02002f;
		public static final int abc_spinner_textfield_background_material=0x7f020030;
		public static final int abc_switch_thumb_material=0x7f020031;
		public static final int abc_switch_track_mtrl_alpha=0x7f020032;
		public static final int abc_tab_indicator_material=0x7f020033;
		public static final int abc_tab_indicator_mtrl_alpha=0x7f020034;
		public static final int abc_text_cursor_mtrl_alpha=0x7f020035;
		public static final int abc_textfield_activated_mtrl_alpha=0x7f020036;
		public static final int abc_textfield_default_mtrl_alpha=0x7f020037;
		public static final int abc_textfield_search_activated_mtrl_alpha=0x7f020038;
		public static final int abc_textfield_search_default_mtrl_alpha=0x7f020039;
		public static final int abc_textfield_search_material=0x7f02003a;
		/**
		 * Four consecutive values, 0x0064 through 0x0067, cover the left and right variants
		 * declared together here.
		 */
		public static final int exit_round_dark_left=0x7f020064;
		public static final int exit_round_dark_right=0x7f020065;
		public static final int exit_round_light_left=0x7f020066;
		public static final int exit_round_light_right=0x7f020067;
		/**
		 * Holds 0x0072 and 0x00a0 for this pair. The values between them are not used in this
		 * group.
		 */
		public static final int icon_back=0x7f020072;
		public static final int icon_menu=0x7f0200a0;
		/**
		 * The image entries are not in value order: 0x00bc and 0x00c0 are declared before 0x00be,
		 * and 0x00bf is not used.
		 */
		public static final int image_bazaar=0x7f0200bc;
		public static final int image_telegram=0x7f0200c0;
		public static final int image_mail=0x7f0200be;
		/**
		 * Holds 0x0194, the largest lower half in this group, even though entries declared after
		 * it have smaller values.
		 */
		public static final int notification_template_icon_bg=0x7f020194;
		/**
		 * Holds 0x0152 and 0x0153, which are consecutive values for the two button shapes and are
		 * lower than the entry declared just above.
		 */
		public static final int shape_green_button=0x7f020152;
		public static final int shape_red_button=0x7f020153;
		/**
		 * Holds 0x0189 and 0x018a, which end the group in declaration order but are still below
		 * 0x0194.
		 */
		public static final int splash_logo=0x7f020189;
		public static final int toast_background=0x7f02018a;
	}
	
	/**
	 * Every value here has upper half 0x7f0f. The lower halves run from 0x0000 to 0x00b4, and the
	 * constants are declared in roughly alphabetical order, so the values are scattered. Checked
	 * one by one, no two entries share a value. An addition must pick an unused lower half, such
	 * as 0x0009, which is currently free.
	 */
	public static final class IdResources{
		public static final int action0=0x7f0f00a9;
		public static final int action_bar=0x7f0f005a;
		/**
		 * Holds 0x0000, the lowest id in the group, even though it is declared third.
		 */
		public static final int action_bar_activity_content=0x7f0f0000;
		public static final int action_bar_container=0x7f0f0059;
		public static final int action_bar_root=0x7f0f0055;
		public static final int action_bar_spinner=0x7f0f0001;
		public static final int action_bar_subtitle=0x7f0f003e;
		public static final int action_bar_title=0x7f0f003d;
		public static final int action_context_bar=0x7f0f005b;
		public static final int action_divider=0x7f0f00ad;
		public static final int action_menu_divider=0x7f0f0002;
		public static final int action_menu_presenter=0x7f0f0003;
		public static final int action_mode_bar=0x7f0f0057;
		public static final int action_mode_bar_stub=0x7f0f0056;
		public static final int action_mode_close_button=0x7f0f003f;
		public static final int activity_chooser_view_content=0x7f0f0040;
		public static final int alertTitle=0x7f0f004a;
		/**
		 * This stretch from 0x0029 to 0x0034 is spread across unrelated names. It shows that the
		 * value says nothing about where a constant is declared.
		 */
		public static final int always=0x7f0f002e;
		public static final int beginning=0x7f0f0029;
		public static final int button=0x7f0f0083;
		public static final int buttonPanel=0x7f0f0050;
		public static final int cancel_action=0x7f0f00aa;
		public static final int chronometer=0x7f0f00b0;
		public static final int collapseActionView=0x7f0f002f;
		public static final int contentPanel=0x7f0f004b;
		public static final int customPanel=0x7f0f004e;
		/**
		 * Is declared between 0x004e and 0x0052 and holds 0x004f, one above customPanel.
		 */
		public static final int custom=0x7f0f004f;
		public static final int checkbox=0x7f0f0052;
		public static final int decor_content_parent=0x7f0f0058;
		public static final int dialog=0x7f0f0033;
		public static final int default_activity_button=0x7f0f0043;
		public static final int disableHome=0x7f0f000d;
		public static final int dropdown=0x7f0f0034;
		public static final int edit_query=0x7f0f005c;
		public static final int expand_activities_button=0x7f0f0041;
		public static final int expanded_menu=0x7f0f0051;
		/**
		 * Holds 0x0020, which is the only id between 0x0013 and 0x0029.
		 */
		public static final int end=0x7f0f0020;
		public static final int end_padder=0x7f0f00b4;
		public static final int homeAsUp=0x7f0f000e;
		public static final int home=0x7f0f0004;
		public static final int icon=0x7f0f0045;
		public static final int ifRoom=0x7f0f0030;
		public static final int image=0x7f0f0042;
		public static final int info=0x7f0f00b3;
		public static final int line1=0x7f0f00ae;
		public static final int line3=0x7f0f00b2;
		public static final int logo=0x7f0f0090;
		public static final int listMode=0x7f0f000a;
		public static final int list_item=0x7f0f0044;
		/**
		 * Holds 0x0069, the highest id below 0x0082. Nothing in this group uses the range from
		 * 0x006a through 0x0081.
		 */
		public static final int main=0x7f0f0069;
		public static final int media_actions=0x7f0f00ac;
		public static final int middle=0x7f0f002a;
		public static final int multiply=0x7f0f0038;
		public static final int never=0x7f0f0031;
		public static final int none=0x7f0f000f;
		public static final int normal=0x7f0f000b;
		public static final int progress_circular=0x7f0f0005;
		public static final int progress_horizontal=0x7f0f0006;
		public static final int parentPanel=0x7f0f0047;
		public static final int radio=0x7f0f0054;
		public static final int screen=0x7f0f0039;
		public static final int scrollView=0x7f0f004c;
		public static final int search_badge=0x7f0f005e;
		public static final int search_bar=0x7f0f005d;
		public static final int search_button=0x7f0f005f;
		public static final int search_close_btn=0x7f0f0064;
		public static final int search_edit_frame=0x7f0f0060;
		public static final int search_go_btn=0x7f0f0066;
		public static final int search_mag_icon=0x7f0f0061;
		public static final int search_plate=0x7f0f0062;
		public static final int search_src_text=0x7f0f0063;
		public static final int search_voice_btn=0x7f0f0067;
		public static final int select_dialog_listview=0x7f0f0068;
		public static final int showCustom=0x7f0f0010;
		public static final int showHome=0x7f0f0011;
		public static final int showTitle=0x7f0f0012;
		/**
		 * Holds 0x003a, 0x003b and 0x003c for these three consecutive entries, which is one of the
		 * few places where values follow declaration order.
		 */
		public static final int src_atop=0x7f0f003a;
		public static final int src_in=0x7f0f003b;
		public static final int src_over=0x7f0f003c;
		public static final int split_action_bar=0x7f0f0007;
		public static final int shortcut=0x7f0f0053;
		public static final int submit_area=0x7f0f0065;
		public static final int status_bar_latest_event_content=0x7f0f00ab;
		public static final int tabMode=0x7f0f000c;
		public static final int textSpacerNoButtons=0x7f0f004d;
		/**
		 * Holds 0x0082. The related text2 below holds 0x00b1, so names with a common stem do not
		 * get neighbouring values.
		 */
		public static final int text=0x7f0f0082;
		public static final int text2=0x7f0f00b1;
		public static final int title=0x7f0f0046;
		public static final int title_template=0x7f0f0049;
		public static final int time=0x7f0f00af;
		public static final int topPanel=0x7f0f0048;
		public static final int up=0x7f0f0008;
		public static final int useLogo=0x7f0f0013;
		public static final int withText=0x7f0f0032;
		/**
		 * Holds 0x0037, not the group's largest value even though it is declared last. The largest
		 * is end_padder at 0x00b4.
		 */
		public static final int wrap_content=0x7f0f0037;
		
	}

}
