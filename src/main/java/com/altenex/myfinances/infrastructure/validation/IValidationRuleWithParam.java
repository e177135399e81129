package com.altenex.myfinances.infrastructure.validation;

/**
 * Represents validation rule with param
 */
public interface IValidationRuleWithParam<T, TParam> extends IValidationRule<T> {

    /**
     * Validator calls this while the rule is being registered, so one shared instance holds only
     * the last parameter.
     */
    void setRuleParameter(TParam param);
    TParam getRuleParameter();

}
