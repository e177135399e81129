package com.altenex.myfinances.businesslogic.category.command;

import android.text.TextUtils;

import com.altenex.myfinances.common.command.BaseCommand;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.database.DatabaseAdapter;

import java.util.ArrayList;

/**
 * Command for deactivate subcategories.
 */
public class SubCategoryDeactivateCommand extends BaseCommand<Boolean> {

    /**
     * Ids of categories to deactivate subcategories for.
     */
    private ArrayList<Long> categoriesIds;

    /**
     * Constructor for category deactivate command.
     *
     * @param categoriesIds Ids of categories to deactivate subcategories for.
     */
    public SubCategoryDeactivateCommand(ArrayList<Long> categoriesIds) {
        this.categoriesIds = categoriesIds;
    }

    /**
     * Deactivates the children of the given categories, not the categories themselves.
     */
    @Override
    public Boolean Run(DatabaseAdapter db) {
        db.execSQL(BuildSqlCommand());
        return true;
    }


    /**
     * Builds SQL command.
     *
     * @return SQL command.
     */
    private String BuildSqlCommand() {
        // Ids are joined as numbers straight into the IN list. An empty list yields "IN ()".
        String sql = "UPDATE Category" +
                " SET IsActive = 0" +
                " , UpdateDate = '" + DateUtils.getDateTimeString(DateUtils.currentDate()) + "'" +
                " , DeactivationDate = '" + DateUtils.getDateString(DateUtils.currentDate()) + "'" +
                " WHERE ParentCategoryId IN (" +
                TextUtils.join(",", this.categoriesIds) +
                ")";
        return sql;
    }
}
