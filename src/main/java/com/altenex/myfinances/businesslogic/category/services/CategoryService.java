/*
 * Category reads and writes for the business layer. Each read method builds one query object and
 * runs it on the shared DatabaseAdapter. save, deactivate and translateCategories run commands
 * inside a transaction and record a sync event for each category they change; setFavorite writes
 * directly and records none. Each write method opens and ends a transaction only when none is
 * already open. Inside a caller's transaction it joins that transaction and leaves committing to
 * the caller. setTransactionSuccessful is reached only after every step, so an exception or early
 * return ends the transaction without marking it successful.
 */
package com.altenex.myfinances.businesslogic.category.services;

import android.content.ContentValues;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.category.command.CategoryDeactivateCommand;
import com.altenex.myfinances.businesslogic.category.command.CategorySaveCommand;
import com.altenex.myfinances.businesslogic.category.command.SubCategoryDeactivateCommand;
import com.altenex.myfinances.businesslogic.category.command.TranslateCategoryCommand;
import com.altenex.myfinances.businesslogic.category.entities.Category;
import com.altenex.myfinances.businesslogic.category.entities.SpecialCategoryType;
import com.altenex.myfinances.businesslogic.category.interfaces.CategoryCheckUniqueRequest;
import com.altenex.myfinances.businesslogic.category.interfaces.CategoryDeleteRequest;
import com.altenex.myfinances.businesslogic.category.interfaces.CategorySaveParameters;
import com.altenex.myfinances.businesslogic.category.interfaces.CategorySearchCriteria;
import com.altenex.myfinances.businesslogic.category.interfaces.ICategoryService;
import com.altenex.myfinances.businesslogic.category.query.CategoryByIdQuery;
import com.altenex.myfinances.businesslogic.category.query.CategoryByNameQuery;
import com.altenex.myfinances.businesslogic.category.query.CategoryCheckUniqueQuery;
import com.altenex.myfinances.businesslogic.category.query.CategoryDefaultQuery;
import com.altenex.myfinances.businesslogic.category.query.CategoryLastUsedSearchQuery;
import com.altenex.myfinances.businesslogic.category.query.CategorySearchQuery;
import com.altenex.myfinances.businesslogic.category.query.CategorySpecialQuery;
import com.altenex.myfinances.businesslogic.category.query.CategoryWithBuildInNamesQuery;
import com.altenex.myfinances.businesslogic.category.query.SubcategoriesQuery;
import com.altenex.myfinances.businesslogic.common.BaseService;
import com.altenex.myfinances.businesslogic.sync.entities.SyncEventType;
import com.altenex.myfinances.businesslogic.sync.interfaces.ISyncEventService;
import com.altenex.myfinances.businesslogic.sync.services.SyncEventService;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.validation.OperationResult;
import com.altenex.myfinances.common.validation.SaveOperationResult;
import com.altenex.myfinances.database.DatabaseAdapter;
import com.altenex.myfinances.system.MyFinancesApp;

import java.util.ArrayList;

public class CategoryService extends BaseService implements ICategoryService
{

    private DatabaseAdapter dbAdapter;
    private ISyncEventService syncService;

    public CategoryService()
    {
        // A singleton, so the isInTransaction checks below see transactions opened by any other
        // code that uses the same adapter.
        this.dbAdapter = DatabaseAdapter.getInstance();
        this.syncService = new SyncEventService();
    }

    @Override
    public Category getDefault()
    {
        CategoryDefaultQuery query = new CategoryDefaultQuery();
        return query.Execute(this.dbAdapter);
    }

    @Override
    public Category getById(Long id)
    {
        CategoryByIdQuery query = new CategoryByIdQuery(id);
        return query.Execute(this.dbAdapter);
    }

    @Override
    public Category getByName(String name)
    {
        // getByName and getParentByName both pass a null parent id and run the same query; only
        // getChildByName narrows the lookup to one parent.
        CategoryByNameQuery query = new CategoryByNameQuery(name, null);
        return query.Execute(this.dbAdapter);
    }

    @Override
    public Category getParentByName(String name)
    {
        CategoryByNameQuery query = new CategoryByNameQuery(name, null);
        return query.Execute(this.dbAdapter);
    }

    @Override
    public Category getChildByName(String name, long parentId)
    {
        CategoryByNameQuery query = new CategoryByNameQuery(name, parentId);
        return query.Execute(this.dbAdapter);
    }

    @Override
    public Category getSpecial(SpecialCategoryType categoryType)
    {
        CategorySpecialQuery query = new CategorySpecialQuery(categoryType);
        return query.Execute(this.dbAdapter);
    }

    /**
     * Goes through CategorySearchQuery with only the parent id set, not through
     * SubcategoriesQuery, which deactivate uses.
     */
    @Override
    public ArrayList<Category> getSubcategories(Long categoryId)
    {
        CategorySearchCriteria criteria = new CategorySearchCriteria();
        criteria.setParentCategoryId(categoryId);

        CategorySearchQuery query = new CategorySearchQuery(criteria);
        return query.Execute(this.dbAdapter);
    }

    @Override
    public boolean checkCategoryUnique(CategoryCheckUniqueRequest request)
    {
        CategoryCheckUniqueQuery query = new CategoryCheckUniqueQuery(request);
        return query.Execute(this.dbAdapter);
    }

    @Override
    public ArrayList<Category> search(CategorySearchCriteria criteria)
    {
        CategorySearchQuery query = new CategorySearchQuery(criteria);
        return query.Execute(this.dbAdapter);
    }

    @Override
    public ArrayList<Category> searchLastUsed()
    {
        CategoryLastUsedSearchQuery query = new CategoryLastUsedSearchQuery();
        return query.Execute(this.dbAdapter);
    }

    @Override
    public SaveOperationResult save(CategorySaveParameters parameters)
    {
        // When a transaction is already open, this call never begins, commits or ends one.
        boolean isNestedTransaction = dbAdapter.isInTransaction();

        try {

            if (!isNestedTransaction) {
                dbAdapter.beginTransaction();
            }

            // Fills in a default colour before validate() runs; this changes the caller's
            // parameters object.
            if (parameters.getColorValue() == null) {
                parameters.setColorValue(-16749569);
            }

            OperationResult validationRes = parameters.validate();

            // Returns from inside try, so finally ends the transaction without it having been
            // marked successful.
            if (validationRes.isFailed()) {
                return SaveOperationResult.CreateForFailed(validationRes.getErrorMessage());
            }

            // For an existing category that is a parent, setting a parent is refused while it
            // still has subcategories, because that would place them under a subcategory.
            if (parameters.getId() != null) {
                Category category = this.getById(parameters.getId());
                if (category.isParent() && parameters.getParentCategoryId() != null) {
                    ArrayList<Category> subCategories = this.getSubcategories(category.getId());
                    if (subCategories != null && subCategories.size() > 0) {
                        return SaveOperationResult.CreateForFailed(MyFinancesApp.Companion.getInstance().getApplicationContext().getString(R.string.category_save_cannot_set_parent_for_parent_is_subcategories));
                    }
                }
            }

            CategorySaveCommand command = new CategorySaveCommand(parameters);
            // The returned number is treated as the category id: it goes into the sync event and
            // the success result.
            long saveResult = command.Run(this.dbAdapter);
            // SyncEventType.forSave picks the event type from whether the parameters describe a
            // new category.
            this.syncService.saveCategory(saveResult, SyncEventType.forSave(parameters.isNew()));

            if (!isNestedTransaction) {
                dbAdapter.setTransactionSuccessful();
            }
            return SaveOperationResult.CreateForSuccess(saveResult);
        }
        finally
        {
            if (!isNestedTransaction){
                dbAdapter.endTransaction();
            }
        }
    }

    @Override
    public void deactivate(CategoryDeleteRequest request)
    {
        boolean isNestedTransaction = dbAdapter.isInTransaction();

        try {

            if (!isNestedTransaction) {
                dbAdapter.beginTransaction();
            }

            ArrayList<Long> parentCategories = new ArrayList<>();

            // All requested ids are deactivated in one command before any of them is read back.
            CategoryDeactivateCommand command = new CategoryDeactivateCommand(request.getCategoriesIds());
            command.Run(this.dbAdapter);

            for (Long deactId : request.getCategoriesIds()) {
                // Each category is re-read after deactivation to learn whether it is a parent, so
                // getById must still return inactive rows here.
                Category dbCategory = this.getById(deactId);
                this.syncService.saveCategory(deactId, SyncEventType.Update);
                if (dbCategory.isParent()) {
                    parentCategories.add(deactId);
                }
            }

            if (parentCategories.size() > 0) {
                // Child ids must be collected before SubCategoryDeactivateCommand runs, because
                // SubcategoriesQuery filters on IsActive = 1 and would find nothing afterwards.
                ArrayList<Long> subCategoryIds = new ArrayList<>();
                for (Long parentId : parentCategories) {
                    // Runs before the child deactivation and filters on IsActive = 1. Any child
                    // that was already inactive is not returned, so it gets no sync event here.
                    ArrayList<Category> cats = (ArrayList<Category>) new SubcategoriesQuery(parentId).Execute(this.dbAdapter);
                    // null means the parent has no active children.
                    if (cats != null) {
                        for (Category subcat : cats) {
                            subCategoryIds.add(subcat.getId());
                        }
                    }
                }
                SubCategoryDeactivateCommand subCommand = new SubCategoryDeactivateCommand(parentCategories);
                subCommand.Run(this.dbAdapter);
                // Example: deactivating parent 5 with active children 7 and 8 yields Update events
                // for 5, then 7 and 8.
                for (Long subCategoryId : subCategoryIds) {
                    this.syncService.saveCategory(subCategoryId, SyncEventType.Update);
                }

            }

            if (!isNestedTransaction) {
                dbAdapter.setTransactionSuccessful();
            }
        }
        finally
        {
            if (!isNestedTransaction){
                dbAdapter.endTransaction();
            }
        }
    }

    @Override
    public void translateCategories()
    {
        boolean isNestedTransaction = dbAdapter.isInTransaction();

        try {

            if (!isNestedTransaction) {
                dbAdapter.beginTransaction();
            }

            // Each category still carrying a built-in name comes back with its code;
            // TranslateCategoryCommand renames it from that code and an Update sync event follows.
            CategoryWithBuildInNamesQuery query = new CategoryWithBuildInNamesQuery();
            ArrayList<CategoryWithBuildInNamesQuery.CategoryWithCode> categoriesToTranslate = query.Execute(this.dbAdapter);

            for (CategoryWithBuildInNamesQuery.CategoryWithCode toTranslate : categoriesToTranslate) {
                TranslateCategoryCommand command = new TranslateCategoryCommand(toTranslate.getCode(), toTranslate.getId());
                command.Run(dbAdapter);
                this.syncService.saveCategory(toTranslate.getId(), SyncEventType.Update);
            }

            if (!isNestedTransaction) {
                dbAdapter.setTransactionSuccessful();
            }
        }
        finally
        {
            if (!isNestedTransaction){
                dbAdapter.endTransaction();
            }
        }
    }

    @Override
    public void setFavorite(Long categoryId, boolean isFavorite)
    {
        boolean isNestedTransaction = dbAdapter.isInTransaction();

        try {
            if (!isNestedTransaction) {
                dbAdapter.beginTransaction();
            }

            // Sets the favourite flag and refreshes UpdateDate; unlike the other writes, it
            // records no sync event.
            ContentValues updateValues = new ContentValues();
            updateValues.put("UpdateDate", DateUtils.getDateTimeString(DateUtils.currentDate()));
            updateValues.put("IsFavorite", isFavorite);

            this.dbAdapter.update("Category", updateValues, categoryId);

            if (!isNestedTransaction) {
                dbAdapter.setTransactionSuccessful();
            }
        }
        finally
        {
            if (!isNestedTransaction){
                dbAdapter.endTransaction();
            }
        }
    }
}
