/*
 * Six nested holder classes each keep a set of public static final int identifiers, one class each
 * for strings, layouts, view ids, drawables, colors and animations, which other code reads by
 * field name. There are no methods and no mutable state, and every field is fixed once. Each
 * holder mixes two kinds of field. Fields with a literal in their declaration are compile-time
 * constants that the Java compiler copies into every class that reads them. Fields without one are
 * blank finals assigned in that holder's static block, read at run time, and their first read
 * starts that holder's initialization.
 */
package net.belnetro.mobileservices;

/**
 * The outer class only groups the holders and has no fields of its own. Loading it does not
 * initialize any nested class, because in Java each nested class is initialized separately, on the
 * first use of one of its own non-constant members.
 */
public final class MobileServicesResources {
    /**
     * The fields declared without an initializer get their values in the static block at the end
     * of this class, and the rest carry literals. Readers cannot tell the two kinds apart by type,
     * but only the literal fields can be used as switch case labels or annotation elements.
     */
    public static final class StringResources {
        /**
         * A blank final: Java requires the static block to assign it exactly once, so deleting its
         * assignment or adding a second one fails to compile rather than leaving a default of 0.
         * Because it is not a constant variable, callers load it from this class at run time and
         * see a changed value without being recompiled.
         */
        public static final int ms_subscribe_title;
        public static final int ms_subscribe_text;
        public static final int ms_subscribe_error;
        public static final int ms_telegram_page_title;

        public static final int install_telegram_message;
        public static final int ms_telegram_page_text;
        public static final int ms_telegram_page_send;
        public static final int ms_mail_title;
        public static final int ms_feedback_text;
        public static final int ms_feedback_title;
        public static final int ms_feedback_bazaar_text;
        public static final int ms_feedback_bazaar_title;
        public static final int ms_sendfeedback_unsuccess;
        public static final int ms_sendfeedback_success;
        public static final int ms_newversion_title;
        public static final int ms_newversion_text;
        public static final int ms_newversion_text_end;
        public static final int ms_welcome_belnetro;
        public static final int ms_belnetro_slogan;
        public static final int ms_belnetro_title;
        public static final int ms_program_title;
        public static final int ms_version_title;
        public static final int ms_update_title;
        public static final int ms_content_title;

        public static final int ms_version_name_title;

        /**
         * A constant variable: its literal is inlined into each class that reads it, so callers
         * see a new value only after they are recompiled against this file, and reading it does
         * not initialize StringResources. Its value 2131231028 lies between
         * ms_complaint_description (2131231027) and ms_content_title (2131231029) in the static
         * block, so both kinds of field share one numeric run. Nothing here checks that two fields
         * differ, so a new value has to be compared by hand with both the literals and the block.
         */
        public static final int network_connection_not_found = 2131231060;
        public static final int ms_connection_not_found = 2131231028;
        public static final int ms_complaint_description;
        public static final int ms_suggestion_description;
        public static final int ms_support_description;
        public static final int ms_support_title;
        public static final int ms_suggestion_title;

        /**
         * These literals are scattered well above the ms_ run, from exit_title (2131230928) to
         * tooman (2131231194). Like every literal field in this class, they are fixed in callers
         * at compile time.
         */
        public static final int tooman = 2131231194;
        public static final int send_application_error = 2131231145;
        public static final int exit_title = 2131230928;
        public static final int send_bazaar_review = 2131231146;
        public static final int ms_back_title = 2131231026;
        public static final int status_bar_notification_info_overflow = 2131231170;

        public static final int logo_title = 2131231013;

        public static final int offer_new_extension = 2131231101;
        /**
         * ms_supportnotification_text (2131231050) and ms_supportnotification_title (2131231051)
         * fill the gap the static block leaves between ms_support_title (2131231049) and
         * ms_telegram_page_send (2131231052). They are literals, so unlike their neighbours in
         * that run they are inlined into callers.
         */
        public static final int ms_supportnotification_text = 2131231050;
        public static final int ms_supportnotification_title = 2131231051;

        /**
         * Every field from here down to common_signin_button_text_long carries a literal, so all
         * of them are inlined at compile time and none is touched by the static block. Their
         * values run from 2130230720 upward only in part: for example
         * abc_action_bar_home_description is 2131230720 while
         * abc_action_bar_home_description_format is 2131230774, so declaration order does not
         * follow value order.
         */
        public static final int abc_action_bar_home_description = 2131230720;
        public static final int abc_action_bar_home_description_format = 2131230774;
        public static final int abc_action_bar_home_subtitle_description_format = 2131230775;
        public static final int abc_action_bar_up_description = 2131230721;
        public static final int abc_action_menu_overflow_description = 2131230722;
        public static final int abc_action_mode_done = 2131230723;
        public static final int abc_activity_chooser_view_see_all = 2131230724;
        public static final int abc_activitychooserview_choose_application = 2131230725;
        public static final int abc_search_hint = 2131230776;
        public static final int abc_searchview_description_clear = 2131230726;
        public static final int abc_searchview_description_query = 2131230727;
        public static final int abc_searchview_description_search = 2131230728;
        public static final int abc_searchview_description_submit = 2131230729;
        public static final int abc_searchview_description_voice = 2131230730;
        public static final int abc_shareactionprovider_share_with = 2131230731;
        public static final int abc_shareactionprovider_share_with_application = 2131230732;
        public static final int abc_toolbar_collapse_description = 2131230777;
        public static final int auth_client_needs_enabling_title = 2131230733;
        public static final int auth_client_needs_installation_title = 2131230734;
        public static final int auth_client_needs_update_title = 2131230735;
        public static final int auth_client_play_services_err_notification_msg = 2131230736;
        public static final int auth_client_requested_by_msg = 2131230737;
        public static final int auth_client_using_bad_version_title = 2131230738;
        public static final int common_google_play_services_enable_button = 2131230739;
        public static final int common_google_play_services_enable_text = 2131230740;
        public static final int common_google_play_services_enable_title = 2131230741;
        public static final int common_google_play_services_install_button = 2131230742;
        public static final int common_google_play_services_install_text_phone = 2131230743;
        public static final int common_google_play_services_install_text_tablet = 2131230744;
        public static final int common_google_play_services_install_title = 2131230745;
        public static final int common_google_play_services_unknown_issue = 2131230746;
        public static final int common_google_play_services_unsupported_text = 2131230747;
        public static final int common_google_play_services_unsupported_title = 2131230748;
        public static final int common_google_play_services_update_button = 2131230749;
        public static final int common_google_play_services_update_text = 2131230750;
        public static final int common_google_play_services_update_title = 2131230751;
        public static final int common_signin_button_text = 2131230752;
        public static final int common_signin_button_text_long = 2131230753;

        static {
            // Runs once, during StringResources initialization, which the first read of any blank
            // final in this class starts. Apart from install_telegram_message (2131230988), the
            // assignments climb from 2131231027 to 2131231058 in ascending order, skipping only
            // 2131231028, 2131231050 and 2131231051, which the literal fields above hold.
            install_telegram_message = 2131230988;
            ms_complaint_description = 2131231027;
            ms_content_title = 2131231029;
            ms_feedback_bazaar_text = 2131231030;
            ms_feedback_bazaar_title = 2131231031;
            ms_feedback_text = 2131231032;
            ms_feedback_title = 2131231033;
            ms_belnetro_slogan = 2131231034;
            ms_belnetro_title = 2131231035;
            ms_mail_title = 2131231036;
            ms_newversion_text = 2131231037;
            ms_newversion_text_end = 2131231038;
            ms_newversion_title = 2131231039;
            ms_program_title = 2131231040;
            ms_sendfeedback_success = 2131231041;
            ms_sendfeedback_unsuccess = 2131231042;
            ms_subscribe_error = 2131231043;
            ms_subscribe_text = 2131231044;
            ms_subscribe_title = 2131231045;
            ms_suggestion_description = 2131231046;
            ms_suggestion_title = 2131231047;
            ms_support_description = 2131231048;
            ms_support_title = 2131231049;
            ms_telegram_page_send = 2131231052;
            ms_telegram_page_text = 2131231053;
            ms_telegram_page_title = 2131231054;
            ms_update_title = 2131231055;
            ms_version_name_title = 2131231056;
            ms_version_title = 2131231057;
            ms_welcome_belnetro = 2131231058;
        }
    }

    /**
     * Layout identifiers. Exactly five fields, ms_dialog through ms_update_changelog, are blank
     * finals assigned in this class's static block. All the others carry literals.
     */
    public static final class LayoutResources {
        /**
         * Like the blank finals in StringResources, this must be assigned exactly once in the
         * static block. Because it is not a constant, a switch over layout identifiers cannot use
         * it as a case label, while one such as splash_screen can.
         */
        public static final int ms_dialog;
        public static final int ms_feedback;
        public static final int ms_products;
        public static final int ms_subscribe_newsletter;
        public static final int ms_update_changelog;

        /**
         * splash_screen (2130968659) lies after the block's ms_update_changelog (2130968641) and
         * one below support_simple_spinner_dropdown_item (2130968660). A changed literal here is
         * seen only by callers that are recompiled.
         */
        public static final int splash_screen = 2130968659;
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
        public static final int support_simple_spinner_dropdown_item = 2130968660;

        static {
            // Assigns the consecutive values 2130968637 to 2130968641 in declaration order. They
            // sit between abc_simple_dropdown_hint (2130968600) and notification_media_action
            // (2130968644). Reading any of these five initializes LayoutResources, and reading a
            // literal such as abc_search_view does not.
            ms_dialog = 2130968637;
            ms_feedback = 2130968638;
            ms_products = 2130968639;
            ms_subscribe_newsletter = 2130968640;
            ms_update_changelog = 2130968641;
        }
    }

    /**
     * View identifiers. Exactly six fields are blank finals: scroll, action_bar, main, bottom,
     * hide and logo, each assigned in the static block at the end of this class. The rest carry
     * literals and are inlined into callers.
     */
    public static final class IdResources {
        /**
         * It is declared first but assigned last in the block (2131689495). Order does not matter
         * to other classes, because a read from outside waits until class initialization has run
         * the whole block.
         */
        public static final int scroll;
        public static final int default_activity_button = 2131689539;
        /**
         * action_bar gets 2131689562 in the block. That falls between the literals
         * action_bar_container (2131689561) and action_context_bar (2131689563), so a value added
         * to either kind of field must be checked against the other.
         */
        public static final int action_bar;
        public static final int action_bar_activity_content = 2131689472;
        public static final int action_bar_container = 2131689561;
        public static final int action_bar_root = 2131689557;
        public static final int action_bar_spinner = 2131689473;
        public static final int action_bar_subtitle = 2131689534;
        public static final int action_bar_title = 2131689533;
        public static final int action_context_bar = 2131689563;
        public static final int action_menu_divider = 2131689474;
        public static final int action_menu_presenter = 2131689475;
        public static final int action_mode_bar = 2131689559;
        public static final int action_mode_bar_stub = 2131689558;
        public static final int action_mode_close_button = 2131689535;
        public static final int activity_chooser_view_content = 2131689536;
        public static final int alertTitle = 2131689546;
        public static final int contentPanel = 2131689547;
        public static final int custom = 2131689551;
        public static final int customPanel = 2131689550;
        public static final int decor_content_parent = 2131689560;
        public static final int edit_query = 2131689564;
        public static final int expand_activities_button = 2131689537;
        public static final int expanded_menu = 2131689553;
        public static final int home = 2131689476;
        public static final int image = 2131689538;
        public static final int list_item = 2131689540;
        public static final int progress_circular = 2131689477;
        public static final int progress_horizontal = 2131689478;
        public static final int radio = 2131689556;
        public static final int search_badge = 2131689566;
        public static final int search_bar = 2131689565;
        public static final int search_button = 2131689567;
        public static final int search_close_btn = 2131689572;
        public static final int search_edit_frame = 2131689568;
        public static final int search_go_btn = 2131689574;
        public static final int search_mag_icon = 2131689569;
        public static final int search_plate = 2131689570;
        public static final int search_src_text = 2131689571;
        public static final int search_voice_btn = 2131689575;
        public static final int shortcut = 2131689555;
        public static final int split_action_bar = 2131689479;
        public static final int submit_area = 2131689573;
        public static final int textSpacerNoButtons = 2131689549;
        public static final int title = 2131689542;
        public static final int title_template = 2131689545;
        public static final int topPanel = 2131689544;
        public static final int up = 2131689480;
        /**
         * This group spans 2131689602 (text) to 2131689652 (end_padder), above
         * select_dialog_listview (2131689576). The block's logo (2131689616) and hide (2131689617)
         * also fall inside this span, so it is not owned by literal fields alone.
         */
        public static final int action0 = 2131689641;
        public static final int action_divider = 2131689645;
        public static final int cancel_action = 2131689642;
        public static final int chronometer = 2131689648;
        public static final int end_padder = 2131689652;
        public static final int info = 2131689651;
        public static final int line1 = 2131689646;
        public static final int line3 = 2131689650;
        public static final int media_actions = 2131689644;
        public static final int status_bar_latest_event_content = 2131689643;
        public static final int text = 2131689602;
        public static final int text2 = 2131689649;
        public static final int time = 2131689647;

        public static final int checkbox = 2131689554;

        public static final int middle = 2131689514;
        public static final int icon = 2131689541;
        public static final int none = 2131689487;

        public static final int wrap_content = 2131689527;
        public static final int multiply = 2131689528;
        public static final int screen = 2131689529;
        public static final int src_atop = 2131689530;
        public static final int src_in = 2131689531;
        public static final int src_over = 2131689532;

        public static final int beginning = 2131689513;
        public static final int end = 2131689504;
        public static final int always = 2131689518;
        public static final int collapseActionView = 2131689519;
        public static final int ifRoom = 2131689520;
        public static final int never = 2131689521;
        public static final int withText = 2131689522;
        public static final int dialog = 2131689523;
        public static final int dropdown = 2131689524;

        /**
         * main gets 2131689577 in the block, one past the literal select_dialog_listview
         * (2131689576). It stays a run-time read, unlike the neighbouring literals.
         */
        public static final int main;

        /**
         * bottom is assigned 2131689498 in the block, inside the low range shared with literals
         * such as showTitle (2131689490) and end (2131689504).
         */
        public static final int bottom;
        public static final int buttonPanel = 2131689552;
        public static final int disableHome = 2131689485;
        public static final int hide;
        public static final int homeAsUp = 2131689486;
        public static final int hybrid = 2131689515;
        public static final int listMode = 2131689482;
        public static final int logo;
        public static final int normal = 2131689483;
        public static final int parentPanel = 2131689543;
        public static final int satellite = 2131689516;
        public static final int scrollView = 2131689548;
        public static final int select_dialog_listview = 2131689576;
        public static final int showCustom = 2131689488;
        public static final int showHome = 2131689489;
        public static final int showTitle = 2131689490;
        public static final int tabMode = 2131689484;
        public static final int terrain = 2131689517;
        public static final int useLogo = 2131689491;

        static {
            // The six assignments appear in name order (action_bar, bottom, hide, logo, main,
            // scroll), not in value order. Reading any one of them initializes IdResources once,
            // and reading a literal such as home does not.
            action_bar = 2131689562;
            bottom = 2131689498;
            hide = 2131689617;
            logo = 2131689616;
            main = 2131689577;
            scroll = 2131689495;
        }
    }

    /**
     * Drawable identifiers. The fields without an initializer, from ms_empty to ms_telegram_icon,
     * are assigned in this class's static block. The _active and _inactive variants and every
     * other field carry literals.
     */
    public static final class DrawableResources {
        public static final int ms_empty;
        public static final int ms_feedback_bazaar;
        public static final int ms_feedback_close;
        public static final int ms_feedback_no;
        /**
         * ms_feedback_no_active (2130837764) and ms_feedback_no_inactive (2130837765) sit directly
         * after the block's ms_feedback_no (2130837763) and before its
         * ms_feedback_redirecting_to_bazaar (2130837766). Together, the 27 fields from ms_empty to
         * ms_telegram_icon form one consecutive run from 2130837760 to 2130837786, split between
         * literals and the block.
         */
        public static final int ms_feedback_no_active = 2130837764;
        public static final int ms_feedback_no_inactive = 2130837765;
        public static final int ms_feedback_redirecting_to_bazaar;
        public static final int ms_feedback_send_button;
        /**
         * 2130837768 and 2130837769 sit between the block's ms_feedback_send_button (2130837767)
         * and ms_feedback_send_button_preloader (2130837770). They are literals, so callers keep
         * the old value until recompiled.
         */
        public static final int ms_feedback_send_button_active = 2130837768;
        public static final int ms_feedback_send_button_inactive = 2130837769;
        public static final int ms_feedback_send_button_preloader;
        public static final int ms_feedback_yes;
        /**
         * 2130837772 and 2130837773 follow the block's ms_feedback_yes (2130837771) and precede
         * ms_belnetro (2130837774), which ends the feedback part of the run.
         */
        public static final int ms_feedback_yes_active = 2130837772;
        public static final int ms_feedback_yes_inactive = 2130837773;
        public static final int ms_belnetro;
        public static final int ms_belnetro_small;
        public static final int ms_belnetro_subscribe;
        public static final int ms_green_button;
        public static final int ms_icon_back;
        public static final int ms_message;
        public static final int ms_round_card;
        public static final int ms_round_gray;
        public static final int ms_round_green;
        public static final int ms_round_white;
        public static final int ms_star;
        /**
         * Declared before ms_telegram_icon, but the block gives it 2130837786, one above
         * ms_telegram_icon's 2130837785. Declaration order therefore says nothing about value
         * order.
         */
        public static final int ms_update;
        public static final int ms_telegram_icon;

        /**
         * splash_logo (2130837897) and toast_background (2130837898) lie well above the ms_ run
         * that ends at 2130837786.
         */
        public static final int splash_logo = 2130837897;
        public static final int toast_background = 2130837898;

        /**
         * icon_menu (2130837664) and icon_back (2130837618) lie below the ms_ run and are not
         * adjacent to each other.
         */
        public static final int icon_menu = 2130837664;
        public static final int icon_back = 2130837618;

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
         * The four exit_round_ values, 2130837604 to 2130837607, directly follow
         * common_signin_btn_text_pressed_light (2130837603).
         */
        public static final int exit_round_dark_left = 2130837604;
        public static final int exit_round_dark_right = 2130837605;
        public static final int exit_round_light_left = 2130837606;
        public static final int exit_round_light_right = 2130837607;
        /**
         * At 2130837908, this is the largest value in DrawableResources, above splash_logo and
         * toast_background.
         */
        public static final int notification_template_icon_bg = 2130837908;

        static {
            // Assigns the blank finals in ascending value order from 2130837760. ms_telegram_icon
            // (2130837785) comes before ms_update (2130837786), the reverse of their declaration
            // order.
            ms_empty = 2130837760;
            ms_feedback_bazaar = 2130837761;
            ms_feedback_close = 2130837762;
            ms_feedback_no = 2130837763;
            ms_feedback_redirecting_to_bazaar = 2130837766;
            ms_feedback_send_button = 2130837767;
            ms_feedback_send_button_preloader = 2130837770;
            ms_feedback_yes = 2130837771;
            ms_belnetro = 2130837774;
            ms_belnetro_small = 2130837775;
            ms_belnetro_subscribe = 2130837776;
            ms_green_button = 2130837777;
            ms_icon_back = 2130837778;
            ms_message = 2130837779;
            ms_round_card = 2130837780;
            ms_round_gray = 2130837781;
            ms_round_green = 2130837782;
            ms_round_white = 2130837783;
            ms_star = 2130837784;
            ms_telegram_icon = 2130837785;
            ms_update = 2130837786;
        }
    }

    /**
     * Color identifiers. products_color is the only blank final, assigned in this class's static
     * block, and every other field carries a literal.
     */
    public static final class ColorResources {
        /**
         * Gets 2131624006 in the block, one below products_color_dark (2131624007). The two are
         * read differently: this one at run time after ColorResources initializes, and
         * products_color_dark as a constant inlined into callers.
         */
        public static final int products_color;
        public static final int products_color_dark = 2131624007;
        /**
         * splash_color (2131624022) and splash_color_dark (2131624023) are consecutive literals,
         * one pair further on from the products pair.
         */
        public static final int splash_color = 2131624022;
        public static final int splash_color_dark = 2131624023;
        public static final int dark_transparent = 2131623971;
        public static final int abc_input_method_navigation_guard = 2131623936;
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
        public static final int ripple_material_dark = 2131624012;
        public static final int ripple_material_light = 2131624013;
        public static final int secondary_text_default_material_dark = 2131624014;
        public static final int secondary_text_default_material_light = 2131624015;
        public static final int secondary_text_disabled_material_dark = 2131624016;
        public static final int secondary_text_disabled_material_light = 2131624017;
        public static final int switch_thumb_disabled_material_dark = 2131624024;
        public static final int switch_thumb_disabled_material_light = 2131624025;
        public static final int switch_thumb_normal_material_dark = 2131624026;
        public static final int switch_thumb_normal_material_light = 2131624027;
        public static final int transparent = 2131624028;
        public static final int white = 2131624029;
        /**
         * This group runs from 2131624030 to 2131624042, directly after white (2131624029). Being
         * literals, these values are fixed in callers at compile time.
         */
        public static final int abc_background_cache_hint_selector_material_dark = 2131624030;
        public static final int abc_background_cache_hint_selector_material_light = 2131624031;
        public static final int abc_primary_text_disable_only_material_dark = 2131624032;
        public static final int abc_primary_text_disable_only_material_light = 2131624033;
        public static final int abc_primary_text_material_dark = 2131624034;
        public static final int abc_primary_text_material_light = 2131624035;
        public static final int abc_search_url_text = 2131624036;
        public static final int abc_secondary_text_material_dark = 2131624037;
        public static final int abc_secondary_text_material_light = 2131624038;
        public static final int common_signin_btn_text_dark = 2131624039;
        public static final int common_signin_btn_text_light = 2131624040;
        public static final int switch_thumb_material_dark = 2131624041;
        public static final int switch_thumb_material_light = 2131624042;

        static {
            // The single assignment in this block. Reading products_color is the only field access
            // that initializes ColorResources.
            products_color = 2131624006;
        }
    }

    /**
     * Animation identifiers. rotate is the only blank final, and every other field carries a
     * literal.
     */
    public static final class AnimResources {
        /**
         * Assigned 2131034130 in the static block, one above right_leave (2131034129), so it
         * continues the literal run.
         */
        public static final int rotate;
        public static final int right_enter = 2131034128;
        public static final int right_leave = 2131034129;
        public static final int left_enter = 2131034126;
        public static final int left_leave = 2131034127;
        /**
         * The enter and leave values 2131034122 to 2131034129 follow abc_slide_out_top
         * (2131034121). They appear in declaration order right, left, bottom, while their values
         * run bottom, left, right.
         */
        public static final int bottom_enter = 2131034122;
        public static final int bottom_leave = 2131034123;
        public static final int abc_fade_in = 2131034112;
        public static final int abc_fade_out = 2131034113;
        public static final int abc_grow_fade_in_from_bottom = 2131034114;
        public static final int abc_popup_enter = 2131034115;
        public static final int abc_popup_exit = 2131034116;
        public static final int abc_shrink_fade_out_from_bottom = 2131034117;
        public static final int abc_slide_in_bottom = 2131034118;
        public static final int abc_slide_in_top = 2131034119;
        public static final int abc_slide_out_bottom = 2131034120;
        public static final int abc_slide_out_top = 2131034121;

        static {
            // The single assignment in AnimResources. It runs on the first read of rotate, not on
            // reads of the literal fields.
            rotate = 2131034130;
        }
    }
}
