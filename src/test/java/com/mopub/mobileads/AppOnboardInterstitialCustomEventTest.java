/*
 * Checks the interstitial adapter under Robolectric, with the test class acting as the adapter's
 * listener. Each callback appends a name to events. Each test starts a load through load, advances
 * the main looper with idle, and compares events with the expected order. Timing rests on
 * AppOnboard.init marking its zones ready 500 ms after the call, and on showPresentation posting
 * its finish to the main looper.
 */
package com.mopub.mobileads;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static java.util.Collections.nCopies;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.apponboard.sdk.AppOnboard;
import com.apponboard.sdk.AppOnboardInitArgs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppOnboardInterstitialCustomEventTest implements CustomEventInterstitial.CustomEventInterstitialListener {

    static final String ZONES = "[\"zone-a\", \"zone-b\"]";

    final List<String> events = new ArrayList<>();
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    public void onInterstitialLoaded() { events.add("loaded"); }
    /**
     * The error code's name is recorded, so failures compare as plain strings such as "NO_FILL".
     */
    public void onInterstitialFailed(MoPubErrorCode errorCode) { events.add(errorCode.name()); }
    public void onInterstitialShown() { events.add("shown"); }
    public void onInterstitialDismissed() { events.add("dismissed"); }

    {
        // JUnit builds a new instance for each test, so this runs before every test and clears the
        // static initialized flag, caching flag and ready zones that an earlier test left in
        // AppOnboard.
        AppOnboard.reset();
    }

    /**
     * Null arguments go into the extras as null values, which HashMap accepts. Local extras are
     * always empty.
     */
    AppOnboardInterstitialCustomEvent load(Context context, String appId, String requestedZoneId, String zoneIds) {
        HashMap<String, String> serverExtras = new HashMap<>();
        serverExtras.put("appId", appId);
        serverExtras.put("requestedZoneId", requestedZoneId);
        serverExtras.put("zoneIds", zoneIds);
        AppOnboardInterstitialCustomEvent event = new AppOnboardInterstitialCustomEvent();
        event.loadInterstitial(context, this, new HashMap<>(), serverExtras);
        return event;
    }

    static void idle(long millis) {
        // Advances the looper's clock by millis and runs every post that falls due in that span.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void loadReportsLoadedOnceAfterThePollThenAtOnceWhenReady() {
        load(activity, "app-1", "zone-a", ZONES);
        // Nothing may be reported before the looper runs.
        assertEquals(asList(), events);
        idle(5000);
        assertEquals(asList("loaded"), events);
        load(activity, "app-1", "zone-b", ZONES);
        // Both listed zones are ready by now, so the second load must report loaded without any
        // idling.
        assertEquals(asList("loaded", "loaded"), events);
    }

    @Test
    public void showAfterLoadedReportsShownThenDismissed() {
        AppOnboardInterstitialCustomEvent event = load(activity, "app-1", "zone-a", ZONES);
        idle(1000);
        event.showInterstitial();
        idle(5000);
        assertEquals(asList("loaded", "shown", "dismissed"), events);
    }

    @Test
    public void loadWithBadInputFailsAndLeavesTheSdkUninitialized() {
        // Six bad inputs are tried: a non-Activity context, an empty app ID, a null requested
        // zone, a zone list with an empty entry, and a null and an empty zone list.
        load(activity.getApplicationContext(), "app-1", "zone-a", ZONES);
        load(activity, "", "zone-a", ZONES);
        load(activity, "app-1", null, ZONES);
        load(activity, "app-1", "zone-a", "[\"zone-a\", \"\"]");
        load(activity, "app-1", "zone-a", null);
        load(activity, "app-1", "zone-a", "");
        assertEquals(nCopies(6, "ADAPTER_CONFIGURATION_ERROR"), events);
        assertFalse(AppOnboard.isInitialized());
    }

    @Test
    public void loadOfAZoneNotListedReportsNoFillOnceCachingIsOver() {
        load(activity, "app-1", "zone-c", ZONES);
        idle(900);
        // Caching starts again before the first poll, which must then wait for it.
        AppOnboard.init(new AppOnboardInitArgs(activity, "app-1"));
        // The second init sets caching at 900 ms and clears it at 1400 ms, so by 1900 ms nothing
        // may have been reported yet.
        idle(1000);
        assertEquals(asList(), events);
        idle(1000);
        // By 2900 ms, zone-c, which is not in ZONES, must have been reported as NO_FILL.
        assertEquals(asList("NO_FILL"), events);
    }

    @Test
    public void showFailsWithoutAReadyZoneOrAValidLoad() {
        // Show comes before the 500 ms caching ends, so it expects NO_FILL at once, and the idle
        // then lets the load report loaded.
        load(activity, "app-1", "zone-a", ZONES).showInterstitial();
        idle(1000);
        load(activity, "app-1", null, ZONES).showInterstitial();
        assertEquals(asList("NO_FILL", "loaded", "ADAPTER_CONFIGURATION_ERROR", "ADAPTER_CONFIGURATION_ERROR"), events);
    }

    @Test
    public void showOfAReadyZoneBeforeThePollSendsLoaded() {
        AppOnboardInterstitialCustomEvent event = load(activity, "app-1", "zone-a", ZONES);
        idle(600);
        // At 600 ms the zone is ready, but the load has not reported yet.
        event.showInterstitial();
        // idle(0) runs the finish that showPresentation posted, which gives dismissed after the
        // shown and loaded expected from the show.
        idle(0);
        assertEquals(asList("shown", "loaded", "dismissed"), events);
    }
}
