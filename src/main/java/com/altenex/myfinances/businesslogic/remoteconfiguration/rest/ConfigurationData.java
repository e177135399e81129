/*
 * Field holder for the remote configuration read from myfinances.json. It carries the URL, version
 * and sync time limit for both the sync API and the notification API.
 */
package com.altenex.myfinances.businesslogic.remoteconfiguration.rest;

import java.util.ArrayList;

public class ConfigurationData {
    public String ApiUrl;
    public String ApiVersion;
    public int SyncTimeLimit;
    public String NotificationApiUrl;
    public String NotificationApiVersion;
    public int NotificationSyncTimeLimit;
    public Integer asd4893743;
    public ArrayList<Integer> piofd9009328;
}
