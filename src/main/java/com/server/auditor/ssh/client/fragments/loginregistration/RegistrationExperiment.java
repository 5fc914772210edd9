package com.server.auditor.ssh.client.fragments.loginregistration;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.server.auditor.ssh.client.app.AppController;

import java.util.Random;

/**
 * The user's registration experiment group, drawn once and kept: "baseline" shows the strength
 * bar alone, "restricted-registration" keeps the button disabled until the password is strong or
 * not breached, and "password-feedback" shows the feedback with the button enabled.
 */
public final class RegistrationExperiment {

    private static final String[] GROUPS = {"baseline", "restricted-registration", "password-feedback"};
    private static final String GROUP_KEY = "registration_experiment_group";

    public static String getGroup() {
        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(AppController.getInstance());
        String group = preferences.getString(GROUP_KEY, null);
        if (group == null) {
            group = GROUPS[new Random().nextInt(GROUPS.length)];
            preferences.edit().putString(GROUP_KEY, group).apply();
        }
        return group;
    }

    private RegistrationExperiment() {
    }
}
