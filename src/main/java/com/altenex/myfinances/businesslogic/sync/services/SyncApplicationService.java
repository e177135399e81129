/*
 * Asks the server, through the RestService's application sync service, whether this app version is
 * accepted. It sends a fixed number and the API version from SettingsManager, and ApiCallHandler
 * wraps the call as a Single of ApiCallResult.
 */
package com.altenex.myfinances.businesslogic.sync.services;

import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.businesslogic.sync.RestService;
import com.altenex.myfinances.businesslogic.sync.infrastructure.ApiCallHandler;
import com.altenex.myfinances.businesslogic.sync.interfaces.ApiCallResult;
import com.altenex.myfinances.businesslogic.sync.interfaces.ISyncApplicationService;

import rx.Single;

public class SyncApplicationService implements ISyncApplicationService {

    /**
     * The RestService is supplied by the caller and provides the application sync endpoint used in
     * checkAppVersion.
     */
    private RestService mRestService;

    public SyncApplicationService(RestService restService){
        mRestService = restService;
    }

    @Override
    public Single<ApiCallResult<Void>> checkAppVersion() {
        return ApiCallHandler.handle(mRestService.getApplicationSyncService().checkVersion(159, SettingsManager.getApiVersion()));
    }
}
