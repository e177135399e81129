/*
 * Moves a batch of finance operations to a new category, stamping each with one shared update
 * time. For each id it first asks OperationCheckIsDefaultTitleByIdQuery whether the operation's
 * title is the default one. If so, it renames the operation to the new category's name before
 * writing the category change.
 */
package com.altenex.myfinances.businesslogic.financeoperation.command;

import android.content.ContentValues;

import com.altenex.myfinances.businesslogic.category.entities.Category;
import com.altenex.myfinances.businesslogic.financeoperation.query.OperationCheckIsDefaultTitleByIdQuery;
import com.altenex.myfinances.common.command.BaseCommand;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.database.DatabaseAdapter;

import java.util.ArrayList;

public class ChangeFinanceOperationCategoryCommand extends BaseCommand<Boolean> {

    private ArrayList<Long> operationsIds;
    private Category newCategory;

    public ChangeFinanceOperationCategoryCommand(ArrayList<Long> operationsIds, Category newCategory){
        this.operationsIds = operationsIds;
        this.newCategory = newCategory;
    }

    @Override
    public Boolean Run(DatabaseAdapter adapter) {

        // Built once outside the loop, so every updated row receives the same UpdateDate and
        // CategoryId.
        ContentValues updateValues = new ContentValues();
        updateValues.put("UpdateDate", DateUtils.getDateTimeString(DateUtils.currentDate()));
        updateValues.put("CategoryId",newCategory.getId());

        for (Long operationId:operationsIds) {

            boolean operationIsCategoryTitle  = new OperationCheckIsDefaultTitleByIdQuery(operationId).Execute(adapter);

            if (operationIsCategoryTitle){
                ContentValues titleValues = new ContentValues();
                titleValues.put("Title", newCategory.getName());

                adapter.update("FinanceOperation", titleValues, operationId);
            }

            adapter.update("FinanceOperation",updateValues,operationId);
        }

        // Returns true regardless of how many rows the updates touched; an empty id list does
        // nothing.
        return true;
    }
}
