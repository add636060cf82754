/*
 * Thin wrapper over android.util.Log that writes every message under one tag, with a fixed
 * priority per method. Two static switches control output: one gates all messages, the other gates
 * stack traces in the *Trace variants.
 */
package com.mellario.free.account.util;

import android.util.Log;

public final class Logger {
    /**
     * Every message goes out under this tag, so filtering logcat by it shows all of this output.
     */
    private static final String LOG_TAG = "actPg";
    private static boolean enabled = true;
    private static boolean traceEnabled = true;

    public static void logDebug(String message) {
        if (enabled) {
            Log.println(Log.DEBUG, LOG_TAG, message);
        }
    }

    public static void logWarn(String message) {
        if (enabled) {
            Log.println(Log.WARN, LOG_TAG, message);
        }
    }

    public static void logError(String message) {
        if (enabled) {
            Log.println(Log.ERROR, LOG_TAG, message);
        }
    }

    public static void logInfo(String message) {
        if (enabled) {
            Log.println(Log.INFO, LOG_TAG, message);
        }
    }

    /**
     * The message obeys enabled while the stack trace obeys only traceEnabled, so turning off
     * logging alone still prints traces.
     */
    public static void logErrorTrace(String message, Exception error) {
        logError(message);

        if (traceEnabled) {
            error.printStackTrace();
        }
    }

    public static void logWarnTrace(String message, Exception error) {
        logWarn(message);

        if (traceEnabled) {
            error.printStackTrace();
        }
    }

    /**
     * The new value applies to every later call of any Logger method.
     */
    public static void setEnabled(boolean enabled) {
	Logger.enabled = enabled;
    }

    public static void setTraceEnabled(boolean traceEnabled) {
	Logger.traceEnabled = traceEnabled;
    }
}
