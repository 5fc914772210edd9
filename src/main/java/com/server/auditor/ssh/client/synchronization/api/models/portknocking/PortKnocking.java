/*
 * Holds a knock sequence's title and expression under the sync API's JSON names, both exposed to
 * Gson.
 */
package com.server.auditor.ssh.client.synchronization.api.models.portknocking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A port knocking sequence's own fields, without its host reference.
 */
public class PortKnocking {

    @Expose
    @SerializedName("title")
    public String mTitle;

    @Expose
    @SerializedName("expression")
    public String mExpression;

    /**
     * Leaves both fields null, for code or Gson that fills them in afterwards.
     */
    public PortKnocking() {
    }

    public PortKnocking(String title, String expression) {
        mTitle = title;
        mExpression = expression;
    }
}
