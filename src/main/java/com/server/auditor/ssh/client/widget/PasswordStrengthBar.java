package com.server.auditor.ssh.client.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.nulabinc.zxcvbn.Strength;

/**
 * Shows a password's score, 0 to 4, as a bar: red when weak, amber when fair, green when strong.
 */
public final class PasswordStrengthBar extends ProgressBar {

    public PasswordStrengthBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(4);
    }

    public void setStrength(Strength strength) {
        int score = strength.getScore();
        setProgress(score);
        int color = score < 2 ? Color.rgb(0xD3, 0x2F, 0x2F)
                : score < 4 ? Color.rgb(0xF5, 0xA6, 0x23) : Color.rgb(0x2E, 0x7D, 0x32);
        setProgressTintList(ColorStateList.valueOf(color));
    }
}
