/*
 * Declares asynchronous user and device calls: registering a device, creating a user, updating the
 * pull date, checking whether data exists, fetching a creation context, going offline, and
 * deactivating with a clear.
 */
package com.altenex.myfinances.businesslogic.sync.interfaces;

import com.altenex.myfinances.businesslogic.sync.contract.messages.CreationContextResponse;

import java.util.UUID;

import rx.Single;

public interface ISyncUserService {
    Single<ApiCallResult<Void>> registerDevice(String deviceName, UUID deviceId);
    Single<ApiCallResult<Void>> createUser(String userEmail, String deviceName);
    Single<ApiCallResult<Void>> updatePullDate(UUID deviceId);
    Single<ApiCallResult<Boolean>> existsData();
    Single<ApiCallResult<CreationContextResponse>> getCreationContext();
    Single<ApiCallResult<Void>> goOffline();
    Single<ApiCallResult<Void>> deactivateWithClear();
}
