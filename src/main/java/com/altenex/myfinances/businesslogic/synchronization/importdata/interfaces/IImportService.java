/*
 * Declares the import entry point: it takes input lines and returns a list of OperationResult
 * values.
 */
package com.altenex.myfinances.businesslogic.synchronization.importdata.interfaces;

import com.altenex.myfinances.common.validation.OperationResult;

import java.util.List;

public interface IImportService {
    public List<OperationResult> importFinanceOperations(List<ImportLine> importLines);
}
