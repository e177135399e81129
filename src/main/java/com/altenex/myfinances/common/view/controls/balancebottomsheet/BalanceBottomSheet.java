/*
 * A compact balance bar that shows the current total and the planned difference up to the end of
 * the current month, and opens an expanded dialog when tapped. On attach it inflates and binds its
 * views, sets the click handler and calls refresh; on detach it unbinds. refresh does nothing
 * while the views are unbound, and it stores the amounts and end date that the click handler
 * passes to BalanceBottomSheetDialogFragment. setup must supply a FragmentManager for a tap to
 * open anything.
 */
package com.altenex.myfinances.common.view.controls.balancebottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.common.period.PeriodType;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.IFinanceOperationService;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.IPlannedOperationService;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.PlannedOperationSearchCriteria;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.PlannedQueryResults;
import com.altenex.myfinances.businesslogic.financeoperation.services.FinanceOperationService;
import com.altenex.myfinances.businesslogic.financeoperation.services.PlannedOperationService;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.financeoperation.filter.OperationSearchCriteria;
import com.altenex.myfinances.infrastructure.interfaces.IRefreshable;

import java.util.Date;

public class BalanceBottomSheet extends FrameLayout implements IRefreshable {

    //region Properties

    private Unbinder unbinder;
    private IFinanceOperationService operationService;
    private IPlannedOperationService plannedOperationService;
    private FragmentManager fragmentManager;
    /**
     * These hold the values from the most recent refresh and are read when the sheet is tapped.
     */
    private Amount currentSum;
    private Amount plannedSum;
    private Date dateTo;

    @BindView(R.id.balanceCurrent)
    protected TextView balanceCurrent;
    @BindView(R.id.balancePlanned)
    protected TextView balancePlanned;

    //endregion

    //region Construction

    public BalanceBottomSheet(Context context) {
        super(context);
        operationService = new FinanceOperationService();
        plannedOperationService = new PlannedOperationService();
    }

    public BalanceBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
        operationService = new FinanceOperationService();
        plannedOperationService = new PlannedOperationService();
    }

    public BalanceBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        operationService = new FinanceOperationService();
        plannedOperationService = new PlannedOperationService();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        init();
    }

    private void init() {
        // Inflated on the first attach only, so a re-attach does not add the children again.
        if (getChildCount() == 0)
            inflate(getContext(), R.layout.balance_bottom_sheet, this);
        // Binding runs on every attach, pairing with the unbind in onDetachedFromWindow.
        unbinder = ButterKnife.bind(this, this);

        // The listener reads the fields at click time rather than when it is set, so it always
        // uses the latest refresh results. Without a FragmentManager from setup, a tap does
        // nothing.
        setOnClickListener(v -> {
            BalanceBottomSheetDialogFragment bottomSheetDialogFragment =
                    BalanceBottomSheetDialogFragment.newInstance(currentSum, plannedSum, dateTo);

            if (fragmentManager != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(bottomSheetDialogFragment, "BalanceBottomSheetDialogFragment");
                // Unlike commit, this does not throw when the host state is already saved, but the
                // dialog may then be lost when state is restored.
                transaction.commitAllowingStateLoss();
            }
        });

        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Nulling the unbinder marks the views as unbound, which refresh checks before it touches
        // them.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDetachedFromWindow();
    }

    //endregion

    //region Public Methods

    public void setup(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    //endregion

    //region IRefreshable

    @Override
    public void refresh() {
        // Before attach or after detach the TextViews are not bound, so refresh returns without
        // querying the services.
        if (unbinder == null)
            return;

        currentSum = operationService.getTotalSum();
        // A null total is replaced by a default Amount, so formatting here and in the dialog
        // always has an object to work with.
        if (currentSum == null)
            currentSum = new Amount();

        String currentBalance = currentSum.getFormattedAmount();
        balanceCurrent.setText(currentBalance);
        Period period = new Period(PeriodType.Month);
        // The month end is kept as the "to" date shown by the dialog.
        dateTo = period.getEnd();

        OperationSearchCriteria criteria = new OperationSearchCriteria();
        criteria.setDateTo(period.getEnd());
        criteria.setShowFuture(true);
        criteria.setShowFromSpecialCategory(false);
        criteria.setInCheckedAccountContext(true);
        criteria.setShowDate(false);
        // The planned search runs from DateUtils.getNextDate() to the month end, includes future
        // operations, excludes the special category and stays within the checked account context.
        criteria.setDateFrom(DateUtils.getNextDate());

        PlannedOperationSearchCriteria plannedSearchCriteria = new PlannedOperationSearchCriteria(criteria, period);
        PlannedQueryResults plannedOperations = plannedOperationService.getPlannedList(plannedSearchCriteria);
        // With no planned operations the label shows a dash, while plannedSum becomes a default
        // Amount so the dialog still has a value to format and sum.
        if (plannedOperations.isEmpty())
        {
            plannedSum = new Amount();
            balancePlanned.setText("-");
        }
        else
        {
            plannedSum = plannedOperations.getDifference();
            balancePlanned.setText(plannedSum.getShortFormattedAmount());
        }
    }
    //endregion
}
