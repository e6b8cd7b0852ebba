/*
 * Holds app-wide settings as mutable statics, the app lists shared between screens, and helpers
 * for shared preferences and network checks. Two separate preference files are used. The string
 * and boolean helpers named with "Pref" plus a type open the file named by the app_name resource
 * and write with commit. setPref, setBoolPref, getPref and getBoolPref open a file named after the
 * package and write with apply. A value written through one group is not visible through the
 * other. privacyPolicy and accountLink stay null until an app list response fills them in.
 */
package io.soft.potraitmodecamera.aaaaaaa.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.soft.potraitmodecamera.R;
import io.soft.potraitmodecamera.aaaaaaa.modal.AppList;

import java.util.ArrayList;

public class Globals {

    public static String APP_ID = "523";
    public static String APP_NAME = "PotraitMode Camera";
    public static String Edit_Folder_name="Ramadan Mubarak 2018";
    public static String privacyPolicy;
    public static String accountLink;

    public static final String SPLASH_JSON = "splash_json";
    public static final String SPLASH_JSON2 = "splash_json2";
    public static final String SPLASH_HALF2 = " ";
    public static final String EXIT_JSON = "exit_json";
    public static String PREF_NAME;

    public static final String TOKEN = "token";
    /**
     * Other screens fill and read these lists; as plain static lists they are shared by every
     * caller and last as long as the process.
     */
    public static ArrayList<AppList> splashAppList = new ArrayList<>();
    public static ArrayList<AppList> exitAppList = new ArrayList<>();

    public static String strURL = "http://api.promo.example/api/promotion.AppList/forward/catalog";
    public static String strBanner = "http://media.example/catalog/images/";

    public static String adsstr=" ";


    public static boolean dialog=true;

    private static Globals preferencesUtils;

    /**
     * Each call refreshes PREF_NAME from the app_name resource, then returns the single instance,
     * which is created on first use.
     */
    public static Globals getInstance(Context context) {
        PREF_NAME=context.getString(R.string.app_name);

        if (preferencesUtils == null) {

            preferencesUtils = new Globals();
        }
        return preferencesUtils;
    }

    /**
     * A null context gives false, the same as a missing key, so callers cannot tell the two apart.
     */
    public static boolean getPrefBoolean(Context context, String key) {
        if (context != null) {
            return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).getBoolean(key, false);
        } else {
            return false;
        }
    }

    /**
     * commit writes to disk synchronously on the calling thread, so the value is stored once this
     * returns.
     */
    public static void setPrefBoolean(Context context, String key, boolean boolvalue) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, boolvalue);
        editor.commit();
    }


    public static String appLink = "https://play.google.com/store/apps/details?id=";

    /**
     * A missing key and a null context both give the empty string.
     */
    public static String getPrefString(Context context, String key) {
        if (context != null) {
            return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).getString(key, "");

        } else {
            return "";
        }

    }


    public static void setPrefString(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }




    /**
     * Returns true only when there is an active network and it reports itself connected; with no
     * active network the result is false.
     */
    public static Boolean CheckNet(Context act) {
        ConnectivityManager connMgr = (ConnectivityManager) act
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();


        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    public static void setPref(Context context, String key, int value) {

        String packageName = context.getPackageName();

        SharedPreferences.Editor editor = context.getSharedPreferences(packageName, Context.MODE_PRIVATE).edit();

        editor.putInt(key, value);

        // apply updates the in-memory values at once and writes them to disk in the background.
        editor.apply();
    }

    public static void setBoolPref(Context context, String key, boolean value) {

        String packageName = context.getPackageName();

        SharedPreferences.Editor editor = context.getSharedPreferences(packageName, Context.MODE_PRIVATE).edit();

        editor.putBoolean(key, value);

        editor.apply();
    }

    public static int getPref(Context context, String key) {
        String packageName = context.getPackageName();
        // An unset key reads as 1, not 0.
        return context.getSharedPreferences(packageName, Context.MODE_PRIVATE).getInt(key, 1);
    }

    public static boolean getBoolPref(Context context, String key) {
        String packageName = context.getPackageName();
        return context.getSharedPreferences(packageName, Context.MODE_PRIVATE).getBoolean(key, false);
    }

}
