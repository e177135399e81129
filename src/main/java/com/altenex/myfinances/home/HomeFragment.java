/*
 * Hosts the home screen: a bottom menu that swaps four tab views in R.id.contentFrame, a balance
 * bottom sheet, an add button, and an action bar period selector that the tabs share.
 * initializeControls builds the action bar first, since the selector it creates is used by
 * refreshPeriodSelectorRange and the tabs. It then sets up navigation and the sheet, handles a
 * pending launch request and the PIN check, and shows the operations list when no tab exists yet.
 * The PIN screen reports back through a listener registered in onActivityCreated, which then
 * continues the pending launch action. Tabs register themselves through setCurrentChildView, and
 * refresh is forwarded to that tab.
 */
package com.altenex.myfinances.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.common.base.BaseFragment;
import com.altenex.myfinances.common.base.IFragmentWithCustomActionBar;
import com.altenex.myfinances.common.base.fragment.FragmentHolder;
import com.altenex.myfinances.common.periodselector.MaterialPeriodSelector;
import com.altenex.myfinances.common.utils.StringUtils;
import com.altenex.myfinances.common.view.controls.balancebottomsheet.BalanceBottomSheet;
import com.altenex.myfinances.common.view.controls.bottomnavigation.BottomNavigationBehavior;
import com.altenex.myfinances.common.view.controls.bottomnavigation.HomeBottomMenu;
import com.altenex.myfinances.financeoperation.FinanceOperationSaveFragment;
import com.altenex.myfinances.financeoperation.operation.OperationListView;
import com.altenex.myfinances.home.tabpager.TabPagerRequestCodes;
import com.altenex.myfinances.infrastructure.DpHelper;
import com.altenex.myfinances.reports.ReportsView;
import com.altenex.myfinances.review.ReviewListView;
import com.altenex.myfinances.statistics.StatisticListView;
import com.altenex.myfinances.system.PinRequiredFragment;

public class HomeFragment extends BaseFragment<String, Void> implements IFragmentWithCustomActionBar {

    @BindView(R.id.homeNavigationView)
    protected HomeBottomMenu bottomNavigationView;

    @BindView(R.id.bottom_sheet)
    protected BalanceBottomSheet bottomSheet;

    @BindView(R.id.common_add_button)
    protected FloatingActionButton commonAddBtn;

    /**
     * Assigned in setupActionBar; null before that runs.
     */
    private MaterialPeriodSelector periodSelector;
    /**
     * Set by the tab itself during its setup; refresh assumes it has been set.
     */
    private BaseHomeView currentChildView;
    private HomeFragmentViewModel viewModel = new HomeFragmentViewModel();

    @Override
    protected int getFragmentIdentifier() {
        return R.layout.fragment_home;
    }

    @Override
    public String getFragmentTitle(Context context) {
        return "";
    }

    @Override
    public String getFragmentTag() {
        return "HomeFragment";
    }

    public void setCurrentChildView(BaseHomeView homeView) {

        currentChildView = homeView;
    }

    public MaterialPeriodSelector getPeriodSelector() {
        return periodSelector;
    }

    @Override
    public void initializeControls(View currentFragment, Bundle savedInstanceState) {

        super.initializeControls(currentFragment, savedInstanceState);

        // Runs first so periodSelector exists before any tab or range refresh uses it.
        setupActionBar(getParentActivity().getSupportActionBar());
        initBottomNavigation();
        initBalanceBottomSheet();

        // When a launch request is pending and a PIN is required, this step starts the PIN screen,
        // and checkIfNeedToShowPinWindow then returns early, so the PIN screen starts only once.
        executeAdditionalActions();

        checkIfNeedToShowPinWindow();

        showFirstViewIfNeeded();
    }

    private void showFirstViewIfNeeded() {

        // After recreation the child fragment manager restores the previous tab, so replacing it
        // is skipped.
        Fragment firstFragment = getChildFragmentManager().findFragmentById(R.id.contentFrame);

        if (firstFragment == null) {

            showOperationsView();
        }
    }

    private void initBalanceBottomSheet() {

        bottomSheet.setup(getChildFragmentManager());
    }

    private void initBottomNavigation() {

        // When the bottom menu hides or shows while scrolling, the sheet and add button are moved
        // to match.
        BottomNavigationBehavior.from(bottomNavigationView).setStateChangeListener(this::setControlsPositionAboveBottomMenu);

        bottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // Once the menu has been measured its height is known, so the initial margins are applied
        // then.
        bottomNavigationView.setAfterMeasuredListener(() -> {

            setControlsPositionAboveBottomMenu(true);
        });
    }

    private void setControlsPositionAboveBottomMenu(boolean show) {

        if (bottomNavigationView == null) {

            return;
        }

        setBottomSheetBottomMargin(show ? bottomNavigationView.getHeight() : 0);
        // With the menu shown, the sheet sits at the menu's height and the button 50dp higher;
        // hidden, the sheet drops to 0 and the button keeps only its 50dp margin.
        setAddButtonBottomMargin(show ? bottomNavigationView.getHeight() + DpHelper.dpToPx(50) : DpHelper.dpToPx(50));
    }

    private void setBottomSheetBottomMargin(int margin) {

        setBottomMarginForControl(bottomSheet, margin);
    }

    private void setAddButtonBottomMargin(int margin) {

        setBottomMarginForControl(commonAddBtn, margin);
    }

    private void setBottomMarginForControl(View control, int bottomMargin) {

        // The cast requires both controls to sit in a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) control.getLayoutParams();
        params.bottomMargin = bottomMargin;
        control.setLayoutParams(params);
    }

    private void checkIfNeedToShowPinWindow() {

        // A back stack of at most one entry limits the PIN prompt to when home is at or near the
        // base of the stack.
        if (SettingsManager.isPinRequired() && getFragmentManager().getBackStackEntryCount() <= 1) {

            if (shouldExecuteAdditionalActions()) {

                return;
            }

            this.getParentActivity().getAppFragmentManager().startFragment(new PinRequiredFragment(), TabPagerRequestCodes.PIN_REQUIRED_REQUEST_CODE, getFragmentTag());
        }
    }

    /**
     * Unknown item ids return false so the menu does not mark them as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = item -> {
        switch (item.getItemId()) {
            case R.id.home_navigation_summary:
                showSummaryView();
                return true;

            case R.id.home_navigation_operations:
                showOperationsView();
                return true;

            case R.id.home_navigation_reports:
                showReportView();
                return true;

            case R.id.home_navigation_review:
                showReviewView();
                return true;
        }
        return false;
    };

    private void showOperationsView() {

        OperationListView operationListView = new OperationListView();

        showChildFragment(operationListView);
    }

    private void showReviewView() {

        ReviewListView reviewListView = new ReviewListView();

        showChildFragment(reviewListView);
    }

    private void showSummaryView() {

        StatisticListView statisticListView = new StatisticListView();

        showChildFragment(statisticListView);
    }

    private void showReportView() {

        ReportsView reportView = new ReportsView();

        showChildFragment(reportView);
    }

    private void showChildFragment(BaseHomeView view) {

        // commitAllowingStateLoss lets a tab switch go through even after state has been saved, at
        // the cost of that switch being lost if the state is restored.
        getChildFragmentManager().beginTransaction().replace(R.id.contentFrame, view).commitAllowingStateLoss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Results are matched by this fragment's tag, and only the PIN request code is acted on
        // here.
        getParentActivity().getAppFragmentManager().registerListener(this.getFragmentTag(), (requestCode, result) -> {

            if (requestCode == TabPagerRequestCodes.PIN_REQUIRED_REQUEST_CODE) {

                ((HomeActivity) getParentActivity()).initWhenPinNotRequired();

                // After the PIN is accepted, a launch request that waited behind it is carried
                // out.
                if (shouldExecuteAdditionalActions()) {

                    showFragmentForExecuteAdditionalActions();
                }
            }
        });
    }

    @Override
    public void refresh() {

        // Only the registered tab is refreshed, along with the balance sheet and the selector
        // range.
        currentChildView.refresh();
        bottomSheet.refresh();

        refreshPeriodSelectorRange();
    }


    private void executeAdditionalActions() {

        if (shouldExecuteAdditionalActions()) {

            if (SettingsManager.isPinRequired()) {

                if (getFragmentManager().getBackStackEntryCount() <= 1) {
                    this.getParentActivity().getAppFragmentManager().startFragment(new PinRequiredFragment(), TabPagerRequestCodes.PIN_REQUIRED_REQUEST_CODE, getFragmentTag());
                }
            } else {

                showFragmentForExecuteAdditionalActions();
            }
        }
    }

    /**
     * Clearing the arguments and replacing holder make shouldExecuteAdditionalActions return false
     * afterwards, so the launch action runs at most once per request.
     */
    private void showFragmentForExecuteAdditionalActions() {

        //Cleanup.
        getArguments().clear();
        holder = new FragmentHolder<>();

        getParentActivity().getAppFragmentManager().startFragment(new FinanceOperationSaveFragment());
    }

    private boolean shouldExecuteAdditionalActions() {

        // The request comes from the inherited holder.
        String request = holder.getRequest();

        if (StringUtils.isNullOrEmpty(request)) {

            return false;
        }

        // Only this exact request string triggers the extra actions; null or empty means none.
        return request.equals("START_APP_FROM_OTHER_PLACE");
    }

    public void refreshPeriodSelectorRange() {

        // Both limits come from the selector's current period type.
        periodSelector.setMinPeriod(viewModel.getFirstPeriod(periodSelector.getPeriodType()));
        periodSelector.setMaxPeriod(viewModel.getLastPeriod(periodSelector.getPeriodType()));
    }

    @OnClick(R.id.common_add_button)
    protected void onAddButtonClick() {

        // Opens the operation editor with request code 3 under this fragment's tag.
        getParentActivity().getAppFragmentManager().startFragment(new FinanceOperationSaveFragment(), 3, getFragmentTag());
    }

    @Override
    public boolean setupActionBar(ActionBar homeToolbar) {

        // Inflating with the toolbar's themed context gives the custom view the action bar's
        // styling.
        LayoutInflater inflater = LayoutInflater.from(homeToolbar.getThemedContext());

        View customActionBar = inflater.inflate(R.layout.actionbar_with_period_selector, null);

        //Hide title, subtitle.
        homeToolbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
        homeToolbar.setCustomView(customActionBar, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.FILL_PARENT,
                ActionBar.LayoutParams.FILL_PARENT));

        // Looked up in the custom view just installed, so it is the selector the tabs bind to.
        periodSelector = homeToolbar.getCustomView().findViewById(R.id.period_selector);

        return true;
    }
}
