// Stand-in for the result that the ad SDK hands on when a presentation ends.
package com.apponboard.sdk;

public enum AppOnboardPresentationResult {
    FINISHED
}
