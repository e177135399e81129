package com.altenex.myfinances.infrastructure;

/**
 * Can contain application standard info eg. emails, addresses etc
 */
public class AppInfo {

    /**
     * Public contact and social addresses shared across the app; the follow-us dialog opens the
     * social ones through a view intent.
     */
    public static final String Domain = "http://www.appmaker.example";
    public static final String Email = "support@appmaker.example";

    public static final String FacebookAddress = "https://www.facebook.com/pages/appmaker/000000000000000?sk=info&tab=page_info";
    public static final String TwitterAddress = "https://twitter.com/appmaker";
    public static final String GooglePlusAddress = "https://plus.google.com/000000000000000000000/posts";

    //app url used to open in google play or other sources
    public static final String GooglePlayAppAddress = "market://details?id=%s";
    public static final String GooglePlayHttpAppAddress = "http://play.google.com/store/apps/details?id=%s";

}
