/*
 * Lets the user set a transfer filter by account, date range and amount range. The view is wired
 * on creation and filled from the holder's current request. onSaveState and onRestoreState carry
 * field values through Bundle keys from TransferFilterCriteriaTag. onBeforeFinish turns the
 * non-empty fields into a new TransferSearchCriteria stored as the holder's result. The account is
 * kept as an entity in selectedAccount, while dates and amounts live only as display text and are
 * parsed when needed.
 */
package com.altenex.myfinances.transfer.filter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.altenex.myfinances.R;
import com.altenex.myfinances.account.list.select.AccountSelectDialog;
import com.altenex.myfinances.businesslogic.account.entities.Account;
import com.altenex.myfinances.businesslogic.account.interfaces.IAccountService;
import com.altenex.myfinances.businesslogic.account.services.AccountService;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.transfer.interfaces.TransferSearchCriteria;
import com.altenex.myfinances.common.FragmentIdentifier;
import com.altenex.myfinances.common.base.BaseFilterFragment;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.utils.StringUtils;
import com.altenex.myfinances.common.validation.OperationResult;
import com.altenex.myfinances.common.view.controls.AmountTextView;
import com.altenex.myfinances.common.view.controls.SelectTextView;
import com.altenex.myfinances.common.view.dialog.FixedDatePickerDialog;
import com.altenex.myfinances.financeoperation.filter.OperationSearchCriteria;

import java.util.Calendar;
import java.util.Date;

/**
 * Both type arguments are TransferSearchCriteria: the request read in onCreateView and the result
 * written in onBeforeFinish.
 */
public class TransferFilterFragment extends BaseFilterFragment<TransferSearchCriteria, TransferSearchCriteria> {

    //region Fields
    private SelectTextView accountText;
    private SelectTextView dateFrom;
    private SelectTextView dateTo;
    private AmountTextView amountFrom;
    private AmountTextView amountTo;
    /**
     * Holds the account filter; the text field only shows its name. Null means no account filter.
     */
    private Account selectedAccount;
    //endregion

    //region Private Fields
    private IAccountService accountService;
    //endregion

    //region Constructor
    public TransferFilterFragment() {
        super();
        // Used only to load an Account back from a saved or requested id.
        accountService = new AccountService();
    }
    //endregion

    //region Override View Methods
    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(R.string.title_transfer_filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // These five controls must exist in this fragment's layout, because later methods use them
        // directly.
        accountText = view.findViewById(R.id.operation_filter_account);
        dateFrom = view.findViewById(R.id.operation_filter_date_from);
        dateTo = view.findViewById(R.id.operation_filter_date_to);
        amountFrom = view.findViewById(R.id.operation_filter_amount_from);
        amountTo = view.findViewById(R.id.operation_filter_amount_to);

        // The pickers are attached before the prefill below, and they open at today's date, not at
        // a date already in the field.
        initializeDatePickers();

        accountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AccountSelectDialog accountDialog = new AccountSelectDialog();
                // The current selection is passed to the dialog; the listener stores the chosen
                // account and shows its name.
                final MaterialDialog.Builder dialog = accountDialog.build(getContext(), new AccountSelectDialog.ISingleAccountSelectListener() {
                    @Override
                    public void onSelect(Account account) {
                        selectedAccount = account;
                        if (selectedAccount != null)
                            accountText.setText(selectedAccount.getName());
                    }
                }, selectedAccount);

                dialog.show();
            }
        });

        // Clearing the field drops the account filter by resetting the entity.
        accountText.setOnClearListener(new SelectTextView.OnClearListener() {
            @Override
            public void onClear(SelectTextView clearedView) {
                selectedAccount = null;
            }
        });

        // Prefills from the criteria this filter was opened with; a null request leaves every
        // field empty.
        TransferSearchCriteria oldCriteria = holder.getRequest();
        fillControlsWithCurrentFilter(oldCriteria);

        return view;
    }
    //endregion

    //region Overriden Methods
    @Override
    protected int getFragmentIdentifier() {
        return R.layout.fragment_transfer_filter;
    }

    @Override
    protected void onBeforeFinish() {
        // Built as a new object, so a field left empty sets nothing on the result and that
        // criterion is dropped rather than carried over from the request.
        TransferSearchCriteria oldCriteria = new TransferSearchCriteria();

        if (selectedAccount != null)
            oldCriteria.setAccountId(selectedAccount.getId());
        // Parsed with the display format that the pickers and the prefill use to write dates.
        if (!StringUtils.isNullOrEmpty(dateFrom.getText().toString()))
            oldCriteria.setDateFrom(DateUtils.parseFromStringDisplay(dateFrom.getText().toString()));
        if (!StringUtils.isNullOrEmpty(dateTo.getText().toString()))
            oldCriteria.setDateTo(DateUtils.parseFromStringDisplay(dateTo.getText().toString()));
        // The text is parsed as currency, the format that currencyFormat writes during prefill.
        if (!StringUtils.isNullOrEmpty(amountFrom.getText().toString()))
            oldCriteria.setAmountFrom(Amount.createFromCurrency(amountFrom.getText().toString()));
        if (!StringUtils.isNullOrEmpty(amountTo.getText().toString()))
            oldCriteria.setAmountTo(Amount.createFromCurrency(amountTo.getText().toString()));

        holder.setResult(oldCriteria);
    }

    @Override
    protected void clearFilter() {
        // Text and entity are cleared together so the account filter cannot outlive a cleared
        // field.
        accountText.setText("");
        dateFrom.setText("");
        dateTo.setText("");
        amountFrom.setText("");
        amountTo.setText("");
        selectedAccount = null;
    }

    @Override
    protected OperationResult validateFilterCriteria() {
        // Only the two dates are checked, by reusing OperationSearchCriteria's validation; account
        // and amounts are not validated here.
        OperationSearchCriteria searchCriteria = new OperationSearchCriteria();

        if (!StringUtils.isNullOrEmpty(dateFrom.getText().toString()))
            searchCriteria.setDateFrom(DateUtils.parseFromStringDisplay(dateFrom.getText().toString()));
        if (!StringUtils.isNullOrEmpty(dateTo.getText().toString()))
            searchCriteria.setDateTo(DateUtils.parseFromStringDisplay(dateTo.getText().toString()));

        // The validation result is returned unchanged for the base class to act on.
        return searchCriteria.validate();

    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return FragmentIdentifier.NameAsString(FragmentIdentifier.TransferFilter);
    }
    //endregion

    //region Private methods
    private void initializeDatePickers(){
        // Read once when the pickers are built, so both dialogs start at that day.
        Calendar myCalendar = Calendar.getInstance();
        FixedDatePickerDialog.OnDateSetListener mDateDateFrom = (view, year, monthOfYear, dayOfMonth) -> {
            Calendar myCalendar1 = Calendar.getInstance();
            // The month is zero-based as the picker gives it; the time of day stays from now, and
            // only the date is displayed.
            myCalendar1.set(year, monthOfYear, dayOfMonth);
            Date date = myCalendar1.getTime();
            dateFrom.setText(DateUtils.getDateStringToDisplay(date));
        };

        FixedDatePickerDialog datePickerFrom = new FixedDatePickerDialog(getActivity(), mDateDateFrom,  myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));

        dateFrom.setOnClickListener(v -> datePickerFrom.show());

        FixedDatePickerDialog.OnDateSetListener mDateDateTo = (view, year, monthOfYear, dayOfMonth) -> {
            Calendar myCalendar12 = Calendar.getInstance();
            myCalendar12.set(year, monthOfYear, dayOfMonth);
            Date date = myCalendar12.getTime();
            dateTo.setText(DateUtils.getDateStringToDisplay(date));
        };

        FixedDatePickerDialog datePickerTo = new FixedDatePickerDialog(getActivity(), mDateDateTo,  myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        dateTo.setOnClickListener(v -> datePickerTo.show());
    }

    /**
     * Each criterion is filled only when set; the account goes through initSelectedAccount so the
     * entity is loaded, not just its name.
     */
    private void fillControlsWithCurrentFilter(TransferSearchCriteria oldCriteria) {
        if (oldCriteria == null)
            return;

        if (oldCriteria.getAccountId() != null)
            initSelectedAccount(oldCriteria.getAccountId());
        if (oldCriteria.getDateFrom() != null)
            dateFrom.setText(DateUtils.getDateStringToDisplay(oldCriteria.getDateFrom()));
        if (oldCriteria.getDateTo() != null)
            dateTo.setText(DateUtils.getDateStringToDisplay(oldCriteria.getDateTo()));
        if (oldCriteria.getAmountFrom() != null)
            amountFrom.setText(oldCriteria.getAmountFrom().currencyFormat());
        if (oldCriteria.getAmountTo() != null)
            amountTo.setText(oldCriteria.getAmountTo().currencyFormat());
    }

    private void initSelectedAccount(Long accountId) {
        // If no account has that id, selectedAccount becomes null and the field text is left
        // unchanged.
        selectedAccount = accountService.getById(accountId);
        if (selectedAccount != null)
            accountText.setText(selectedAccount.getName());
    }
    //endregion

    //region Override State Methods
    @Override
    protected void onRestoreState(Bundle inState) {
        super.onRestoreState(inState);

        // Only the id is saved, so the account is reloaded from the service.
        if (inState.containsKey(TransferFilterCriteriaTag.ACCOUNT_TAG))
            initSelectedAccount(inState.getLong(TransferFilterCriteriaTag.ACCOUNT_TAG));

        if (inState.containsKey(TransferFilterCriteriaTag.DATE_FROM_TAG)) {
            dateFrom.setText(inState.getString(TransferFilterCriteriaTag.DATE_FROM_TAG));
        }

        if (inState.containsKey(TransferFilterCriteriaTag.DATE_TO_TAG)) {
            dateTo.setText(inState.getString(TransferFilterCriteriaTag.DATE_TO_TAG));
        }

        if (inState.containsKey(TransferFilterCriteriaTag.AMOUNT_FROM_TAG)) {
            amountFrom.setText(inState.getString(TransferFilterCriteriaTag.AMOUNT_FROM_TAG));
        }

        if (inState.containsKey(TransferFilterCriteriaTag.AMOUNT_TO_TAG)) {
            amountTo.setText(inState.getString(TransferFilterCriteriaTag.AMOUNT_TO_TAG));
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);

        // Saved as the id only, and absent when no account is selected.
        if (selectedAccount != null)
            outState.putLong(TransferFilterCriteriaTag.ACCOUNT_TAG, selectedAccount.getId());

        // The text is saved even when empty, so an empty field is restored as an empty string.
        if (dateFrom.getText() != null) {
            outState.putString(TransferFilterCriteriaTag.DATE_FROM_TAG, dateFrom.getText().toString());
        }

        if (dateTo.getText() != null) {
            outState.putString(TransferFilterCriteriaTag.DATE_TO_TAG, dateTo.getText().toString());
        }

        if(amountFrom.getText() != null) {
            outState.putString(TransferFilterCriteriaTag.AMOUNT_FROM_TAG, amountFrom.getText().toString());
        }

        if(amountTo.getText() != null) {
            outState.putString(TransferFilterCriteriaTag.AMOUNT_TO_TAG, amountTo.getText().toString());
        }
    }
    //endregion

    @Override
    public String getFragmentTag() {
        // Returns a constant tag string exactly as written, including its trailing newline.
        return "4d9bdc68-c6ec-4cb4-88c5-c8ab6b02bf09\n";
    }
}
