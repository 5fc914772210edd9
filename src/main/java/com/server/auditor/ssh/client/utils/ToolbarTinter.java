/*
 * Colours a toolbar's title and, when one is set, its navigation icon.
 */
package com.server.auditor.ssh.client.utils;

import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.Toolbar;

public final class ToolbarTinter {

    /**
     * Gives the toolbar's title and navigation icon the colour.
     */
    public static void tint(Toolbar toolbar, int color) {
        toolbar.setTitleTextColor(color);
        Drawable navigationIcon = toolbar.getNavigationIcon();
        if (navigationIcon != null) {
            // mutate() gives this icon its own drawable state, so the tint doesn't reach other
            // views that share the same drawable.
            navigationIcon.mutate().setTint(color);
        }
    }

    private ToolbarTinter() {
    }
}
