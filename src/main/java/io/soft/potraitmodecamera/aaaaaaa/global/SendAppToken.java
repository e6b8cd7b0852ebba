/*
 * Registers a device token with the promotion server from a background thread. execute passes the
 * token as the first argument. doInBackground posts it as a form together with Globals.APP_ID and
 * reads the JSON reply. When the reply's status field is true, the TOKEN preference is set, and it
 * can then be read back with Globals.getPrefBoolean. Any failure is logged and ends the task
 * without a result, and onPostExecute does nothing beyond the base class.
 */
package io.soft.potraitmodecamera.aaaaaaa.global;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import io.soft.potraitmodecamera.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SendAppToken extends AsyncTask<String, Void, Void> {
    private String url_g = "http://api.promo.example/api/promotion.AppList/forward/catalog";
    InputStream responseStream;
    int statusCode;
    Context context;
    JSONObject jsonResponse;

    public SendAppToken(Context context) {
        this.context=context;
    }

    @Override
    protected Void doInBackground(String... params) {
        return sendToken(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        handleResult(result);
    }

    /**
     * Needs at least one parameter; calling with none throws on params[0] before any request is
     * made.
     */
    protected Void sendToken(String... params) {
        String token = params[0];
        Log.i("Token", token);
        HttpClient httpclient = new DefaultHttpClient(); // Create HTTP Client
        HttpPost httppost = new HttpPost(url_g); // Make POST request to the
        // given URL
        HttpResponse response;

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs
                    .add(new BasicNameValuePair("app_id",Globals.APP_ID));
            nameValuePairs.add(new BasicNameValuePair("device_token", token));

            // UrlEncodedFormEntity sends the two pairs as a form-encoded POST body.
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            response = httpclient.execute(httppost);

            statusCode = response.getStatusLine().getStatusCode();

        } catch (Exception e) {
            Log.e("Fail 1", e.toString());
            return null;

        }
        try {
            responseStream = response.getEntity().getContent();

            // The body is decoded as ISO-8859-1 and read line by line. Joining the lines without
            // separators keeps the JSON valid, since newlines can only appear between JSON tokens.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    responseStream, "iso-8859-1"), 8);

            StringBuilder responseText = new StringBuilder();

            String line = null;
            while ((line = reader.readLine()) != null) {
                responseText.append(line);

                System.out.println(responseText);

            }

            responseStream.close();

            // A body that is not a JSON object throws here and is caught below, leaving the TOKEN
            // preference untouched.
            jsonResponse = new JSONObject(responseText.toString());
            Log.e("token: ", " " + jsonResponse);

            if (jsonResponse != null) {

                // getBoolean throws if status is missing or cannot be read as a boolean, which
                // also leaves the preference unchanged.
                if (jsonResponse.getBoolean("status") == true) {
                    Globals.setPrefBoolean(context,Globals.TOKEN,true);
                }
            }


        } catch (Exception e) {
            Log.e("Fail 2", e.toString());
            return null;

        } finally {
            // Runs after the second stage whether or not it succeeds, and closes the client's
            // connections.
            httpclient.getConnectionManager().shutdown();
        }

        return null;
    }

    protected void handleResult(Void result) {
        super.onPostExecute(result);
    }


}
