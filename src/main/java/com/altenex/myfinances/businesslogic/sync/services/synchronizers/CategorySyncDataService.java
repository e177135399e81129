/*
 * Converts the categories in a SyncDataMessage into save parameters and deactivation ids, in two
 * passes so that parents exist before their children. splitCategories separates root entries from
 * entries that name a parent. getDataForSync is then called once per group, and its results are
 * handed to save and delete. The child pass resolves parent identifiers through the lookup
 * service, so its caller runs it after the root pass has been saved.
 */
package com.altenex.myfinances.businesslogic.sync.services.synchronizers;

import android.util.Pair;

import com.altenex.myfinances.businesslogic.category.command.CategoryDeactivateCommand;
import com.altenex.myfinances.businesslogic.category.command.CategorySaveCommand;
import com.altenex.myfinances.businesslogic.category.interfaces.CategorySaveParameters;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.sync.contract.messages.SyncDataMessage;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.CategorySyncData;
import com.altenex.myfinances.businesslogic.sync.interfaces.ISyncFindDataService;
import com.altenex.myfinances.common.utils.StringUtils;
import com.altenex.myfinances.database.DatabaseAdapter;

import java.util.ArrayList;

public class CategorySyncDataService
{
    private ISyncFindDataService findDataService;
    private DatabaseAdapter dbAdapter;

    public CategorySyncDataService()
    {
        this.findDataService = new SyncFindDataService();
        this.dbAdapter = DatabaseAdapter.getInstance();
    }

    public Pair<ArrayList<CategorySyncData>, ArrayList<CategorySyncData>> splitCategories(SyncDataMessage message)
    {
        // Unlike the other sync methods, a missing collection gives null here rather than a result
        // with null lists.
        if (message.categories == null)
            return null;

        ArrayList<CategorySyncData> rootCategories = new ArrayList<>();
        ArrayList<CategorySyncData> childCategories = new ArrayList<>();

        for(CategorySyncData data : message.categories)
        {
            // Any non-empty parent identifier marks a child; a null or empty one means root.
            if (!StringUtils.isNullOrEmpty(data.getParentCategoryIdentifier()))
                childCategories.add(data);
            else
                rootCategories.add(data);
        }

        return new Pair<>(rootCategories, childCategories);
    }

    public FullSyncData<CategorySaveParameters> getDataForSync(ArrayList<CategorySyncData> categoriesData, boolean isRootCategories)
    {
        if (categoriesData == null)
            return new FullSyncData<>(null, null);

        ArrayList<CategorySaveParameters> dataToSave = new ArrayList<>();
        ArrayList<Long> dataToDelete = new ArrayList<>();
        for (CategorySyncData data : categoriesData)
        {
            // Null when no local category has this identifier; archived entries with a null id are
            // skipped entirely.
            Long categoryId = this.findDataService.findCategoryByIdentifier(data.getIdentifier());
            if (data.isArchived())
            {
                if (categoryId != null)
                    dataToDelete.add(categoryId);

                continue;
            }

            Long parentCategoryId = null;
            // Root entries keep a null parent id. Children look up their parent by identifier, and
            // the result, possibly null, becomes the parent id.
            if (!isRootCategories)
            {
                parentCategoryId = this.findDataService.findCategoryByIdentifier(data.getParentCategoryIdentifier());
            }

            // Order in dataToSave follows the input order of the group.
            dataToSave.add(GetSaveParameters(categoryId, data, parentCategoryId));
        }

        return new FullSyncData<>(dataToSave, dataToDelete);
    }

    public void save(ArrayList<CategorySaveParameters> saveParameters)
    {
        if (saveParameters == null)
            return;

        for (CategorySaveParameters parameters : saveParameters)
            new CategorySaveCommand(parameters).Run(this.dbAdapter);
    }

    public void delete(ArrayList<Long> categoryIdsToDelete)
    {
        if (categoryIdsToDelete == null)
            return;

        // The whole id list goes to a single deactivation command instead of one command per id;
        // an empty non-null list still builds and runs that command.
        new CategoryDeactivateCommand(categoryIdsToDelete).Run(dbAdapter);
    }

    private CategorySaveParameters GetSaveParameters(Long id, CategorySyncData data, Long parentCategoryId)
    {
        CategorySaveParameters parameters = new CategorySaveParameters();
        parameters.setId(id);
        parameters.setIdentifier(data.getIdentifier());
        parameters.setColorValue(data.getColor());
        // The numeric operation type is compared with each enum value, so a value that matches
        // neither leaves both flags false.
        parameters.setIsExpense(data.getOperationType() == FinanceOperationType.Expense.getValue());
        parameters.setIsIncome(data.getOperationType() == FinanceOperationType.Income.getValue());
        parameters.setActive(data.getIsActive());
        parameters.setName(data.getName());
        parameters.setParentCategoryId(parentCategoryId);
        parameters.setDefault(data.getIsDefault());

        // A null special type leaves whatever value the new parameters object already holds.
        if (data.getSpecialCategoryType() != null)
            parameters.setSpecialCategoryType(data.getSpecialCategoryType());

        return parameters;
    }
}
