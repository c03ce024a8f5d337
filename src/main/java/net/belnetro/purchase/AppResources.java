/*
 * Maps resource names to fixed integer identifiers, grouped by kind into nested final classes for
 * strings, drawables, colors, layouts and view IDs, so callers can use a named field instead of a
 * literal number. The classes have no methods and no mutable state, and every field is set once.
 * Most fields are constant variables, whose values javac copies into each class that reads them. A
 * few are blank finals set in a static block, so callers read those from this class at run time,
 * and the first such read runs that nested class's initializer.
 */
package net.belnetro.purchase;

/**
 * Class interface for application resources.
 */
public final class AppResources {

	/**
	 * Defines string identifiers.
	 */
	public static final class StringRes {
		/**
		 * The fields from bazaar_connect_error through init_error have no initializer, so Java
		 * requires each to be assigned exactly once in the static block of this class. Dropping an
		 * assignment there, or adding a second one, stops compilation.
		 */
		public static final int bazaar_connect_error;
		public static final int bazaar_connect_help;
		public static final int cafebazaar_not_found;
		public static final int buy_duplicate;
		public static final int billing_error;
		public static final int starting_billing;
		public static final int help_purchase;
		public static final int help_error;
		public static final int internet_access_error;
		public static final int init_error;
		/**
		 * From here on each field has an initializer, which makes it a constant variable. A class
		 * that reads it keeps its own copy of the number, so a change made here only reaches that
		 * class once it is recompiled as well.
		 */
		public static final int tooman = 2131231194;
		public static final int send_bazaar_review = 2131231146;
		public static final int send_application_error = 2131231145;
		public static final int network_connection_not_found = 2131231060;
		public static final int offer_new_extension = 2131231101;
		public static final int exit_title = 2131230928;
		public static final int logo_title = 2131231013;
		public static final int ms_back_title = 2131231026;
		public static final int ms_complaint_description = 2131231027;
		public static final int ms_connection_not_found = 2131231028;
		public static final int ms_content_title = 2131231029;
		public static final int ms_feedback_bazaar_text = 2131231030;
		public static final int ms_feedback_bazaar_title = 2131231031;
		public static final int ms_feedback_text = 2131231032;
		public static final int ms_feedback_title = 2131231033;
		public static final int ms_belnetro_slogan = 2131231034;
		public static final int ms_belnetro_title = 2131231035;
		public static final int ms_mail_title = 2131231036;
		public static final int ms_newversion_text = 2131231037;
		public static final int ms_newversion_text_end = 2131231038;
		public static final int ms_newversion_title = 2131231039;
		public static final int ms_program_title = 2131231040;
		public static final int ms_version_name_title = 2131231056;
		public static final int ms_version_title = 2131231057;
		public static final int ms_welcome_belnetro = 2131231058;
		public static final int common_google_play_services_enable_button = 2131230739;
		public static final int common_google_play_services_enable_text = 2131230740;
		public static final int common_google_play_services_enable_title = 2131230741;
		public static final int common_google_play_services_install_button = 2131230742;
		public static final int common_google_play_services_install_text_phone = 2131230743;
		public static final int common_google_play_services_install_text_tablet = 2131230744;
		public static final int common_google_play_services_install_title = 2131230745;
		public static final int common_google_play_services_unknown_issue = 2131230746;
		public static final int common_google_play_services_unsupported_title = 2131230748;
		public static final int common_google_play_services_update_button = 2131230749;
		public static final int common_google_play_services_update_text = 2131230750;
		public static final int common_google_play_services_update_title = 2131230751;
		public static final int common_signin_button_text = 2131230752;
		public static final int auth_client_needs_enabling_title = 2131230733;
		public static final int auth_client_needs_installation_title = 2131230734;
		public static final int auth_client_needs_update_title = 2131230735;
		public static final int auth_client_play_services_err_notification_msg = 2131230736;
		public static final int auth_client_requested_by_msg = 2131230737;
		public static final int auth_client_using_bad_version_title = 2131230738;
		public static final int common_google_play_services_unsupported_text = 2131230747;
		public static final int common_signin_button_text_long = 2131230753;
		public static final int abc_action_bar_home_description = 2131230720;
		public static final int abc_action_bar_up_description = 2131230721;
		public static final int abc_action_menu_overflow_description = 2131230722;
		public static final int abc_action_mode_done = 2131230723;
		public static final int abc_activity_chooser_view_see_all = 2131230724;
		public static final int abc_activitychooserview_choose_application = 2131230725;
		public static final int abc_searchview_description_clear = 2131230726;
		public static final int abc_searchview_description_query = 2131230727;
		public static final int abc_searchview_description_search = 2131230728;
		public static final int abc_searchview_description_submit = 2131230729;
		public static final int abc_searchview_description_voice = 2131230730;
		public static final int abc_shareactionprovider_share_with = 2131230731;
		public static final int abc_shareactionprovider_share_with_application = 2131230732;
		/**
		 * Declaration order does not follow value. For example, ms_subscribe_error (2131231043)
		 * and ms_subscribe_title (2131231045) are declared together, while ms_subscribe_text
		 * (2131231044) comes several lines later. Each field is looked up by name, so reordering
		 * these lines changes nothing.
		 */
		public static final int ms_subscribe_error = 2131231043;
		public static final int ms_subscribe_title = 2131231045;
		public static final int ms_telegram_page_title = 2131231054;
		public static final int install_telegram_message = 2131230988;
		public static final int ms_supportnotification_title = 2131231051;
		public static final int ms_supportnotification_text = 2131231050;
		public static final int ms_subscribe_text = 2131231044;
		public static final int ms_support_title = 2131231049;
		public static final int ms_support_description = 2131231048;
		public static final int ms_suggestion_title = 2131231047;
		public static final int ms_suggestion_description = 2131231046;
		public static final int ms_sendfeedback_success = 2131231041;
		public static final int ms_sendfeedback_unsuccess = 2131231042;
		public static final int ms_telegram_page_send = 2131231052;
		public static final int ms_telegram_page_text = 2131231053;
		public static final int ms_update_title = 2131231055;
		public static final int abc_action_bar_home_subtitle_description_format = 2131230775;
		public static final int abc_action_bar_home_description_format = 2131230774;
		public static final int abc_toolbar_collapse_description = 2131230777;
		public static final int abc_search_hint = 2131230776;
		/**
		 * No check in this class stops two fields from holding the same number. A new entry given
		 * an existing value would compile and would silently alias the other name.
		 */
		public static final int status_bar_notification_info_overflow = 2131231170;

		// Assigned at class initialization, so these are not compile-time constants.
		static {
			// Each statement here is the only write to its field, and the statements touch
			// different fields, so their order has no effect. The first read of a field such as
			// StringRes.billing_error initializes StringRes, which runs this block and yields
			// 2131230864. A read of a constant such as tooman does not start initialization,
			// because the reader already holds the copied value.
			bazaar_connect_error = 2131230857;
			bazaar_connect_help = 2131230858;
			cafebazaar_not_found = 2131230867;
			buy_duplicate = 2131230865;
			billing_error = 2131230864;
			starting_billing = 2131231168;
			help_purchase = 2131230973;
			help_error = 2131230966;
			internet_access_error = 2131230991;
			init_error = 2131230986;
		}
	}

	/**
	 * Defines the help purchase description identifier.
	 */
	public static final class ExtraStringRes {
		/**
		 * This is a separate class with its own initializer, so reading help_purchase_description
		 * initializes only ExtraStringRes and not StringRes.
		 */
		public static final int help_purchase_description;

		// Assigned at class initialization, so this is not a compile-time constant.
		static {
			// The field is assigned here rather than at its declaration. Changing this number
			// therefore reaches code that reads ExtraStringRes.help_purchase_description without
			// recompiling that code, unlike the constant fields elsewhere in this class.
			help_purchase_description = 2131558423;
		}
	}

	/**
	 * Defines image drawable identifiers.
	 */
	public static final class DrawableRes {
		/**
		 * The fields from icon_back through ms_round_green must each receive exactly one
		 * assignment in the static block below. ms_round_green gets 2130837782, which falls
		 * between the constants ms_round_gray (2130837781) and ms_round_white (2130837783). A new
		 * drawable given 2130837782 would share that value with no error.
		 */
		public static final int icon_back;
		public static final int purchase_round_green;
		public static final int purchase_icon_help;
		public static final int purchase_bazaar_type;
		public static final int purchase_bazaar_register;
		public static final int purchase_bazaar_login;
		public static final int purchase_bazaar_icon;
		public static final int ms_round_green;
		/**
		 * The fields from here to the static block are constant variables, so each reader has its
		 * value copied in at compile time.
		 */
		public static final int abc_ab_share_pack_mtrl_alpha = 2130837504;
		public static final int abc_btn_borderless_material = 2130837505;
		public static final int abc_btn_check_material = 2130837506;
		public static final int abc_btn_check_to_on_mtrl_000 = 2130837507;
		public static final int abc_btn_check_to_on_mtrl_015 = 2130837508;
		public static final int abc_btn_default_mtrl_shape = 2130837509;
		public static final int abc_btn_radio_material = 2130837510;
		public static final int abc_btn_radio_to_on_mtrl_000 = 2130837511;
		public static final int abc_btn_radio_to_on_mtrl_015 = 2130837512;
		public static final int abc_btn_rating_star_off_mtrl_alpha = 2130837513;
		public static final int abc_btn_rating_star_on_mtrl_alpha = 2130837514;
		public static final int abc_btn_switch_to_on_mtrl_00001 = 2130837515;
		public static final int abc_btn_switch_to_on_mtrl_00012 = 2130837516;
		public static final int abc_cab_background_internal_bg = 2130837517;
		public static final int abc_cab_background_top_material = 2130837518;
		public static final int abc_cab_background_top_mtrl_alpha = 2130837519;
		public static final int abc_dialog_material_background_dark = 2130837520;
		public static final int abc_dialog_material_background_light = 2130837521;
		public static final int abc_edit_text_material = 2130837522;
		public static final int abc_ic_ab_back_mtrl_am_alpha = 2130837523;
		public static final int abc_ic_clear_mtrl_alpha = 2130837524;
		public static final int abc_ic_commit_search_api_mtrl_alpha = 2130837525;
		public static final int abc_ic_go_search_api_mtrl_alpha = 2130837526;
		public static final int abc_ic_menu_copy_mtrl_am_alpha = 2130837527;
		public static final int abc_ic_menu_cut_mtrl_alpha = 2130837528;
		public static final int abc_ic_menu_moreoverflow_mtrl_alpha = 2130837529;
		public static final int abc_ic_menu_paste_mtrl_am_alpha = 2130837530;
		public static final int abc_ic_menu_selectall_mtrl_alpha = 2130837531;
		public static final int abc_ic_menu_share_mtrl_alpha = 2130837532;
		public static final int abc_ic_search_api_mtrl_alpha = 2130837533;
		public static final int abc_ic_voice_search_api_mtrl_alpha = 2130837534;
		public static final int abc_item_background_holo_dark = 2130837535;
		public static final int abc_item_background_holo_light = 2130837536;
		public static final int abc_list_divider_mtrl_alpha = 2130837537;
		public static final int abc_list_focused_holo = 2130837538;
		public static final int abc_list_longpressed_holo = 2130837539;
		public static final int abc_list_pressed_holo_dark = 2130837540;
		public static final int abc_list_pressed_holo_light = 2130837541;
		public static final int abc_list_selector_background_transition_holo_dark = 2130837542;
		public static final int abc_list_selector_background_transition_holo_light = 2130837543;
		public static final int abc_list_selector_disabled_holo_dark = 2130837544;
		public static final int abc_list_selector_disabled_holo_light = 2130837545;
		public static final int abc_list_selector_holo_dark = 2130837546;
		public static final int abc_list_selector_holo_light = 2130837547;
		public static final int abc_menu_hardkey_panel_mtrl_mult = 2130837548;
		public static final int abc_popup_background_mtrl_mult = 2130837549;
		public static final int abc_ratingbar_full_material = 2130837550;
		public static final int abc_spinner_mtrl_am_alpha = 2130837551;
		public static final int abc_spinner_textfield_background_material = 2130837552;
		public static final int abc_switch_thumb_material = 2130837553;
		public static final int abc_switch_track_mtrl_alpha = 2130837554;
		public static final int abc_tab_indicator_material = 2130837555;
		public static final int abc_tab_indicator_mtrl_alpha = 2130837556;
		public static final int abc_text_cursor_mtrl_alpha = 2130837557;
		public static final int abc_textfield_activated_mtrl_alpha = 2130837558;
		public static final int abc_textfield_default_mtrl_alpha = 2130837559;
		public static final int abc_textfield_search_activated_mtrl_alpha = 2130837560;
		public static final int abc_textfield_search_default_mtrl_alpha = 2130837561;
		public static final int abc_textfield_search_material = 2130837562;
		public static final int common_signin_btn_icon_dark = 2130837580;
		public static final int common_signin_btn_icon_disabled_dark = 2130837581;
		public static final int common_signin_btn_icon_disabled_focus_dark = 2130837582;
		public static final int common_signin_btn_icon_disabled_focus_light = 2130837583;
		public static final int common_signin_btn_icon_disabled_light = 2130837584;
		public static final int common_signin_btn_icon_focus_dark = 2130837585;
		public static final int common_signin_btn_icon_focus_light = 2130837586;
		public static final int common_signin_btn_icon_light = 2130837587;
		public static final int common_signin_btn_icon_normal_dark = 2130837588;
		public static final int common_signin_btn_icon_normal_light = 2130837589;
		public static final int common_signin_btn_icon_pressed_dark = 2130837590;
		public static final int common_signin_btn_icon_pressed_light = 2130837591;
		public static final int common_signin_btn_text_dark = 2130837592;
		public static final int common_signin_btn_text_disabled_dark = 2130837593;
		public static final int common_signin_btn_text_disabled_focus_dark = 2130837594;
		public static final int common_signin_btn_text_disabled_focus_light = 2130837595;
		public static final int common_signin_btn_text_disabled_light = 2130837596;
		public static final int common_signin_btn_text_focus_dark = 2130837597;
		public static final int common_signin_btn_text_focus_light = 2130837598;
		public static final int common_signin_btn_text_light = 2130837599;
		public static final int common_signin_btn_text_normal_dark = 2130837600;
		public static final int common_signin_btn_text_normal_light = 2130837601;
		public static final int common_signin_btn_text_pressed_dark = 2130837602;
		public static final int common_signin_btn_text_pressed_light = 2130837603;
		/**
		 * The four exit_round fields hold consecutive values, 2130837604 to 2130837607. Nothing in
		 * this class depends on that run being contiguous.
		 */
		public static final int exit_round_dark_left = 2130837604;
		public static final int exit_round_dark_right = 2130837605;
		public static final int exit_round_light_left = 2130837606;
		public static final int exit_round_light_right = 2130837607;
		public static final int icon_menu = 2130837664;
		public static final int ms_empty = 2130837760;
		public static final int ms_feedback_bazaar = 2130837761;
		public static final int ms_feedback_close = 2130837762;
		public static final int ms_feedback_no = 2130837763;
		public static final int ms_feedback_no_active = 2130837764;
		public static final int ms_feedback_no_inactive = 2130837765;
		public static final int ms_feedback_redirecting_to_bazaar = 2130837766;
		public static final int ms_feedback_send_button = 2130837767;
		public static final int ms_feedback_send_button_active = 2130837768;
		public static final int ms_feedback_send_button_inactive = 2130837769;
		public static final int ms_feedback_send_button_preloader = 2130837770;
		public static final int ms_feedback_yes = 2130837771;
		public static final int ms_feedback_yes_active = 2130837772;
		public static final int ms_feedback_yes_inactive = 2130837773;
		public static final int ms_belnetro = 2130837774;
		public static final int ms_belnetro_small = 2130837775;
		public static final int ms_belnetro_subscribe = 2130837776;
		public static final int ms_green_button = 2130837777;
		public static final int ms_icon_back = 2130837778;
		public static final int ms_message = 2130837779;
		public static final int ms_round_card = 2130837780;
		public static final int ms_round_gray = 2130837781;
		public static final int ms_round_white = 2130837783;
		public static final int ms_star = 2130837784;
		public static final int ms_telegram_icon = 2130837785;
		public static final int ms_update = 2130837786;
		/**
		 * notification_template_icon_bg holds 2130837908, which is higher than both splash_logo
		 * (2130837897) and toast_background (2130837898) declared after it. This is another case
		 * where declaration order and value order differ.
		 */
		public static final int notification_template_icon_bg = 2130837908;
		public static final int splash_logo = 2130837897;
		public static final int toast_background = 2130837898;

		// Assigned at class initialization, so these are not compile-time constants.
		static {
			// The purchase_ drawables are written in descending order, from purchase_round_green
			// at 2130837800 down to purchase_bazaar_icon at 2130837795. Each statement writes a
			// different field, so reordering them does not change any value.
			icon_back = 2130837618;
			purchase_round_green = 2130837800;
			purchase_icon_help = 2130837799;
			purchase_bazaar_type = 2130837798;
			purchase_bazaar_register = 2130837797;
			purchase_bazaar_login = 2130837796;
			purchase_bazaar_icon = 2130837795;
			ms_round_green = 2130837782;
		}
	}

	/**
	 * Defines color identifiers.
	 */
	public static final class ColorRes {
		/**
		 * Every color field except purchase_color is given its value where it is declared.
		 */
		public static final int abc_search_url_text_normal = 2131623937;
		public static final int abc_search_url_text_pressed = 2131623938;
		public static final int abc_search_url_text_selected = 2131623939;
		public static final int accent_material_dark = 2131623940;
		public static final int accent_material_light = 2131623941;
		public static final int background_floating_material_dark = 2131623944;
		public static final int background_floating_material_light = 2131623945;
		public static final int background_material_dark = 2131623946;
		public static final int background_material_light = 2131623947;
		public static final int bright_foreground_disabled_material_dark = 2131623951;
		public static final int bright_foreground_disabled_material_light = 2131623952;
		public static final int bright_foreground_inverse_material_dark = 2131623953;
		public static final int bright_foreground_inverse_material_light = 2131623954;
		public static final int bright_foreground_material_dark = 2131623955;
		public static final int bright_foreground_material_light = 2131623956;
		public static final int button_material_dark = 2131623957;
		public static final int button_material_light = 2131623958;
		public static final int common_action_bar_splitter = 2131623959;
		public static final int common_signin_btn_dark_text_default = 2131623960;
		public static final int common_signin_btn_dark_text_disabled = 2131623961;
		public static final int common_signin_btn_dark_text_focused = 2131623962;
		public static final int common_signin_btn_dark_text_pressed = 2131623963;
		public static final int common_signin_btn_default_background = 2131623964;
		public static final int common_signin_btn_light_text_default = 2131623965;
		public static final int common_signin_btn_light_text_disabled = 2131623966;
		public static final int common_signin_btn_light_text_focused = 2131623967;
		public static final int common_signin_btn_light_text_pressed = 2131623968;
		public static final int dark_transparent = 2131623971;
		public static final int dim_foreground_disabled_material_dark = 2131623972;
		public static final int dim_foreground_disabled_material_light = 2131623973;
		public static final int dim_foreground_material_dark = 2131623974;
		public static final int dim_foreground_material_light = 2131623975;
		public static final int highlighted_text_material_dark = 2131623981;
		public static final int highlighted_text_material_light = 2131623982;
		public static final int hint_foreground_material_dark = 2131623983;
		public static final int hint_foreground_material_light = 2131623984;
		public static final int link_text_material_dark = 2131623986;
		public static final int link_text_material_light = 2131623987;
		public static final int material_blue_grey_800 = 2131623988;
		public static final int material_blue_grey_900 = 2131623989;
		public static final int material_blue_grey_950 = 2131623990;
		public static final int material_deep_teal_200 = 2131623991;
		public static final int material_deep_teal_500 = 2131623992;
		public static final int primary_dark_material_dark = 2131623998;
		public static final int primary_dark_material_light = 2131623999;
		public static final int primary_material_dark = 2131624000;
		public static final int primary_material_light = 2131624001;
		public static final int primary_text_default_material_dark = 2131624002;
		public static final int primary_text_default_material_light = 2131624003;
		public static final int primary_text_disabled_material_dark = 2131624004;
		public static final int primary_text_disabled_material_light = 2131624005;
		public static final int secondary_text_default_material_dark = 2131624014;
		public static final int secondary_text_default_material_light = 2131624015;
		public static final int secondary_text_disabled_material_dark = 2131624016;
		public static final int secondary_text_disabled_material_light = 2131624017;
		/**
		 * purchase_color is the only blank final in ColorRes, even though it is declared among
		 * constants. The static block below gives it 2131624008, one less than its neighbour
		 * purchase_color_dark at 2131624009.
		 */
		public static final int purchase_color;
		public static final int purchase_color_dark = 2131624009;
		public static final int splash_color = 2131624022;
		public static final int splash_color_dark = 2131624023;
		public static final int switch_thumb_disabled_material_dark = 2131624024;
		public static final int switch_thumb_disabled_material_light = 2131624025;
		public static final int switch_thumb_normal_material_dark = 2131624026;
		public static final int switch_thumb_normal_material_light = 2131624027;
		public static final int transparent = 2131624028;
		public static final int white = 2131624029;
		public static final int abc_background_cache_hint_selector_material_dark = 2131624030;
		public static final int abc_background_cache_hint_selector_material_light = 2131624031;
		/**
		 * abc_input_method_navigation_guard holds 2131623936, the lowest value in ColorRes,
		 * although it is declared near the end. Values in this class are not sorted by
		 * declaration.
		 */
		public static final int abc_input_method_navigation_guard = 2131623936;
		public static final int abc_primary_text_disable_only_material_dark = 2131624032;
		public static final int abc_primary_text_disable_only_material_light = 2131624033;
		public static final int abc_primary_text_material_dark = 2131624034;
		public static final int abc_primary_text_material_light = 2131624035;
		public static final int abc_search_url_text = 2131624036;
		public static final int abc_secondary_text_material_dark = 2131624037;
		public static final int abc_secondary_text_material_light = 2131624038;
		public static final int common_signin_btn_text_dark = 2131624039;
		public static final int common_signin_btn_text_light = 2131624040;
		public static final int ripple_material_dark = 2131624012;
		public static final int ripple_material_light = 2131624013;
		public static final int products_color = 2131624006;
		public static final int products_color_dark = 2131624007;
		public static final int switch_thumb_material_dark = 2131624041;
		public static final int switch_thumb_material_light = 2131624042;

		// Assigned at class initialization, so this is not a compile-time constant.
		static {
			// A read of ColorRes.purchase_color runs this block first and returns 2131624008. A
			// read of only purchase_color_dark does not initialize ColorRes, because that value is
			// fixed into the reader when it is compiled.
			purchase_color = 2131624008;
		}
	}

	/**
	 * Defines layout identifiers.
	 */
	public static final class LayoutRes {
		/**
		 * purchase_activity is the only layout set in the static block. Its neighbour
		 * help_purchase_activity is a constant, so only purchase_activity is read from this class
		 * at run time.
		 */
		public static final int purchase_activity;
		/**
		 * The fields from here to the static block are constant variables, and readers hold copies
		 * of their values.
		 */
		public static final int help_purchase_activity = 2130968630;
		public static final int support_simple_spinner_dropdown_item = 2130968660;
		public static final int abc_action_bar_title_item = 2130968576;
		public static final int abc_action_bar_up_container = 2130968577;
		public static final int abc_action_bar_view_list_nav_layout = 2130968578;
		public static final int abc_action_menu_item_layout = 2130968579;
		public static final int abc_action_menu_layout = 2130968580;
		public static final int abc_action_mode_bar = 2130968581;
		public static final int abc_action_mode_close_item_material = 2130968582;
		public static final int abc_activity_chooser_view = 2130968583;
		public static final int abc_activity_chooser_view_list_item = 2130968584;
		public static final int abc_alert_dialog_material = 2130968585;
		public static final int abc_dialog_title_material = 2130968586;
		public static final int abc_expanded_menu_layout = 2130968587;
		public static final int abc_list_menu_item_checkbox = 2130968588;
		public static final int abc_list_menu_item_icon = 2130968589;
		public static final int abc_list_menu_item_layout = 2130968590;
		public static final int abc_list_menu_item_radio = 2130968591;
		public static final int abc_popup_menu_item_layout = 2130968592;
		public static final int abc_screen_content_include = 2130968593;
		public static final int abc_screen_simple = 2130968594;
		public static final int abc_screen_simple_overlay_action_mode = 2130968595;
		public static final int abc_screen_toolbar = 2130968596;
		public static final int abc_search_dropdown_item_icons_2line = 2130968597;
		public static final int abc_search_view = 2130968598;
		public static final int abc_select_dialog_material = 2130968599;
		public static final int abc_simple_dropdown_hint = 2130968600;
		public static final int ms_dialog = 2130968637;
		public static final int ms_feedback = 2130968638;
		public static final int ms_products = 2130968639;
		public static final int ms_subscribe_newsletter = 2130968640;
		public static final int ms_update_changelog = 2130968641;
		public static final int notification_media_action = 2130968644;
		public static final int notification_media_cancel_action = 2130968645;
		public static final int notification_template_big_media = 2130968649;
		public static final int notification_template_big_media_narrow = 2130968650;
		public static final int notification_template_lines = 2130968651;
		public static final int notification_template_media = 2130968652;
		public static final int notification_template_part_chronometer = 2130968653;
		public static final int notification_template_part_time = 2130968654;
		public static final int select_dialog_item_material = 2130968656;
		public static final int select_dialog_multichoice_material = 2130968657;
		public static final int select_dialog_singlechoice_material = 2130968658;
		public static final int splash_screen = 2130968659;

		// Assigned at class initialization, so this is not a compile-time constant.
		static {
			// purchase_activity gets 2130968655 here. Although it is declared first, by value it
			// falls between notification_template_part_time (2130968654) and
			// select_dialog_item_material (2130968656).
			purchase_activity = 2130968655;
		}
	}

	/**
	 * Defines resource IDs for Views.
	 */
	public static final class IdRes {
		/**
		 * View identifiers share one int namespace within this class. If two fields were given the
		 * same number, both names would compile and yield equal values with no warning.
		 */
		public static final int textSpacerNoButtons = 2131689549;
		public static final int scrollView = 2131689548;
		public static final int contentPanel = 2131689547;
		public static final int customPanel = 2131689550;
		public static final int expanded_menu = 2131689553;
		public static final int custom = 2131689551;
		public static final int buttonPanel = 2131689552;
		public static final int checkbox = 2131689554;
		public static final int shortcut = 2131689555;
		public static final int radio = 2131689556;
		public static final int topPanel = 2131689544;
		public static final int parentPanel = 2131689543;
		public static final int title_template = 2131689545;
		public static final int alertTitle = 2131689546;
		public static final int action_mode_close_button = 2131689535;
		public static final int activity_chooser_view_content = 2131689536;
		public static final int list_item = 2131689540;
		public static final int title = 2131689542;
		public static final int icon = 2131689541;
		public static final int expand_activities_button = 2131689537;
		public static final int image = 2131689538;
		public static final int default_activity_button = 2131689539;
		public static final int edit_query = 2131689564;
		public static final int search_bar = 2131689565;
		public static final int search_badge = 2131689566;
		public static final int search_button = 2131689567;
		public static final int search_edit_frame = 2131689568;
		public static final int search_mag_icon = 2131689569;
		public static final int search_plate = 2131689570;
		public static final int search_src_text = 2131689571;
		public static final int search_close_btn = 2131689572;
		public static final int submit_area = 2131689573;
		public static final int search_go_btn = 2131689574;
		public static final int search_voice_btn = 2131689575;
		public static final int select_dialog_listview = 2131689576;
		/**
		 * main, bottom_bar, action_bar and scroll are blank finals scattered among the constants.
		 * Each must get exactly one assignment in the static block at the end of IdRes, or
		 * compilation fails.
		 */
		public static final int main;
		public static final int bottom_bar;
		public static final int up = 2131689480;
		/**
		 * action_bar is set at initialization to 2131689562. That places it between the constants
		 * action_bar_container (2131689561) and action_context_bar (2131689563), even though its
		 * name suggests it belongs with the other action_bar_ constants.
		 */
		public static final int action_bar;
		public static final int action_bar_activity_content = 2131689472;
		public static final int action_bar_spinner = 2131689473;
		public static final int action_bar_subtitle = 2131689534;
		public static final int action_bar_title = 2131689533;
		public static final int action_context_bar = 2131689563;
		public static final int action_menu_divider = 2131689474;
		public static final int action_menu_presenter = 2131689475;
		public static final int bottom = 2131689498;
		public static final int home = 2131689476;
		public static final int progress_circular = 2131689477;
		public static final int progress_horizontal = 2131689478;
		/**
		 * scroll receives 2131689495 in the static block, while the constant scrollView holds
		 * 2131689548. The two are distinct fields with distinct values, so swapping one name for
		 * the other changes the number a caller gets.
		 */
		public static final int scroll;
		public static final int split_action_bar = 2131689479;
		public static final int beginning = 2131689513;
		public static final int middle = 2131689514;
		public static final int end = 2131689504;
		public static final int screen = 2131689529;
		public static final int action_bar_container = 2131689561;
		public static final int action_bar_root = 2131689557;
		public static final int action_mode_bar_stub = 2131689558;
		public static final int action_mode_bar = 2131689559;
		public static final int decor_content_parent = 2131689560;
		public static final int cancel_action = 2131689642;
		public static final int text = 2131689602;
		public static final int text2 = 2131689649;
		public static final int line1 = 2131689646;
		public static final int time = 2131689647;
		public static final int chronometer = 2131689648;
		public static final int line3 = 2131689650;
		public static final int info = 2131689651;
		public static final int end_padder = 2131689652;
		public static final int status_bar_latest_event_content = 2131689643;
		public static final int media_actions = 2131689644;
		public static final int action_divider = 2131689645;
		/**
		 * action0 holds 2131689641, one below cancel_action at 2131689642 declared earlier. Values
		 * in this class are not ordered by declaration.
		 */
		public static final int action0 = 2131689641;
		public static final int logo = 2131689616;
		public static final int hide = 2131689617;
		public static final int withText = 2131689522;
		public static final int never = 2131689521;
		public static final int ifRoom = 2131689520;
		public static final int always = 2131689518;
		public static final int collapseActionView = 2131689519;
		public static final int terrain = 2131689517;
		public static final int satellite = 2131689516;
		public static final int hybrid = 2131689515;
		public static final int dropdown = 2131689524;
		public static final int dialog = 2131689523;
		public static final int multiply = 2131689528;
		public static final int src_atop = 2131689530;
		public static final int src_in = 2131689531;
		public static final int src_over = 2131689532;
		public static final int homeAsUp = 2131689486;
		public static final int none = 2131689487;
		public static final int showCustom = 2131689488;
		public static final int showHome = 2131689489;
		public static final int showTitle = 2131689490;
		public static final int useLogo = 2131689491;
		public static final int listMode = 2131689482;
		public static final int tabMode = 2131689484;
		public static final int disableHome = 2131689485;
		public static final int normal = 2131689483;
		public static final int wrap_content = 2131689527;

		// Assigned at class initialization, so these are not compile-time constants.
		static {
			// These four statements can be reordered freely because each sets a different field.
			// Java initializes IdRes before its first read of main, bottom_bar, action_bar or
			// scroll, so for example IdRes.main reads as 2131689577 and never as the default zero.
			// Removing any one statement leaves its field unassigned and fails compilation.
			main = 2131689577;
			bottom_bar = 2131689578;
			action_bar = 2131689562;
			scroll = 2131689495;
		}
	}

}
