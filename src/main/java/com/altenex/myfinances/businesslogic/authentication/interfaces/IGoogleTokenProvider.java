/*
 * Asynchronously obtains the Google token sent with authenticate and createUser.
 */
package com.altenex.myfinances.businesslogic.authentication.interfaces;

import rx.Single;

public interface IGoogleTokenProvider {
    Single<GoogleTokenRequestResult> RequestToken();
}
