/*
 * Listener that finishes a deep-link lookup for AppsFlyerLib, using the attribution map and weak
 * context reference given at construction.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLibClosure implements DeepLinkResolver.Listener {

    private AppsFlyerLib lib;

    private Map data;

    private WeakReference contextRef;

    AppsFlyerLibClosure(AppsFlyerLib lib, Map data, WeakReference contextRef) {
        this.lib = lib;
        this.data = data;
        this.contextRef = contextRef;
    }

    @Override
    public final void onSuccess(Map<String, String> deepLinkResult) {
        // Resolved keys are copied into the shared map before it is sent and handed on; a key
        // already present is overwritten.
        for (String key : deepLinkResult.keySet()) {
            this.data.put(key, deepLinkResult.get(key));
        }
        sendDeeplinkAttribution(data);
        AppsFlyerLib.access$4500(this.data);
    }

    @Override
    public final void onFailure(String error) {
        // With no conversion listener registered, a failure sends nothing and is dropped.
        if (AppsFlyerLib.conversionListener != null) {
            sendDeeplinkAttribution(data);
            AppsFlyerLib.conversionListener.onAttributionFailure(error);
        }
    }

    private void sendDeeplinkAttribution(Map<String, String> data) {
        // If the context has been collected, nothing is sent; the weak reference means this
        // listener does not keep the context alive.
        if (contextRef.get() != null) {
            String deeplinkPayload = new JSONObject(data).toString();
            AppsFlyerLib.access$2800((Context) contextRef.get(), "deeplinkAttribution",
                    deeplinkPayload);
        }
    }
}
