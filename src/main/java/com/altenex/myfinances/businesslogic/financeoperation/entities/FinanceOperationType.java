/*
 * Income or expense, each with a stored integer code. It can be mapped back from that code or
 * turned into a localized name.
 */
package com.altenex.myfinances.businesslogic.financeoperation.entities;

import com.altenex.myfinances.R;
import com.altenex.myfinances.system.MyFinancesApp;

public enum FinanceOperationType {
    Income(0),
    Expense(1);

    private final int value;

    private FinanceOperationType(int value) {
        this.value = value;
    }

    public int getValue() { return value; }

    /**
     * Any code other than 0 or 1 yields null.
     */
    public static FinanceOperationType fromInteger(int value){
        switch (value) {
            case 0: return Income;
            case 1: return Expense;
            default: return null;
        }
    }

    /**
     * Reads the labels from the chart string resources, keyed directly by the integer code, and
     * returns null for unknown codes.
     */
    public static String NameFromInteger(int value){
        switch (value) {
            case 0: return MyFinancesApp.Companion.getInstance().getResources().getString(R.string.chart_incomes_name);
            case 1: return MyFinancesApp.Companion.getInstance().getResources().getString(R.string.chart_expenses_name);
            default: return null;
        }
    }
}
