/*
 * Outcome of a refresh attempt, built by the Success and Error factories. AuthenticationService
 * uses NO_REFRESH_TOKEN when none is stored, EXPIRED_TOKEN on HTTP 400, and OTHER when the body
 * reports failure.
 */
package com.altenex.myfinances.businesslogic.authentication.interfaces;

public class RefreshTokenResult {
    private boolean isSuccess;
    private error error;

    public enum error {
        EXPIRED_TOKEN, OTHER, NO_REFRESH_TOKEN
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public error getError() {
        return error;
    }

    public static RefreshTokenResult Success() {
        RefreshTokenResult result = new RefreshTokenResult();
        result.isSuccess = true;
        return result;
    }

    public static RefreshTokenResult Error(error error) {
        RefreshTokenResult result = new RefreshTokenResult();
        result.isSuccess = false;
        result.error = error;
        return result;
    }
}
