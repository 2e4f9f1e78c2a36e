package com.google.ads.consent;

import android.content.Context;

/**
 * Stand-in for the Consent SDK. It has no network, so every consent update fails and the
 * request location stays unknown.
 */
public class ConsentInformation {

    private static final ConsentInformation INSTANCE = new ConsentInformation();

    public static ConsentInformation getInstance(Context context) {
        return INSTANCE;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onFailedToUpdateConsentInfo("No consent server in this stand-in");
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
