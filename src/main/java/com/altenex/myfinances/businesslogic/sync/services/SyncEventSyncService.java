/*
 * Pushes locally recorded sync events that are not yet sent to the server, and pulls sync data for
 * a device. Push collects the unsent events, wraps them in one save request with the device
 * identifier, and marks those same events as sent only after the call succeeds. Pull sends the
 * stored "pull all data" flag with the request and clears it after a successful response, so a
 * full pull is asked for once until something sets the flag again. Both methods chain the token
 * lookup before the REST call with flatMap, so no request starts until a token is available.
 */
package com.altenex.myfinances.businesslogic.sync.services;

import com.altenex.myfinances.businesslogic.authentication.services.AuthenticationService;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.businesslogic.sync.RestService;
import com.altenex.myfinances.businesslogic.sync.contract.messages.SyncDataMessage;
import com.altenex.myfinances.businesslogic.sync.contract.messages.SyncEventMessage;
import com.altenex.myfinances.businesslogic.sync.contract.messages.SyncEventsSaveRequest;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.BaseSyncData;
import com.altenex.myfinances.businesslogic.sync.entities.SyncEvent;
import com.altenex.myfinances.businesslogic.sync.infrastructure.ApiCallHandler;
import com.altenex.myfinances.businesslogic.sync.interfaces.ApiCallResult;
import com.altenex.myfinances.businesslogic.sync.interfaces.ISyncEventService;
import com.altenex.myfinances.businesslogic.sync.interfaces.ISyncEventSyncService;
import com.altenex.myfinances.businesslogic.sync.interfaces.SyncEventSearchCriteria;
import com.altenex.myfinances.settings.AuthPreferences;

import java.util.ArrayList;
import java.util.UUID;

import rx.Single;
import rx.functions.Func1;

public class SyncEventSyncService implements ISyncEventSyncService {


    /**
     * Created here rather than passed in; push reads unsent events from it and later marks the
     * pushed ones as sent.
     */
    private ISyncEventService syncEventService = new SyncEventService();

    private RestService mRestService;
    private AuthenticationService mAuthenticationService;

    public SyncEventSyncService(RestService restService, AuthenticationService authenticationService){
        mRestService = restService;
        mAuthenticationService = authenticationService;
    }

    @Override
    public Single<ApiCallResult<Void>> push(UUID deviceIdentifier) {

        SyncEventSearchCriteria criteria = new SyncEventSearchCriteria();
        // Only events not yet acknowledged are selected, so events marked sent by an earlier
        // successful push are not resent.
        criteria.setSent(false);
        final ArrayList<SyncEvent<BaseSyncData>> events = syncEventService.search(criteria);

        final ArrayList<SyncEventMessage> messages = new ArrayList<>();
        // With nothing to send, neither a token nor a network call is requested and success is
        // returned at once.
        if(events == null || events.size() == 0){
            return Single.just(ApiCallResult.Success());
        }
        else {
            for (SyncEvent event : events){
                messages.add(SyncEventMessage.create(event));
            }

            final SyncEventsSaveRequest request = new SyncEventsSaveRequest();
            request.DeviceIdentifier = deviceIdentifier;
            request.Events = messages;

            // The request is built before this point, so the lambda only has to add the token
            // header once the token Single emits; ApiCallHandler turns the REST response into an
            // ApiCallResult.
            final Single<ApiCallResult<Void>> result = ApiCallHandler.handle(
                    mAuthenticationService.getAuthenticationToken().flatMap(token -> mRestService.getSyncDataSyncRestService().push(
                            token.getAuthenticationHeader(),
                            request,
                            SettingsManager.getApiVersion())));

            return result.flatMap(new Func1<ApiCallResult<Void>, Single<? extends ApiCallResult<Void>>>() {
                @Override
                public Single<? extends ApiCallResult<Void>> call(ApiCallResult<Void> voidResult) {

                    if(voidResult.isSuccess()){
                        // The list passed here is the one captured before the call, so events
                        // added to the store while the request was in flight are not in it and
                        // stay unsent.
                        syncEventService.setEventsSent(events);
                        return Single.just(ApiCallResult.Success());
                    } else {
                        // On failure nothing is marked, so the next push selects these events
                        // again together with any newer ones.
                        return Single.just(voidResult);
                    }
                }
            });
        }
    }

    @Override
    public Single<ApiCallResult<SyncDataMessage>> pull(final UUID deviceIdentifier) {

        AuthPreferences authPreferences = new AuthPreferences();
        // Read once and captured, so the value sent to the server is the same one checked after
        // the response, even if the preference changes meanwhile.
        final boolean isPullAllDataRequested = authPreferences.getIsPullAllDataRequested();

        final Single<ApiCallResult<SyncDataMessage>> result = ApiCallHandler.handle(
                mAuthenticationService.getAuthenticationToken().flatMap(token -> mRestService.getSyncDataSyncRestService().pull(
                        token.getAuthenticationHeader(),
                        deviceIdentifier,
                        isPullAllDataRequested,
                        SettingsManager.getApiVersion())));

        return result.flatMap(new Func1<ApiCallResult<SyncDataMessage>, Single<? extends ApiCallResult<SyncDataMessage>>>() {
            @Override
            public Single<? extends ApiCallResult<SyncDataMessage>> call(ApiCallResult<SyncDataMessage> syncDataMessageApiCallResult) {
                // A failed full pull leaves the flag set, so the next pull asks for all data
                // again.
                if(syncDataMessageApiCallResult.isSuccess() && isPullAllDataRequested){
                    authPreferences.requestPullAllData(false);
                }
                return  Single.just(syncDataMessageApiCallResult);
            }
        });
    }
}
