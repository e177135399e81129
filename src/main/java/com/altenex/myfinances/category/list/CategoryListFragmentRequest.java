/*
 * Serializable request that opens the category tabs: its flag puts every tab into picker mode, and
 * its finance operation ids come back unchanged in the response when a category is picked.
 */
package com.altenex.myfinances.category.list;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryListFragmentRequest implements Serializable {
    private boolean isFromOtherFragments;
    private ArrayList<Long> financeOperationIds;

    public CategoryListFragmentRequest(boolean isFromOtherFragments, ArrayList<Long> financeOperationIds) {
        this.isFromOtherFragments = isFromOtherFragments;
        this.financeOperationIds = financeOperationIds;
    }

    public boolean isFromOtherFragments() {
        return isFromOtherFragments;
    }

    public ArrayList<Long> getFinanceOperationIds() {
        return financeOperationIds;
    }
}
