/*
 * Declares the category operations the rest of the app calls: saving with a validation result,
 * deactivating by a list of ids, lookups by id, name, parent or special type, filtered and
 * recently used searches, favorite toggling, a uniqueness check and category translation.
 */
package com.altenex.myfinances.businesslogic.category.interfaces;

import com.altenex.myfinances.businesslogic.category.entities.Category;
import com.altenex.myfinances.businesslogic.category.entities.SpecialCategoryType;
import com.altenex.myfinances.common.validation.SaveOperationResult;

import java.util.ArrayList;

public interface ICategoryService {
    SaveOperationResult save(CategorySaveParameters saveParameters);

    void deactivate(CategoryDeleteRequest categoryDeleteRequest);

    Category getById(Long id);

    @Deprecated
    Category getByName(String name);

    /**
     * Takes the parent id as part of the lookup, so the same name can be found separately under
     * different parents.
     */
    Category getChildByName(String name, long parentId);

    Category getParentByName(String name);

    ArrayList<Category> getSubcategories(Long parentCategoryId);

    ArrayList<Category> search(CategorySearchCriteria criteria);

    ArrayList<Category> searchLastUsed();

    Category getSpecial(SpecialCategoryType specialCategoryType);

    Category getDefault();

    void setFavorite(Long id, boolean isFavorite);

    boolean checkCategoryUnique(CategoryCheckUniqueRequest request);

    void translateCategories();
}
