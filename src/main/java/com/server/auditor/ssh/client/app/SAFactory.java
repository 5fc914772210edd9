/*
 * Lazily creates one shared instance under a class lock, so every caller reaches the same
 * ApiHelper, with its registered login screen, and the same SessionCache.
 */
package com.server.auditor.ssh.client.app;

/**
 * Hands out the app's single API helper and session cache.
 */
public final class SAFactory {

    private static SAFactory sInstance;

    private final ApiHelper mApiHelper = new ApiHelper();
    private final SessionCache mSessionCache = new SessionCache();

    public static synchronized SAFactory getInstance() {
        if (sInstance == null) {
            sInstance = new SAFactory();
        }
        return sInstance;
    }

    public ApiHelper getApiHelper() {
        return mApiHelper;
    }

    public SessionCache getSessionCache() {
        return mSessionCache;
    }
}
