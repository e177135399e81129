package com.altenex.myfinances.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.billing.service.SubscriptionService;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.sync.SyncAppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class PremiumTest extends SyncAppTest {

    private PlayStoreBilling store;

    @Before
    public void sellTheSubscriptions() {
        // Each SKU is set up both on the server and in the store. The cards show the store's
        // prices.
        server.state().addProduct("mf_sub_1m", 1, 1);
        server.state().addProduct("mf_sub_12m", 1, 12);
        store = PlayStoreBilling.install(app).sell("mf_sub_1m", "€3.99").sell("mf_sub_12m", "€35.99");
    }

    private BillingActivity openPremium(HomeActivity home) {
        openDrawer(home);
        click(home, R.id.navigationPremiumContainer);
        BillingActivity premium = startedActivity(BillingActivity.class);
        // The progress bar going away is the sign that the product cards are built.
        waitFor("the products", () -> premium.findViewById(R.id.billingLoadProductVariantsProgressBar).getVisibility() == View.GONE);
        return premium;
    }

    @Test
    public void premiumScreenListsTheServersProductsAndARefusedPurchaseShowsTheFailure() {
        HomeActivity home = setUpSync(startHome(), "premium@example.com");
        BillingActivity premium = openPremium(home);

        LinearLayout container = premium.findViewById(R.id.container);
        // One card per product, in the order sold.
        assertEquals(2, container.getChildCount());
        // a new user is on the free trial: the cards offer to buy
        String buy = string(R.string.common_buy);
        assertEquals(app.getResources().getQuantityString(R.plurals.month, 1, 1) + " | €3.99 | " + buy, texts(container.getChildAt(0)));
        assertEquals(app.getResources().getQuantityString(R.plurals.month, 12, 12) + " | €35.99 | " + buy, texts(container.getChildAt(1)));

        container.getChildAt(0).performClick();
        waitFor("the store's answer", () -> string(R.string.error_purchasing_product).equals(shownMessage()));
        // Exactly one purchase request reached the store, for the first card's SKU.
        assertEquals(Arrays.asList("mf_sub_1m"), store.purchaseRequests);
        // nothing reached the server: the trial goes on
        assertTrue(server.state().findUser("premium@example.com").isFreeTrial);
    }

    /** The content of the last Material dialog shown, if the last dialog is one. */
    private static String shownMessage() {
        Dialog last = ShadowDialog.getLatestDialog();
        // Null also when the latest dialog is of another kind or has no content text.
        if (!(last instanceof MaterialDialog) || ((MaterialDialog) last).getContentView() == null) {
            return null;
        }
        return ((MaterialDialog) last).getContentView().getText().toString();
    }

    private static Date inDays(int days) {
        // An extra 12 hours keeps seconds lost during the sync from turning the app's day count
        // down. inDays(5) is 5.5 days ahead, and the dialog must say 5.
        return new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(days) + TimeUnit.HOURS.toMillis(12));
    }

    @Test
    public void subscriptionTheServerReportsAsEndingShowsTheDialogThatLeadsToPremium() {
        HomeActivity home = setUpSync(startHome(), "ending@example.com");
        // false here; the test below treats this subscription as the paid, ad-free one.
        server.state().setSubscription("ending@example.com", inDays(5), false);
        allowNextSync();
        syncNow(home);

        assertEquals(string(R.string.subscription_premium_ending_dialog, 5), shownMessage());
        MaterialDialog dialog = materialDialog();
        assertEquals(string(R.string.subscription_renew), dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
        tapMaterial(dialog, DialogAction.POSITIVE);
        startedActivity(BillingActivity.class);

        // the paid subscription is ad-free: the next start shows no banner and no premium entry
        HomeActivity next = startHome();
        // Checked after a fresh start, so the home screen builds its drawer and banner from the
        // new state.
        assertTrue(new SubscriptionService().isSubscriptionWithoutAds());
        assertEquals(View.GONE, next.findViewById(R.id.navigationPremiumContainer).getVisibility());
        // The banner is found by its tag "adds". No such view means no banner.
        assertNull(((ViewGroup) next.findViewById(R.id.adViewContainer)).findViewWithTag("adds"));
    }

    @Test
    public void endingWarningsComeAtSevenDaysAndAgainBelowTwo() {
        HomeActivity home = setUpSync(startHome(), "trial@example.com");
        // the trial still has 30 days: no warning
        ShadowDialog.reset();
        allowNextSync();
        syncNow(home);
        assertNull(shownMessage());

        server.state().setSubscription("trial@example.com", inDays(6), true);
        allowNextSync();
        syncNow(home);
        assertEquals(string(R.string.subscription_free_ending_dialog, 6), shownMessage());
        assertEquals(string(R.string.common_buy), materialDialog().getActionButton(DialogAction.POSITIVE).getText().toString());
        // Dismisses without buying; the warning still counts as shown.
        tapMaterial(materialDialog(), DialogAction.NEGATIVE);

        // shown at 6 days: not again at 4
        ShadowDialog.reset();
        server.state().setSubscription("trial@example.com", inDays(4), true);
        allowNextSync();
        syncNow(home);
        // Still inside the window already warned about, so no dialog.
        assertNull(shownMessage());

        // below two days: once more
        server.state().setSubscription("trial@example.com", inDays(1), true);
        allowNextSync();
        syncNow(home);
        assertEquals(string(R.string.subscription_free_ending_dialog, 1), shownMessage());

        // a trial is not ad-free: the banner stays
        assertFalse(new SubscriptionService().isSubscriptionWithoutAds());
    }

    @Test
    public void monthlySubscriptionFromTheDeveloperMenuIsRefusedByTheStore() {
        SettingsManager.switchDeveloperMode();
        HomeActivity home = startHome();
        drawerItem(home, R.id.navigation_developer);
        click(home, R.id.buyPremium);
        BuyPremiumActivity buy = startedActivity(BuyPremiumActivity.class);

        click(buy, R.id.monthly);
        waitFor("the store's answer", () -> string(R.string.error_purchasing_product).equals(shownMessage()));
        // The monthly button asks the store for the one-month SKU, and the store refuses it like
        // the premium screen's.
        assertEquals(Arrays.asList("mf_sub_1m"), store.purchaseRequests);
    }
}
