/*
 * Sort dialog for the file list; it only supplies BaseSortDialog with a new
 * FileListSortOptionsCreator as its source of sort options.
 */
package com.altenex.myfinances.synchronization.sort;

import com.altenex.myfinances.common.action.ISortOptionsCreator;
import com.altenex.myfinances.common.base.BaseSortDialog;

public class FileListSortDialogFragment extends BaseSortDialog {
    @Override
    public ISortOptionsCreator getSortOptionCreator() {
        return new FileListSortOptionsCreator();
    }
}
