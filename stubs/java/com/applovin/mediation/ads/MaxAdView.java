/* Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk): MaxAdView, only the members this app calls. An empty view: loading shows no ad. */
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {

    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /** There is no ad network: nothing is loaded and the view stays empty. */
    public void loadAd() {
    }

    public void stopAutoRefresh() {
    }
}
