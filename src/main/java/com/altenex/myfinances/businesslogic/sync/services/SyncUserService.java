/*
 * Wraps the user account and device calls to the sync server. Each method first obtains an
 * authentication token, then calls the user, device or sync-data REST service, and ApiCallHandler
 * turns the response into an ApiCallResult. Every call here sends the fixed API version "1.0"
 * rather than the version from SettingsManager used by the other sync services. Only createUser
 * changes local state, storing the group id the server returns; the other methods hand back the
 * server result without further processing.
 */
package com.altenex.myfinances.businesslogic.sync.services;

import com.altenex.myfinances.businesslogic.authentication.services.AuthenticationService;
import com.altenex.myfinances.businesslogic.sync.RestService;
import com.altenex.myfinances.businesslogic.sync.contract.messages.CreateUserRequest;
import com.altenex.myfinances.businesslogic.sync.contract.messages.CreationContextResponse;
import com.altenex.myfinances.businesslogic.sync.contract.messages.DeviceRegisterRequest;
import com.altenex.myfinances.businesslogic.sync.contract.messages.DeviceRequest;
import com.altenex.myfinances.businesslogic.sync.infrastructure.ApiCallHandler;
import com.altenex.myfinances.businesslogic.sync.interfaces.ApiCallResult;
import com.altenex.myfinances.businesslogic.sync.interfaces.ISyncUserService;
import com.altenex.myfinances.settings.AuthPreferences;

import java.util.UUID;

import rx.Single;
import rx.functions.Func1;

public class SyncUserService implements ISyncUserService {

    private RestService mRestService;
    private AuthenticationService mAuthenticationService;

    public SyncUserService(RestService restService, AuthenticationService authenticationService){
        mRestService = restService;
        mAuthenticationService = authenticationService;
    }

    @Override
    public Single<ApiCallResult<Void>> createUser(final String exchangeCode, final String groupId) {

        // The request is built before the token is requested, so the lambda only adds the header.
        final CreateUserRequest request = new CreateUserRequest();
        request.exchangeCode = exchangeCode;
        request.groupId = groupId;

        return ApiCallHandler.handle(
                mAuthenticationService.getAuthenticationToken().flatMap(token -> mRestService.getUserSyncService().createUser(
                        token.getAuthenticationHeader(),
                        request,
                        "1.0"))
        ).flatMap(new Func1<ApiCallResult<String>, Single<? extends ApiCallResult<Void>>>() {
            @Override
            public Single<? extends ApiCallResult<Void>> call(ApiCallResult<String> stringApiCallResult) {
                // On success the returned string is stored as the group uid; on failure nothing is
                // stored.
                if(stringApiCallResult.isSuccess()){
                    AuthPreferences authPreferences = new AuthPreferences();
                    authPreferences.setGroupUid(stringApiCallResult.getValue());
                }
                // toVoid drops the string value but keeps the success or failure outcome for the
                // caller.
                return Single.just(stringApiCallResult.toVoid());
            }
        });
    }

    @Override
    public Single<ApiCallResult<Void>> deactivateWithClear() {
        return ApiCallHandler.handle(
                mAuthenticationService.getAuthenticationToken().flatMap(token -> mRestService.getUserSyncService().deactivate(
                        token.getAuthenticationHeader(),
                        "1.0"))
        );
    }

    @Override
    public Single<ApiCallResult<Void>> goOffline() {
        return ApiCallHandler.handle(
                mAuthenticationService.getAuthenticationToken().flatMap(token -> mRestService.getUserSyncService().goOffline(
                        token.getAuthenticationHeader(),
                        "1.0"))
        );
    }

    @Override
    public Single<ApiCallResult<Void>> registerDevice(final String name, final UUID deviceIdentifier) {

        // Registration sends both the display name and the identifier, which later push and pull
        // calls pass for the same device.
        final DeviceRegisterRequest request = new DeviceRegisterRequest();
        request.Name = name;
        request.DeviceIdentifier = deviceIdentifier;

        return ApiCallHandler.handle(
                mAuthenticationService.getAuthenticationToken().flatMap(token -> mRestService.getDeviceSyncRestService().register(
                        token.getAuthenticationHeader(),
                        request,
                        "1.0"))
        );
    }

    @Override
    public Single<ApiCallResult<Void>> updatePullDate(final UUID deviceIdentifier) {

        final DeviceRequest request = new DeviceRequest();
        // The request carries only the device identifier and no date, so the date sent to the
        // device service is not set on this side.
        request.DeviceIdentifier = deviceIdentifier;

        return ApiCallHandler.handle(
                mAuthenticationService.getAuthenticationToken().flatMap(token -> mRestService.getDeviceSyncRestService().updatePullDate(
                        token.getAuthenticationHeader(),
                        request,
                        "1.0"))
        );
    }

    @Override
    public Single<ApiCallResult<Boolean>> existsData() {
        // Unlike the other methods here, this uses the sync-data service, and its result carries a
        // Boolean value.
        return ApiCallHandler.handle(
                mAuthenticationService.getAuthenticationToken().flatMap(token -> mRestService.getSyncDataSyncRestService().checkExistsData(
                        token.getAuthenticationHeader(),
                        "1.0"))
        );
    }

    @Override
    public Single<ApiCallResult<CreationContextResponse>> getCreationContext() {
        return ApiCallHandler.handle(
                mAuthenticationService.getAuthenticationToken().flatMap(token -> mRestService.getUserSyncService().getCreationContext(
                        token.getAuthenticationHeader(),
                        "1.0"))
        );
    }
}
