// Stand-in for the AppsFlyer SDK's deep link resolver: only the listener that it calls back.
package com.appsflyer;

import java.util.Map;

final class DeepLinkResolver {
    interface Listener {
        void onSuccess(Map<String, String> deepLinkResult);

        void onFailure(String error);
    }
}
