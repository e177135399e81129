/*
 * A thin layer between the manage screen and an AccountService that it creates itself. Most
 * methods pass their arguments straight through and return the service's result. delete is the one
 * exception: it first wraps the id in an AccountDeleteRequest. getAccounts returns the list that
 * AccountManageView hands directly to the adapter.
 */
package com.altenex.myfinances.account.list.manage;

import com.altenex.myfinances.businesslogic.account.entities.Account;
import com.altenex.myfinances.businesslogic.account.interfaces.AccountDeleteRequest;
import com.altenex.myfinances.businesslogic.account.interfaces.IAccountService;
import com.altenex.myfinances.businesslogic.account.services.AccountService;
import com.altenex.myfinances.common.validation.OperationResult;

import java.util.ArrayList;

public class AccountManageViewModel {

    // region Private members

    private IAccountService accountService;

    // endregion

    // region Constructor

    public AccountManageViewModel() {
        accountService = new AccountService();
    }

    // endregion

    // region Public methods

    public ArrayList<Account> getAccounts() {
        // Calls search with null criteria. The view shows every account in the returned list as a
        // row.
        return this.accountService.search(null);
    }

    public OperationResult setChecked(Long accountId, boolean isChecked) {
        return this.accountService.setChecked(accountId, isChecked);
    }

    public OperationResult setAllChecked() {
        return this.accountService.setAllChecked();
    }

    public OperationResult setActive(Long accountId, boolean isActive) {
        return this.accountService.setActive(accountId, isActive);
    }

    public boolean setDefault(Long accountId) {
        return this.accountService.setDefault(accountId);
    }

    public OperationResult delete(Long accountId) {
        // The service takes a request object rather than a bare id, so one is built here.
        AccountDeleteRequest request = new AccountDeleteRequest();
        request.setAccountId(accountId);
        return this.accountService.delete(request);
    }

    public boolean setContext(Long accountId) {
        return this.accountService.setContext(accountId);
    }

    /**
     * Formats the service's total balance into display text.
     */
    public String getTotalBalance() {
        return this.accountService.getTotalBalance().getFormattedAmount();
    }

    // endregion
}
