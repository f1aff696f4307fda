/*
 * Shows a pull-to-refresh list of alerts, fetched as JSON from ConfigurationManager's alert URL
 * and cached per city in CommerceManager under a key ending in "alerts_content". onCreateView
 * first renders any cached body, then starts a background ReadAlertsFromSever fetch unless an
 * earlier fetch already filled the list. That task saves the raw body, and its onPostExecute hands
 * the body to updateUI, which parses it through parseJsonAndCreateAlertsAdapter and installs an
 * AlertAdapter. loading_bar serves both as a progress label and as a tap-to-reload button, while
 * the static loadAndSaveAlerts fills the same cache without touching any UI.
 */
package com.welverix.mindicator.ui.alert;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welverix.mindicator.AppController;
import com.welverix.mindicator.CommerceManager;
import com.welverix.mindicator.ConfigurationManager;
import com.welverix.mindicator.R;
import com.welverix.mindicator.fcm.FirebaseRemoteConfigGlobal;
import com.welrimex.io.WelverixNetworkAPI;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlertFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public static final String RELOAD_TEXT = "Reload";
    public static final String LOADING_TEXT = "Loading news..";


    private static final int TAB_VIEW_TEXT_SIZE_SP = 22;
    public static String route_id = "BEST";
    static ArrayList<String> list = new ArrayList<>();

    Activity activity;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView loading_bar;
    ListView alertsListView;
    /**
     * Set true once a body parses; while still false, a failed fetch turns loading_bar into a
     * reload prompt.
     */
    boolean islistloaded = false;

    CommerceManager cm;
    String ALERTS_KEY;

    {
        // The key is fixed when the instance is created, so a retained fragment keeps using the
        // city that was selected at that moment.
        ALERTS_KEY = ConfigurationManager.selectedCity + "alerts_content";
    }

    View rootView;
    /**
     * Set true after a fetch returns a non-empty body; because the instance is retained, a
     * recreated view skips the automatic refetch.
     */
    boolean islistupdated = false;

    /**
     * Builds the key from selectedCity at call time and stores the raw body even if it would not
     * parse; any exception is logged and leaves the cached value unchanged.
     */
    public static void loadAndSaveAlerts(final Context context) {
        try {
            String url = ConfigurationManager.getAlertURL();
            String targetUrl = WelverixNetworkAPI.getWelverixUrlString(url, context);
            String alerts_text = WelverixNetworkAPI.loadFromNetwork(targetUrl);
            Log.d("kkk", "kkk doInBackground alert_text: " + alerts_text);

            CommerceManager cm = AppController.getCommerceManager(context);
            String ALERTS_KEY = ConfigurationManager.selectedCity + "alerts_content";
            cm.putString(ALERTS_KEY, alerts_text);
        } catch (Exception e){
            Log.d("kkk", "kkk loadAndSaveAlerts exception", e);
        }
    }

    private class ReadAlertsFromSever extends AsyncTask<String, String, String> {

        boolean isnetworkerror = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading_bar.setText(LOADING_TEXT);
            loading_bar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays empty on failure, so onPostExecute skips updateUI and the list keeps whatever
            // it showed before.
            String alerts_text = "";
            try {
                String targetUrl = WelverixNetworkAPI.getWelverixUrlString(strings[0], activity);
                Log.d("kkk", "kkk doInBackground url: " + targetUrl);
                alerts_text = WelverixNetworkAPI.loadFromNetwork(targetUrl);
                Log.d("kkk", "kkk doInBackground alert_text: " + alerts_text);
                // The body is cached before it is parsed; updateUI later blanks this key if
                // parsing fails.
                cm.putString(ALERTS_KEY, alerts_text);
            } catch (Exception e) {
                e.printStackTrace();
                isnetworkerror = true;
            }
            return alerts_text;
        }

        @Override
        protected void onPostExecute(String alerts_text) {
            try {
                // The bar is hidden by default and shown again only for the error case, with text
                // starting with RELOAD_TEXT so that the click listener will accept a tap.
                loading_bar.setVisibility(View.GONE);
                if (isnetworkerror) {
                    Log.d("kkk", "kkk onPostExecute network error");
                    if (!islistloaded) {
                        loading_bar.setText("Reload Check Internet");
                        loading_bar.setVisibility(View.VISIBLE);
                    }
                }
                Log.d("kkk", "if (alerts_text != null ");

                // After a network error alerts_text is "", so this branch only runs for a
                // successful download.
                if (alerts_text != null && !alerts_text.equals("")) {
                    Log.d("kkk", "kkk updateUI callled");
                    updateUI(alerts_text);
                    islistupdated = true;
                }


            } catch (Exception exception){
                Log.d ("3333","3333 onPostExecute Exception", exception);
            }
            // Sits outside the try so the swipe spinner stops on every path, including when
            // parsing or the adapter throws.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void updateUI(String response) {
        AlertInfo ai;
        try {
            Log.e("kkk",response);
            ai = parseJsonAndCreateAlertsAdapter(response);
            // A body that does not parse is not kept for the next onCreateView.
            if (ai == null) {
                cm.putString(ALERTS_KEY,"");
            }
            // The fragment may be detached by the time the task finishes; in that case the list is
            // left as is, but a parsable body stays cached.
            if (ai != null && getActivity() != null) {
                AlertAdapter alertAdapter = new AlertAdapter(getActivity(), ai.alertTextArrayList, FirebaseRemoteConfigGlobal.getString("rail_alert_show_native_ads"));
                alertsListView.setAdapter(alertAdapter);

                alertsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    }
                });
                islistloaded = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            cm.putString(ALERTS_KEY,"");
            Log.e("kkk", e.getMessage());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so activity is already set here.
        cm = AppController.getCommerceManager(activity);

        // Keeps cm, ALERTS_KEY and both flags across configuration changes; onCreateView then runs
        // again on the same instance.
        setRetainInstance(true);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.alert_main, container, false);
            swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
            swipeRefreshLayout.setOnRefreshListener(this);

            alertsListView = rootView.findViewById(R.id.alertListView);
            loading_bar = rootView.findViewById(R.id.loading_bar);
            loading_bar.setVisibility(View.INVISIBLE);

            loading_bar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while the text reads LOADING_TEXT, so only the error prompt
                    // starts a new fetch.
                    if (loading_bar.getText().toString().startsWith(RELOAD_TEXT)) {
                        new ReadAlertsFromSever().execute(ConfigurationManager.getAlertURL());
                    }
                }
            });

            // Shows cached alerts immediately, before any network result arrives.
            String alerts_text = cm.getString(ALERTS_KEY,"");
            if (alerts_text != null && !alerts_text.equals("")){
                updateUI(alerts_text);
            }



            if (!islistupdated)
                new ReadAlertsFromSever().execute(ConfigurationManager.getAlertURL());
        } catch (Exception e){
            e.printStackTrace();
            Log.e("kkk 1", e.getMessage());
            // Clears the cache if view setup throws, so the same stored body is not fed back in on
            // the next attempt.
            cm.putString(ALERTS_KEY,"");
        }




        return rootView;
    }

    public void onClickReload(View view) {
        new ReadAlertsFromSever().execute(ConfigurationManager.getAlertURL());
    }

    /**
     * Returns null unless the body has both a "transport_mode" array and an "alerts" array, and
     * every alert has string "mode", "title", "date" and "content" fields, with "imgurl" optional.
     * For example, one alert without "date" throws, and the whole result becomes null rather than
     * a shorter list.
     */
    AlertInfo parseJsonAndCreateAlertsAdapter(String response) {
        AlertInfo ai;
        try {
            ArrayList<String> transport_mode;
            transport_mode = new ArrayList<String>();
            ArrayList<AlertsItem> alertTextArrayList;
            alertTextArrayList = new ArrayList<AlertsItem>();

            JSONObject json = new JSONObject(response);

            JSONArray transport_mode_JSONArray;
            transport_mode_JSONArray = json.getJSONArray("transport_mode");

            for (int i = 0; i < transport_mode_JSONArray.length(); i++) {
                String item = transport_mode_JSONArray.getString(i);
                Log.d("kkk" ,"kkk " + item);
                transport_mode.add(item);

            }

            JSONArray alertsArray;
            alertsArray = json.getJSONArray("alerts");

            for (int i = 0; i < alertsArray.length(); i++) {
                JSONObject alert = alertsArray.getJSONObject(i);
                AlertsItem alertsItem = new AlertsItem();
                if (alert.has("imgurl")){
                    alertsItem.imgurl = alert.getString("imgurl");
                }


                alertsItem.mode = alert.getString("mode");
                alertsItem.title = alert.getString("title");
                alertsItem.date = alert.getString("date");
                alertsItem.content = alert.getString("content");


                alertTextArrayList.add(alertsItem);
            }


            // Set as soon as parsing succeeds, even if updateUI later finds no activity and does
            // not install the adapter.
            islistloaded = true;

            ai = new AlertInfo(transport_mode, alertTextArrayList);
        } catch (Exception e) {
            Log.d("AlertFragment", "kkkAlertFragment", e);
            ai = null;
        }
        return ai;
    }



    /**
     * Called by the swipe gesture; onPostExecute clears the refreshing spinner when the fetch
     * ends.
     */
    @Override
    public void onRefresh() {
        new ReadAlertsFromSever().execute(ConfigurationManager.getAlertURL());
    }
}
