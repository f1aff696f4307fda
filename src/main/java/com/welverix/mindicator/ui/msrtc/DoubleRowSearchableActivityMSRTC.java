/*
 * Provides an abstract screen that lists DoubleRow items under a toolbar that switches between a
 * logo bar and a search box, with optional ads, progress dialogs and district and taluka
 * narrowing. A subclass fills original_list, calls the flag setters it needs, then calls init.
 * init copies the list into filtered_list and district_filtered_list, binds a DoubleRowAdapter and
 * wires the search box, buttons and row taps. Each keystroke runs the adapter's filter, which
 * scans original_list or, when the static FILTER_TYPE is FILTER_MSRTC, district_filtered_list;
 * publishResults then swaps the matches into filtered_list, which getView and the tap handler read
 * by position. filterByDistrict and filterByTaluka narrow district_filtered_list first and then
 * rerun the current search text through the same filter.
 */
package com.welverix.mindicator.ui.msrtc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.welverix.mindicator.ConfigurationManager;
import com.welverix.mindicator.R;
import com.welverix.mindicator.ui.AdUtil;
import com.welverix.mindicator.ui.DoubleRow;
import com.welverix.mindicator.ui.WelverixHttpActivityInterface;
import com.welverix.mindicator.ui.SoftKeyboard;

import java.util.ArrayList;

/**
 * Subclasses receive row taps through onListItemClick2 and onListItemClick3 and set behaviour
 * through the setters. The flags that init reads, such as showAdview, showBottomChatButton and
 * showDistricTalukaFilter, take effect only if they are set before init runs.
 */
public abstract class DoubleRowSearchableActivityMSRTC extends
        ActionBarActivity implements WelverixHttpActivityInterface {
    public static final int FILTER_GENERAL = 0;
    public static final int FILTER_MSRTC = 1;
    /**
     * Static, so one value is shared by every instance of this activity and its subclasses and
     * outlives each of them; performFiltering reads it on every run, so setFilterType on one
     * screen also changes the search on any other screen still alive.
     */
    public static int FILTER_TYPE = FILTER_GENERAL;
    public static final int ROW1_MEDIUM_FONT_SIZE = 18;

    public Toolbar tb;
    public EditText filterText = null;
    /**
     * Set once the ad view has been prepared, so a second init call does not prepare it again.
     */
    public boolean isAdViewEnabled = false;
    /**
     * Checked only in init, so hideBottomAds has to run before init to keep the ad from being set
     * up.
     */
    public boolean showAdview = true;
    public boolean showDistricTalukaFilter = false;
    /**
     * Full list that the subclass fills; generalFilter, filterByDistrict, publishResults and
     * getView look rows up in it, and focused_index counts positions in it.
     */
    public ArrayList<DoubleRow> original_list = new ArrayList<DoubleRow>();
    /**
     * Rows currently shown. init sets it to a copy of original_list and publishResults replaces it
     * with each filter result; getView and the item click listener read it by position, so it has
     * to stay in step with the adapter's count.
     */
    public ArrayList<DoubleRow> filtered_list = new ArrayList<DoubleRow>();
    /**
     * Rows left after district and taluka narrowing; msrtcFilter searches this list instead of
     * original_list.
     */
    public ArrayList<DoubleRow> district_filtered_list = new ArrayList<DoubleRow>();
    /**
     * Result of the last district pass, kept so filterByTaluka can narrow within the chosen
     * district; a second taluka choice starts again from this list rather than from the previous
     * taluka result.
     */
    ArrayList<DoubleRow> temp_filtered_list = new ArrayList<DoubleRow>();
    Handler handler = new Handler();
    DoubleRowAdapter dra;
    ListView listStation;
    public Filter filter;
    String adunitid = AdUtil.HOME;
    AdView adView;

    /**
     * Index into original_list of the row to mark. publishResults selects the first match at or
     * after it, and getView highlights it once setFocus is set; it stays 0 until
     * setFocusedIndexAndSelection changes it.
     */
    public int focused_index;

    boolean isOptimizationUsingConvertViewRequired = true;

    public LinearLayout brandLL;
    public TextView brandTV;
    public TextView cityTV;
    public TextView bus_timing_TV;
    public ImageView imageView1;
    public ImageView button1;
    public ImageView button2;
    public LinearLayout bottom_chat_button_inner;
    public LinearLayout showDistricTalukaFilter_lv;
    final String MORNING_TRAINS = "MORNING TRAINS";
    boolean isShowTrack = false;
    boolean isSmallRowEllipical = false;
    RelativeLayout logoRL, searchRL;
    ImageView searchBtn, clockBtn, backBtn;
    boolean isRowLeftLogoEnabled;
    int rowLeftLogoDrawableId;
    boolean isRow1SingleLine = false;
    boolean isRow3Activie = false;
    String search_bar_hint = "Search";
    int row1FontSize = -1;
    /**
     * Guards setNumericMode so the soft keyboard callback is installed only once, however often
     * numeric mode is set.
     */
    boolean isSoftKeyboardEventListenerSet = false;
    /**
     * Set by setNumericMode; while it is set, the search and back buttons also show or hide the
     * keyboard switch button.
     */
    boolean isNumModeOn = false;
    /**
     * The one dialog this screen keeps; setProgressDialog and showProgressDialog dismiss the old
     * one before replacing it.
     */
    private ProgressDialog pd;

    /**
     * Empty hook for subclasses, called first on each row tap with the raw list position.
     */
    public void onListItemClick2(ListView l, View v, int position,
                                 long id) {
    }

    /**
     * Empty hook called after onListItemClick2 with the tapped row, taken from filtered_list at
     * the same position, so it is the item on screen and not the one at that index in
     * original_list.
     */
    public void onListItemClick3(ListView l, View v, int position, long id,
                                 DoubleRow row) {
    }

    /**
     * Swaps the search button for the timing button; both are found in init, so this must run
     * after init.
     */
    public void ShowTimingHideSearch() {
        clockBtn.setVisibility(View.VISIBLE);
        searchBtn.setVisibility(View.GONE);
    }

    /**
     * Does nothing when no dialog has been set or when the dialog is already hidden.
     */
    public void dismissProgressDialog() {
        if (pd != null) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
        }
    }

    /**
     * Keeps each original_list row whose upper-cased row2 starts with the name, or has it after a
     * space or after a dash and space; for example, "Pune" matches row2 "Shivaji Nagar, Pune"
     * through " PUNE". Matches are inserted at the front, so matching rows A, B, C end up as C, B,
     * A. The result replaces both district_filtered_list and temp_filtered_list, and the current
     * search text is filtered again.
     */
    public void filterByDistrict(String t) {
        Log.d("msrtcsearch", "Search query " + t);
        Log.d("msrtcsearch", "Search query filtered_list_for_filter size " + filtered_list.size());
        // Both the name and row2 are upper-cased, so the match ignores case.
        String constraint = t.toUpperCase();
        ArrayList<DoubleRow> filtered_list_for_filter = new ArrayList<DoubleRow>();
        String constraint_space = " " + constraint;
        String contraint_dash = "- " + constraint;
        for (int i = (0); i < original_list.size(); i++) {
            DoubleRow dr = original_list.get(i);
            String row2 = dr.row2.toUpperCase();
            if (row2.contains(contraint_dash) || row2.startsWith(constraint)
                    || row2.contains(constraint_space)) {
                filtered_list_for_filter.add(0, dr);
            }
        }

        district_filtered_list.clear();
        district_filtered_list.addAll(filtered_list_for_filter);
        // Android runs the Filter work on a background thread, and msrtcFilter reads
        // district_filtered_list, so the district set has to be in place before this call.
        dra.getFilter().filter(filterText.getText());
        temp_filtered_list.clear();
        temp_filtered_list.addAll(filtered_list_for_filter);

    }

    /**
     * Works like filterByDistrict, but scans temp_filtered_list (the last district result) and
     * appends matches, so they keep that list's order. It leaves temp_filtered_list unchanged so
     * another taluka can be picked within the same district. Before any district is chosen
     * temp_filtered_list is empty, so the result is empty too.
     */
    public void filterByTaluka(String t) {
        String constraint = t.toUpperCase();
        ArrayList<DoubleRow> filtered_list_for_filter = new ArrayList<DoubleRow>();
        String constraint_space = " " + constraint;
        String contraint_dash = "- " + constraint;
        for (int i = (0); i < temp_filtered_list.size(); i++) {
            DoubleRow dr = temp_filtered_list.get(i);
            String row2 = dr.row2.toUpperCase();
            if (row2.contains(contraint_dash) || row2.startsWith(constraint)
                    || row2.contains(constraint_space)) {
                filtered_list_for_filter.add(dr);
            }

        }
        // The text filter runs again over the narrowed list, so the visible list changes at once.
        district_filtered_list.clear();
        district_filtered_list.addAll(filtered_list_for_filter);
        dra.getFilter().filter(filterText.getText());
    }

    Activity activity;

    /**
     * The WelverixHttpActivityInterface members hand out this activity, its handler and its
     * current progress dialog, which is null until one is set or shown.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public ProgressDialog getProgressDialog() {
        return pd;
    }

    public void hideBottomAds() {
        showAdview = false;
    }

    public void hideSearchIcon() {
        searchBtn.setVisibility(View.GONE);
    }
    public void hideSearchbar() {
        filterText.setVisibility(View.GONE);
    }
    /**
     * Must run after onCreate has set the layout and after the subclass has filled original_list;
     * filtered_list and district_filtered_list are copies taken here, not views of original_list.
     * It also reads showAdview, showBottomChatButton and showDistricTalukaFilter, so their setters
     * must be called first.
     */
    public void init() {

        if (!isAdViewEnabled && showAdview) {
            isAdViewEnabled = true;
            View view = findViewById(R.id.adView);
            View view2 = findViewById(R.id.viewspacing);
            // adunitid is whatever setAdUnitId stored before this call, or the HOME unit if it was
            // never called.
            adView = AdUtil.prepareAdView(this, view, adunitid, view2);
        }
        filterText = (EditText) findViewById(R.id.search_box);
        filterText.addTextChangedListener(filterTextWatcher);
        // Separate copies, so later filtering can replace or clear them without touching
        // original_list.
        filtered_list = new ArrayList<DoubleRow>(original_list);
        district_filtered_list = new ArrayList<DoubleRow>(original_list);

        listStation = (ListView) findViewById(R.id.list);
        // Building the adapter also replaces the shared filter field with this adapter's filter.
        dra = new DoubleRowAdapter();
        listStation.setAdapter(dra);

        listStation
                .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        onListItemClick2(listStation, view, position, id);
                        // filtered_list is read at tap time, so the row matches what the last
                        // publishResults put on screen.
                        DoubleRow row = filtered_list.get(position);
                        onListItemClick3(listStation, view, position, id, row);
                    }
                });
        TextView titleTV = (TextView) findViewById(R.id.select_textview);
        titleTV.setTextColor(Color.parseColor("#ffffff"));
        logoRL = (RelativeLayout) findViewById(R.id.logoRL);
        searchRL = (RelativeLayout) findViewById(R.id.searchRL);
        filterText = (EditText) findViewById(R.id.search_box);
        searchBtn = (ImageView) findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A GONE view cannot take focus, so the search bar is made visible before focus is
                // requested and the keyboard is shown for it.
                setSearchbarActive();
                filterText.requestFocus();

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(filterText, InputMethodManager.SHOW_IMPLICIT);

                // The ABC/123 switch appears only in numeric mode.
                if (isNumModeOn)
                    findViewById(R.id.keyboard_abc_123_button).setVisibility(View.VISIBLE);
            }
        });
        clockBtn = (ImageView) findViewById(R.id.timingBtn);
        backBtn = (ImageView) findViewById(R.id.back_arrow);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoRL.setVisibility(View.VISIBLE);
                searchRL.setVisibility(View.GONE);
                // Restores the color that onCreate or setActionBarColor stored, undoing the white
                // background that setSearchbarActive applied.
                tb.setBackgroundColor(action_bar_color);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is closed through the search box's window token.
                imm.hideSoftInputFromWindow(filterText.getWindowToken(), 0);

                if (isNumModeOn)
                    findViewById(R.id.keyboard_abc_123_button).setVisibility(View.GONE);
            }
        });
        //common fields for double row activity
        brandLL = (LinearLayout) findViewById(R.id.brandLL);
        brandTV = (TextView) findViewById(R.id.brand_name);
        cityTV = (TextView) findViewById(R.id.city);
        brandTV.setText(ConfigurationManager.brand);
        cityTV.setText(ConfigurationManager.selectedCity);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        button1 = (ImageView) findViewById(R.id.button_1);
        button2 = (ImageView) findViewById(R.id.button_2);
        bottom_chat_button_inner = (LinearLayout) findViewById(R.id.bottom_chat_button_inner);
        showDistricTalukaFilter_lv = (LinearLayout) findViewById(R.id.district_taluka_filter);
        // showBottomChatButton is set only by setBottomChatEnabled, so that call must come before
        // init for the bar to appear.
        if (showBottomChatButton) {
            bottom_chat_button_inner.setVisibility(View.VISIBLE);
        }
        if (showDistricTalukaFilter)
            showDistricTalukaFilter_lv.setVisibility(View.VISIBLE);
    }

    /**
     * Returns false when no dialog has been set.
     */
    public boolean isProgressDialogRunning() {
        boolean result = false;
        if (pd != null) {
            result = pd.isShowing();
        }
        return result;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.double_row_train_search);
        activity = this;
        // Default toolbar color that the search back arrow restores; setActionBarColor can replace
        // it later.
        action_bar_color = getResources().getColor(R.color.action_bar_color);
        // Keeps the keyboard closed when the screen opens; it appears only once the search button
        // is tapped.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // On Lollipop and later the window draws its own status bar background instead of a
        // translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        tb = (Toolbar) findViewById(R.id.toolbar);
        tb.setTitle("m-Indicator");
        tb.setTitleTextColor(Color.WHITE);
        setSupportActionBar(tb);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // filterText is still null if init never ran, which is why it is checked.
        if (filterText != null && filterTextWatcher != null)
            filterText.removeTextChangedListener(filterTextWatcher);

    }

    // Toggles the search box between numeric and text input
    public void onKeyboardClick(View v) {
        // Numeric input switches to text without suggestions; any other input type switches back
        // to numeric.
        if (filterText.getInputType() == InputType.TYPE_CLASS_NUMBER)
            filterText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        else
            filterText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    protected void onPause() {
        // Any open dialog is closed on pause, so a screen that comes back shows none until one is
        // set or shown again.
        dismissProgressDialog();
        if (adView != null) {
            AdUtil.pauseWebView(adView);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            AdUtil.resumeWebView(adView);
        }

    }

    public void openSearchBar() {
        // Reuses the search button's click handler, so it needs init to have run, and it opens the
        // keyboard the same way a tap does.
        searchBtn.performClick();
    }

    public void refreshAdapter() {
        // A fresh adapter is bound to the current filtered_list, with a filter of its own.
        dra = new DoubleRowAdapter();
        // The text watcher fetches the adapter from the list on every change, so typing now
        // filters through this new adapter.
        listStation.setAdapter(dra);
    }

    int action_bar_color;

    //Set ActionBar color which will have minindicator logo
    public void setActionBarColor(int colorid) {

        // Stored so the search bar's back arrow can restore this color after search has turned the
        // toolbar white.
        action_bar_color = colorid;
        tb.setBackgroundColor(colorid);

    }

    public void setAdUnitId(String adUnitId) {
        adunitid = adUnitId;
    }

    /**
     * Plain text input, unlike the no-suggestion text type that onKeyboardClick picks.
     */
    public void setAlphaMode() {
        filterText.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    public void setBottomChatEnabled() {
        showBottomChatButton = true;
    }

    private boolean showBottomChatButton = false;

    public void setButton1Icon(int visibility, int src) {
        button1.setVisibility(visibility);
        button1.setImageResource(src);
    }

    public void setButton2Icon(int visibility, int src) {
        button2.setVisibility(visibility);
        button2.setImageResource(src);
    }

    /**
     * When false, both filters match on row1 only.
     */
    private boolean isrow2searchenable = true;
    private boolean isdividervisible = false;

    public void setDividerVisibility(boolean visibility) {
        isdividervisible = visibility;
    }

    /**
     * Writes the static FILTER_TYPE, so it affects all instances: FILTER_MSRTC selects msrtcFilter
     * and any other value selects generalFilter.
     */
    public void setFilterType(int type) {
        FILTER_TYPE = type;
    }

    /**
     * Selects the row just above the focused one, so the focused row sits one below the top; for
     * example, index 10 selects 9 and index 0 selects 0. Setting setFocus lets getView highlight
     * the focused row in rows drawn from then on.
     */
    public void setFocusedIndexAndSelection(int focused_index) {
        this.focused_index = focused_index;
        if (focused_index - 1 >= 0)
            listStation.setSelection(focused_index - 1);
        else
            listStation.setSelection(focused_index);
        setFocus = true;
    }

    private boolean isleftimagesvisible = false;
    private int leftimagesize = -1;

    @SuppressWarnings("deprecation")
    public void setLeftImagesVisibility(boolean isvisible, int size) {
        isleftimagesvisible = isvisible;
        leftimagesize = size;
    }

    public void setLogoImage(int resource) {
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView1.setImageResource(resource);
    }

    /**
     * Switches the box to number input. On Ice Cream Sandwich or later, and only the first time,
     * it also watches the root layout for the keyboard opening and closing so it can show or hide
     * the keyboard switch button.
     */
    public void setNumericMode() {
        isNumModeOn = true;
        filterText.setInputType(InputType.TYPE_CLASS_NUMBER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !isSoftKeyboardEventListenerSet) {
            isSoftKeyboardEventListenerSet = true;

            RelativeLayout activityRootView = (RelativeLayout) findViewById(R.id.relativelayoutsearch2);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // SoftKeyboard takes the root layout and the input method manager, and calls back as
            // the keyboard shows or hides.
            SoftKeyboard softKeyboard = new SoftKeyboard(activityRootView, imm);
            softKeyboard.setSoftKeyboardCallback(new SoftKeyboard.SoftKeyboardChanged() {
                @Override
                public void onSoftKeyboardHide() {
                    Log.d("rrr", "rrr onSoftKeyboardHide");
                    Handler handler = new Handler(Looper.getMainLooper());
                    // The button is changed on the main looper 100 ms after the keyboard hides;
                    // showing it waits 300 ms.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.keyboard_abc_123_button).setVisibility(View.GONE);
                        }
                    }, 100);
                }

                @Override
                public void onSoftKeyboardShow() {
                    Log.d("rrr", "rrr onSoftKeyboardShow");
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.keyboard_abc_123_button).setVisibility(View.VISIBLE);
                        }
                    }, 300);
                }
            });
        }
    }

    /**
     * The old dialog is dismissed before the new one is stored, so no older dialog from this field
     * stays on screen.
     */
    public void setProgressDialog(ProgressDialog pd) {
        dismissProgressDialog();
        this.pd = pd;
    }

    /**
     * Updates the text of a dialog that is already showing; otherwise opens a new dialog with that
     * message.
     */
    public void setProgressDialogMessage(String message) {
        if (pd != null && pd.isShowing()) {
            pd.setMessage(message);
        } else
            showProgressDialog(message);

    }

    /**
     * -1 keeps the layout's text size; any other value is applied in sp by getView.
     */
    public void setRow1FontSize(int row1FontSize) {
        this.row1FontSize = row1FontSize;
    }

    public void setRow1SingleLine(boolean isRow1SingleLine) {
        this.isRow1SingleLine = isRow1SingleLine;
    }

    public void setRow2SearchDisable() {
        isrow2searchenable = false;
    }

    /**
     * Row 3 text is filled only while this is true, and it is made visible only when
     * setSmallRowEllipical is also on.
     */
    public void setRow3Active(boolean b) {
        isRow3Activie = b;
    }

    /**
     * Puts the same left image on every row, overriding the per-row image that
     * setLeftImagesVisibility would show.
     */
    public void setRowLeftDrawable(int drawableId) {
        isRowLeftLogoEnabled = true;
        rowLeftLogoDrawableId = drawableId;
    }

    public void setSearchBackArrowImage(int resource) {
        ImageView back_arrow = (ImageView) findViewById(R.id.back_arrow);
        back_arrow.setImageResource(resource);
    }

    /**
     * Looks the box up itself, so it also works before init has set filterText.
     */
    public void setSearchBarHint(String hint) {
        EditText search_box = (EditText) findViewById(R.id.search_box);
        search_box.setHint(hint);
    }

    /**
     * Uses the field set in init, so it needs init to have run.
     */
    public void setSearchEditTextHint(String hint) {
        filterText.setHint(hint);
    }

    /**
     * Hides the logo bar, shows the search bar and turns the toolbar white; the back arrow
     * reverses all three.
     */
    public void setSearchbarActive() {
        logoRL.setVisibility(View.GONE);
        searchRL.setVisibility(View.VISIBLE);
        filterText.setVisibility(View.VISIBLE);
        tb.setBackgroundColor(Color.parseColor("#FFFFFF"));

    }

    public void setSelection(int i) {
        listStation.setSelection(i);
    }

    public void setSmallRowEllipical(boolean isEllipical) {
        isSmallRowEllipical = isEllipical;
    }

    //Set Mindicator Toolbar Title
    public void setTitle(String title) {
        TextView titleTV = (TextView) findViewById(R.id.select_textview);
        titleTV.setText(title);
    }

    public void setTitleInfo(String info) {
        TextView ti = (TextView) findViewById(R.id.titleinfo);
        ti.setText(info);
    }

    /**
     * Must be set before rows are inflated, because getView looks up the track views only for rows
     * created while this is on.
     */
    public void setTrackVisibility(boolean isShowTrack) {
        this.isShowTrack = isShowTrack;
    }

    /**
     * Only stores the flag; init shows the district and taluka bar if this ran before it.
     */
    public void showDistricTalukaFilter() {
        showDistricTalukaFilter = true;
    }

    public void showProgressDialog(String message) {
        dismissProgressDialog();
        // Indeterminate and not cancelable, so it stays until dismissProgressDialog, a replacement
        // or onPause closes it.
        pd = ProgressDialog.show(this, null, message, true, false);
    }

    public void smoothScrollToPosition(int index) {
        listStation.smoothScrollToPosition(index);
    }

	/*
     *  Filter Text watcher define
	 */

    private TextWatcher filterTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        // Filters through whichever adapter the list holds now. Android's Filter runs
        // performFiltering on a worker thread and publishResults on the main thread.
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            ((ArrayAdapter) listStation.getAdapter()).getFilter().filter(s);
        }

    };

    /**
     * Shows rows from filtered_list through getView and owns the search filter.
     */
    class DoubleRowAdapter extends ArrayAdapter<DoubleRow> {

        public DoubleRowAdapter() {
            // The list given here is the ArrayAdapter's own store. publishResults clears it and
            // refills it with the rows it assigns to filtered_list, so the adapter's count keeps
            // matching the list that getView reads.
            super(DoubleRowSearchableActivityMSRTC.this, R.layout.double_row,
                    filtered_list);
            // Each adapter builds its own filter, kept in the activity field, so publishResults
            // acts through the adapter that refreshAdapter or init set last.
                filter = new Filter() {
                    // Matches a row when its upper-cased text starts with the query or has it
                    // right after a space, line break, opening bracket or slash; row2 is checked
                    // too unless setRow2SearchDisable ran. For the query "dad", row1 "Central
                    // (Dadar)" matches through "(DAD", while "Baddad" does not. An empty query
                    // matches every row, since every string starts with the empty string.
                    protected FilterResults generalFilter(CharSequence constraint2) {
                        String constraint = constraint2.toString().toUpperCase();
                        FilterResults results = new FilterResults();
                        ArrayList<DoubleRow> filtered_list_for_filter = new ArrayList<DoubleRow>();
                        String c_space = " " + constraint;
                        String c_enter = "\n" + constraint;
                        String c_bracket = "(" + constraint;
                        String c_forwardslash = "/" + constraint;
                        // Scans original_list, so district and taluka narrowing has no effect on
                        // this filter.
                        for (int i = (0); i < original_list.size(); i++) {
                            DoubleRow dr = original_list.get(i);
                            String row1 = dr.row1.toUpperCase();
                            String row2 = dr.row2.toUpperCase();

                            if (isrow2searchenable) {
                                if (row1.startsWith(constraint) || row1.contains(c_space) || row1.contains(c_enter) || row1.contains(c_bracket) || row1.contains(c_forwardslash) ||
                                        row2.startsWith(constraint) || row2.contains(c_space) || row2.contains(c_enter) || row2.contains(c_bracket) || row2.contains(c_forwardslash)) {
                                    filtered_list_for_filter.add(dr);
                                }
                            } else {
                                if (row1.startsWith(constraint) || row1.contains(c_space) || row1.contains(c_enter) || row1.contains(c_bracket) || row1.contains(c_forwardslash)) {
                                    filtered_list_for_filter.add(dr);
                                }
                            }
                        }

                        results.count = filtered_list_for_filter.size();
                        results.values = filtered_list_for_filter;
                        return results;
                    }

                    // Searches district_filtered_list. It matches row1 at its start or after a
                    // space, and, unless row2 search is off, row2 at its start, after a space or
                    // after a dash and space. Rows whose row1 starts with the query go into a
                    // separate list so they can be placed first.
                    protected FilterResults msrtcFilter(CharSequence t) {
                        Log.d("msrtcsearch", "FilterResults msrtcFilter");
                        String constraint = t.toString().toUpperCase();
                        FilterResults results = new FilterResults();
                        ArrayList<DoubleRow> filtered_list_for_filter = new ArrayList<DoubleRow>();
                        ArrayList<DoubleRow> filtered_list_for_filter_start = new ArrayList<DoubleRow>();
                        String constraint_space = " " + constraint;
                        String contraint_dash = "- " + constraint;
                        for (int i = (0); i < district_filtered_list.size(); i++) {
                            DoubleRow dr = district_filtered_list.get(i);
                            String row1 = dr.row1.toUpperCase();
                            String row2 = dr.row2.toUpperCase();
                            if (isrow2searchenable) {
                                if (row1.startsWith(constraint) || row1.contains(constraint_space) ||
                                        row2.contains(contraint_dash) || row2.startsWith(constraint) || row2.contains(constraint_space)) {
                                    if (row1.startsWith(constraint)) {
                                        filtered_list_for_filter_start.add(dr);
                                    } else {
                                        filtered_list_for_filter.add(dr);
                                    }
                                }
                            } else {
                                if (row1.startsWith(constraint) || row1.contains(constraint_space)) {
                                    if (row1.startsWith(constraint)) {
                                        filtered_list_for_filter_start.add(dr);
                                    } else {
                                        filtered_list_for_filter.add(dr);
                                    }
                                }

                            }

                        }

                        // The prefix matches go before all other matches, in their scan order. For
                        // example, prefix matches A then B, with other matches X, Y, end up as A, B,
                        // X, Y.
                        filtered_list_for_filter.addAll(0, filtered_list_for_filter_start);
                        results.count = filtered_list_for_filter.size();
                        results.values = filtered_list_for_filter;
                        return results;
                    }

                    @Override
                    protected FilterResults performFiltering(CharSequence constraint) {
                        // FILTER_TYPE is read when filtering runs, so a change takes effect on the
                        // next keystroke or filter call.
                        return FILTER_TYPE == FILTER_MSRTC ? msrtcFilter(constraint) : generalFilter(constraint);
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    protected void publishResults(CharSequence constraint,
                                                  FilterResults results) {
                        Log.e("msrtcsearch", "publishResults " + constraint);
                        // The field now points at the new result list, which getView and the click
                        // listener read.
                        filtered_list = (ArrayList<DoubleRow>) results.values;
                        DoubleRowAdapter.this.notifyDataSetChanged();
                        // Refills the adapter's own store with the same rows, so its count matches
                        // filtered_list.
                        DoubleRowAdapter.this.clear();
                        for (int i = 0, l = filtered_list.size(); i < l; i++)
                            DoubleRowAdapter.this.add(filtered_list.get(i));
                        DoubleRowAdapter.this.notifyDataSetInvalidated();
                        // Selects the first shown row whose place in original_list is at or after
                        // focused_index; for example, focused_index 5 with shown rows at places 2,
                        // 4, 7 and 9 selects position 2. With the default 0, the first row found
                        // in original_list is selected, and rows that indexOf cannot find return
                        // -1 and are skipped.
                        for (int i = 0, l = filtered_list.size(); i < l; i++) {
                            DoubleRow dr = filtered_list.get(i);

                            int dri = original_list.indexOf(dr);

                            if (dri >= focused_index) {
                                listStation.setSelection(i);

                                break;
                            }
                        }
                    }
                };
        }

        public Filter getFilter() {
            Log.d("getFilter", "called");
            return filter;
        }

        /**
         * Reuses a recycled row's ViewHolder when one is passed in; otherwise it inflates
         * double_row and stores the row's child views in a new holder set as its tag.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;

            // The position may be stale after the list was refiltered
            if (position > (filtered_list.size() - 1)) {
                return rowView;
            }

            DoubleRow arrayListContent = filtered_list.get(position);

            if (rowView == null) {
                LayoutInflater inflater = getLayoutInflater();
                rowView = inflater.inflate(R.layout.double_row, parent, false);

                ViewHolder viewHolder = new ViewHolder();

                viewHolder.double_row_1 = (TextView) rowView
                        .findViewById(R.id.double_row_1);
                viewHolder.double_row_2 = (TextView) rowView
                        .findViewById(R.id.double_row_2);
                viewHolder.double_row_3 = (TextView) rowView
                        .findViewById(R.id.double_row_3);
                viewHolder.double_row_image = (ImageView) rowView
                        .findViewById(R.id.double_row_image);
                viewHolder.drRlMain = (RelativeLayout) rowView
                        .findViewById(R.id.drRlMain);
                viewHolder.divider = (View) rowView.findViewById(R.id.divider);
                // Left image visibility and size are set only when a row is inflated, so these
                // flags must be set before rows are first drawn.
                if (isleftimagesvisible) {
                    viewHolder.double_row_image.setVisibility(View.VISIBLE);
                    if (leftimagesize != -1) {
                        viewHolder.double_row_image.getLayoutParams().width = leftimagesize;
                        viewHolder.double_row_image.getLayoutParams().height = leftimagesize;
                    }
                }

                if (isShowTrack) {
                    viewHolder.trackSymbol = (RelativeLayout) rowView
                            .findViewById(R.id.trackSymbol);
                    viewHolder.track_upper_half_line = (View) rowView
                            .findViewById(R.id.line_image_top);
                    viewHolder.track_lower_half_line = (View) rowView
                            .findViewById(R.id.line_image_bottom);
                }

                rowView.setTag(viewHolder);

            }

            ViewHolder holder = (ViewHolder) rowView.getTag();

            holder.double_row_1.setText(arrayListContent.row1);
            // A null or empty row2 hides the second line; a recycled row shows it again when the
            // next item has text.
            if (arrayListContent.row2 == null || arrayListContent.row2.equals(""))
                holder.double_row_2.setVisibility(View.GONE);
            else {
                holder.double_row_2.setText(arrayListContent.row2);
                holder.double_row_2.setVisibility(View.VISIBLE);
            }

            if (row1FontSize != -1)
                holder.double_row_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, row1FontSize);
            if (isRow1SingleLine) {
                holder.double_row_1.setLines(1);
                holder.double_row_1.setEllipsize(TextUtils.TruncateAt.END);
            }
            if (isSmallRowEllipical) {
                holder.double_row_2.setLines(1);
                holder.double_row_2.setEllipsize(TextUtils.TruncateAt.END);
            }
            if (isRow3Activie) {
                holder.double_row_3.setText(arrayListContent.row3);
                if (isSmallRowEllipical) {
                    holder.double_row_3.setVisibility(View.VISIBLE);
                    holder.double_row_3.setLines(1);
                    holder.double_row_3.setEllipsize(TextUtils.TruncateAt.END);
                }
            }

            // Colors come from each DoubleRow and are set on every call, so recycled rows never
            // keep another item's colors.
            holder.double_row_1.setTextColor(arrayListContent.row1_color);
            holder.double_row_2.setTextColor(arrayListContent.row2_color);
            holder.double_row_3.setTextColor(arrayListContent.row3_color);
            if (isleftimagesvisible) {
                holder.double_row_image
                        .setImageResource(arrayListContent.image_src_id);
            }

            // Even positions in the shown list get the black selector and odd ones the grey one,
            // so the stripes follow the filtered order, not the original order.
            if (position % 2 == 0) {
                holder.drRlMain.setBackgroundResource(R.drawable.black_selector);
            } else {
                holder.drRlMain.setBackgroundResource(R.drawable.grey_selector);
            }


            // This overrides the stripe for the row at focused_index in original_list, but only
            // after setFocusedIndexAndSelection has set setFocus.
            if (original_list.indexOf(arrayListContent) == focused_index && setFocus)
                holder.drRlMain.setBackgroundResource(R.drawable.gray_light_selector);

            // The first row hides the upper half of the track line and the last row hides the
            // lower half; a one-row list takes the first branch and keeps its lower half.
            if (isShowTrack) {
                holder.trackSymbol.setVisibility(View.VISIBLE);
                if (position == 0) {
                    holder.track_upper_half_line.setVisibility(View.INVISIBLE);
                    holder.track_lower_half_line.setVisibility(View.VISIBLE);
                } else if (position == (filtered_list.size() - 1)) {
                    holder.track_upper_half_line.setVisibility(View.VISIBLE);
                    holder.track_lower_half_line.setVisibility(View.INVISIBLE);
                } else {
                    holder.track_upper_half_line.setVisibility(View.VISIBLE);
                    holder.track_lower_half_line.setVisibility(View.VISIBLE);
                }
            }

            if (isRowLeftLogoEnabled) {
                holder.double_row_image.setImageResource(rowLeftLogoDrawableId);
                holder.double_row_image.setVisibility(View.VISIBLE);
            }

            if (isdividervisible) {
                holder.divider.setVisibility(View.VISIBLE);
            }

            return rowView;
        }
    }

    /**
     * Holds a row's child views, found once at inflation; the track fields stay null for rows
     * inflated while isShowTrack was off.
     */
    static class ViewHolder {
        protected TextView double_row_1;
        protected TextView double_row_2;
        protected ImageView double_row_image;
        protected TextView double_row_3;
        protected View divider;
        protected RelativeLayout trackSymbol;
        protected View track_upper_half_line;
        protected View track_lower_half_line;
        protected RelativeLayout drRlMain;
    }

    /**
     * Set by setFocusedIndexAndSelection; until then getView highlights no row.
     */
    private boolean setFocus;
}
