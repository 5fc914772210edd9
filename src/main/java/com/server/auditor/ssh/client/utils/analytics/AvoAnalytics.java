package com.server.auditor.ssh.client.utils.analytics;

import java.util.UUID;

/**
 * Stand-in for the analytics service, which can't be reached here: it keeps the session and
 * device ids, and the user id and plan it is given, in memory, and sends nothing.
 */
public final class AvoAnalytics {

    private static AvoAnalytics sInstance;

    private final Long mSessionId = System.currentTimeMillis();
    private final String mDeviceId = UUID.randomUUID().toString();
    private String mUserId;
    private String mPlanType;

    public static synchronized AvoAnalytics getInstance() {
        if (sInstance == null) {
            sInstance = new AvoAnalytics();
        }
        return sInstance;
    }

    public Long getSessionId() {
        return mSessionId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getPlanType(int futureType) {
        return "trial_" + futureType;
    }

    public void setUserId(String userId, String planType) {
        mUserId = userId;
        mPlanType = planType;
    }
}
