/*
 * Processes a whole SyncDataMessage and returns a Notification from the validation package
 * describing the outcome.
 */
package com.altenex.myfinances.businesslogic.sync.interfaces;

import com.altenex.myfinances.businesslogic.sync.contract.messages.SyncDataMessage;
import com.altenex.myfinances.infrastructure.validation.Notification;

public interface IFullSyncDataService {
    Notification sync(SyncDataMessage data);
}
