/*
 * Body of device registration: the device's name and UUID.
 */
package com.altenex.myfinances.businesslogic.sync.contract.messages;

import java.util.UUID;

public class DeviceRegisterRequest {
    public String Name;
    public UUID DeviceIdentifier;
}
