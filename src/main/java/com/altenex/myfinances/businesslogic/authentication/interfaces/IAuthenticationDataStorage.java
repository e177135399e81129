/*
 * Persistence contract for session state: AuthenticationService reads the expiry date and access
 * token to decide whether to refresh, and writes the tokens, email and expiry after each
 * successful authenticate or refresh.
 */
package com.altenex.myfinances.businesslogic.authentication.interfaces;

import java.util.Date;

public interface IAuthenticationDataStorage {
    String getAccessToken();

    void setAccessToken(String accessToken);

    String getRefreshToken();

    void setRefreshToken(String refreshToken);

    Date getAccessTokenExpirationDate();

    void setAccessTokenExpirationDate(Date expirationDate);

    String getEmailUser();

    void setEmailUser(String emailUser);

    String getAvatarUrl();

    void setAvatarUrl(String avatarUrl);

    void clearAuthData();
}
