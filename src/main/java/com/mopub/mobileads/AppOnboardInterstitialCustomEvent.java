/*
 * Adapts the AppOnboard SDK to MoPub's interstitial custom-event callbacks. loadInterstitial
 * checks for an Activity and valid server extras, initializes the SDK once with zone IDs parsed
 * from a bracketed list, then reports loaded either at once or from a one-second polling loop on
 * the UI thread. showInterstitial presents the saved zone and forwards shown, loaded and dismissed
 * events to the listener stored during loading, so loading must come first. onInvalidate cancels
 * any pending poll.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.apponboard.sdk.AppOnboard;
import com.apponboard.sdk.AppOnboardInitArgs;
import com.apponboard.sdk.AppOnboardPresentationListener;
import com.apponboard.sdk.AppOnboardPresentationResult;

import java.util.Map;

class AppOnboardInterstitialCustomEvent extends CustomEventInterstitial {

    CustomEventInterstitialListener listener;
    String requestedZoneId;
    /**
     * Tracks whether onInterstitialLoaded has been sent for the current load, so it is sent at
     * most once. Each load resets it to false.
     */
    boolean sentLoadedNotification;
    Handler handler;

    /**
     * Returns the condition unchanged, but a false value also logs the error and reports
     * ADAPTER_CONFIGURATION_ERROR, so callers only need to return afterwards.
     */
    boolean ensure(boolean condition, String error) {
        if (!condition) {
            Log.e("AppOnboardInterstitial", error);
            listener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
        return condition;
    }

    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitialListener listener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        Log.i("AppOnboardInterstitial", "loadInterstitial()");
        this.listener = listener;
        sentLoadedNotification = false;
        if (!ensure(context instanceof Activity, "Context must be an instance of Activity")) {
            return;
        }
        final Activity activity = (Activity) context;
        String appId = serverExtras.get("appId");
        if (!ensure(appId != null && appId.length() > 0, "Invalid AppOnboard App ID")) {
            return;
        }
        String requestedZoneId = serverExtras.get("requestedZoneId");
        if (!ensure(requestedZoneId != null && requestedZoneId.length() > 0, "Invalid AppOnboard Zone ID requested")) {
            return;
        }
        // Save for use later
        this.requestedZoneId = requestedZoneId;

        // Pre-load AppOnboard
        if (!AppOnboard.isInitialized()) {
            String zoneIdsString = serverExtras.get("zoneIds");
            // Requiring more than one character keeps the bracket-stripping substring valid. "[]"
            // passes this check, but it yields one empty entry that the per-zone check then
            // rejects.
            if (!ensure(zoneIdsString != null && zoneIdsString.trim().length() > 1, "Invalid AppOnboard Zone IDs")) {
                return;
            }
            zoneIdsString = zoneIdsString.trim();
            // The zoneIds extra is read as a bracketed list such as ["a","b"]: the first and last
            // characters are dropped, then the rest is split on commas.
            final String[] zoneIds = zoneIdsString.substring(1, zoneIdsString.length() - 1).split(",");
            AppOnboardInitArgs args = new AppOnboardInitArgs(activity, appId);
            for (int i = 0; i < zoneIds.length; i++) {
                String zoneId = zoneIds[i].trim();
                // An entry must be longer than two characters so something is left once its quotes
                // are stripped, for example "z1" in quotes becomes z1. Returning here skips
                // AppOnboard.init, so the SDK stays uninitialized.
                if (!ensure(zoneId != null && zoneId.length() > 2, "Invalid AppOnboard Zone ID included")) {
                    return;
                }
                // It has quotes around it
                zoneId = zoneId.substring(1, zoneId.length() - 1);
                args.addZoneId(zoneId);
            }
            AppOnboard.init(args);
        }

        if (AppOnboard.isZoneReady(requestedZoneId)) {
            sentLoadedNotification = true;
            listener.onInterstitialLoaded();
        } else {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // The handler is created inside the UI-thread runnable so it posts to the main
                    // thread. It is kept in a field so onInvalidate can cancel it.
                    handler = new Handler();
                    final Runnable loadedChecker = new Runnable() {
                        @Override
                        public void run() {
                            // Each check runs one second after the previous one. A ready zone
                            // reports loaded. While the SDK is caching or not yet initialized, the
                            // check reschedules itself. Otherwise it reports NO_FILL and stops.
                            if (AppOnboard.isZoneReady(requestedZoneId)) {
                                sentLoadedNotification = true;
                                listener.onInterstitialLoaded();
                            } else if (AppOnboard.isCaching() || !AppOnboard.isInitialized()) {
                                // Try again
                                handler.postDelayed(this, 1000);
                            } else {
                                listener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
                            }
                        }
                    };
                    handler.postDelayed(loadedChecker, 1000);
                }
            });
        }

    }

    @Override
    protected void showInterstitial() {
        Log.i("AppOnboardInterstitial", "showInterstitial()");
        if (AppOnboard.isInitialized() && requestedZoneId != null) {
            if (AppOnboard.isZoneReady(requestedZoneId)) {
                // The presentation callback captures this local copy, so the dismissal goes to the
                // listener that was current when showing began.
                final CustomEventInterstitialListener listener = this.listener;
                listener.onInterstitialShown();
                // If no loaded event was sent during loading, it is sent here, right after the
                // shown event.
                if (!sentLoadedNotification) {
                    sentLoadedNotification = true;
                    listener.onInterstitialLoaded();
                }
                AppOnboard.showPresentation(requestedZoneId, new AppOnboardPresentationListener() {
                    @Override
                    public void onAppOnboardPresentationFinished(AppOnboardPresentationResult result) {
                        listener.onInterstitialDismissed();
                    }
                });
            } else {
                listener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
            }
        } else {
            // Reached when the SDK is not initialized or no zone was saved because loading stopped
            // at validation.
            listener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    @Override
    protected void onInvalidate() {
        Log.i("AppOnboardInterstitial", "onInvalidate()");
        if (handler != null) {
            // Passing a null token removes every pending check on this handler, which ends the
            // polling loop.
            handler.removeCallbacksAndMessages(null);
        }
    }

}
