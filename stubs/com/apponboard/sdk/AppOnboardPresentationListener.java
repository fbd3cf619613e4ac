// Stand-in for the ad SDK's presentation callback.
package com.apponboard.sdk;

public interface AppOnboardPresentationListener {
    void onAppOnboardPresentationFinished(AppOnboardPresentationResult result);
}
