/*
 * Deletes a single FinanceOperation row by id through the adapter and returns true without
 * checking whether a row existed.
 */
package com.altenex.myfinances.businesslogic.financeoperation.command;

import com.altenex.myfinances.common.command.BaseCommand;
import com.altenex.myfinances.database.DatabaseAdapter;

public class FinanceOperationDeleteCommand extends BaseCommand<Boolean> {
    private Long operationId;

    public FinanceOperationDeleteCommand(Long operationId){
        this.operationId = operationId;
    }

    @Override
    public Boolean Run(DatabaseAdapter adapter) {

        adapter.delete("FinanceOperation",operationId);

        return true;
    }
}
