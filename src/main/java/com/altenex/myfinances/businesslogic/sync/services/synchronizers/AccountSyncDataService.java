/*
 * Turns the accounts in a SyncDataMessage into local save and delete work and then applies it.
 * getDataToSync matches each incoming account to a local id through the identifier lookup service.
 * It sorts each account into parameters to save or ids to delete. save and delete are called
 * afterwards and separately, so a caller can order them against other entity kinds. Both write
 * methods do nothing when given a null list.
 */
package com.altenex.myfinances.businesslogic.sync.services.synchronizers;

import com.altenex.myfinances.businesslogic.account.command.AccountDeleteCommand;
import com.altenex.myfinances.businesslogic.account.command.AccountSaveCommand;
import com.altenex.myfinances.businesslogic.account.interfaces.AccountSaveParameters;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.sync.contract.messages.SyncDataMessage;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.AccountSyncData;
import com.altenex.myfinances.businesslogic.sync.interfaces.ISyncFindDataService;
import com.altenex.myfinances.database.DatabaseAdapter;

import java.util.ArrayList;

public class AccountSyncDataService
{
    private ISyncFindDataService findDataService;
    private DatabaseAdapter dbAdapter;

    public AccountSyncDataService()
    {
        this.findDataService = new SyncFindDataService();
        this.dbAdapter = DatabaseAdapter.getInstance();
    }

    public FullSyncData<AccountSaveParameters> getDataToSync(SyncDataMessage message)
    {
        // A missing accounts collection yields a result whose two lists are null, which save and
        // delete both skip.
        if (message.accounts == null)
            return new FullSyncData<>(null, null);

        ArrayList<AccountSaveParameters> dataToSave = new ArrayList<>();
        ArrayList<Long> dataToDelete = new ArrayList<>();
        for (AccountSyncData data : message.accounts)
        {
            // The id is null when no local account carries this identifier; that null is passed on
            // into the save parameters.
            Long accountId = this.findDataService.findAccountByIdentifier(data.getIdentifier());
            // Archived entries never reach the save list. Example: an archived account known
            // locally as id 7 adds 7 to the delete list, an archived account unknown locally is
            // dropped, and an active one becomes save parameters.
            if (data.isArchived())
            {
                if (accountId != null)
                    dataToDelete.add(accountId);

                continue;
            }

            dataToSave.add(GetSaveParameters(accountId, data));
        }

        return new FullSyncData<>(dataToSave, dataToDelete);
    }

    public void save(ArrayList<AccountSaveParameters> parameters)
    {
        if (parameters == null)
            return;

        for (AccountSaveParameters accountParameters : parameters)
            new AccountSaveCommand(accountParameters).Run(this.dbAdapter);
    }

    public void delete(ArrayList<Long> accountIdsToDelete)
    {
        if (accountIdsToDelete == null)
            return;

        // One delete command per id, so each account is removed separately in list order.
        for (Long accountId : accountIdsToDelete)
            new AccountDeleteCommand(accountId).Run(this.dbAdapter);
    }

    private AccountSaveParameters GetSaveParameters(Long id, AccountSyncData data)
    {
        AccountSaveParameters parameters = new AccountSaveParameters();
        parameters.setId(id);
        parameters.setIdentifier(data.getIdentifier());
        parameters.setName(data.getName());
        // The raw opening amount is wrapped in Amount; the other fields are copied as they are.
        parameters.setAmountOpen(new Amount(data.getAmountOpen()));
        parameters.setDateOpen(data.getDateOpen());
        parameters.setActive(data.isActive());

        return parameters;
    }
}
