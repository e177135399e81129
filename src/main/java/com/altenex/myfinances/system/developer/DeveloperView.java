/*
 * Developer screen whose buttons trigger diagnostics and billing flows. One button crashes the
 * app, one shows the stored access token, one starts a subscription purchase, and two open the
 * billing and premium screens. Token and purchase results appear in an indefinite snackbar whose
 * action opens a dialog, and the dialog can copy the text to the clipboard. Several calls cast the
 * host to HomeActivity, so the screen must be shown there.
 */
package com.altenex.myfinances.system.developer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.authentication.AuthenticationSharedPreferences;
import com.altenex.myfinances.billing.BillingActivity;
import com.altenex.myfinances.billing.BuyPremiumActivity;
import com.altenex.myfinances.billing.products.ProductIdentifier;
import com.altenex.myfinances.businesslogic.authentication.interfaces.IAuthenticationService;
import com.altenex.myfinances.businesslogic.authentication.services.AuthenticationService;
import com.altenex.myfinances.common.base.BaseFragment;
import com.altenex.myfinances.infrastructure.billing.PaymentResult;
import com.altenex.myfinances.sync.GoogleSignInClient;
import com.altenex.myfinances.system.MyFinancesApp;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class DeveloperView extends BaseFragment {

    private GoogleSignInClient mSignInClient;
    IAuthenticationService mAuthenticationService = new AuthenticationService(null, null, null);
    Button auth;
    TextView buySubscription;

    @Override
    protected int getFragmentIdentifier() {
        return R.layout.fragment_developer;
    }

    @Override
    public String getFragmentTag() {
        return "2a63eff7-03d3-44c3-86c8-bd99052019f9";
    }

    @Override
    public String getFragmentTitle(Context context) {
        return "developer menu";
    }

    @Override
    public void initializeControls(View inflatedView, Bundle savedInstanceState) {

        inflatedView.findViewById(R.id.action_crash)
                .setOnClickListener(view -> {
                    // Integer division by zero throws ArithmeticException, which is not caught
                    // here, so tapping this crashes the app.
                    int foo = 1 / 0;
                });

        buySubscription = inflatedView.findViewById(R.id.buySubscription);

        auth = inflatedView.findViewById(R.id.action_get_access_token);
        auth.setOnClickListener(view -> getAccessToken());

        buySubscription.setOnClickListener(view -> buySubscription());

        inflatedView.findViewById(R.id.action_show_billing_activity)
                .setOnClickListener(view -> showBillingActivity());

        inflatedView.findViewById(R.id.buyPremium)
                .setOnClickListener(view -> startActivity(new Intent(getActivity(), BuyPremiumActivity.class)));
    }

    private void showBillingActivity() {
        startActivityForResult(new Intent(getActivity(), BillingActivity.class), 0);
    }

    private void getAccessToken() {
        // Shows the access token held in AuthenticationSharedPreferences for the current activity.
        showSnackbar("accessToken", new AuthenticationSharedPreferences(getActivity()).getAccessToken());
    }

    private void buySubscription() {
        ((HomeActivity) getActivity()).getBillingHelper()
                .buySubscription(ProductIdentifier.SUBSCRIPTION)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A PendingPayment result gets the PENDING label, and every other result is
                    // reported as OK.
                    if (result instanceof PaymentResult.PendingPayment) showSnackbar("PENDING", getString(R.string.pending_payment_result));
                    else showSnackbar( "OK", getString(R.string.thanks_for_support));
                }, throwable -> {
                    // The error is logged through Timber, and its message becomes the dialog
                    // content.
                    Timber.e(throwable);
                    showSnackbar("ERROR", throwable.getMessage());
                });
    }

    private void showSnackbar(String label, String content) {
        // Anchored to HomeActivity's content frame, so this also needs a HomeActivity host.
        View rootView = ((HomeActivity) getActivity()).getHomeContentFrame();
        // LENGTH_INDEFINITE keeps the snackbar up until it is dismissed or replaced. The full
        // content can be seen only through its action.
        Snackbar snackbar = Snackbar.make(rootView, label, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(R.string.common_details, (v) -> {
            new MaterialDialog.Builder(rootView.getContext())
                    .title(label)
                    .content(content)
                    .onNeutral((dialog, which) -> {
                        ClipboardManager clipboard = (ClipboardManager) rootView.getContext()
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        // The content is used as both the clip label and the clip text.
                        ClipData clip = ClipData.newPlainText(content, content);
                        clipboard.setPrimaryClip(clip);
                    })
                    .neutralText(R.string.to_clipboard)
                    .positiveText(R.string.common_close)
                    .show();
        });

        // The action colour is read from the application instance's resources, not the fragment's.
        snackbar.setActionTextColor(MyFinancesApp.Companion.getInstance().getResources().getColor(R.color.md_deep_orange_700));
        snackbar.show();
    }

}
