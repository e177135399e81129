/*
 * Outcome of a user creation request, built through the Success and Error factories. The nested
 * enum is named error, the same as the field, and a successful result carries a null error.
 */
package com.altenex.myfinances.businesslogic.authentication.interfaces;

public class CreateUserResult {
    private boolean isSuccess;
    private error error;

    public enum error {
        PROCESSING_DATA_CONSENT_MISSING, USER_ALREADY_EXISTS, OTHER
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public error getError() {
        return error;
    }

    public static CreateUserResult Success() {
        CreateUserResult result = new CreateUserResult();
        result.isSuccess = true;
        return result;
    }

    public static CreateUserResult Error(error error) {
        CreateUserResult result = new CreateUserResult();
        result.isSuccess = false;
        result.error = error;
        return result;
    }
}
