/*
 * A fragment that lists all accounts for management, with add and select-all buttons. Each refresh
 * swaps in a new adapter over a freshly loaded account list, so both the rows and the
 * active-account count stay current. The listener built by getListener performs row actions
 * through the view model and shows outcome messages. After a successful change it refreshes this
 * list and the parent activity's top fragment. Add, edit, transfer and balance adjustment open
 * other fragments through the app fragment manager. Choosing an account as context notifies the
 * drawer listener, which must be set with setAccountManageDrawerListener first.
 */
package com.altenex.myfinances.account.list.manage;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.altenex.myfinances.R;
import com.altenex.myfinances.account.balanceadjustment.BalanceAdjustmentRequest;
import com.altenex.myfinances.account.balanceadjustment.BalanceAdjustmentView;
import com.altenex.myfinances.account.save.AccountSaveFragment;
import com.altenex.myfinances.common.FragmentIdentifier;
import com.altenex.myfinances.common.base.BaseFragment;
import com.altenex.myfinances.common.base.IFragmentWithCustomActionBar;
import com.altenex.myfinances.common.validation.OperationResult;
import com.altenex.myfinances.common.view.dialog.ConfirmationDialog;
import com.altenex.myfinances.home.navigationdrawer.IAccountManageDrawerListener;
import com.altenex.myfinances.transfer.save.TransferSaveFragmentRequest;
import com.altenex.myfinances.transfer.save.TransferSaveView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

public class AccountManageView extends BaseFragment implements IFragmentWithCustomActionBar {

    /**
     * Assigned by AccountManageView_ViewBinding before initializeControls uses it.
     */
    @BindView(R.id.account_manage_view_recycler) RecyclerView recyclerView;

    private AccountManageViewModel viewModel;
    /**
     * Assigned only through the setter. setContext dereferences it, so it must be set before any
     * active row is tapped.
     */
    private IAccountManageDrawerListener accountManageDrawerListener;

    /**
     * The layout resource id serves as this fragment's identifier.
     */
    @Override
    protected int getFragmentIdentifier() {
        return R.layout.fragment_account_manage_view;
    }

    @Override
    public String getFragmentTag() {
        return "38EEC9AC-B720-447B-B780-AFB5EBDC1A75";
    }

    @Override
    public String getFragmentTitle(Context context) {
        return "Account manage view";
    }

    @Override
    public void initializeControls(View view, Bundle savedInstanceState) {
        super.initializeControls(view, savedInstanceState);

        // Created before refresh, which reads accounts from it.
        this.viewModel = new AccountManageViewModel();
        this.recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        this.recyclerView.setLayoutManager(layoutManager);
        // Adds a grey divider of size 1 between rows, with left and right margins taken from
        // dimension resources.
        this.recyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getActivity())
                        .color(R.color.base_theme_color_grey2)
                        .size(1)
                        .marginResId(R.dimen.recycler_view_item_divider_margin_left, R.dimen.recycler_view_item_divider_margin_right)
                        .build());

        // First load of the list.
        this.refresh();
    }

    @OnClick(R.id.account_manage_view_add) public void onAddClick() {
        // Passes no account id, whereas edit passes the chosen account's id.
        startAccountSaveFragment(null);
    }

    @OnClick(R.id.account_manage_view_select_all) public void onSelectAllClick() {
        // The OperationResult is not checked. The list and the top fragment are refreshed either
        // way.
        this.viewModel.setAllChecked();
        refresh();
        getParentActivity().getAppFragmentManager().refreshTopFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(false);
    }

    @Override
    public boolean setupActionBar(ActionBar supportActionBar) {
        // Leaves the action bar as it is and reports true.
        return true;
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return FragmentIdentifier.NameAsString(FragmentIdentifier.AccountListManage);
    }

    @Override
    public void refresh() {
        // A new adapter reloads the accounts and recounts the active ones in its constructor,
        // which keeps the transfer menu rule in step with the data.
        AccountManageRecyclerAdapter adapter = new AccountManageRecyclerAdapter(this.viewModel.getAccounts(), getListener());
        this.recyclerView.setAdapter(adapter);
    }

    private AccountManageRecyclerAdapter.IAccountActionListener getListener() {
        return new AccountManageRecyclerAdapter.IAccountActionListener() {
            @Override
            public boolean setChecked(Long accountId, boolean isChecked) {
                // On failure the message is shown and false is returned, so the adapter restores
                // the checkbox. On success only the top fragment is refreshed, because the
                // checkbox already shows the new state.
                OperationResult setCheckedResult = AccountManageView.this.viewModel.setChecked(accountId, isChecked);
                if (setCheckedResult.isFailed()) {
                    AccountManageView.this.messageShower.handleOperationResult(setCheckedResult);
                } else {
                    AccountManageView.this.getParentActivity().getAppFragmentManager().refreshTopFragment();
                }

                return setCheckedResult.isSuccess();
            }

            @Override
            public boolean setDefault(Long accountId) {
                boolean isSuccess = AccountManageView.this.viewModel.setDefault(accountId);

                // A toast is shown whether or not the change succeeded, but the lists are
                // refreshed only on success.
                String message = isSuccess
                        ? AccountManageView.this.getString(R.string.common_operation_perform_successfully)
                        : AccountManageView.this.getString(R.string.common_operation_perform_failed);

                AccountManageView.this.messageShower.showToast(message);

                if (isSuccess) {
                    AccountManageView.this.refresh();
                    AccountManageView.this.getParentActivity().getAppFragmentManager().refreshTopFragment();
                }

                return isSuccess;
            }

            @Override
            public boolean edit(Long accountId) {
                AccountManageView.this.startAccountSaveFragment(accountId);
                return true;
            }

            @Override
            public boolean delete(final Long accountId) {
                // Deletion happens only on the dialog's positive action. The method returns true
                // straight away, before the user answers.
                ConfirmationDialog dialog = ConfirmationDialog.newInstance(AccountManageView.this.getString(R.string.account_delete_confirmation));
                dialog.setPositiveAction(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OperationResult result = AccountManageView.this.viewModel.delete(accountId);
                        if (result.isSuccess()) {
                            AccountManageView.this.refresh();
                            AccountManageView.this.getParentActivity().getAppFragmentManager().refreshTopFragment();
                        }

                        // Reported after any refresh, for success and failure alike.
                        AccountManageView.this.messageShower.handleOperationResultAsToast(result);
                    }
                });

                dialog.show(AccountManageView.this.getFragmentManager(), "ConfirmationDialogTag");

                return true;
            }

            @Override
            public boolean close(Long accountId) {
                // Close and reopen differ only in the flag passed to setActive. No message is
                // shown on failure, and both return true whatever the result.
                OperationResult result = AccountManageView.this.viewModel.setActive(accountId, false);
                if (result.isSuccess()) {
                    AccountManageView.this.refresh();
                    AccountManageView.this.getParentActivity().getAppFragmentManager().refreshTopFragment();
                }
                return true;
            }

            @Override
            public boolean reopen(Long accountId) {
                OperationResult result = AccountManageView.this.viewModel.setActive(accountId, true);
                if (result.isSuccess()) {
                    AccountManageView.this.refresh();
                    AccountManageView.this.getParentActivity().getAppFragmentManager().refreshTopFragment();
                }
                return true;
            }

            @Override
            public boolean setContext(Long accountId) {
                // The boolean from setContext is not checked before the drawer listener is
                // notified.
                AccountManageView.this.viewModel.setContext(accountId);
                AccountManageView.this.accountManageDrawerListener.onSetContext();
                return true;
            }

            @Override
            public boolean newTransfer(Long accountId) {
                AccountManageView.this.startTransferSaveFragment(accountId);
                return true;
            }

            @Override
            public boolean adjustBalance(Long accountId) {
                // The request carries the account id to the adjustment screen. The startFragment
                // arguments match the other navigation calls here.
                BalanceAdjustmentRequest request = new BalanceAdjustmentRequest(accountId);
                AccountManageView.this.getParentActivity().getAppFragmentManager()
                        .startFragment(new BalanceAdjustmentView(),
                                7,
                                "HomeActivity",
                                request);
                return true;
            }

        }; // end of the interface implementation
    }

    /**
     * Shared by add, which passes null, and edit, which passes the selected id.
     */
    private void startAccountSaveFragment(Long accountId) {
        getParentActivity().getAppFragmentManager()
                .startFragment(new AccountSaveFragment(), 7, "HomeActivity", accountId);
    }

    private void startTransferSaveFragment(Long accountId) {
        // The request carries the account the transfer starts from.
        TransferSaveFragmentRequest request = new TransferSaveFragmentRequest();
        request.setAccountId(accountId);

        getParentActivity().getAppFragmentManager()
                .startFragment(new TransferSaveView(), 7, "HomeActivity", request);
    }

    public void setAccountManageDrawerListener(IAccountManageDrawerListener accountManageDrawerListener) {
        this.accountManageDrawerListener = accountManageDrawerListener;
    }

}
