/*
 * Answers export requests by running a FinanceOperationExportQuery on the shared database adapter
 * and returning its rows, sorted by date.
 */
package com.altenex.myfinances.businesslogic.synchronization.exportdata.services;

import com.altenex.myfinances.businesslogic.common.BaseService;
import com.altenex.myfinances.businesslogic.synchronization.common.FinanceOperationLine;
import com.altenex.myfinances.businesslogic.synchronization.exportdata.interfaces.FinanceOperationExportRequest;
import com.altenex.myfinances.businesslogic.synchronization.exportdata.interfaces.IExportService;
import com.altenex.myfinances.businesslogic.synchronization.exportdata.query.FinanceOperationExportQuery;
import com.altenex.myfinances.database.DatabaseAdapter;

import java.util.ArrayList;

public class ExportService extends BaseService implements IExportService {

    /**
     * Taken from the adapter singleton when the service is created.
     */
    private DatabaseAdapter dbAdapter = DatabaseAdapter.getInstance();

    @Override
    public ArrayList<FinanceOperationLine> getDataForExport(FinanceOperationExportRequest financeOperationExportRequest) {

        // A new query object is built for each call because each query holds its own request.
        return new FinanceOperationExportQuery(financeOperationExportRequest).Execute(dbAdapter);
    }
}
