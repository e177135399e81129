/* Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): AdView, only the members this app calls. An empty view: loading shows no ad. */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        // The library throws if set twice; here it is replaced.
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** There is no ad network: nothing is loaded and the view stays empty. */
    public void loadAd(AdRequest request) {
    }
}
