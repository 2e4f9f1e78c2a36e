package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad listener. No ad ever loads here, so it is never called.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }

    public void onAdOpened() {
    }
}
