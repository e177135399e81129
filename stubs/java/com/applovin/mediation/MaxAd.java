/* Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk): MaxAd, a type only. */
package com.applovin.mediation;

public interface MaxAd {
}
