package com.galnovik.wireless.eastlake.stub;

/** Endpoints of the API stand-in for one area of the app (see ApiServer). */
public final class TabsApi {
    private TabsApi() {}

    public static void register(ApiServer s) {
    }
}
