/*
 * Fetches a promotion app list as JSON with Volley and hands the parsed AppList entries to the
 * caller. Both request methods build a GET URL from Globals.strURL, the given app_id and
 * Globals.APP_ID. Each stores the raw response in a string preference, copies privacy_link and
 * ac_link into Globals, and converts the data array with SetAppListPropertiesFromJSONArray. The
 * context passed in must implement AppListListener, because results, or null on any failure, are
 * delivered by casting it. The two methods differ only in which preference key receives the cached
 * JSON.
 */
package io.soft.potraitmodecamera.aaaaaaa.parser;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import io.soft.potraitmodecamera.aaaaaaa.global.Globals;
import io.soft.potraitmodecamera.aaaaaaa.modal.AppList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppListJSONParser {

    /**
     * Reassigned from the context on every callback, so it refers to the most recent caller.
     */
    AppListListener listener;
    // One queue, and so one set of worker threads, for every app list request.
    private static RequestQueue requestQueue;

    public interface AppListListener {
        /**
         * appList is null when the request or parsing failed, and isExit echoes the flag the
         * request was made with.
         */
        void OnAppListReceived(ArrayList<AppList> appList, boolean isExit);
    }

    /**
     * Builds one AppList per element from application_name, application_link and icon_link. For
     * example, an array of three where the second element lacks icon_link yields a list of two.
     */
    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray jsonArray) {
        ArrayList<AppList> jsonDataList=new ArrayList<>();
        try {
            for (int i=0;i<jsonArray.length();i++)
            {
                try {
                AppList applist=new AppList();
                applist.setAppName(jsonArray.getJSONObject(i).getString("application_name"));
                applist.setAppUrl((jsonArray.getJSONObject(i).getString("application_link")));
                applist.setAppImage((jsonArray.getJSONObject(i).getString("icon_link")));
                jsonDataList.add(applist);
                } catch (Exception e) {
                    // An entry without one of the fields is left out; the others are kept.
                }
            }
            return jsonDataList;
        } catch (Exception e) {
        }

        // Reached only when the loop itself throws, for instance when jsonArray is null; callers
        // then receive null instead of an empty list.
        return null;
    }

    public void SelectAllApps(final Context context, final String app_id, final boolean isExit) {
        try
        {
            // The queue is created once with the application context, which outlives any activity,
            // and both methods reuse it.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context.getApplicationContext());
            }
            // strURL is followed directly by app_id, then a slash and APP_ID, so any separator
            // before app_id must already end strURL.
            String strOriginalURL=Globals.strURL+app_id+"/"+Globals.APP_ID;
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, strOriginalURL, new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Volley calls this on the main thread, so the listener can update
                                // views directly.
                                Log.e("reponse v splash", response.toString());

                                if (response != null) {
                                    // isExit picks the cache key: SPLASH_JSON for the splash list
                                    // and EXIT_JSON for the exit list, so each can be read back
                                    // later with getPrefString.
                                    if(!isExit)
                                    {
                                        Globals.setPrefString(context,Globals.SPLASH_JSON,response.toString());
                                    }
                                    else
                                    {
                                        Globals.setPrefString(context,Globals.EXIT_JSON,response.toString());
                                    }
                                    ArrayList<AppList> appList;
                                    // getString throws when either link is missing. The list is
                                    // then skipped and null is sent through the catch below, even
                                    // if data is present and the response has already been cached.
                                    Globals.privacyPolicy=response.getString("privacy_link");
                                    Globals.accountLink= response.getString("ac_link");
                                    JSONArray jdata = response.getJSONArray("data");


                                    if (jdata != null) {
                                        // The cast throws if context does not implement
                                        // AppListListener.
                                        listener = (AppListListener) context;
                                        appList = SetAppListPropertiesFromJSONArray(jdata);
                                        listener.OnAppListReceived(appList, isExit);
                                    }
                                } else {
                                    listener = (AppListListener) context;
                                    listener.OnAppListReceived(null, isExit);
                                }
                            } catch (Exception e) {
                                // Any parse failure or missing field ends with a null list rather
                                // than a partial one.
                                e.printStackTrace();
                                listener = (AppListListener) context;
                                listener.OnAppListReceived(null, isExit);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors, timeouts and non-success HTTP statuses arrive here and are
                    // reported as a null list.
                    Log.e("Error", "Error: " + error.getMessage());
                    listener = (AppListListener) context;
                    listener.OnAppListReceived(null, isExit);
                }
            });

// Adding request to request queue
            requestQueue.add(jsonObjReq);

        }
        catch (Exception e)
        {

            // Covers failures while building or queuing the request. Here the listener is told
            // synchronously, before this method returns.
            e.printStackTrace();
            listener = (AppListListener) context;
            listener.OnAppListReceived(null, isExit);
        }
    }

    /**
     * Makes the same request as SelectAllApps, but always caches the response under SPLASH_JSON2
     * whatever isExit is. isExit is still passed back to the listener.
     */
    public void SelectAllAppsNewSplash(final Context context, final String app_id, final boolean isExit) {
        try
        {
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context.getApplicationContext());
            }
            String strOriginalURL=Globals.strURL+app_id+"/"+Globals.APP_ID;
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, strOriginalURL, new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.e("reponse v splash", response.toString());
                                if (response != null) {

                                        Globals.setPrefString(context,Globals.SPLASH_JSON2,response.toString());

                                    ArrayList<AppList> appList;
                                    Globals.privacyPolicy=response.getString("privacy_link");
                                    Globals.accountLink= response.getString("ac_link");
                                    JSONArray jdata = response.getJSONArray("data");


                                    if (jdata != null) {
                                        listener = (AppListListener) context;
                                        appList = SetAppListPropertiesFromJSONArray(jdata);
                                        listener.OnAppListReceived(appList, isExit);
                                    }
                                } else {
                                    listener = (AppListListener) context;
                                    listener.OnAppListReceived(null, isExit);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                listener = (AppListListener) context;
                                listener.OnAppListReceived(null, isExit);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error", "Error: " + error.getMessage());
                    listener = (AppListListener) context;
                    listener.OnAppListReceived(null, isExit);
                }
            });

// Adding request to request queue
            requestQueue.add(jsonObjReq);

        }
        catch (Exception e)
        {

            e.printStackTrace();
            listener = (AppListListener) context;
            listener.OnAppListReceived(null, isExit);
        }
    }
}
