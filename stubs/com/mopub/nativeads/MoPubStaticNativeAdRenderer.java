package com.mopub.nativeads;

/**
 * Stand-in for the MoPub SDK's static native ad renderer: there is no ad server here, so it
 * renders nothing.
 */
public class MoPubStaticNativeAdRenderer {
    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
    }
}
