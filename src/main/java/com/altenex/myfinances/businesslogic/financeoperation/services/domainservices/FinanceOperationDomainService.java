/*
 * Deletes finance operations by id. For each one it records a Delete sync event, removes the
 * operation and then its tag links, and after the loop it removes tags left unused. It opens no
 * transaction of its own, so any grouping of these writes comes from a caller's transaction on the
 * shared adapter.
 */
package com.altenex.myfinances.businesslogic.financeoperation.services.domainservices;

import com.altenex.myfinances.businesslogic.financeoperation.command.FinanceOperationDeleteCommand;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.OperationDeleteRequest;
import com.altenex.myfinances.businesslogic.sync.entities.SyncEventType;
import com.altenex.myfinances.businesslogic.sync.interfaces.ISyncEventService;
import com.altenex.myfinances.businesslogic.sync.services.SyncEventService;
import com.altenex.myfinances.businesslogic.tag.TagDeleteUnusedCommand;
import com.altenex.myfinances.businesslogic.tag.TagOperationDeleteCommand;
import com.altenex.myfinances.database.DatabaseAdapter;

public class FinanceOperationDomainService implements IFinanceOperationDomainService {

    private ISyncEventService syncService = new SyncEventService();
    DatabaseAdapter dbAdapter = DatabaseAdapter.getInstance();

    @Override
    public void delete(OperationDeleteRequest request) {

        for (Long id: request.getOperationIds()) {
            syncService.saveOperation(id, SyncEventType.Delete);

            new FinanceOperationDeleteCommand(id).Run(dbAdapter);
            new TagOperationDeleteCommand(id).Run(dbAdapter);
        }

        // Runs once after the loop, covering tags freed by every deleted operation.
        new TagDeleteUnusedCommand().Run(dbAdapter);
    }
}
