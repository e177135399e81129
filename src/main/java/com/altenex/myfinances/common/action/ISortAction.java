/*
 * Applies a numbered sort option and reports which option is selected.
 */
package com.altenex.myfinances.common.action;

public interface ISortAction {

    void sort(int sortOption);

    Integer getSelectedSortOptionNumber();
}
