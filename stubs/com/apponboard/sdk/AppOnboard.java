// Stand-in for the ad SDK: it caches the zones 500 ms after init and serves no ads.
package com.apponboard.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;

public class AppOnboard {

    private static boolean initialized;
    private static boolean caching;
    private static final HashSet<String> readyZoneIds = new HashSet<>();

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init(AppOnboardInitArgs args) {
        initialized = true;
        caching = true;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            readyZoneIds.addAll(args.zoneIds);
            caching = false;
        }, 500);
    }

    public static boolean isZoneReady(String zoneId) {
        return readyZoneIds.contains(zoneId);
    }

    public static boolean isCaching() {
        return caching;
    }

    public static void showPresentation(String zoneId, AppOnboardPresentationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAppOnboardPresentationFinished(AppOnboardPresentationResult.FINISHED));
    }

    public static void reset() {
        initialized = false;
        caching = false;
        readyZoneIds.clear();
    }
}
