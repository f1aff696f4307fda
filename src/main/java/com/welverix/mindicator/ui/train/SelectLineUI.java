/*
 * onCreate sets up the toolbar and city label and wires eight tappable rows to openDirection, each
 * with a fixed line code. It also fills a history list and loads an ad. openDirection starts
 * SelectDirectionUI for a result, passing the code as "selected_route". The view returned by
 * AdManager.loadAd is then paused, resumed and destroyed in step with the lifecycle, and onResume
 * also refreshes the list adapter.
 */
package com.welverix.mindicator.ui.train;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import android.support.v7.widget.Toolbar;

import com.welverix.mindicator.BaseAppCompatActivity;
import com.welverix.mindicator.ConfigurationManager;
import com.welverix.mindicator.R;
import com.welverix.mindicator.ui.AdManager;
import com.welverix.mindicator.ui.ExpandableHeightListView;

import prefs.Prefs;
import prefs.PrefsAccess;

import java.util.ArrayList;

public class SelectLineUI extends BaseAppCompatActivity {

    boolean created = false;
    Prefs settings;
    String city;
    TextView cityView;
    View adView;

    ExpandableHeightListView historyList;
    private static Toolbar toolbar;
    TrainFavAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        created = true;

        settings = PrefsAccess.get(this);
        // city is used only by the catch block that resets history. The toolbar title below is
        // fixed text, not this value.
        city = settings.getString("city", "mumbai");

        setContentView(R.layout.select_line);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Mumbai");
        toolbar.setSubtitle(R.string.app_name);
        toolbar.setTitleTextColor(Color.WHITE);

        cityView = (TextView) findViewById(R.id.city);
        cityView.setText(ConfigurationManager.getCityLabel(getApplicationContext()));

        ((RelativeLayout) findViewById(R.id.westernRL)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row to code mapping: western W, central C, harbour H, thane T, uran U, dp DVP,
                // nm NM, pune P. SelectDirectionUI receives the code unchanged.
                openDirection("W");
            }
        });

        ((RelativeLayout) findViewById(R.id.centralRL)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDirection("C");
            }
        });

        ((RelativeLayout) findViewById(R.id.harbourRL)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDirection("H");
            }
        });

        ((RelativeLayout) findViewById(R.id.thaneRL)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDirection("T");
            }
        });

        ((LinearLayout) findViewById(R.id.uranLL)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDirection("U");
            }
        });

        ((LinearLayout) findViewById(R.id.dpLL)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDirection("DVP");
            }
        });

        ((LinearLayout) findViewById(R.id.nmLL)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDirection("NM");
            }
        });

        ((LinearLayout) findViewById(R.id.puneLL)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDirection("P");
            }
        });

        historyList = (ExpandableHeightListView)findViewById(R.id.train_history_list);
        try {
            // The adapter starts from an empty list with true as its second argument. If the
            // constructor throws, adapter stays null. If a later step throws, adapter is already
            // assigned, so onResume still refreshes it.
            adapter = new TrainFavAdapter(historyList.getContext(), true, new ArrayList());
            historyList.setAdapter(adapter);
            historyList.setExpanded(true);
            adapter.notifyDataSetChanged();
        }catch(Exception e){
            // the stored history could not be shown, reset it for this city
            settings.resetHistory(city);
        }

        final ScrollView scroll = (ScrollView) findViewById(R.id.select_line_scrollview);
        // Posting runs the scroll after onCreate returns and the views are laid out, so the screen
        // opens at the top regardless of where filling the list left it.
        scroll.post(new Runnable() {
            @Override
            public void run() {
                scroll.scrollTo(0, 0);
            }
        });

        // loadAd takes this activity, the adView placeholder, identifiers for small and native ad
        // formats and the number 3. Its return value is the view the lifecycle methods below pass
        // back to AdManager.
        adView = AdManager.loadAd(this, findViewById(R.id.adView), "YOUR_ADMOB_SMALL_AD_UNIT_ID","YOUR_FAN_SMALL_PLACEMENT_ID",
                "YOUR_ADX_SMALL_AD_UNIT_PATH", null, "YOUR_ADMOB_NATIVE_AD_UNIT_ID",
                "YOUR_FAN_NATIVE_PLACEMENT_ID", "YOUR_ADX_NATIVE_AD_UNIT_PATH", null, 3, null);

    }

    @Override
    protected void onDestroy(){
        // The ad is destroyed, and in onPause paused, before the super call, while onResume calls
        // super first and resumes the ad last.
        AdManager.destroyAd(adView);
        super.onDestroy();
    }

    @Override
    public void onPause(){
        AdManager.pauseAd(adView);
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Null only when the TrainFavAdapter constructor threw in onCreate; the refresh is then
        // skipped.
        if (adapter != null) {
            adapter.refreshFragment();
        }
        AdManager.resumeAd(adView);
    }

    /**
     * Shared by all eight row listeners.
     */
    public void openDirection(String line){
        Intent intent = new Intent(this, SelectDirectionUI.class);
        intent.putExtra("selected_route", line);
        startActivityForResult(intent, 0);
    }

    /** Shows the banner once an ad has loaded into it. */
    public void adLoaded() {
        // adView holds whatever loadAd returned at the end of onCreate; while it is null, the
        // banner's visibility is left unchanged.
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
        }
    }
}
