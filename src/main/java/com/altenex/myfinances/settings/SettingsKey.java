/*
 * Collects public static final String constants in a holder that cannot be instantiated, since its
 * only constructor is private. Each is a compile-time constant, so Java copies its value into
 * every class that references it; a changed value takes effect there only once those classes are
 * recompiled. No two constants share a value; a new constant that repeats an existing string would
 * make the two names interchangeable.
 */
package com.altenex.myfinances.settings;

public class SettingsKey {

    private SettingsKey() {
    }

    /**
     * The trailing digit is part of the value, as it is in SYNC_ENABLED below; a string that
     * differs only in that digit is a different value.
     */
    public static final String SETUP_DONE = "key_is_setup_done2";
    public static final String EULA_AND_REGULATIONS_ACCEPTED = "EULA_AND_REGULATIONS_ACCEPTED";
    public static final String OPENING_COUNTER_APPLICATIONS = "openingCounterApplication";
    public static final String APPLICATION_MARK_CLICK_YES = "applicationMarkClickYes";
    public static final String APPLICATION_MARK_CLICK_NO = "applicationMarkClickNo";
    public static final String LAST_VERSION = "lastVersion";
    public static final String DEVELOPER_MODE = "key_developer_mode";
    public static final String REMOVE_ADS = "REMOVE_ADS";
    /**
     * This value does not spell out the field name, so searching for the name will not find the
     * string, and searching for the string will not find the name.
     */
    public static final String FULLSCREEN_ADS_NEXT_SHOW = "14a6a412-c2ad-4c6d-9067-85dfe89a81d7";

    public static final String SYNC_ENABLED = "key_is_sync_enabled2";
    public static final String AUTO_SYNC = "key_auto_sync";
    public static final String FIRST_MONTH_DAT = "key_first_month_day";
    public static final String KEY_DAILY_NOTYFICATION = "key_daily_notyfication";
    public static final String HOME_HIDE_TAGS = "key_home_hide_tags";
    public static final String HOME_CATEGORY_IN_FIRST_LINE = "key_home_category_in_first_line";
    public static final String HOME_EXCLUDE_TRANSFERS_FROM_STATISTICS = "key_home_exclude_transfers_from_statistics";
    public static final String LANGUAGE = "key_language";
    public static final String CURRENCY = "key_currency";
    public static final String ENABLE_AUTOMATIC_BACKUPS = "key_enabled_automatic_backups";
    public static final String NUMBER_OF_AUTOMATIC_BACKUPS = "key_number_of_automatic_bakckups";
    public static final String SAVE_BACKUPS_DEFAULT_DIRECTORY = "key_default_directory_save_database_updated";
    /**
     * String equality is case-sensitive, so the capital L here and in NOTIFICATION_SYNC_TIME_LIMIT
     * is part of the value.
     */
    public static final String SYNC_TIME_LIMIT = "key_sync_time_Limit";
    public static final String RESET = "resetDialog";
    public static final String BASE_API_URL = "key_base_api_url";
    public static final String API_VERSION = "key_api_version";
    public static final String USE_SIMPLE_DATE_FORMAT = "key_use_simple_date_format";
    public static final String OPERATION_DEFAULT_TITLE_AS_CATEGORY_NAME = "key_default_title_as_category";
    public static final String OPERATION_TITLE_REQUIRED = "key_operation_title_required";
    public static final String OPERATION_SAVE_OPEN_COUNTER = "key_operation_save_open_counter";
    public static final String PLANNED_OPERATIONS_FUTURE_MONTHS = "key_planned_operations_future_months";
    public static final String LAST_CATEGORY_TAB = "key_last_category_tab";
    public static final String CONFIG_LAST_CHECK_DATE = "key_config_last_check_date";
    public static final String NOTIFICATION_LAST_CHECK_DATE = "key_notification_last_check_date";
    public static final String NOTIFICATION_SYNC_TIME_LIMIT = "key_notification_sync_time_Limit";
    public static final String NOTIFICATION_API_URL = "key_notification_api_url";
    public static final String NOTIFICATION_API_VERSION = "key_notification_api_version";
    public static final String FINGERPRINT_ENABLED = "key_fingerprint_enabled";
    public static final String PIN_ENABLED = "key_pin_enabled";
    public static final String PIN = "key_pin";
    public static final String PIN_REQUIRED = "key_pin_required";
}
