/*
 * Builds the display names of the repeat frequencies, in a fixed order, as a CharSequence array
 * for a choice list. RepeatedSaveFragment uses an index into this array as the frequency's integer
 * value: it passes getValue() as the selected index and turns the chosen index back into a
 * frequency with fromInteger.
 */
package com.altenex.myfinances.financeoperation.repeated;

import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationRepeatedFrequency;

import java.util.ArrayList;

public class FinanceOperationRepeatedFrequencyTranslator {

    /**
     * Each call builds a new array. The order of the adds below is the index order, so moving a
     * line changes which frequency each index stands for.
     */
    public static CharSequence[] Translate() {

        ArrayList<String> result = new ArrayList<>();

        result.add(FinanceOperationRepeatedFrequency.NameAsString(FinanceOperationRepeatedFrequency.EveryDay));
        result.add(FinanceOperationRepeatedFrequency.NameAsString(FinanceOperationRepeatedFrequency.EveryWeek));
        result.add(FinanceOperationRepeatedFrequency.NameAsString(FinanceOperationRepeatedFrequency.EveryTwoWeeks));
        result.add(FinanceOperationRepeatedFrequency.NameAsString(FinanceOperationRepeatedFrequency.EveryThreeWeeks));
        result.add(FinanceOperationRepeatedFrequency.NameAsString(FinanceOperationRepeatedFrequency.EveryMonth));
        result.add(FinanceOperationRepeatedFrequency.NameAsString(FinanceOperationRepeatedFrequency.EveryTwoMonths));
        result.add(FinanceOperationRepeatedFrequency.NameAsString(FinanceOperationRepeatedFrequency.EveryThreeMonths));
        result.add(FinanceOperationRepeatedFrequency.NameAsString(FinanceOperationRepeatedFrequency.EveryFoursMonths));
        result.add(FinanceOperationRepeatedFrequency.NameAsString(FinanceOperationRepeatedFrequency.EverySixMonths));
        result.add(FinanceOperationRepeatedFrequency.NameAsString(FinanceOperationRepeatedFrequency.EveryYear));
        result.add(FinanceOperationRepeatedFrequency.NameAsString(FinanceOperationRepeatedFrequency.EveryTwoYears));

        // A String is a CharSequence, so the collected names fit a CharSequence[] sized exactly to
        // the eleven entries.
        return result.toArray(new CharSequence[result.size()]);
    }
}
