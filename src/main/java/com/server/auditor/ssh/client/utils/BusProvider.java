/*
 * Holds one Otto Bus for the whole process, so every poster and subscriber shares it.
 */
package com.server.auditor.ssh.client.utils;

import com.squareup.otto.Bus;

/**
 * The app's event bus.
 */
public final class BusProvider {

    private static final Bus BUS = new Bus();

    public static Bus getBus() {
        return BUS;
    }

    private BusProvider() {
    }
}
