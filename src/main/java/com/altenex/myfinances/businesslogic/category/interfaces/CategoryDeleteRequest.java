/*
 * Carries the ids of the categories that ICategoryService.deactivate receives; the setter stores
 * the list reference as given, with no copy or check.
 */
package com.altenex.myfinances.businesslogic.category.interfaces;

import java.util.ArrayList;

public class CategoryDeleteRequest {

    private ArrayList<Long> categoriesIds;

    public ArrayList<Long> getCategoriesIds() {
        return categoriesIds;
    }

    public void setCategoriesIds(ArrayList<Long> categoriesIds) {
        this.categoriesIds = categoriesIds;
    }
}
