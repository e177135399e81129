/*
 * Makes one account the default. It looks up the current default through AccountDefaultQuery and
 * clears that row's IsDefault flag, then sets IsDefault and IsChecked on the requested account.
 * Clearing first keeps the previous default from staying flagged alongside the new one.
 */
package com.altenex.myfinances.businesslogic.account.command;

import android.content.ContentValues;

import com.altenex.myfinances.businesslogic.account.entities.Account;
import com.altenex.myfinances.businesslogic.account.query.AccountDefaultQuery;
import com.altenex.myfinances.common.command.BaseCommand;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.database.DatabaseAdapter;

public class AccountDefaultCommand extends BaseCommand<Boolean>
{
    private long accountId;

    public AccountDefaultCommand(long accountId)
    {
        this.accountId = accountId;
    }

    @Override
    public Boolean Run(DatabaseAdapter adapter)
    {
        Account defaultAccount = new AccountDefaultQuery().Execute(adapter);

        // The query returns null when no row has IsDefault = 1, and then there is nothing to
        // clear.
        if (defaultAccount != null)
        {
            ContentValues defaultRemovingValues = new ContentValues();
            defaultRemovingValues.put("UpdateDate", DateUtils.getDateTimeString(DateUtils.currentDate()));
            defaultRemovingValues.put("IsDefault", false);
            adapter.update("Account", defaultRemovingValues, defaultAccount.getId());
        }

        ContentValues accountValues = new ContentValues();
        accountValues.put("UpdateDate", DateUtils.getDateTimeString(DateUtils.currentDate()));
        accountValues.put("IsDefault", true);
        accountValues.put("IsChecked", true);
        adapter.update("Account", accountValues, this.accountId);

        // Returns true whatever either update changed, so an unknown accountId still reports
        // success.
        return true;
    }
}
