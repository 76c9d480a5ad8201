package com.appbrain.a;

import android.os.SystemClock;

/**
 * Stand-in for the AppBrain SDK's ad gate: an ad may be shown unless one was dismissed less than a
 * minute ago.
 */
public final class p {
    private static final long MIN_INTERVAL_MS = 60000L;

    private static final p INSTANCE = new p();

    // Package-private so that the tests of q can start from no dismissal.
    Long dismissedAt;

    public static p a() {
        return INSTANCE;
    }

    public synchronized boolean d() {
        return dismissedAt == null || SystemClock.elapsedRealtime() - dismissedAt >= MIN_INTERVAL_MS;
    }

    public synchronized void f() {
        dismissedAt = SystemClock.elapsedRealtime();
    }
}
