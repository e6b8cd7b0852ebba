/*
 * Sends a GET over Volley to Globals.strURL + app_id + "/" + Globals.APP_ID and stores the raw
 * answer in preferences. It then turns the answer's "data" array into PubAdsList items for the
 * listener. Volley delivers both callbacks on the main thread. SetAppListPropertiesFromJSONArray
 * is public, so a cached answer can be parsed the same way without a request.
 */
package io.soft.potraitmodecamera.aaaaaaa.pubads;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import io.soft.potraitmodecamera.aaaaaaa.global.Globals;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PubAdsListJSONParser {

    // One queue, and so one set of worker threads, for every ads request.
    private static RequestQueue requestQueue;

    public interface PubAdsListListener {
        void OnPubAdsListReceived(ArrayList<PubAdsList> pubAdsList);
    }

    /**
     * Each entry needs all three fields. For three entries where one lacks icon_link, two items
     * come back. A null array makes length() throw, so the outer catch returns null; that happens
     * when the answer has no "data".
     */
    public ArrayList<PubAdsList> SetAppListPropertiesFromJSONArray(JSONArray jsonArray) {
        ArrayList<PubAdsList> jsonDataList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    PubAdsList pubAds = new PubAdsList();
                    pubAds.setAppName(jsonArray.getJSONObject(i).getString("application_name"));
                    pubAds.setAppUrl(jsonArray.getJSONObject(i).getString("application_link"));
                    pubAds.setAppImage(jsonArray.getJSONObject(i).getString("icon_link"));
                    jsonDataList.add(pubAds);
                } catch (Exception e) {
                    // An entry without one of the fields is left out; the others are kept.
                }
            }
            // Once the loop finishes, an array whose entries all failed returns an empty list, not
            // null.
            return jsonDataList;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Fetches the ads list, caches the answer under "ads_json" for showAdsApps, and hands the
     * apps of a true "status" to the context, which must be a PubAdsListListener; null on failure.
     */
    public void SelectAdsAllApps(final Context context, final String app_id) {
        // A context that is not a PubAdsListListener throws ClassCastException here, before any
        // request is sent.
        final PubAdsListListener listener = (PubAdsListListener) context;
        String strOriginalURL = Globals.strURL + app_id + "/" + Globals.APP_ID;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, strOriginalURL, new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The cache is written before "status" is checked, so an answer with a
                        // false status also replaces the cached one.
                        Globals.setPrefString(context, "ads_json", response.toString());
                        // optBoolean gives false for a missing or non-boolean status, so such an
                        // answer reports null.
                        if (response.optBoolean("status")) {
                            listener.OnPubAdsListReceived(SetAppListPropertiesFromJSONArray(response.optJSONArray("data")));
                        } else {
                            listener.OnPubAdsListReceived(null);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error", "Error: " + error.getMessage());
                // Every failure reports null, the same as a false status, so the listener cannot
                // tell the two apart.
                listener.OnPubAdsListReceived(null);
            }
        });
        if (requestQueue == null) {
            // Built on the application context, so the shared queue does not keep the first
            // calling activity alive.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        requestQueue.add(jsonObjReq);
    }
}
