/*
 * Runs the home screen for bus search: the user picks one stop, or a source and a destination, in
 * MsrtcSourceSearchUI, and onActivityResult maps the returned stop name, district and taluka to a
 * position in stopVector. search_bus_asynctask passes those positions to MsrtcAdapter.findBuses
 * off the main thread, puts the result in BusList.brvector and opens BusList. Each search is also
 * saved through History and rebuilt as a clickable row in onResume. Alert news is downloaded by
 * ReadAlertsFromSever, cached under ALERTS_KEY and drawn by updateUI. The chosen language is
 * stored under "msrtc_language"; changing it rebuilds the shared static_original_list and restarts
 * the activity so the new locale applies.
 */
package com.welverix.mindicator.ui.msrtc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.welverix.mindicator.AppController;
import com.welverix.mindicator.CommerceManager;
import com.welverix.mindicator.ConfigurationManager;
import com.welverix.mindicator.History;
import com.welverix.mindicator.R;
import com.welverix.mindicator.fcm.FirebaseRemoteConfigGlobal;
import com.welverix.mindicator.fcm.FirebaseTopics;
import com.welverix.mindicator.mIndicator;
import com.welverix.mindicator.ui.AdUtil;
import com.welverix.mindicator.ui.DoubleRow;
import com.welverix.mindicator.ui.UIUtil;
import com.welverix.mindicator.ui.alert.AlertAdapter;
import com.welverix.mindicator.ui.alert.AlertsItem;
import com.welrimex.app.msrtc.MsrtcAdapter;
import com.welrimex.app.msrtc.MsrtcStop;
import com.welrimex.io.WelverixNetworkAPI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the three stop-picker labels and for every history
 * row built in setHistory; onClick tells them apart by comparing the clicked view with the label
 * fields.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    TextView select_bus_stop_tv, source_tv, destination_tv;
    Button search_bus_button;
    ImageView shufflebt,msrtc_alert_bt,search_bus_passingfrom;
    ScrollView scroll;
    LinearLayout history_card_view,alert_card_view,ab_card_lv,search_bus_card;
    LinearLayout history_layout,alertsLinearLayout;
    LinearLayout alert_native_ad;
    /**
     * Stop list loaded once in onCreate; a position in this vector is the short index that
     * searches, history entries and the history rows' view ids all carry, so it must match the
     * order MsrtcAdapter returns.
     */
    Vector<MsrtcStop> stopVector;

    /**
     * Position of the last single stop picked, or -1 when the picked name, district and taluka
     * match no entry; it is static, so it is shared by every instance of the activity.
     */
    private static short stopName_index = 0;

    /**
     * Request code for the single-stop picker; DEST_CODE is used for both the source and
     * destination pickers, and ACTION_TYPE tells onActivityResult which field the result belongs
     * to.
     */
    private static final int SRC_CODE = 1;
    private static final int DEST_CODE = 2;
    public static final String MSRTC_HISTORY = "MSRTC_HISTORY";
    CommerceManager cm;
    /**
     * Static copy of the language choice, set in onCreate from preferences; setDoubleRow reads the
     * preference itself rather than this field.
     */
    public static String language = "marathi";
    public static final String LANG_MARATHI = "marathi";
    public static final String LANG_ENGLISH = "english";


    TextView marathi_lang, english_lang;

    int counter = -1;
    int GET_SOURCE = 1;
    int GET_DEST = 2;
    /**
     * Holds GET_SOURCE or GET_DEST while a DEST_CODE picker is open, so the shared request code
     * can be routed to the right label.
     */
    int ACTION_TYPE;
    /**
     * Positions in stopVector for the A-to-B search; they start at 0 and are set to -1 before each
     * lookup, staying -1 when no stop matches.
     */
    short dest_index, source_index;
    /**
     * -1 means the current search came from the source and destination labels; a history-row click
     * stores its source index here so the no-result dialog can name that stop.
     */
    short history_source_index = -1;
    String SOURCE_NAME, DESTINATION_NAME;
    /**
     * Bus type passed to A-to-B and history searches; the shown code never changes it from 0.
     */
    int BUS_TYPE = 0;
    History history;

    String fbtitle;
    TextView loading_bar;
    /**
     * Set once any alert list has been parsed, so a later network error keeps the shown list
     * instead of replacing it with the reload prompt.
     */
    boolean islistloaded = false;
    boolean islistupdated = false;
    /**
     * Preference key for the raw alerts JSON of this screen; it differs from the city-prefixed key
     * written by loadAndSaveAlerts.
     */
    String ALERTS_KEY = "msrtc_alerts_content";
    /**
     * Number of earlier openings of this screen, read and incremented in onCreate to decide topic
     * subscription.
     */
    int msrtc_activity_open_count;
    private AdView adView;
    CheckBox subscribe_to_news;

    String toolbar_title;
    int language_spinner_check = 0;

    TextView alert_refresh_bt;

    Locale myLocale;
    Activity activity;

    TextView update_msrtc_database;
    RelativeLayout new_database_version_rl;
    int is_new_db_version_available = 0;
    int firebase_msrtc_db_version;
    TextView alert_info_title;

    RelativeLayout call_bus_depot_rl, book_msrtc_bus_rl;

    NativeExpressAdView mAdView;


    /**
     * Background bus search. execute takes, in order, a Short source, a Short destination, an
     * Integer bus type and a String type: "A" finds buses through the source alone, "AB" finds
     * buses between source and destination.
     */
    private class search_bus_asynctask extends AsyncTask<Object, Integer, Boolean> {
        Short src, dest;
        Dialog dialog;
        String search_type = "A";

        @Override
        protected Boolean doInBackground(Object... obj) {
            try {
                // The casts need exactly those boxed types; a wrong type throws inside the try, so
                // the search ends with no result rather than crashing.
                src = (Short) obj[0];
                dest = (Short) obj[1];
                Integer bus_type = (Integer) obj[2];
                search_type = (String) obj[3];
                Log.d("msrtcatob", "src " + src + "dest" + dest + " bus_type " + bus_type);
                MsrtcAdapter ma = MsrtcAdapter.getInstance(MainActivity.this);
                // Stop and route data must be loaded before findBuses can search it, so each
                // search calls this first.
                ma.loadMscrtcData(MainActivity.this);

                if (search_type.equals("A")) {
                    BusList.brvector = ma.findBuses(src, bus_type);
                } else if (search_type.equals("AB")) {
                    BusList.brvector = ma.findBuses(src,dest, bus_type);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // A failed search shows no buses, not the previous search's.
                BusList.brvector = null;
            }
            // Always true; onPostExecute judges success only by whether BusList.brvector has
            // entries.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The blocking dialog from onPreExecute is dismissed first, on every path, so the
            // screen is never left locked.
            dialog.dismiss();

            Log.d("postexcute","src "+source_index + "dest"+dest_index +" bus_type "+R.id.call_bus_depot_rl);

            if (BusList.brvector != null && BusList.brvector.size() > 0) {
                // Resetting to -1 means the next search from the labels names its source from
                // source_tv in the no-result dialog.
                history_source_index = -1;
                Intent intent = new Intent(MainActivity.this, BusList.class);
                // BusList receives the indices and the title prepared by the caller in
                // toolbar_title.
                intent.putExtra("source_index", src);
                intent.putExtra("destination_index", dest);
                intent.putExtra("stop_name", toolbar_title);
                intent.putExtra("search_type", "AB");
                intent.putExtra("bus_type", 0);
                startActivity(intent);
            } else
            {
                String source_name;
                // For a history-row search the source label may be unrelated, so the name comes
                // from stopVector at the stored index in the current language.
                if (history_source_index == -1) {
                    source_name = source_tv.getText().toString();
                } else {
                    if (language.equalsIgnoreCase(LANG_MARATHI)) {
                        source_name = stopVector.get(history_source_index).stopName_mr;
                    } else {
                        source_name = stopVector.get(history_source_index).stopName;
                    }
                }

                // Only an empty A-to-B search offers a fallback; an empty single-stop search
                // simply closes the dialog and shows nothing.
                if (search_type.equalsIgnoreCase("AB")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setMessage("No buses found. Do you want to search buses passing through " + source_name + "?");
                    builder.setCancelable(true);


                    // Copied into a local that is never reassigned so the anonymous listener below
                    // can capture it.
                    String finalName = source_name;
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            toolbar_title = finalName;

                            // The fallback searches buses through the source alone, passing src as
                            // both indices with bus type 0; toolbar_title is set first so BusList
                            // shows that stop's name.
                            new search_bus_asynctask().execute(src, src, Integer.valueOf(0), "A");
                            dialog.cancel();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable dialog keeps the user from starting overlapping searches while one
            // runs.
            dialog = new Dialog(MainActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialogue_view);
            dialog.setCancelable(false);
            dialog.show();

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so setLanguage can hand an Activity to the static createDoubleRow.
        activity = this;
        cm = AppController.getCommerceManager(this);
        // Default is English; any stored value other than English is treated as Marathi and
        // written back as LANG_MARATHI so later reads compare cleanly.
        language = cm.getString("msrtc_language", LANG_ENGLISH);
        if (language.equalsIgnoreCase(LANG_ENGLISH)) {
            setLocale("en");
        } else {
            setLocale("mr");
            cm.putString("msrtc_language", LANG_MARATHI);
        }

        // The locale is set before inflation so the layout's strings resolve in the chosen
        // language.
        setContentView(R.layout.msrtc_home);
        try {
            // If loading fails the exception is only printed and stopVector stays null.
            stopVector = MsrtcAdapter.getInstance(this).getMsrtcStops(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        select_bus_stop_tv = (TextView) findViewById(R.id.select_bus_stop_tv);
        source_tv = (TextView) findViewById(R.id.source_tv);
        destination_tv = (TextView) findViewById(R.id.destination_tv);
        search_bus_button = (Button) findViewById(R.id.search_bus);
        shufflebt = (ImageView) findViewById(R.id.shuffle);
        msrtc_alert_bt = (ImageView) findViewById(R.id.msrtc_alert_bt);
        search_bus_passingfrom = (ImageView) findViewById(R.id.search_bus_passing);

        scroll = (ScrollView) findViewById(R.id.scrollview);
        history_card_view = (LinearLayout) findViewById(R.id.history_card_view);
        alert_card_view = (LinearLayout) findViewById(R.id.alert_card_view);
        ab_card_lv =(LinearLayout) findViewById(R.id.ab_card_lv);
        search_bus_card = (LinearLayout) findViewById(R.id.search_bus_card);

        marathi_lang = (TextView) findViewById(R.id.marathi);
        english_lang = (TextView) findViewById(R.id.english);
        history_layout = (LinearLayout) findViewById(R.id.history_lineatlayout);
        subscribe_to_news = (CheckBox) findViewById(R.id.subscribe_to_news);
        alert_info_title = (TextView) findViewById(R.id.alert_info_title);

        alert_refresh_bt = (TextView) findViewById(R.id.alert_refresh_bt);
        alertsLinearLayout = (LinearLayout) findViewById(R.id.alertsLinearLayout);
        loading_bar = (TextView) findViewById(R.id.loading_bar);

        loading_bar.setVisibility(View.INVISIBLE);
        // Hidden until a destination is picked; onActivityResult shows it once both ends can
        // exist.
        shufflebt.setVisibility(View.GONE);
        alert_native_ad = (LinearLayout) findViewById(R.id.alert_native_ad);
        new_database_version_rl = (RelativeLayout) findViewById(R.id.new_database_version_rl);
        update_msrtc_database = (TextView) findViewById(R.id.update_msrtc_database);

        call_bus_depot_rl = (RelativeLayout) findViewById(R.id.call_bus_depot_rl);
        book_msrtc_bus_rl = (RelativeLayout) findViewById(R.id.book_msrtc_bus_rl);


        View adlayout = findViewById(R.id.adView);
        // The bottom ad is built only when the remote config value is "true", so adView stays null
        // otherwise and onResume and onPause skip it.
        if (FirebaseRemoteConfigGlobal.getString("msrtc_show_bottom_ads").equalsIgnoreCase("true")) {
            adView = AdUtil.prepareAdView(this, adlayout, AdUtil.MSRTC, null);
        }

        // Highlights the label of the active language and gives the other the plain bar color.
        if (language.equalsIgnoreCase(LANG_ENGLISH)) {
            english_lang.setBackgroundResource(R.drawable.msrtc_language_selector);
            marathi_lang.setBackgroundResource(R.color.action_bar_color);
        } else {
            marathi_lang.setBackgroundResource(R.drawable.msrtc_language_selector);
            english_lang.setBackgroundResource(R.color.action_bar_color);
        }

        msrtc_activity_open_count = cm
                .getInt("msrtc_activity_open_count", 0);
        // The count is read before it is incremented, so subscription starts on the fourth
        // opening: the first opening reads 0 and stores 1, the fourth reads 3 and subscribes, and
        // every later opening subscribes again.
        if (msrtc_activity_open_count >= 3) {
            FirebaseTopics.subscribeToTopic("msrtc");
            Log.d("mdopen", " subscribed to topic MSRTC " + msrtc_activity_open_count);

        } else {
            Log.d("mdopen", " more or less " + msrtc_activity_open_count);
        }
        cm.putInt("msrtc_activity_open_count", msrtc_activity_open_count + 1);

        // Backs both setSharepref, which adds entries, and setHistory, which redraws them.
        history = new History(this, MSRTC_HISTORY, 5);

        /*
         alerts start
         */

        loading_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the error text starts with the reload text
                if (loading_bar.getText().toString().startsWith(RELOAD_TEXT)) {
                    new MainActivity.ReadAlertsFromSever().execute(ConfigurationManager.getAlertURL()+"type=msrtc");
                }
            }
        });

        // Cached alerts are drawn at once, before any network result arrives.
        String alertsText = cm.getString(ALERTS_KEY, "");
        if (alertsText != null && !alertsText.equals("")) {
            updateUI(alertsText);
        }

        // Each request appends "type=msrtc" to the configured alert URL; every successful result
        // overwrites the cache and redraws the list.
        if (!islistupdated)
            new MainActivity.ReadAlertsFromSever().execute(ConfigurationManager.getAlertURL()+"type=msrtc");

        new MainActivity.ReadAlertsFromSever().execute(ConfigurationManager.getAlertURL()+"type=msrtc");


        /*
         alerts end here
         */

        alert_refresh_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Starts a new download and spins the refresh label as feedback; the animation
                // does not wait for the result.
                refreshAlert();
                Animation  rotate_shuffle= AnimationUtils.loadAnimation(MainActivity.this, R.anim.rotate_shuffle);
                alert_refresh_bt.startAnimation(rotate_shuffle);
            }
        });

        // Draws the cache again with "{}" as default; "{}" has no "transport_mode", so parsing
        // returns null and updateUI leaves the list empty.
        shownewsalert();


        select_bus_stop_tv.setOnClickListener(this);
        source_tv.setOnClickListener(this);
        destination_tv.setOnClickListener(this);

        // Labels and indices are swapped together so the index always belongs to the name shown;
        // before any pick both indices are 0.
        shufflebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String temp = source_tv.getText().toString();
                String temp2 = destination_tv.getText().toString();
                source_tv.setText(temp2);
                destination_tv.setText(temp);
                short tempIndex = source_index;
                source_index = dest_index;
                dest_index = tempIndex;

                Animation  rotate_shuffle= AnimationUtils.loadAnimation(MainActivity.this, R.anim.rotate_shuffle);
                shufflebt.startAnimation(rotate_shuffle);
            }
        });

        msrtc_alert_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls the alert card into view by asking its parent to focus it.
                focusOnView();
            }
        });

        search_bus_passingfrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = select_bus_stop_tv.getText().toString();

                // The label still equal to the placeholder text means no stop has been picked yet.
                if (text.compareToIgnoreCase(getString(R.string.select_bus_stop)) == 0) {
                    UIUtil.showToastRed(MainActivity.this, getString(R.string.msrtc_toast_plz_slct_busstp));
                } else {
                    // onActivityResult stores the matched index as a Short tag, which is the type
                    // the search task casts to.
                    Short index = (Short) select_bus_stop_tv.getTag();
                    toolbar_title = text;
                    // A single-stop search passes the same index as source and destination.
                    new MainActivity.search_bus_asynctask().execute(index, index, Integer.valueOf(0), "A");
                }

            }
        });

        search_bus_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String source_ = source_tv.getText().toString();
                String destination_ = destination_tv.getText().toString();

                // Checks run in order: source picked, destination picked, then the two names
                // differ (case ignored); only the first failing check is reported.
                if (source_.compareToIgnoreCase(getString(R.string.source)) == 0) {
                    UIUtil.showToastRed(MainActivity.this, getString(R.string.msrtc_tost_select_source));
                } else if (destination_.compareToIgnoreCase(getString(R.string.destination)) == 0) {
                    UIUtil.showToastRed(MainActivity.this, getString(R.string.msrtc_tost_select_destination));
                } else if (source_.compareToIgnoreCase(destination_) == 0) {
                    UIUtil.showToastRed(MainActivity.this, getString(R.string.msrtc_tost_sd_sldnt_same));
                } else {
                    String sharepref = "";

                    // In Marathi, the history title is built by passing each Marathi label to
                    // MsrtcAdapter.getekyfromvalue with mr_hashtable, while setHistory later
                    // passes the stored halves to getMarathi for display.
                    if (language.equalsIgnoreCase(LANG_MARATHI)) {
                        sharepref = MsrtcAdapter.getekyfromvalue(MsrtcAdapter.getInstance(MainActivity.this).mr_hashtable, source_) + " - " + MsrtcAdapter.getekyfromvalue(MsrtcAdapter.getInstance(MainActivity.this).mr_hashtable, destination_);
                    } else
                        sharepref = source_ + " - " + destination_;
                    toolbar_title = source_ + " - " + destination_;
                    // The history entry is saved before the search runs, so it is kept even when
                    // no bus is found.
                    setSharepref(sharepref, String.valueOf(source_index), String.valueOf(dest_index));

                    Log.d("toolbar_title", "toolbar_title " + toolbar_title + " ~~~ " + sharepref);

                    Log.d("msrtcatob", "call src " + source_index + "dest" + dest_index + "BUS_TYPE" + BUS_TYPE);

                    // The search uses the stored indices, not the label text, so a name with no
                    // match runs with -1.
                    new MainActivity.search_bus_asynctask().execute(source_index, dest_index, Integer.valueOf(BUS_TYPE), "AB");
                }

            }
        });

        marathi_lang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                marathi_lang.setBackgroundResource(R.drawable.msrtc_language_selector);
                english_lang.setBackgroundResource(R.color.action_bar_color);
                setLanguage(LANG_MARATHI);
            }
        });

        english_lang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                english_lang.setBackgroundResource(R.drawable.msrtc_language_selector);
                marathi_lang.setBackgroundResource(R.color.action_bar_color);
                setLanguage(LANG_ENGLISH);
            }
        });

        // Checkbox defaults to checked when the preference has never been written.
        if (cm.getString("is_subscribe_to_msrtc_news", "yes").equalsIgnoreCase("yes")) {
            subscribe_to_news.setChecked(true);
        } else {
            subscribe_to_news.setChecked(false);
        }
        subscribe_to_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox state after the click decides subscribe or unsubscribe, and the
                // choice is stored so the box shows it on the next opening.
                if (subscribe_to_news.isChecked()) {
                    FirebaseTopics.subscribeToTopic("msrtc");
                    cm.putString("is_subscribe_to_msrtc_news", "yes");
                    UIUtil.showToast(MainActivity.this, getResources().getString(R.string.msrtc_subscribe_toast_text));
                } else {
                    Log.d("mdopen", " unsubscribed to topic MSRTC ");
                    FirebaseTopics.unsubscribeToTopic("msrtc");
                    cm.putString("is_subscribe_to_msrtc_news", "no");
                    UIUtil.showToast(MainActivity.this, getResources().getString(R.string.msrtc_unsubscribe_toast_text));
                }
            }
        });



        // Shows or hides the update banner by comparing the remote database version with the
        // installed add-on package's versionCode.
        checkForUpdate();


        update_msrtc_database.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store page of the add-on package that checkAdonVersion queries.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.welverix.mindicator.msrtc")));
            }
        });


        call_bus_depot_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this,MsrtcBusDepotNumber.class);
                startActivity(i);
            }
        });

        book_msrtc_bus_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The booking link comes from remote config and is opened through
                // UIUtil.handleUrl.
                String link = FirebaseRemoteConfigGlobal.getString("msrtc_busbooking_url");
                UIUtil.handleUrl(MainActivity.this, null, link);
            }
        });

    }

    /**
     * Stop rows shared by all instances; setDoubleRow fills it only when empty, so it must be
     * cleared before a rebuild or the old language stays.
     */
    public static ArrayList<DoubleRow> static_original_list = new ArrayList<DoubleRow>();

    /**
     * With isFirst true, clears the rows, rebuilds them in the background behind a blocking
     * dialog, then finishes and restarts the activity; with false, builds on the caller's thread
     * and throws any failure to the caller.
     */
    public static void createDoubleRow(final Activity activity, Boolean isFirst) throws Exception {

        if (isFirst) {
            static_original_list.clear();
            new AsyncTask<Void, Void, Void>() {
                Dialog dialog;

                @Override
                protected Void doInBackground(Void... voids) {
                    Log.d("createDoubleRow", "doInBackground start");
                    try {
                        // Errors are only printed here, so the restart in onPostExecute still
                        // happens, with the list left partly built or empty.
                        setDoubleRow(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d("createDoubleRow", "doInBackground end");
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    Log.d("createDoubleRow", "onPostExecute start");
                    dialog.dismiss();
                    // Finishing and starting a fresh instance makes onCreate run again, which
                    // re-reads the language and inflates the layout in the new locale.
                    activity.finish();
                    Intent in = new Intent(activity, MainActivity.class);
                    activity.startActivity(in);
                    Log.d("createDoubleRow", "onPostExecute end");
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    Log.d("createDoubleRow", "onPreExecute start");
                    dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialogue_view);
                    dialog.setCancelable(false);
                    dialog.show();
                    Log.d("createDoubleRow", "onPreExecute end");


                }
            }.execute();
        } else {
            setDoubleRow(activity);
        }
    }

    /**
     * Builds one row per stop: row1 is the name, row2 the location, and reference_row an English
     * "name,taluka,district" key that does not change with language.
     */
    public static void setDoubleRow(final Activity activity) throws Exception {

        String preferredLang = AppController.getCommerceManager(activity).getString("msrtc_language", LANG_ENGLISH);
        if (static_original_list.size() == 0) {
            Vector<MsrtcStop> stopVector = MsrtcAdapter.getInstance(activity).getMsrtcStops(activity);
            for (int i = 0; i < stopVector.size(); i++) {
                DoubleRow list_item = new DoubleRow();
                MsrtcStop tempstop = stopVector.get(i);

                if (preferredLang.equalsIgnoreCase(LANG_MARATHI)) {
                    list_item.row1 = tempstop.stopName_mr;
                    // When taluka and district are equal the place is shown once; in English
                    // taluka "Pune" and district "Pune" give row2 "Pune", while different values
                    // give "taluka, district".
                    if (tempstop.taluka_mr.equalsIgnoreCase(tempstop.district_mr)) {
                        list_item.row2 = tempstop.taluka_mr + " - " + tempstop.taluka;
                    } else {
                        list_item.row2 = tempstop.taluka_mr + ", " + tempstop.district_mr + " - " + tempstop.taluka + ", " + tempstop.district;
                    }
                } else {
                    list_item.row1 = tempstop.stopName;

                    if (tempstop.taluka.equalsIgnoreCase(tempstop.district)) {
                        list_item.row2 = tempstop.taluka;
                    } else {
                        list_item.row2 = tempstop.taluka + ", " + tempstop.district;
                    }
                }
                // Always built from the English fields, so rows in either language share the same
                // key.
                list_item.reference_row = tempstop.stopName + "," + tempstop.taluka + "," + tempstop.district;

                static_original_list.add(list_item);
            }
        }

    }

    /**
     * Replaces any earlier native ad view in alert_native_ad with a new one, so repeated calls
     * leave only one.
     */
    private void requestAdadmob() {
        Log.d("ddd", "called");
        if (mAdView != null) {
            alert_native_ad.removeView(mAdView);
            mAdView = null;
        }
        mAdView = new NativeExpressAdView(this);
        alert_native_ad.addView(mAdView);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density = getResources().getDisplayMetrics().density;
        int widthPixels = metrics.widthPixels;
        // Width in dp less 16: a 1080-pixel-wide screen at density 3 gives 1080 / 3 = 360, then
        // 360 - 16 = 344.
        int adWidth = Math.round(widthPixels / density) - 16;
        Log.d("adsizer", "size is -1 dwod" + widthPixels + " density" + adWidth);
        new AdSize(adWidth, 250);
        new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.d("ddd", "called failed");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("ddd", "called onload");
            }
        };
        new AdRequest.Builder().build();
    }

    /**
     * Clears the list first, so text that fails to parse leaves the alerts area empty; rows come
     * from the adapter's getView and are added straight to the layout, with no ListView.
     */
    private void updateUI(String text) {
        Log.d("alll", "all " + text);
        alertsLinearLayout.removeAllViews();
        AlertInfo ai = parseJsonAndCreateAlertsAdapter(text);

        if (ai != null) {
            Log.d("alll", "i am here");
            //Create adapter
            AlertAdapter alad = new AlertAdapter(this, ai.alertTextArrayList, FirebaseRemoteConfigGlobal.getString("msrtc_show_native_ads"));
            int size = alad.getCount();
            Log.d("countt", "size is " + size);
            for (int i = 0; i < size; i++) {
                View alertItem = alad.getView(i, null, alertsLinearLayout);
                alertItem.setPadding(0, 0, 0, 0);
                alertItem.setPadding(0, 0, 0, 0);
                alertsLinearLayout.addView(alertItem);
            }


            islistloaded = true;
        }
    }

    /**
     * Expects an object with a "transport_mode" array of strings and an "alerts" array whose items
     * need "mode", "title", "date" and "content", with "imgurl" optional; any missing key or bad
     * JSON makes it return null, discarding the whole list.
     */
    AlertInfo parseJsonAndCreateAlertsAdapter(String alertsText) {

        AlertInfo alertInfo = null;
        try {
            ArrayList<String> typesArrayList = new ArrayList<String>();
            ArrayList<AlertsItem> alertTextArrayList = new ArrayList<AlertsItem>();

            JSONObject jsonObject = new JSONObject(alertsText);
            JSONArray jsonArray = jsonObject.getJSONArray("transport_mode");

            for (int i = 0; i < jsonArray.length(); i++) {
                String mode = jsonArray.getString(i);
                Log.d("kkk", "kkk " + mode);
                typesArrayList.add(mode);
            }

            JSONArray alertJsonArray = jsonObject.getJSONArray("alerts");

            for (int i = 0; i < alertJsonArray.length(); i++) {
                JSONObject alert = alertJsonArray.getJSONObject(i);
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

            // Set on any successful parse, even with zero alerts, which stops later network errors
            // from showing the reload prompt.
            islistloaded = true;

            alertInfo = new AlertInfo(typesArrayList, alertTextArrayList);
        } catch (Exception e) {
            Log.d("AlertFragment", "kkkAlertFragment", e);
        }
        return alertInfo;
    }


    /**
     * Downloads alerts off the main thread, caches the raw text and redraws; on a network error it
     * shows the reload prompt only when no list has been shown yet.
     */
    private class ReadAlertsFromSever extends AsyncTask<String, String, String> {
        boolean isnetworkerror = false;

        protected String doInBackground(String... strings) {
            String alertsText = "";
            try {
                alertsText = WelverixNetworkAPI.loadFromNetwork(WelverixNetworkAPI.getWelverixUrlString(strings[0], MainActivity.this));
                // The cache is written only after a successful download, before the text is drawn.
                cm.putString(ALERTS_KEY, alertsText);
            } catch (IOException e) {
                // Only IOException is caught here; the flag makes onPostExecute consider the
                // reload prompt.
                isnetworkerror = true;
            }

            return alertsText;
        }

        protected void onPostExecute(String alertsText) {
            try {
                // The loading text is hidden first, so a successful result never leaves it
                // visible.
                loading_bar.setVisibility(View.GONE);
                if (isnetworkerror) {
                    Log.d("kkk", "kkk onPostExecute network error");
                    if (!islistloaded) {
                        // The text starts with RELOAD_TEXT, which is what makes the loading_bar
                        // click handler start a new download.
                        loading_bar.setText("Reload Check Internet");
                        loading_bar.setVisibility(View.VISIBLE);
                    }
                }

                // After an error the text is empty, so drawing is skipped and the list already
                // shown stays.
                if (alertsText != null && !alertsText.equals("")) {
                    updateUI(alertsText);
                    islistupdated = true;
                }
            } catch (Exception e) {
                Log.d("3333", "3333 onPostExecute Exception", e);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // LOADING_TEXT does not start with RELOAD_TEXT, so taps during the download are
            // ignored.
            loading_bar.setText(LOADING_TEXT);
            loading_bar.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The two texts are told apart only by the RELOAD_TEXT prefix check in the loading_bar
     * listener.
     */
    public static final String LOADING_TEXT = "Loading news..";
    public static final String RELOAD_TEXT = "Reload";

    /**
     * Static, synchronous variant for callers without this screen: it fetches the base alert URL
     * without the type parameter and stores the text under a key prefixed with
     * ConfigurationManager.selectedCity. It does network I/O on the calling thread, which Android
     * forbids on the main thread, so it must be called from a background thread.
     */
    public static void loadAndSaveAlerts(Context context) {
        try {
            //try to gather alerts info
            String alertsURLString = ConfigurationManager.getAlertURL();
            String finalurl = WelverixNetworkAPI.getWelverixUrlString(alertsURLString, context);

            String alertsText = WelverixNetworkAPI.loadFromNetwork(finalurl);
            Log.d("kkk", "kkk doInBackground alert_text: " + alertsText);
            CommerceManager cm = AppController.getCommerceManager(context);
            String ALERTS_KEY = ConfigurationManager.selectedCity + "alerts_content";
            cm.putString(ALERTS_KEY, alertsText);
        } catch (Exception e) {
            Log.d("kkk", "kkk loadAndSaveAlerts exception", e);
        }
    }

    private void focusOnView() {
        // Posting defers the focus request until the current message finishes, so it runs after
        // the click has been handled.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                alert_card_view.getParent().requestChildFocus(alert_card_view, alert_card_view);
            }
        });
    }

    public void onClickReload(View view) {

    }

    /**
     * select_bus_stop_tv opens the single-stop picker with SRC_CODE; the source and destination
     * labels open it with DEST_CODE after setting ACTION_TYPE; any other view is a history row.
     */
    @Override
    public void onClick(View view) {
        if (view == select_bus_stop_tv) {
            Intent uiActivity = new Intent(this, MsrtcSourceSearchUI.class);
            uiActivity.putExtra("hint", getString(R.string.select_bus_stop_small));
            startActivityForResult(uiActivity, SRC_CODE);
        } else if (view == source_tv) {
            // Scrolls past the search card and focuses the A-to-B card so it is on screen when the
            // picker returns.
            scroll.scrollTo(0, search_bus_card.getBottom());
            ab_card_lv.getParent().requestChildFocus(ab_card_lv, ab_card_lv);
            ACTION_TYPE = GET_SOURCE;
            Intent uiActivity = new Intent(this, MsrtcSourceSearchUI.class);
            uiActivity.putExtra("hint", getString(R.string.select_source));
            startActivityForResult(uiActivity, DEST_CODE);


        } else if (view == destination_tv) {
            scroll.scrollTo(0, search_bus_card.getBottom());
            ab_card_lv.getParent().requestChildFocus(ab_card_lv, ab_card_lv);
            ACTION_TYPE = GET_DEST;


            Intent uiActivity = new Intent(this, MsrtcSourceSearchUI.class);
            uiActivity.putExtra("hint", getString(R.string.select_destination));
            startActivityForResult(uiActivity, DEST_CODE);

        } else {

            // A history row carries its source index as the view id and its destination index as a
            // string tag, both set in setHistory.
            String text = ((TextView) view).getText().toString();
            int id = view.getId();
            String temp = (String) view.getTag();

            short sid = (short) id;
            // Recorded so that, if this search finds nothing, the dialog names the history entry's
            // source rather than the label text.
            history_source_index = sid;
            short did = Short.parseShort(temp);

            String search_type;

            // Equal indices mean a saved single-stop search: id 12 with tag "12" runs type "A",
            // while id 12 with tag "40" runs type "AB".
            if(sid != did)
                search_type = "AB";
            else
                search_type = "A";

            toolbar_title = text;

            new MainActivity.search_bus_asynctask().execute(sid, did, Integer.valueOf(BUS_TYPE), search_type);
        }

    }

    /**
     * Rebuilds the history each time the screen returns, so entries added by searches before
     * opening BusList appear on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            setHistory();
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (adView != null) {
            AdUtil.resumeWebView(adView);
            Log.d("999999", "ad view resume");
        }

    }

    /**
     * Public entry to re-download alerts with the same type parameter used in onCreate.
     */
    public void refreshAlert()
    {
        new ReadAlertsFromSever().execute(ConfigurationManager.getAlertURL()+"type=msrtc");
        Log.d("9999","9999 calleed");
    }

    /**
     * Redraws only from the cache; it does no network request.
     */
    public void shownewsalert()
    {
        String alertsKey = ALERTS_KEY;
        String alertsText = cm.getString(alertsKey, "{}");
        updateUI(alertsText);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The intent is null when the picker closes without data, and then nothing changes.
        if (requestCode == SRC_CODE) { // on clicking select bus stop

            if (intent != null) {

                String stopName = intent.getStringExtra("stopName");
                String district = intent.getStringExtra("district");
                String taluka = intent.getStringExtra("taluka");
                if (stopName != null) {
                    if (language.equalsIgnoreCase(LANG_MARATHI)) {
                        // The picker returns the English stop name; in Marathi the label shows the
                        // name from getMarathi.
                        select_bus_stop_tv.setText(MsrtcAdapter.getInstance(MainActivity.this).getMarathi(stopName));
                    } else {
                        select_bus_stop_tv.setText(stopName);
                    }

                    // The match needs name, district and taluka together, because stop names alone
                    // repeat. If there is no match, stopName_index stays -1.
                    stopName_index = -1;
                    for (int x = 0; x < stopVector.size(); x++) {
                        MsrtcStop ob = stopVector.get(x);

                        if (ob.stopName.equalsIgnoreCase(stopName)
                                && ob.district.equalsIgnoreCase(district)
                                && ob.taluka.equalsIgnoreCase(taluka)
                                ) {
                            // The loop does not stop at the first match, so if several entries
                            // match, the last one's index is kept.
                            stopName_index = (short) x;
                            Log.d("stpstring", "index is " + stopName_index);
                        }
                    }
                    // Stored as a Short because the search-passing click casts the tag back to
                    // Short.
                    select_bus_stop_tv.setTag(Short.valueOf(stopName_index));
                    // Saves the stop with its index as both source and destination, so a later
                    // click on that history row runs a single-stop search.
                    setSharepref(stopName, String.valueOf(stopName_index), String.valueOf(stopName_index));
                    toolbar_title = stopName;
                    // Picking a single stop starts its search at once, with bus type 0.
                    new MainActivity.search_bus_asynctask().execute(stopName_index, stopName_index, Integer.valueOf(0), "A");

                }
            }
        } else if (requestCode == DEST_CODE) {

            if (intent != null) {

                // ACTION_TYPE was set when the label was clicked and routes the shared DEST_CODE
                // result.
                if (ACTION_TYPE == GET_SOURCE) {
                    SOURCE_NAME = intent.getStringExtra("stopName");
                    if (SOURCE_NAME != null) {

                        if (language.equalsIgnoreCase(LANG_MARATHI)) {
                            source_tv.setText(MsrtcAdapter.getInstance(MainActivity.this).getMarathi(SOURCE_NAME));
                        } else {
                            source_tv.setText(SOURCE_NAME);
                        }

                        // Reset before the lookup so an earlier pick's index never stays with a
                        // new name that has no match.
                        source_index = -1;

                        String stopName = intent.getStringExtra("stopName");
                        String district = intent.getStringExtra("district");
                        String taluka = intent.getStringExtra("taluka");


                        // If no stop matches, source_index stays -1 and no bus is found.
                        for (int x = 0; x < stopVector.size(); x++) {
                            MsrtcStop ob = stopVector.get(x);

                            if (ob.stopName.equalsIgnoreCase(stopName)) {
                                if (ob.district.equalsIgnoreCase(district)) {
                                    if (ob.taluka.equalsIgnoreCase(taluka)) {
                                        source_index = (short) x;
                                        Log.d("kkk", "sid= " + source_index);
                                    }
                                }
                            }
                        }
                    }
                } else if (ACTION_TYPE == GET_DEST) {
                    DESTINATION_NAME = intent.getStringExtra("stopName");
                    if (DESTINATION_NAME != null) {

                        if (language.equalsIgnoreCase(LANG_MARATHI)) {
                            destination_tv.setText(MsrtcAdapter.getInstance(MainActivity.this).getMarathi(DESTINATION_NAME));
                        } else {
                            destination_tv.setText(DESTINATION_NAME);
                        }

                        String stopName = intent.getStringExtra("stopName");
                        String district = intent.getStringExtra("district");
                        String taluka = intent.getStringExtra("taluka");


                        dest_index = -1;
                        for (int x = 0; x < stopVector.size(); x++) {
                            MsrtcStop ob = stopVector.get(x);

                            if (ob.stopName.equalsIgnoreCase(stopName)) {
                                if (ob.district.equalsIgnoreCase(district)) {
                                    if (ob.taluka.equalsIgnoreCase(taluka)) {
                                        dest_index = (short) x;
                                        Log.d("kkk", "sid= " + dest_index);
                                    }
                                }
                            }
                        }


                        // The swap button appears only after a destination has been picked.
                        shufflebt.setVisibility(View.VISIBLE);
                    }

                }

            }
        }

    }

    /**
     * position is the row's place in history_layout, which matches the stored array order because
     * setHistory adds rows in that order.
     */
    public  void deleteHistory(int position)
    {
        history.delete(MainActivity.this, position);
    }
    /**
     * Rebuilds the history rows from storage. The card is hidden while the history is empty.
     */
    public void setHistory() throws Exception {
        history_layout.removeAllViews();
        JSONArray hi = history.getHistoryJsonArray();
        Log.d("hiiii", "his " + hi);
        // The card is hidden when History holds nothing and shown otherwise.
        history_card_view.setVisibility(hi.length() == 0 ? View.GONE : View.VISIBLE);
        for (int i = 0; i < hi.length(); i++) {
            ViewGroup vg = null;
            final JSONObject[] jo = new JSONObject[1];
            jo[0] = hi.getJSONObject(i);
            final int finalI = i;
            vg = (ViewGroup) LayoutInflater.from(this).inflate(com.welverix.mindicator.R.layout.msrtc_history_item, history_layout, false);
            TextView tv = (TextView) vg.findViewById(R.id.history_title);

            if (language.equalsIgnoreCase(LANG_MARATHI)) {
                String text = jo[0].getString("title");
                // Splits a title like "Pune - Nashik" on "-" and trims each half before
                // getMarathi; one part means a single stop, and when there are more than two parts
                // only the first two are shown.
                String[] listDestSource = text.split("-");
                if (listDestSource.length == 1) {
                    tv.setText(MsrtcAdapter.getInstance(this).getMarathi(text));
                } else {
                    tv.setText(MsrtcAdapter.getInstance(this).getMarathi(listDestSource[0].trim()) + "   ते   " + MsrtcAdapter.getInstance(this).getMarathi(listDestSource[1].trim()));
                }
            } else {
                tv.setText(jo[0].getString("title"));
            }


            Log.d("historytextis"," "+jo[0].getString("title"));
            // The source index goes into the view id and the destination into the tag, which
            // onClick reads back to rerun the search.
            tv.setId(Integer.parseInt(jo[0].getString("source_index")));
            tv.setTag(jo[0].getString("dest_index"));

            tv.setOnClickListener(this);
            final View divider = (View) vg.findViewById(R.id.history_divider);
            final ImageView delete_bt = (ImageView) vg.findViewById(R.id.delete_bt);
            delete_bt.setTag("hh");


                final ViewGroup viewGroup = vg;
                delete_bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than from finalI, so after
                        // earlier rows are deleted it still matches History's order.
                        deleteHistory(history_layout.indexOfChild(viewGroup));
                        history_layout.removeView(viewGroup);
                    }
                });


            // The last row hides its divider so none shows below the list.
            if (i == hi.length() - 1) {
                divider.setVisibility(View.INVISIBLE);
            }
            history_layout.addView(vg);
        }
    }

    /**
     * Stores an entry with the title and both indices as strings; setHistory parses them back with
     * Integer.parseInt and onClick with Short.parseShort.
     */
    public void setSharepref(String title, String source_index, String destination_index) {
        Log.d("hiiii", "set" + title);
        try {
            JSONObject jo = new JSONObject();
            jo.put("title", title);
            jo.put("source_index", source_index);
            jo.put("dest_index", destination_index);
            history.putHistory(jo);
        } catch (Exception e) {
            Log.d("7777", "7777 Exception in addInHistory", e);
        }
    }

    /**
     * Changes the app resources' locale; only strings loaded afterwards use it, which is why
     * setLanguage restarts the activity.
     */
    public void setLocale(String lang) {
        myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The ad's web view is paused before super.onPause, and onResume resumes it.
        if (adView != null) {
            AdUtil.pauseWebView(adView);
        }
        super.onPause();
    }

    /**
     * Stores the choice, switches the locale, then rebuilds the shared rows and restarts the
     * screen through createDoubleRow; any failure is only printed.
     */
    public void setLanguage(String lang) {
        try

        {
            cm.putString("msrtc_language", lang);
            if (lang.equalsIgnoreCase(LANG_MARATHI)) {
                setLocale("mr");
            } else {
                setLocale("en");
            }
            createDoubleRow(activity, true);
        } catch (
                Exception e
                )

        {
            e.printStackTrace();
        }


    }


    public void checkForUpdate()
    {
        double installed_apk_version = checkAdonVersion();
        String msrtc_db_version = FirebaseRemoteConfigGlobal.getString("msrtc_db_version");
        // The remote value is parsed as a double; for example remote "5" against installed
        // versionCode 4 shows the banner, and equal values hide it.
        double firebase_version = Double.parseDouble(msrtc_db_version);

        Log.d("FBversion","installed_apk_version "+installed_apk_version+" msrtc_db_version "+firebase_version);
        if(firebase_version>installed_apk_version){
            new_database_version_rl.setVisibility(View.VISIBLE);
        }else{
            new_database_version_rl.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the versionCode of the add-on package as a double, or 0 when it is not installed, so
     * any positive remote version then shows the banner.
     */
    public double checkAdonVersion() {
        String pkg = "com.welverix.mindicator.msrtc";
        double installed_apk_version = 0;
        PackageInfo pInfo;
        try {
            pInfo = getPackageManager().getPackageInfo(pkg, 0);
            installed_apk_version = pInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return installed_apk_version;

    }

    /**
     * Hands the click to the static handler in mIndicator so this screen shares its alert-sharing
     * behavior.
     */
    public void onShareAlertNewsClicked(View v){
        mIndicator.onShareAlertNewsClickedStatic(v);
    }


}
