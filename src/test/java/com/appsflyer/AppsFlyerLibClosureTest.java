/*
 * Tests the success and failure callbacks of AppsFlyerLibClosure, which is built from the library,
 * a data map and a weak reference to a Context. Before each test, a static conversion listener is
 * installed that records the attribution data and error it receives. lib.events records what the
 * closure sends, so each test checks both the listener and the event list.
 */
package com.appsflyer;

import static org.junit.Assert.*;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerLibClosureTest {

    private final Map<String, String> opened = new HashMap<>();
    private String failure;
    private final AppsFlyerLib lib = AppsFlyerLib.getInstance();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void listen() {
        lib.events.clear();
        // Replaced before every test because the field is static. Only the two attribution
        // callbacks record anything.
        AppsFlyerLib.conversionListener = new AppsFlyerConversionListener() {
            public void onInstallConversionDataLoaded(Map<String, String> data) {
            }

            public void onInstallConversionFailure(String error) {
            }

            public void onAppOpenAttribution(Map<String, String> data) {
                opened.putAll(data);
            }

            public void onAttributionFailure(String error) {
                failure = error;
            }
        };
    }

    @Test
    public void successMergesSendsAndReportsTheData() throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("campaign", "old");
        data.put("media", "web");
        Map<String, String> resolved = new HashMap<>();
        resolved.put("campaign", "new");
        // resolved's campaign "new" overrides data's "old", while media, present only in data,
        // survives. The merged map goes to the listener and is also sent as a JSON string in a
        // deeplinkAttribution event.
        new AppsFlyerLibClosure(lib, data, new WeakReference<>(context)).onSuccess(resolved);

        assertEquals("new", opened.get("campaign"));
        assertEquals("web", opened.get("media"));
        assertEquals("deeplinkAttribution", lib.events.get(0)[0]);
        assertEquals("new", new JSONObject((String) lib.events.get(0)[1]).getString("campaign"));

        // With an empty context reference the event count stays at 1, so a success without a
        // Context sends no event.
        new AppsFlyerLibClosure(lib, data, new WeakReference<>(null)).onSuccess(resolved);
        assertEquals(1, lib.events.size());
    }

    @Test
    public void failureReachesTheListenerOnlyWhenOneIsSet() {
        new AppsFlyerLibClosure(lib, new HashMap<String, String>(), new WeakReference<>(context)).onFailure("timeout");
        assertEquals("timeout", failure);
        // events was emptied in listen, so this one entry comes from onFailure itself.
        assertEquals(1, lib.events.size());

        // With no listener set, a second failure adds no event, and the count stays at 1.
        AppsFlyerLib.conversionListener = null;
        new AppsFlyerLibClosure(lib, new HashMap<String, String>(), new WeakReference<>(context)).onFailure("again");
        assertEquals(1, lib.events.size());
    }
}
