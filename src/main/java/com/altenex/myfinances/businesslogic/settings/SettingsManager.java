/*
 * Static accessors for the app's persistent settings, each bound to a fixed key in the default
 * SharedPreferences of the application instance. Getters return a per-key default when nothing is
 * stored. Setters go through the typed helpers at the end, and each helper commits at once. Some
 * settings use sentinel values: -2 for an unset daily notification time, 16969 for developer mode,
 * and 0 for an unset check date.
 */
package com.altenex.myfinances.businesslogic.settings;

import android.content.SharedPreferences;

import com.altenex.myfinances.common.utils.FileUtils;
import com.altenex.myfinances.common.utils.MyCurrencyUtils;
import com.altenex.myfinances.system.MyFinancesApp;

import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class SettingsManager extends BaseSettingsManager{
	/**
	 * Same value as the base constant, so getLanguage and getCurrencyString return "empty" when
	 * unset.
	 */
	public static final String EMPTY = "empty";
	
	private SettingsManager(){
		
	}
	
	/**
	 * Calls the base overload with the application instance, so callers need no Context.
	 */
	private static SharedPreferences getSharedPreferences(){
		return getSharedPreferences(MyFinancesApp.Companion.getInstance());
	}

    public static int getFirstMonthDay() {
        return getSharedPreferences().getInt("key_first_month_day", 1);
    }
	
	public static int getOperationSaveOpenCount(){
		return getSharedPreferences().getInt("key_operation_save_open_counter", 0);
	}
	
	/**
	 * Returns the count from before the increment: with 3 stored, it writes 4 and returns 3.
	 */
	public static int incrementOperationSaveOpenCountAndGetCurrentValue(){
		int count = getOperationSaveOpenCount();
		setInt("key_operation_save_open_counter", count + 1);
		return count;
	}
	
	public static boolean getOperationDefaultTitleAsCategoryName() {
        return getSharedPreferences().getBoolean("key_default_title_as_category", false);
    }

	public static boolean wasWalkthroughShown(){
        return getSharedPreferences().getBoolean("key_is_setup_done2", false);
    }

    public static void setEulaAndRegulationsAccepted(){
        setBoolean("EULA_AND_REGULATIONS_ACCEPTED", true);
    }

    public static boolean isSyncEnabled() {
        return getSharedPreferences().getBoolean("key_is_sync_enabled2", false);
    }

    public static boolean isAutoSyncEnabled() {
        // Defaults to true, so auto sync counts as on until a value is stored.
        return getSharedPreferences().getBoolean("key_auto_sync", true);
    }

    public static void setAutoSyncEnabled(boolean enabled){
        setBoolean("key_auto_sync", enabled);
    }
	
	public static void setSyncEnabled(boolean enabled){
		setBoolean("key_is_sync_enabled2", enabled);
	}

	public static void setWalkthroughShown(){
        setBoolean("key_is_setup_done2", true);
    }
	
	public static void setBaseApiUrl(String url){
		setString("key_base_api_url", url);
	}

	/**
	 * The caller's default is returned while no URL has been stored.
	 */
	public static String getBaseApiUrl(String defaultUrl){
		return getSharedPreferences().getString("key_base_api_url", defaultUrl);
	}
	
	public static void setApiVersion(String apiVersion){
		setString("key_api_version", apiVersion);
	}
	
	/**
	 * Falls back to "1.0" when no version has been stored.
	 */
	public static String getApiVersion(){
		return getSharedPreferences().getString("key_api_version", "1.0");
	}
	
	public static void setSyncTimeLimit(int timeLimit){
		setInt("key_sync_time_Limit", timeLimit);
	}
	
	public static boolean isShowCategoryInFirstLine(){
		return getSharedPreferences().getBoolean("key_home_category_in_first_line", false);
	}
	
	public static boolean isHideTagsOnMainScreen(){
		return getSharedPreferences().getBoolean("key_home_hide_tags", false);
	}
	
	public static boolean isExcludeTransfersFromStatisticsScreen(){
		// Defaults to true while unset, unlike most flags here.
		return getSharedPreferences().getBoolean("key_home_exclude_transfers_from_statistics", true);
	}
	
	public static boolean isUseSimpleDateFormat(){
		return getSharedPreferences().getBoolean("key_use_simple_date_format", true);
	}

    public static boolean getOperationTitleRequired(){
        return getSharedPreferences().getBoolean("key_operation_title_required", false);
    }
    
    public static void setDefaultBackupsDirectory(String directory){
    	setString("key_default_directory_save_database_updated", directory);
    }
    
    public static String getDefaultBackupsDirectory(){
    	// When no directory has been chosen, falls back to the path from FileUtils, computed on
    	// every call.
    	return getSharedPreferences().getString("key_default_directory_save_database_updated", FileUtils.getDefaultBackupsDirectory().getPath());
    }
    
    public static void setLastCategoryTab(int position){
    	setInt("key_last_category_tab", position);
    }
    
    public static int getLastCategoryTab(){
    	return getSharedPreferences().getInt("key_last_category_tab", 0);
    }
    
    public static int getPlannedOperationsFutureMonths(){
    	// Defaults to 12 months while unset.
    	return getSharedPreferences().getInt("key_planned_operations_future_months", 12);
    }
    
    public static void incrementOpeningCounterApplication() {
    	// Adds one to the stored count, starting from 0 when unset.
    	setInt("openingCounterApplication", getOpeningCounterApplication() + 1);
    }
    
    public static void setOpeningCounterApplication(int openingCounterApplication) {
    	setInt("openingCounterApplication", openingCounterApplication);
    }
    
    public static int getOpeningCounterApplication() {
    	return getSharedPreferences().getInt("openingCounterApplication", 0);
    }
    
    public static void setApplicationMarkClickYes(boolean click) {
    	setBoolean("applicationMarkClickYes", click);
    }
    
    public static boolean getApplicationMarkClickYes() {
    	return getSharedPreferences().getBoolean("applicationMarkClickYes", false);
    }
    
    public static void setApplicationMarkClickNo(boolean click) {
    	setBoolean("applicationMarkClickNo", click);
    }
    
    public static boolean getApplicationMarkClickNo() {
    	return getSharedPreferences().getBoolean("applicationMarkClickNo", false);
    }
    
    public static int getNumberOfAutomaticBackups(){
    	// Defaults to 10 backups while unset.
    	return getSharedPreferences().getInt("key_number_of_automatic_bakckups", 10);
    }
    
    public static boolean getEnabledAutomaticBackups(){
    	return getSharedPreferences().getBoolean("key_enabled_automatic_backups", false);
    }
    
    public static void setEnabledAutomaticBackups(boolean enabled){
    	setBoolean("key_enabled_automatic_backups", enabled);
    }

    public static boolean isAdsRemoved(){
        return getSharedPreferences().getBoolean("REMOVE_ADS", false);
    }

    public static void setAdsRemoved(boolean adsRemoved){
        setBoolean("REMOVE_ADS", adsRemoved);
    }

    public static void setLastVersion(int sdkInt) {
        setInt("lastVersion", sdkInt);
    }

    public static int getLastVersion(){
        // -1 means no version has been stored yet.
        return getSharedPreferences().getInt("lastVersion", -1);
    }

    /**
     * Writes the same key as BaseSettingsManager.setLanguage, so both classes share one language
     * setting.
     */
    public static void setLanguage(String languageAcronym) {
        setString("key_language", languageAcronym);
    }

    public static String getLanguage() {
        return getSharedPreferences().getString("key_language", EMPTY);
    }

	/**
	 * Stores the locale as a string through MyCurrencyUtils; the String overload below writes the
	 * same key directly.
	 */
	public static void setCurrency(Locale locale){
		setString("key_currency", MyCurrencyUtils.localeToString(locale));
	}

    public static void setCurrency(String locale){
        setString("key_currency", locale);
    }
	
	public static String getCurrencyString(){
		return getSharedPreferences().getString("key_currency", EMPTY);
	}
	
	public static Locale getCurrencyLocale(){
		// When unset, the "empty" sentinel is passed to stringToLocale as it is.
		return MyCurrencyUtils.stringToLocale(getSharedPreferences().getString("key_currency", EMPTY));
	}
	
	public static int getNotyficationDailyTime(){
		// The time is stored as a string and parsed back on each read. -2 is the default that
		// marks it as never set; a stored non-numeric string would throw NumberFormatException.
		return Integer.parseInt(getSharedPreferences().getString("key_daily_notyfication", String.valueOf(-2)));
	}
	
	public static void setNotyficationDailyTime(int seconds){
		setString("key_daily_notyfication", String.valueOf(seconds));		
	}

    public static void setDefaultNotyficationTimeIfNotSet(){
        // Replaces the unset marker -2 with -1 once and keeps any value already chosen, so later
        // calls change nothing.
        if (getNotyficationDailyTime() == -2)
            setNotyficationDailyTime(-1);
    }
	
	public static boolean isPinEnabled(){
		return getSharedPreferences().getBoolean("key_pin_enabled", false);
	}
	
	public static void setPinEnabled(boolean enabled){
		setBoolean("key_pin_enabled", enabled);
	}

    public static boolean isFingerprintEnabled() {
        return getSharedPreferences().getBoolean("key_fingerprint_enabled", false);
    }
	
	public static String getPin(){
		// null means no PIN has been stored.
		return getSharedPreferences().getString("key_pin", null);
	}
	
	public static void setPin(String pin){
		setString("key_pin", pin);
	}
	
	public static boolean isPinRequired(){
		// Until explicitly set, whether a PIN is required follows isPinEnabled.
		return getSharedPreferences().getBoolean("key_pin_required", isPinEnabled());
	}
	
	public static void setPinRequired(boolean required){
		setBoolean("key_pin_required", required);
	}

    public static boolean isDeveloperMode(){
        return getSharedPreferences().getInt("key_developer_mode", 0) == 16969;
    }

    // Developer mode is on only while the stored value equals 16969; switching off stores any other random value.
    public static void switchDeveloperMode(){
        // Starts from the "on" value. If the mode is currently on, it draws numbers in 0..99999
        // until one differs from 16969; for example, storing 42 makes isDeveloperMode return
        // false.
        int value = 16969;

        if (isDeveloperMode()) {
            do {
                value = new Random().nextInt(100000);
            } while (value == 16969);
        }

        setInt("key_developer_mode", value);
    }

    public static void setNotificationApiUrl(String url){
        setString("key_notification_api_url", url);
    }

    public static String getNotificationApiUrl(String defaultUrl){
        return getSharedPreferences().getString("key_notification_api_url", defaultUrl);
    }

    public static String getConfigApiUrl(String defaultUrl){
        return getSharedPreferences().getString("key_config_api_url", defaultUrl);
    }

    public static void setNotificationApiVersion(String version){
        setString("key_notification_api_version", version);
    }

    public static void setNotificationSyncTimeLimit(int timeInSeconds){
        setInt("key_notification_sync_time_Limit", timeInSeconds);
    }

    public static int getNotificationSyncTimeLimit(){
        // The default of 3600*24+1 is 86401 seconds, one day plus one second.
        return getSharedPreferences().getInt("key_notification_sync_time_Limit", 3600*24+1);
    }
   public static void setFullScreenNextShow(int counterBanner){
        // The getter below reads the same key, so both setFullScreenNextShow and
        // getFullScreenAdNextShow work on one value, which defaults to 5.
        setInt("14a6a412-c2ad-4c6d-9067-85dfe89a81d7", counterBanner);
   }

    public static int getFullScreenAdNextShow(){
        return getSharedPreferences().getInt("14a6a412-c2ad-4c6d-9067-85dfe89a81d7", 5);
    }

    public static void setNotificationLastCheckDate(Date date){
        // Saved as milliseconds since the epoch; a null date throws here.
        setLong("key_notification_last_check_date", date.getTime());
    }

    public static Date getNotificationLastCheckDate(){
        long date = getSharedPreferences().getLong("key_notification_last_check_date", 0);

        // 0, the default, stands for "never checked" and is returned as null.
        return date == 0 ? null : new Date(date);
    }

    public static void setConfigLastCheckDate(Date date){
        setLong("key_config_last_check_date", date.getTime());
    }

    public static Date getConfigLastCheckDate(){
        // Follows the same rule as the notification date: a stored 0 or missing key gives null.
        long date = getSharedPreferences().getLong("key_config_last_check_date", 0);

        return date == 0 ? null : new Date(date);
    }
    
    /**
     * Each typed helper opens its own editor and commits synchronously, so every setter call is
     * persisted by the time it returns.
     */
    private static void setString(String key, String value){
    	SharedPreferences.Editor editor = getSharedPreferences().edit();
    	editor.putString(key, value);
    	editor.commit();
    }
    
    private static void setInt(String key, int value){
    	SharedPreferences.Editor editor = getSharedPreferences().edit();
    	editor.putInt(key, value);
    	editor.commit();
    }

    private static void setLong(String key, long value){
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putLong(key, value);
        editor.commit();
    }
    
    private static void setBoolean(String key, boolean value){
    	SharedPreferences.Editor editor = getSharedPreferences().edit();
    	editor.putBoolean(key, value);
    	editor.commit();
    }
}
