/*
 * Converts the templates in an incoming sync message into local saves and deletes. getDataToSync
 * only reads the database, through identifier lookups. It splits the entries into save parameters
 * and local ids to delete, and the caller then passes those two lists to save and delete. An
 * archived template is queued for deletion only when a local row matches it. A template that is
 * not archived is always queued for saving and carries the local id when one was found.
 */
package com.altenex.myfinances.businesslogic.sync.services.synchronizers;

import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.financeoperation.command.TemplateDeleteCommand;
import com.altenex.myfinances.businesslogic.financeoperation.command.TemplateSaveCommand;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.TemplateSaveParameters;
import com.altenex.myfinances.businesslogic.sync.contract.messages.SyncDataMessage;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.OperationSyncData;
import com.altenex.myfinances.businesslogic.sync.interfaces.ISyncFindDataService;
import com.altenex.myfinances.database.DatabaseAdapter;

import java.util.ArrayList;

public class TemplateSyncDataService {

    /**
     * Lookups use a separate finder instance, but it reaches the same DatabaseAdapter singleton as
     * dbAdapter.
     */
    private ISyncFindDataService findDataService = new SyncFindDataService();
    private DatabaseAdapter dbAdapter = DatabaseAdapter.getInstance();

    public FullSyncData<TemplateSaveParameters> getDataToSync(SyncDataMessage syncData) {
        if (syncData.templates == null) {
            // With no templates, both lists come back as null, and save and delete return at once
            // for null.
            return new FullSyncData<>(null, null);
        }

        ArrayList<TemplateSaveParameters> idsToSave = new ArrayList<>();
        ArrayList<Long> idsToDelete = new ArrayList<>();

        for (OperationSyncData templateSyncData : syncData.templates) {
            Long operationId = findDataService.findTemplateByIdentifier(templateSyncData.getIdentifier());

            if (templateSyncData.isArchived()) {
                // An archived template that was never stored locally has nothing to remove, so it
                // is dropped without any action.
                if (operationId != null) {
                    idsToDelete.add(operationId);
                }
            } else {
                // operationId is null when no local template has this identifier, and the
                // parameters then carry a null id.
                idsToSave.add(GetSaveParameters(operationId, templateSyncData));
            }
        }

        return new FullSyncData<>(idsToSave, idsToDelete);
    }

    public void save(ArrayList<TemplateSaveParameters> dataToSaveCollection) {
        if (dataToSaveCollection == null) {
            return;
        }

        for (TemplateSaveParameters parameters : dataToSaveCollection) {
            TemplateSaveCommand saveCommand = new TemplateSaveCommand(parameters);
            // Each template is saved by its own command, one at a time in list order.
            saveCommand.Run(dbAdapter);
        }
    }

    public void delete(ArrayList<Long> idsToDeleteCollection) {
        if (idsToDeleteCollection == null) {
            return;
        }

        // All the ids go to a single command, unlike save, which runs one command per item.
        TemplateDeleteCommand deleteCommand = new TemplateDeleteCommand(idsToDeleteCollection);
        deleteCommand.Run(dbAdapter);
    }

    private TemplateSaveParameters GetSaveParameters(Long templateId, OperationSyncData template) {
        TemplateSaveParameters parameters = new TemplateSaveParameters();

        parameters.setId(templateId);
        parameters.setIdentifier(template.getIdentifier());
        // Account and category are looked up while getDataToSync runs, so they must already exist
        // locally for the lookup to find them.
        parameters.setAccountId(findDataService.findAccountByIdentifier(template.getAccountIdentifier()));
        parameters.setCategoryId(findDataService.findCategoryByIdentifier(template.getCategoryIdentifier()));
        parameters.setOperationDate(template.getOperationDate());
        parameters.setAmount(new Amount(template.getAmount()));
        // The integer operation type from the sync data is converted to the enum here.
        parameters.setType(FinanceOperationType.fromInteger(template.getFinanceOperationType()));
        parameters.setTitle(template.getTitle());
        parameters.setNote(template.getNote());
        parameters.setTags(template.getTags());

        return parameters;
    }

}
