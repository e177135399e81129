/*
 * Imports parsed text lines as finance operations and returns one OperationResult per line after
 * the first, in order. Each line is checked by ImportLineValidator and, only if valid, passed to
 * importSingleLine. That method converts the line, rejects it when the duplicate query finds a
 * match, then fills FinanceOperationSaveParameters, resolving the account and the category
 * (creating them when they are missing) before saving through the finance operation service. The
 * database work for a line runs in a transaction that this class begins and ends only when no
 * transaction is already open on the shared adapter.
 */
package com.altenex.myfinances.businesslogic.synchronization.importdata.services;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.account.entities.Account;
import com.altenex.myfinances.businesslogic.account.interfaces.AccountSaveParameters;
import com.altenex.myfinances.businesslogic.account.interfaces.IAccountService;
import com.altenex.myfinances.businesslogic.account.services.AccountService;
import com.altenex.myfinances.businesslogic.category.entities.Category;
import com.altenex.myfinances.businesslogic.category.entities.SpecialCategoryType;
import com.altenex.myfinances.businesslogic.category.interfaces.CategorySaveParameters;
import com.altenex.myfinances.businesslogic.category.interfaces.ICategoryService;
import com.altenex.myfinances.businesslogic.category.services.CategoryService;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.common.BaseService;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.FinanceOperationSaveParameters;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.IFinanceOperationService;
import com.altenex.myfinances.businesslogic.financeoperation.services.FinanceOperationService;
import com.altenex.myfinances.businesslogic.synchronization.common.FinanceOperationLine;
import com.altenex.myfinances.businesslogic.synchronization.importdata.interfaces.IImportService;
import com.altenex.myfinances.businesslogic.synchronization.importdata.interfaces.ImportDuplicateRequest;
import com.altenex.myfinances.businesslogic.synchronization.importdata.interfaces.ImportLine;
import com.altenex.myfinances.businesslogic.synchronization.importdata.query.ImportDuplicateQuery;
import com.altenex.myfinances.businesslogic.synchronization.importdata.validation.ImportErrorFormatter;
import com.altenex.myfinances.businesslogic.synchronization.importdata.validation.ImportLineValidator;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.utils.StringUtils;
import com.altenex.myfinances.common.validation.OperationResult;
import com.altenex.myfinances.common.validation.SaveOperationResult;
import com.altenex.myfinances.database.DatabaseAdapter;
import com.altenex.myfinances.system.MyFinancesApp;

import java.util.ArrayList;
import java.util.List;

public class ImportService extends BaseService implements IImportService {


    //adapter
    private DatabaseAdapter dbAdapter;

    //services
    private IAccountService accountService;
    private ICategoryService categoryService;
    private IFinanceOperationService financeOperationService;

    /**
     * Checks the column layout and values of a line before any database work is done for it.
     */
    private ImportLineValidator importLineValidator;


    /**
     * All three services are built here, while the adapter is the shared singleton that is also
     * used for transaction control and the duplicate query.
     */
    public ImportService() {
        dbAdapter = DatabaseAdapter.getInstance();
        importLineValidator = new ImportLineValidator();

        accountService = new AccountService();
        categoryService = new CategoryService();
        financeOperationService = new FinanceOperationService();
    }


    /**
     * A failed validation or import of one line does not stop the loop, so the caller gets every
     * line's outcome. For example, 4 input lines give 3 results, and 0 or 1 lines give an empty
     * list.
     */
    @Override
    public List<OperationResult> importFinanceOperations(List<ImportLine> linesToImport) {
        List<OperationResult> results = new ArrayList<OperationResult>();

        /* The first line is skipped */
        for(int i=1; i < linesToImport.size(); i++){
            // Validation runs first so that malformed lines never reach the conversion, duplicate
            // check or save steps.
            OperationResult validateResult = importLineValidator.validateLine(linesToImport.get(i));
            if(validateResult.isFailed()){
                results.add(validateResult);
            }
            else{
                OperationResult saveResult = importSingleLine(linesToImport.get(i));
                results.add(saveResult);
            }
        }

        return results;
    }

    /**
     * Runs the steps for one line in a fixed order: convert, duplicate check, copy fields, choose
     * account, choose category, save. Each step's failed result is returned as it is, so the first
     * failing step decides the line's message.
     */
    private OperationResult importSingleLine(ImportLine importLine) {
        /* Check if another transaction already exists */
        boolean shouldManageTransaction = !dbAdapter.isInTransaction();

        // isInTransaction is read before any transaction is begun. When a caller already holds
        // one, this line's work joins it, and the caller alone marks and ends it.
        try{
            if(shouldManageTransaction) {
                dbAdapter.beginTransaction();
            }

            // Conversion happens inside the try, so an exception thrown while converting becomes
            // the generic error for this line.
            FinanceOperationLine financeOperationLine = importLine.toFinanceOperationLine();

            /* Check if the operation already exists */
            OperationResult checkDuplicateResult = checkDuplicate(financeOperationLine, importLine.getLineNumber());
            // An early return still passes through finally, which ends the transaction without
            // marking it successful.
            if(checkDuplicateResult.isFailed()){
                return checkDuplicateResult;
            }


            /* Construct finance operation parameters */
            FinanceOperationSaveParameters financeOperationParams = new FinanceOperationSaveParameters();
            // Only the plain fields are copied here. Account and category ids are filled in later
            // by chooseAccount and chooseCategory, which may first create those entities.
            financeOperationParams.setTitle(financeOperationLine.getTitle());
            financeOperationParams.setType(financeOperationLine.getType());
            financeOperationParams.setNote(financeOperationLine.getNote());
            financeOperationParams.setAmount(financeOperationLine.getAmount());
            financeOperationParams.setOperationDate(financeOperationLine.getOperationDate());
            financeOperationParams.setTags(financeOperationLine.getTags());


            /* Choose account */
            OperationResult chooseAccountResult = chooseAccount(financeOperationLine, financeOperationParams);
            // A failure here comes before the category step, so no category is created for a line
            // whose account could not be saved.
            if(chooseAccountResult.isFailed()){
                return chooseAccountResult;
            }

            /* Choose category */
            OperationResult chooseCategoryResult = chooseCategory(financeOperationLine, financeOperationParams);
            if(chooseCategoryResult.isFailed()){
                return chooseCategoryResult;
            }

            /* Save the final finance operation */
            SaveOperationResult saveFinanceOperationResult = financeOperationService.save(financeOperationParams);
            if(saveFinanceOperationResult.isFailed()){
                return saveFinanceOperationResult;
            }

            // Marking success is the last step inside the try, reached only after the operation
            // itself saved. Any earlier return or exception leaves the transaction unmarked when
            // finally ends it.
            if(shouldManageTransaction ) {
                dbAdapter.setTransactionSuccessful();
            }
        }
        catch(Exception ex){
            // Any exception, from conversion or from a service, is reported as one localized
            // unexpected-error message tagged with the line number, instead of stopping the whole
            // import.
            return OperationResult.failed(ImportErrorFormatter.error(importLine.getLineNumber(), MyFinancesApp.Companion.getInstance().getString(R.string.import_validation_unexpected_error)));
        }
        finally {
            // Runs for every exit path, including the early returns and the catch, so a
            // transaction begun by this method is always ended.
            if(shouldManageTransaction) {
                dbAdapter.endTransaction();
            }
        }

        return OperationResult.success();
    }

    /**
     * With no account name the default account is looked up, and otherwise an account with that
     * name. When the lookup returns null, a new account is saved with a zero opening amount,
     * today's date and the line's name. For example, "Cash" not found becomes a new account whose
     * saved id goes into params.
     */
    private OperationResult chooseAccount(FinanceOperationLine line, FinanceOperationSaveParameters params) {
        Account account;

        /* If account is not defined then find the default one, else find account by name*/
        if(StringUtils.isNullOrEmpty(line.getAccountName())){
            account = accountService.getDefault();
        }
        else{
            account = accountService.getByName(line.getAccountName());
        }

        Long accountId;

        /* If the account was found, set it's id, else create corresponding account with the given name */
        if (account != null) {
            accountId = account.getId();
        }
        else{
            AccountSaveParameters accountParams = new AccountSaveParameters();
            accountParams.setAmountOpen(new Amount(0L));
            accountParams.setDateOpen(DateUtils.currentDate());
            accountParams.setName(line.getAccountName());

            SaveOperationResult createAccountResult =  accountService.save(accountParams);
            if (createAccountResult.isFailed()){
                return createAccountResult;
            }

            // The id comes from the save result, so the new account is used without a second
            // lookup.
            accountId = createAccountResult.getEntityId();
        }

        params.setAccountId(accountId);

        return OperationResult.success();
    }

    /**
     * An empty category name selects the default category. A name with no parent is looked up
     * among parent categories. A name with a parent is looked up as that parent's child, and a
     * parent that does not exist is created first. Whenever no category was found, one is created
     * under the resolved parent id, or with no parent when that id is null.
     */
    private OperationResult chooseCategory(FinanceOperationLine line, FinanceOperationSaveParameters params) {
        Category category = null;
        Long categoryId;

        if(StringUtils.isNullOrEmpty(line.getCategoryName())){
            /* If category is not provided, set the default category */
            category = categoryService.getDefault();
            categoryId = category.getId();

            params.setCategoryId(categoryId);

            return OperationResult.success();
        }

        Long parentCategoryId;

        /* If parent category name is not specified*/
        if(StringUtils.isNullOrEmpty(line.getParentCategoryName())){
            // A null parent id makes the category created later a top-level one.
            parentCategoryId = null;

            /* Find parent category with the given name */
            category = categoryService.getParentByName(line.getCategoryName());

            // A line naming the special Transfer category is refused rather than imported as an
            // ordinary operation.
            if(category != null && category.isSpecial() && category.getSpecialCategoryType() == SpecialCategoryType.Transfer){
                ImportLine importLine = line.getImportLine();
                return OperationResult.failed(ImportErrorFormatter.error(importLine.getLineNumber(), MyFinancesApp.Companion.getInstance().getString(R.string.import_cannot_import_transfers)));
            }
        }
        else{
            /* Find parent category with the given name */
            Category parentCategory = categoryService.getParentByName(line.getParentCategoryName());
            // The child is searched only under an existing parent, so a name used under another
            // parent does not match.
            if(parentCategory != null){
                parentCategoryId = parentCategory.getId();

                /* Find child category*/
                category = categoryService.getChildByName(line.getCategoryName(), parentCategoryId);
            }
            else{
                /* Create parent category with the given name */
                CategorySaveParameters parentCategoryParams = new CategorySaveParameters();
                parentCategoryParams.setName(line.getParentCategoryName());
                // The parent gets the income or expense flag that matches the line's type, so it
                // fits the operation it is created for.
                if(line.getType() == FinanceOperationType.Income){
                    parentCategoryParams.setIsIncome(true);
                }
                else if(line.getType() == FinanceOperationType.Expense){
                    parentCategoryParams.setIsExpense(true);
                }

                SaveOperationResult createCategoryResult = categoryService.save(parentCategoryParams);
                if(createCategoryResult.isFailed()){
                    return createCategoryResult;
                }

                parentCategoryId = createCategoryResult.getEntityId();
            }
        }

        // Category is null when a lookup found nothing, or when the parent was just created and no
        // child lookup was made.
        if(category == null){
            SaveOperationResult createCategoryResult = createCategory(line, parentCategoryId);
            if(createCategoryResult.isSuccess()){
                categoryId = createCategoryResult.getEntityId();
                params.setCategoryId(categoryId);
                return OperationResult.success();
            }
            else{
                return createCategoryResult;
            }
        }

        categoryId = category.getId();
        params.setCategoryId(categoryId);
        return OperationResult.success();
    }

    /**
     * Builds a category named after the line, under parentCategoryId when one is given. It is
     * flagged as income or expense from the line's type and saved, and the save result is returned
     * unchanged for the caller to check.
     */
    private SaveOperationResult createCategory(FinanceOperationLine line, Long parentCategoryId) {
        CategorySaveParameters params = new CategorySaveParameters();
        params.setName(line.getCategoryName());
        if(parentCategoryId != null){
            params.setParentCategoryId(parentCategoryId);
        }
        if(line.getType() == FinanceOperationType.Income){
            params.setIsIncome(true);
        }
        else if(line.getType() == FinanceOperationType.Expense){
            params.setIsExpense(true);
        }

        return categoryService.save(params);
    }

    /**
     * The duplicate request holds title, amount, category, note, parent category, account and
     * date, but not the type or tags. A match on these fields fails the line with the
     * operation-exists message.
     */
    private OperationResult checkDuplicate(FinanceOperationLine line, int lineNumber) {
        ImportDuplicateRequest duplicateRequest = new ImportDuplicateRequest(line.getTitle(), line.getAmount(), line.getCategoryName(), line.getNote(),
                line.getParentCategoryName(), line.getAccountName(), line.getOperationDate());

        ImportDuplicateQuery duplicateQuery = new ImportDuplicateQuery(duplicateRequest);
        if(duplicateQuery.Execute(dbAdapter)) {
            return OperationResult.failed(ImportErrorFormatter.error(lineNumber, MyFinancesApp.Companion.getInstance().getString(R.string.import_validation_operation_exists)));
        }

        return OperationResult.success();
    }
}
