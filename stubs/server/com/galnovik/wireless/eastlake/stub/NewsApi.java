package com.galnovik.wireless.eastlake.stub;

/** Endpoints of the API stand-in for one area of the app (see ApiServer). */
public final class NewsApi {
    private NewsApi() {}

    public static void register(ApiServer s) {
    }
}
