/*
 * Removes every finance operation generated from one repeated rule, together with the tag links of
 * those operations.
 */
package com.altenex.myfinances.businesslogic.financeoperation.command;

import com.altenex.myfinances.businesslogic.financeoperation.interfaces.FinanceOperationIfRepeatedCleanRequest;
import com.altenex.myfinances.common.command.BaseCommand;
import com.altenex.myfinances.database.DatabaseAdapter;

import java.util.Locale;

public class FinanceOperationIfRepeatedCleanCommand extends BaseCommand<Boolean> {

    private FinanceOperationIfRepeatedCleanRequest request;

    private static final String DELETE_QUERY = "DELETE FROM OperationsTag WHERE OperationId IN (SELECT x._ID FROM FinanceOperation x WHERE x.FinanceOperationRepeatedId = %d)";

    public FinanceOperationIfRepeatedCleanCommand(FinanceOperationIfRepeatedCleanRequest request){
        this.request = request;
    }

    @Override
    public Boolean Run(DatabaseAdapter adapter) {

        // Tag links go first because their subquery finds operations by
        // FinanceOperationRepeatedId; deleting the operations first would leave their
        // OperationsTag rows behind. Locale.US keeps the %d digits ASCII.
        adapter.execSQL(String.format(Locale.US,DELETE_QUERY, request.getFinanceOperationRepeatedId()));
        String deleteOperationQuery = "DELETE FROM FinanceOperation WHERE FinanceOperationRepeatedId = " + request.getFinanceOperationRepeatedId();
        adapter.execSQL(deleteOperationQuery);

        return true;
    }
}
