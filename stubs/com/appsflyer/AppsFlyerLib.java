// Stand-in for the AppsFlyer SDK (not served): it sends nothing anywhere and keeps what it is
// handed, so that the app's own tracking code runs and can be checked.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    static AppsFlyerConversionListener conversionListener;

    /** Each tracked event as {name, values}, in the order it came. */
    public final List<Object[]> events = new ArrayList<>();
    public String devKey;
    public String androidId;
    public boolean tracking;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        conversionListener = listener;
        return this;
    }

    public void setAndroidIdData(String androidId) {
        this.androidId = androidId;
    }

    public void startTracking(Context context) {
        tracking = true;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(new Object[]{eventName, new HashMap<>(eventValues)});
    }

    static void access$2800(Context context, String eventName, String payload) {
        instance.events.add(new Object[]{eventName, payload});
    }

    static void access$4500(Map<String, String> data) {
        if (conversionListener != null) {
            conversionListener.onAppOpenAttribution(data);
        }
    }
}
