/*
 * Holds the outcome of one API call: either success with an optional value, or failure tagged with
 * an ErrorType. The static factories fill only the fields for their case. ApiError sets an
 * ApiErrorCode, ConnectionError sets a details string, and AuthenticationError sets only the type.
 * Getters for fields a factory did not set return null.
 */
package com.altenex.myfinances.businesslogic.sync.interfaces;

public class ApiCallResult<T> {
    private boolean isSuccess;
    private T value;
    private ApiErrorCode apiError;

    /**
     * Stays null for successful results, since only the error factories set it.
     */
    private ErrorType errorType;
    private String errorDetails;

    public boolean isSuccess() {
        return isSuccess;
    }

    public ApiErrorCode getApiError() {
        return apiError;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public String getErrorDetails() {
        return errorDetails;
    }

    /**
     * A success without a value, so getValue returns null.
     */
    public static <T> ApiCallResult<T> Success() {
        ApiCallResult<T> result = new ApiCallResult<>();
        result.isSuccess = true;

        return result;
    }

    public static <T> ApiCallResult<T> Success(T value){
        ApiCallResult<T> result = new ApiCallResult<>();
        result.isSuccess = true;
        result.value = value;

        return result;
    }

    public static <T> ApiCallResult<T> ApiError(ApiErrorCode errorCode) {
        ApiCallResult<T> result = new ApiCallResult<>();
        result.isSuccess = false;
        result.errorType = ErrorType.Api;
        result.apiError = errorCode;

        return result;
    }

    public static <T> ApiCallResult<T> ConnectionError(String details) {
        ApiCallResult<T> result = new ApiCallResult<>();
        result.isSuccess = false;
        result.errorType = ErrorType.Connection;
        result.errorDetails = details;

        return result;
    }

    public static <T> ApiCallResult<T> AuthenticationError() {
        ApiCallResult<T> result = new ApiCallResult<>();
        result.isSuccess = false;
        result.errorType = ErrorType.Authentication;

        return result;
    }

    public T getValue() {
        return value;
    }

    /**
     * Copies the success flag, error type and API error code but drops the value and errorDetails.
     * A connection error converted this way therefore loses its details text.
     */
    public ApiCallResult<Void> toVoid() {
        ApiCallResult result = new ApiCallResult<Void>();
        result.isSuccess = this.isSuccess;
        result.errorType = this.errorType;
        result.apiError = this.apiError;

        return result;
    }

    public enum ErrorType {
        Api,
        Connection,
        Authentication
    }
}
