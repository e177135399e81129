/*
 * Sort dialog for finance operations. BaseSortDialog supplies the dialog itself, and this subclass
 * only returns a new OperationBaseSortOptionsCreator on each call.
 */
package com.altenex.myfinances.financeoperation;

import com.altenex.myfinances.common.action.ISortOptionsCreator;
import com.altenex.myfinances.common.base.BaseSortDialog;
import com.altenex.myfinances.financeoperation.sort.OperationBaseSortOptionsCreator;

public class OperationSortDialogFragment extends BaseSortDialog {

    @Override
    public ISortOptionsCreator getSortOptionCreator() {
        return new OperationBaseSortOptionsCreator();
    }
}
