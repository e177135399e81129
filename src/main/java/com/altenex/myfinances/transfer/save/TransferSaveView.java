/*
 * Fragment screen that creates or edits a transfer between two accounts by binding its widgets to
 * a TransferSaveViewModel built from the request. initializeControls finds the views and builds
 * the view model. It sets edit mode from whether a transfer id was passed, fills the widgets, then
 * wires listeners. The title watcher, the two account dialogs and the date picker each push a
 * change into the view model, and the widgets then re-read it. Amount text is copied into the view
 * model only in onSave and onSaveState. onRestoreState dereferences viewModel, so it relies on
 * initializeControls having built it.
 */
package com.altenex.myfinances.transfer.save;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.altenex.myfinances.R;
import com.altenex.myfinances.account.list.select.AccountSelectDialog;
import com.altenex.myfinances.businesslogic.account.entities.Account;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.financeoperation.services.FinanceOperationService;
import com.altenex.myfinances.common.FragmentIdentifier;
import com.altenex.myfinances.common.base.BaseSaveFragment;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.validation.OperationResult;
import com.altenex.myfinances.common.view.controls.AmountTextView;
import com.altenex.myfinances.common.view.controls.InputTextView;
import com.altenex.myfinances.common.view.dialog.FixedDatePickerDialog;

import java.util.Calendar;
import java.util.Date;

public class TransferSaveView extends BaseSaveFragment<TransferSaveFragmentRequest, String> {

    @Override
    public String getFragmentTag() {
        // A constant string, so every instance of this screen reports the same tag.
        return "12640979-86F2-4C63-A6B8-7E9C63F32480";
    }

    @Override
    public String getFragmentTitle(Context context) {
        // isEditMode is assigned in initializeControls; until then it is false and the title reads
        // as a new transfer.
        if (isEditMode)
            return context.getString(R.string.title_transfer_edit);
        else
            return context.getString(R.string.title_transfer_new);
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return FragmentIdentifier.NameAsString(FragmentIdentifier.TransferSave);
    }

    @Override
    protected int getFragmentIdentifier() {
        // Returns a layout resource, and the ids looked up in initializeControls are searched in
        // the view built from it.
        return R.layout.fragment_transfer_save;
    }

    private AmountTextView amountEdit;
    private TextView sourceAccountEdit;
    private TextView targetAccountEdit;
    private FixedDatePickerDialog transferDateDialog;
    private TextView dateEdit;
    private TransferSaveViewModel viewModel;
    /**
     * True only when the request carried a transfer id; it picks the title and stops the amount
     * picker opening automatically.
     */
    private boolean isEditMode;
    private InputTextView titleEdit;

    @Override
    public void initializeControls(View fragmentView, Bundle savedInstanceState) {
        super.initializeControls(fragmentView, savedInstanceState);

        amountEdit = fragmentView.findViewById(R.id.transfer_save_amount);
        sourceAccountEdit = fragmentView.findViewById(R.id.transfer_source_account);
        targetAccountEdit = fragmentView.findViewById(R.id.transfer_target_account);
        titleEdit = fragmentView.findViewById(R.id.transfer_save_title);
        dateEdit = fragmentView.findViewById(R.id.transfer_save_date);

        // A null request counts as a new transfer, the same as a request without a transfer id.
        Long transferId = holder.getRequest() != null ? holder.getRequest().getTransferId() : null;

        viewModel = new TransferSaveViewModel(holder.getRequest());
        isEditMode = transferId != null;

        // Filling before the title watcher is attached matters: if the stored title were null, the
        // watcher would receive "" and setTitle would mark the title as user-edited, freezing the
        // automatic account-based title.
        fillControls();
        initializeTitle();
        initializeSourceAccountEdit();
        initializeTargetAccountEdit();
        initializeTransferDatePicker();
    }

    @Override
    public boolean onSave() {
        // No watcher tracks the amount field, so the typed text reaches the view model only here
        // and in onSaveState.
        viewModel.setAmount(Amount.createFromCurrency(amountEdit.getText().toString()));
        OperationResult validationResult = viewModel.validate();
        // On failure the error is shown and false is returned without saving anything.
        if (validationResult.isFailed()) {
            messageShower.showError(validationResult.getErrorMessage());
            return false;
        }
        viewModel.executeSave();
        // Runs only after a successful save.
        updateWidget(new FinanceOperationService());
        return true;
    }

    protected void fillControls() {
        titleEdit.setText(viewModel.getTitle());
        amountEdit.setText(viewModel.getAmount().currencyFormat());
        fillSelectedSourceAccount();
        fillSelectedTargetAccount();
        fillDate();
    }

    private void initializeTitle() {
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { viewModel.setTitle(s + ""); }

            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    private void initializeTransferDatePicker() {
        // Calendar.MONTH is zero-based, matching what DatePickerDialog expects, so March is passed
        // as 2 without adjustment.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(viewModel.getDate());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // newDate starts at the current moment and set() replaces only year, month and
                // day, so the saved date carries the current time of day.
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                viewModel.setDate(newDate.getTime());
                fillDate();
            }
        };
        // The dialog is built once with the starting date; choosing a date updates the view model
        // and the label, not the dialog's initial values.
        transferDateDialog = new FixedDatePickerDialog(getActivity(), onDateSetListener, year, month, day);

        dateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferDateDialog.show();
            }
        });
    }

    private void fillDate() {
        Date date = viewModel.getDate();
        String dateToShow = DateUtils.getDateStringToDisplay(date);
        dateEdit.setText(dateToShow);
    }

    private void fillSelectedSourceAccount() {
        String accountName = viewModel.getSourceAccountName();
        // A null name means no account is chosen yet and is shown as empty text.
        sourceAccountEdit.setText(accountName == null ? "" : accountName);
    }

    private void fillSelectedTargetAccount() {
        String accountName = viewModel.getTargetAccountName();
        targetAccountEdit.setText(accountName == null ? "" : accountName);
    }

    private void initializeSourceAccountEdit() {
        sourceAccountEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The currently chosen account, or null when none is set, is passed to the dialog
                // as its preselection.
                new AccountSelectDialog().build(getContext(), new AccountSelectDialog.ISingleAccountSelectListener() {
                    @Override
                    public void onSelect(Account selectedAccount) {
                        viewModel.setSourceAccountId(selectedAccount.getId());
                        fillSelectedSourceAccount();
                        // setSourceAccountId may have rebuilt the default title; pushing it into
                        // the field fires the watcher with identical text, so setTitle returns
                        // early and the title keeps updating automatically.
                        titleEdit.setText(viewModel.getTitle());
                    }
                }, viewModel.getSourceAccount()).show();
            }
        });
    }

    private void initializeTargetAccountEdit() {
        targetAccountEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AccountSelectDialog().build(getContext(), new AccountSelectDialog.ISingleAccountSelectListener() {
                    @Override
                    public void onSelect(Account selectedAccount) {
                        viewModel.setTargetAccountId(selectedAccount.getId());
                        fillSelectedTargetAccount();
                        // Same round trip as for the source account: the rebuilt default title is
                        // shown without marking it user-edited.
                        titleEdit.setText(viewModel.getTitle());
                    }
                }, viewModel.getTargetAccount()).show();
            }
        });
    }

    /**
     * Opens the amount picker only for a new transfer whose field does not parse to a non-empty
     * amount; it runs on first launch and again after a restore.
     */
    protected void initializeAmount() {
        //it's not edit mode and amount is not picked
        if (!isEditMode && !amountIsPicked()) {
            amountEdit.showAmountPicker();
        }
    }

    private boolean amountIsPicked() {
        if (amountEdit.getText() == null)
            return false;
        // The field text is parsed with the same createFromCurrency call used on save, so the
        // check matches what would be stored.
        return !Amount.createFromCurrency(amountEdit.getText().toString()).isEmpty();
    }

    @Override
    protected void onFirstTimeLaunched() {
        super.onFirstTimeLaunched();
        initializeAmount();
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        // amountEdit is null before initializeControls runs; in that case the amount already in
        // the view model is saved unchanged.
        if (amountEdit != null)
            viewModel.setAmount(Amount.createFromCurrency(amountEdit.getText().toString()));
        viewModel.saveState(outState);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // After the parameters and title flag come back, fillControls sets the title field and its
        // watcher passes the same text to setTitle, so the restored flag is not altered.
        viewModel.restoreState(savedInstanceState);
        fillControls();
        initializeAmount();
    }
}
