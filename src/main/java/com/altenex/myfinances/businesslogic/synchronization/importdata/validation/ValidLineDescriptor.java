/*
 * Describes the import line layout: the separator, the expected column count, the position of each
 * field, and which columns must be filled. ImportLineValidator uses these constants to split and
 * check lines, and it uses the localized column names to word its empty-column errors.
 */
package com.altenex.myfinances.businesslogic.synchronization.importdata.validation;

import com.altenex.myfinances.R;
import com.altenex.myfinances.system.MyFinancesApp;

import java.util.HashMap;
import java.util.Map;

public class ValidLineDescriptor {

    public static final String Separator = ";";

    /**
     * The validator also accepts one column fewer than this, because a line ending in an empty
     * tags column loses that column when split.
     */
    public static final int ColumnNumbers = 9;

    public static final int OperationDateIndex = 0;
    public static final int OperationTypeIndex = 1;
    public static final int OperationTitleIndex = 2;
    public static final int AmountIndex = 3;
    public static final int OperationNoteIndex = 4;
    public static final int CategoryNameIndex = 5;
    public static final int ParentCategoryNameIndex = 6;
    public static final int AccountNameIndex = 7;
    public static final int TagsIndex = 8;

    /**
     * Filled in an instance initializer when the class loads, so the application instance must
     * already exist the first time this class is used.
     */
    private static Map<Integer, String> columnNames = new HashMap<Integer, String>(){
        {
            put(OperationDateIndex, MyFinancesApp.Companion.getInstance().getString(R.string.export_import_column_operation_date));
            put(OperationTypeIndex, MyFinancesApp.Companion.getInstance().getString(R.string.export_import_column_operation_type));
            put(OperationTitleIndex, MyFinancesApp.Companion.getInstance().getString(R.string.export_import_column_operation_title));
            put(AmountIndex, MyFinancesApp.Companion.getInstance().getString(R.string.export_import_column_amount));
            put(OperationNoteIndex, MyFinancesApp.Companion.getInstance().getString(R.string.export_import_column_operation_note));
            put(CategoryNameIndex, MyFinancesApp.Companion.getInstance().getString(R.string.export_import_column_category_name));
            put(ParentCategoryNameIndex, MyFinancesApp.Companion.getInstance().getString(R.string.export_import_column_category_name));
            put(AccountNameIndex, MyFinancesApp.Companion.getInstance().getString(R.string.export_import_column_account_name));
            put(TagsIndex, MyFinancesApp.Companion.getInstance().getString(R.string.export_import_column_tags));
        }
    };

    /**
     * Returns a new array on each call, so a caller that changes it does not affect later checks.
     */
    public static int[] getRequiredColumn(){
        return new int[]{OperationDateIndex, OperationTypeIndex, AmountIndex};
    }

    /**
     * Returns null for an index that has no entry in the map.
     */
    public static String getColumnName(int index){
        return columnNames.get(index);
    }
}
