/*
 * Sort dialog for categories that supplies a new CategorySortOptionsCreator each time its base
 * asks for sort options.
 */
package com.altenex.myfinances.category.sort;

import com.altenex.myfinances.common.action.ISortOptionsCreator;
import com.altenex.myfinances.common.base.BaseSortDialog;

public class CategorySortDialogFragment extends BaseSortDialog {

    @Override
    public ISortOptionsCreator getSortOptionCreator() {
        return new CategorySortOptionsCreator();
    }

}
