/*
 * Base fragment that inflates its layout, binds views with ButterKnife and parses its arguments
 * into a FragmentHolder. When it finishes, it returns a result to the requesting fragment through
 * the activity's AppFragmentManager. View state is kept inside the fragment's own arguments
 * Bundle: it is saved in onSaveInstanceState and onDestroyView and restored in onActivityCreated,
 * and when no saved state exists, onFirstTimeLaunched runs instead. Rx subscriptions gathered
 * through collectSubscription are released in onDestroy. On resume it adjusts the HomeActivity
 * action bar, and it can push balances to the two home screen widgets.
 */
package com.altenex.myfinances.common.base;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.IFinanceOperationService;
import com.altenex.myfinances.common.base.fragment.AppFragmentManager;
import com.altenex.myfinances.common.base.fragment.FragmentHolder;
import com.altenex.myfinances.common.base.fragment.IAppFragment;
import com.altenex.myfinances.common.system.IMessageShower;
import com.altenex.myfinances.common.system.MessageShower;
import com.altenex.myfinances.common.view.dialog.ConfirmationDialog;
import com.altenex.myfinances.common.view.dialog.EulaDialog;
import com.altenex.myfinances.infrastructure.analytics.Analytics;
import com.altenex.myfinances.infrastructure.interfaces.IRefreshable;
import com.altenex.myfinances.widget.WidgetProvider;
import com.altenex.myfinances.widget.WidgetTotalBalanceProvider;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseFragment<REQUEST, RESULT> extends Fragment implements IAppFragment, IRefreshable {
    protected FragmentHolder<REQUEST, RESULT> holder;
    private Bundle savedState;
    protected IMessageShower messageShower;
    protected Analytics analytics;
    private Unbinder unbinder;
    protected CompositeSubscription subscriptions;
    /**
     * Key under which the saved view state Bundle is stored inside the arguments; callers must not
     * use the same key in their own arguments.
     */
    private final static String savedViewStateKey = "internalSavedViewState8954201239547";

    public BaseFragment() {
        super();
        holder = new FragmentHolder<>();
        analytics = new Analytics();
        subscriptions = new CompositeSubscription();
        // An empty Bundle is set up front so getArguments is non-null in saveStateToArguments and
        // restoreStateFromArguments, which call methods on it directly.
        setArguments(new Bundle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The layout id comes from getFragmentIdentifier. The parent is passed only for layout
        // parameters, with attach false so the framework adds the view itself.
        View view = inflater.inflate(getFragmentIdentifier(), parent, false);

        // messageShower is created only here, so it is still null before the view exists.
        messageShower = new MessageShower(getFragmentManager());
        holder.parseArguments(getArguments());

        // Binding comes before initializeControls so subclasses can use the bound fields there.
        unbinder = ButterKnife.bind(this, view);
        initializeControls(view, savedInstanceState);

        return view;
    }

    /**
     * Returns the layout resource inflated as this fragment's view.
     *
     * @return layout resource id
     */
    protected abstract int getFragmentIdentifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every subclass takes part in the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A saved state Bundle found in the arguments is restored; only when none exists does the
        // first-launch hook run.
        if (!restoreStateFromArguments()) {
            onFirstTimeLaunched();
        }
        // Leftover dialogs with these tags are dismissed each time this runs. The casts require
        // that any fragment found under those tags is of these types.
        ConfirmationDialog previousDialog = (ConfirmationDialog) getFragmentManager().findFragmentByTag("ConfirmationDialogTag");
        if (null != previousDialog) {
            previousDialog.dismiss();
        }
        EulaDialog eulaDialog = (EulaDialog) getFragmentManager().findFragmentByTag("EulaDialogTag");
        if (null != eulaDialog) {
            eulaDialog.dismiss();
        }

    }

    protected void onFirstTimeLaunched() {
        //empty method
    }

    /**
     * Allow to initialize custom controls.
     *
     * @param view
     * @param savedInstanceState
     */
    public void initializeControls(View view, Bundle savedInstanceState) {
        // empty method
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveStateToArguments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregisters the listener kept under this fragment's tag before state is saved and views
        // are unbound.
        getParentActivity().getAppFragmentManager().unregisterListener(this.getFragmentTag());

        // State is saved here as well, because a fragment whose view is destroyed while it stays
        // on the back stack does not get onSaveInstanceState at that point.
        saveStateToArguments();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        // After this, the RxJava 1 CompositeSubscription unsubscribes anything added to it right
        // away, so collectSubscription has no lasting effect after onDestroy.
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    /**
     * @return fragment subtitle that should be shown in Action Bar
     */
    @Override
    public String getFragmentSubtitle(Context context) {
        return "";
    }

    protected String getGoogleAnalyticsScreenName() {
        return null;
    }

    /**
     * Fresh state is captured only while the view exists. Otherwise the last captured savedState
     * is written again, so a later call after the view is gone keeps the earlier state instead of
     * dropping it.
     */
    private void saveStateToArguments() {
        if (getView() != null) {
            savedState = saveState();
        }
        if (savedState != null) {
            Bundle b = getArguments();
            b.putBundle(savedViewStateKey, savedState);
        }
    }

    /**
     * Reads the state back from the arguments, hands it to onRestoreState and reports whether any
     * was found.
     */
    private boolean restoreStateFromArguments() {
        Bundle b = getArguments();
        savedState = b.getBundle(savedViewStateKey);
        if (savedState != null) {
            restoreState();
            return true;
        }
        return false;
    }

    private void restoreState() {
        if (savedState != null) {
            onRestoreState(savedState);
        }
    }

    /**
     * The default restores the activity title stored by onSaveState; an override that skips super
     * loses that title.
     */
    protected void onRestoreState(Bundle savedInstanceState) {
        if (savedInstanceState.containsKey("ACTIVITY_TITLE"))
            getParentActivity().setTitle(savedInstanceState.getCharSequence("ACTIVITY_TITLE"));
    }

    private Bundle saveState() {
        Bundle state = new Bundle();
        onSaveState(state);
        return state;
    }

    /**
     * Reached only through saveState, while the view exists; stores the current activity title
     * under ACTIVITY_TITLE.
     */
    protected void onSaveState(Bundle state) {
        if (getParentActivity().getTitle() != null)
            state.putCharSequence("ACTIVITY_TITLE", getParentActivity().getTitle());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen name is null unless a subclass overrides getGoogleAnalyticsScreenName.
        analytics.screen(getActivity(), getGoogleAnalyticsScreenName());
        setupActionBarForHomeActivity();
    }

    private void setupActionBarForHomeActivity() {
        // Only a HomeActivity host gets its action bar adjusted.
        if (!(getActivity() instanceof HomeActivity)) {
            return;
        }
        ActionBar ab = ((HomeActivity) getActivity()).getSupportActionBar();

        if (this instanceof IFragmentWithCustomActionBar) {
            IFragmentWithCustomActionBar fragmentWithCab = (IFragmentWithCustomActionBar) this;
            // A custom action bar setup that returns true takes full control and skips the
            // defaults and title update below; returning false falls through to them.
            if (fragmentWithCab.setupActionBar(ab)) {
                return;
            }
        }

        if (ab != null) {
            ab.setDisplayShowCustomEnabled(false);
            // The single-argument setDisplayOptions replaces all display options, clearing any
            // left by a previous fragment and leaving only home and title shown.
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        }

        AppFragmentManager fragmentManager = ((HomeActivity) getActivity()).getAppFragmentManager();
        // The manager recomputes the title and subtitle for the current fragment.
        fragmentManager.setActivityTitle();
        fragmentManager.setActivitySubTitle();
    }

    protected void finish() {
        onFinish();
    }

    /**
     * Stores the result for onFragmentEnd to deliver; finish() without an argument leaves any
     * earlier result in the holder untouched.
     */
    protected void finish(RESULT result) {
        holder.setResult(result);
        onFinish();
    }

    /**
     * Order matters: the hook runs, then the back stack is popped, then the result is delivered,
     * so the requester receives it after this fragment is removed.
     */
    private void onFinish() {
        onBeforeFinish();

        if (getParentActivity() != null) {
            try {
                // Exceptions from popping, such as an IllegalStateException after state has been
                // saved, are swallowed so that result delivery still runs.
                getParentActivity().getSupportFragmentManager().popBackStackImmediate();
            } catch (Exception e) {
                // fragment back exception can occur.
            }
        }

        this.onFragmentEnd();
    }

    protected void onBeforeFinish() {
        //empty method
    }

    protected void onFragmentEnd() {
        // A result goes out only when the holder allows it and both the activity and its manager
        // exist; the parent tag and request code come from the holder.
        if (holder.canReturnResult() && getParentActivity() != null && getParentActivity().getAppFragmentManager() != null) {
            getParentActivity()
                    .getAppFragmentManager()
                    .onFragmentResult(holder.getParentFragmentTag(), holder.getRequestCode(), holder.getResult());
        }
    }

    @Override
    public void refresh() {

    }

    protected BaseActivity getParentActivity() {
        // A host that is not a BaseActivity throws ClassCastException here, and a detached
        // fragment gets null.
        return (BaseActivity) this.getActivity();
    }

    @Override
    public boolean allowDuplicate() {
        // Duplicate instances are allowed unless a subclass overrides this.
        return true;
    }

    @Override
    public boolean isDialog() {
        return false;
    }

    /**
     * Updates the monthly balance widget and the total balance widget in separate try blocks, so a
     * failure in one still lets the other update. Every exception is swallowed, and the text color
     * is chosen by whether the amount counts as income.
     */
    protected void updateWidget(IFinanceOperationService financeOperationService) {
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getActivity());
            RemoteViews remoteViews = new RemoteViews(getActivity().getPackageName(), R.layout.widget);
            ComponentName componentName = new ComponentName(getActivity(), WidgetProvider.class);

            Amount sum = financeOperationService.getCurrentMonthSum();
            remoteViews.setTextViewText(R.id.widgetMonthlyBalance, sum.currencyFormat());

            if (sum.isIncome()) {
                remoteViews.setTextColor(R.id.widgetMonthlyBalance, getResources().getColor(R.color.base_theme_amount_income));
            } else {
                remoteViews.setTextColor(R.id.widgetMonthlyBalance, getResources().getColor(R.color.base_theme_amount_expense));
            }
            appWidgetManager.updateAppWidget(componentName, remoteViews);
        } catch (Exception e) {
        }

        try
        {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getActivity());
            RemoteViews remoteViews = new RemoteViews(getActivity().getPackageName(), R.layout.widget_total_balance);
            ComponentName componentName = new ComponentName(getActivity(), WidgetTotalBalanceProvider.class);

            Amount totalSum = financeOperationService.getTotalSum();
            remoteViews.setTextViewText(R.id.widgetTotalBalance, totalSum.currencyFormat());

            if (totalSum.isIncome()) {
                remoteViews.setTextColor(R.id.widgetTotalBalance, getResources().getColor(R.color.base_theme_amount_income));
            } else {
                remoteViews.setTextColor(R.id.widgetTotalBalance, getResources().getColor(R.color.base_theme_amount_expense));
            }
            appWidgetManager.updateAppWidget(componentName, remoteViews);
        } catch (Exception e) {
        }
    }

    /**
     * Subscriptions added here are all unsubscribed together in onDestroy.
     */
    protected void collectSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

}
