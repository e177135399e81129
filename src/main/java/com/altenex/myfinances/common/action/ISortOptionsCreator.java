/*
 * Supplies numbered, labelled sort options and the comparator for a chosen number.
 */
package com.altenex.myfinances.common.action;

import java.util.Comparator;
import java.util.Map;

public interface ISortOptionsCreator {

    Map<Integer, SortInfo> createSortOptions();

    Comparator<Object> getComparator(int sortOption);
}
