/*
 * Builds SQL text for two views over FinanceOperation. One lists the operations in checked
 * accounts, and the other sums signed amounts into a balance for each account.
 */
package com.altenex.myfinances.database;

import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;

public class ViewFactory {

    /**
     * This plain CREATE VIEW has no IF NOT EXISTS, so it fails when the view already exists, and
     * the drop statement has to run before it.
     */
    private static final String FINANCE_OPERATION_IN_ACCOUNT_CONTEXT =
            "CREATE VIEW " + ViewDefinition.FINANCE_OPERATION_IN_ACCOUNT_CONTEXT_NAME + " AS" +
                    " SELECT FinanceOperation._id" +
                    " FROM FinanceOperation" +
                    " INNER JOIN Account" +
                    " ON FinanceOperation.AccountId = Account._id" +
                    " WHERE Account.IsChecked = 1;";

    private static final String FINANCE_OPERATION_IN_ACCOUNT_CONTEXT_DROP =
            "DROP VIEW IF EXISTS " + ViewDefinition.FINANCE_OPERATION_IN_ACCOUNT_CONTEXT_NAME + ";";

    /**
     * Expense amounts count as negative and every other Type counts as positive, so income of 500
     * and an expense of 200 on one account give 300. Accounts with no operations get no row. The
     * enum value is fixed into the text when the class loads, and IF NOT EXISTS leaves an older
     * view definition in place.
     */
    private static final String ACCOUNT_BALANCE =
            "CREATE VIEW IF NOT EXISTS AccountBalanceV as " +
                    "select financeOperation.AccountId, " +
                    "sum(financeOperation.Amount * case when financeOperation.Type = "
                    + FinanceOperationType.Expense.getValue() +
                    " then -1 else 1 end) as balance " +
                    "from FinanceOperation financeOperation " +
                    "group by financeOperation.AccountId";

    public static String GenerateAccountBalance() {
        return ACCOUNT_BALANCE;
    }

    public static String DropFinanceOperationInAccountContext() {
        return FINANCE_OPERATION_IN_ACCOUNT_CONTEXT_DROP;
    }

    public static String GenerateFinanceOperationInAccountContext() {
        return FINANCE_OPERATION_IN_ACCOUNT_CONTEXT;
    }
}
