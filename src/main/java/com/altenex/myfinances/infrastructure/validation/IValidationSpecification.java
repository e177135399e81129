package com.altenex.myfinances.infrastructure.validation;

/**
 * Provides validation of object
 */
public interface IValidationSpecification<T> {

    /**
     * Validates object
     * @param candidate that will be validated
     * @return {@link Notification} object with result information
     */
    Notification isSatifiedBy(T candidate);
}
