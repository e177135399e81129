/*
 * Toggles an account's active flag in the Account table, stamps UpdateDate, and returns whether
 * any row changed. Deactivating also records today's date as DeactivationDate and clears
 * IsChecked. Activating writes a null DeactivationDate, which erases an earlier one.
 */
package com.altenex.myfinances.businesslogic.account.command;

import android.content.ContentValues;

import com.altenex.myfinances.common.command.BaseCommand;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.database.DatabaseAdapter;

public class AccountActiveCommand extends BaseCommand<Boolean>
{
    private long accountId;
    private boolean isActive;

    public AccountActiveCommand(long accountId, boolean isActive)
    {
        this.accountId = accountId;
        this.isActive = isActive;
    }

    @Override
    public Boolean Run(DatabaseAdapter adapter)
    {
        ContentValues accountValues = new ContentValues();
        accountValues.put("UpdateDate", DateUtils.getDateTimeString(DateUtils.currentDate()));
        accountValues.put("IsActive", this.isActive);
        // Stays null on activation, so the put below clears the column instead of leaving the old
        // date in place.
        String date = null;

        if (!this.isActive)
        {
            date = DateUtils.getDateString(DateUtils.currentDate());
            accountValues.put("IsChecked", false);
        }

        accountValues.put("DeactivationDate", date);
        return adapter.update("Account", accountValues, this.accountId) > 0;
    }
}
