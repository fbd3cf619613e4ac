// Stand-in for the mediation SDK's error codes: only those the adapter reports.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    ADAPTER_CONFIGURATION_ERROR,
    NO_FILL
}
