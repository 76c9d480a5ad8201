package com.appbrain.a;

import android.util.Log;

/**
 * Stand-in for the AppBrain SDK's event reporter: with no ad server here, each event is written to
 * the log under the tag "AppBrain".
 */
public final class ae {

    public enum b {
        PRESENTED, DISMISSED
    }

    public static void a(int adId, b event) {
        Log.i("AppBrain", event + " " + adId);
    }
}
