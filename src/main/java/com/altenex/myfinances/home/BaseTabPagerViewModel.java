/*
 * Reads the total balance from its own AccountService for display as the home screen subtitle.
 */
package com.altenex.myfinances.home;

import com.altenex.myfinances.businesslogic.account.interfaces.IAccountService;
import com.altenex.myfinances.businesslogic.account.services.AccountService;
import com.altenex.myfinances.businesslogic.common.Amount;

public class BaseTabPagerViewModel {

    private IAccountService accountService;

    public BaseTabPagerViewModel() {

        accountService = new AccountService();
    }

    public Amount getTotalBalance(){

        return accountService.getTotalBalance();
    }
}
