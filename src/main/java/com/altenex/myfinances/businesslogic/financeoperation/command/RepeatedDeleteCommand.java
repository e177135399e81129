/*
 * Deletes each repeated rule whose id is in the list, one delete call per id, and returns true. An
 * empty list deletes nothing.
 */
package com.altenex.myfinances.businesslogic.financeoperation.command;

import com.altenex.myfinances.common.command.BaseCommand;
import com.altenex.myfinances.database.DatabaseAdapter;

import java.util.ArrayList;

public class RepeatedDeleteCommand extends BaseCommand<Boolean> {

    private ArrayList<Long> repeatedIds;

    public RepeatedDeleteCommand(ArrayList<Long> repeatedIds){
        this.repeatedIds = repeatedIds;
    }

    @Override
    public Boolean Run(DatabaseAdapter adapter) {

        for (Long repeatedId:repeatedIds) {

            adapter.delete("FinanceOperationRepeated", repeatedId);

        }

        return true;
    }
}
