/*
 * Shows a splash screen with a three-column grid of app entries and prepares interstitial ads.
 * setNetworkdetail is public and is the entry point for loading data; the NetworkChangeReceiver
 * registered in onResume is given this activity. When online it requests a token, the publisher ad
 * list and both app lists, and the parsers report back through OnAppListReceived and
 * OnPubAdsListReceived. When offline it rebuilds the same lists from JSON cached in preferences.
 * The results are stored in static fields of Globals and PublisherInterstitial, and
 * setRecyclerView refreshes the grid from them.
 */
package io.soft.potraitmodecamera.aaaaaaa.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.InterstitialAd;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import io.soft.potraitmodecamera.R;
import io.soft.potraitmodecamera.aaaaaaa.adapter.AppListAdapter;
import io.soft.potraitmodecamera.aaaaaaa.global.Globals;
import io.soft.potraitmodecamera.aaaaaaa.global.SendAppToken;
import io.soft.potraitmodecamera.aaaaaaa.modal.AppList;
import io.soft.potraitmodecamera.aaaaaaa.parser.AppListJSONParser;
import io.soft.potraitmodecamera.aaaaaaa.pubads.PubAdsList;
import io.soft.potraitmodecamera.aaaaaaa.pubads.PubAdsListJSONParser;
import io.soft.potraitmodecamera.aaaaaaa.pubads.PublisherInterstitial;
import io.soft.potraitmodecamera.aaaaaaa.receiver.NetworkChangeReceiver;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener,AppListJSONParser.AppListListener,PubAdsListJSONParser.PubAdsListListener{

    private RecyclerView rvApplist;
    private GridLayoutManager gridLayoutManager;
    /**
     * Created on the first setRecyclerView call, then reused and refilled through resetAppList.
     */
    private AppListAdapter objAppListAdapter;
    private LinearLayout llPrivacyPolicy,llStart;
    private NetworkChangeReceiver mNetworkBroadcastReceiver;

    private AppListJSONParser objAppListJSONParser;
    private PubAdsListJSONParser objPubAdsListJSONParser;
    private InterstitialAd interstitialAd;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initAdmobInterstitial(this); loadAdmobInterstitial();
        objPubAdsListJSONParser=new PubAdsListJSONParser();
        objAppListJSONParser= new AppListJSONParser();
        bindView();
        // setRecyclerView uses this manager when it first attaches the adapter, so no list may be
        // shown before this line runs.
        gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL,false);

    }

    /**
     * Both shimmer placeholders start animating here, and nothing in this class stops them.
     */
    private void bindView(){
        rvApplist=findViewById(R.id.rvAppList);
        llPrivacyPolicy=findViewById(R.id.llPrivacyPolicy);
        llPrivacyPolicy.setOnClickListener(this);
        llStart=findViewById(R.id.llStart);
        llStart.setOnClickListener(this);
        ShimmerFrameLayout shimmerFrameLayout = findViewById(R.id.shimmer_view_container);
        shimmerFrameLayout.startShimmer();
        ShimmerFrameLayout shimmerFrameLayout1 = findViewById(R.id.shimmer_view_container1);
        shimmerFrameLayout1.startShimmer();
    }

    /**
     * The first call attaches the layout manager and a new adapter; later calls only swap the
     * data, so the grid keeps its adapter.
     */
    private void setRecyclerView(ArrayList<AppList> appLists){
        rvApplist.setVisibility(View.VISIBLE);
        if (objAppListAdapter== null){
            objAppListAdapter=new AppListAdapter(this, appLists);
            rvApplist.setLayoutManager(gridLayoutManager);
            rvApplist.setAdapter(objAppListAdapter);
        }else {
            objAppListAdapter.resetAppList(appLists);
        }
    }

    /**
     * Online, any cached splash list is shown at once, and the list that OnAppListReceived
     * delivers replaces it. The exit list is fetched only while the stored exit list is empty.
     * Offline, both lists come from cached preference JSON instead.
     */
    public void setNetworkdetail(){
        if (Globals.CheckNet(SplashActivity.this)){
            requestToken();
            requestAdsAppList();
            requestAppList(false);
            if (Globals.splashAppList.size()>0){
                setRecyclerView(Globals.splashAppList);
            } else {
                requestAppList(false);
            }
            if (Globals.exitAppList.size()<=0){
                requestAppList(true);
            }
        }else {
            showAdsApps();
            showMoreApps();
        }
    }

    private void requestToken(){
        // The request is skipped once the TOKEN preference flag is true, so the token is sent at
        // most until that flag is set.
        if(!Globals.getPrefBoolean(this,Globals.TOKEN)){
            new SendAppToken(SplashActivity.this).execute(new String[]{getResources().getString(R.string.app_name)});
        }
    }

    /**
     * The isExit flag goes to the parser with the query string, and the parser hands it back as
     * is_exitapplist, which tells OnAppListReceived which global to fill.
     */
    private void requestAppList(boolean isExit){
        if (isExit){
            objAppListJSONParser.SelectAllApps(SplashActivity.this," ",isExit);
        }else {
            objAppListJSONParser.SelectAllApps(SplashActivity.this,"",isExit);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Each resume registers a new receiver and each onPause unregisters it, so registrations
        // stay paired with the lifecycle.
        mNetworkBroadcastReceiver=new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    /**
     * Left empty, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1010 matches the launch of SplashActivity2 in onClick, so this screen
        // closes only when that screen returns RESULT_OK.
        if (resultCode== Activity.RESULT_OK && requestCode==1010){
            finish();
        }
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> listList,boolean is_exitapplist) {

        // A null list is replaced with an empty one, so the size() checks in setNetworkdetail
        // never see null. Only the non-exit list refreshes the grid.
        if (is_exitapplist){
            if (listList != null){
                Globals.exitAppList=listList;
            } else {
                Globals.exitAppList=new ArrayList<>();
            }
        } else {
            if (listList != null){
                Globals.splashAppList=listList;
            } else {
                Globals.splashAppList=new ArrayList<>();
            }
            setRecyclerView(Globals.splashAppList);
        }
    }

    private void showMoreApps(){
        // Reads the cached splash JSON. An empty or missing preference leaves the lists and links
        // unchanged.
        String jsonString = Globals.getPrefString(SplashActivity.this,Globals.SPLASH_JSON);
        if (!TextUtils.isEmpty(jsonString)) {

            try {
                JSONObject jsonObject = new JSONObject(jsonString);

                // optString returns an empty string for a missing key, so a stored link is
                // overwritten only by a non-empty value.
                if (jsonObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                    Globals.accountLink = jsonObject.optString("ac_link");
                }

                if (jsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                    Globals.privacyPolicy = jsonObject.optString("privacy_link");
                }

                // getJSONArray throws when "data" is missing or is not an array. The catch below
                // then leaves splashAppList unchanged, but any links already read stay set.
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                // An empty array still calls setRecyclerView, so the grid is shown with no items.
                if (jsonArray.length() == 0) {
                    Globals.splashAppList=new ArrayList<>();
                    setRecyclerView(Globals.splashAppList);
                } else {
                    Globals.splashAppList = objAppListJSONParser.SetAppListPropertiesFromJSONArray(jsonArray);
                    setRecyclerView(Globals.splashAppList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.llPrivacyPolicy:
                startActivity(new Intent(SplashActivity.this,WebActivity.class));
                break;
            case R.id.llStart:
                // The ad is shown after the next screen starts, so it appears over
                // SplashActivity2. If no ad is loaded yet, nothing is shown.
                startActivityForResult(new Intent(SplashActivity.this,SplashActivity2.class),1010);
                showAdmobIntrestitial();
                break;
        }
    }


    private void initAdmobInterstitial(Context _context) {

        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(_context);
        mInterstitialAd.setAdUnitId(_context.getResources().getString(R.string.admob_inter));
        // Closing an ad loads a fresh one, so later Start clicks can show another. The other
        // callbacks only call super.
        mInterstitialAd.setAdListener(new AdListener() {

            public void onAdClosed() {
                super.onAdClosed();
                loadAdmobInterstitial();
            }

            public void onAdFailedToLoad(int error) {
                super.onAdFailedToLoad(error);
            }

            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            public void onAdOpened() {
                super.onAdOpened();
            }

            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    private void loadAdmobInterstitial() {

        if (mInterstitialAd != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    private void showAdmobIntrestitial() {

        // isLoaded guards show, so clicking before loading finishes does nothing.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private void requestAdsAppList(){
        objPubAdsListJSONParser.SelectAdsAllApps(SplashActivity.this, Globals.adsstr);
    }

    @Override
    public void OnPubAdsListReceived(ArrayList<PubAdsList> pubAdsList) {
        // Both a null list and an empty list become a new empty list.
        if (pubAdsList != null && pubAdsList.size()>0){
            PublisherInterstitial.pubAdsList =pubAdsList;
        }else {
            PublisherInterstitial.pubAdsList=new ArrayList<>();
        }
    }

    private void showAdsApps() {

        // Cached ad JSON is used only when its "status" is true. getBoolean throws when "status"
        // is missing, and the catch then leaves pubAdsList unchanged.
        String jsonString = Globals.getPrefString(SplashActivity.this, "ads_json");


        if (!TextUtils.isEmpty(jsonString)) {

            try {
                JSONObject jsonObject     = new JSONObject(jsonString);

                if (jsonObject.getBoolean("status")) {
                    JSONArray jsonArray   = jsonObject.getJSONArray("data");

                    // An empty "data" array leaves PublisherInterstitial.pubAdsList as it was.
                    if (jsonArray.length() == 0) {
                    } else {

                        ArrayList<PubAdsList> listList =objPubAdsListJSONParser.SetAppListPropertiesFromJSONArray(jsonArray);


                        if (listList != null) {
                            PublisherInterstitial.pubAdsList =listList;
                        }else {
                            PublisherInterstitial.pubAdsList =new ArrayList<>();
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
