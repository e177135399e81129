/*
 * Creates users, hands out an access token on demand and clears stored credentials.
 */
package com.altenex.myfinances.businesslogic.authentication.interfaces;

import rx.Single;

public interface IAuthenticationService {
    Single<CreateUserResult> createUser(boolean consentForProcessingPersonalData, boolean consentForNewsletter);
    Single<AuthenticationToken> getAuthenticationToken();
    void clearAuthData();
}
