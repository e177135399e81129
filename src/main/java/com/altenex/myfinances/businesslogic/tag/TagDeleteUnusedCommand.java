/*
 * Removes every tag that no OperationsTag row links to any more, and always reports true.
 */
package com.altenex.myfinances.businesslogic.tag;

import com.altenex.myfinances.common.command.BaseCommand;
import com.altenex.myfinances.database.DatabaseAdapter;

public class TagDeleteUnusedCommand extends BaseCommand<Boolean> {
    private static final String DELETE_QUERY = "DELETE FROM Tag WHERE NOT EXISTS (SELECT 1 FROM OperationsTag WHERE TagId = _ID LIMIT 1)";

    @Override
    public Boolean Run(DatabaseAdapter adapter) {
        adapter.execSQL(DELETE_QUERY);
        return true;
    }
}
