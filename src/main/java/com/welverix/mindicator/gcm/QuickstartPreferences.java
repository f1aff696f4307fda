/*
 * Holds two string keys: one marking that registration has completed and one marking that the
 * token was sent to the server.
 */
package com.welverix.mindicator.gcm;

/**
 * Constants for Shared Preferences
 */
public class QuickstartPreferences {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
}
