/*
 * Keeps a title and message and builds a new dialog on each show. isShowing, dismiss and hide act
 * on the most recently shown dialog and do nothing before the first show.
 */
package com.server.auditor.ssh.client.utils.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog with a title and a message, shown while a request runs.
 */
public final class ProgressDialogBuilder {

    private final String mTitle;
    private final String mMessage;
    private ProgressDialog mDialog;

    public ProgressDialogBuilder(String title, String message) {
        mTitle = title;
        mMessage = message;
    }

    public void show(Context context) {
        mDialog = new ProgressDialog(context);
        mDialog.setTitle(mTitle);
        mDialog.setMessage(mMessage);
        // Back and outside taps cannot close it; only dismiss or hide does.
        mDialog.setCancelable(false);
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public void hide() {
        dismiss();
    }
}
