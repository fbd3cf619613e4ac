/*
 * Drives the adapter by hand under Robolectric, taking the server extras from system properties
 * and printing each callback. After the load, the main looper runs in one-second steps and the
 * interstitial is shown once loaded is reported, until it is dismissed, fails or 30 steps pass.
 */
package com.mopub.mobileads;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;

/** The start: plays the mediation SDK, with the server extras given as -D... */
@RunWith(RobolectricTestRunner.class)
public class InterstitialExample implements CustomEventInterstitial.CustomEventInterstitialListener {

    /**
     * Holds the latest event and starts empty, so the loop's string checks never see null.
     */
    String last = "";

    public void onInterstitialLoaded() { print("loaded"); }
    public void onInterstitialFailed(MoPubErrorCode errorCode) { print("failed: " + errorCode); }
    public void onInterstitialShown() { print("shown"); }
    public void onInterstitialDismissed() { print("dismissed"); }

    void print(String event) {
        System.out.println(last = event);
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The adapter is built by name through its no-argument constructor. If that fails, the
        // exception ends the test.
        CustomEventInterstitial interstitial = (CustomEventInterstitial) Class.forName("com.mopub.mobileads.AppOnboardInterstitialCustomEvent").getDeclaredConstructor().newInstance();
        HashMap<String, String> serverExtras = new HashMap<>();
        for (String name : new String[] {"appId", "requestedZoneId", "zoneIds"}) {
            // An unset property gives null, which goes into the extras as is.
            serverExtras.put(name, System.getProperty(name));
        }
        interstitial.loadInterstitial(activity, this, new HashMap<>(), serverExtras);
        // Runs the main thread a second at a time, for at most 30 seconds.
        for (int i = 0; i < 30 && !last.equals("dismissed") && !last.startsWith("failed"); i++) {
            // Show is called on every pass while the latest event is still loaded.
            if (last.equals("loaded")) {
                interstitial.showInterstitial();
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Called however the loop ended, including after 30 passes with no result.
        interstitial.onInvalidate();
    }
}
