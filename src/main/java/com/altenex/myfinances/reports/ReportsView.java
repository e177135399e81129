/*
 * Home tab that shows a dashboard of report cards using a monthly period type. initializeControls
 * finds each card, embeds a per-period child fragment built from the current period into the
 * card's frame layout through replaceInCard, and wires card and link clicks to open the matching
 * full report. refresh, called at the end of setup, passes the current period to every child
 * BasePerPeriodReportView and reloads it, so the cards follow period changes.
 */
package com.altenex.myfinances.reports;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.period.PeriodType;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.reports.interfaces.TagSummaryReportRequest;
import com.altenex.myfinances.common.FragmentIdentifier;
import com.altenex.myfinances.home.BaseHomeView;
import com.altenex.myfinances.reports.accounts.AccountBalanceReportPerPeriodView;
import com.altenex.myfinances.reports.accounts.AccountBalanceReportView;
import com.altenex.myfinances.reports.categories.CategoriesReportRequest;
import com.altenex.myfinances.reports.categories.InTime.CategoryInTimeReportPerPeriodView;
import com.altenex.myfinances.reports.categories.InTime.CategoryInTimeReportView;
import com.altenex.myfinances.reports.categories.Summary.CategorySummaryReportPerPeriodView;
import com.altenex.myfinances.reports.categories.Summary.CategorySummaryReportView;
import com.altenex.myfinances.reports.common.BasePerPeriodReportView;
import com.altenex.myfinances.reports.operations.OperationBalanceReportPerPeriodView;
import com.altenex.myfinances.reports.operations.OperationsBalanceReportView;
import com.altenex.myfinances.reports.tags.TagSummaryReportPerPeriodView;
import com.altenex.myfinances.reports.tags.TagSummaryReportView;

import java.util.List;

public class ReportsView extends BaseHomeView {

    private CardView operationBalanceCard;
    private CardView accountBalanceCard;
    private CardView categoryExpensesSummaryCard;
    private CardView categoryIncomesSummaryCard;
    private CardView categoryInTimeCard;
    private CardView tagExpenseSummaryCard;
    private CardView tagIncomeSummaryCard;

    private ReportsViewModel viewModel = new ReportsViewModel();

    @Override
    public String getFragmentTag() {
        // A constant string, so every instance reports the same tag.
        return "25ED571C-1893-4D8F-8726-1EAC575ED5D7";
    }

    @Override
    public String getFragmentTitle(Context activity) {
        return activity.getString(R.string.tabpager_report);
    }

    @Override
    protected int getFragmentIdentifier() {
        // Returns a layout resource id, not a view id.
        return R.layout.fragment_reports;
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        // The screen name comes from FragmentIdentifier.Reports rather than from the tag.
        return FragmentIdentifier.NameAsString(FragmentIdentifier.Reports);
    }

    @Override
    protected PeriodType getPeriodType() {
        return PeriodType.Month;
    }

    //region Public Methods
    @Override
    public void initializeControls(View inflateView, Bundle savedInstanceState) {
        // Runs first because the card setup below reads getPeriod().
        super.initializeControls(inflateView, savedInstanceState);

        initOperationBalanceRepordCard(inflateView);
        initAccountBalanceReportCard(inflateView);
        initCategorySummaryReportCard(inflateView);
        initCategoryInTimeReportCard(inflateView);
        initTagSummaryReportCard(inflateView);

        TextView categorySummaryExpensesView = inflateView.findViewById(R.id.category_summary_full_report_expenses);
        TextView categorySummaryIncomesView = inflateView.findViewById(R.id.category_summary_full_report_incomes);
        // Each lambda reads this.period when it is clicked, not during setup, so a period changed
        // later is what the full report receives. Category requests take the type first, while tag
        // requests take the period first.
        categorySummaryExpensesView.setOnClickListener(view -> getParentActivity().getAppFragmentManager().startFragment(new CategorySummaryReportView(), new CategoriesReportRequest(FinanceOperationType.Expense, this.period)));
        categorySummaryIncomesView.setOnClickListener(view -> getParentActivity().getAppFragmentManager().startFragment(new CategorySummaryReportView(), new CategoriesReportRequest(FinanceOperationType.Income, this.period)));

        TextView tagSummaryExpensesView = inflateView.findViewById(R.id.tag_summary_full_report_expenses);
        TextView tagSummaryIncomesView = inflateView.findViewById(R.id.tag_summary_full_report_incomes);
        tagSummaryExpensesView.setOnClickListener(view -> getParentActivity().getAppFragmentManager().startFragment(new TagSummaryReportView(), new TagSummaryReportRequest(this.period, FinanceOperationType.Expense)));
        tagSummaryIncomesView.setOnClickListener(view -> getParentActivity().getAppFragmentManager().startFragment(new TagSummaryReportView(), new TagSummaryReportRequest(this.period, FinanceOperationType.Income)));

        // Ends setup with a refresh, which reaches the child report fragments through
        // refreshSelectedTab.
        refresh();
    }

    @Override
    public void refresh() {
        // The base refresh runs before the child reports are updated.
        super.refresh();

        refreshSelectedTab();
    }
    //endregion

    //region Private Methods

    private void initOperationBalanceRepordCard(View inflateView) {
        operationBalanceCard = inflateView.findViewById(R.id.operation_balance_report_card);
        // The embedded child gets the period at setup time, while the click handler reads
        // this.period at click time.
        replaceInCard(R.id.operation_balance_report_card_frame_layout, OperationBalanceReportPerPeriodView.newInstance(getPeriod(), true));
        operationBalanceCard.setOnClickListener(view -> getParentActivity().getAppFragmentManager().startFragment(new OperationsBalanceReportView(), this.period));
    }

    private void initAccountBalanceReportCard(View inflateView) {
        accountBalanceCard = inflateView.findViewById(R.id.account_balance_report_card);
        replaceInCard(R.id.account_balance_report_card_frame_layout, AccountBalanceReportPerPeriodView.newInstance(getPeriod(), true));
        accountBalanceCard.setOnClickListener(view -> getParentActivity().getAppFragmentManager().startFragment(new AccountBalanceReportView(), this.period));
    }

    /**
     * These two cards get no click listener here; their full reports open from the separate text
     * links wired in initializeControls.
     */
    private void initCategorySummaryReportCard(View inflateView) {
        categoryExpensesSummaryCard = inflateView.findViewById(R.id.category_summary_expenses_report_card);
        categoryIncomesSummaryCard = inflateView.findViewById(R.id.category_summary_incomes_report_card);
        CategorySummaryReportPerPeriodView categorySummaryPerPeriodExpensesView = CategorySummaryReportPerPeriodView.newInstance(getPeriod(), true, FinanceOperationType.Expense);
        CategorySummaryReportPerPeriodView categorySummaryPerPeriodIncomesView = CategorySummaryReportPerPeriodView.newInstance(getPeriod(), true, FinanceOperationType.Income);

        replaceInCard(R.id.category_summary_expenses_report_card_frame_layout, categorySummaryPerPeriodExpensesView);
        replaceInCard(R.id.category_summary_incomes_report_card_frame_layout, categorySummaryPerPeriodIncomesView);
    }

    /**
     * As with the category cards, the full tag reports open from text links, not from these cards.
     */
    private void initTagSummaryReportCard(View inflateView) {
        tagExpenseSummaryCard = inflateView.findViewById(R.id.tag_summary_expenses_report_card);
        tagIncomeSummaryCard = inflateView.findViewById(R.id.tag_summary_incomes_report_card);
        TagSummaryReportPerPeriodView tagSummaryPerPeriodExpensesView = TagSummaryReportPerPeriodView.newInstance(getPeriod(), true, FinanceOperationType.Expense);
        TagSummaryReportPerPeriodView tagSummaryPerPeriodIncomesView = TagSummaryReportPerPeriodView.newInstance(getPeriod(), true, FinanceOperationType.Income);

        replaceInCard(R.id.tag_summary_expenses_report_card_frame_layout, tagSummaryPerPeriodExpensesView);
        replaceInCard(R.id.tag_summary_incomes_report_card_frame_layout, tagSummaryPerPeriodIncomesView);
    }

    private void initCategoryInTimeReportCard(View inflateView) {
        categoryInTimeCard = inflateView.findViewById(R.id.category_in_time_report_card);
        // This card always shows expenses, and its click opens the full in-time report with an
        // expense request.
        replaceInCard(R.id.category_in_time_report_card_frame_layout, CategoryInTimeReportPerPeriodView.newInstance(getPeriod(), true, FinanceOperationType.Expense));
        categoryInTimeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The anonymous class reads the period field at click time, just like the lambdas.
                getParentActivity().getAppFragmentManager().startFragment(new CategoryInTimeReportView(), new CategoriesReportRequest(FinanceOperationType.Expense, period));
            }
        });
    }

    private void refreshSelectedTab() {
        // Only children that are BasePerPeriodReportView instances are updated; any other child
        // fragment is skipped. The null check covers a manager that returns no list.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment: fragments) {
                if (fragment instanceof BasePerPeriodReportView) {
                    BasePerPeriodReportView view = (BasePerPeriodReportView)fragment;
                    // The period is set before refresh so that the child reloads with the new
                    // value.
                    view.setPeriod(getPeriod());
                    view.refresh();
                }
            }
        }
    }

    private OperationBalanceReportPerPeriodView getOperationBalanceView() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {

            for (Fragment fragment: fragments) {
                if (fragment instanceof OperationBalanceReportPerPeriodView) {
                    return (OperationBalanceReportPerPeriodView)fragment;
                }
            }
        }

        return null;
    }

    private void replaceInCard(int containerId, Fragment fragment) {
        // With TRANSIT_NONE the swap has no animation. replace removes any fragment the container
        // already holds, so running setup again does not stack duplicates. commit() schedules the
        // change instead of applying it at once.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_NONE);
        transaction.replace(containerId, fragment);
        transaction.commit();
    }

    //endregion
}
