/*
 * Handles repeated records and the finance operations linked to them, writing Delete sync events
 * before each removal. cleanFinanceOperationIfRepeated handles the operations of one repeated id.
 * delete calls it for each id when the request asks to delete everything, then records events for
 * the repeated ids and deletes them all in one command. Neither method opens a transaction of its
 * own.
 */
package com.altenex.myfinances.businesslogic.financeoperation.services.domainservices;

import com.altenex.myfinances.businesslogic.financeoperation.command.FinanceOperationIfRepeatedCleanCommand;
import com.altenex.myfinances.businesslogic.financeoperation.command.RepeatedDeleteCommand;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.FinanceOperationIfRepeatedCleanRequest;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.RepeatedOperationsDeleteRequest;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.OperationSyncData;
import com.altenex.myfinances.businesslogic.sync.entities.SyncEventType;
import com.altenex.myfinances.businesslogic.sync.interfaces.ISyncEventService;
import com.altenex.myfinances.businesslogic.sync.query.criteria.SyncFinanceOperationSearchCriteria;
import com.altenex.myfinances.businesslogic.sync.query.operations.SyncFinanceOperationSearchQuery;
import com.altenex.myfinances.businesslogic.sync.services.SyncEventService;
import com.altenex.myfinances.businesslogic.tag.TagDeleteUnusedCommand;
import com.altenex.myfinances.database.DatabaseAdapter;

import java.util.ArrayList;

public class RepeatedOperationDomainService implements IRepeatedOperationDomainService{

    private ISyncEventService syncService = new SyncEventService();
    private DatabaseAdapter dbAdapter = DatabaseAdapter.getInstance();

    @Override
    public void cleanFinanceOperationIfRepeated(Long financeOperationRepeatedId) {

        SyncFinanceOperationSearchCriteria criteria = new SyncFinanceOperationSearchCriteria();
        criteria.setFinanceOperationRepeatedId(financeOperationRepeatedId);
        // Finds the sync data of every operation linked to this repeated id, so Delete events are
        // saved for them before the clean command runs; the raw cast leaves element types
        // unchecked.
        ArrayList<OperationSyncData> list = (ArrayList) new SyncFinanceOperationSearchQuery(criteria).Execute(dbAdapter);
        syncService.saveOperations(list, SyncEventType.Delete);

        new FinanceOperationIfRepeatedCleanCommand(new FinanceOperationIfRepeatedCleanRequest(financeOperationRepeatedId)).Run(dbAdapter);
        // Removes tags left unused after each clean, so inside delete this runs once per repeated
        // id.
        new TagDeleteUnusedCommand().Run(dbAdapter);
    }

    @Override
    public void delete(RepeatedOperationsDeleteRequest request) {

        // Without deleteAll, the linked operations are not cleaned, and only the repeated records
        // below get events and are deleted.
        if(request.isDeleteAll()){
            for (Long id: request.getRepeatedIds())
                this.cleanFinanceOperationIfRepeated(id);
        }

        for (Long id: request.getRepeatedIds())
           this.syncService.saveRepeated(id, SyncEventType.Delete);

        new RepeatedDeleteCommand(request.getRepeatedIds()).Run(this.dbAdapter);
    }
}
