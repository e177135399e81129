/* Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk): MaxError, a type only. */
package com.applovin.mediation;

public interface MaxError {
}
