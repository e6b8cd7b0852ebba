/*
 * Checks that TrackingUrls groups beacon URLs by TrackingType. The type string is matched
 * regardless of case, entries of one type keep their input order, and entries whose type is
 * unknown or whose url is empty are dropped.
 */
package com.facebook.ads.internal.tracking;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackingUrlsTest {

    @Test
    public void beaconUrlsAreSortedByTypeAndUnknownTypesDropped() throws Exception {
        // The lowercase click has an empty url and is dropped, so CLICK keeps only the uppercase
        // entry's url. video_start matches no type used here and appears in neither list.
        JSONArray beacons = new JSONArray()
                .put(new JSONObject().put("type", "impression").put("url", "http://t.example/i1"))
                .put(new JSONObject().put("type", "CLICK").put("url", "http://t.example/c"))
                .put(new JSONObject().put("type", "video_start").put("url", "http://t.example/v"))
                .put(new JSONObject().put("type", "impression").put("url", "http://t.example/i2"))
                .put(new JSONObject().put("type", "click").put("url", ""));
        TrackingUrls urls = new TrackingUrls("placement", new JSONObject(), beacons);
        assertEquals(Arrays.asList("http://t.example/i1", "http://t.example/i2"), urls.getUrls(TrackingType.IMPRESSION));
        assertEquals(Arrays.asList("http://t.example/c"), urls.getUrls(TrackingType.CLICK));
        // With a null beacon array, getUrls returns null rather than an empty list.
        assertNull(new TrackingUrls("placement", new JSONObject(), null).getUrls(TrackingType.CLICK));
    }
}
