package com.server.auditor.ssh.client.billing;

public final class SubscriptionSkus {

    /** The subscription sent with a registration that has no stored purchase. */
    public static final String DEFAULT_SKU = "monthly_subscription";

    private SubscriptionSkus() {
    }
}
