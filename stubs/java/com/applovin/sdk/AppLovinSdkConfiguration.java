/* Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk): AppLovinSdkConfiguration, a type only. */
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
}
