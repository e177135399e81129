/*
 * Supplies the sort choices for operation lists as a map from option key to a SortInfo that holds
 * a localized label and a comparator. getComparator builds the whole map again on every call and
 * returns the comparator stored under the key. Both comparator builders cast their arguments to
 * OperationBase and delegate to SimpleCompare with the requested direction.
 */
package com.altenex.myfinances.financeoperation.sort;

import android.content.Context;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.financeoperation.entities.OperationBase;
import com.altenex.myfinances.common.action.ISortOptionsCreator;
import com.altenex.myfinances.common.action.SortInfo;
import com.altenex.myfinances.common.comparators.ComparatorMode;
import com.altenex.myfinances.common.comparators.SimpleCompare;
import com.altenex.myfinances.system.MyFinancesApp;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Sort choices for operation lists, keyed 0 to 3: title ascending, title descending, operation
 * date ascending, operation date descending.
 */
public class OperationBaseSortOptionsCreator implements ISortOptionsCreator {

    @Override
    public Map<Integer, SortInfo> createSortOptions() {
        // Labels come from the application context, so the map can be built without an activity.
        Context context = MyFinancesApp.Companion.getInstance().getApplicationContext();

        Map<Integer, SortInfo> sortOptions = new HashMap<>();
        sortOptions.put(0, new SortInfo(context.getString(R.string.sort_alphabetical_name_ascending), titleComparator(ComparatorMode.Ascending)));
        sortOptions.put(1, new SortInfo(context.getString(R.string.sort_alphabetical_name_descending), titleComparator(ComparatorMode.Descending)));
        sortOptions.put(2, new SortInfo(context.getString(R.string.sort_alphabetical_date_ascending), dateComparator(ComparatorMode.Ascending)));
        sortOptions.put(3, new SortInfo(context.getString(R.string.sort_alphabetical_date_descending), dateComparator(ComparatorMode.Descending)));

        return sortOptions;
    }

    @Override
    public Comparator<Object> getComparator(int sortOption) {
        // A key outside 0 to 3 gets null from the map, and calling getComparator on it throws a
        // NullPointerException; each call also loads all four labels again.
        return createSortOptions().get(sortOption).getComparator();
    }

    private Comparator<Object> titleComparator(ComparatorMode mode) {
        // A missing title sorts as an empty one, since the collator does not accept null.
        return (left, right) -> SimpleCompare.compareStrings(
                titleOf((OperationBase) left), titleOf((OperationBase) right), mode);
    }

    private Comparator<Object> dateComparator(ComparatorMode mode) {
        // How null dates are ordered is left to SimpleCompare.compareDate.
        return (left, right) -> SimpleCompare.compareDate(
                ((OperationBase) left).getOperationDate(), ((OperationBase) right).getOperationDate(), mode);
    }

    private static String titleOf(OperationBase operation) {
        // Maps a null title to "", so an untitled operation sorts as an empty string.
        return operation.getTitle() == null ? "" : operation.getTitle();
    }
}
