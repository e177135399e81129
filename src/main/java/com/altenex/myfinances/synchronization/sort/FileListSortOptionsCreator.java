/*
 * Builds the four sort choices for the file list. Each pairs a localized label with a name or
 * creation-date comparator in ascending or descending mode. Labels are read through the
 * application instance's context, so no Activity is needed to build them. getComparator rebuilds
 * the same map to look up one choice by its id.
 */
package com.altenex.myfinances.synchronization.sort;

import android.content.Context;

import com.altenex.myfinances.R;
import com.altenex.myfinances.common.action.ISortOptionsCreator;
import com.altenex.myfinances.common.action.SortInfo;
import com.altenex.myfinances.common.comparators.ComparatorMode;
import com.altenex.myfinances.system.MyFinancesApp;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class FileListSortOptionsCreator implements ISortOptionsCreator {
    @Override
    public Map<Integer, SortInfo> createSortOptions() {
        MyFinancesApp application = MyFinancesApp.Companion.getInstance();
        Context applicationContext = application.getApplicationContext();

        // Keys 0 to 3 are the option ids: name ascending, name descending, date ascending, date
        // descending.
        Map<Integer, SortInfo> sortOptions = new HashMap<>();
        sortOptions.put(0, new SortInfo(applicationContext.getString(R.string.sort_alphabetical_name_ascending), new FileNameComparator(ComparatorMode.Ascending)));
        sortOptions.put(1, new SortInfo(applicationContext.getString(R.string.sort_alphabetical_name_descending), new FileNameComparator(ComparatorMode.Descending)));
        sortOptions.put(2, new SortInfo(applicationContext.getString(R.string.sort_alphabetical_date_ascending), new FileDateComparator(ComparatorMode.Ascending)));
        sortOptions.put(3, new SortInfo(applicationContext.getString(R.string.sort_alphabetical_date_descending), new FileDateComparator(ComparatorMode.Descending)));

        return sortOptions;
    }

    @Override
    public Comparator<Object> getComparator(int optionId) {
        // The whole map, including every label, is rebuilt on each call. optionId must be 0 to 3,
        // because any other key finds no entry.
        SortInfo defaultSortInfo = createSortOptions().get(optionId);

        return defaultSortInfo.getComparator();
    }
}
