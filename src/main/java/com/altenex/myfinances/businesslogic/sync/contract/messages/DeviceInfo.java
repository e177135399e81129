/*
 * Holds a device name and its last pull and push dates.
 */
package com.altenex.myfinances.businesslogic.sync.contract.messages;

import java.util.Date;

public class DeviceInfo {
    public String name;
    public Date lastPullDate;
    public Date lastPushDate;
}
