/*
 * Builds a metro line picker for the city stored in preferences. onCreate reads the city, inflates
 * one list row per line plus a map row, and wires each line row's click to openRoute with a fixed
 * route code. openRoute turns that code into an Intent carrying it under "selected_route". The
 * "MMAD" code goes to the metro menu screen and every other known code goes to the direction
 * picker. A map row opens a web map instead, and an ad loaded at the end of onCreate is paused,
 * resumed and destroyed with the activity's lifecycle.
 */
package com.welverix.mindicator.ui.train;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import android.support.v7.widget.Toolbar;

import com.welverix.mindicator.BaseAppCompatActivity;
import com.welverix.mindicator.ConfigurationManager;
import com.welverix.mindicator.R;
import com.welverix.mindicator.ui.AdManager;
import utils.PackageChecker;
import prefs.Prefs;
import prefs.PrefsAccess;

public class SelectLineUIMetro extends BaseAppCompatActivity {

    TextView cityName;
    Prefs prefs;
    /**
     * City key read once in onCreate. It decides which rows are built, and this screen does not
     * re-read it afterwards.
     */
    String city;
    private Toolbar toolbar;
    /**
     * Handle returned by AdManager.loadAd. The lifecycle callbacks pass it back so the same ad is
     * paused, resumed and destroyed.
     */
    View adContainer;

    boolean created = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
        prefs = PrefsAccess.get(this);
        // Falls back to "mumbai" when no city has been saved, so the Mumbai rows are shown by
        // default.
        city = prefs.getString("city", "mumbai");
        setContentView(R.layout.select_line_metro);

        toolbar = findViewById(R.id.toolbar);

        toolbar.setSubtitle(R.string.app_name);
        toolbar.setTitleTextColor(Color.WHITE);

        cityName = findViewById(R.id.city);
        // The label comes from ConfigurationManager rather than from the city field, so the header
        // text and the rows below are derived separately.
        cityName.setText(ConfigurationManager.getCityLabel(getApplicationContext()));

        LinearLayout listLayout = findViewById(R.id.listLL);

        // Only "mumbai" and "pune" add rows. For any other stored city the list stays empty,
        // leaving just the toolbar, city label and ad.
        if(city.equals("mumbai")) {
            // attachToRoot is false, so the row takes its layout params from listLayout but joins
            // it only through the explicit addView call. Rows appear in the order they are added.
            ViewGroup linearLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.select_line_list_item, listLayout, false);

            ImageView icon = linearLayout.findViewById(R.id.icon);
            icon.setImageResource(R.drawable.metro_icon);

            TextView text = linearLayout.findViewById(R.id.line_name);
            text.setText(getResources().getText(R.string.m_metro_1_line));

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The route code here must match a branch in openRoute exactly, or the click
                    // starts nothing.
                    openRoute("MM1WD");
                }
            });

            listLayout.addView(linearLayout);

            // The variables are reused, but each inflate creates a new view, so the listener set
            // earlier stays on its own row.
            linearLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.select_line_list_item, listLayout, false);

            icon = linearLayout.findViewById(R.id.icon);
            icon.setImageResource(R.drawable.metro_icon);

            text = linearLayout.findViewById(R.id.line_name);
            text.setText(getResources().getText(R.string.m_metro_ad_line));

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openRoute("MMAD");
                }
            });

            listLayout.addView(linearLayout);

            linearLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.select_line_list_item, listLayout, false);

            icon = linearLayout.findViewById(R.id.icon);
            icon.setImageResource(R.drawable.metro_icon);

            text = linearLayout.findViewById(R.id.line_name);
            text.setText(getResources().getText(R.string.m_metro_mm3_line));

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openRoute("MM3WD");
                }
            });

            listLayout.addView(linearLayout);

            linearLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.select_line_list_item, listLayout, false);

            icon = linearLayout.findViewById(R.id.icon);
            icon.setImageResource(R.drawable.metro_icon);

            text = linearLayout.findViewById(R.id.line_name);
            text.setText(getResources().getText(R.string.m_metro_nmm1_line));

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openRoute("NMM1");
                }
            });

            listLayout.addView(linearLayout);

            // The map row has no route code. It launches an external viewer instead of going
            // through openRoute.
            linearLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.select_line_list_item, listLayout, false);

            icon = linearLayout.findViewById(R.id.icon);
            icon.setImageResource(R.drawable.map);

            text = linearLayout.findViewById(R.id.line_name);
            text.setText(getResources().getText(R.string.m_metro_map));

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri gmmIntentUri = Uri.parse("https://www.google.com/maps/d/u/0/viewer?mid=13vRNUmcZvoqzbx-NIzejqbi0oVkzBI4&ll=19.172634861982782%2C72.86474485000001&z=12");
                    // ACTION_VIEW on an https URI lets the system choose any app that can show the
                    // link. The package is pinned only conditionally, so without the maps app
                    // another handler such as a browser can open it.
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // Prefer the Google Maps app when it is installed
                    if (PackageChecker.isPackageInstalled(SelectLineUIMetro.this,"com.google.android.apps.maps")) {
                        mapIntent.setPackage("com.google.android.apps.maps");
                    }
                    startActivity(mapIntent);
                }
            });


            listLayout.addView(linearLayout);

        } else if(city.equals("pune")) {
            ViewGroup linearLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.select_line_list_item, listLayout, false);

            ImageView icon = linearLayout.findViewById(R.id.icon);
            icon.setImageResource(R.drawable.metro_icon);

            TextView text = linearLayout.findViewById(R.id.line_name);
            text.setText(getResources().getText(R.string.p_metro_aqua));

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openRoute("PN_AQUA");
                }
            });

            listLayout.addView(linearLayout);

            linearLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.select_line_list_item, listLayout, false);

            icon = linearLayout.findViewById(R.id.icon);
            icon.setImageResource(R.drawable.metro_icon);

            text = linearLayout.findViewById(R.id.line_name);
            text.setText(getResources().getText(R.string.p_metro_purple));

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openRoute("PN_PURPLE");
                }
            });

            listLayout.addView(linearLayout);

            linearLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.select_line_list_item, listLayout, false);

            icon = linearLayout.findViewById(R.id.icon);
            icon.setImageResource(R.drawable.map);

            text = linearLayout.findViewById(R.id.line_name);
            // The Pune map row reuses the same label string as the Mumbai one but opens a
            // different map.
            text.setText(getResources().getText(R.string.m_metro_map));

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri gmmIntentUri = Uri.parse("https://www.google.com/maps/d/u/0/viewer?mid=1T4Rwr3xcNL-zWXOyglEx_A-lszOhOoA&ll=18.567706673799375%2C73.84060050000001&z=12");
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // Prefer the Google Maps app when it is installed
                    if (PackageChecker.isPackageInstalled(SelectLineUIMetro.this,"com.google.android.apps.maps")) {
                        mapIntent.setPackage("com.google.android.apps.maps");
                    }
                    startActivity(mapIntent);
                }
            });


            listLayout.addView(linearLayout);
        }

        // The scroll reset is posted to the view's queue, so it runs after onCreate returns, once
        // the rows added above are in the hierarchy.
        ScrollView scrollView = findViewById (R.id.select_line_scrollview);
        scrollView.post (new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo (0, 0);
            }
        });
        // Loads the ad into the adView slot, passing small-ad and native-ad identifiers for each
        // ad network. The returned container is kept for the lifecycle calls below.
        adContainer = AdManager.loadAd(this,
                findViewById(R.id.adView),
                "ADMOB_SMALL_AD_UNIT_ID",
                "FACEBOOK_SMALL_PLACEMENT_ID",
                "DFP_SMALL_AD_UNIT_ID", null,
                "ADMOB_NATIVE_AD_UNIT_ID",
                "FACEBOOK_NATIVE_PLACEMENT_ID",
                "DFP_NATIVE_AD_UNIT_ID", null, 3, null);
    }

    @Override
    protected void onDestroy() {
        // The ad is released before super.onDestroy, while the activity is still valid.
        AdManager.destroyAd(adContainer);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The ad pauses before the activity does, and in onResume it resumes only after the
        // activity has.
        AdManager.pauseAd(adContainer);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AdManager.resumeAd(adContainer);
    }

    /**
     * Maps a route code to a screen. "MMAD" opens MetroMenuUI, and the five other codes open
     * SelectDirectionUI, each carrying the code under "selected_route" with request code 0. An
     * unrecognised code starts nothing. Because the code is compared with equals on the argument,
     * case must match and a null route throws NullPointerException.
     */
    public void openRoute(String route) {
        if(route.equals("MMAD")) {
            Intent intent = new Intent(this, MetroMenuUI.class);
            intent.putExtra("selected_route", route);
            startActivityForResult(intent, 0);
        } else if(route.equals("MM1WD")) {
            Intent intent = new Intent(this, SelectDirectionUI.class);
            intent.putExtra("selected_route", route);
            startActivityForResult(intent, 0);
        } else if(route.equals("MM3WD")) {
            Intent intent = new Intent(this, SelectDirectionUI.class);
            intent.putExtra("selected_route", route);
            startActivityForResult(intent, 0);
        } else if(route.equals("NMM1")) {
            Intent intent = new Intent(this, SelectDirectionUI.class);
            intent.putExtra("selected_route", route);
            startActivityForResult(intent, 0);
        } else if(route.equals("PN_AQUA")) {
            Intent intent = new Intent(this, SelectDirectionUI.class);
            intent.putExtra("selected_route", route);
            startActivityForResult(intent, 0);
        } else if(route.equals("PN_PURPLE")) {
            Intent intent = new Intent(this, SelectDirectionUI.class);
            intent.putExtra("selected_route", route);
            startActivityForResult(intent, 0);
        }
    }
}
