/*
 * Carries the analytics session, device and user ids that User sends as its amplitude_session
 * object. All three are final and set only by the constructor.
 */
package com.server.auditor.ssh.client.synchronization.api.models.user;

import com.google.gson.annotations.SerializedName;

/**
 * The analytics session that a registration comes from.
 */
public final class AmplitudeSession {

    @SerializedName("session_id")
    private final Long mSessionId;

    @SerializedName("device_id")
    private final String mDeviceId;

    @SerializedName("user_id")
    private final String mUserId;

    public AmplitudeSession(Long sessionId, String deviceId, String userId) {
        mSessionId = sessionId;
        mDeviceId = deviceId;
        mUserId = userId;
    }
}
