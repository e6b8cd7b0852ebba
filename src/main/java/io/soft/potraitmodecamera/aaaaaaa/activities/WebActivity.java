package io.soft.potraitmodecamera.aaaaaaa.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import io.soft.potraitmodecamera.aaaaaaa.global.Globals;

/**
 * Shows the privacy policy page whose link the app list answer gave.
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // No link is known before the first app list answer.
        if (Globals.privacyPolicy != null) {
            webView.loadUrl(Globals.privacyPolicy);
        }
    }
}
