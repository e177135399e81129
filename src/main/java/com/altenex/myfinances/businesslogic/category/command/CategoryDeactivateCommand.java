package com.altenex.myfinances.businesslogic.category.command;

import android.content.ContentValues;

import com.altenex.myfinances.common.command.BaseCommand;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.database.DatabaseAdapter;

import java.util.ArrayList;

/**
 * Command to deactivate categories.
 */
public class CategoryDeactivateCommand extends BaseCommand<Boolean> {

    /**
     * Ids of categories to deactivate.
     */
    private ArrayList<Long> categoriesIds;

    /**
     * Initializes a new instance of {@link CategoryDeactivateCommand} class.
     *
     * @param categoryId Ids of categories to deactivate.
     */
    public CategoryDeactivateCommand(ArrayList<Long> categoryId) {
        this.categoriesIds = categoryId;
    }


    /**
     * Marks each category inactive with the same timestamps. The row stays in the table and its
     * subcategories are not touched.
     */
    @Override
    public Boolean Run(DatabaseAdapter db) {
        // Values are built once and shared by all updates, so every category gets an identical
        // update and deactivation date.
        ContentValues values = new ContentValues();
        values.put("UpdateDate", DateUtils.getDateTimeString(DateUtils.currentDate()));
        values.put("IsActive", false);
        values.put("DeactivationDate", DateUtils.getDateString(DateUtils.currentDate()));

        // An empty list updates nothing and still returns true.
        for (Long categoryId : categoriesIds) {
            db.update("Category", values, categoryId);
        }
        return true;
    }
}
