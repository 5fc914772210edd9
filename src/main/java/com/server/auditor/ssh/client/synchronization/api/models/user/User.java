/*
 * Forms the registration request body: the credentials, the analytics session, the store purchase
 * details and the promo code, each under the account API's JSON name. Every field is final and set
 * only by the constructor, so an instance is built once with all its values and then only read by
 * Gson.
 */
package com.server.auditor.ssh.client.synchronization.api.models.user;

import com.google.gson.annotations.SerializedName;

/**
 * A new account as the account API registers it.
 */
public final class User {

    @SerializedName("email")
    private final String mEmail;

    @SerializedName("username")
    private final String mUsername;

    @SerializedName("password")
    private final String mPassword;

    @SerializedName("amplitude_session")
    private final AmplitudeSession mSession;

    @SerializedName("store")
    private final String mStore;

    @SerializedName("purchase_token")
    private final String mPurchaseToken;

    @SerializedName("subscription_id")
    private final String mSubscriptionId;

    @SerializedName("promo_code")
    private final String mPromoCode;

    @SerializedName("package_name")
    private final String mPackageName;

    /**
     * Seven of the nine parameters are Strings, so swapping store, purchaseToken, subscriptionId
     * or promoCode still compiles but sends the values under the wrong JSON names.
     */
    public User(String email, String username, String password, AmplitudeSession session,
                String store, String purchaseToken, String subscriptionId, String promoCode,
                String packageName) {
        mEmail = email;
        mUsername = username;
        mPassword = password;
        mSession = session;
        mStore = store;
        mPurchaseToken = purchaseToken;
        mSubscriptionId = subscriptionId;
        mPromoCode = promoCode;
        mPackageName = packageName;
    }
}
