package com.altenex.myfinances.businesslogic.common.period;

/**
 * Length of a Period.
 */
public enum PeriodType {
    /**
     * The declared order is not by length: Week comes after Year.
     */
    Month,
    Year,
    Week
}
