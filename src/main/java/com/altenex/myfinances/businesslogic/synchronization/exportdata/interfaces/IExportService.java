/*
 * Defines the contract for building export rows, as finance operation lines, from an export
 * request.
 */
package com.altenex.myfinances.businesslogic.synchronization.exportdata.interfaces;

import com.altenex.myfinances.businesslogic.synchronization.common.FinanceOperationLine;

import java.util.ArrayList;

public interface IExportService {

    ArrayList<FinanceOperationLine> getDataForExport(FinanceOperationExportRequest exportRequest);

}
