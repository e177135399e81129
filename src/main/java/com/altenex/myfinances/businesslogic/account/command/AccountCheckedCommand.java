/*
 * Sets or clears an account's IsChecked flag and refreshes its UpdateDate, returning true when the
 * update touched at least one row.
 */
package com.altenex.myfinances.businesslogic.account.command;

import android.content.ContentValues;

import com.altenex.myfinances.common.command.BaseCommand;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.database.DatabaseAdapter;

public class AccountCheckedCommand extends BaseCommand<Boolean>
{
    private long accountId;
    private boolean isChecked;

    public AccountCheckedCommand(long accountId, boolean isChecked)
    {
        this.accountId = accountId;
        this.isChecked = isChecked;
    }

    @Override
    public Boolean Run(DatabaseAdapter adapter)
    {
        ContentValues checkedValues = new ContentValues();
        checkedValues.put("UpdateDate", DateUtils.getDateTimeString(DateUtils.currentDate()));
        checkedValues.put("IsChecked", this.isChecked);
        // An unknown accountId updates zero rows, so the result is false rather than an exception.
        return adapter.update("Account", checkedValues, this.accountId) > 0;
    }
}
