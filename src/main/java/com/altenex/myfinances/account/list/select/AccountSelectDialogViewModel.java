package com.altenex.myfinances.account.list.select;

import com.altenex.myfinances.businesslogic.account.entities.Account;
import com.altenex.myfinances.businesslogic.account.interfaces.AccountSearchCriteria;
import com.altenex.myfinances.businesslogic.account.interfaces.IAccountService;
import com.altenex.myfinances.businesslogic.account.services.AccountService;

import java.util.ArrayList;

/**
 * Supplies the active accounts for the account picker and maps dialog positions back to them.
 */
public class AccountSelectDialogViewModel {

    private IAccountService accountService;

    public AccountSelectDialogViewModel() {
        accountService = new AccountService();
    }

    public ArrayList<Account> getAccounts() {
        AccountSearchCriteria criteria = new AccountSearchCriteria();
        // Closed accounts cannot be picked.
        criteria.setShowClosed(false);
        return accountService.search(criteria);
    }

    /**
     * The names keep the order of the accounts, so a position in the dialog points into both
     * lists.
     */
    public ArrayList<String> getAccountsNames(ArrayList<Account> accounts) {
        ArrayList<String> names = new ArrayList<>();
        for (Account account : accounts) {
            names.add(account.getName());
        }
        return names;
    }

    /**
     * Returns the checked accounts in the order of the given positions; a null array gives an
     * empty list. Each position must be a valid index into accounts, since get throws otherwise.
     */
    public ArrayList<Account> findAccountByPosition(ArrayList<Account> accounts, Integer[] which) {
        ArrayList<Account> result = new ArrayList<>();
        if (which == null) {
            return result;
        }
        for (Integer position : which) {
            result.add(accounts.get(position));
        }
        return result;
    }

    /**
     * Position of the selected account in the list, or -1 when there is none, so the dialog opens
     * with nothing checked.
     */
    public int findPositionForSingle(ArrayList<Account> accounts, Account selected) {
        if (selected == null) {
            return -1;
        }
        // The first account with a matching id wins.
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.get(i).getId() == selected.getId()) {
                return i;
            }
        }
        return -1;
    }
}
