/*
 * Carries out account reads and changes against the shared DatabaseAdapter. Each read wraps one
 * query object, while each change checks business rules, runs command objects and, for deletes,
 * activation, saves and balance adjustments, records sync events. The default account is refused
 * for delete, deactivation and unchecking, and those changes also need the matching at-least query
 * to pass. Multi-step writes begin a transaction only when none is open and end it in finally, so
 * they join a caller's transaction when one exists.
 */
package com.altenex.myfinances.businesslogic.account.services;

import com.annimon.stream.Stream;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.account.command.AccountActiveCommand;
import com.altenex.myfinances.businesslogic.account.command.AccountCheckedCommand;
import com.altenex.myfinances.businesslogic.account.command.AccountDefaultCommand;
import com.altenex.myfinances.businesslogic.account.command.AccountDeleteCommand;
import com.altenex.myfinances.businesslogic.account.command.AccountSaveCommand;
import com.altenex.myfinances.businesslogic.account.entities.Account;
import com.altenex.myfinances.businesslogic.account.interfaces.AccountCheckUniqueRequest;
import com.altenex.myfinances.businesslogic.account.interfaces.AccountDeleteRequest;
import com.altenex.myfinances.businesslogic.account.interfaces.AccountSaveParameters;
import com.altenex.myfinances.businesslogic.account.interfaces.AccountSearchCriteria;
import com.altenex.myfinances.businesslogic.account.interfaces.BalanceAdjustmentParameters;
import com.altenex.myfinances.businesslogic.account.interfaces.IAccountService;
import com.altenex.myfinances.businesslogic.account.query.AccountByIdQuery;
import com.altenex.myfinances.businesslogic.account.query.AccountByNameQuery;
import com.altenex.myfinances.businesslogic.account.query.AccountCheckUniqueQuery;
import com.altenex.myfinances.businesslogic.account.query.AccountDefaultQuery;
import com.altenex.myfinances.businesslogic.account.query.AccountSearchQuery;
import com.altenex.myfinances.businesslogic.account.query.AtLeastActiveAccountQuery;
import com.altenex.myfinances.businesslogic.account.query.AtLeastCheckedAccountQuery;
import com.altenex.myfinances.businesslogic.account.query.PersonalAccountGetQuery;
import com.altenex.myfinances.businesslogic.account.query.TotalBalanceQuery;
import com.altenex.myfinances.businesslogic.category.entities.SpecialCategoryType;
import com.altenex.myfinances.businesslogic.category.services.CategoryService;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.common.BaseService;
import com.altenex.myfinances.businesslogic.financeoperation.command.FinanceOperationSaveCommand;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.FinanceOperationSaveParameters;
import com.altenex.myfinances.businesslogic.financeoperation.services.FinanceOperationService;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.OperationSyncData;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.RepeatedOperationSyncData;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.TransferSyncData;
import com.altenex.myfinances.businesslogic.sync.entities.SyncEventType;
import com.altenex.myfinances.businesslogic.sync.interfaces.ISyncEventService;
import com.altenex.myfinances.businesslogic.sync.query.criteria.SyncFinanceOperationSearchCriteria;
import com.altenex.myfinances.businesslogic.sync.query.criteria.SyncRepeatedSearchCriteria;
import com.altenex.myfinances.businesslogic.sync.query.criteria.SyncTemplateSearchCriteria;
import com.altenex.myfinances.businesslogic.sync.query.criteria.SyncTransferSearchCriteria;
import com.altenex.myfinances.businesslogic.sync.query.operations.SyncFinanceOperationSearchQuery;
import com.altenex.myfinances.businesslogic.sync.query.operations.SyncRepeatedSearchQuery;
import com.altenex.myfinances.businesslogic.sync.query.operations.SyncTemplateSearchQuery;
import com.altenex.myfinances.businesslogic.sync.query.transfers.SyncTransfersSearchQuery;
import com.altenex.myfinances.businesslogic.sync.services.SyncEventService;
import com.altenex.myfinances.common.validation.OperationResult;
import com.altenex.myfinances.common.validation.SaveOperationResult;
import com.altenex.myfinances.database.DatabaseAdapter;
import com.altenex.myfinances.system.MyFinancesApp;

import java.util.ArrayList;
import java.util.Date;

public class AccountService extends BaseService implements IAccountService {

    /**
     * Records sync events for accounts, templates, operations, repeated operations and transfers
     * after changes.
     */
    private ISyncEventService syncService;
    /**
     * Database handle obtained once in the constructor; every query and command in this class runs
     * against it.
     */
    private DatabaseAdapter dbAdapter;

    public AccountService() {
        syncService = new SyncEventService();
        dbAdapter = DatabaseAdapter.getInstance();
    }

    @Override
    public Account getDefault() {
        return new AccountDefaultQuery().Execute(dbAdapter);
    }

    /**
     * Used only by renamePersonalAccount; when no row matches, it yields a blank Account rather
     * than null.
     */
    private Account getPersonalAccount() {
        return new PersonalAccountGetQuery().Execute(dbAdapter);
    }

    @Override
    public Account getById(long accountId) {
        return new AccountByIdQuery(accountId).Execute(dbAdapter);
    }

    @Override
    public Account getByName(String accountName) {
        return new AccountByNameQuery(accountName).Execute(dbAdapter);
    }

    @Override
    public ArrayList<Account> search(AccountSearchCriteria criteria) {
        // The cast relies on the query returning an ArrayList. setAllChecked passes null criteria
        // here.
        return (ArrayList<Account>) new AccountSearchQuery(criteria).Execute(dbAdapter);
    }

    @Override
    public OperationResult delete(AccountDeleteRequest request) {

        // Both checks run before any write. The default account is refused first; otherwise the
        // at-least query must find two or more active accounts, and that count may include the
        // account being deleted.
        boolean atLeastActive = new AtLeastActiveAccountQuery().Execute(dbAdapter).booleanValue();
        boolean atDefault = getById(request.getAccountId()).isDefault();

        if (atDefault) {
            // Error texts come from the application's string resources through the app instance.
            return OperationResult.failed(MyFinancesApp.Companion.getInstance().getString(R.string.account_list_at_default_cannot_be_closed));
        }

        if (!atLeastActive) {
            return OperationResult.failed(MyFinancesApp.Companion.getInstance().getString(R.string.account_list_at_least_active));
        }

        // A transaction is opened only when no caller already holds one. The flag then decides who
        // marks success and who ends it, so an enclosing transaction stays under the caller's
        // control.
        boolean isTransactionStart = !dbAdapter.isInTransaction();
        try {
            if (isTransactionStart) {
                dbAdapter.beginTransaction();
            }

            // Sync events are gathered before AccountDeleteCommand runs, so the searches that
            // filter by this account id run while the account's rows are still in place.
            syncService.saveAccount(request.getAccountId(), SyncEventType.Delete);
            SyncTemplateSearchCriteria syncTemplateSearchCriteria = new SyncTemplateSearchCriteria();
            syncTemplateSearchCriteria.setAccountId(request.getAccountId());
            ArrayList<OperationSyncData> templates = (ArrayList<OperationSyncData>) new SyncTemplateSearchQuery(syncTemplateSearchCriteria).Execute(dbAdapter);
            syncService.saveTemplates(templates, SyncEventType.Delete);

            SyncFinanceOperationSearchCriteria syncFinanceOperationSearchCriteria = new SyncFinanceOperationSearchCriteria();
            syncFinanceOperationSearchCriteria.setAccountId(request.getAccountId());
            ArrayList<OperationSyncData> operations = (ArrayList<OperationSyncData>) new SyncFinanceOperationSearchQuery(syncFinanceOperationSearchCriteria).Execute(dbAdapter);
            syncService.saveOperations(operations, SyncEventType.Delete);

            SyncRepeatedSearchCriteria syncRepeatedSearchCriteria = new SyncRepeatedSearchCriteria();
            syncRepeatedSearchCriteria.setAccountId(request.getAccountId());
            ArrayList<RepeatedOperationSyncData> repeated = (ArrayList<RepeatedOperationSyncData>) new SyncRepeatedSearchQuery(syncRepeatedSearchCriteria).Execute(dbAdapter);
            syncService.saveRepeated(repeated, SyncEventType.Delete);

            SyncTransferSearchCriteria syncTransferSearchCriteria = new SyncTransferSearchCriteria();
            syncTransferSearchCriteria.setAccountId(request.getAccountId());
            ArrayList<TransferSyncData> transfers = (ArrayList<TransferSyncData>) new SyncTransfersSearchQuery(syncTransferSearchCriteria).Execute(dbAdapter);
            // Transfers are recorded as updates, not deletes, unlike the account's other records.
            syncService.saveTransfers(transfers, SyncEventType.Update);

            new AccountDeleteCommand(request.getAccountId()).Run(dbAdapter);

            // Success is marked only after every step has run; an exception skips this and goes
            // straight to the finally block.
            if (isTransactionStart) {
                dbAdapter.setTransactionSuccessful();
            }
        } finally {
            if (isTransactionStart) {
                dbAdapter.endTransaction();
            }
        }
        return OperationResult.success();
    }

    @Override
    public OperationResult setActive(long accountId, boolean active) {

        // Activating needs no checks. Only deactivation is guarded, by the same default and
        // at-least-active rules as delete.
        if (!active) {
            boolean atLeastActive = new AtLeastActiveAccountQuery().Execute(dbAdapter).booleanValue();
            boolean atDefault = getById(accountId).isDefault();

            if (atDefault) {
                return OperationResult.failed(MyFinancesApp.Companion.getInstance().getString(R.string.account_list_at_default_cannot_be_closed));
            }

            if (!atLeastActive) {
                return OperationResult.failed(MyFinancesApp.Companion.getInstance().getString(R.string.account_list_at_least_active));
            }
        }

        boolean isTransactionStart = !dbAdapter.isInTransaction();
        try {
            if (isTransactionStart) {
                dbAdapter.beginTransaction();
            }

            // The flag is written before the sync event is recorded; both fall inside one
            // transaction when this method opened it.
            new AccountActiveCommand(accountId, active).Run(dbAdapter);
            syncService.saveAccount(accountId, SyncEventType.Update);

            if (isTransactionStart) {
                dbAdapter.setTransactionSuccessful();
            }
            return OperationResult.success();
        } finally {
            if (isTransactionStart) {
                dbAdapter.endTransaction();
            }
        }
    }

    /**
     * The active parameter is the checked state to write. Unchecking refuses the default account
     * and needs the at-least query to find two or more checked accounts, while checking always
     * succeeds. No transaction is opened and no sync event is recorded here.
     */
    @Override
    public OperationResult setChecked(long accountId, boolean active) {

        if (!active) {

            long defaultAccountId = getDefault().getId();
            if (defaultAccountId == accountId) {
                return OperationResult.failed(MyFinancesApp.Companion.getInstance().getString(R.string.account_list_at_default_cannot_be_unchecked));
            }

            // The count includes the account being unchecked. With exactly two checked accounts,
            // unchecking one is allowed and leaves one checked.
            boolean atLeastChecked = new AtLeastCheckedAccountQuery().Execute(dbAdapter).booleanValue();
            if (!atLeastChecked) {
                return OperationResult.failed(MyFinancesApp.Companion.getInstance().getString(R.string.account_list_at_least_checked));
            }
        }

        AccountCheckedCommand accountCheckedCommand = new AccountCheckedCommand(accountId, active);
        accountCheckedCommand.Run(dbAdapter);

        return OperationResult.success();
    }

    @Override
    public OperationResult setAllChecked() {

        // Each account is updated by its own command, and this method opens no transaction around
        // the loop.
        ArrayList<Account> accounts = search(null);
        Stream.of(accounts).forEach(a -> {
            AccountCheckedCommand accountCheckedCommand = new AccountCheckedCommand(a.getId(), true);
            accountCheckedCommand.Run(dbAdapter);
        });

        return OperationResult.success();
    }

    @Override
    public boolean setDefault(long accountId) {

        boolean isTransactionStart = !dbAdapter.isInTransaction();
        try {
            if (isTransactionStart) {
                dbAdapter.beginTransaction();
            }
            // Checking with true skips every validation in setChecked, so its result is not
            // inspected; the account is then made default inside the same transaction.
            setChecked(accountId, true);
            new AccountDefaultCommand(accountId).Run(dbAdapter);
            if (isTransactionStart) {
                dbAdapter.setTransactionSuccessful();
            }
        } finally {
            if (isTransactionStart) {
                dbAdapter.endTransaction();
            }
        }
        return true;
    }

    @Override
    public boolean setContext(long accountId) {

        boolean isTransactionStart = !dbAdapter.isInTransaction();
        try {
            if (isTransactionStart) {
                dbAdapter.beginTransaction();
            }
            setChecked(accountId, true);
            new AccountDefaultCommand(accountId).Run(dbAdapter);
            // After the account is checked and made default, every other account is unchecked,
            // leaving it as the only checked account. For example, with accounts 1, 2 and 3
            // checked and accountId 2, only account 2 stays checked.
            dbAdapter.execSQL("update [Account] set [IsChecked] = 0 where _id <> " + accountId);

            if (isTransactionStart) {
                dbAdapter.setTransactionSuccessful();
            }
        } finally {
            if (isTransactionStart) {
                dbAdapter.endTransaction();
            }
        }
        return true;
    }

    @Override
    public SaveOperationResult save(AccountSaveParameters accountSaveParameters) {

        boolean isTransactionStart = !dbAdapter.isInTransaction();
        Long id;
        try {
            if (isTransactionStart) {
                dbAdapter.beginTransaction();
            }

            // Validation runs inside the opened transaction. A failure returns before
            // setTransactionSuccessful, and finally still ends the transaction before anything has
            // been written.
            OperationResult validationResult = accountSaveParameters.validate();
            if (validationResult.isFailed()) {
                return SaveOperationResult.CreateForFailed(validationResult.getErrorMessage());
            }

            // The command returns the row id, and the sync event type is chosen from whether the
            // parameters describe a new account.
            id = new AccountSaveCommand(accountSaveParameters).Run(dbAdapter);
            syncService.saveAccount(id, SyncEventType.forSave(accountSaveParameters.isNew()));
            // The id is stored back on the parameters before the finance operation service reads
            // them, so a new account is known there by its new id.
            accountSaveParameters.setId(id);

            new FinanceOperationService().saveForAccountManagement(accountSaveParameters);

            if (isTransactionStart) {
                dbAdapter.setTransactionSuccessful();
            }
        } finally {
            if (isTransactionStart) {
                dbAdapter.endTransaction();
            }
        }
        return SaveOperationResult.CreateForSuccess(id);
    }

    @Override
    public SaveOperationResult renamePersonalAccount(String newName) {
        // The personal account's current values are copied and only the name is changed, so the
        // rename goes through save's validation, sync event and finance operation step like any
        // other edit.
        AccountSaveParameters parameters = new AccountSaveParameters(getPersonalAccount());
        parameters.setName(newName);
        return save(parameters);
    }

    @Override
    public Amount getTotalBalance() {
        return new TotalBalanceQuery().Execute(dbAdapter);
    }

    @Override
    public boolean checkAccountUnique(AccountCheckUniqueRequest request) {
        return new AccountCheckUniqueQuery(request).Execute(dbAdapter).booleanValue();
    }

    @Override
    public SaveOperationResult adjustBalance(BalanceAdjustmentParameters parameters) {

        boolean isTransactionStart = !dbAdapter.isInTransaction();
        try {
            if (isTransactionStart) {
                dbAdapter.beginTransaction();
            }

            FinanceOperationSaveParameters financeOperationSaveParameters = new FinanceOperationSaveParameters();
            financeOperationSaveParameters.setAccountId(parameters.getAccountId());
            // The sign of the adjustment picks the operation type, and the stored amount is its
            // absolute value. An adjustment of -150 becomes an Expense of 150, and one of 200
            // becomes an Income of 200.
            financeOperationSaveParameters.setType(parameters.getAdjustmentAmount().isNegative() ? FinanceOperationType.Expense : FinanceOperationType.Income);
            financeOperationSaveParameters.setAmount(parameters.getAdjustmentAmount().abs());
            // The operation is filed under the special balance adjustment category and dated with
            // the current time.
            financeOperationSaveParameters.setCategoryId(new CategoryService().getSpecial(SpecialCategoryType.BalanceAdjustment).getId());
            financeOperationSaveParameters.setTitle(parameters.getTitle());
            financeOperationSaveParameters.setOperationDate(new Date());

            Long id = new FinanceOperationSaveCommand(financeOperationSaveParameters).Run(dbAdapter);
            // Only the new operation gets a Create sync event; the account itself is not re-synced
            // here.
            syncService.saveOperation(id, SyncEventType.Create);

            if (isTransactionStart) {
                dbAdapter.setTransactionSuccessful();
            }

            return SaveOperationResult.CreateForSuccess(id);
        } finally {
            if (isTransactionStart) {
                dbAdapter.endTransaction();
            }
        }
    }

    @Override
    public void createCreditCardAccount() {
        // The credit card account is built as a new, active account opened now, with an empty
        // Amount as its opening amount and a name from a string resource.
        AccountSaveParameters creditCardParameters = new AccountSaveParameters();
        creditCardParameters.setName(MyFinancesApp.Companion.getInstance().getString(R.string.credit_card_account_name));
        creditCardParameters.setAmountOpen(new Amount());
        creditCardParameters.setActive(true);
        creditCardParameters.setDateOpen(new Date());

        // The returned SaveOperationResult is not passed on, so callers see no outcome from this
        // method.
        save(creditCardParameters);
    }
}
