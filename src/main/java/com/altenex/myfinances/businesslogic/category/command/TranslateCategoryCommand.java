/*
 * Overwrites a category's Name with the app string resource whose resource name equals
 * categoryCode, resolved through the application context's resources. The lookup is by name at run
 * time, so if no resource matches, getIdentifier yields 0 and getString throws.
 */
package com.altenex.myfinances.businesslogic.category.command;

import android.content.ContentValues;
import android.content.Context;

import com.altenex.myfinances.common.command.BaseCommand;
import com.altenex.myfinances.database.DatabaseAdapter;
import com.altenex.myfinances.system.MyFinancesApp;

public class TranslateCategoryCommand extends BaseCommand<Boolean> {

    private String categoryCode;

    private Long categoryId;

    public TranslateCategoryCommand(String categoryCode, Long categoryId) {
        this.categoryCode = categoryCode;
        this.categoryId = categoryId;
    }

    @Override
    public Boolean Run(DatabaseAdapter db) {
        ContentValues values = new ContentValues();
        Context context = MyFinancesApp.Companion.getInstance();
        values.put("Name", context.getResources().getString(context.getResources().getIdentifier(categoryCode, "string", context.getPackageName())));
        db.update("Category", values, this.categoryId);
        return true;
    }
}
