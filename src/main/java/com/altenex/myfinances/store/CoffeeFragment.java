/*
 * Shows a price for each of three coffee sizes and lets the user buy one through the home
 * activity's billing helper. After the base class's setup, initializeControls looks up the price
 * labels and cards, then getPrices queries prices on an IO thread and hands the resulting
 * SKU-to-price map to setPrices on the main thread. Only sizes whose SKU is in the map get a
 * visible price and a click listener. A tap on such a card starts buyCoffee, and its outcome or
 * any error is shown in a simple dialog through alert.
 */
package com.altenex.myfinances.store;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.billing.products.ProductIdentifier;
import com.altenex.myfinances.common.FragmentIdentifier;
import com.altenex.myfinances.common.base.BaseFragment;
import com.altenex.myfinances.infrastructure.billing.PaymentResult;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class CoffeeFragment extends BaseFragment {

    /**
     * Price labels; setItem makes a label visible once its price has arrived.
     */
    private TextView smallCoffeePrice;
    private TextView mediumCoffeePrice;
    private TextView largeCoffeePrice;

    /**
     * Tap targets; a card has no click listener until setItem gives it one, so tapping it before
     * then does nothing.
     */
    private CardView smallCoffeeCard;
    private CardView mediumCoffeeCard;
    private CardView largeCoffeeCard;

    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(R.string.buy_us_coffee);
    }

    @Override
    public void initializeControls(View view, Bundle savedInstanceState) {

        super.initializeControls(view, savedInstanceState);

        smallCoffeePrice = view.findViewById(R.id.coffee_small_price);
        mediumCoffeePrice = view.findViewById(R.id.coffee_medium_price);
        largeCoffeePrice = view.findViewById(R.id.coffee_large_price);

        smallCoffeeCard = view.findViewById(R.id.coffee_small_card);
        mediumCoffeeCard = view.findViewById(R.id.coffee_medium_card);
        largeCoffeeCard = view.findViewById(R.id.coffee_large_card);

        // Prices are requested only after all six view fields are set, because the result handler
        // writes into them.
        getPrices();
    }

    private void getPrices() {

        // The query runs on the IO scheduler and is observed on the main thread because setPrices
        // and alert touch views; the subscription is handed to the base class's
        // collectSubscription.
        collectSubscription(getHomeActivity().getBillingHelper()
                .queryCoffeePrices()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> setPrices(result),
                        error -> {
                            Timber.e(error);
                            // On failure no card gets a listener, so nothing can be bought from
                            // this screen; the raw error message is shown.
                            alert(error.getMessage());
                        }
                )
        );
    }

    /**
     * Each size is checked on its own: if the map holds only the small and large SKUs, the medium
     * price stays hidden and its card stays inert.
     */
    private void setPrices(HashMap<String, String> result) {

        if (result.containsKey(ProductIdentifier.COFFEE_SMALL.getSku())) {
            setItem(smallCoffeeCard, smallCoffeePrice, ProductIdentifier.COFFEE_SMALL,
                    result.get(ProductIdentifier.COFFEE_SMALL.getSku()));
        }
        if (result.containsKey(ProductIdentifier.COFFEE_MEDIUM.getSku())) {
            setItem(mediumCoffeeCard, mediumCoffeePrice, ProductIdentifier.COFFEE_MEDIUM,
                    result.get(ProductIdentifier.COFFEE_MEDIUM.getSku()));
        }
        if (result.containsKey(ProductIdentifier.COFFEE_LARGE.getSku())) {
            setItem(largeCoffeeCard, largeCoffeePrice, ProductIdentifier.COFFEE_LARGE,
                    result.get(ProductIdentifier.COFFEE_LARGE.getSku()));
        }
    }

    /**
     * Shows the price text and binds the card to this product; a later call for the same card
     * replaces the earlier listener.
     */
    private void setItem(CardView cardView, TextView priceView, ProductIdentifier productIdentifier, String price ) {

        priceView.setVisibility(View.VISIBLE);
        priceView.setText(price);

        cardView.setOnClickListener((view) -> buyCoffee(productIdentifier));
    }

    private void buyCoffee(ProductIdentifier productIdentifier) {
        // Observed on the main thread because both outcomes open a dialog.
        collectSubscription(getHomeActivity().getBillingHelper().buyCoffee(productIdentifier)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {

                            // A pending payment gets its own message and returns early, so the
                            // thank-you text appears only for other results.
                            if (result instanceof PaymentResult.PendingPayment) {

                                alert(getString(R.string.pending_payment_result));
                                return;
                            }

                            alert(getString(R.string.thanks_for_support));
                        },
                        error -> {
                            Timber.e(error);
                            alert(getString(R.string.error_on_coffe_buy));
                        }
                ));
    }

    /**
     * Assumes the host is a HomeActivity; any other activity type throws ClassCastException here.
     */
    private HomeActivity getHomeActivity() {
        return (HomeActivity) getActivity();
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return FragmentIdentifier.NameAsString(FragmentIdentifier.Coffee);
    }

    private void alert(String message){

        // Skips the dialog when the fragment is no longer attached, for example when a price query
        // finishes after the user left the screen, since the builder needs the activity as its
        // context.
        if(!isAdded()){
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(message);

        // A null listener means the button only dismisses the dialog.
        builder.setNeutralButton("OK", null);

        AlertDialog dlg = builder.create();
        dlg.show();
    }

    @Override
    protected int getFragmentIdentifier() {
        // Layout resource holding the price labels and cards looked up in initializeControls.
        return R.layout.fragment_coffee;
    }

    @Override
    public String getFragmentTag() {
        return "d97ec59c-1afe-4da3-831a-9a6cdd67fbfa";
    }
}
