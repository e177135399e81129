/*
 * Serializable holder for the Google token that IGoogleTokenProvider emits and
 * AuthenticationService sends in the GoogleToken header.
 */
package com.altenex.myfinances.businesslogic.authentication.interfaces;

import java.io.Serializable;

public class GoogleTokenRequestResult implements Serializable {
    private String mGoogleToken;

    public GoogleTokenRequestResult(String googleToken) {
        mGoogleToken = googleToken;
    }

    public String getGoogleToken() {
        return mGoogleToken;
    }
}
