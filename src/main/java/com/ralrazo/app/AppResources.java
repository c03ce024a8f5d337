/*
 * Holds integer identifiers for string and string-array resources, in two nested classes by kind.
 * The date code hands them to AppContext instead of embedding text: Strings identifiers go to
 * AppContext.getString, and StringArrays identifiers go to AppContext.getStringArray2, whose items
 * are then picked by position. The values are compared and passed along only as opaque
 * identifiers.
 */
package com.ralrazo.app;

public final class AppResources {

    /**
     * Identifiers of single strings; EventRepository reads ghods_day through AppContext.getString
     * to title the event it adds in lunar month 9.
     */
    public static final class Strings {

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
        public static final int all_day = 2131230794;
        public static final int app_name = 2131230754;
        public static final int bazaar_purchase_text = 2131230859;
        public static final int bazaar_purchase_title = 2131230860;
        public static final int contact_birthday_calender_name = 2131230883;
        public static final int day = 2131230894;
        public static final int email = 2131230907;
        public static final int event_created = 2131230914;
        public static final int event_deleted = 2131230915;
        public static final int event_updated = 2131230921;
        public static final int exit_title = 2131230928;
        public static final int ghamari = 2131230943;
        public static final int ghods_day = 2131230951;
        public static final int hour = 2131230985;
        public static final int install_telegram_message = 2131230988;
        public static final int iran_holiday_calender_name = 2131230992;
        public static final int logo_title = 2131231013;
        public static final int miladi = 2131231021;
        public static final int minute = 2131231023;
        public static final int month = 2131231024;
        public static final int move_bazaar_submit = 2131231025;
        public static final int network_connection_not_found = 2131231060;
        public static final int no_title = 2131231065;
        public static final int notification = 2131231092;
        public static final int on_time = 2131231111;
        public static final int past = 2131231120;
        public static final int send_application_error = 2131231145;
        public static final int send_bazaar_review = 2131231146;
        public static final int send_by_telegram_title = 2131231147;
        public static final int send_mail = 2131231148;
        public static final int send_support_mail_text = 2131231149;
        public static final int send_support_mail_title = 2131231150;
        public static final int shamsi = 2131231155;
        public static final int share_telegram_message = 2131231158;
        public static final int share_telegram_text = 2131231159;
        public static final int status_bar_notification_info_overflow = 2131231170;
        public static final int support_mail = 2131231174;
        public static final int telegram_share_submit = 2131231183;
        public static final int today = 2131231193;
        public static final int until = 2131231196;
        public static final int va = 2131231212;
        public static final int watch = 2131231215;
        public static final int year = 2131231240;

    }

    /**
     * Identifiers of string arrays. Callers turn a one-based month or week day into a zero-based
     * position, so value n reads item n - 1.
     */
    public static final class StringArrays {

        /**
         * Lunar month names, read at lunar month minus one by getGhamariMonthName and
         * getGhamariDateText.
         */
        public static final int ghamari_month_fa = 2131558415;
        /**
         * Persian month names, read at month - 1, so month 1 is item 0 and month 12 is item 11.
         */
        public static final int hejri_months_fa = 2131558417;
        /**
         * Full week day names read by getHejriWeekDayName at weekDay - 1; item 0 is week day 1,
         * which is Saturday in the numbering PersianCalendarConverter derives from day numbers.
         */
        public static final int hejri_week_days_fa = 2131558418;
        public static final int hejri_week_days_fa_char = 2131558419;
        /**
         * The short form of the week day list, chosen when getHejriWeekDayName gets true, and read
         * at the same position as the full list.
         */
        public static final int hejri_week_days_fa_small = 2131558420;
        public static final int miladi_month_en_small = 2131558424;
        public static final int miladi_months_en = 2131558425;
        /**
         * Gregorian month names, read at month - 1 by getGregorianDateText and
         * getTodayGregorianMonthName.
         */
        public static final int miladi_months_fa = 2131558426;
        public static final int miladi_week_days_en = 2131558427;
        public static final int miladi_week_days_en_char = 2131558428;
        public static final int month_days_name_fa = 2131558429;
        /**
         * getPrayerTimeName folds its index into 0 to 7 before reading, so only the first eight
         * items can be reached.
         */
        public static final int prayers_times_fa = 2131558441;

    }

}
