/*
 * Outcome of one authentication attempt: either success, or failure with an Error reason. The
 * Success and Error factories set the fields, and a successful result carries a null error.
 */
package com.altenex.myfinances.businesslogic.authentication.interfaces;

public class AuthenticateResult {

    private boolean isSuccess;
    private Error error;

    public enum Error {
        INVALID_GOOGLE_TOKEN,
        USER_DOES_NOT_EXISTS,
        OTHER
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public Error getError() {
        return error;
    }

    public static AuthenticateResult Success() {
        AuthenticateResult result = new AuthenticateResult();
        result.isSuccess = true;
        return result;
    }

    public static AuthenticateResult Error(Error error) {
        AuthenticateResult result = new AuthenticateResult();
        result.isSuccess = false;
        result.error = error;
        return result;
    }
}
