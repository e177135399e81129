/*
 * Holds one raw input line and its line number, and turns it into a FinanceOperationLine or a
 * FinanceOperation. Fields are separated by semicolons and read by position: date, type code,
 * title, amount, note, category, parent category, account, and an optional ninth field for tags.
 */
package com.altenex.myfinances.businesslogic.synchronization.importdata.interfaces;

import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperation;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.synchronization.common.ExportDateUtils;
import com.altenex.myfinances.businesslogic.synchronization.common.FinanceOperationLine;

import java.math.BigDecimal;

public class ImportLine {

    private int lineNumber;
    private String content;

    public int getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public FinanceOperationLine toFinanceOperationLine() {
        FinanceOperationLine financeOperationLine = new FinanceOperationLine();
        // String.split drops trailing empty fields. A line that yields fewer than eight items
        // makes the indexing below throw ArrayIndexOutOfBoundsException.
        String[] lineItems = content.split("\\;");
        financeOperationLine.setOperationDate(ExportDateUtils.parse(lineItems[0]));
        financeOperationLine.setType(FinanceOperationType.fromInteger(Integer.parseInt(lineItems[1])));
        financeOperationLine.setTitle(lineItems[2]);
        // The amount is decimal text, such as "12.50", converted through Amount into its stored
        // long value. Text that is not a number throws NumberFormatException.
        BigDecimal bigDecimalAmount = new BigDecimal(lineItems[3]);
        Amount amount = new Amount(bigDecimalAmount);
        financeOperationLine.setAmount(amount.getValue());
        financeOperationLine.setNote(lineItems[4]);
        financeOperationLine.setCategoryName(lineItems[5]);
        financeOperationLine.setParentCategoryName(lineItems[6]);
        financeOperationLine.setAccountName(lineItems[7]);
        // Tags are read only when there are exactly nine items; any other count leaves them null.
        financeOperationLine.setTags(lineItems.length == 9 ? lineItems[8] : null);
        // Stores this line on the result, so the source line and its number can be reached from
        // it.
        financeOperationLine.setImportLine(this);
        return financeOperationLine;
    }

    /**
     * Parses the content again and copies only the date, type, title, amount, note and category
     * name. The parent category, account and tags are not carried over.
     */
    public FinanceOperation toFinanceOperation() {
        FinanceOperationLine line = this.toFinanceOperationLine();

        FinanceOperation financeOperation = new FinanceOperation();
        financeOperation.setOperationDate(line.getOperationDate());
        financeOperation.setType(line.getType());
        financeOperation.setTitle(line.getTitle());
        financeOperation.setAmount(line.getAmount().getValue());
        financeOperation.setNote(line.getNote());
        financeOperation.setCategoryName(line.getCategoryName());

        return financeOperation;
    }
}
