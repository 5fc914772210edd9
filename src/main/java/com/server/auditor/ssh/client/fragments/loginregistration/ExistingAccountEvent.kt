package com.server.auditor.ssh.client.fragments.loginregistration

/**
 * Posted on the bus when the user chooses to sign in to the existing account of this email.
 */
class ExistingAccountEvent(val email: String)
