/*
 * Holds the one parameter a rule reads while validating. Validator sets it before registering the
 * rule, so setting it again on the same instance replaces it.
 */
package com.altenex.myfinances.infrastructure.validation;

/**
 * Provides base validation rule with param
 */
public abstract class BaseValidationRuleWithParam<T, TParam> extends BaseValidationRule<T> implements IValidationRuleWithParam<T, TParam> {

    protected TParam ruleParamter;

    public void setRuleParameter(TParam param) {
        this.ruleParamter = param;
    }

    public TParam getRuleParameter() {
        return this.ruleParamter;
    }

}
