package com.server.auditor.ssh.client.fragments.loginregistration

/**
 * The mode of the password screens: the user's registration experiment group.
 */
class LoginMode {
    companion object {
        fun getMode(): String = RegistrationExperiment.getGroup()
    }
}
