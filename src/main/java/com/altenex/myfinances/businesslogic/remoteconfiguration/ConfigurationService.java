/*
 * Applies remote configuration to local settings and reports whether the sync API is in
 * maintenance. updateConfiguration fetches at most once per 24*60*60 interval and copies only
 * meaningful values into SettingsManager. checkApiMaintenanceMode turns the status endpoint's
 * response into a single boolean stream.
 */
package com.altenex.myfinances.businesslogic.remoteconfiguration;

import android.util.Log;

import com.altenex.myfinances.businesslogic.remoteconfiguration.rest.ConfigurationData;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.utils.StringUtils;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;

public class ConfigurationService implements IConfigurationService {

    ConfigurationRestService restService;

    public ConfigurationService(){
        this.restService = new ConfigurationRestService();
    }

    @Override
    public void updateConfiguration() {

        //check if last sync period has elapsed
        if(!DateUtils.checkTimeHasElapsed(SettingsManager.getConfigLastCheckDate(), 24*60*60)){
            return;
        }

        // The Call is created before enqueueing; the response is handled asynchronously in the
        // callback below.
        Call<ConfigurationData> call = this.restService.getConfigurationService().getConfig();

        try {

            call.enqueue(new Callback<ConfigurationData>() {
                @Override
                public void onResponse(Call<ConfigurationData> call, Response<ConfigurationData> response) {

                    // A null body, for example from an error status, is only logged, and the last
                    // check date stays unchanged, so the next call fetches again.
                    if(response == null){
                        complain("No response");
                    }
                    else if(response.body()== null){
                        complain("Response ApiError, " + response.code() + response.message());
                    }
                    else{
                        // Each setting is overwritten only when the server sends a non-empty
                        // string or a positive number. Blank or zero fields keep the current local
                        // values.
                        if(!StringUtils.isNullOrEmpty(response.body().ApiUrl)){
                            SettingsManager.setBaseApiUrl(response.body().ApiUrl);
                        }

                        if(response.body().SyncTimeLimit > 0){
                            SettingsManager.setSyncTimeLimit(response.body().SyncTimeLimit);
                        }

                        if(!StringUtils.isNullOrEmpty(response.body().ApiVersion)){
                            SettingsManager.setApiVersion(response.body().ApiVersion);
                        }

                        if(!StringUtils.isNullOrEmpty(response.body().NotificationApiUrl)){
                            SettingsManager.setNotificationApiUrl(response.body().NotificationApiUrl);
                        }

                        if(response.body().NotificationSyncTimeLimit > 0){
                            SettingsManager.setNotificationSyncTimeLimit(response.body().NotificationSyncTimeLimit);
                        }

                        if(response.body().NotificationSyncTimeLimit > 0){
                            SettingsManager.setNotificationSyncTimeLimit(response.body().NotificationSyncTimeLimit);
                        }

                        if(!StringUtils.isNullOrEmpty(response.body().NotificationApiVersion)){
                            SettingsManager.setNotificationApiVersion(response.body().NotificationApiVersion);
                        }

                        //Refresh last check date
                        SettingsManager.setConfigLastCheckDate(new Date());
                    }
                }

                @Override
                public void onFailure(Call<ConfigurationData> call, Throwable t) {
                    complain(t.getMessage());
                    return;
                }

                // Failures are only logged under the ConfigurationService tag; settings are left
                // untouched.
                private void complain(String error) {
                    Log.e("ConfigurationService", "Failed to load configuration data. " + error);
                }
            });

        } catch (Exception e) {

        }
    }

    @Override
    public Observable<Boolean> checkApiMaintenanceMode() {
        // status code 2 means the sync API is in maintenance mode
        return this.restService.getConfigurationService().getApiStatus().switchMap(response -> {
            // An unsuccessful response or missing body yields false rather than an error, so
            // subscribers see "not in maintenance".
            return Observable.just(response.isSuccessful() && response.body() != null && response.body().syncApiStatusCode == 2);
        });
    }
}
