/*
 * Removes every tag link of one operation from OperationsTag and always reports true.
 */
package com.altenex.myfinances.businesslogic.tag;

import com.altenex.myfinances.common.command.BaseCommand;
import com.altenex.myfinances.database.DatabaseAdapter;

import java.util.Locale;

public class TagOperationDeleteCommand extends BaseCommand<Boolean> {
    private static final String DELETE_QUERY = "DELETE FROM OperationsTag WHERE OperationId = %d";
    private Long operationId;

    public TagOperationDeleteCommand(Long operationId) {
        this.operationId = operationId;
    }

    @Override
    public Boolean Run(DatabaseAdapter adapter) {
        // Locale.US keeps %d as plain ASCII digits whatever the device locale is.
        adapter.execSQL(String.format(Locale.US, DELETE_QUERY, operationId));
        return true;
    }
}
