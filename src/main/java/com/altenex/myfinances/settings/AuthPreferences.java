/*
 * Stores authentication, sync and subscription state in the private "auth" shared-preferences
 * file. Each setter opens an editor, writes one key and commits it synchronously. Getters read
 * with defaults, and some turn a missing value into null. clearSettings resets the user,
 * pull-date, device, pull-all, group and days-info keys but leaves the free-trial flag, ending
 * date and ending seconds untouched.
 */
package com.altenex.myfinances.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.altenex.myfinances.common.utils.StringUtils;
import com.altenex.myfinances.system.MyFinancesApp;

import java.util.Date;
import java.util.UUID;

public class AuthPreferences {
    private static final String KEY_USER = "user";
    private static final String KEY_LAST_PULL_DATE = "lastPullDate";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_REQUEST_PULL_ALL_DATA = "requestPullAllData";
    private static final String KEY_SUBSCRIPTION_IS_FREE_TRIAL = "subscriptionIsFreeTrial";
    private static final String KEY_SUBSCRIPTION_ENDING_DATE = "subscriptionEndingDate";
    private static final String KEY_SUBSCRIPTION_ENDING_SECONDS = "subscriptionEndingSeconds";
    private static final String KEY_SUBSCRIPTION_ENDING_DAYS_INFO_SHOW = "subscriptionEndingDaysInfoShow";
    private static final String KEY_GROUP_UID = "groupUID";

    private SharedPreferences mPrefs;

    public AuthPreferences(Context context) {
        mPrefs = context.getSharedPreferences("auth", Context.MODE_PRIVATE);
    }

    /**
     * Opens the same file through the application instance, for callers that have no Context at
     * hand.
     */
    public AuthPreferences() {
        mPrefs = MyFinancesApp.Companion.getInstance().getSharedPreferences("auth", Context.MODE_PRIVATE);
    }

    public void clearSettings() {
        SharedPreferences.Editor editor = mPrefs.edit();

        // Putting null for a string removes the key, so later reads return their null defaults.
        editor.putString(KEY_USER, null);
        // Zero is the value getLastPullDate maps to null.
        editor.putLong(KEY_LAST_PULL_DATE, 0);
        editor.putString(KEY_DEVICE_ID, null);
        editor.putBoolean(KEY_REQUEST_PULL_ALL_DATA, false);
        editor.putString(KEY_GROUP_UID, null);

        // -1 equals the getter's default, so after clearing, the value reads the same as if it was
        // never set.
        editor.putInt(KEY_SUBSCRIPTION_ENDING_DAYS_INFO_SHOW, -1);

        // commit writes synchronously and blocks the calling thread until the write finishes,
        // unlike apply.
        editor.commit();
    }

    public void setUser(String user) {
        SharedPreferences.Editor editor = mPrefs.edit();

        editor.putString(KEY_USER, user);

        editor.commit();
    }

    public void setGroupUid(String groupUid){
        SharedPreferences.Editor editor = mPrefs.edit();

        editor.putString(KEY_GROUP_UID, groupUid);

        editor.commit();
    }

    public void setSubscriptionEndingDaysInfoShow(int daysToEnd) {
        SharedPreferences.Editor editor = mPrefs.edit();

        editor.putInt(KEY_SUBSCRIPTION_ENDING_DAYS_INFO_SHOW, daysToEnd);

        editor.commit();
    }

    public void setKeySubscriptionIsFreeTrial(boolean isFreeTrial) {
        SharedPreferences.Editor editor = mPrefs.edit();

        editor.putBoolean(KEY_SUBSCRIPTION_IS_FREE_TRIAL, isFreeTrial);

        editor.commit();
    }

    public void setKeySubscriptionEndingDate(Date date) {
        SharedPreferences.Editor editor = mPrefs.edit();

        // Stored as epoch milliseconds; a null date throws NullPointerException at getTime.
        editor.putLong(KEY_SUBSCRIPTION_ENDING_DATE, date.getTime());

        editor.commit();
    }

    public void setSubscriptionEndingSeconds(double subscriptionEndingSeconds) {
        SharedPreferences.Editor editor = mPrefs.edit();

        // Narrowed to float, so large counts lose precision: 123456789.5 seconds is stored as
        // 123456792.
        editor.putFloat(KEY_SUBSCRIPTION_ENDING_SECONDS, (float) subscriptionEndingSeconds);

        editor.commit();
    }

    public void setLastPullDate(Date date) {
        SharedPreferences.Editor editor = mPrefs.edit();

        editor.putLong(KEY_LAST_PULL_DATE, date.getTime());

        editor.commit();
    }

    public Date getLastPullDate() {
        long lastPullDateMiliseconds = mPrefs.getLong(KEY_LAST_PULL_DATE, 0);

        // Zero means never pulled, which is also what clearSettings writes, so it maps to null
        // instead of the 1970 epoch.
        if (lastPullDateMiliseconds == 0) {
            return null;
        }

        return new Date(lastPullDateMiliseconds);
    }

    public int getSubscriptionEndingDaysInfoShow() {
        return mPrefs.getInt(KEY_SUBSCRIPTION_ENDING_DAYS_INFO_SHOW, -1);
    }

    public float getSubscriptionEndingSeconds() {
        return mPrefs.getFloat(KEY_SUBSCRIPTION_ENDING_SECONDS, 0);
    }

    public Date getSubscriptionEndingDate() {
        // Unlike getLastPullDate, a missing value gives the epoch Date here rather than null.
        return new Date(mPrefs.getLong(KEY_SUBSCRIPTION_ENDING_DATE, 0));
    }

    public boolean isSubscriptionFreeTrial() {
        return mPrefs.getBoolean(KEY_SUBSCRIPTION_IS_FREE_TRIAL, false);
    }

    public boolean getIsPullAllDataRequested() {
        return mPrefs.getBoolean(KEY_REQUEST_PULL_ALL_DATA, false);
    }

    public void requestPullAllData(boolean value) {
        SharedPreferences.Editor editor = mPrefs.edit();

        editor.putBoolean(KEY_REQUEST_PULL_ALL_DATA, value);

        editor.commit();
    }

    public String getGroupUid() {
        return mPrefs.getString(KEY_GROUP_UID, null);
    }

    public String getUser() {
        return mPrefs.getString(KEY_USER, null);
    }

    public void setDeviceId(UUID deviceId) {
        SharedPreferences.Editor editor = mPrefs.edit();

        // Stored upper-cased; UUID.fromString accepts either case, so getDeviceId reads back an
        // equal UUID.
        editor.putString(KEY_DEVICE_ID, deviceId.toString().toUpperCase());

        editor.commit();
    }

    public UUID getDeviceId() {
        String deviceId = mPrefs.getString(KEY_DEVICE_ID, null);

        // A missing or empty string gives null; a malformed non-empty value would make fromString
        // throw IllegalArgumentException.
        if (StringUtils.isNullOrEmpty(deviceId)) {
            return null;
        }

        return UUID.fromString(deviceId);
    }
}
