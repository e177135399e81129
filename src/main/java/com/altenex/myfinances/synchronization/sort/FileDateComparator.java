/*
 * Orders FileInfoModel items by creation date by delegating to SimpleCompare.compareDate. The
 * ascending or descending mode is fixed at construction, so the same class serves both date sort
 * options.
 */
package com.altenex.myfinances.synchronization.sort;

import com.altenex.myfinances.common.comparators.ComparatorMode;
import com.altenex.myfinances.common.comparators.SimpleCompare;
import com.altenex.myfinances.synchronization.common.FileInfoModel;

import java.util.Comparator;

public class FileDateComparator implements Comparator<FileInfoModel> {
    private ComparatorMode comparatorMode;

    public FileDateComparator(ComparatorMode comparatorMode) {
        this.comparatorMode = comparatorMode;
    }

    @Override
    public int compare(FileInfoModel fileInfo1, FileInfoModel fileInfo2) {
        return SimpleCompare.compareDate(fileInfo1.getCreateDate(), fileInfo2.getCreateDate(), comparatorMode);
    }
}
