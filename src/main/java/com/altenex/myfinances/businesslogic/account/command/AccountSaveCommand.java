/*
 * Writes an account from AccountSaveParameters, inserting a new row or updating an existing one,
 * and returns the row id either way. Both paths write the name, opening amount, open date and
 * active flag. New rows also get a zero Balance, IsChecked set, an Identifier, and create and
 * update stamps.
 */
package com.altenex.myfinances.businesslogic.account.command;

import android.content.ContentValues;

import com.altenex.myfinances.businesslogic.account.interfaces.AccountSaveParameters;
import com.altenex.myfinances.common.command.BaseCommand;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.utils.StringUtils;
import com.altenex.myfinances.database.DatabaseAdapter;

import java.util.UUID;

public class AccountSaveCommand extends BaseCommand<Long>
{
    private AccountSaveParameters saveParameters;

    public AccountSaveCommand(AccountSaveParameters saveParameters)
    {
        this.saveParameters = saveParameters;
    }

    @Override
    public Long Run(DatabaseAdapter adapter)
    {
        ContentValues accountValues = new ContentValues();
        accountValues.put("Name", saveParameters.getName());
        accountValues.put("AmountOpen", saveParameters.getAmountOpen().getValue());
        accountValues.put("DateOpen", DateUtils.getDateString(saveParameters.getDateOpen()));
        accountValues.put("IsActive", saveParameters.isActive());
        long accountId;

        // Existing rows keep their Balance, IsChecked, Identifier and CreateDate, because those
        // columns are only put on the insert path.
        if (saveParameters.isNew())
        {
            accountValues.put("Balance", 0); //balance
            accountValues.put("IsChecked", true); //isChecked

            // A non-empty identifier from the caller is kept. A null or empty one falls back to a
            // random UUID string.
            String identifier = !StringUtils.isNullOrEmpty(saveParameters.getIdentifier()) ? saveParameters.getIdentifier() : UUID.randomUUID().toString();
            accountValues.put("Identifier", identifier); //generate unique identifier

            accountValues.put("CreateDate", DateUtils.getDateTimeString(DateUtils.currentDateTime())); //create date
            accountValues.put("UpdateDate", DateUtils.getDateTimeString(DateUtils.currentDateTime()));  //update date
            accountId = adapter.insert("Account", accountValues); //creating and getting proper account id
        }
        else
        {
            // On update the returned id is the caller's id, not derived from the update count, so
            // it is returned even when no row matched.
            accountId = saveParameters.getId();
            accountValues.put("UpdateDate", DateUtils.getDateTimeString(DateUtils.currentDateTime()));  //update date
            adapter.update("Account", accountValues, accountId);  //updating
        }

        return accountId;
    }
}
