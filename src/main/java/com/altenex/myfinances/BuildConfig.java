package com.altenex.myfinances;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.altenex.myfinances";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 159;
  public static final String VERSION_NAME = "2.11.0.159";
  public static final String BASE_API_URL = "https://finances-api.vendor.example/";
  public static final String API_VERSION = "1.0";
  public static final int API_TIMEOUT_SECONDS = 300;
  public static final int API_SYNC_INTERVAL_LIMIT_SECONDS = 5;
  public static final int NOTIFICATION_SYNC_TIME_LIMIT = 86401;
  public static final String PRIVACY_POLICY_URL = "https://vendor.example/app/privacy.html";
  public static final String WEB_URL = "https://app.example/";
  public static final String WEB_START_URL = "http://start.app.example/";
  public static final String NOTIFICATION_API_URL = "https://notifications.vendor.example/";
  public static final String NOTIFICATION_API_VERSION = "1.0";
  public static final String AUTH_API_CLIENT_ID = "YOUR_CLIENT_ID.apps.googleusercontent.com";
  public static final String AUTH_API_URL = "https://authentication-api.vendor.example/";
  public static final String CONFIG_API_URL = "https://config.vendor.example/";
}
