/*
 * onCreate reads the saved city, puts the configured city code in the toolbar title and shows the
 * city label. Each web handler builds a WebViewData with a URL and the dark_blue colour, stores it
 * in WebViewDataStore under its own key, and starts WebUI with that key in the "webuidatakey"
 * extra. The timetable handler instead starts SelectDirectionUI with a route picked from the city
 * code. The public handlers that take one View fit the layout onClick attribute convention.
 */
package com.welverix.mindicator.ui.train;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import android.support.v7.widget.Toolbar;

import com.welverix.mindicator.BaseAppCompatActivity;
import com.welverix.mindicator.ConfigurationManager;
import com.welverix.mindicator.R;
import com.welverix.mindicator.ui.WebUI;

import prefs.Prefs;
import prefs.PrefsAccess;
import webdata.WebViewData;
import webdata.WebViewDataStore;

public class MetroMenuUI extends BaseAppCompatActivity {

    boolean created = false;

    Prefs settings;
    String cityCode;
    String city;
    TextView cityView;
    private static Toolbar toolbar;

    /**
     * Hands a fixed app package name to Prefs.openApp along with this activity.
     */
    public void onBookQRTicket(View view){
         Prefs.openApp("com.mmrda.mumbaione", this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;

        settings = PrefsAccess.get(this);
        city = settings.getString("city", "mumbai");

        setContentView(R.layout.train_metro_menu);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // cityCode is read only here, so onTimetableClick compares against the value from when the
        // activity was created.
        cityCode = ConfigurationManager.getCityCode(getApplicationContext());
        toolbar.setTitle(cityCode);
        toolbar.setSubtitle(R.string.app_name);
        toolbar.setTitleTextColor(Color.WHITE);

        cityView = (TextView) findViewById(R.id.city);
        cityView.setText(ConfigurationManager.getCityLabel(getApplicationContext()));
    }

    public void onFareChartClick(View view){
        Intent intent = new Intent(this, WebUI.class);
        WebViewData data = new WebViewData();
        // register the data so WebUI can look it up by its key
        WebViewDataStore.put(data.getKey(), data);
        // Every web handler follows the same steps: new data, store it by key, fill url and color,
        // then put the key in the intent. Only the order of the last two varies.
        data.url = "https://www.mmmocl.co.in/fare-table.php";
        intent.putExtra("webuidatakey", data.getKey());
        data.color = getResources().getColor(R.color.dark_blue);
        startActivity(intent);
    }

    public void onPenaltiesClick(View view){
        Intent intent = new Intent(this, WebUI.class);
        WebViewData data = new WebViewData();
        WebViewDataStore.put(data.getKey(), data);
        data.url = "https://www.mmmocl.co.in/offences-penalties.html";
        data.color = getResources().getColor(R.color.dark_blue);
        intent.putExtra("webuidatakey", data.getKey());
        startActivity(intent);
    }

    public void onRechargeClick(View view){
        Intent intent = new Intent(this, WebUI.class);
        WebViewData data = new WebViewData();
        WebViewDataStore.put(data.getKey(), data);
        data.url = "https://www.mmmocl.co.in/card-reload.html";
        data.color = getResources().getColor(R.color.dark_blue);
        intent.putExtra("webuidatakey", data.getKey());
        startActivity(intent);

    }

    public void onSbiMMRDACardClick(View view){
        Intent intent = new Intent(this, WebUI.class);

        WebViewData data = new WebViewData();
        WebViewDataStore.put(data.getKey(), data);

        // https://transit.sbi/swift/customerportal?pagename=mmrda
        data.url = "https://transit.sbi/swift/customerportal?pagename=mmrda";

        data.color = getResources().getColor(R.color.dark_blue);
        intent.putExtra("webuidatakey", data.getKey());
        startActivity(intent);
    }

    public void onSbiMMRDACardInfoClick(View view){
        Intent intent = new Intent(this, WebUI.class);

        WebViewData data = new WebViewData();
        WebViewDataStore.put(data.getKey(), data);

        data.url = "http://cdn.transitapp.example/mi/sbi_mmrad_mumbai1_card_info.html";

        // All five web pages use the same dark_blue colour, fetched from resources at click time.
        data.color = getResources().getColor(R.color.dark_blue);
        intent.putExtra("webuidatakey", data.getKey());
        startActivity(intent);
    }

    public void onTimetableClick(View v){
        Intent intent = new Intent(this, SelectDirectionUI.class);
        // Example: cityCode "mumbai" or "pune" both give selected_route "MMAD". Any other code
        // starts SelectDirectionUI with no selected_route extra at all.
        if(cityCode.equals("mumbai")) {
            intent.putExtra("selected_route", "MMAD");
        }
        if(cityCode.equals("pune")) {
            intent.putExtra("selected_route", "MMAD");
        }
        // Request code 0 matches the one SelectLineUI.openDirection uses for the same target.
        startActivityForResult(intent, 0);
    }

}
