/*
 * Holds the outcome of an operation without a separate flag. Success is decided only by running
 * StringUtils.isNullOrEmpty on the error message, which the success factory leaves unset and the
 * failed factory fills in.
 */
package com.altenex.myfinances.common.validation;

import com.altenex.myfinances.common.utils.StringUtils;

public class OperationResult {
    
    protected String errorMessage;

    /**
     * Protected, so that outside code builds results through the factories while subclasses can
     * still set errorMessage.
     */
    protected OperationResult() {
    }
    
    public boolean isSuccess() {
        return StringUtils.isNullOrEmpty(this.errorMessage);
    }
    
    public boolean isFailed() {
        return !this.isSuccess();
    }
    
    public String getErrorMessage() {
        return this.errorMessage;
    }
    
    public static OperationResult success() {
    	return new OperationResult();
    }
    
    public static OperationResult failed(String errorMessage) {
    	OperationResult result = new OperationResult();
    	result.errorMessage = errorMessage;
    	return result;
    }
}
