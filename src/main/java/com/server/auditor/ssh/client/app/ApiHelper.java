/*
 * Builds account API requests, runs each on its own background thread through send, and delivers
 * the answer on the main thread. The account calls go through callAccountApi, which turns the
 * answer into a Bundle for the login screen last registered with setLoginFragment. send can also
 * be used directly with any ResponseListener, as password changes do. Nothing ties an answer to
 * the screen that asked, so the action string tells the screen which call it belongs to.
 */
package com.server.auditor.ssh.client.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.loginregistration.BaseLoginFragment;
import com.server.auditor.ssh.client.synchronization.api.models.user.User;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Calls the account API off the main thread. Each answer reaches the login screen on show, on
 * the main thread, as handleAction(action, code, data): every field of the answer's JSON object
 * is put in data as "bundle_" + its name, and an error answer's body as "bundle_error_body".
 * The code is -1 when the server can't be reached.
 */
public final class ApiHelper {

    /**
     * Gets the HTTP code, or -1 on a network failure, and the body text, which is empty when there
     * was none.
     */
    public interface ResponseListener {
        void onResponse(int code, String body);
    }

    private final Gson mGson = new Gson();
    /**
     * Set from BaseLoginFragment.onResume and never cleared here, so it may point at a detached
     * screen; callAccountApi checks isAdded.
     */
    private BaseLoginFragment mLoginFragment;

    public void setLoginFragment(BaseLoginFragment loginFragment) {
        mLoginFragment = loginFragment;
    }

    public void checkUserName(String email) {
        Map<String, String> body = new HashMap<>();
        body.put("email", email);
        callAccountApi("action_check_username", "account/check_email", body);
    }

    public void registration(User user) {
        callAccountApi("action_registration", "account/register", user);
    }

    public void registrationForTrial(User user, boolean future) {
        // future goes out as the query value true or false, and the User is the JSON body.
        callAccountApi("action_registration_for_trial", "account/register_trial?future=" + future, user);
    }

    public void login(String email, String password) {
        Map<String, String> body = new HashMap<>();
        body.put("email", email);
        body.put("password", password);
        callAccountApi("action_login", "account/login", body);
    }

    private void callAccountApi(final String action, String path, Object body) {
        // The path is appended to the configured server url as is.
        String url = AppController.getInstance().getString(R.string.api_server_url) + path;
        send(url, body, new ResponseListener() {
            @Override
            public void onResponse(int code, String answer) {
                Bundle data = new Bundle();
                // Codes of 400 and above also keep the raw body under bundle_error_body, alongside
                // any fields parsed below; -1 is below 400, so a failure does not.
                if (code >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    data.putString("bundle_error_body", answer);
                }
                try {
                    JsonElement json = JsonParser.parseString(answer);
                    if (json.isJsonObject()) {
                        for (Map.Entry<String, JsonElement> field : json.getAsJsonObject().entrySet()) {
                            // Only primitive fields are copied: nested objects, arrays and JSON
                            // nulls are skipped. Numbers go in as strings, so
                            // {"token":"abc","count":3,"ok":true} yields the string "abc", the
                            // string "3" and the boolean true.
                            if (field.getValue().isJsonPrimitive()) {
                                JsonPrimitive value = field.getValue().getAsJsonPrimitive();
                                if (value.isBoolean()) {
                                    data.putBoolean("bundle_" + field.getKey(), value.getAsBoolean());
                                } else {
                                    data.putString("bundle_" + field.getKey(), value.getAsString());
                                }
                            }
                        }
                    }
                } catch (JsonParseException notJson) {
                    // Only the code and the raw body are handed on.
                }
                // The answer is dropped when no screen is registered or it is detached, which
                // keeps handleAction from calling requireContext on a detached fragment.
                if (mLoginFragment != null && mLoginFragment.isAdded()) {
                    mLoginFragment.handleAction(action, code, data);
                }
            }
        });
    }

    /**
     * Sends body as JSON with POST, or GETs the url when body is null; the listener gets the code
     * and the answer's body on the main thread.
     */
    public void send(final String url, Object body, final ResponseListener listener) {
        // Serialization and the version lookup run on the caller's thread before the worker
        // starts.
        final String json = body == null ? null : mGson.toJson(body);
        final int appVersion = appVersion();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String answer = "";
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestProperty("X-App-Version", String.valueOf(appVersion));
                    if (json != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(json.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    code = connection.getResponseCode();
                    // Codes below 400 are read from the input stream and others from the error
                    // stream, which can be null when there is no body; answer then stays empty.
                    InputStream in = code < HttpURLConnection.HTTP_BAD_REQUEST
                            ? connection.getInputStream() : connection.getErrorStream();
                    if (in != null) {
                        answer = read(in);
                    }
                } catch (IOException e) {
                    // Any I/O failure, even while reading, reports -1 with an empty answer, since
                    // answer is assigned only after read returns.
                    code = -1;
                }
                final int result = code;
                final String text = answer;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(result, text);
                    }
                });
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line gets a trailing newline, so a non-empty body always ends with one.
                text.append(line).append('\n');
            }
        }
        return text.toString();
    }

    private static int appVersion() {
        Context context = AppController.getInstance();
        try {
            // versionCode is sent as the X-App-Version header; it is 0 if the package isn't found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
