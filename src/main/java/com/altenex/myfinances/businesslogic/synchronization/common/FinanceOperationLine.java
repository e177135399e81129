/*
 * Extends a finance operation with the extra data used for import and export: the source import
 * line, the account and parent category names, and a flag for the default category. toExport joins
 * the fields into one row in a fixed order, using the caller's separator. The default category is
 * written as an empty string. An empty note, parent category or tags value is replaced by a
 * localized placeholder text.
 */
package com.altenex.myfinances.businesslogic.synchronization.common;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperation;
import com.altenex.myfinances.businesslogic.synchronization.importdata.interfaces.ImportLine;
import com.altenex.myfinances.common.utils.StringUtils;
import com.altenex.myfinances.system.MyFinancesApp;

public class FinanceOperationLine extends FinanceOperation {

    private ImportLine importLine;
    /**
     * When true, the category column is exported empty instead of showing the category name.
     */
    private boolean isDefaultCategory;
    private String parentCategoryName;
    private String accountName;

    public String getParentCategoryName() {
        return parentCategoryName;
    }

    public void setParentCategoryName(String parentCategoryName) {
        this.parentCategoryName = parentCategoryName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setDefaultCategory(boolean defaultCategory) {
        isDefaultCategory = defaultCategory;
    }

    public ImportLine getImportLine() {
        return importLine;
    }

    public void setImportLine(ImportLine importLine) {
        this.importLine = importLine;
    }

    public String toExport(String separator) {
        // Column order is date, type value, title, amount, note, category, parent category,
        // account, tags. title and accountName skip getValueOrEmpty, so a null one is written as
        // the text null.
        return ExportDateUtils.toString(operationDate)
                + separator
                + type.getValue()
                + separator
                + title
                + separator
                + amount.toDisplay()
                + separator
                + getValueOrEmpty(note)
                + separator
                + formatCategoryName()
                + separator
                + getValueOrEmpty(parentCategoryName)
                + separator
                + accountName
                + separator
                + getValueOrEmpty(tags);
    }

    private String formatCategoryName() {
        if (isDefaultCategory) {
            // An empty string here differs from the placeholder that getValueOrEmpty gives other
            // empty columns.
            return "";
        }

        return categoryName;
    }

    private String getValueOrEmpty(String value) {
        if (!StringUtils.isNullOrEmpty(value)) {
            return value;
        }

        // The placeholder comes from the app's string resources, so it needs the application
        // instance and follows the device language.
        return MyFinancesApp.Companion.getInstance().getString(R.string.export_empty);
    }
}
