/*
 * Holds the helpers the tests share. One types into a field and idles the main looper so the
 * screen reacts, and one polls until an asynchronous answer shows up. Others store the experiment
 * group, and register and sign in over HTTP against the server named by api_server_url.
 */
package com.server.auditor.ssh.client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: typing, waiting for the servers' answers, and accounts made on the
 * account API's replacement in stubs/, which .ci/run starts.
 */
final class TestSupport {

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Checks the condition first, fails once 20 seconds have passed, and otherwise sleeps 10
        // ms and idles the main looper so answers posted from other threads run. A condition that
        // is already true returns at once, without idling.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        // Idling runs whatever the text change posted to the main looper before the test asserts
        // on the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void setExperimentGroup(String group) {
        // commit() writes synchronously, so an activity built right after this reads the new
        // group.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("registration_experiment_group", group).commit();
    }

    static String newEmail() {
        // nanoTime gives each call a new address, so registration does not hit an email the
        // in-memory server already holds from an earlier test.
        return "user" + System.nanoTime() + "@example.com";
    }

    /**
     * Registers the account and signs in to it; returns the sign-in answer.
     */
    static String signUp(String email, String password) throws IOException {
        // The values go into the JSON unescaped, so they must contain no quote or backslash.
        String account = "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}";
        // The registration answer is dropped, so a failed registration shows only as a failed
        // sign-in, unless the account already exists with this password.
        post("account/register", account);
        return post("account/login", account);
    }

    static String post(String path, String json) throws IOException {
        // The path is appended directly, so the base URL must end with a slash.
        String base = RuntimeEnvironment.getApplication().getString(R.string.api_server_url);
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        // Enabling output makes HttpURLConnection send a POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for a 4xx or 5xx status, so error bodies are read from the error
        // stream. Either way, the body comes back as text.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private TestSupport() {
    }
}
