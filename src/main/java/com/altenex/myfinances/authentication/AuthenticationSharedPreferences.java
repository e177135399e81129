/*
 * Persists login details in a private shared-preferences file named authentication, one key per
 * value. Each setter writes a single key and commits it before returning, and getters return null
 * for absent strings. clearAuthData drops the tokens and expiry but keeps the email and avatar,
 * while clearAll wipes every key.
 */
package com.altenex.myfinances.authentication;

import android.content.Context;
import android.content.SharedPreferences;

import com.altenex.myfinances.businesslogic.authentication.interfaces.IAuthenticationDataStorage;

import java.util.Date;

public class AuthenticationSharedPreferences implements IAuthenticationDataStorage {
    private static final String KEY_EMAIL_USER = "keyEmailUser";
    private static final String KEY_AVATAR_URL = "keyAvatarUrl";
    private static final String KEY_ACCESS_TOKEN = "keyAccessToken";
    private static final String KEY_REFRESH_TOKEN = "keyRefreshToken";
    private static final String KEY_ACCESS_TOKEN_EXPIRATION_DATE = "keyAccessTokenExpirationDate";
    private SharedPreferences preferences;

    public AuthenticationSharedPreferences(Context context) {
        this.preferences = context.getSharedPreferences("authentication", Context.MODE_PRIVATE);
    }

    @Override
    public void setEmailUser(String emailUser) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_EMAIL_USER, emailUser);
        // commit blocks until the write finishes, and its boolean result is not checked.
        editor.commit();
    }

    @Override
    public String getEmailUser() {
        return preferences.getString(KEY_EMAIL_USER, null);
    }

    @Override
    public void setAvatarUrl(String avatarUrl) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_AVATAR_URL, avatarUrl);
        editor.commit();
    }

    @Override
    public String getAvatarUrl() {
        return preferences.getString(KEY_AVATAR_URL, null);
    }

    @Override
    public void setAccessToken(String accessToken) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_ACCESS_TOKEN, accessToken);
        editor.commit();
    }

    @Override
    public String getAccessToken() {
        return preferences.getString(KEY_ACCESS_TOKEN, null);
    }

    @Override
    public void setRefreshToken(String refreshToken) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_REFRESH_TOKEN, refreshToken);
        editor.commit();
    }

    @Override
    public String getRefreshToken() {
        return preferences.getString(KEY_REFRESH_TOKEN, null);
    }

    @Override
    public void setAccessTokenExpirationDate(Date date) {
        SharedPreferences.Editor editor = preferences.edit();
        // The expiry is stored as epoch milliseconds, so date must not be null.
        editor.putLong(KEY_ACCESS_TOKEN_EXPIRATION_DATE, date.getTime());
        editor.commit();
    }

    @Override
    public Date getAccessTokenExpirationDate() {
        // With no stored expiry, the default 0 yields the epoch, a date in the past.
        long time = preferences.getLong(KEY_ACCESS_TOKEN_EXPIRATION_DATE, 0);
        return new Date(time);
    }

    @Override
    public void clearAuthData() {
        // Writing a null string removes the key, so the token getters return null afterwards.
        setAccessToken(null);
        setRefreshToken(null);
        // One millisecond after the epoch stores an expiry already in the past rather than
        // removing the key.
        setAccessTokenExpirationDate(new Date(1));
    }

    public void clearAll() {
        // Unlike clearAuthData, this also removes the stored email and avatar URL.
        preferences.edit().clear().commit();
    }
}
