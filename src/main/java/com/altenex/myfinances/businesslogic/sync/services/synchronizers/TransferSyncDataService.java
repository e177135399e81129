/*
 * Converts the transfers in an incoming sync message into local saves and deletes, following the
 * same split-then-apply flow as the template service. getDataToSync queues archived transfers that
 * have a local row for deletion, and every other transfer for saving with its local id or null.
 * Transfers are saved one command at a time, and deleted one row at a time straight from the
 * Transfer table. Building the save parameters resolves linked accounts and operations only when
 * their identifiers are present, and always resolves the category.
 */
package com.altenex.myfinances.businesslogic.sync.services.synchronizers;

import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.sync.contract.messages.SyncDataMessage;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.TransferSyncData;
import com.altenex.myfinances.businesslogic.sync.interfaces.ISyncFindDataService;
import com.altenex.myfinances.businesslogic.transfer.command.TransferSaveCommand;
import com.altenex.myfinances.businesslogic.transfer.interfaces.TransferSaveParameters;
import com.altenex.myfinances.database.DatabaseAdapter;

import java.util.ArrayList;

public class TransferSyncDataService {

    private ISyncFindDataService findDataService = new SyncFindDataService();
    private DatabaseAdapter dbAdapter = DatabaseAdapter.getInstance();

    public FullSyncData<TransferSaveParameters> getDataToSync(SyncDataMessage syncData) {
        if (syncData.transfers == null) {
            // Null lists here mean save and delete do nothing for this message.
            return new FullSyncData<>(null, null);
        }

        ArrayList<TransferSaveParameters> idsToSave = new ArrayList<>();
        ArrayList<Long> idsToDelete = new ArrayList<>();

        for (TransferSyncData transferSyncData : syncData.transfers) {
            Long operationId = findDataService.findTransferByIdentifier(transferSyncData.getIdentifier());

            if (transferSyncData.isArchived()) {
                if (operationId != null) {
                    // An archived transfer with no local row is skipped, because there is nothing
                    // to delete.
                    idsToDelete.add(operationId);
                }
            } else {
                // operationId holds the local transfer id, not an operation id, and it is null for
                // a transfer that has not been seen before.
                idsToSave.add(GetSaveParameters(operationId, transferSyncData));
            }
        }

        return new FullSyncData<>(idsToSave, idsToDelete);
    }

    public void save(ArrayList<TransferSaveParameters> dataToSaveCollection) {
        if (dataToSaveCollection == null) {
            return;
        }

        for (TransferSaveParameters parameters : dataToSaveCollection) {
            TransferSaveCommand saveCommand = new TransferSaveCommand(parameters);
            // Saves run in list order, and each one gets its own command.
            saveCommand.Run(dbAdapter);
        }
    }

    public void delete(ArrayList<Long> idsToDeleteCollection) {
        if (idsToDeleteCollection == null) {
            return;
        }

        for (Long id : idsToDeleteCollection) {
            // Rows are removed directly through the adapter by table name, with one call per id,
            // rather than through a command object.
            dbAdapter.delete("Transfer", id);
        }
    }

    private TransferSaveParameters GetSaveParameters(Long transferId, TransferSyncData transferSyncData) {
        TransferSaveParameters parameters = new TransferSaveParameters();
        parameters.setId(transferId);
        parameters.setIdentifier(transferSyncData.getIdentifier());

        // The four account and operation links are optional. When an identifier is null, the
        // setter is skipped and the parameter keeps its default instead of being looked up.
        if (transferSyncData.getSourceAccountIdentifier() != null) {
            parameters.setSourceAccountId(findDataService.findAccountByIdentifier(transferSyncData.getSourceAccountIdentifier()));
        }
        if (transferSyncData.getTargetAccountIdentifier() != null) {
            parameters.setTargetAccountId(findDataService.findAccountByIdentifier(transferSyncData.getTargetAccountIdentifier()));
        }
        if (transferSyncData.getSourceOperationIdentifier() != null) {
            // Linked operations are found with the operation lookup, so those operations must
            // already be stored locally for the link to resolve.
            parameters.setSourceOperationId(findDataService.findOperationByIdentifier(transferSyncData.getSourceOperationIdentifier()));
        }
        if (transferSyncData.getTargetOperationIdentifier() != null) {
            parameters.setTargetOperationId(findDataService.findOperationByIdentifier(transferSyncData.getTargetOperationIdentifier()));
        }

        // The category is looked up without a null check, unlike the optional links above.
        parameters.setCategoryId(findDataService.findCategoryByIdentifier(transferSyncData.getCategoryIdentifier()));

        parameters.setOperationDate(transferSyncData.getOperationDate());
        parameters.setAmount(new Amount(transferSyncData.getAmount()));
        parameters.setTitle(transferSyncData.getTitle());
        parameters.setNote(transferSyncData.getNote());
        return parameters;
    }

}
