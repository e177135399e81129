/*
 * Deletes an account together with its operation templates, finance operations and repeated
 * operations, then the Account row itself. Transfers are kept, but the side that points at this
 * account has its account and operation ids reset to 0. Returns true only if the Account row was
 * removed.
 */
package com.altenex.myfinances.businesslogic.account.command;

import com.altenex.myfinances.common.command.BaseCommand;
import com.altenex.myfinances.database.DatabaseAdapter;

public class AccountDeleteCommand extends BaseCommand<Boolean>
{
    private long accountId;

    public AccountDeleteCommand(long accountId)
    {
        this.accountId = accountId;
    }

    @Override
    public Boolean Run(DatabaseAdapter adapter)
    {
        //financeoperationtemplate table
        adapter.execSQL("delete from FinanceOperationTemplate where " +
                "AccountId = " + this.accountId);

        // Source and target are reset by separate statements, so a transfer whose two sides are
        // both this account gets both sides zeroed.
        adapter.execSQL("update Transfer set " +
                "SourceAccountId = 0, " +
                "SourceOperationId = 0 where " +
                "SourceAccountId = " + this.accountId);

        adapter.execSQL("update Transfer set " +
                "TargetAccountId = 0, " +
                "TargetOperationId = 0 where " +
                "TargetAccountId = " + this.accountId);

        //Related records from financeoperation table
        adapter.execSQL("delete from FinanceOperation" +
                " where AccountId = " + this.accountId);

        //Deleting from financeoperationrepeated table
        adapter.execSQL("delete from FinanceOperationRepeated" +
                " where AccountId = " + this.accountId);

        //Deleting account
        int elementsDeleted = adapter.delete("Account", this.accountId);

        return elementsDeleted > 0;
    }
}
