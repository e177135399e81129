/*
 * These tests check the store screen and the billing flows against a BillingClient whose test
 * hooks set the products on offer and the purchases owned. Each startHome stands for a new app
 * start. At that start the app's billing check reads the owned purchases and updates
 * SettingsManager's ads flag, the ad banner, the store cards and the dialogs, and the tests assert
 * on all of these. Purchases added through the hook stay after a test ends, so they are cleared
 * after each test. Dialogs are read in three ways: by fragment tag, as the latest dialog shown, or
 * by searching the fragment list for the error dialog type.
 */
package com.altenex.myfinances.store;

import static com.altenex.myfinances.settings.Screens.pickDrawerItem;
import static com.altenex.myfinances.settings.Screens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.altenex.myfinances.AppTest;
import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.billing.products.ProductIdentifier;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.sync.setup.SetupActivity;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.applovin.mediation.ads.MaxAdView;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StoreTest extends AppTest {

    @After
    public void forgetTheStoresState() {
        // Without this call, an owned purchase from one test would make later tests start with ads
        // removed or a coffee to consume.
        BillingClient.clearPurchasesForTest();
    }

    /** A purchase the stand-in store will report as owned (only a test makes one). */
    static Purchase owned(ProductIdentifier product, String token) throws JSONException {
        // Builds the purchase JSON from the product's SKU, the given token and the PURCHASED state
        // constant. The signature argument is a plain fixed text.
        return new Purchase("{\"productId\":\"" + product.getSku() + "\",\"purchaseToken\":\"" + token
                + "\",\"purchaseState\":" + Purchase.PurchaseState.PURCHASED + "}", "signature");
    }

    static void offerTheAppsProducts() {
        // The prices are display strings the store returns, and the coffee page shows them
        // unchanged.
        BillingClient.addProductForTest(ProductIdentifier.REMOVE_ADS.getSku(), "€2.99");
        BillingClient.addProductForTest(ProductIdentifier.COFFEE_SMALL.getSku(), "€1.09");
        BillingClient.addProductForTest(ProductIdentifier.COFFEE_MEDIUM.getSku(), "€2.19");
        BillingClient.addProductForTest(ProductIdentifier.COFFEE_LARGE.getSku(), "€4.39");
    }

    private static ViewGroup banner(HomeActivity home) {
        return home.findViewById(R.id.adViewContainer);
    }

    private static boolean bannerShown(HomeActivity home) {
        ViewGroup container = banner(home);
        // A visible container counts only when it holds the ad view tagged "adds", so a visible
        // but empty container is not a shown banner.
        return container.getVisibility() == View.VISIBLE && container.findViewWithTag("adds") instanceof MaxAdView;
    }

    /** The message of the app's information dialog (MessageShower). */
    private static String information(HomeActivity home) {
        // Idling first lets the dialog fragment's commit run before it is looked up by tag.
        idle();
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("InformationDialogTag");
        assertNotNull("no information dialog", dialog);
        return shadowOf((AlertDialog) dialog.getDialog()).getMessage().toString();
    }

    private static String latestAlert() {
        idle();
        // ShadowDialog keeps the last dialog shown in the process, whichever screen showed it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void storeListsTheProductsTheStoreOffers() {
        offerTheAppsProducts();
        HomeActivity home = startHome();
        pickDrawerItem(home, R.id.navigation_store);
        assertTrue(top(home) instanceof StoreFragment);

        // sync is off: the subscription card invites to try it
        assertEquals(string(R.string.action_try), ((TextView) home.findViewById(R.id.subscriptionCardAction)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.store_ads_card).getVisibility());
        home.findViewById(R.id.store_subscription_card).performClick();
        // Tapping the card starts the sync SetupActivity, as the next activity Robolectric
        // recorded shows.
        assertEquals(SetupActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.store_coffee_card).performClick();
        assertTrue(top(home) instanceof CoffeeFragment);
        assertEquals("€1.09", ((TextView) home.findViewById(R.id.coffee_small_price)).getText().toString());
        assertEquals("€2.19", ((TextView) home.findViewById(R.id.coffee_medium_price)).getText().toString());
        assertEquals("€4.39", ((TextView) home.findViewById(R.id.coffee_large_price)).getText().toString());
        // The large coffee's price stays visible once the store has returned it.
        assertEquals(View.VISIBLE, home.findViewById(R.id.coffee_large_price).getVisibility());
    }

    @Test
    public void refusedRemoveAdsPurchaseShowsTheFailureAndKeepsTheAds() {
        offerTheAppsProducts();
        HomeActivity home = startHome();
        assertTrue(bannerShown(home));
        pickDrawerItem(home, R.id.navigation_store);

        // The product is offered, but the billing flow does not complete, so the app reports the
        // failure.
        home.findViewById(R.id.store_ads_card).performClick();

        assertEquals(string(R.string.remove_ads_failure), information(home));
        assertFalse(SettingsManager.isAdsRemoved());
        assertTrue(bannerShown(home));
    }

    @Test
    public void removeAdsBoughtInTheStoreHidesTheBannerOnTheNextCheck() throws Exception {
        HomeActivity before = startHome();
        assertTrue(bannerShown(before));
        assertFalse(SettingsManager.isAdsRemoved());

        // Only the following start, which runs the billing check, picks up this purchase. The home
        // screen already shown is not checked again.
        BillingClient.addPurchaseForTest(owned(ProductIdentifier.REMOVE_ADS, "remove-ads-token-0123456789abcdefghij"));
        HomeActivity home = startHome();

        assertTrue(SettingsManager.isAdsRemoved());
        // The banner container is GONE and the store hides the ads card, since there is nothing
        // left to buy.
        assertEquals(View.GONE, banner(home).getVisibility());
        pickDrawerItem(home, R.id.navigation_store);
        assertEquals(View.GONE, home.findViewById(R.id.store_ads_card).getVisibility());
    }

    @Test
    public void coffeeBuyIsRefusedByTheStoreAndAnOwnedCoffeeIsConsumedWithThanksOnTheNextStart() throws Exception {
        offerTheAppsProducts();
        HomeActivity home = startHome();
        pickDrawerItem(home, R.id.navigation_store);
        home.findViewById(R.id.store_coffee_card).performClick();
        idle();
        home.findViewById(R.id.coffee_medium_card).performClick();
        // Buying the medium coffee fails and shows the coffee error alert.
        assertEquals(string(R.string.error_on_coffe_buy), latestAlert());

        BillingClient.addPurchaseForTest(owned(ProductIdentifier.COFFEE_SMALL, "coffee-token-0123456789abcdefghijkl"));
        startHome();
        // The start finds the owned small coffee, consumes it and thanks the user.
        assertEquals(string(R.string.thanks_for_support), latestAlert());
        // consumed: the store holds it no more, so the next start says nothing
        ShadowDialog.reset();
        startHome();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void removeAdsRules() throws Exception {
        // without the product in the store the purchase fails too
        HomeActivity home = startHome();
        // No product is offered here, so removeAdverts fails with the same failure message as a
        // refused purchase.
        home.getBillingHelper().removeAdverts();
        assertEquals(string(R.string.remove_ads_failure), information(home));

        // ads already removed: buying again is refused before the store is asked
        BillingClient.addPurchaseForTest(owned(ProductIdentifier.REMOVE_ADS, "remove-ads-token-0123456789abcdefghij"));
        HomeActivity removed = startHome();
        removed.getBillingHelper().removeAdverts();
        idle();
        // The ErrorDialog is found by its type among the fragments rather than by a tag.
        DialogFragment error = (DialogFragment) removed.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.altenex.myfinances.common.view.dialog.ErrorDialog).findFirst().orElse(null);
        assertNotNull(error);
        assertEquals(string(R.string.remove_ads_cannot_buy_again), shadowOf((AlertDialog) error.getDialog()).getMessage().toString());

        // the store no longer reports it (e.g. refunded): the next check turns the ads on again
        BillingClient.clearPurchasesForTest();
        // With the purchase cleared, this start's billing check resets the ads flag and shows the
        // banner again.
        HomeActivity again = startHome();
        assertFalse(SettingsManager.isAdsRemoved());
        assertTrue(bannerShown(again));
    }
}
