/*
 * Shows the videos for a category passed in the launching Intent, with a radio group switching
 * between all videos and favorited ones, a search filter, a banner ad and an interstitial ad.
 * callApinew fills the shared lists in myApp from a Volley JSON response, and the radio group, the
 * search callbacks and onResume decide which list the ListView shows. isSearch and mApp.tabfav
 * record the current mode. A tap maps the visible row back to its index in mApp.aryList and, on
 * alternate taps, shows an interstitial before opening DetailListActivity with that index.
 */
package com.cylavo.ytnewtheme;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideolistActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {
    private ImageView imgBg;
    private ProgressDialog progressDialog;
    /**
     * Index into mApp.aryList of the last tapped video, not the row position in whatever list is
     * shown.
     */
    int listIndex = 0;
    MyListAdpter adpter;
    private ListView listivew;
    private RadioGroup radioGroup1;
    myApp mApp;
    SearchView searchView;
    ArrayList<Model> arySearch;
    /**
     * True while the ListView shows arySearch. It is set by the query callbacks and cleared by
     * AllVideos and favoriteVideos.
     */
    boolean isSearch;
    private AdView mAdView;
    private RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videolist);
        // The launching Intent must carry a "category" extra. callApinew reads the same extra
        // again to build the request URL.
        setTitle(getIntent().getExtras().getString("category"));
        isSearch =false;
        listivew=findViewById(R.id.listview);
        radioGroup1=findViewById(R.id.radioGroup1);
        imgBg=findViewById(R.id.imgbg);
        imgBg.setImageResource(R.drawable.bg);
        mApp=(myApp) getApplicationContext();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        listivew.setOnItemClickListener(this);
        mApp.tabfav=false;
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        mAdView.loadAd(adRequest);
        // Prepares the shared interstitial before any tap, so the first tap (counter 0, which is
        // even) has an ad to try.
        loadInterAd();
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group,@IdRes int checkedId) {
                switch (checkedId){
                    case R.id.radioAllSms:
                        mApp.tabfav=false;
                        AllVideos();
                        break;
                    case R.id.radioFavSms:
                        mApp.tabfav=true;
                        favoriteVideos();
                        break;
                }
            }
        });
        // The list stays empty until the network response arrives, because the adapter over the
        // loaded data is set only inside the response listener.
        callApinew();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Position of the checked button inside the group. 0 means the all-videos tab, and any
        // other value is treated as favorites.
        int selected = radioGroup1.indexOfChild(findViewById(radioGroup1.getCheckedRadioButtonId()));
        Log.d("onResume: ", String.valueOf(selected));
        // An active search survives returning from the details screen, because the filtered list
        // is restored instead of a tab's list.
        if (isSearch == true) {
            MyListAdpter  adapter = new MyListAdpter(getApplicationContext(), arySearch);
            listivew.invalidateViews();
            listivew.setAdapter(adapter);
        }
        else
        {
            if (selected==0)
            {
                AllVideos();radioGroup1.check(R.id.radioAllSms);
            }
            else
            {
                favoriteVideos();radioGroup1.check(R.id.radioFavSms);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // requestQueue is always created by callApinew during onCreate, so it is set by the time
        // this runs.
        requestQueue.stop();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_videolist, menu);
        initSearchView(menu);
        return true;
    }
    private void initSearchView(Menu menu) {
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each branch turns the row position into an index in mApp.aryList. Search and favorite
        // rows hold the same Model objects that callApinew put into aryList, so indexOf finds them
        // there.
        if (isSearch==true)
        {
            listIndex =mApp.aryList.indexOf(arySearch.get(position));
            // The shared counter grows by one on each callListing. With counter values 0, 1, 2, an
            // interstitial is tried on the 1st and 3rd taps, and the 2nd tap opens the details
            // directly.
            if (mApp.adcounterGlobal%2==0){
                showInterstitial();
                // When the ad is dismissed, the details screen opens from the listener.
                mApp.mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        callListing();
                    }
                });
            }else{
                callListing();
            }
        }else {
            if (mApp.tabfav==true)
            {
                listIndex =mApp.aryList.indexOf(mApp.aryComapre.get(position));
                if (mApp.adcounterGlobal%2==0){
                    showInterstitial();
                    mApp.mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            callListing();
                        }
                    });
                }else{
                    callListing();
                }
            }else
            {
                listIndex =position;
                if (mApp.adcounterGlobal%2==0){
                    showInterstitial();
                    mApp.mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            callListing();
                        }
                    });
                }else{
                    callListing();
                }
            }
        }

    }
    /**
     * Replaces the single interstitial held in myApp with a newly loading one. callListing calls
     * this too, so every navigation leaves a fresh ad loading.
     */
    void loadInterAd()
    {
        AdRequest adRequest = new AdRequest.Builder().build();
        mApp.mInterstitialAd = new InterstitialAd(this);
        mApp.mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        mApp.mInterstitialAd.loadAd(adRequest);
    }
    private void showInterstitial() {
        // If no ad has finished loading, the details screen opens at once, so the tap is never
        // lost.
        if(mApp.mInterstitialAd.isLoaded())
        {
            mApp.mInterstitialAd.show();
        }
        else {
            callListing();
        }
    }

    /**
     * Only this method advances adcounterGlobal, and that decides whether the next tap shows an
     * ad.
     */
    public void callListing() {
        loadInterAd();
        mApp.adcounterGlobal=mApp.adcounterGlobal+1;
        Intent intent=new Intent(VideolistActivity.this,DetailListActivity.class);
        intent.putExtra("Position",listIndex);
        startActivity(intent);
    }


    @Override
    public boolean onQueryTextSubmit(String s) {
        arySearch = filter(mApp.aryList, s);
        isSearch=true;
        MyListAdpter  adapter = new MyListAdpter(getApplicationContext(), arySearch);
        listivew.invalidateViews();
        listivew.setAdapter(adapter);
        // Removes focus from the search field once the query is submitted. The typing callback
        // below keeps the results live without doing this.
        searchView.clearFocus();

        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        arySearch = filter(mApp.aryList, query);
        isSearch=true;
        MyListAdpter  adapter = new MyListAdpter(getApplicationContext(), arySearch);
        listivew.invalidateViews();
        listivew.setAdapter(adapter);

        return true;
    }
    /**
     * Case-insensitive substring match on each model's name, keeping aryList order. For example,
     * the query "Cat" becomes "cat" and matches "Funny CATS". An empty query matches every item,
     * because contains("") is true.
     */
    private  ArrayList<Model> filter(ArrayList<Model> models, String query) {

        query = query.toLowerCase();
        final ArrayList<Model> filteredModeList = new ArrayList<>();
        for (Model model : models) {
            final String text = model.name.toLowerCase();
            if (text.contains(query)) {
                filteredModeList.add(model);
            }
        }
        return filteredModeList;
    }

    void AllVideos()
    {
        mApp.tabfav=false;
        // Choosing a tab ends search mode, even though any text in the SearchView stays as it is.
        isSearch=false;
        MyListAdpter adapter=new MyListAdpter(getApplicationContext(),  mApp.aryList);
        listivew.invalidateViews();
        listivew.setAdapter(adapter);

    }

    void favoriteVideos()
    {
        mApp.tabfav=true;
        isSearch=false;
        // When there are no favorites, the adapter is removed so the earlier rows do not stay
        // visible under the toast.
        if (mApp.aryComapre.size()>0) {
            MyListAdpter adapter = new MyListAdpter(getApplicationContext(), mApp.aryComapre);
            listivew.invalidateViews();
            listivew.setAdapter(adapter);
        } else {
            Toast.makeText(getApplicationContext(),"No Videos Found in Favorited",Toast.LENGTH_SHORT).show();
            listivew.invalidateViews();
            listivew.setAdapter(null);
        }
    }


    void callApinew()
    {
        // Both shared lists are emptied first, so a new load never mixes in videos from a category
        // opened earlier.
        mApp.aryList.clear();
        mApp.aryComapre.clear();
        progressDialog = new ProgressDialog(VideolistActivity.this);
        // The dialog cannot be dismissed by the user. Both the success listener and the error
        // listener dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setProgress(0);
        progressDialog.show();
        // The search term is URL-encoded. The request asks for at most 50 results.
        String query = getIntent().getExtras().getString("category");
        // The category gets a single space and the app_fixed string appended to it. Uri.encode
        // then turns that space into %20 in the query string.
        String fixed = query+" "+getString(R.string.app_fixed);
        final String url = getString(R.string.apiUrl)+"index.php?q="+Uri.encode(fixed)+"&maxResults=50";

        requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The response must be a JSON object with an "item" array. Each element needs
                    // "title" and "videoId", or getString throws a JSONException.
                    JSONArray items = new JSONObject(response).getJSONArray("item");
                    Log.d("onResponse: "," chk "+items.length()+":::"+response);
                    for (int x = 0; x < items.length(); x++) {
                        Model page = new Model();
                        JSONObject finalObject = items.getJSONObject(x);
                        page.name = finalObject.getString("title");
                        page.id = finalObject.getString("videoId");
                        // The description is copied from the title, because the response is not
                        // read for any separate description field.
                        page.Desc =finalObject.getString("title");
                        // Videos that are already favorited also go into the favorites tab list
                        for (int xi=0 ; xi<mApp.aryFav.size();xi++)
                        {
                            Model fav=mApp.aryFav.get(xi);
                            if (fav.id.equals(page.id)){
                                mApp.aryComapre.add(page);
                                // Stops at the first matching id, so a video is added to
                                // aryComapre at most once, even if aryFav holds its id twice.
                                break;
                            }
                        }
                        mApp.aryList.add(page);
                    }
                    // Rows appear only after every item has been parsed. If parsing fails partway,
                    // the items read so far stay in aryList, but no adapter is set here.
                    adpter = new MyListAdpter(getApplication(), mApp.aryList);
                    listivew.setAdapter(adpter);
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the dialog closes and the list stays empty, without any
                // message.
                progressDialog.dismiss();
            }
        });
        requestQueue.add(stringRequest);
    }

}
