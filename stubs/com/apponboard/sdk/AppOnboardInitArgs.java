// Stand-in for the ad SDK's init arguments: the zone IDs that init starts caching.
package com.apponboard.sdk;

import android.app.Activity;

import java.util.ArrayList;

public class AppOnboardInitArgs {

    final ArrayList<String> zoneIds = new ArrayList<>();

    public AppOnboardInitArgs(Activity activity, String appId) {
    }

    public void addZoneId(String zoneId) {
        zoneIds.add(zoneId);
    }
}
