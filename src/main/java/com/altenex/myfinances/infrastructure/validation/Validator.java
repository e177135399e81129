package com.altenex.myfinances.infrastructure.validation;

import java.util.HashMap;
import java.util.Map;

/**
 * Contains validation passed by caller, notification stores results
 */
public class Validator<T> {

    protected T validationObject;

    private ValidationMode validationMode;
    private final Notification validationNotification;
    /**
     * Keyed by rule instance, so adding the same rule again replaces its code instead of adding a
     * second check.
     */
    private final HashMap<IValidationRule, Integer> errorRules;
    private final HashMap<IValidationRule, Integer> warningRules;

    /**
     * Creates new {@link Validator} object
     * @param entity object that will be validated
     */
    public Validator(T entity) {
        // The default mode stops at the first failing error rule.
        this.validationMode = ValidationMode.FirstInvalid;
        this.validationNotification = Notification.create();
        errorRules = new HashMap<>();
        warningRules = new HashMap<>();

        this.validationObject = entity;
    }

    /**
     * Creates new validation rule as warning or error
     * @param rule representing validation action that will be done
     * @param errorCode that will be added if rule condition is not satisfied
     * @param type define if rule will be treated as error or warning
     * @return object with this method called
     */
    public Validator<T> withRule(IValidationRule<T> rule, int errorCode, ValidationType type) {
        if (type == ValidationType.Error) {
            errorRules.put(rule, errorCode);
        } else {
            warningRules.put(rule, errorCode);
        }

        return this;
    }

    /**
     * Create new validation rule as error
     * @param rule representing validation action that will be done
     * @param errorCode that will be added if rule condition is not satisfied
     * @return object with this method called
     */
    public Validator<T> withErrorRule(IValidationRule<T> rule, int errorCode) {
        return withRule(rule, errorCode, ValidationType.Error);
    }

    /**
     * Create new validation rule as warning
     * @param rule representing validation action that will be done
     * @param warningCode that will be added if rule condition is not satisfied
     * @return object with this method called
     */
    public Validator<T> withWarningRule(IValidationRule<T> rule, int warningCode) {
        return withRule(rule, warningCode, ValidationType.Warning);
    }

    /**
     * Create new validation rule as warning or error
     * @param rule representing validation action that will be done
     * @param errorCode that will be added if rule condition is not satisfied
     * @param ruleParameter parameter that will be used by validation logic
     * @param type define if rule will be treated as error or warning
     * @return object with this method called
     */
    public <TParam> Validator<T> withRuleWithParam(IValidationRuleWithParam<T, TParam> rule, int errorCode, TParam ruleParameter, ValidationType type) {
        // The parameter is stored on the rule itself, so a rule instance shared between validators
        // takes the last value set.
        rule.setRuleParameter(ruleParameter);
        if (type == ValidationType.Error) {
            errorRules.put(rule, errorCode);
        } else {
            warningRules.put(rule, errorCode);
        }

        return this;
    }

    /**
     * Create new validation rule as error
     * @param rule representing validation action that will be done
     * @param errorCode that will be added if rule condition is not satisfied
     * @param ruleParameter parameter that will be used by validation logic
     * @return object with this method called
     */
    public <TParam> Validator<T> withErrorParamRule(IValidationRuleWithParam<T, TParam> rule, int errorCode, TParam ruleParameter) {
        return this.withRuleWithParam(rule, errorCode, ruleParameter, ValidationType.Error);
    }

    /**
     * Create new validation rule as warning
     * @param rule representing validation action that will be done
     * @param warningCode that will be added if rule condition is not satisfied
     * @param ruleParameter parameter that will be used by validation logic
     * @return object with this method called
     */
    public <TParam> Validator<T> withWarningParamRule(IValidationRuleWithParam<T, TParam> rule, int warningCode, TParam ruleParameter) {
        return this.withRuleWithParam(rule, warningCode, ruleParameter, ValidationType.Warning);
    }

    /**
     * Set mode for validation
     * @param mode ({@link ValidationMode}
     * @return current object
     */
    public Validator<T> withMode(ValidationMode mode) {
        this.validationMode = mode;
        return this;
    }

    /**
     * Executes validation
     * @return {@link Notification} object contatining validation result
     */
    public Notification validate() {
        // HashMap order is unspecified, so in FirstInvalid mode which failing rule gets reported
        // can vary.
        for(Map.Entry<IValidationRule, Integer> entry: errorRules.entrySet()){
            boolean result = validateCondition(entry, ValidationType.Error);
            if (this.shouldStopValidation(result)) break;
        }

        // Warning rules are always checked in full, even after the error rules stop.
        for(Map.Entry<IValidationRule, Integer> entry: warningRules.entrySet()){
            validateCondition(entry, ValidationType.Warning);
        }

        // All results go into one notification; calling validate again adds the codes a second
        // time.
        return this.validationNotification;
    }

    private boolean validateCondition(Map.Entry<IValidationRule, Integer> entry, ValidationType type) {
        boolean result = entry.getKey().isValid(this.validationObject);
        if (!result) {
            if (type == ValidationType.Error) {
                this.validationNotification.addError(entry.getValue());
            } else {
                this.validationNotification.addWarning(entry.getValue());
            }
        }
        return result;
    }

    private boolean shouldStopValidation(boolean validationResult) {
        return !validationResult && this.validationMode == ValidationMode.FirstInvalid;
    }

}
