/*
 * Holds a sync time limit, an API URL and an API version string.
 */
package com.altenex.myfinances.businesslogic.sync.contract.messages;

public class ConfigurationData {

    public int SyncTimeLimit;

    public String ApiUrl;

    public String ApiVersion;
}
