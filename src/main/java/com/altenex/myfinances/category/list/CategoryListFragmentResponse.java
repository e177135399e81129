/*
 * Result that a picker-mode category screen finishes with: the chosen category id plus the finance
 * operation ids from the request, or null ids when there was no request.
 */
package com.altenex.myfinances.category.list;

import java.util.ArrayList;

public class CategoryListFragmentResponse {

    private Long categoryId;
    private ArrayList<Long> financeOperationId;

    public CategoryListFragmentResponse(Long categoryId, ArrayList<Long> financeOperationId) {
        this.categoryId = categoryId;

        this.financeOperationId = financeOperationId;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public ArrayList<Long> getFinanceOperationId() {
        return financeOperationId;
    }
}
