/*
 * Orders FileInfoModel items by file name through SimpleCompare.compareStrings. The direction
 * comes from the mode fixed at construction, which lets FileListSortOptionsCreator use it for both
 * name options.
 */
package com.altenex.myfinances.synchronization.sort;

import com.altenex.myfinances.common.comparators.ComparatorMode;
import com.altenex.myfinances.common.comparators.SimpleCompare;
import com.altenex.myfinances.synchronization.common.FileInfoModel;

import java.util.Comparator;

public class FileNameComparator implements Comparator<FileInfoModel> {
    private ComparatorMode comparatorMode;

    public FileNameComparator(ComparatorMode comparatorMode) {
        this.comparatorMode = comparatorMode;
    }

    @Override
    public int compare(FileInfoModel fileInfo1, FileInfoModel fileInfo2) {
        return SimpleCompare.compareStrings(fileInfo1.getFileName(), fileInfo2.getFileName(), comparatorMode);
    }
}
