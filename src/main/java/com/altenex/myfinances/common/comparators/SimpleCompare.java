/*
 * Static three-way comparisons for strings, dates and longs, meant for sort comparators;
 * Descending mode swaps the arguments.
 */
package com.altenex.myfinances.common.comparators;

import java.text.Collator;
import java.util.Date;

public class SimpleCompare {

    /**
     * Uses the default locale's collator, so order follows locale rules rather than character
     * codes. A new collator is fetched on every call.
     */
    public static int compareStrings(String left, String right, ComparatorMode mode) {
        Collator collator = Collator.getInstance();
        collator.setDecomposition(java.text.Collator.NO_DECOMPOSITION);

        if (mode == ComparatorMode.Ascending) {
            return collator.compare(left, right);
        }

        return collator.compare(right, left);
    }

    public static int compareDate(Date left, Date right, ComparatorMode mode) {
        if (mode == ComparatorMode.Ascending) {
            // In ascending order a null sorts first; two nulls compare as equal.
            if (left == null) {
                return right == null ? 0 : -1;
            }

            if (right == null) {
                return 1;
            }

            return left.compareTo(right);
        }

        // Descending mirrors ascending by swapping sides, so a null sorts last: (null, date)
        // returns 1.
        if (right == null) {
            return left == null ? 0 : -1;
        }

        if (left == null) {
            return 1;
        }

        return right.compareTo(left);
    }

    public static int compareLong(Long left, Long right, ComparatorMode mode) {
        if (mode == ComparatorMode.Ascending) {
            // A null sorts first in ascending order and last in descending; the left value is
            // tested for null before the right.
            if (left == null) {
                return -1;
            }

            if (right == null) {
                return 1;
            }

            return left.compareTo(right);
        }

        if (right == null) {
            return -1;
        }

        if (left == null) {
            return 1;
        }

        return right.compareTo(left);
    }
}
