/*
 * Forwards every broadcast it receives to the SplashActivity given at construction, which updates
 * its network details through setNetworkdetail.
 */
package io.soft.potraitmodecamera.aaaaaaa.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.soft.potraitmodecamera.aaaaaaa.activities.SplashActivity;

public class NetworkChangeReceiver extends BroadcastReceiver {

    private SplashActivity splashActivity;

    public NetworkChangeReceiver(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action and extras are not read, so every broadcast that reaches this
        // receiver triggers the same refresh.
        splashActivity.setNetworkdetail();
    }
}
