/*
 * Body holding only a device UUID; SyncEventsSaveRequest extends it.
 */
package com.altenex.myfinances.businesslogic.sync.contract.messages;

import java.util.UUID;

public class DeviceRequest {
    public UUID DeviceIdentifier;
}
