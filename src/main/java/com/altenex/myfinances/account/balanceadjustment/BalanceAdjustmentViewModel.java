/*
 * Holds the state of a balance adjustment for one account and turns it into a save request. The
 * constructor loads the account's name and current balance once, and the caller then feeds in the
 * new balance and the title. The adjustment amount is derived from the new and current balances
 * whenever it is asked for, and is written into the shared save parameters before validating and
 * before saving. The whole state can be put into a Bundle and read back from one.
 */
package com.altenex.myfinances.account.balanceadjustment;

import android.os.Bundle;

import com.altenex.myfinances.businesslogic.account.entities.Account;
import com.altenex.myfinances.businesslogic.account.interfaces.BalanceAdjustmentParameters;
import com.altenex.myfinances.businesslogic.account.interfaces.IAccountService;
import com.altenex.myfinances.businesslogic.account.services.AccountService;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.common.validation.OperationResult;

public class BalanceAdjustmentViewModel {
    private IAccountService accountService = new AccountService();
    private BalanceAdjustmentParameters saveParameters;
    private String accountName;
    private Amount currentBalance;
    /**
     * Starts as an empty Amount so the adjustment can be computed before the user enters anything.
     */
    private Amount newBalance = new Amount();

    public static final String BALANCE_ADJUSTMENT_SAVE_PARAMETERS_KEY = "BALANCE_ADJUSTMENT_SAVE_PARAMETERS_KEY";
    public static final String BALANCE_ADJUSTMENT_ACCOUNT_NAME_KEY = "BALANCE_ADJUSTMENT_ACCOUNT_NAME_KEY";
    public static final String BALANCE_ADJUSTMENT_CURRENT_BALANCE_KEY = "BALANCE_ADJUSTMENT_CURRENT_BALANCE_KEY";
    public static final String BALANCE_ADJUSTMENT_NEW_BALANCE_KEY = "BALANCE_ADJUSTMENT_NEW_BALANCE_KEY";

    /**
     * Reads the account through the service only here, so the name and balance shown stay as
     * loaded and are not refreshed later.
     */
    public BalanceAdjustmentViewModel(long accountId) {
        saveParameters = new BalanceAdjustmentParameters();
        saveParameters.setAccountId(accountId);

        Account account = accountService.getById(accountId);
        accountName = account.getName();
        currentBalance = account.getBalance();
    }

    public void setTitle(String title) {
        saveParameters.setTitle(title);
    }

    public Amount getCurrentBalance() {
        return currentBalance;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getTitle() {
        return saveParameters.getTitle();
    }

    public void setNewBalance(Amount newBalance) {
        this.newBalance = newBalance;
    }

    public Amount getNewBalance() {
        return newBalance;
    }

    /**
     * Recomputed from newBalance on every call, so it never lags behind setNewBalance.
     */
    public Amount getAdjustmentAmount() {
        return Amount.substractAsNew(newBalance, currentBalance);
    }

    public OperationResult validate() {
        // The parameters carry the adjustment, so it must be copied in before their own validation
        // runs.
        saveParameters.setAdjustmentAmount(getAdjustmentAmount());
        return saveParameters.validate();
    }

    public void executeSave() {
        // Copied again because newBalance may have changed since validate was called.
        saveParameters.setAdjustmentAmount(getAdjustmentAmount());
        accountService.adjustBalance(saveParameters);
    }

    public void saveState(Bundle bundle) {
        bundle.putSerializable(BALANCE_ADJUSTMENT_SAVE_PARAMETERS_KEY, saveParameters);
        bundle.putString(BALANCE_ADJUSTMENT_ACCOUNT_NAME_KEY, accountName);
        bundle.putSerializable(BALANCE_ADJUSTMENT_CURRENT_BALANCE_KEY, currentBalance);
        // Stored as its currency-format string, which restoreState reads with getString and parses
        // back with Amount.createFromCurrency.
        bundle.putSerializable(BALANCE_ADJUSTMENT_NEW_BALANCE_KEY, newBalance.currencyFormat());
    }

    public void restoreState(Bundle bundle) {
        // Each value is replaced only when its key is present; a missing key keeps what the
        // constructor loaded.
        if (bundle.containsKey(BALANCE_ADJUSTMENT_CURRENT_BALANCE_KEY)) {
            currentBalance = (Amount) bundle.getSerializable(BALANCE_ADJUSTMENT_CURRENT_BALANCE_KEY);
        }
        if (bundle.containsKey(BALANCE_ADJUSTMENT_SAVE_PARAMETERS_KEY)) {
            saveParameters = (BalanceAdjustmentParameters) bundle.getSerializable(BALANCE_ADJUSTMENT_SAVE_PARAMETERS_KEY);
        }
        if(bundle.containsKey(BALANCE_ADJUSTMENT_ACCOUNT_NAME_KEY)) {
            accountName = bundle.getString(BALANCE_ADJUSTMENT_ACCOUNT_NAME_KEY);
        }
        if(bundle.containsKey(BALANCE_ADJUSTMENT_NEW_BALANCE_KEY)) {
            newBalance = Amount.createFromCurrency(bundle.getString(BALANCE_ADJUSTMENT_NEW_BALANCE_KEY));
        }
    }
}
