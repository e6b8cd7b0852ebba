/*
 * Groups tracking URLs for one placement by TrackingType. The constructor parses them once from an
 * array of objects with "type" and "url" fields, and keeps the placement id and the data object
 * alongside.
 */
package com.facebook.ads.internal.tracking;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 代表应该用来跟踪各种活动的URL
 */
public class TrackingUrls {

    private final String placementId; //广告位Id
    private final JSONObject data;
    private final Map<TrackingType, List<String>> urlsByType = new HashMap<>();

    public TrackingUrls(
            String placementId,
            JSONObject data,
            @Nullable JSONArray beaconUrls) {
        this.placementId = placementId;
        this.data = data;

        // With no beacon array the map stays empty, so getUrls returns null for every type rather
        // than an empty list.
        if (beaconUrls == null || beaconUrls.length() == 0) {
            return;
        }

        // Initialize an empty list of url for each beacon type
        // 为每个信标类型初始化一个空的url列表
        for (TrackingType beaconType : TrackingType.values()) {
            // Every type gets a list first, so with any beacons given getUrls returns a list for
            // any type and the add below always finds one.
            urlsByType.put(beaconType, new LinkedList<String>());
        }

        // Retrieve each url based on corresponding type
        for (int i = 0; i < beaconUrls.length(); i++) {
            try {
                JSONObject trackingUrlObject = beaconUrls.getJSONObject(i);
                String beaconTypeString = trackingUrlObject.getString("type");
                String url = trackingUrlObject.getString("url");
                // Locale.US upper-casing lets lower-case names match constant names whatever the
                // device locale; a name matching no constant makes valueOf throw, and the catch
                // skips that entry.
                TrackingType beaconType =
                        TrackingType.valueOf(
                                beaconTypeString.toUpperCase(Locale.US));
                // Empty URLs are dropped; duplicates are kept in array order.
                if (beaconType != null && !TextUtils.isEmpty(url)) {
                    urlsByType.get(beaconType).add(url);
                }
            } catch (Exception ex) {
                // Ignored
                //忽略
            }
        }
    }

    public String getPlacementId() {
        return placementId;
    }

    public List<String> getUrls(TrackingType beaconType) {
        // Returns the map's own list, so changes to it show in later calls.
        return urlsByType.get(beaconType);
    }

    public JSONObject getData() {
        return data;
    }
}
