/*
 * Fills a three-column grid with apps. When Globals.CheckNet reports a connection, it asks
 * AppListJSONParser for the SPLASH_HALF2 list and passes itself as the listener; offline, it
 * parses the cached SPLASH_JSON2 string and feeds it to the same OnAppListReceived.
 * llPrivacyPolicy opens WebActivity. llStart starts MainActivity, reports RESULT_OK and finishes.
 */
package io.soft.potraitmodecamera.aaaaaaa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import io.soft.potraitmodecamera.MainActivity;
import io.soft.potraitmodecamera.R;
import io.soft.potraitmodecamera.aaaaaaa.adapter.AppListAdapter;
import io.soft.potraitmodecamera.aaaaaaa.global.Globals;
import io.soft.potraitmodecamera.aaaaaaa.modal.AppList;
import io.soft.potraitmodecamera.aaaaaaa.parser.AppListJSONParser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The second splash: shows the second "more apps" list, then goes on to MainActivity and tells
 * SplashActivity to close.
 */
public class SplashActivity2 extends AppCompatActivity implements View.OnClickListener, AppListJSONParser.AppListListener {

    private RecyclerView rvApplist;
    private AppListJSONParser objAppListJSONParser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        rvApplist = findViewById(R.id.rvAppList);
        // Three columns, scrolling vertically.
        rvApplist.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        findViewById(R.id.llPrivacyPolicy).setOnClickListener(this);
        findViewById(R.id.llStart).setOnClickListener(this);
        objAppListJSONParser = new AppListJSONParser();
        if (Globals.CheckNet(this)) {
            objAppListJSONParser.SelectAllAppsNewSplash(this, Globals.SPLASH_HALF2, false);
        } else {
            showMoreApps();
        }
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> appList, boolean isExit) {
        rvApplist.setVisibility(View.VISIBLE);
        // A null list becomes an empty adapter, so the grid is made visible but empty instead of
        // failing.
        rvApplist.setAdapter(new AppListAdapter(this, appList != null ? appList : new ArrayList<AppList>()));
    }

    /**
     * Offline, the list cached under SPLASH_JSON2 is shown instead.
     */
    private void showMoreApps() {
        String jsonString = Globals.getPrefString(this, Globals.SPLASH_JSON2);
        // TextUtils.isEmpty covers both a missing and an empty cache, and either one leaves the
        // grid without an adapter.
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                // The cache must be an object with a "data" array. Anything else throws
                // JSONException, which is only logged, so nothing is shown.
                OnAppListReceived(objAppListJSONParser.SetAppListPropertiesFromJSONArray(
                        new JSONObject(jsonString).getJSONArray("data")), false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llPrivacyPolicy) {
            startActivity(new Intent(this, WebActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
            // setResult comes before finish, so the result is delivered to the activity that
            // started this one, if it asked for a result.
            setResult(RESULT_OK);
            finish();
        }
    }
}
