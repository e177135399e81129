/*
 * Fetches, sorts, deactivates and marks categories as favorites for the flat list, through a
 * CategoryService it creates itself. The search criteria and the chosen sort index persist between
 * calls.
 */
package com.altenex.myfinances.category.list.flat;

import com.altenex.myfinances.businesslogic.category.entities.Category;
import com.altenex.myfinances.businesslogic.category.interfaces.CategoryDeleteRequest;
import com.altenex.myfinances.businesslogic.category.interfaces.CategorySearchCriteria;
import com.altenex.myfinances.businesslogic.category.interfaces.ICategoryService;
import com.altenex.myfinances.businesslogic.category.services.CategoryService;
import com.altenex.myfinances.category.sort.CategorySortOptionsCreator;

import java.util.ArrayList;
import java.util.Collections;

public class CategoryFlatListViewModel {
    /**
     * The constructor sets this to 0, so the first list is sorted with comparator 0. If it is
     * null, the service order is kept.
     */
    Integer selectedSortOption = null;
    private ICategoryService categoryService;
    protected CategorySearchCriteria searchCriteria;
    public CategoryFlatListViewModel() {
        selectedSortOption = 0;
        categoryService = new CategoryService();
        searchCriteria = new CategorySearchCriteria();
    }

    public Integer getSelectedSortOption() {
        return selectedSortOption;
    }

    public void setSelectedSortOption(Integer option) {
        this.selectedSortOption = option;
    }

    public ArrayList<Category> getCategories(boolean withDefault, boolean onlyFavorite) {
        searchCriteria.setShowDefaultCategory(withDefault);
        searchCriteria.setOnlyFavorite(onlyFavorite);
        // Both flags are written into the shared criteria object first, so every search reflects
        // only the latest call's flags.
        ArrayList<Category> categories =categoryService.search(searchCriteria);

        if(selectedSortOption != null){
            CategorySortOptionsCreator categorySortOptionsCreator = new CategorySortOptionsCreator();
            // Sorts the list returned by the service in place. Example: index 0 is passed to
            // getComparator(0).
            Collections.sort(categories, categorySortOptionsCreator.getComparator(selectedSortOption));
        }

        return categories;
    }

    public ArrayList<Category> getLastUsedCategories() {
        return categoryService.searchLastUsed();
    }

    /**
     * Stops at the first parent found; an empty list gives false.
     */
    public boolean isAtLeastOneParentCategory(ArrayList<Category> categories) {
        boolean result = false;

        for(Category category: categories){
            if(category.isParent()){
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Ids are collected in selection order and sent in a single deactivate request. An empty list
     * still sends a request with no ids.
     */
    public void delete(ArrayList<Category> categories) {
        ArrayList<Long> ids = new ArrayList<>();

        for(Category category: categories){
            ids.add(category.getId());
        }

        CategoryDeleteRequest request = new CategoryDeleteRequest();
        request.setCategoriesIds(ids);
        categoryService.deactivate(request);
    }

    public void setFavorite(Category category, boolean isFavorite) {
        categoryService.setFavorite(category.getId(), isFavorite);
    }
}
