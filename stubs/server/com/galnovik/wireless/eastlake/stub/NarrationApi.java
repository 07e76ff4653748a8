package com.galnovik.wireless.eastlake.stub;

/** Endpoints of the API stand-in for one area of the app (see ApiServer). */
public final class NarrationApi {
    private NarrationApi() {}

    public static void register(ApiServer s) {
    }
}
