/*
 * Moves a batch of repeated operation rules to a new category, using one update timestamp for the
 * whole batch. Each id is checked with RepeatedOperationCheckIsDefaultTitleByIdQuery. When it
 * reports the default title, the title is rewritten to the new category's name, and CategoryId and
 * UpdateDate are then written in a second update.
 */
package com.altenex.myfinances.businesslogic.financeoperation.command;

import android.content.ContentValues;

import com.altenex.myfinances.businesslogic.category.entities.Category;
import com.altenex.myfinances.businesslogic.financeoperation.query.RepeatedOperationCheckIsDefaultTitleByIdQuery;
import com.altenex.myfinances.common.command.BaseCommand;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.database.DatabaseAdapter;

import java.util.ArrayList;

public class ChangeFinanceOperationRepeatedCategoryCommand extends BaseCommand<Boolean> {

    private ArrayList<Long> repeatedOperationIds;
    private Category newCategory;

    public ChangeFinanceOperationRepeatedCategoryCommand(ArrayList<Long> repeatedOperationIds, Category newCategory){
        this.repeatedOperationIds = repeatedOperationIds;
        this.newCategory = newCategory;
    }

    @Override
    public Boolean Run(DatabaseAdapter adapter) {

        ContentValues updateValues = new ContentValues();
        updateValues.put("UpdateDate", DateUtils.getDateTimeString(DateUtils.currentDate()));
        updateValues.put("CategoryId",newCategory.getId());

        for (Long operationId:repeatedOperationIds) {

            // The check runs before any update to this row, so it sees the title as it was.
            boolean operationIsCategoryTitle  = new RepeatedOperationCheckIsDefaultTitleByIdQuery(operationId).Execute(adapter);

            if (operationIsCategoryTitle){
                ContentValues titleValues = new ContentValues();
                titleValues.put("Title", newCategory.getName());

                adapter.update("FinanceOperationRepeated", titleValues, operationId);
            }

            adapter.update("FinanceOperationRepeated",updateValues,operationId);
        }

        // Returns true without inspecting any update result.
        return true;
    }
}
