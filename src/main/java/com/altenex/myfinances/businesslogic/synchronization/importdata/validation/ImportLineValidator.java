/*
 * Checks a single raw import line and returns the first problem found, or success. It rejects
 * empty content, splits the text on the separator from ValidLineDescriptor and checks the column
 * count, then requires the date, type and amount columns to be non-empty. After that it checks the
 * date format, the operation type and the amount, in that order. Each failure message is localized
 * and tagged with the line number through ImportErrorFormatter.
 */
package com.altenex.myfinances.businesslogic.synchronization.importdata.validation;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.synchronization.common.ExportDateUtils;
import com.altenex.myfinances.businesslogic.synchronization.importdata.interfaces.ImportLine;
import com.altenex.myfinances.common.utils.StringUtils;
import com.altenex.myfinances.common.validation.OperationResult;
import com.altenex.myfinances.system.MyFinancesApp;

public class ImportLineValidator {

    public OperationResult validateLine(ImportLine line) {
        String lineContent = line.getContent();
        if(StringUtils.isNullOrEmpty(lineContent)){
            return OperationResult.failed(ImportErrorFormatter.error(line.getLineNumber(),
                    MyFinancesApp.Companion.getInstance().getString(R.string.import_validation_empty_line)));
        }

        // The backslash escapes the separator so split treats it as a literal character and not a
        // regex token. Java's split drops trailing empty strings, so "d;1;t;5;n;c;p;acc;" with
        // empty tags gives 8 columns.
        String[] lineColumns = lineContent.split("\\" + ValidLineDescriptor.Separator);

        /* Validate number of columns */
        if(lineColumns == null || lineColumns.length > ValidLineDescriptor.ColumnNumbers || lineColumns.length < ValidLineDescriptor.ColumnNumbers - 1){
            // Accepts 8 or 9 columns, covering the trailing-empty tags case. For example, a line
            // that also has an empty account name splits into 7 columns and is refused.
            return OperationResult.failed(ImportErrorFormatter.error(line.getLineNumber(),
                    MyFinancesApp.Companion.getInstance().getString(R.string.import_validation_invalid_column_numbers)));
        }

        /* Validate if any required column is empty */
        for(int columnIndex : ValidLineDescriptor.getRequiredColumn()){
            // These indexes are all below 8, and at least 8 columns exist at this point, so the
            // array access cannot go out of range.
            if(StringUtils.isNullOrEmpty(lineColumns[columnIndex])){
                String columnName = ValidLineDescriptor.getColumnName(columnIndex);
                return OperationResult.failed(ImportErrorFormatter.error(line.getLineNumber(), String.format(
                        MyFinancesApp.Companion.getInstance().getString(R.string.import_validation_column_cannot_be_empty), columnName)));
            }
        }

        /* Validate operation date value */
        OperationResult validateOperationDateResult = this.validateOperationDateFormat(lineColumns[ValidLineDescriptor.OperationDateIndex], line.getLineNumber());
        // Checks stop at the first failure, so a line reports only one error even when several
        // values are bad.
        if(validateOperationDateResult.isFailed()){
            return validateOperationDateResult;
        }

        /* Validate operation type value */
        OperationResult validateOperationTypeResult = this.validateOperationType(lineColumns[ValidLineDescriptor.OperationTypeIndex], line.getLineNumber());
        if(validateOperationTypeResult.isFailed()){
            return  validateOperationTypeResult;
        }

        /* Validate amount value */
        OperationResult validateAmountResult = this.validateAmount(lineColumns[ValidLineDescriptor.AmountIndex], line.getLineNumber());
        if(validateAmountResult.isFailed()){
            return  validateAmountResult;
        }

        return OperationResult.success();
    }

    private OperationResult validateOperationDateFormat(String value, int lineNumber) {
        boolean isValidDate = ExportDateUtils.isDateInAcceptableFormat(value);
        if(!isValidDate){
            return OperationResult.failed(ImportErrorFormatter.error(lineNumber,
                    MyFinancesApp.Companion.getInstance().getString(R.string.import_validation_invalid_date_format)));
        }

        return OperationResult.success();
    }

    /**
     * The column must parse as an integer equal to the Income or Expense value. A non-number such
     * as "x" and any other integer both produce the same invalid-type message.
     */
    private OperationResult validateOperationType(String value, int lineNumber){
        try{
            int operationType = Integer.parseInt(value);

            if(operationType == FinanceOperationType.Income.getValue()
                    || operationType == FinanceOperationType.Expense.getValue() ){
                return OperationResult.success();
            }

            return OperationResult.failed(ImportErrorFormatter.error(lineNumber,
                    MyFinancesApp.Companion.getInstance().getString(R.string.import_validation_invalid_operation_type)));
        }
        catch(Exception ex){
            return OperationResult.failed(ImportErrorFormatter.error(lineNumber,
                    MyFinancesApp.Companion.getInstance().getString(R.string.import_validation_invalid_operation_type)));
        }
    }

    /**
     * The amount only has to parse with Double.parseDouble: "12.5" passes, while "12,5" throws and
     * is reported as an invalid amount format. The parsed value is not kept.
     */
    private OperationResult validateAmount(String value, int lineNumber){
        try{
            Double.parseDouble(value);
        }
        catch(Exception ex){
            return OperationResult.failed(ImportErrorFormatter.error(lineNumber,
                    MyFinancesApp.Companion.getInstance().getString(R.string.import_validation_invalid_amount_format)));
        }

        return OperationResult.success();
    }
}
