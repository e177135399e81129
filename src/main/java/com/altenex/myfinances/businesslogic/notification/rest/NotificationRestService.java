package com.altenex.myfinances.businesslogic.notification.rest;

import com.altenex.myfinances.BuildConfig;
import com.altenex.myfinances.businesslogic.common.GsonConverter;
import com.altenex.myfinances.businesslogic.common.rest.CustomHttpLoggingInterceptor;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of the notification API. The base URL is read from the
 * key_notification_api_url setting, with BuildConfig.NOTIFICATION_API_URL as the default.
 */
public class NotificationRestService {

    private INotificationRestService notificationRestService;

    public NotificationRestService() {
        // No timeouts are set, so OkHttp's defaults apply here, unlike in the authentication
        // client.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new CustomHttpLoggingInterceptor())
                .build();

        // The service returns plain Calls, so no call adapter is needed.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(SettingsManager.getNotificationApiUrl(BuildConfig.NOTIFICATION_API_URL))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(GsonConverter.gson()))
                .build();

        notificationRestService = retrofit.create(INotificationRestService.class);
    }

    public INotificationRestService getNotificationRestService() {
        return notificationRestService;
    }
}
