package com.altenex.myfinances.account.balanceadjustment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.financeoperation.services.FinanceOperationService;
import com.altenex.myfinances.common.FragmentIdentifier;
import com.altenex.myfinances.common.base.BaseSaveFragment;
import com.altenex.myfinances.common.validation.OperationResult;
import com.altenex.myfinances.common.view.controls.AmountTextView;
import com.altenex.myfinances.common.view.controls.InputTextView;

public class BalanceAdjustmentView extends BaseSaveFragment<BalanceAdjustmentRequest, String> {

    private AmountTextView amountEdit;
    private InputTextView titleEdit;
    private TextView account;
    private TextView adjustmentAmount;
    private TextView currentBalance;
    private BalanceAdjustmentViewModel viewModel;

    /**
     * Returns title string.
     *
     * @param context Fragment's context.
     * @return Title in string.
     */
    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(R.string.balance_adjustment_fragmet_title);
    }

    /**
     * Function returns name of current fragment using to track it in analytics.
     *
     * @return Analytics name.
     */
    @Override
    protected String getGoogleAnalyticsScreenName() {
        return FragmentIdentifier.NameAsString(FragmentIdentifier.BalanceAdjustment);
    }

    /**
     * Function initializes controls on the fragment.
     *
     * @param rootView View we are initializing.
     * @param bundle   Saved state, passed on to the base class.
     */
    @Override
    public void initializeControls(View rootView, Bundle bundle) {
        super.initializeControls(rootView, bundle);
        amountEdit = rootView.findViewById(R.id.balance_adjustment_new_amount);
        account = rootView.findViewById(R.id.balance_adjustment_account_name);
        titleEdit = rootView.findViewById(R.id.balance_adjustment_title);
        currentBalance = rootView.findViewById(R.id.balance_adjustment_current_balance);
        adjustmentAmount = rootView.findViewById(R.id.balance_adjustment_difference_amount);

        // Built from the account id in the request, so the account name and current balance are
        // read once when the controls are first created.
        viewModel = new BalanceAdjustmentViewModel(holder.getRequest().getAccountId());
        // The title field starts out as the account's name; the view model then takes its title
        // from the field, so both hold the same text.
        titleEdit.setText(viewModel.getAccountName());
        viewModel.setTitle(titleEdit.getText().toString());
        fillControls();

        // Each edit of the amount recomputes the difference (new minus current) and shows it right
        // away, before any save.
        amountEdit.setAmountChangedListenr(new AmountTextView.IAmountChangedListenr() {
            @Override
            public void onAmountChanged(String amount) {
                viewModel.setNewBalance(Amount.createFromCurrency(amount));
                adjustmentAmount.setText(viewModel.getAdjustmentAmount().currencyFormat());
            }
        });
    }

    /**
     * Processes actions for onFirstTimeLaunched.
     * Opens the amount picker on first launch.
     */
    @Override
    protected void onFirstTimeLaunched() {
        super.onFirstTimeLaunched();
        amountEdit.showAmountPicker();
    }

    /**
     * Function saves current state of the editor to the store.
     *
     * @return True in case of successful save, false otherwise.
     */
    @Override
    public boolean onSave() {
        // The view model is updated from the amount and title fields again here, so the values
        // typed are the ones that get validated and saved.
        viewModel.setNewBalance(Amount.createFromCurrency(amountEdit.getText().toString()));
        viewModel.setTitle(titleEdit.getText().toString());
        OperationResult result = viewModel.validate();
        // A failed validation shows the error and returns false, and nothing is written to the
        // account.
        if (result.isFailed()) {
            messageShower.showError(result.getErrorMessage());
            return false;
        }

        viewModel.executeSave();
        // The widget is refreshed only after the adjustment has been saved.
        updateWidget(new FinanceOperationService());
        return true;
    }

    protected void fillControls() {
        account.setText(viewModel.getAccountName());
        adjustmentAmount.setText(viewModel.getAdjustmentAmount().currencyFormat());
        currentBalance.setText(viewModel.getCurrentBalance().currencyFormat());
    }

    /**
     * Function saves state of the fragment.
     *
     * @param bundle Bundle where state stored.
     */
    @Override
    protected void onSaveState(Bundle bundle) {
        super.onSaveState(bundle);
        // The amount field may not exist yet when state is saved; in that case the view model
        // keeps its last new balance.
        if (amountEdit != null) {
            viewModel.setNewBalance(Amount.createFromCurrency(amountEdit.getText().toString()));
        }
        // This line runs even when the amount field is null, so it relies on the title field
        // already being set.
        viewModel.setTitle(titleEdit.getText().toString());
        viewModel.saveState(bundle);
    }

    /**
     * Function restores state of fragment.
     *
     * @param bundle Bundle contains fragment state.
     */
    @Override
    protected void onRestoreState(Bundle bundle) {
        super.onRestoreState(bundle);
        // State can be restored before initializeControls has built the view model, so one is
        // created here from the request's account id.
        if (viewModel == null) {
            viewModel = new BalanceAdjustmentViewModel(holder.getRequest().getAccountId());
        }
        viewModel.restoreState(bundle);

        // The field is set from the restored new balance first, so fillControls shows a difference
        // that matches it; the title field shows the restored title.
        amountEdit.setText(viewModel.getNewBalance().currencyFormat());
        titleEdit.setText(viewModel.getTitle());
        fillControls();
    }

    /**
     * Function returns current fragment identifier.
     *
     * @return Fragment identifier.
     */
    @Override
    protected int getFragmentIdentifier() {
        return R.layout.fragment_balance_adjustment;
    }

    /**
     * Function returns fragment tag uniquely represents its class.
     *
     * @return Unique fragment tag.
     */
    @Override
    public String getFragmentTag() {
        // A fixed value that identifies this fragment class; changing it gives the fragment a
        // different tag.
        return "6a0a2238-64f8-4850-a1c4-ae10c4b041d5";
    }
}
