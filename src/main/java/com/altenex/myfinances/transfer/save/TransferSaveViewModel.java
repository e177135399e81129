/*
 * Holds the transfer being created or edited as one TransferSaveParameters object, and keeps its
 * title equal to a default built from the two account names until the user edits it. The
 * constructor picks the starting state from the request: it loads an existing transfer by id,
 * presets a source account on today's date with a zero amount, or uses only those defaults. The
 * isTitleChanged flag decides whether setting an account rewrites the title. It is written to a
 * Bundle together with the parameters so the rule survives recreation. Account names are looked up
 * through the account service when requested, and saving passes the parameters to the transfer
 * service.
 */
package com.altenex.myfinances.transfer.save;

import android.os.Bundle;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.account.entities.Account;
import com.altenex.myfinances.businesslogic.account.interfaces.IAccountService;
import com.altenex.myfinances.businesslogic.account.services.AccountService;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.transfer.interfaces.ITransferService;
import com.altenex.myfinances.businesslogic.transfer.interfaces.TransferSaveParameters;
import com.altenex.myfinances.businesslogic.transfer.services.TransferService;
import com.altenex.myfinances.common.validation.OperationResult;
import com.altenex.myfinances.system.MyFinancesApp;

import java.util.Date;

public class TransferSaveViewModel {
    /**
     * Bundle keys shared by saveState and restoreState; both methods must use the same values.
     */
    public static final String TRANSFER_SAVE_PARAMETERS_KEY = "TRANSFER_SAVE_PARAMETERS_KEY";
    public static final String TRANSFER_IS_TITLE_CHANGED     = "TRANSFER_IS_TITLE_CHANGED";
    private ITransferService transferService;
    private IAccountService accountService;
    private TransferSaveParameters transferSaveParameters;
    private String sourceAccountName;
    private String targetAccountName;
    /**
     * Once true, account changes no longer replace the title.
     */
    private boolean isTitleChanged;

    public TransferSaveViewModel(TransferSaveFragmentRequest request) {
        this.transferService = new TransferService();
        this.accountService = new AccountService();
        this.transferSaveParameters = new TransferSaveParameters();
        isTitleChanged = false;
        if (request == null) {
            setDefaultValues();
        } else if (request.getTransferId() != null) {
            // The loaded parameters replace the fresh object, so the stored date and amount are
            // kept and setDefaultValues is not applied.
            transferSaveParameters = transferService.getById(request.getTransferId()).toTransferSaveParameters();
            //a title that differs from the default one counts as edited by the user
            if (transferSaveParameters.getTitle() != null && !transferSaveParameters.getTitle().equals(buildDefaultTitle())) {
                isTitleChanged = true;
            }
        } else if (request.getAccountId() != null) {
            setDefaultValues();
            // Because the title is not yet marked as changed, this also writes a default title in
            // which the missing target name is empty.
            setSourceAccountId(request.getAccountId());
        } else {
            setDefaultValues();
        }
    }

    private String buildDefaultTitle() {
        // The template receives the source name first and the target name second, with a missing
        // name passed as "", so choosing only a source account yields the template with that name
        // and an empty target.
        String defaultTitleTemplate = MyFinancesApp.Companion.getInstance().getString(R.string.transfer_title_tempalte);
        String sourceAccountNameInMethod = getSourceAccountName();
        String targetAccountNameInMethod = getTargetAccountName();
        return String.format(
                defaultTitleTemplate,
                sourceAccountNameInMethod == null ? "" : sourceAccountNameInMethod,
                targetAccountNameInMethod == null ? "" : targetAccountNameInMethod
        );
    }

    private void setDefaultValues() {
        setDate(new Date());
        setAmount(new Amount(Long.valueOf(0L)));
    }

    public void setDate(Date date) {
        transferSaveParameters.setOperationDate(date);
    }

    public Date getDate() {
        return transferSaveParameters.getOperationDate();
    }

    public void setTitle(String title) {
        // Identical text is ignored without setting the flag; the view writes the default title
        // back into the field and its watcher calls here with the same text. A null stored title
        // with "" passes this check and marks the title as edited.
        if (transferSaveParameters.getTitle() != null && transferSaveParameters.getTitle().equals(title))
            return;
        transferSaveParameters.setTitle(title);
        isTitleChanged = true;
    }

    public String getTitle() {
        return transferSaveParameters.getTitle();
    }

    public void setSourceAccountId(long sourceAccountId) {
        transferSaveParameters.setSourceAccountId(sourceAccountId);
        // The title follows the accounts only while the user has not edited it.
        if (isTitleChanged == false)
            transferSaveParameters.setTitle(buildDefaultTitle());
        sourceAccountName = null;
    }

    /**
     * Get current set source account name from database
     */
    public String getSourceAccountName() {
        // Null when no source account is chosen; both the view and buildDefaultTitle render that
        // as empty text.
        if (transferSaveParameters.getSourceAccountId() == null)
            return null;
        if (sourceAccountName == null) {
            // While the cached name is null, every call queries the account service by id.
            Account sourceAccount = accountService.getById(transferSaveParameters.getSourceAccountId());
            return sourceAccount.getName();
        }
        return sourceAccountName;
    }

    public Account getSourceAccount(){
        if(transferSaveParameters.getSourceAccountId() == null)
            return null;
        // A fresh lookup on every call, used as the preselection in the account dialog.
        return accountService.getById(transferSaveParameters.getSourceAccountId());
    }

    public Account getTargetAccount(){
        if(transferSaveParameters.getTargetAccountId() == null)
            return null;
        return accountService.getById(transferSaveParameters.getTargetAccountId());
    }

    public void setTargetAccountId(long targetAccountId) {
        transferSaveParameters.setTargetAccountId(targetAccountId);
        if (isTitleChanged == false)
            transferSaveParameters.setTitle(buildDefaultTitle());
        targetAccountName = null;
    }

    /**
     * Get current set target account name from database
     */
    public String getTargetAccountName() {
        if (transferSaveParameters.getTargetAccountId() == null)
            return null;
        if (targetAccountName == null) {
            Account targetAccount = accountService.getById(transferSaveParameters.getTargetAccountId());
            return targetAccount.getName();
        }
        return targetAccountName;
    }

    public void setAmount(Amount amount) {
        transferSaveParameters.setAmount(amount);
    }

    public Amount getAmount() {
        return transferSaveParameters.getAmount();
    }

    public void saveState(Bundle outState) {
        // The whole parameters object is stored as one serializable value next to the title flag.
        outState.putSerializable(TRANSFER_SAVE_PARAMETERS_KEY, transferSaveParameters);
        outState.putBoolean(TRANSFER_IS_TITLE_CHANGED, isTitleChanged);
    }

    public void restoreState(Bundle savedInstanceState) {
        // A key that is absent leaves the current value from the constructor in place.
        if (savedInstanceState.containsKey(TRANSFER_SAVE_PARAMETERS_KEY)) {
            transferSaveParameters = (TransferSaveParameters) savedInstanceState.getSerializable(TRANSFER_SAVE_PARAMETERS_KEY);
        }
        if (savedInstanceState.containsKey(TRANSFER_IS_TITLE_CHANGED))
        {
            isTitleChanged = savedInstanceState.getBoolean(TRANSFER_IS_TITLE_CHANGED);
        }
    }

    public OperationResult validate() {
        // The result carries the error message the view shows when validation fails.
        return transferSaveParameters.validate();
    }

    public void executeSave() {
        // Saves whatever the parameters hold without validating, so callers run validate first, as
        // onSave does.
        transferService.save(transferSaveParameters);
    }
}
