package com.altenex.myfinances.infrastructure.validation;

/**
 * Represents base class for validation rule
 */
public interface IValidationRule<T> {

    /**
     * Validates object
     * @param candidate that will be validated
     * @return result of validation
     */
    boolean isValid(T candidate);
}
