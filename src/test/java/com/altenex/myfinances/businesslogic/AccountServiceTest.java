package com.altenex.myfinances.businesslogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.altenex.myfinances.AppTest;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.account.entities.Account;
import com.altenex.myfinances.businesslogic.account.interfaces.AccountCheckUniqueRequest;
import com.altenex.myfinances.businesslogic.account.interfaces.AccountSaveParameters;
import com.altenex.myfinances.businesslogic.account.interfaces.AccountSearchCriteria;
import com.altenex.myfinances.businesslogic.account.services.AccountService;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.common.validation.OperationResult;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Date;

public class AccountServiceTest extends AppTest {

    /**
     * Saves an account through the service, failing the test with the service's own message, then
     * reads the id back by name, so each test must use a name not saved before in it.
     */
    static long saveAccount(String name, long openingHundredths) {
        AccountSaveParameters p = new AccountSaveParameters();
        p.setName(name);
        p.setAmountOpen(new Amount(openingHundredths));
        p.setDateOpen(new Date());
        OperationResult r = new AccountService().save(p);
        assertTrue(r.getErrorMessage(), r.isSuccess());
        return new AccountService().getByName(name).getId();
    }

    @Test
    public void twoAccountsAreSavedAndReadBack() {
        long bank = saveAccount("Bank", 150000);
        long wallet = saveAccount("Wallet", -2500);

        AccountService service = new AccountService();
        // The balance starts at the opening amount in hundredths: 150000 is 1500.0 and -2500 is
        // -25.0.
        assertEquals(1500.0, service.getById(bank).getBalance().floatValue(), 0.001);
        assertEquals(-25.0, service.getById(wallet).getBalance().floatValue(), 0.001);
        ArrayList<String> names = new ArrayList<>();
        for (Account a : service.search(new AccountSearchCriteria())) names.add(a.getName());
        assertTrue(names.contains("Bank"));
        assertTrue(names.contains("Wallet"));
        // the default account plus the two new ones, summed over the checked accounts
        assertEquals(1475.0, service.getTotalBalance().floatValue(), 0.001);
    }

    @Test
    public void emptyOrDuplicateNameIsRefused() {
        AccountSaveParameters empty = new AccountSaveParameters();
        // A name of spaces only counts as empty. Amount and date are left unset, so the refusal
        // and its message come from the name alone.
        empty.setName("  ");
        OperationResult r = new AccountService().save(empty);
        assertFalse(r.isSuccess());
        assertEquals(string(R.string.account_save_name_cannot_be_empty), r.getErrorMessage());

        saveAccount("Bank", 0);
        AccountCheckUniqueRequest same = new AccountCheckUniqueRequest();
        same.setAccountName("Bank");
        // False means the name is already taken by a saved account.
        assertFalse(new AccountService().checkAccountUnique(same));
        AccountCheckUniqueRequest other = new AccountCheckUniqueRequest();
        other.setAccountName("Savings");
        assertTrue(new AccountService().checkAccountUnique(other));
    }
}
