/*
 * Lets the user buy the monthly subscription. A click on the monthly view shows a progress dialog
 * and buys the "mf_sub_1m" product through BillingSubscriptionService, which wraps this activity's
 * Checkout. When the result reports success, the purchase token and SKU go to the backend through
 * SyncBillingService on a new thread, and the reply is observed on the main thread. Checkout must
 * start in onCreate before the services are built; if it throws, an error dialog is shown instead.
 * onDestroy ends the running job and stops Checkout.
 */
package com.altenex.myfinances.billing;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.altenex.myfinances.R;
import com.altenex.myfinances.authentication.AuthenticationSharedPreferences;
import com.altenex.myfinances.billing.interfaces.PurchaseResult;
import com.altenex.myfinances.businesslogic.authentication.services.AuthenticationRestServiceProvider;
import com.altenex.myfinances.businesslogic.authentication.services.AuthenticationService;
import com.altenex.myfinances.businesslogic.sync.RestService;
import com.altenex.myfinances.businesslogic.sync.interfaces.ApiCallResult;
import com.altenex.myfinances.businesslogic.sync.interfaces.ISyncBillingService;
import com.altenex.myfinances.businesslogic.sync.services.SyncBillingService;
import com.altenex.myfinances.common.base.AppActivity;
import com.altenex.myfinances.sync.GoogleSignInClient;
import com.altenex.myfinances.system.MyFinancesApp;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Purchase;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BuyPremiumActivity extends AppActivity {

    // Progress dialog
    protected ProgressDialog progressDialog;

    private AuthenticationSharedPreferences mAuthenticationSharedPreferences;
    private AuthenticationService mAuthenticationService;
    private GoogleSignInClient mGoogleSignInClient;

    private ISyncBillingService mSyncBillingService;

    private RestService mRestService;

    private BillingSubscriptionService billingSubscriptionService;
    /**
     * Built when the field is initialized, bound to this activity and the app-wide Billing
     * instance. start() in onCreate and stop() in onDestroy bracket its use.
     */
    private final ActivityCheckout mCheckout = Checkout.forActivity(this, MyFinancesApp.Companion.getInstance().getBilling());
    private Subscription currentJob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_premium);
        ButterKnife.bind(this);
        try {
            // If start throws, the return skips building every service below. The error dialog
            // then finishes the activity with RESULT_CANCELED once the user confirms.
            mCheckout.start();
        } catch (Exception e) {
            onBillingError(R.string.billing_not_supported);
            return;
        }

        mAuthenticationSharedPreferences = new AuthenticationSharedPreferences(this);
        mGoogleSignInClient = new GoogleSignInClient(mAuthenticationSharedPreferences);
        mGoogleSignInClient.setup(this);
        // Silent Google sign-in is handed over as a lambda, so it is not run here but only when
        // the service invokes it.
        mAuthenticationService = new AuthenticationService(
                () -> mGoogleSignInClient.signInSilent(),
                mAuthenticationSharedPreferences,
                new AuthenticationRestServiceProvider());

        mRestService = new RestService();
        mSyncBillingService = new SyncBillingService(mRestService, mAuthenticationService);

        billingSubscriptionService = new BillingSubscriptionService(mCheckout);
    }

    /**
     * A failed purchase only hides the progress dialog and shows no message; a successful one goes
     * on to the backend call.
     */
    private void onPurchaseDone(PurchaseResult result) {
        if (!result.isSuccess()) {
            hideProgressDialog();
            return;
        }

        purchaseApiCall(result.getPurchase());
    }

    private void purchaseApiCall(Purchase purchase) {
        showProgressDialog(R.string.processing_payment);
        // This overwrites currentJob, which still holds the subscription from the click. Only the
        // latest job is unsubscribed in onDestroy.
        currentJob = mSyncBillingService.purchaseSubscription(purchase.token, purchase.sku)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(getPurchaseApiSubscriber(purchase.token));
    }

    /**
     * On success only the progress dialog is hidden. Any error shows a dialog that finishes the
     * activity with RESULT_CANCELED.
     */
    private SingleSubscriber<? super ApiCallResult<Void>> getPurchaseApiSubscriber(String token) {
        return new SingleSubscriber<ApiCallResult<Void>>() {
            @Override
            public void onSuccess(ApiCallResult<Void> value) {
                hideProgressDialog();
            }

            @Override
            public void onError(Throwable error) {
                onBillingError(R.string.error_connecting_api);
            }
        };
    }

    //#region Click Listeners

    @OnClick(R.id.monthly)
    public void onProductVariantClick() {
        showProgressDialog(R.string.billing_purchasing);
        // The purchase emits a PurchaseResult that goes to onPurchaseDone. A thrown error shows
        // the purchasing error dialog instead.
        currentJob = billingSubscriptionService.purchase("mf_sub_1m")
            .subscribe(this::onPurchaseDone, (error) -> {
                            onBillingError(getString(R.string.error_purchasing_product));
            });
    }

    //#endregion Click Listener

    //#region Events

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code of the Google sign-in flow
        if (requestCode == 644) {
            mGoogleSignInClient.onGoogleActivityResult(data);

            return;
        }

        // Pass on the activity result to the helper for handling
        mCheckout.onActivityResult(requestCode, resultCode, data);
    }

    //#endregion Events

    //#region Destructor

    @Override
    protected void onDestroy() {
        // Unsubscribing keeps callbacks that show or hide dialogs from running after the activity
        // is destroyed.
        if (currentJob != null && !currentJob.isUnsubscribed()) {
            currentJob.unsubscribe();
        }

        mCheckout.stop();
        // The client is null when onCreate returned early because Checkout failed to start. The
        // empty handlers ignore both the disconnect result and its errors.
        if (mGoogleSignInClient != null) {
            mGoogleSignInClient.disconnectGoogleApi().subscribe(
                        (result) -> {},
                        (error) -> {});
        }

        super.onDestroy();
    }

    //#endregion Destructor

    //#region Helpers

    private void onBillingError(String errorMessage) {
        hideProgressDialog();
        new MaterialDialog.Builder(this)
                .content(errorMessage)
                .positiveText(R.string.button_ok)
                .onPositive((dialog, which) -> {
                    setResult(RESULT_CANCELED);
                    finish();
                })
                .show();
    }

    private void onBillingError(int errorMessageResourceId) {
        onBillingError(getString(errorMessageResourceId));
    }

    /**
     * Counterpart of onBillingError that finishes the activity with RESULT_OK instead.
     */
    private void onBillingSuccess(int messageResourceId) {
        hideProgressDialog();

        new MaterialDialog.Builder(this)
                .content(messageResourceId)
                .positiveText(R.string.button_ok)
                .onPositive((dialog, which) -> {
                    setResult(RESULT_OK);
                    finish();
                })
                .show();
    }

    protected void showProgressDialog(int titleId) {
        // A dialog that is still showing is reused, and only its message changes. A new one is
        // created when none exists yet or the last was dismissed, for example by
        // hideProgressDialog.
        if ((this.progressDialog == null) || (!this.progressDialog.isShowing())) {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setTitle(getString(R.string.common_please_wait));
        }

        this.progressDialog.setMessage(getString(titleId));
        this.progressDialog.show();
    }

    protected void hideProgressDialog() {
        // Does nothing when no dialog has ever been created.
        if(this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    //#endregion Helpers
}
