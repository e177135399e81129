/*
 * Push body: the inherited device UUID plus a list of event messages.
 */
package com.altenex.myfinances.businesslogic.sync.contract.messages;

import java.util.List;

public class SyncEventsSaveRequest extends DeviceRequest {
    public List<SyncEventMessage> Events;
}
