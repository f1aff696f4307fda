/*
 * Builds a menu screen by inflating m_indicator_menu and filling three containers with menu_row
 * rows: one city row whose container is then hidden, one row per entry of values with a matching
 * icon and click action, and a centred version text row. A remote config flag decides whether an
 * opt-in notification checkbox is shown at all. The checkbox state is kept as a YYYYMMDD integer
 * under WIFI_SCAN_RESULT_RECEIVER_ENABLING_DATE in CommerceManager, where 0 means off. Each
 * onCreateView reads that date and clears it once today has reached it, and the checkbox listener
 * writes a new date or 0. Static helpers open social pages in the installed app or else in a
 * browser.
 */
package com.welverix.mindicator.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welverix.mindicator.AppController;
import com.welverix.mindicator.CommerceManager;
import com.welverix.mindicator.R;
import com.welverix.mindicator.WifiScanResultReceiver;
import com.welverix.mindicator.fcm.FirebaseRemoteConfigGlobal;
import com.welverix.mindicator.mIndicator;
import com.welverix.mindicator.ui.bus.track.MapsActivity;
import com.welrimex.util.MuloUtil;

public class MenuFragment extends Fragment {
    
    /**
     * Private "m-indicator" preferences, assigned in onCreateView and read there only for the
     * selected city.
     */
    SharedPreferences mIndicatorSharedPrefence;

    /**
     * Key for the notification expiry date stored as a YYYYMMDD int; 0 or absent means the setting
     * is off.
     */
    public static final String WIFI_SCAN_RESULT_RECEIVER_ENABLING_DATE = "WIFI_SCAN_RESULT_RECEIVER_ENABLING_DATE";



    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Row labels; index i is the position the click handler dispatches on and the index into
     * resourceImageIds, so reordering entries changes which action and icon a row gets, and both
     * arrays must stay the same length.
     */
    String[] values = new String[]{"New features guide!", "Share this App",
            "Check for Update", "Follow on Google+", "Subscribe to Pushbullet", "Follow on Twitter"};

    /**
     * Icon per row, parallel to values; an entry of -1 leaves that row without an icon (checked in
     * onCreateView).
     */
    int[] resourceImageIds = new int[]{R.drawable.newfeatures, R.drawable.share, R.drawable.terms,
            R.drawable.advertise, R.drawable.contactus, R.drawable.twitter};

    /**
     * Containers found in onCreateView that receive the inflated menu rows.
     */
    private ViewGroup containerSelectCity, containerAbout, containerversion;

    private CheckBox upcomingTrainsNotificationCheckBox;

    /**
     * getPackageInfo throws when the package is not installed, so the catch switches to a web URL;
     * any exception in the lookup takes the browser path. startActivity sits outside the try, so a
     * failure to launch is not caught here.
     */
    public static void OpenFacebookPage(Context ctx){
        Intent inFacebook = null;
        try{
            ctx.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            inFacebook = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000"));
            inFacebook.setPackage("com.facebook.katana");
        } catch (Exception e){
            inFacebook = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example.app.page"));
        }
        ctx.startActivity(inFacebook);

    }

    /**
     * Same install check and browser fallback as OpenFacebookPage, for the Twitter profile.
     */
    public static void OpenTwitterPage(Context ctx){
        Intent in = null;
        try{
            ctx.getPackageManager().getPackageInfo("com.twitter.android", 0);
            in = new Intent(Intent.ACTION_VIEW,Uri.parse("twitter://user?screen_name=example_user"));
            in.setPackage("com.twitter.android");
        }catch (Exception e){
            in = new Intent(Intent.ACTION_VIEW,Uri.parse("https://twitter.com/example_user"));
        }
        ctx.startActivity(in);

    }
    /*
     * Returns a new instance of this fragment for the given section number.
     */
    public static MenuFragment newInstance(int sectionNumber) {
        MenuFragment fragment = new MenuFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Launches MapsActivity from the host activity, so it needs the fragment to be attached.
     */
    public void OpenMap(){
        Intent intent=new Intent(getActivity(), MapsActivity.class);
        startActivity(intent);
    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them;
     * arguments go through newInstance instead.
     */
    public MenuFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so fields persist while onCreateView
        // still rebuilds the views each time.
        setRetainInstance(true);
    }

    LinearLayout synchronized_view;

    String selectedCity;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mIndicatorSharedPrefence = getActivity().getSharedPreferences("m-indicator", Context.MODE_PRIVATE);

        // Falls back to "mumbai" when no city has been saved.
        selectedCity=mIndicatorSharedPrefence.getString("city", "mumbai");
        View v=inflater.inflate(R.layout.m_indicator_menu, container, false);

        containerSelectCity = (ViewGroup)v.findViewById(R.id.Select_city_container);
        containerAbout = (ViewGroup)v.findViewById(R.id.about_container);
        containerversion = (ViewGroup)v.findViewById(R.id.version_container);
        synchronized_view=(LinearLayout)v.findViewById(R.id.synchronized_view);
        upcomingTrainsNotificationCheckBox = (CheckBox)v.findViewById(R.id.upcomingTrainsNotificationCheckBox);

        // Only one city is listed, so the row is built but the check below hides its container.
        final String cities[]=new String[]{"Mumbai"};
        for(int i=0;i<cities.length;i++){
            ViewGroup o=(ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.menu_row,containerSelectCity,false);
            ((TextView)o.findViewById(R.id.textView1)).setText(cities[i]);
            // The city row's click does nothing.
            o.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            ((ImageView)o.findViewById(R.id.icon1)).setBackgroundDrawable(getResources().getDrawable(R.drawable.green_circle));
            containerSelectCity.addView(o);
        }
        // With a single city there is nothing to pick, so the whole city section is GONE.
        if(cities.length == 1){
            containerSelectCity.setVisibility(View.GONE);
        }


        for(int i=0;i<values.length;i++){
            // Copied into a final local so the anonymous listener can capture this row's index.
            final int position = i;
            ViewGroup o=(ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.menu_row, containerAbout, false);
            ((TextView)o.findViewById(R.id.textView1)).setText(values[i]);
            o.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Positions go first through separate ifs and then through one else-if chain
                    // starting at position 5; each of positions 0 to 5 matches exactly one branch,
                    // e.g. 0 opens the tour guide and 2 opens the update page in a browser.
                    if (position == 0) {
                        mIndicator.openTourGuide(getActivity());
                    }
                    if (position == 153) {
                        UIUtil.handleUrl(getActivity(), null, "market://details?id=com.welverix.mindicator");
                    }
                    if (position == 2) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://updates.example/tag/app/?utm_source=checkforupdate&utm_medium=mod"));
                        startActivity(browserIntent);
                    }
                    if (position == 152) {
                        mIndicator.openTourGuide(getActivity());
                    }
                    if(position == 69)
                    {
                        OpenFacebookPage(getActivity());
                    }
                    if (position == 5) {
                        OpenTwitterPage(getActivity());
                    } else if (position == 1) {
                        // setPackage restricts the share to WhatsApp, so it needs WhatsApp installed.
                        Intent Whatsapp = new Intent(Intent.ACTION_SEND);
                        Whatsapp.setType("text/plain");
                        Whatsapp.setPackage("com.whatsapp");
                        // The share text is added and the chooser shown only when the app is
                        // installed; otherwise a red toast is shown and nothing starts.
                        if (utils.PackageChecker.isPackageInstalled(getActivity(), "com.whatsapp")) {
                            Whatsapp.putExtra(Intent.EXTRA_TEXT,
                                    "Hi, I am using 'm-Indicator' , must-have App for MUMBAIKARs.\n\n" +
                                            "It gives Mumbai train timings, Bus Routes, Express Schedule, Drama Schedule, Picnic Spots & more. \n\n" +
                                            "Download & Install m-Indicator from http://short.example/app");
                            startActivity(Intent.createChooser(Whatsapp, "Share with"));
                        } else {
                            UIUtil.showToastRed(getActivity(), "WhatsApp not Installed");
                        }
                    } else if (position == 3) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://plus.google.com/+ExampleUser/"));
                        startActivity(browserIntent);

                    } else if (position == 4) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://www.pushbullet.com/channel?tag=exampleuser"));
                        startActivity(browserIntent);

                    }
                    else if(position == 9)
                    {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://appserver.example/terms.jsp"));
                        startActivity(browserIntent);
                    }
                    else if(position == 6)
                    {
                        OpenMap();
                    }
                }
            });

            ImageView img=(ImageView)o.findViewById(R.id.icon1);
            // -1 marks a row without an icon, so the ImageView keeps its layout default.
            if(resourceImageIds[i] != -1){
                // The icon is set as the view's background, not its image source.
                img.setBackgroundDrawable(getResources().getDrawable(resourceImageIds[i]));
            }
            containerAbout.addView(o);
        }
        // Version row: the icon is hidden and the multi-line text is centred both ways.
        ViewGroup o=(ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.menu_row, containerversion, false);
        TextView textView =(TextView)o.findViewById(R.id.textView1);
        textView.setText("v13.1.87 Honey bee\n 10 Jan 2017\nA:T:20170110\n" +
                "www.vendor.example\n" +
                "\u00a9 2017");
        ((ImageView)o.findViewById(R.id.icon1)).setVisibility(View.GONE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        containerversion.addView(o);

        // The comparison ignores case and only an exact "false" hides the setting; any other
        // value, empty included, shows it.
        if(FirebaseRemoteConfigGlobal.getString("enable_upcoming_trains_notification").equalsIgnoreCase("false"))
        {
            v.findViewById(R.id.upcomingTrainsNotificationVG).setVisibility(View.GONE);
            v.findViewById(R.id.settingsLabel).setVisibility(View.GONE);

        } else
        {
            // Reads the stored expiry date through the app-wide CommerceManager; 0 is the default
            // when nothing was saved.
            CommerceManager commerceManager = AppController.getCommerceManager(getActivity());
            int date = commerceManager.getInt(WIFI_SCAN_RESULT_RECEIVER_ENABLING_DATE, 0);
            if(date!=0)
            {
                // YYYYMMDD ints sort in calendar order, e.g. 20170110 < 20170409, so a plain >=
                // tells whether the date has been reached.
                int todaysDate = MuloUtil.getCurrentDateYYYYMMDD();
                if(todaysDate>=date){


                    // Once the date is reached the stored value is reset to 0, so later opens take
                    // the unchecked branch straight away.
                    commerceManager.putInt(WIFI_SCAN_RESULT_RECEIVER_ENABLING_DATE, 0);
                    upcomingTrainsNotificationCheckBox.setChecked(false);
                }
                else{
                    upcomingTrainsNotificationCheckBox.setChecked(true);
                }
            }
            else{
                upcomingTrainsNotificationCheckBox.setChecked(false);
            }

            // The listener is attached only after the initial setChecked calls, so restoring the
            // state above does not trigger a write.
            upcomingTrainsNotificationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Writes go through a new CommerceManager, not the one from AppController,
                    // under the same key.
                    CommerceManager commerceManager = new CommerceManager(getActivity());
                    if(isChecked){

                        // Checking stores the date from getOffsetDateYYYYMMDD(90); when today
                        // reaches it, the next onCreateView unchecks the box and clears the value.
                        commerceManager.putInt(WIFI_SCAN_RESULT_RECEIVER_ENABLING_DATE, WifiScanResultReceiver.getOffsetDateYYYYMMDD(90));
                    }
                    else{
                        // Unchecking stores 0, the same "off" value the loading code tests for.
                        commerceManager.putInt(WIFI_SCAN_RESULT_RECEIVER_ENABLING_DATE, 0);
                    }
                }
            });
        }

        return v;
    }



    /**
     * ArrayAdapter that shows values in rowlayout rows with alternating background colours.
     */
    class MenuArrayAdapter extends ArrayAdapter<String> {
        private final Context context;
        private final String[] values;

        public MenuArrayAdapter(Context context, String[] values) {
            super(context, R.layout.rowlayout, values);
            this.context = context;
            this.values = values;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and ignores convertView, so no row views are
            // reused.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.rowlayout, parent,
                    false);
            TextView textView = (TextView) rowView.findViewById(R.id.label);
            RelativeLayout menuRL=(RelativeLayout)rowView.findViewById(R.id.menuRL);
            textView.setText(values[position]);
            // alternate row background colours
            if (position % 2 == 0) {
                menuRL.setBackgroundColor(getResources().getColor(R.color.dark_gray_color));
            } else {
                menuRL.setBackgroundColor(getResources().getColor(R.color.light_gray_color));
            }

            return rowView;
        }
    }




}
