/*
 * Shows the premium purchase screen, which holds a feature slider and one card per product
 * variant, and drives a purchase from tap to completion. Products listed by the sync billing API
 * are matched against the store inventory by BillingService. If an earlier purchase of a listed
 * product is still unconsumed, it goes straight to the server; otherwise the products are shown as
 * cards. A purchase then passes through the store purchase flow, server registration in
 * purchaseApiCall, and consumption of its token, each step on the main thread behind a progress
 * dialog. Every outcome ends in a dialog whose OK button sets the activity result and finishes.
 */
package com.altenex.myfinances.billing;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.altenex.myfinances.R;
import com.altenex.myfinances.authentication.AuthenticationSharedPreferences;
import com.altenex.myfinances.billing.interfaces.LoadProductVariantsResponse;
import com.altenex.myfinances.billing.interfaces.PurchaseResult;
import com.altenex.myfinances.businesslogic.authentication.services.AuthenticationRestServiceProvider;
import com.altenex.myfinances.businesslogic.authentication.services.AuthenticationService;
import com.altenex.myfinances.businesslogic.sync.RestService;
import com.altenex.myfinances.businesslogic.sync.interfaces.ApiCallResult;
import com.altenex.myfinances.businesslogic.sync.interfaces.ISyncBillingService;
import com.altenex.myfinances.businesslogic.sync.services.SyncBillingService;
import com.altenex.myfinances.common.base.AppActivity;
import com.altenex.myfinances.common.view.controls.slider.SyncSliderView;
import com.altenex.myfinances.infrastructure.analytics.Analytics;
import com.altenex.myfinances.settings.AuthPreferences;
import com.altenex.myfinances.sync.GoogleSignInClient;
import com.altenex.myfinances.system.MyFinancesApp;

import java.util.ArrayList;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Purchase;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class BillingActivity extends AppActivity {

    //region Views

    @BindView(R.id.container) LinearLayout container;
    @BindView(R.id.billingLoadProductVariantsProgressBar) View billingLoadProductVariantsProgressBar;

    //endregion

    //region Fields

    // Processing
    private final ActivityCheckout mCheckout = Checkout.forActivity(this, MyFinancesApp.Companion.getInstance().getBilling());
    private BillingService mBillingService;

    // Auth
    private AuthenticationSharedPreferences mAuthenticationSharedPreferences;
    private GoogleSignInClient mGoogleSignInClient;

    // Network
    private RestService mRestService;
    private AuthenticationService mAuthenticationService;
    private ISyncBillingService mSyncBillingService;

    // Other
    private SliderLayout mSliderLayout;
    private Analytics analytics;
    protected ProgressDialog progressDialog;
    /**
     * Replaced by each new load, purchase or server call, so it holds the most recently started
     * chain; onDestroy unsubscribes it.
     */
    private Subscription currentJob = null;

    //endregion

    //region Lifecycle

    public BillingActivity() {
        super();
        analytics = new Analytics();
    }

    // region OnCreate

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        ButterKnife.bind(this);

        // If the checkout cannot start, an error dialog is shown and onCreate returns before the
        // auth, network and billing services or the slider are created. This is why onDestroy
        // checks mGoogleSignInClient for null and onStop wraps the slider call.
        try {
            mCheckout.start();
        } catch (Exception ex) {
            onBillingError(R.string.billing_not_supported);
            return;
        }

        // Auth
        mAuthenticationSharedPreferences = new AuthenticationSharedPreferences(this);
        mGoogleSignInClient = new GoogleSignInClient(mAuthenticationSharedPreferences);
        mGoogleSignInClient.setup(this);
        // The lambda is handed to the authentication service as its way to run a silent Google
        // sign-in.
        mAuthenticationService = new AuthenticationService(() -> mGoogleSignInClient.signInSilent(), mAuthenticationSharedPreferences, new AuthenticationRestServiceProvider());

        // Other
        mRestService = new RestService();
        // SyncBillingService takes both services above, so it has to be built after them.
        mSyncBillingService = new SyncBillingService(mRestService, mAuthenticationService);

        // Checkout
        mBillingService = new BillingService(mCheckout);

        loadProductsFromApi();
        initSlider();
    }

    /**
     * The product list is fetched on a new thread, then flatMapped into the store inventory
     * lookup, which BillingService schedules on the main thread. The result is delivered on the
     * main thread, and any failure along the chain ends in onProductLoadError.
     */
    private void loadProductsFromApi() {
        currentJob = mSyncBillingService.listProducts()
                .subscribeOn(Schedulers.newThread())
                .flatMap(result -> mBillingService.loadProductVariants(result.getValue()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onProductsLoaded, this::onProductLoadError);
    }

    /**
     * An unconsumed purchase of a listed product takes priority: it is sent to the server and
     * consumed instead of showing the grid, so the loading progress bar stays visible until the
     * final dialog.
     */
    private void onProductsLoaded(LoadProductVariantsResponse purchases) {
        this.analytics.showOffer("premium_products");
        if (purchases.isSomethingToConsume()) {
            purchaseApiCall(purchases.getNotConsumedPurchase());
        } else {
            showProductVariantGrid(purchases.getProductVariants());
        }
    }

    private void onProductLoadError(Throwable t) {
        Timber.e(t);
        onBillingError(R.string.billing_cannot_load_products);
    }

    //endregion
    //region Processing

    private void onPurchaseDone(PurchaseResult result) {
        // A false result comes from BillingService when the store reports response 1. The dialog
        // is hidden and the user stays on the grid with no error dialog.
        if (!result.isSuccess()) {
            hideProgressDialog();
            return;
        }

        purchaseApiCall(result.getPurchase());
    }

    /**
     * The server call comes before consumption, and the token is consumed only after that call
     * succeeds. A failed call therefore leaves the store purchase unconsumed, and the next load of
     * this screen routes it back here through onProductsLoaded.
     */
    private void purchaseApiCall(Purchase purchase) {
        showProgressDialog(R.string.processing_payment);

        currentJob = mSyncBillingService.purchase(purchase.token, purchase.sku, purchase.orderId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getPurchaseApiSubscriber(purchase.token));
    }

    /**
     * The token is captured because consume needs it after the API responds; the ApiCallResult
     * value itself is not read.
     */
    private SingleSubscriber<? super ApiCallResult<Void>> getPurchaseApiSubscriber(final String token) {
        return new SingleSubscriber<ApiCallResult<Void>>() {
            @Override
            public void onSuccess(ApiCallResult<Void> apiCallResult) {
                showProgressDialog(R.string.finalizing_purchase);
                // Success shows the purchase success dialog, while a consume failure shows a fixed
                // English message rather than a string resource.
                mBillingService.consume(token)
                        .subscribe(
                                voidResult -> onBillingSuccess(R.string.subscription_purchase_success),
                                throwable -> onBillingError("Error consuming product"));
            }

            @Override
            public void onError(Throwable error) {
                onBillingError(R.string.error_connecting_api);
            }
        };
    }

    //endregion

    private void showProductVariantGrid(ArrayList<ProductVariant> variants) {
        billingLoadProductVariantsProgressBar.setVisibility(View.GONE);
        // Card buttons read common_buy while the stored subscription is a free trial and
        // subscription_renew otherwise; the label is resolved once and shared by all cards.
        String action = getString(new AuthPreferences(this).isSubscriptionFreeTrial() ? R.string.common_buy : R.string.subscription_renew);
        for (ProductVariant variant : variants) {
            // Each card is inflated with attachToRoot false, so it is added to the container
            // explicitly after its texts and click handler are set.
            CardView productCardView = (CardView) LayoutInflater.from(this).inflate(R.layout.item_premium_product, container, false);
            ((TextView) productCardView.findViewById(R.id.name)).setText(variant.getPeriod());
            ((TextView) productCardView.findViewById(R.id.price)).setText(variant.getPrice());
            ((TextView) productCardView.findViewById(R.id.buyAction)).setText(action);
            productCardView.setOnClickListener(view -> onProductVariantClick(variant));
            container.addView(productCardView);
        }
    }

    public void onProductVariantClick(ProductVariant variant) {
        // The dialog stays up through the store flow until onPurchaseDone or the error handler
        // hides or replaces it.
        showProgressDialog(R.string.billing_purchasing);
        currentJob = mBillingService.purchase(variant)
                .subscribe(this::onPurchaseDone, throwable -> onBillingError(getString(R.string.error_purchasing_product)));
    }

    //endregion

    //region Activity Result

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Google sign-in request code
        if (requestCode == 644) {
            mGoogleSignInClient.onGoogleActivityResult(data);
        } else {
            // Any result not matching the sign-in code goes to the checkout, which is how the
            // store purchase flow started by BillingService.purchase delivers its outcome.
            mCheckout.onActivityResult(requestCode, resultCode, data);
        }
    }

    //endregion

    //region Cleanup

    @Override
    protected void onDestroy() {
        // Unsubscribing keeps callbacks of the latest chain from touching this activity's views
        // and dialogs after it is destroyed.
        if (currentJob != null && !currentJob.isUnsubscribed()) {
            currentJob.unsubscribe();
        }

        mCheckout.stop();

        if (mGoogleSignInClient != null) {
            // Both the result and the error of the disconnect are ignored.
            mGoogleSignInClient.disconnectGoogleApi().subscribe(result -> {
            }, error -> {
            });
        }

        super.onDestroy();
    }

    //endregion

    //region Helpers

    private void onBillingError(String errorMessage) {
        // The progress dialog is hidden first so that only the error dialog stays on screen.
        hideProgressDialog();
        new MaterialDialog.Builder(this)
                .content(errorMessage)
                .positiveText(R.string.button_ok)
                .onPositive((dialog, which) -> {
                    // RESULT_CANCELED tells the caller that no purchase completed; the screen
                    // closes only when OK is pressed.
                    setResult(RESULT_CANCELED);
                    finish();
                })
                .show();
    }

    private void onBillingError(int error) {
        onBillingError(getString(error));
    }

    private void onBillingSuccess(int message) {
        hideProgressDialog();
        new MaterialDialog.Builder(this)
                .content(message)
                .positiveText(R.string.button_ok)
                .onPositive((dialog, which) -> {
                    // RESULT_OK is set only after both the server call and consumption have
                    // succeeded.
                    setResult(RESULT_OK);
                    finish();
                })
                .show();
    }

    //endregion

    //region Progress dialog

    protected void showProgressDialog(int stringId) {
        // A dialog that is already showing is reused and only its message changes, so steps such
        // as processing payment and then finalizing update one dialog. Otherwise a new
        // non-cancelable dialog is built.
        if (this.progressDialog == null || !this.progressDialog.isShowing()) {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setTitle(getString(R.string.common_please_wait));
            this.progressDialog.setCancelable(false);
        }
        this.progressDialog.setMessage(getString(stringId));
        this.progressDialog.show();
    }

    protected void hideProgressDialog() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    //endregion

    //region Slider

    private void initSlider() {
        // Four slides are added in a fixed order, each pairing a description string with a
        // drawable. The description animation and the layout's custom_indicator view are then
        // attached.
        mSliderLayout = findViewById(R.id.slider);
        addSlider(mSliderLayout, getString(R.string.billing_slider_cloud), R.drawable.billing_cloud);
        addSlider(mSliderLayout, getString(R.string.billing_slider_share_with_others), R.drawable.billing_share);
        addSlider(mSliderLayout, getString(R.string.sync_no_ads_description), R.drawable.billing_no_ads);
        addSlider(mSliderLayout, getString(R.string.billing_slider_multiple_devices), R.drawable.billing_mdev);
        mSliderLayout.setCustomAnimation(new DescriptionAnimation());
        mSliderLayout.setCustomIndicator((PagerIndicator) findViewById(R.id.custom_indicator));
    }

    private void addSlider(SliderLayout layout, String desc, int drawableId) {
        SyncSliderView image = new SyncSliderView(this);
        image.description(desc).image(drawableId).setScaleType(BaseSliderView.ScaleType.Fit);
        layout.addSlider(image);
    }

    @Override
    public void onStop() {
        // Any exception is ignored, which covers onCreate returning early before mSliderLayout was
        // assigned.
        try {
            mSliderLayout.stopAutoCycle();
        } catch (Exception ex) {
        }
        super.onStop();
    }

    //endregion
}
