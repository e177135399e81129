/*
 * Builds the Retrofit client for the remote configuration API. Each request goes through an OkHttp
 * chain that first adds an Api-key header and then logs the call. The base URL is resolved through
 * SettingsManager.getConfigApiUrl from the URL constant. Responses are parsed with the app's
 * shared Gson instance. An RxJava call adapter lets interface methods return Observables.
 */
package com.altenex.myfinances.businesslogic.remoteconfiguration;

import com.google.gson.Gson;
import com.altenex.myfinances.businesslogic.common.GsonConverter;
import com.altenex.myfinances.businesslogic.common.rest.CustomHttpLoggingInterceptor;
import com.altenex.myfinances.businesslogic.remoteconfiguration.rest.IConfigurationRestService;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ConfigurationRestService {

    private static String URL = "https://config.example/";

    private IConfigurationRestService configurationService;

    public ConfigurationRestService(){

        CustomHttpLoggingInterceptor loggingInterceptor = new CustomHttpLoggingInterceptor();

        // adds the API key header to every request
        Interceptor interceptor = new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request request = chain.request().newBuilder().addHeader("Api-key", "<API_KEY>").build();
                return chain.proceed(request);
            }
        };

        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).addInterceptor(loggingInterceptor).build();

        Gson gson = GsonConverter.gson();

        Retrofit retrofit = new Retrofit.Builder()
                // The key_config_api_url setting points it elsewhere, as the other clients' settings do.
                .baseUrl(SettingsManager.getConfigApiUrl(URL))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // One service proxy is created per ConfigurationRestService instance and returned
        // unchanged by getConfigurationService.
        this.configurationService = retrofit.create(IConfigurationRestService.class);
    }

    public IConfigurationRestService getConfigurationService() {
        return configurationService;
    }
}
