/*
 * Holds a sort option's display label and its comparator, both fixed at construction; the raw
 * Comparator type lets a caller return it as a Comparator<Object> without a cast.
 */
package com.altenex.myfinances.common.action;

import java.util.Comparator;

public class SortInfo {
    private String displayText;
    private Comparator comparator;

    public SortInfo(String displayText, Comparator comparator) {
        this.displayText = displayText;
        this.comparator = comparator;
    }

    public String getDisplayText() {
        return displayText;
    }

    public Comparator getComparator() {
        return comparator;
    }
}
