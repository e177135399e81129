/*
 * Carries the outcome of reading an import file: valid operations grouped by date, the number of
 * data lines, and the failed validation results. The view model fills it through the setters, and
 * the preview decides what to show from the three query methods. Every field starts null or zero.
 * allLinesAreIncorrect and atLeastOneValidationErrorOccured dereference the failure list, so
 * setFailedOperationResults must be called before either.
 */
package com.altenex.myfinances.synchronization.importdata.view;

import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperation;
import com.altenex.myfinances.common.validation.OperationResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;

public class LoadResult {
    private TreeMap<Date, ArrayList<FinanceOperation>> operations;
    private int totalLines;
    private ArrayList<OperationResult> failedOperationResults;

    public LoadResult() {

    }

    public TreeMap<Date, ArrayList<FinanceOperation>> getOperations() {
        return operations;
    }

    public void setOperations(TreeMap<Date, ArrayList<FinanceOperation>> operations) {
        this.operations = operations;
    }

    public int getTotalLines() {
        return totalLines;
    }

    public void setTotalLines(int totalLines) {
        this.totalLines = totalLines;
    }

    public ArrayList<OperationResult> getFailedOperationResults() {
        return failedOperationResults;
    }

    public void setFailedOperationResults(ArrayList<OperationResult> failedOperationResults) {
        this.failedOperationResults = failedOperationResults;
    }

    public boolean allLinesAreIncorrect() {
        // For example, 4 data lines with 4 failures gives true, and 0 lines with 0 failures also
        // gives true.
        return failedOperationResults.size() == totalLines;
    }

    public boolean atLeastOneValidationErrorOccured() {
        return failedOperationResults.size() > 0;
    }

    public boolean isEmpty() {
        // A null map counts as empty.
        return operations == null || operations.isEmpty();
    }
}
