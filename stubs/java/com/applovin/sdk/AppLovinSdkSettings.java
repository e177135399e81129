/* Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk): AppLovinSdkSettings, only the member this app calls. */
package com.applovin.sdk;

public class AppLovinSdkSettings {

    private boolean verboseLogging;

    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }
}
