/* Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk): MaxAdViewAdListener, the callbacks this app implements. */
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
