/*
 * Builds Material dialog builders that list every account from the view model by name: one lets
 * the user pick several accounts, the other a single account. Both reload the accounts into a
 * shared field and pass the result to a listener interface declared here. The caller must build
 * and show the returned dialog.
 */
package com.altenex.myfinances.account.list.select;

import android.app.DialogFragment;
import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.account.entities.Account;

import java.util.ArrayList;

public class AccountSelectDialog extends DialogFragment
{
    private AccountSelectDialogViewModel viewModel = new AccountSelectDialogViewModel();
    /**
     * Filled by each build call and read by the callbacks only when they fire, so building again
     * replaces the list that an earlier dialog will index into.
     */
    private ArrayList<Account> accounts;

    public MaterialDialog.Builder build(Context context, final IMultiAccountSelectListener listener)
    {
        accounts = viewModel.getAccounts();

        return new MaterialDialog.Builder(context)
                .title(context.getString(R.string.title_activity_account_select_list))
                .items(viewModel.getAccountsNames(accounts))
                .itemsCallbackMultiChoice(null, (dialog, which, text) -> {
                    if (listener != null) {
                        ArrayList<Long> selectedIds = new ArrayList<>();
                        String name = "";

                        // Maps the checked positions back to accounts. Each name is followed by ",
                        // ", so picking Cash and Card yields "Cash, Card, ".
                        for (Account account : viewModel.findAccountByPosition(accounts, which)) {
                            selectedIds.add(account.getId());
                            name += String.format("%s, ", account.getName());
                        }

                        listener.onSelect(selectedIds, name);
                    }
                    return true;
                })
                .positiveText(context.getString(R.string.button_ok))
                .negativeText(context.getString(R.string.button_cancel));
    }

    public MaterialDialog.Builder build(Context context, final ISingleAccountSelectListener listener, Account selected)
    {
        accounts = viewModel.getAccounts();

        return new MaterialDialog.Builder(context)
                .title(context.getString(R.string.title_activity_account_select_list))
                .items(viewModel.getAccountsNames(accounts))
                .itemsCallbackSingleChoice(viewModel.findPositionForSingle(accounts, selected), (dialog, view, which, text) -> {
                    if (listener != null) {
                        // which is an index into the same accounts list the item names were built
                        // from, so both lists must stay in the same order.
                        listener.onSelect(accounts.get(which));
                    }
                    return true;
                })
                .negativeText(context.getString(R.string.button_cancel));
    }

    public interface ISingleAccountSelectListener {
        void onSelect(Account selectedAccount);
    }

    public interface IMultiAccountSelectListener {
        void onSelect(ArrayList<Long> selectedAccounts, String name);
    }

}
