package com.server.auditor.ssh.client.app.changepassword;

import android.content.Context;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.ApiHelper;
import com.server.auditor.ssh.client.app.SAFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a master password change for the signed-in account to the account API.
 */
public final class PasswordChangeHelper {

    public interface PasswordChangeListener {
        /**
         * The answer's HTTP code, or -1 when the server can't be reached.
         */
        void onResult(int code);
    }

    private final String mUrl;
    private boolean mDestroyed;

    public PasswordChangeHelper(Context context) {
        mUrl = context.getString(R.string.api_server_url) + "account/change_password";
    }

    public void changePassword(String newPassword, String currentPassword,
                               final PasswordChangeListener listener) {
        Map<String, String> body = new HashMap<>();
        body.put("token", SAFactory.getInstance().getSessionCache().getApiKey());
        body.put("current_password", currentPassword);
        body.put("new_password", newPassword);
        SAFactory.getInstance().getApiHelper().send(mUrl, body, new ApiHelper.ResponseListener() {
            @Override
            public void onResponse(int code, String answer) {
                if (!mDestroyed) {
                    listener.onResult(code);
                }
            }
        });
    }

    /**
     * No result is reported after this.
     */
    public void destroy() {
        mDestroyed = true;
    }
}
