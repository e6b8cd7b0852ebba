package com.facebook.ads.internal.tracking;

/**
 * The beacon types that TrackingUrls sorts URLs by, matched against "type" in upper case.
 */
public enum TrackingType {
    IMPRESSION,
    CLICK
}
