package com.altenex.myfinances.system.logger.view.filter;

/**
 * Hold tag for log filter Bundle search criteria
 */
public class LogFilterCriteriaTag {
    public static final String LEVEL_TAG = "LEVEL_TAG";
    public static final String DATE_FROM_TAG = "DATE_FROM_TAG";
    /**
     * The key text differs from the constant name; stored and read Bundle entries match only while
     * both sides use this constant.
     */
    public static final String DATE_TO_TAG = "DATE)TO_TAG";
}
