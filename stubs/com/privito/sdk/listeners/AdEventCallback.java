// Stand-in for the ad SDK's event callback, which no registry serves: the events MainActivity handles.
package com.privito.sdk.listeners;

import com.privito.sdk.mediation.ResponseStatus;

public interface AdEventCallback {
    void onAdLoaded();

    void onAdFailed(ResponseStatus responseStatus);

    void onAdOpened();

    void onAdClicked();

    void onAdClosed();

    void onAdCompleted();
}
