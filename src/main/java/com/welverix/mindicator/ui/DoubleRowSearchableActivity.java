/*
 * An abstract base activity that shows a searchable list of DoubleRow entries under a toolbar that
 * switches between a logo bar and a search bar, with an optional banner ad and a progress dialog
 * served through WelverixHttpActivityInterface. onCreate sets the layout and toolbar; a subclass
 * fills original_list, applies its row and search settings, then calls init, which finds the
 * views, attaches the text watcher and installs a DoubleRowAdapter. Each keystroke runs the
 * adapter's Filter over original_list, and publishResults swaps in a new filtered_list that
 * getView and the item click handler both index by position. FILTER_TYPE is static, so
 * setFilterType changes filtering for every instance.
 */
package com.welverix.mindicator.ui;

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

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the data and react to clicks through onListItemClick3; the interface methods
 * hand out this activity, its main-thread handler and the current progress dialog.
 */
abstract public class DoubleRowSearchableActivity extends ActionBarActivity implements WelverixHttpActivityInterface {
	public static final int ROW1_MEDIUM_FONT_SIZE = 18;
	public EditText filterText = null;
	/**
	 * Each DoubleRowAdapter constructor overwrites this, so it always holds the filter of the
	 * adapter built last by init or refreshAdapter.
	 */
	public Filter filter;
	/**
	 * The watcher asks the list's current adapter for its filter on every change, so it needs
	 * listStation from init before the first keystroke.
	 */
	private TextWatcher filterTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		// Filter.filter runs performFiltering off the UI thread and publishResults back on it, so
		// the list updates shortly after the keystroke, not inside this call.
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			((ArrayAdapter)listStation.getAdapter()).getFilter().filter(s);
		}

	};
	/**
	 * Set once the ad is prepared so that a second call to init does not prepare it again.
	 */
	public boolean isAdViewEnabled = false;
	public boolean showAdview = true;
	/**
	 * The full data set that filtering always scans; filtering never changes it.
	 */
	public ArrayList<DoubleRow> original_list = new ArrayList<DoubleRow>();
	/**
	 * The rows on screen; getView and the click handler read it by position, so it must match the
	 * adapter's order.
	 */
	public ArrayList<DoubleRow> filtered_list = new ArrayList<DoubleRow>();
	public static final int FILTER_GENERAL = 0;
	public static final int FILTER_MSRTC = 1;
	/**
	 * Static, so the value set by one screen stays in force for every later instance until changed
	 * again.
	 */
	public static int FILTER_TYPE = FILTER_GENERAL;

	public Toolbar tb;
	/**
	 * Created with the activity, so it posts to the main thread's looper.
	 */
	Handler handler = new Handler();
	ListView listStation;
	private ProgressDialog pd;
	AdView adView;
	Activity activity;
	RelativeLayout logoRL;
	RelativeLayout searchRL;
	ImageView searchBtn;
	ImageView backBtn;
	public LinearLayout brandLL;
	public TextView brandTV;
	public TextView cityTV;
	public ImageView imageView1;
	public ImageView button1;
	public ImageView button2;
	/**
	 * Read only in init, so setAdUnitId must be called before init to take effect.
	 */
	String adunitid = AdUtil.HOME;
	public LinearLayout bottom_chat_button_inner;

	public TextView bus_timing_TV;
	
	boolean isOptimizationUsingConvertViewRequired = true;
        final String MORNING_TRAINS = "MORNING TRAINS";
        /**
         * An index into original_list, not into the filtered rows; publishResults and getView
         * compare rows' original positions against it.
         */
        public int focused_index;
        /**
         * Kept so the back arrow can restore the toolbar color after setSearchbarActive turned it
         * white.
         */
        int action_bar_color;

	boolean isShowTrack = false;
	boolean isSmallRowEllipical = false;
    boolean isRow1SingleLine = false;
    boolean isRow3Activie = false;
    String search_bar_hint = "Search";
    ImageView clockBtn;
    /**
     * -1 keeps the row layout's own text size.
     */
    int row1FontSize = -1;
    boolean isSoftKeyboardEventListenerSet = false;
    boolean isNumModeOn = false;
    int rowLeftLogoDrawableId;
    boolean isRowLeftLogoEnabled;
    private boolean isdividervisible=false;
    private boolean isleftimagesvisible=false;
	/**
	 * -1 keeps the image size from the row layout.
	 */
	private int leftimagesize=-1;
        /**
         * Stays false until setFocusedIndexAndSelection runs, which keeps getView from
         * highlighting the focused row.
         */
        private boolean setFocus;
        private boolean isrow2searchenable = true;
	private boolean showBottomChatButton = false;

        /**
         * Takes effect only if called before init, which reads showAdview once.
         */
        public void hideBottomAds()
        {
            showAdview = false;
        }
            
        public void hideSearchIcon()
        {
            searchBtn.setVisibility(View.GONE);
        }
        
        public void setFilterType(int filterType)
        {
            FILTER_TYPE = filterType;
        }
        
        public void hideSearchbar()
        {
            filterText.setVisibility(View.GONE);
        }

	public void setBottomChatEnabled()
   	{
   		showBottomChatButton = true;
   	}
	 public void setSelection(int position) {

        listStation.setSelection(position);
    }
    
    public void smoothScrollToPosition(int position) {
        listStation.smoothScrollToPosition(position);
    }

	@Override
	public Activity getActivity()
	{
		return this;
	}

	@Override
	public Handler getHandler()
	{
		return handler;
	}

	@Override
	public ProgressDialog getProgressDialog()
	{
		return pd;
	}

	/**
	 * False when no dialog has ever been created.
	 */
	public boolean isProgressDialogRunning()
	{
		if(pd!=null)
			return pd.isShowing();
		else 
			return false;
	}
	
	/**
	 * Any earlier dialog is dismissed first so only one shows; the new one is indeterminate and
	 * cannot be cancelled by the user.
	 */
	public void showProgressDialog(String msg)
	{
		dismissProgressDialog();
		pd = ProgressDialog.show(this, null, msg, true, false);
	}
	
	/**
	 * Reuses the visible dialog when there is one, otherwise opens a new dialog with this text.
	 */
	public void setProgressDialogMessage(String msg)
	{
		if(pd!=null && pd.isShowing())
			pd.setMessage(msg);
		else
			showProgressDialog(msg);
	}

	/**
	 * Any input type other than exactly TYPE_CLASS_NUMBER, including the text type set here,
	 * switches the box to numeric entry.
	 */
	public void onKeyboardClick(View view)
	{
		if(filterText.getInputType()==InputType.TYPE_CLASS_NUMBER)
		{
			filterText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
		else 
		{
			filterText.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
	}
	
	/**
	 * The outgoing dialog is dismissed before the reference is replaced, so it cannot stay on
	 * screen untracked.
	 */
	@Override
	public void setProgressDialog(ProgressDialog pd)
	{
		dismissProgressDialog();
		this.pd = pd;
	}
	
	/**
	 * The reference is kept after dismissal, so getProgressDialog still returns the old dialog.
	 */
	public void dismissProgressDialog()
	{
		if(pd != null && pd.isShowing())
		{
			pd.dismiss();
		}
	}
	
	/**
	 * Runs on every item click before onListItemClick3; subclasses may override it.
	 */
	public void onListItemClick2(ListView l, View v, int position, long id){
		AdUI.showInterestialAd();
	}
	
	public void setAdUnitId(String adunitid)
	{
		this.adunitid = adunitid;
	}
	
	/**
	 * Hook for subclasses, given the row already resolved from filtered_list.
	 */
	public void onListItemClick3(ListView l, View v, int position, long id, DoubleRow double_row){}
	
	/**
	 * A new adapter also builds a new filter and replaces the filter field, so later keystrokes go
	 * through it.
	 */
	public void refreshAdapter(){
		DoubleRowAdapter adpt = new DoubleRowAdapter();
		listStation.setAdapter(adpt);
	}
	
	/**
	 * Needs onCreate's setContentView and tb; setBottomChatEnabled, hideBottomAds and setAdUnitId
	 * must come before this call, since their fields are read only here.
	 */
	public void init()
	{
		if(!isAdViewEnabled && showAdview)
		{
			isAdViewEnabled = true;
			View viewSpacing = findViewById(R.id.viewspacing);
			View adview = findViewById(R.id.adView);
			adView = AdUtil.prepareAdView(this, adview,  adunitid, viewSpacing);
		}

		filterText = (EditText) findViewById(R.id.search_box);
		filterText.addTextChangedListener(filterTextWatcher);
		// A separate copy, so filtering can replace filtered_list without touching original_list;
		// before any typing every row is shown.
		filtered_list = new ArrayList<DoubleRow>(original_list);
		listStation = (ListView) findViewById(R.id.list);
		DoubleRowAdapter adpt = new DoubleRowAdapter();
		listStation.setAdapter(adpt);
		listStation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				onListItemClick2((ListView) parent, view, position, id);
				// The click position indexes the filtered rows, which publishResults keeps in the
				// adapter's order.
				DoubleRow double_row = filtered_list.get(position);
				onListItemClick3((ListView) parent, view, position, id, double_row);
			}
		});
		((TextView)findViewById( R.id.select_textview )).setTextColor(Color.parseColor("#ffffff"));

    	logoRL = (RelativeLayout) findViewById( R.id.logoRL );
    	searchRL = (RelativeLayout) findViewById( R.id.searchRL );
    	filterText = (EditText) findViewById( R.id.search_box );
		searchBtn = (ImageView)findViewById(R.id.searchBtn);

		// Opens the search bar, focuses the box and asks for the soft keyboard; the abc/123 toggle
		// shows only in numeric mode.
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSearchbarActive();
				filterText.requestFocus();
	    		InputMethodManager inputMethodManager=(InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(filterText, InputMethodManager.SHOW_IMPLICIT);
				if(isNumModeOn)
				{
					findViewById(R.id.keyboard_abc_123_button).setVisibility(View.VISIBLE);
				}
			}
		});

		clockBtn = (ImageView)findViewById(R.id.timingBtn);

		backBtn = (ImageView)findViewById(R.id.back_arrow);

		// Reverses the search button: logo bar back, toolbar color restored, keyboard hidden and
		// the abc/123 toggle hidden in numeric mode.
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logoRL.setVisibility(RelativeLayout.VISIBLE);
				searchRL.setVisibility(RelativeLayout.GONE);
				tb.setBackgroundColor(action_bar_color);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(filterText.getWindowToken(), 0);
				if(isNumModeOn)
				{
					findViewById(R.id.keyboard_abc_123_button).setVisibility(View.GONE);
				}
			}
		});

        brandLL = (LinearLayout) findViewById(R.id.brandLL );
        brandTV = (TextView) findViewById( R.id.brand_name );
        cityTV = (TextView) findViewById( R.id.city );

        brandTV.setText(ConfigurationManager.brand);
		
		cityTV.setText(ConfigurationManager.selectedCity);

        imageView1 = (ImageView) findViewById( R.id.imageView1 );
        button1 = (ImageView) findViewById( R.id.button_1 );
        button2 = (ImageView) findViewById( R.id.button_2 );

        // bottom button for chat
        bottom_chat_button_inner = (LinearLayout) findViewById(R.id.bottom_chat_button_inner);
	// Read once here, so the chat button appears only if enabled before init.
	if(showBottomChatButton)
	{
		bottom_chat_button_inner.setVisibility(View.VISIBLE);
	} 
	}

	public void setButton1Icon(int visibility, int res_id) {
		button1.setVisibility(visibility);
		button1.setImageResource(res_id);
	}

	public void setButton2Icon(int visibility, int res_id) {
		button2.setVisibility(visibility);
		button2.setImageResource(res_id);
	}
	
	/**
	 * Looks the view up itself, so it also works before init.
	 */
	public void setLogoImage(int resource_id){
        imageView1 = (ImageView) findViewById( R.id.imageView1 );
        imageView1.setImageResource(resource_id);	    
	}
	
	public void setSearchBackArrowImage(int resource_id){
        ((ImageView)(findViewById( R.id.back_arrow ))).setImageResource(resource_id);
	}

	/**
	 * Finds the search box directly, so unlike setSearchEditTextHint it does not need init to have
	 * set filterText.
	 */
	public void setSearchBarHint(String hint)
        {
            EditText editText = ((EditText) (findViewById(R.id.search_box)));
            editText.setHint(hint);
        }
	
	public void setSearchEditTextHint(String hint){
	    filterText.setHint(hint);
	}
	
	/**
	 * A call with a String argument picks this overload over Activity's setTitle(CharSequence),
	 * because String is the more specific type.
	 */
	public void setTitle(String title){
	    ((TextView)findViewById( R.id.select_textview )).setText(title);
	}
	
	public void setTitleInfo(String string)
	{
		((TextView)findViewById( R.id.titleinfo )).setText(string);
	}
        
	/**
	 * Must run before init, which looks up views in the layout set here.
	 */
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.double_row_train_search);
		activity = this;
		this.action_bar_color = getResources().getColor(R.color.action_bar_color);
		// Keeps the soft keyboard closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// From API 21 these flags let the window draw the status bar background itself.
		if (Build.VERSION.SDK_INT >= 21) {
                    final Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		tb = (Toolbar) findViewById( R.id.toolbar );
		tb.setTitle("m-Indicator");
		tb.setTitleTextColor(Color.WHITE);
		setSupportActionBar(tb);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	}
	
	/**
	 * Stored as well as applied, so the back arrow restores this color after a search.
	 */
	public void setActionBarColor(int color)
	{
		this.action_bar_color = color;
		tb.setBackgroundColor(color);
	}
	
	/**
	 * The ad is destroyed first; the watcher is removed only if init ever set filterText.
	 */
	@Override
	protected void onDestroy() {
		if(adView!=null) {
			adView.destroy();
		}
		super.onDestroy();

		if(filterText != null && filterTextWatcher != null)
			filterText.removeTextChangedListener(filterTextWatcher);
	}

	/**
	 * Dismisses any progress dialog and pauses the ad while the screen is not visible.
	 */
	protected void onPause() {
		dismissProgressDialog();

		if(adView!=null) {
			AdUtil.pauseWebView(adView);
		}
		super.onPause();
	}


	@Override
	public void onResume() {
		super.onResume();
		if(adView!=null) {
			AdUtil.resumeWebView(adView);
		}
	}
	
	/**
	 * ArrayAdapter keeps the list passed here as its own storage; publishResults clears and
	 * refills that storage and also points filtered_list at the new results, so both hold the same
	 * rows in the same order.
	 */
	class DoubleRowAdapter extends ArrayAdapter<DoubleRow> {
		public DoubleRowAdapter() {
			super(DoubleRowSearchableActivity.this, R.layout.double_row,
					filtered_list);
			// Each adapter builds its own Filter, kept in the activity field, so publishResults
			// refills the adapter that refreshAdapter or init set last.
				filter = new Filter() {
					// The constraint is upper-cased once and each row is upper-cased on every
					// pass, so matching ignores case. A null row2 counts as empty, as in getView.
					protected FilterResults generalFilter(CharSequence constraint)
					{
						// An empty query passes every row, because every string starts with the
						// empty string. For the query "an", a row1 of "DADAR/ANDHERI" matches
						// through "/AN" and "KING (ANTOP)" through "(AN", while "GRANT ROAD" does
						// not, as AN sits mid-word.
						String filterString = constraint.toString().toUpperCase();
						FilterResults results = new FilterResults();
						
						List<DoubleRow> list = new ArrayList<DoubleRow>();
						String str1,str2;
						String otherthanfirstcharacter = " "+filterString;
						String fourthcharacter = "\n"+filterString;
						String _bracket = "("+filterString;
                                                String _backslash = "/"+filterString;
						// Runs on the filter's worker thread and reads original_list there.
						int count = original_list.size();
						DoubleRow filterableString ;
						for (int i=0;i<count;i++)
						{
							filterableString = original_list.get(i);								
							str1 = filterableString.row1.toUpperCase();								
							str2 = filterableString.row2 == null ? "" : filterableString.row2.toUpperCase();
                                                        
                                                        // With row2 search on, a match in either line keeps
                                                        // the row; setRow2SearchDisable limits matching to
                                                        // row1.
                                                        if(isrow2searchenable)
                                                        {
                                                            if (str1.startsWith(filterString) || str1.contains(otherthanfirstcharacter) || str1.contains(fourthcharacter) || str1.contains(_bracket) || str1.contains(_backslash) ||
                                                                    str2.startsWith(filterString) || str2.contains(otherthanfirstcharacter) || str2.contains(fourthcharacter) || str2.contains(_bracket) || str2.contains(_backslash)) {

                                                                list.add(filterableString);

                                                            }
                                                        }
                                                        else  //searching only row1
                                                        {
                                                            if (str1.startsWith(filterString) || str1.contains(otherthanfirstcharacter) || str1.contains(fourthcharacter) || str1.contains(_bracket) || str1.contains(_backslash)) {

                                                                list.add(filterableString);

                                                            }
                                                        }
						}
						results.count = list.size();
						results.values = list;		
						return results;
					}
					
					
					
					// Matches only at the start of row1 or after a space, and in row2 also after
					// "- ". For the query "pu", "PUNE" goes to startsWithList and "SWARGATE PUNE"
					// to list, so PUNE comes first whatever the scan order.
					protected FilterResults msrtcFilter(CharSequence constraint)
					{
					
						String filterString = constraint.toString().toUpperCase();
						FilterResults results = new FilterResults();
						
						List<DoubleRow> list = new ArrayList<DoubleRow>();
						List<DoubleRow> startsWithList = new ArrayList<DoubleRow>();
						String str1,str2;
						
						String otherthanfirstcharacter = " "+filterString;
						String otherthanfirstcharacter2 = "- "+filterString;
						
						int count = original_list.size();
						DoubleRow filterableString ;
						for (int i=0;i<count;i++) {
                                                        filterableString = original_list.get(i);								
								str1 = filterableString.row1.toUpperCase();								
								str2 = filterableString.row2 == null ? "" : filterableString.row2.toUpperCase();
                                                                if(isrow2searchenable)
                                                                {
                                                                    if (str1.startsWith(filterString) || str1.contains(otherthanfirstcharacter)
                                                                                    || str2.contains(otherthanfirstcharacter2) || str2.startsWith(filterString) || str2.contains(otherthanfirstcharacter)) {
                                                                            // A row whose row1 starts with the query goes to
                                                                            // startsWithList even if it also matched through
                                                                            // row2.
                                                                            if(str1.startsWith(filterString))
                                                                                    startsWithList.add(filterableString);
                                                                            else

                                                                                    list.add(filterableString);
                                                                    }
                                                                }
                                                                else  //searching only row1
                                                                {
                                                                    if (str1.startsWith(filterString) || str1.contains(otherthanfirstcharacter)) {
                                                                            if(str1.startsWith(filterString))
                                                                                    startsWithList.add(filterableString);
                                                                            else

                                                                                    list.add(filterableString);
                                                                    }
                                                                }
						}
						// rows whose first line starts with the query are moved to the front, in
						// their scan order
						list.addAll(0,startsWithList);
						results.count = list.size();
						results.values = list;		
						return results;
					}
					
					// FILTER_TYPE is read at filtering time, so a change takes effect on the next
					// keystroke.
					@Override
					protected FilterResults performFiltering(CharSequence constraint)
					{
						if(FILTER_TYPE == FILTER_MSRTC)
							return msrtcFilter(constraint);
						else
							return generalFilter(constraint);
					}

					@Override
					protected void publishResults(CharSequence constraint, FilterResults results) 
					{

						// Both filters return a new ArrayList, so the cast holds and the result is
						// never the adapter's own storage.
						filtered_list = (ArrayList<DoubleRow>) results.values;
                                                DoubleRowAdapter.this.notifyDataSetChanged();
						// filtered_list already points at the new results, so this empties only
						// the adapter's storage, which add then refills row by row.
						clear();
						int length = filtered_list.size();
						for (int i = 0; i < length; i++) {
							DoubleRowAdapter.this.add(filtered_list.get(i));
						}
						DoubleRowAdapter.this.notifyDataSetInvalidated(); 
						// Selects the first filtered row whose place in original_list is at or
						// after focused_index. With focused_index 5 and filtered rows at original
						// places 2, 4, 7 and 9, row 2 of the list is selected; if none qualifies,
						// the selection stays. indexOf returns the first equal entry, so duplicate
						// rows share one index.
						int filtered_list_size = filtered_list.size();
						for(int i=0;i<filtered_list_size;++i)
						{
							DoubleRow sr = filtered_list.get(i);
							if(original_list.indexOf(sr) >= focused_index)
							{
								listStation.setSelection(i );
								break;
							}
						}
					}
				};
				
		}

		/**
		 * Overrides ArrayAdapter's own filter so the text watcher gets the custom one.
		 */
		public Filter getFilter() {
			Log.d("getFilter", "called");
			return filter;
		}
		
		/**
		 * Recycles convertView when given one; the ViewHolder in the view's tag saves repeating
		 * findViewById for every row.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			ViewHolder holder;
			
			final DoubleRow double_row = filtered_list.get(position);
			if (convertView == null) {
				LayoutInflater l = getLayoutInflater();
				rowView = l.inflate(R.layout.double_row, parent, false);
				holder = new ViewHolder();
				holder.double_row_1 = (TextView) rowView.findViewById(R.id.double_row_1);
				holder.double_row_2 = (TextView) rowView.findViewById(R.id.double_row_2);
				holder.double_row_3 = (TextView) rowView.findViewById(R.id.double_row_3);
				holder.double_row_image =(ImageView) rowView.findViewById(R.id.double_row_image);
				holder.drRlMain = (RelativeLayout) rowView.findViewById(R.id.drRlMain);
				holder.divider=rowView.findViewById(R.id.divider);
				// Applied only when a row view is first inflated, so setLeftImagesVisibility must
				// be called before the list first draws rows.
				if(isleftimagesvisible)
				{
					holder.double_row_image.setVisibility(View.VISIBLE);
					if(leftimagesize!=-1)
					{
						holder.double_row_image.getLayoutParams().width=leftimagesize;
						holder.double_row_image.getLayoutParams().height=leftimagesize;
					}
				}
				// Track views are looked up only at inflation, so setTrackVisibility must be set
				// before rows are first built; holders made earlier hold no track views.
				if(isShowTrack){
					holder.trackSymbol = (RelativeLayout)rowView.findViewById(R.id.trackSymbol);
					holder.track_upper_half_line = rowView.findViewById(R.id.line_image_top);
					holder.track_lower_half_line = rowView.findViewById(R.id.line_image_bottom);
                                }
				rowView.setTag(holder);
				
			}
			
			holder = (ViewHolder) rowView.getTag();
			
			holder.double_row_1.setText(double_row.row1);
			
			// Visibility is set in both branches because a recycled view may carry a hidden or
			// shown second line from another row.
			if(double_row.row2 == null || double_row.row2.equals(""))
				holder.double_row_2.setVisibility(View.GONE);
			else
			{
				holder.double_row_2.setText(double_row.row2);
				holder.double_row_2.setVisibility(View.VISIBLE);
			}

			if(row1FontSize != -1)
			{
			    holder.double_row_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, row1FontSize);
			}

			if(isRow1SingleLine)
			{
			    holder.double_row_1.setLines(1);
			    holder.double_row_1.setEllipsize(TextUtils.TruncateAt.END);
			}
			
			
			if(isSmallRowEllipical)
			{
			    holder.double_row_2.setLines(1);
			    holder.double_row_2.setEllipsize(TextUtils.TruncateAt.END);
			}
			
			// row3 is made visible only when the small rows are also single-line; otherwise it
			// keeps the layout's visibility.
			if(isRow3Activie)
			{
				holder.double_row_3.setText(double_row.row3);
				if(isSmallRowEllipical)
				{
					holder.double_row_3.setVisibility(View.VISIBLE);
				    holder.double_row_3.setLines(1);
				    holder.double_row_3.setEllipsize(TextUtils.TruncateAt.END);
				}
			}
			
			holder.double_row_1.setTextColor(double_row.row1_color);
			holder.double_row_2.setTextColor(double_row.row2_color);
			holder.double_row_3.setTextColor(double_row.row3_color);

			if(isleftimagesvisible)
			{
				holder.double_row_image.setImageResource(double_row.image_src_id);
			}
			
				// Alternates by place in the filtered list: positions 0 and 2 get the black
				// selector, 1 and 3 grey. Set on every call so recycled views never keep another
				// row's background.
				if(position % 2 == 0)
					holder.drRlMain.setBackgroundResource(R.drawable.black_selector);
				else
					holder.drRlMain.setBackgroundResource(R.drawable.grey_selector);
				
				// focused_index is an index in original_list, so the row's place there is
				// compared. The highlight appears only after setFocusedIndexAndSelection has set
				// setFocus.
				if(original_list.indexOf(double_row) == focused_index)
				{
                                    if(setFocus)
                                        holder.drRlMain.setBackgroundResource(R.drawable.gray_light_selector);
				}
			
			// The first row hides the upper half-line and the last hides the lower; a single row
			// takes the first branch, showing only the lower half.
			if(isShowTrack)
			{
				holder.trackSymbol.setVisibility(View.VISIBLE);
				if(position == 0)
				{
					holder.track_upper_half_line.setVisibility(View.INVISIBLE);
					holder.track_lower_half_line.setVisibility(View.VISIBLE);
        		}
        		else 
        		if(position == filtered_list.size()-1)
        		{
        			holder.track_upper_half_line.setVisibility(View.VISIBLE);
					holder.track_lower_half_line.setVisibility(View.INVISIBLE);
				}
				else
                		{
					holder.track_upper_half_line.setVisibility(View.VISIBLE);
					holder.track_lower_half_line.setVisibility(View.VISIBLE);
				}
			}
			
			// Applied after the per-row image, so one drawable replaces every row's own image.
			if(isRowLeftLogoEnabled)
			{
				holder.double_row_image.setImageResource(rowLeftLogoDrawableId);
				holder.double_row_image.setVisibility(View.VISIBLE);
			}
			
			if(isdividervisible)
			{
				holder.divider.setVisibility(View.VISIBLE);
			}
			
			return rowView;
		}
	}

	/**
	 * Per-row view cache stored in the row view's tag; the track fields stay null unless
	 * isShowTrack was true at inflation.
	 */
	static class ViewHolder {
		 protected TextView double_row_1;
		 protected TextView double_row_2;
		 protected TextView double_row_3;
		 protected ImageView double_row_image;
		 protected RelativeLayout trackSymbol;
		 protected View track_upper_half_line;
		 protected View track_lower_half_line;
		 protected View divider;
		 protected RelativeLayout drRlMain;
	}
	/**
	 * The toolbar turns white here; the back arrow restores action_bar_color.
	 */
	public void setSearchbarActive(){
		logoRL.setVisibility(RelativeLayout.GONE);
		searchRL.setVisibility(RelativeLayout.VISIBLE);
		filterText.setVisibility(View.VISIBLE);
		tb.setBackgroundColor(Color.parseColor("#FFFFFF"));
	}

	/**
	 * Runs the search button's listener, so init must have set it up first.
	 */
	public void openSearchBar()
	{
            searchBtn.performClick();
	}
	
	public void ShowTimingHideSearch(){
		clockBtn.setVisibility(View.VISIBLE);
		searchBtn.setVisibility(View.GONE);
	}
	
	public void setTrackVisibility(boolean isTrackVisible)
	{
		isShowTrack = isTrackVisible;
	}
	
	public void setAlphaMode()
	{
		filterText.setInputType(InputType.TYPE_CLASS_TEXT);
	}
	
	/**
	 * The keyboard listener is attached only once and only from API 14; the abc/123 toggle follows
	 * the keyboard, shown 300 ms after it opens and hidden 100 ms after it closes.
	 */
	public void setNumericMode()
	{
		isNumModeOn = true;
		filterText.setInputType(InputType.TYPE_CLASS_NUMBER);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !isSoftKeyboardEventListenerSet)
		{
			isSoftKeyboardEventListenerSet = true;
			RelativeLayout relativeLayout=(RelativeLayout) findViewById(R.id.relativelayoutsearch2);
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

			SoftKeyboard softKeyboard = new SoftKeyboard(relativeLayout,inputMethodManager);
			softKeyboard.setSoftKeyboardCallback(new SoftKeyboard.SoftKeyboardChanged() {		
			    @Override
			    public void onSoftKeyboardHide() 
			    {
			    	Log.d("rrr","rrr onSoftKeyboardHide");
			        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
	            				@Override
							public void run() {
								findViewById(R.id.keyboard_abc_123_button).setVisibility(View.GONE);
							}
							},100);			        
			    }
			    
			    
			    @Override
			    public void onSoftKeyboardShow() 
			    {
			    	Log.d("rrr","rrr onSoftKeyboardShow");
			        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
        				@Override
						public void run() {
							findViewById(R.id.keyboard_abc_123_button).setVisibility(View.VISIBLE);
						}
						},300);			        
			    }
			});
		}
	}

    public void setRowLeftDrawable(int drawableId)
    {
        isRowLeftLogoEnabled = true;
        rowLeftLogoDrawableId = drawableId;
    }

    public void setSmallRowEllipical(boolean smallRowEllipical)
    {
        isSmallRowEllipical = smallRowEllipical;
    }

    public void setRow1FontSize(int row1FontSize)
    {
        this.row1FontSize = row1FontSize;
    }
    
    public void setRow1SingleLine(boolean b)
    {
        isRow1SingleLine = b;
    }

    public void setRow3Active(boolean row3Activie)
    {
        isRow3Activie = row3Activie;
    }
    
    public void setDividerVisibility(boolean b)
    {
    	isdividervisible=b;
    }
    
    public void setLeftImagesVisibility(boolean isleftimagevisible,int size)
    {
    	isleftimagesvisible = isleftimagevisible;
    	leftimagesize = size;
    }
    
    /**
     * Selects the row before the target so it is not pinned to the top edge: index 5 selects 4,
     * index 0 selects 0. It does not set focused_index, which getView compares against for the
     * highlight.
     */
    public void setFocusedIndexAndSelection(int index)
    {
        if(index - 1>=0)
        	listStation.setSelection(index - 1);
        else
        	listStation.setSelection(index);
        setFocus=true;
    }

    /**
     * Affects both filters from the next filtering pass onwards; there is no setter to turn row2
     * search back on.
     */
    public void setRow2SearchDisable()
    {
        isrow2searchenable = false;
    }

}
