/*
 * Writes a category row from CategorySaveParameters and returns the row id. It inserts when the
 * parameters carry no id and updates the existing row otherwise. Both paths share the same column
 * values. The insert adds an identifier and creation date, while the update first reads the stored
 * name through CategoryCheckNameBeforeSaveQuery to flag a rename.
 */
package com.altenex.myfinances.businesslogic.category.command;

import android.content.ContentValues;
import android.util.Pair;

import com.altenex.myfinances.businesslogic.category.interfaces.CategorySaveParameters;
import com.altenex.myfinances.businesslogic.category.query.CategoryCheckNameBeforeSaveQuery;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.common.command.BaseCommand;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.utils.StringUtils;
import com.altenex.myfinances.database.DatabaseAdapter;

import java.util.UUID;

/**
 * Command to save category.
 */
public class CategorySaveCommand extends BaseCommand<Long> {

    /**
     * Save parameters.
     */
    private CategorySaveParameters saveParameters;

    public CategorySaveCommand(CategorySaveParameters saveParameters) {
        this.saveParameters = saveParameters;
    }

    @Override
    public Long Run(DatabaseAdapter db) {
        Long id = saveParameters.getId();
        ContentValues values = new ContentValues();
        values.put("Name", saveParameters.getName());
        values.put("ColorValue", saveParameters.getColorValue());
        values.put("ParentCategoryId", saveParameters.getParentCategoryId());

        values.put("SpecialCategoryType", saveParameters.getSpecialCategoryType());
        values.put("IsDefault", saveParameters.isDefault());
        values.put("IsActive", saveParameters.isActive());
        // IsSpecial is derived rather than passed: it is true exactly when a special type is
        // given.
        values.put("IsSpecial", saveParameters.getSpecialCategoryType() != null);
        FinanceOperationType operationType = saveParameters.isIncome() ? FinanceOperationType.Income : FinanceOperationType.Expense;
        values.put("OperationType",operationType != null ? operationType.getValue() : 0);

        if (id == null) {
            // A non-empty supplied identifier is kept, while a null or empty one gets a new random
            // UUID string.
            values.put("Identifier", StringUtils.isNullOrEmpty(saveParameters.getIdentifier()) ? UUID.randomUUID().toString() : saveParameters.getIdentifier());
            values.put("CreateDate", DateUtils.getDateTimeString(DateUtils.currentDateTime()));
            values.put("UpdateDate", DateUtils.getDateTimeString(DateUtils.currentDateTime()));

            id = db.insert("Category", values);
        } else {
            Pair<Boolean,String> result = new CategoryCheckNameBeforeSaveQuery(id).Execute(db);
            // IsNameChanged is set to 1 only when the query's flag is false and the stored name it
            // returns differs from the new name; otherwise the column is left out of the update.
            if(!result.first && !result.second.equals(saveParameters.getName())){
                values.put("IsNameChanged",1);
            }
            values.put("UpdateDate", DateUtils.getDateTimeString(DateUtils.currentDateTime()));
            // Updates by the id from the parameters, which equals id on this path, so the method
            // returns the existing id.
            db.update("Category", values, saveParameters.getId());
        }

        return id;
    }
}
