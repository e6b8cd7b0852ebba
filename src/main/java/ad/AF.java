/*
 * Starts AppsFlyer tracking when the app process starts and reports ad clicks and ad views as
 * named events. The application class calls init from onCreate. init keeps the application context
 * in a static field and reads the key from manifest meta-data. It then initialises the library,
 * passes the device's Android ID and starts tracking, in that order. The two log methods reuse the
 * stored context, so they rely on init having run first.
 */
package ad;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AF extends Application{
    /**
     * Set only by init and null until then; the log methods pass it to the library as it is.
     */
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        AF.init(this);
    }

    public static void init(Application context) {
        appContext = context.getApplicationContext();
        // Every callback is empty, so conversion and attribution results are received and then
        // discarded.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public final void onInstallConversionFailure(String s) {
            }

            @Override
            public final void onInstallConversionDataLoaded(Map<String, String> map) {
            }

            @Override
            public final void onAppOpenAttribution(Map<String, String> map) {
            }

            @Override
            public final void onAttributionFailure(String s) {
            }
        };
        try{
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            // A missing meta-data bundle, or an absent or empty af_id value, throws here. The
            // catch below turns that into a printed stack trace, so tracking is never started and
            // the app keeps running.
            if(bundle == null) {
                throw new RuntimeException("af_id未定义.");
            }
            String apiKey = bundle.getString("af_id", null);
            if(apiKey ==null || "".equals(apiKey)) {
                throw new RuntimeException("af_id未定义.");
            }
            Log.d("AF", "api_key:***");

            // The library is initialised before the Android ID is set and tracking is started.
            AppsFlyerLib.getInstance().init(apiKey, conversionListener, appContext);
            AppsFlyerLib.getInstance().setAndroidIdData(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            AppsFlyerLib.getInstance().startTracking(context);
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void logClick() {
        // Events go out with an empty value map; only the event name differs between logClick and
        // logImpression.
        HashMap<String, Object> eventValue = new HashMap<String, Object>();
        AppsFlyerLib.getInstance().trackEvent(AF.appContext, "af_ad_click", eventValue);
        Log.d("AF", "logClick");
    }

    public static void logImpression() {
        HashMap<String, Object> eventValue = new HashMap<String, Object>();
        AppsFlyerLib.getInstance().trackEvent(AF.appContext, "af_ad_view", eventValue);
        Log.d("AF", "logImpression");
    }
}
