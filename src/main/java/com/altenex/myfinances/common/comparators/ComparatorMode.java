/*
 * Sort direction that the SimpleCompare helpers take.
 */
package com.altenex.myfinances.common.comparators;

public enum ComparatorMode {

    Ascending,
    Descending
}
