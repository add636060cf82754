/*
 * Process-wide mutable settings and session state kept in static fields: the signed-in user that
 * PassportClient reads for its requests, and flags such as autoLogin that
 * AccountUiState.getEventName reads at call time.
 */
package com.mellario.free.account.model;

public final class SdkConfig {
    public static boolean sdkEnabled = true;

    public static String userName = null;

    protected static byte[] keyBytes = null;
    public static boolean autoLogin = false;
    public static boolean initialized = false;
    public static AccountMessage currentUser;
    public static boolean payReady = false;
    /** Whether a successful login remembers the account on the device. */
    public static boolean rememberPassword = true;
}
