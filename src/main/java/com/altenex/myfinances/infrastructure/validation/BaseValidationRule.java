package com.altenex.myfinances.infrastructure.validation;

/**
 * Provides basic for all validation rules
 */
public abstract class BaseValidationRule<T> implements IValidationRule<T> {
}
