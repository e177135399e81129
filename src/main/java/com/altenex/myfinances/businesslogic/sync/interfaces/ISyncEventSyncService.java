/*
 * Declares pulling a SyncDataMessage and pushing pending data, each under a caller-supplied
 * session UUID.
 */
package com.altenex.myfinances.businesslogic.sync.interfaces;

import com.altenex.myfinances.businesslogic.sync.contract.messages.SyncDataMessage;

import java.util.UUID;

import rx.Single;

public interface ISyncEventSyncService {
    Single<ApiCallResult<SyncDataMessage>> pull(UUID pullSessionId);
    Single<ApiCallResult<Void>> push(UUID pushSessionId);
}
