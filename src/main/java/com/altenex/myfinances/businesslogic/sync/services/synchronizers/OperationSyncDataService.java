/*
 * Maps finance operations from a SyncDataMessage to local save parameters and deletion ids, then
 * applies them. getDataToSync finds each operation's own id by identifier. Through
 * GetSaveParameters it also finds the operation's account, category and optional repeated
 * operation, so it depends on those kinds already being in the database. delete removes each
 * operation together with its tag links and then runs a single unused-tag cleanup.
 */
package com.altenex.myfinances.businesslogic.sync.services.synchronizers;

import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.financeoperation.command.FinanceOperationDeleteCommand;
import com.altenex.myfinances.businesslogic.financeoperation.command.FinanceOperationSaveCommand;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.FinanceOperationSaveParameters;
import com.altenex.myfinances.businesslogic.sync.contract.messages.SyncDataMessage;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.OperationSyncData;
import com.altenex.myfinances.businesslogic.sync.interfaces.ISyncFindDataService;
import com.altenex.myfinances.businesslogic.tag.TagDeleteUnusedCommand;
import com.altenex.myfinances.businesslogic.tag.TagOperationDeleteCommand;
import com.altenex.myfinances.common.utils.StringUtils;
import com.altenex.myfinances.database.DatabaseAdapter;

import java.util.ArrayList;

public class OperationSyncDataService
{
    private ISyncFindDataService findDataService;
    private DatabaseAdapter dbAdapter;

    public OperationSyncDataService()
    {
        this.findDataService = new SyncFindDataService();
        this.dbAdapter = DatabaseAdapter.getInstance();
    }

    public FullSyncData<FinanceOperationSaveParameters> getDataToSync(SyncDataMessage message)
    {
        // A missing operations collection gives two null lists, which save and delete ignore.
        if (message.financeOperations == null)
            return new FullSyncData<>(null, null);

        ArrayList<FinanceOperationSaveParameters> dataToSave = new ArrayList<>();
        ArrayList<Long> dataToDelete = new ArrayList<>();
        for (OperationSyncData data : message.financeOperations)
        {
            // Null when no local operation has this identifier.
            Long operationId = this.findDataService.findOperationByIdentifier(data.getIdentifier());
            // Archived operations become deletions only if they exist locally; otherwise they are
            // skipped.
            if (data.isArchived())
            {
                if (operationId != null)
                    dataToDelete.add(operationId);

                continue;
            }

            // A null operationId marks an operation that is not yet known locally.
            dataToSave.add(GetSaveParameters(operationId, data));
        }

        return new FullSyncData<>(dataToSave, dataToDelete);
    }

    public void save(ArrayList<FinanceOperationSaveParameters> parameters)
    {
        if (parameters == null)
            return;

        for (FinanceOperationSaveParameters operationParameters : parameters)
            new FinanceOperationSaveCommand(operationParameters).Run(this.dbAdapter);
    }

    public void delete(ArrayList<Long> operationIdsToDelete)
    {
        if (operationIdsToDelete == null)
            return;

        for (Long operationId: operationIdsToDelete)
        {
            // The operation row and then its tag links are removed, with one pair of commands per
            // id.
            new FinanceOperationDeleteCommand(operationId).Run(this.dbAdapter);
            new TagOperationDeleteCommand(operationId).Run(this.dbAdapter);
        }

        // Runs once after the loop, even for an empty non-null list, so the cleanup happens after
        // every link in the batch has been removed.
        new TagDeleteUnusedCommand().Run(this.dbAdapter);
    }

    private FinanceOperationSaveParameters GetSaveParameters(Long id, OperationSyncData data)
    {
        FinanceOperationSaveParameters parameters = new FinanceOperationSaveParameters();
        parameters.setId(id);
        parameters.setIdentifier(data.getIdentifier());
        // Account and category ids are looked up by identifier here, and any result, including
        // null, is stored as is.
        parameters.setAccountId(this.findDataService.findAccountByIdentifier(data.getAccountIdentifier()));
        parameters.setCategoryId(this.findDataService.findCategoryByIdentifier(data.getCategoryIdentifier()));
        // The repeated id is looked up only for a non-empty identifier; otherwise it is left
        // unset.
        if (!StringUtils.isNullOrEmpty(data.getFinanceOperationRepeatedIdentifier()))
            parameters.setRepeatedOperationId(this.findDataService.findRepeatedByIdentifier(data.getFinanceOperationRepeatedIdentifier()));

        parameters.setOperationDate(data.getOperationDate());
        parameters.setAmount(new Amount(data.getAmount()));
        // The integer type from the message is converted with fromInteger, and the amount is
        // wrapped in Amount.
        parameters.setType(FinanceOperationType.fromInteger(data.getFinanceOperationType()));
        parameters.setTitle(data.getTitle());
        parameters.setNote(data.getNote());
        parameters.setTags(data.getTags());

        return parameters;
    }
}
