/*
 * Builds log tags with a fixed prefix capped at 23 characters and forwards messages to
 * android.util.Log while LOGGING_ENABLED is true. Debug and verbose messages are sent only when
 * Log.isLoggable also allows that level for the tag; info, warning and error messages depend only
 * on the flag.
 */
package com.pelroro.smstemplates;

import android.util.Log;

public class LogUtils {
    private static final String LOG_PREFIX = "Demo Feed";
    /**
     * The prefix is 9 characters, which leaves 14 for the caller's part of the tag.
     */
    private static final int LOG_PREFIX_LENGTH = LOG_PREFIX.length();
    /**
     * Log.isLoggable rejects tags longer than 23 characters on older Android versions.
     */
    private static final int MAX_LOG_TAG_LENGTH = 23;

    /**
     * Public and mutable, so any caller can switch every method in this class off at once.
     */
    public static boolean LOGGING_ENABLED = true;

    private LogUtils() {
    }

    public static String makeLogTag(String str) {
        // With the 14-character budget, a 20-character name keeps only its first 13 characters,
        // giving a 22-character tag; a name of exactly 14 is kept whole, giving 23.
        if (str.length() > MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH) {
            return LOG_PREFIX + str.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH - 1);
        }

        return LOG_PREFIX + str;
    }

    public static String makeLogTag(Class cls) {
        // Uses the class's simple name without its package.
        return makeLogTag(cls.getSimpleName());
    }

    public static void LOGD(final String tag, String message) {
        if (LOGGING_ENABLED) {
            // isLoggable defaults to INFO, so debug output appears only when the tag's log level
            // is lowered on the device.
            if (Log.isLoggable(tag, Log.DEBUG)) {
                Log.d(tag, message);
            }
        }
    }

    public static void LOGD(final String tag, String message, Throwable cause) {
        if (LOGGING_ENABLED) {
            if (Log.isLoggable(tag, Log.DEBUG)) {
                Log.d(tag, message, cause);
            }
        }
    }

    public static void LOGV(final String tag, String message) {
        if (LOGGING_ENABLED) {
            // Verbose output is likewise off by default unless the tag's level is lowered.
            if (Log.isLoggable(tag, Log.VERBOSE)) {
                Log.v(tag, message);
            }
        }
    }

    public static void LOGV(final String tag, String message, Throwable cause) {
        if (LOGGING_ENABLED) {
            if (Log.isLoggable(tag, Log.VERBOSE)) {
                Log.v(tag, message, cause);
            }
        }
    }

    public static void LOGI(final String tag, String message) {
        if (LOGGING_ENABLED) {
            // No isLoggable check here, so info output depends only on the flag.
            Log.i(tag, message);
        }
    }

    public static void LOGI(final String tag, String message, Throwable cause) {
        if (LOGGING_ENABLED) {
            Log.i(tag, message, cause);
        }
    }

    public static void LOGW(final String tag, String message) {
        if (LOGGING_ENABLED) {
            Log.w(tag, message);
        }
    }

    public static void LOGW(final String tag, String message, Throwable cause) {
        if (LOGGING_ENABLED) {
            Log.w(tag, message, cause);
        }
    }

    public static void LOGE(final String tag, String message) {
        if (LOGGING_ENABLED) {
            Log.e(tag, message);
        }
    }

    public static void LOGE(final String tag, String message, Throwable cause) {
        if (LOGGING_ENABLED) {
            Log.e(tag, message, cause);
        }
    }
}
