/*
 * Screen for creating a new account or editing an existing one, chosen by whether the request
 * holder carries an account id. initializeControls binds the views and loads the edited account
 * into them. It then seeds the opening-date picker, which falls back to today when no date was
 * loaded. onSave turns the form into save parameters, checks name uniqueness only for new
 * accounts, and reports the service result. Form values and the chosen date go into and come back
 * from the state bundle under the AccountSaveBundleParameters keys.
 */
package com.altenex.myfinances.account.save;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.account.entities.Account;
import com.altenex.myfinances.businesslogic.account.interfaces.AccountCheckUniqueRequest;
import com.altenex.myfinances.businesslogic.account.interfaces.AccountSaveParameters;
import com.altenex.myfinances.businesslogic.account.interfaces.IAccountService;
import com.altenex.myfinances.businesslogic.account.services.AccountService;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.common.FragmentIdentifier;
import com.altenex.myfinances.common.base.BaseSaveFragment;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.utils.StringUtils;
import com.altenex.myfinances.common.validation.OperationResult;
import com.altenex.myfinances.common.view.controls.AmountTextView;
import com.altenex.myfinances.common.view.dialog.FixedDatePickerDialog;

import java.util.Calendar;
import java.util.Date;

public class AccountSaveFragment extends BaseSaveFragment<Long, Void> {

    private LinearLayout amountBalanceContainer;
    private TextView name;
    private AmountTextView amountOpen;
    private TextView amountBalance;
    private TextView dateOpenText;
    protected FixedDatePickerDialog dateOpenDialog;
    protected Date dateOpen;

    private IAccountService accountService = new AccountService();

    /**
     * Stays null when creating, or when the requested id has no match. This decides the title and
     * whether the id and active flag are copied into the save parameters.
     */
    private Account editedAccount;

    private static final int AMOUNT_OPEN_REQUEST_CODE = 1;

    @Override
    public String getFragmentTitle(Context context) {
        // Reads editedAccount, so it gives the create title until initForEdit has found an
        // account.
        return editedAccount == null ?
                context.getString(R.string.title_activity_account_save_create) :
                context.getString(R.string.title_activity_account_save_edit);
    }

    @Override
    public void initializeControls(View view, Bundle savedInstanceState) {
        super.initializeControls(view, savedInstanceState);

        this.name =  view.findViewById(R.id.account_save_name);
        this.amountOpen =  view.findViewById(R.id.account_save_amount_open);
        this.amountBalance =  view.findViewById(R.id.account_save_amount_balance);
        this.dateOpenText =  view.findViewById(R.id.account_save_date_open);
        this.amountBalanceContainer =  view.findViewById(R.id.account_save_amount_balance_container);

        // initForEdit must run first: it may set dateOpen from the stored account, and the picker
        // is seeded from whatever dateOpen holds.
        initForEdit();
        initializeDateOpenPicker();
    }

    private void initForEdit() {
        Long accountId = holder.getRequest();
        if (accountId != null)
        {
            editedAccount = accountService.getById(accountId);
            if (editedAccount == null) {
                // An id with no matching account leaves the form empty and the balance row
                // visible, and no id is then put into the save parameters.
                return;
            }

            name.setText(editedAccount.getName());
            amountOpen.setText(editedAccount.getAmountOpen().currencyFormat());
            // The label and the formatted balance are joined by a colon with no space between
            // them.
            amountBalance.setText(String.format("%s:%s", getString(R.string.account_save_amount_balance), editedAccount.getBalance().currencyFormat()));
            dateOpen = editedAccount.getDateOpen();
            dateOpenText.setText(DateUtils.getDateStringToDisplay(dateOpen));
        }
        else
        {
            amountBalance.setText(new Amount(0L).currencyFormat());
            // A new account has no balance yet, so the zero text is set but the whole row is
            // hidden.
            amountBalanceContainer.setVisibility(View.GONE);
        }
    }

    private void initializeDateOpenPicker(){
        final Calendar calendar = Calendar.getInstance();
        if (dateOpen == null)
            dateOpen = calendar.getTime();

        // The same calendar supplies the picker's starting year, zero-based month and day.
        calendar.setTime(dateOpen);
        dateOpenText.setText(DateUtils.getDateStringToDisplay(dateOpen));

        dateOpenDialog = new FixedDatePickerDialog(getActivity(), (dp, year, month, day) -> {

            final Calendar cal = Calendar.getInstance();
            // Only year, month and day are replaced, so the stored date keeps the current time of
            // day: picking a date at 14:05 gives that date at 14:05.
            cal.set(year, month, day);
            dateOpen = cal.getTime();

            dateOpenText.setText(DateUtils.getDateStringToDisplay(dateOpen));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        dateOpenText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateOpenDialog.show();
            }
        });
    }

    @Override
    public boolean onSave() {

        AccountSaveParameters parameters = createAccountSaveParameters();

        if (parameters.isNew())
        {
            AccountCheckUniqueRequest checkUniqueRequest = createCheckUniqueRequest(parameters.getName());
            // Uniqueness is checked only when the parameters report a new account, so editing an
            // account skips this check.
            if (!accountService.checkAccountUnique(checkUniqueRequest))
            {
                messageShower.showError(getString(R.string.account_save_non_unique_account));
                // Returning false here skips the save call and reports failure to the caller.
                return false;
            }
        }

        OperationResult result = accountService.save(parameters);
        messageShower.handleOperationResult(result);

        return result.isSuccess();
    }

    private AccountSaveParameters createAccountSaveParameters() {
        AccountSaveParameters parameters = new AccountSaveParameters();
        if (editedAccount != null)
        {
            parameters.setId(editedAccount.getId());
            parameters.setActive(editedAccount.isActive());
        }

        parameters.setName(name.getText().toString());
        // An empty amount field is saved as a zero amount; any other text is parsed by
        // Amount.createFromCurrency.
        if (!StringUtils.isNullOrEmpty(amountOpen.getText().toString()))
            parameters.setAmountOpen(Amount.createFromCurrency(amountOpen.getText().toString()));
        else
            parameters.setAmountOpen(new Amount(0L));

        // Once initializeDateOpenPicker has run, dateOpen is not null here, since it defaults to
        // today.
        parameters.setDateOpen(dateOpen);

        return parameters;
    }

    private AccountCheckUniqueRequest createCheckUniqueRequest(String name) {
        AccountCheckUniqueRequest request = new AccountCheckUniqueRequest();
        request.setAccountName(name);
        return request;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        // Each value is restored only when its key is present, and it replaces what that field
        // currently shows.
        if (savedInstanceState.containsKey(AccountSaveBundleParameters.ACCOUNT_NAME))
        {
            name.setText(savedInstanceState.getString(AccountSaveBundleParameters.ACCOUNT_NAME));
        }
        if (savedInstanceState.containsKey(AccountSaveBundleParameters.ACCOUNT_AMOUNT_OPEN))
        {
            amountOpen.setText(savedInstanceState.getString(AccountSaveBundleParameters.ACCOUNT_AMOUNT_OPEN));
        }
        if (savedInstanceState.containsKey(AccountSaveBundleParameters.ACCOUNT_DATE_OPEN))
        {
            // The picker dialog keeps the date it was created with; only dateOpen and its label
            // change here.
            dateOpen = (Date) savedInstanceState.getSerializable(AccountSaveBundleParameters.ACCOUNT_DATE_OPEN);
            dateOpenText.setText(DateUtils.getDateStringToDisplay(dateOpen));
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);

        if (name.getText() != null)
            outState.putString(AccountSaveBundleParameters.ACCOUNT_NAME, name.getText().toString());
        if (amountOpen.getText() != null)
            outState.putString(AccountSaveBundleParameters.ACCOUNT_AMOUNT_OPEN, amountOpen.getText().toString());
        // dateOpen is stored only when set, so the key check on restore also means the restored
        // date is not null.
        if (dateOpen != null)
            outState.putSerializable(AccountSaveBundleParameters.ACCOUNT_DATE_OPEN, dateOpen);
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return FragmentIdentifier.NameAsString(FragmentIdentifier.AccountSave);
    }

    @Override
    protected int getFragmentIdentifier() {
        // Returns the layout resource for this screen, not a FragmentIdentifier value.
        return R.layout.fragment_account_save;
    }

    @Override
    public String getFragmentTag() {
        // Fixed string constant used as this fragment's tag.
        return "B968365C-AEB6-4BCA-84EA-CD6CAFD6487E";
    }
}
