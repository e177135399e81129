/*
 * Lists the repetition intervals of a recurring operation, each with a fixed integer code.
 * fromInteger maps a stored code back to a constant. NameAsString turns a constant into a
 * localized label read from the app's string resources.
 */
package com.altenex.myfinances.businesslogic.financeoperation.entities;

import android.content.Context;

import com.altenex.myfinances.R;
import com.altenex.myfinances.system.MyFinancesApp;

public enum FinanceOperationRepeatedFrequency {
    EveryDay(0),
    EveryWeek(1),
    EveryTwoWeeks(2),
    EveryThreeWeeks(3),
    EveryMonth(4),
    EveryTwoMonths(5),
    EveryThreeMonths(6),
    EveryFoursMonths(7),
    EverySixMonths(8),
    EveryYear(9),
    EveryTwoYears(10);

    /**
     * The stored integer code. It matches declaration order only because the constants are listed
     * that way, so a new constant needs a new case in fromInteger as well.
     */
    private final int value;

    private FinanceOperationRepeatedFrequency(int value) {
        this.value = value;
    }

    public int getValue() { return value; }

    /**
     * Returns null for any code outside 0 to 10, for example 11 or -1, so callers must handle a
     * missing frequency.
     */
    public static FinanceOperationRepeatedFrequency fromInteger(int value){
        switch (value) {
            case 0: return EveryDay;
            case 1: return EveryWeek;
            case 2: return EveryTwoWeeks;
            case 3: return EveryThreeWeeks;
            case 4: return EveryMonth;
            case 5: return EveryTwoMonths;
            case 6: return EveryThreeMonths;
            case 7: return EveryFoursMonths;
            case 8: return EverySixMonths;
            case 9: return EveryYear;
            case 10: return EveryTwoYears;
            default: return null;
        }
    }

    public static String NameAsString(FinanceOperationRepeatedFrequency frequency){

        // Resources are reached through the application singleton, so this only works once the app
        // instance exists.
        Context context = MyFinancesApp.Companion.getInstance().getApplicationContext();

        // Switching on a null enum throws NullPointerException, so a null frequency must not be
        // passed in.
        switch (frequency) {
            case EveryDay: return context.getResources().getString(R.string.FinanceOperationRepeatedFrequency_EveryDay);
            case EveryWeek: return context.getResources().getString(R.string.FinanceOperationRepeatedFrequency_EveryWeek);
            case EveryTwoWeeks: return context.getResources().getString(R.string.FinanceOperationRepeatedFrequency_EveryTwoWeeks);
            case EveryThreeWeeks: return context.getResources().getString(R.string.FinanceOperationRepeatedFrequency_EveryThreeWeeks);
            case EveryMonth: return context.getResources().getString(R.string.FinanceOperationRepeatedFrequency_EveryMonth);
            case EveryTwoMonths: return context.getResources().getString(R.string.FinanceOperationRepeatedFrequency_EveryTwoMonths);
            case EveryThreeMonths: return context.getResources().getString(R.string.FinanceOperationRepeatedFrequency_EveryThreeMonths);
            case EveryFoursMonths: return context.getResources().getString(R.string.FinanceOperationRepeatedFrequency_EveryFoursMonths);
            case EverySixMonths: return context.getResources().getString(R.string.FinanceOperationRepeatedFrequency_EverySixMonths);
            case EveryYear: return context.getResources().getString(R.string.FinanceOperationRepeatedFrequency_EveryYear);
            case EveryTwoYears: return context.getResources().getString(R.string.FinanceOperationRepeatedFrequency_EveryTwoYears);
        }
        return null;
    }
}
