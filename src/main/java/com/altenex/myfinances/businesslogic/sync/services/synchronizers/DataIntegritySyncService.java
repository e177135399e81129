/*
 * Repairs rules that incoming sync data may break, then runs scheduled repeated operations that
 * are due. checkDataIntegrity makes sure there is an active default account, then a default
 * category, then consistent special-category flags. Finally it asks RepeatedOperationService to
 * execute what is due for the current date. The account step moves through stronger fixes in turn
 * and throws when even creating a new account fails.
 */
package com.altenex.myfinances.businesslogic.sync.services.synchronizers;

import android.util.Log;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.account.command.AccountDefaultCommand;
import com.altenex.myfinances.businesslogic.account.entities.Account;
import com.altenex.myfinances.businesslogic.account.interfaces.AccountSaveParameters;
import com.altenex.myfinances.businesslogic.account.interfaces.AccountSearchCriteria;
import com.altenex.myfinances.businesslogic.account.query.AccountDefaultQuery;
import com.altenex.myfinances.businesslogic.account.query.AccountSearchQuery;
import com.altenex.myfinances.businesslogic.account.services.AccountService;
import com.altenex.myfinances.businesslogic.category.services.CategoryService;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.financeoperation.services.RepeatedOperationService;
import com.altenex.myfinances.common.validation.SaveOperationResult;
import com.altenex.myfinances.database.DatabaseAdapter;
import com.altenex.myfinances.system.MyFinancesApp;

import java.util.ArrayList;
import java.util.Date;

public class DataIntegritySyncService
{
    private static final String TAG = "DataIntegrationSyncS";
    private DatabaseAdapter dbAdapter;

    public DataIntegritySyncService()
    {
        this.dbAdapter = DatabaseAdapter.getInstance();
    }

    public void checkDataIntegrity()
    {
        checkDefaultAccount();
        checkDefaultCategory();
        checkSpecialCategories();

        new RepeatedOperationService().executeForCurrentDate();
    }

    /**
     * Fallback order: the first non-closed account, then the first account including closed ones
     * (reactivated), then a newly created account.
     */
    private void checkDefaultAccount()
    {
        Account defaultAccount = new AccountDefaultQuery().Execute(this.dbAdapter);
        // A default that exists but is inactive is handled the same as having no default.
        if (defaultAccount != null && defaultAccount.isActive())
            return;

        Log.e(TAG, "no default account");

        AccountSearchCriteria searchCriteria = new AccountSearchCriteria();
        searchCriteria.setShowMonthlyBalance(false);

        // The first search excludes closed accounts, so an open account is preferred over
        // reopening a closed one.
        searchCriteria.setShowClosed(false);
        ArrayList<Account> activeAccounts = (ArrayList<Account>)new AccountSearchQuery(searchCriteria).Execute(this.dbAdapter);
        if (activeAccounts.size() > 0)
        {
            Log.e(TAG, "New default account: " + activeAccounts.get(0).getId());

            new AccountDefaultCommand(activeAccounts.get(0).getId()).Run(this.dbAdapter);
            return;
        }

        // Reuses the same criteria object with closed accounts now included.
        searchCriteria.setShowClosed(true);
        ArrayList<Account> accounts = (ArrayList<Account>)new AccountSearchQuery(searchCriteria).Execute(this.dbAdapter);
        if (accounts.size() > 0)
        {
            Log.e(TAG, "New default account: " + accounts.get(0).getId());
            // A closed account is reactivated before it is made default, so the default ends up
            // active.
            new AccountService().setActive(accounts.get(0).getId(), true);
            new AccountDefaultCommand(accounts.get(0).getId()).Run(this.dbAdapter);
            return;
        }

        AccountSaveParameters parameters = new AccountSaveParameters();
        parameters.setDateOpen(new Date());
        // The name comes from a string resource, the opening amount is an empty Amount, and the
        // open date is the current time.
        parameters.setName(MyFinancesApp.Companion.getInstance().getString(R.string.account_list_personal_account));
        parameters.setActive(true);
        parameters.setAmountOpen(new Amount());

        SaveOperationResult result = new AccountService().save(parameters);
        // When this runs inside FullSyncDataService.sync, the exception is caught there and turned
        // into an error notification.
        if (!result.isSuccess())
            throw new IllegalStateException("no default account and cannot create new one");

        new AccountDefaultCommand(result.getEntityId()).Run(this.dbAdapter);
    }

    private void checkDefaultCategory()
    {
        CategoryService categoryService = new CategoryService();

        // Nothing changes when any default category already exists.
        if (categoryService.getDefault() != null)
            return;

        String defaultCategoryIdentifier = "E2A9DC6C-3776-4B89-AD90-BB1B3762BB21";
        // upper() on the column makes the match case-insensitive against the upper-case constant.
        // If no row has that identifier, the update changes nothing and no default is set.
        String query = String.format("update Category set isDefault = 1 where upper(Identifier) = '%s'", defaultCategoryIdentifier);

        this.dbAdapter.execSQL(query);
    }

    private void checkSpecialCategories()
    {
        // Safe to repeat: only rows that have a special type but whose flag is still 0 are
        // changed.
        this.dbAdapter.execSQL("update Category set isSpecial = 1 where SpecialCategoryType is not null and isSpecial = 0");
    }
}
