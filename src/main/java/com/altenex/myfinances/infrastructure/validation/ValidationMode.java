package com.altenex.myfinances.infrastructure.validation;

/**
 * Defines how far error rules are checked during validation
 */
public enum ValidationMode {
    /**
     * Stops checking error rules at the first one that fails
     */
    FirstInvalid,
    /**
     * Checks all error rules
     */
    All
}
