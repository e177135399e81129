/*
 * Builds the store screen from three cards: a subscription card whose label and action depend on
 * whether sync is enabled, an ad-removal card hidden once ads are removed, and a coffee card that
 * opens CoffeeFragment. The sync and ad settings are read once when controls are initialized. The
 * subscription click handler reads the sync setting again at tap time.
 */
package com.altenex.myfinances.store;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.common.FragmentIdentifier;
import com.altenex.myfinances.common.base.BaseFragment;
import com.altenex.myfinances.settings.AuthPreferences;

public class StoreFragment extends BaseFragment {

    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(R.string.store);
    }

    @Override
    public void initializeControls(View view, Bundle savedInstanceState) {

        super.initializeControls(view, savedInstanceState);

        View storeSubscription = view.findViewById(R.id.store_subscription_card);

        TextView subscriptionAction = storeSubscription.findViewById(R.id.subscriptionCardAction);

        // With sync on, a free trial shows the buy text and otherwise the renew text; with sync
        // off the card invites the user to try.
        if (SettingsManager.isSyncEnabled()) {
            subscriptionAction.setText(new AuthPreferences().isSubscriptionFreeTrial() ?
                    R.string.common_buy : R.string.subscription_renew);
        } else {
            subscriptionAction.setText(R.string.action_try);
        }

        storeSubscription.setOnClickListener((v) -> {

            // Checked again on each tap, so if sync changed after the screen was built the action
            // follows the current setting, not the label.
            if (SettingsManager.isSyncEnabled()) {
                getHomeActivity().showBuyPremium();
            } else {
                getHomeActivity().startSyncManualSetup();
            }
        });

        View adverts = view.findViewById(R.id.store_ads_card);

        // Visibility is set only here, so it stays as it is until controls are initialized again.
        adverts.setVisibility(SettingsManager.isAdsRemoved() ? View.GONE : View.VISIBLE);

        adverts.setOnClickListener((v) -> {
            getHomeActivity().getBillingHelper().removeAdverts();
        });

        View coffeeCard = view.findViewById(R.id.store_coffee_card);

        coffeeCard.setOnClickListener((v) -> {

            // Opens a new CoffeeFragment, passing this fragment's tag along to the app fragment
            // manager.
            getParentActivity().getAppFragmentManager()
                    .startFragment(new CoffeeFragment(), 5, getFragmentTag(), null);
        });
    }

    /**
     * Assumes the host is a HomeActivity; any other activity type throws ClassCastException here.
     */
    private HomeActivity getHomeActivity() {
        return (HomeActivity) getActivity();
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return FragmentIdentifier.NameAsString(FragmentIdentifier.Store);
    }

    @Override
    protected int getFragmentIdentifier() {
        return R.layout.fragment_store;
    }

    @Override
    public String getFragmentTag() {
        return "db23a16d-d9e9-4362-900a-25148110adde";
    }
}
