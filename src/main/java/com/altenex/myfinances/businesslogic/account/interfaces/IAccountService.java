/*
 * Declares the account operations offered to the rest of the app: listing, lookup by id or name,
 * saving and deleting, and changes to the default, active and checked flags. It also covers the
 * total balance and balance adjustment. Saves and adjustments return SaveOperationResult, while
 * deletes and the active and checked changes return OperationResult. setDefault, setContext and
 * the uniqueness check return plain booleans.
 */
package com.altenex.myfinances.businesslogic.account.interfaces;

import com.altenex.myfinances.businesslogic.account.entities.Account;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.common.validation.OperationResult;
import com.altenex.myfinances.common.validation.SaveOperationResult;

import java.util.ArrayList;

public interface IAccountService {
    void createCreditCardAccount();
    ArrayList<Account> search(AccountSearchCriteria searchCriteria);
    boolean setContext(long accountId);
    boolean setDefault(long accountId);
    boolean checkAccountUnique(AccountCheckUniqueRequest request);
    SaveOperationResult save(AccountSaveParameters saveRequest);
    OperationResult delete(AccountDeleteRequest deleteRequest);
    Account getById(long accountId);
    Account getByName(String accountName);
    Amount getTotalBalance();
    OperationResult setActive(long accountId, boolean isActive);
    OperationResult setChecked(long accountId, boolean isChecked);
    OperationResult setAllChecked();
    Account getDefault();
    SaveOperationResult adjustBalance(BalanceAdjustmentParameters adjustmentParameters);
    SaveOperationResult renamePersonalAccount(String name);
}
