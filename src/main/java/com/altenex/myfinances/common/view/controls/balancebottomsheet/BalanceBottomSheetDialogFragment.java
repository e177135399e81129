/*
 * An expanded bottom-sheet dialog that shows the current balance, the planned difference, their
 * sum as the available amount, and the period end date. newInstance stores the three values in the
 * fragment arguments. setupDialog reads them back, inflates and binds the layout, fills in the
 * texts, and hooks the sheet's behavior so that hiding the sheet dismisses the dialog.
 */
package com.altenex.myfinances.common.view.controls.balancebottomsheet;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.common.utils.DateUtils;

import java.util.Date;

public class BalanceBottomSheetDialogFragment extends BottomSheetDialogFragment {

    public final static String PLANNED_SUM_ARG = "PLANNED_SUM_ARG";
    public final static String CURRENT_SUM_ARG = "CURRENT_SUM_ARG";
    public final static String DATE_TO_ARG = "DATE_TO_ARG";

    private Amount currentSum;
    private Amount plannedAmount;
    private Date dateTo;

    @BindView(R.id.balanceCurrent)
    protected TextView balanceCurrent;

    @BindView(R.id.balancePlanned)
    protected TextView balancePlanned;

    @BindView(R.id.balanceAvailable)
    protected TextView balanceAvailable;

    @BindView(R.id.dateTo)
    protected TextView dateToTxtView;

    /**
     * The values travel in the arguments Bundle rather than in fields, so they survive the
     * framework recreating the fragment. currentSum and plannedSum must be non-null, because
     * setupDialog calls their methods directly.
     */
    public static BalanceBottomSheetDialogFragment newInstance(Amount currentSum, Amount plannedSum, Date dateTo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(CURRENT_SUM_ARG, currentSum);
        bundle.putSerializable(PLANNED_SUM_ARG, plannedSum);
        bundle.putSerializable(DATE_TO_ARG, dateTo);

        BalanceBottomSheetDialogFragment balanceBottomSheetDialogFragment = new BalanceBottomSheetDialogFragment();
        balanceBottomSheetDialogFragment.setArguments(bundle);

        return balanceBottomSheetDialogFragment;
    }

    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            // Swiping the sheet fully down only hides it; dismiss also removes the fragment.
            // dismiss can throw IllegalStateException, for example after the host's state is
            // saved, and that case is swallowed.
            if (newState == BottomSheetBehavior.STATE_HIDDEN)
            {
                try
                {
                    dismiss();
                }
                catch (IllegalStateException e)
                {
                    // Ignored: the dialog can't be dismissed in its current state
                }
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
        }
    };

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        // The arguments are read first because the text setup below needs them.
        initFromArgs();

        View contentView = View.inflate(getContext(), R.layout.balance_bottom_sheet_expanded, null);

        dialog.setContentView(contentView);
        ButterKnife.bind(this, contentView);

        balanceCurrent.setText(currentSum.getFormattedAmount());
        balancePlanned.setText(plannedAmount.getFormattedAmount());
        Amount available = Amount.sum(currentSum, plannedAmount);
        String availableFormatted = available.getFormattedAmount();
        balanceAvailable.setText(availableFormatted);
        String dateTo = DateUtils.getDateStringToDisplay(this.dateTo);

        dateToTxtView.setText(getString(R.string.to_with_date, dateTo));

        // The content view's parent is the bottom sheet container, and its layout params carry the
        // BottomSheetBehavior. This lookup only works after setContentView, which is why it comes
        // last.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();

        // With any other behavior, or none, hiding the sheet has no dismiss hook.
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
    }

    /**
     * The arguments are expected to come from newInstance, and the casts match the types it
     * stored.
     */
    private void initFromArgs() {
        currentSum = (Amount) getArguments().getSerializable(CURRENT_SUM_ARG);
        plannedAmount = (Amount) getArguments().getSerializable(PLANNED_SUM_ARG);
        dateTo = (Date) getArguments().getSerializable(DATE_TO_ARG);
    }
}
