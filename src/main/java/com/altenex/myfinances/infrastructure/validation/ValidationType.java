package com.altenex.myfinances.infrastructure.validation;

/**
 * Represents validation type (warning/error)
 */
public enum ValidationType {

    /**
     * Error
     */
    Error,
    /**
     * Warning
     */
    Warning

}
