/*
 * Maps repeated operations from a SyncDataMessage to local save parameters and deletion ids, then
 * applies them. getDataToSync matches each item to a local id by identifier. GetSaveParameters
 * finds its account and category the same way, so it depends on those being saved beforehand.
 * FullSyncDataService saves repeated operations before plain operations, whose parameters can
 * point at them.
 */
package com.altenex.myfinances.businesslogic.sync.services.synchronizers;

import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.financeoperation.command.RepeatedDeleteCommand;
import com.altenex.myfinances.businesslogic.financeoperation.command.RepeatedSaveCommand;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationRepeatedFrequency;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.RepeatedSaveParameters;
import com.altenex.myfinances.businesslogic.sync.contract.messages.SyncDataMessage;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.RepeatedOperationSyncData;
import com.altenex.myfinances.businesslogic.sync.interfaces.ISyncFindDataService;
import com.altenex.myfinances.database.DatabaseAdapter;

import java.util.ArrayList;

public class RepeatedSyncDataService
{
    private ISyncFindDataService findDataService;
    private DatabaseAdapter dbAdapter;

    public RepeatedSyncDataService()
    {
        this.findDataService = new SyncFindDataService();
        this.dbAdapter = DatabaseAdapter.getInstance();
    }

    public FullSyncData<RepeatedSaveParameters> getDataToSync(SyncDataMessage message)
    {
        // A missing collection yields two null lists; save and delete both return at once on null.
        if (message.repeatedOperations == null)
            return new FullSyncData<>(null, null);

        ArrayList<RepeatedSaveParameters> dataToSave = new ArrayList<>();
        ArrayList<Long> dataToDelete = new ArrayList<>();
        for (RepeatedOperationSyncData data : message.repeatedOperations)
        {
            // Null when no local repeated operation carries this identifier.
            Long repeatedOperationId = this.findDataService.findRepeatedByIdentifier(data.getIdentifier());
            // Archived items become deletions only when a local id exists.
            if (data.isArchived())
            {
                if (repeatedOperationId != null)
                    dataToDelete.add(repeatedOperationId);

                continue;
            }

            // A null id means the identifier is not yet known locally.
            dataToSave.add(GetSaveParameters(repeatedOperationId, data));
        }

        return new FullSyncData<>(dataToSave, dataToDelete);
    }

    public void save(ArrayList<RepeatedSaveParameters> parameters)
    {
        if (parameters == null)
            return;

        for (RepeatedSaveParameters repeatedParameters : parameters)
            new RepeatedSaveCommand(repeatedParameters).Run(this.dbAdapter);
    }

    public void delete(ArrayList<Long> repeatedIdsToDelete)
    {
        if (repeatedIdsToDelete == null)
            return;

        // All ids go to one RepeatedDeleteCommand; a non-null empty list still runs it.
        new RepeatedDeleteCommand(repeatedIdsToDelete).Run(this.dbAdapter);
    }

    private RepeatedSaveParameters GetSaveParameters(Long id, RepeatedOperationSyncData data)
    {
        RepeatedSaveParameters parameters = new RepeatedSaveParameters();
        parameters.setId(id);
        parameters.setIdentifier(data.getIdentifier());
        // Account and category ids are found by identifier and stored as returned, null included.
        parameters.setAccountId(this.findDataService.findAccountByIdentifier(data.getAccountIdentifier()));
        parameters.setCategoryId(this.findDataService.findCategoryByIdentifier(data.getCategoryIdentifier()));
        parameters.setOperationDate(data.getOperationDate());
        parameters.setAmount(new Amount(data.getAmount()));
        parameters.setType(FinanceOperationType.fromInteger(data.getFinanceOperationType()));
        parameters.setTitle(data.getTitle());
        parameters.setNote(data.getNote());
        // Frequency and type arrive as integers and are converted with fromInteger.
        parameters.setRepeatedFrequency(FinanceOperationRepeatedFrequency.fromInteger(data.getFrequency()));
        parameters.setRepeatedEndDate(data.getEndDate());
        // The next execution date is taken from the message rather than computed here, as is the
        // end date.
        parameters.setNextDateOfExecution(data.getNextExecutionDate());
        parameters.setTags(data.getTags());

        return parameters;
    }
}
