/*
 * Builds the two category sort choices, name ascending under key 0 and name descending under key
 * 1. Each choice pairs a localized label with a CategoryNameComparator.
 */
package com.altenex.myfinances.category.sort;

import android.content.Context;

import com.altenex.myfinances.R;
import com.altenex.myfinances.common.action.ISortOptionsCreator;
import com.altenex.myfinances.common.action.SortInfo;
import com.altenex.myfinances.common.comparators.ComparatorMode;
import com.altenex.myfinances.system.MyFinancesApp;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class CategorySortOptionsCreator implements ISortOptionsCreator {

    @Override
    public Map<Integer, SortInfo> createSortOptions() {
        // Labels are read through the application-wide context, so this runs without an activity
        // or fragment.
        Context context = MyFinancesApp.Companion.getInstance().getApplicationContext();

        Map<Integer, SortInfo> options = new HashMap<>();
        options.put(0, new SortInfo(context.getString(R.string.sort_alphabetical_name_ascending),
                new CategoryNameComparator(ComparatorMode.Ascending)));
        options.put(1, new SortInfo(context.getString(R.string.sort_alphabetical_name_descending),
                new CategoryNameComparator(ComparatorMode.Descending)));
        return options;
    }

    @Override
    public Comparator<Object> getComparator(int sortOption) {
        // The whole map is rebuilt on each call; a number other than 0 or 1 gets null from the map
        // and throws NullPointerException here.
        return createSortOptions().get(sortOption).getComparator();
    }
}
