/*
 * Reports through a callback whether the active network is connected. The callback runs at once on
 * the calling thread, not later.
 */
package com.server.auditor.ssh.client.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.server.auditor.ssh.client.app.AppController;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class InternetAvailabilityChecker {

    /**
     * Tells the callback whether the device has a connected network.
     */
    public static void checkAvailability(Function1<? super Boolean, Unit> callback) {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppController.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, which counts as offline; the test clears it to get
        // the no-internet toast.
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        callback.invoke(network != null && network.isConnected());
    }

    private InternetAvailabilityChecker() {
    }
}
