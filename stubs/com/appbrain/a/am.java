package com.appbrain.a;

import android.graphics.Color;

import com.appbrain.AdService;

/**
 * Stand-in for the AppBrain SDK's settings: the default border of an ad.
 */
public final class am {
    private static final am INSTANCE = new am();

    public static am a() {
        return INSTANCE;
    }

    public AdService.BorderSize c() {
        return AdService.BorderSize.MEDIUM;
    }

    public int d() {
        return Color.DKGRAY;
    }
}
