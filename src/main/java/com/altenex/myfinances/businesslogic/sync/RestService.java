/*
 * Sets up the HTTP and Retrofit stack for the sync back end and exposes one typed client per sync
 * area. The constructor builds a single OkHttpClient and wraps it in Retrofit with Gson conversion
 * and RxJava call adapters. It then creates all six service proxies up front, and the getters hand
 * out those same instances. Every request from any proxy passes through the same header and
 * logging interceptors.
 */
package com.altenex.myfinances.businesslogic.sync;

import com.google.gson.Gson;
import com.altenex.myfinances.businesslogic.common.GsonConverter;
import com.altenex.myfinances.businesslogic.common.rest.CustomHttpLoggingInterceptor;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.businesslogic.sync.contract.IApplicationSyncRestService;
import com.altenex.myfinances.businesslogic.sync.contract.IBillingSyncRestService;
import com.altenex.myfinances.businesslogic.sync.contract.IDeviceSyncRestService;
import com.altenex.myfinances.businesslogic.sync.contract.IInvitationSyncRestService;
import com.altenex.myfinances.businesslogic.sync.contract.ISyncDataSyncRestService;
import com.altenex.myfinances.businesslogic.sync.contract.IUserSyncRestService;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestService {

    private Retrofit retrofit;

    private IApplicationSyncRestService applicationSyncService;
    private IUserSyncRestService userSyncService;
    private IDeviceSyncRestService mDeviceSyncRestService;
    private ISyncDataSyncRestService mSyncDataSyncRestService;
    private IInvitationSyncRestService mInvitationSyncRestService;
    private IBillingSyncRestService mBillingSyncRestService;


    /**
     * Passed to SettingsManager.getBaseApiUrl, whose return value is the base URL Retrofit
     * actually uses.
     */
    private static String URL = "https://api.example/";

    public RestService() {

        CustomHttpLoggingInterceptor logging = new CustomHttpLoggingInterceptor();

        // Adds the Api-key and Android-vc headers to every outgoing request. It does this by
        // rebuilding the request from the original, since an OkHttp Request is immutable. The
        // Android-vc value is a fixed constant.
        Interceptor headerInterceptor = new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                request = request.newBuilder()
                        .addHeader("Api-key", "YOUR_API_KEY")
                        .addHeader("Android-vc", String.valueOf(159))
                        .build();
                return chain.proceed(request);
            }
        };

        // Interceptors run in the order they are added, so the logging interceptor sees requests
        // that already carry the extra headers. Connect, read and write each allow 300 seconds
        // before timing out.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(headerInterceptor)
                .addInterceptor(logging)
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .build();

        Gson gson = GsonConverter.gson();

        // Gson from GsonConverter handles request and response bodies. The RxJava adapter lets the
        // service interfaces declare RxJava return types.
        retrofit = new Retrofit.Builder()
                .baseUrl(SettingsManager.getBaseApiUrl(URL))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        // Proxies are created once per RestService instance and share its client, so constructing
        // several RestService objects builds several clients.
        applicationSyncService = retrofit.create(IApplicationSyncRestService.class);
        userSyncService = retrofit.create(IUserSyncRestService.class);
        mDeviceSyncRestService = retrofit.create(IDeviceSyncRestService.class);
        mSyncDataSyncRestService = retrofit.create(ISyncDataSyncRestService.class);
        mInvitationSyncRestService = retrofit.create(IInvitationSyncRestService.class);
        mBillingSyncRestService = retrofit.create(IBillingSyncRestService.class);
    }

    public IUserSyncRestService getUserSyncService() {
        return userSyncService;
    }

    public IApplicationSyncRestService getApplicationSyncService() {
        return applicationSyncService;
    }

    public IDeviceSyncRestService getDeviceSyncRestService() {
        return mDeviceSyncRestService;
    }

    public ISyncDataSyncRestService getSyncDataSyncRestService() {
        return mSyncDataSyncRestService;
    }

    public IInvitationSyncRestService getInvitationSyncRestService() {
        return mInvitationSyncRestService;
    }

    public IBillingSyncRestService getBillingSyncRestService() {
        return mBillingSyncRestService;
    }
}
