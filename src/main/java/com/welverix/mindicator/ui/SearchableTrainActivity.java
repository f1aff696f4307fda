/*
 * Shows a list of train stops, each row a '#'-separated record, and narrows it as the user types
 * in a search box on the toolbar. A subclass supplies the rows through setListData, which calls
 * init; init finds the views, installs a RowAdapter and wires the search and back buttons, so
 * onCreate must already have set the layout and toolbar. Each text change runs the adapter's
 * Filter, which rebuilds filtered_list from original_list and then scrolls to the first match at
 * or after focused_index. getView draws each row from filtered_list, and taps on a row are handed
 * to the subclass through onListItemClick2.
 */
package com.welverix.mindicator.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import java.util.Vector;

public abstract class SearchableTrainActivity  extends ActionBarActivity  {
	

	/**
	 * Stays null until init runs, so setNumericMode, setSearchEditTextHint, disableSearchField and
	 * onDestroy depend on init having been called first.
	 */
	private EditText filterText = null;     


	// Adview
	public boolean isAdViewEnabled = true;
	AdView adView;
	/**
	 * Every row as supplied, in order; focused_index and the highlight check in getView both refer
	 * to positions in this list.
	 */
	public ArrayList<String> original_list = new ArrayList<String>();
	/**
	 * The rows currently shown; getView and publishResults read it by position, so it must match
	 * the adapter's contents.
	 */
	public ArrayList<String> filtered_list = new ArrayList<String>();
	public Filter filter;
	/**
	 * Position in original_list of the row to highlight and to scroll to after filtering; -1 turns
	 * the highlight off.
	 */
	public int focused_index;
	public boolean setFocus = true;
	String title = "";
	TextView labelTV;
	public boolean isSetMainStationInColor = false;
	/**
	 * Read once by init when it creates the ad view, so setAdUnitId has to be called before
	 * setListData.
	 */
	String adunitid = null;


	public static final int ARROW_DOWN = 0;
	/**
	 * Chooses the arrow drawable on middle rows and mirrors the 'L' and 'R' platform sides in
	 * getView.
	 */
	public int arrow_dir = ARROW_DOWN;
	public static final int ARROW_UP = 1;
	ListView listStation;
	// search
	RelativeLayout logoRL,searchRL;
	ImageView backBtn, searchBtn;
	private Toolbar tb;
	TextView cityTV, brandTV;




	/**
	 * Built once per inflated row and stored with setTag, so a recycled row skips the findViewById
	 * lookups.
	 */
	public class ViewHolder{
		RelativeLayout layout;
		ImageView dot_image;
		ImageView line_image_top;
		ImageView dot_image_inner;
		ImageView line_image_bottom;
		TextView station;
		TextView time;
		TextView pfnumber_TextView;
		TextView pf_left_side;
		TextView pf_right_side;
		LinearLayout pfll;
	}

	/**
	 * Draws train rows from filtered_list and owns the filter that rebuilds that list.
	 */
	class RowAdapter extends ArrayAdapter<String> {

		LayoutInflater inflater =  LayoutInflater.from(SearchableTrainActivity.this);
		public RowAdapter() {
			super(SearchableTrainActivity.this, R.layout.train_single_row, filtered_list);

			// Each adapter builds its own filter, kept in the outer field, so publishResults
			// refills the adapter that init set last.
				filter = new Filter() {

					@SuppressLint("DefaultLocale")
					@Override
					protected FilterResults performFiltering(CharSequence charSequence) {

						// Matching ignores case because both sides are upper-cased. Empty text
						// matches every row, since each string starts with the empty string.
						String s = charSequence.toString().toUpperCase();
						FilterResults fr = new FilterResults(); //new array to return . 
						ArrayList<String> new_list = new ArrayList<String>();

						// matches at the start of the text or after a space, dash or comma
						String spacePrefixed = " "+s, dashPrefixed = "-"+s, commaPrefixed = ","+s;
						int count = original_list.size();


						// For example, "dad" becomes "DAD"; it matches "DADAR" by prefix and
						// "X-DADAR" through the dash rule, but not "ADADAR". Rows are added in
						// their original case and order.
						for(int i = 0; i < count; i++){
							String toCheck = original_list.get(i);
							String tocheckF = toCheck.toUpperCase();
							if(tocheckF.startsWith(s) || tocheckF.contains(spacePrefixed) || tocheckF.contains(dashPrefixed) || tocheckF.contains(commaPrefixed))
								new_list.add(toCheck);


						}


						fr.count = new_list.size();
						fr.values = new_list;


						return fr;
					}

					@Override
					protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
						// Runs on the UI thread with the list that performFiltering built; the
						// adapter is cleared and refilled so that its count matches filtered_list.
						filtered_list = (ArrayList<String>) filterResults.values;
						notifyDataSetChanged();

						clear();
						int count  = filtered_list.size();
						for(int i = 0; i < count;i++){

							add(filtered_list.get(i));
						}	

						notifyDataSetInvalidated();

						// select the first filtered row at or after the focused position
						int count2  = filtered_list.size();
						for(int i = 0; i < count2;i++){
							String item = filtered_list.get(i);
							// indexOf returns the first equal row, so a duplicate row maps to its
							// first position in original_list.
							int real_position = original_list.indexOf(item);
							// For example, with focused_index 5 and matches at original positions
							// 2, 7 and 9, filtered row 1 is selected. With focused_index -1, the
							// first match is selected.
							if(real_position >= focused_index){

								listStation.setSelection(i);
								break;
							}
						}

					}
				};
		}

		/**
		 * Returns the outer filter field, which is the one built by the adapter that was
		 * constructed most recently.
		 */
		public Filter getFilter() {
			Log.d("getFilter", "called");
			return filter;
		}


		/**
		 * Each row must have at least four '#' separators. Otherwise indexing the split parts
		 * throws.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;			
			ViewHolder holder ;
			if (v == null) {
				holder = new ViewHolder();
				v = inflater.inflate(R.layout.train_single_row, parent, false);
				holder.layout = (RelativeLayout)v.findViewById(R.id.tracetrainrow);
				holder.line_image_top= (ImageView) v.findViewById(R.id.line_image_top);
				holder.dot_image_inner= (ImageView) v.findViewById(R.id.dot_image_inner);
				holder.line_image_bottom = (ImageView)v.findViewById(R.id.line_image_bottom);
				holder.station = (TextView) v.findViewById(R.id.station);
				holder.station.setLines(1);
				holder.station.setEllipsize(TextUtils.TruncateAt.END) ;
				holder.time = (TextView) v.findViewById(R.id.time);
				holder.pfll =(LinearLayout)v.findViewById(R.id.pfll);
				holder.pfnumber_TextView =(TextView)v.findViewById(R.id.pf_textview);
				holder.pf_left_side =(TextView)v.findViewById(R.id.pf_left_side);
				holder.pf_right_side =(TextView)v.findViewById(R.id.pf_right_side);
				v.setTag(holder);
			} else {
				holder = (ViewHolder)v.getTag();
			}
			// row format: time#platform#station#pf number#pf side
			String train = filtered_list.get(position);
			String[] rewardParts;
			String numberSeperator = "#";
			// A limit of -1 keeps trailing empty fields, so "10:05#1#DADAR##" still yields five
			// parts, with an empty platform number and side.
			rewardParts = train.split(numberSeperator, -1);



			String dtime = rewardParts[0];
			String platform = rewardParts[1];
			String station = rewardParts[2];
			String pfnumber = rewardParts[3];
			String pfside = rewardParts[4];
			StringBuffer rearleft_spaceAfterCalc = new StringBuffer();



			holder.time.setText(dtime);
			holder.station.setText(station);
			holder.pfnumber_TextView.setText(pfnumber);



			// An empty side hides both markers and 'B' shows both. 'L' and 'R' swap sides when the
			// arrow points up, because the direction of travel reverses.
			if(pfside.equals("")){
				holder.pf_left_side.setVisibility(View.INVISIBLE);
				holder.pf_right_side.setVisibility(View.INVISIBLE);
			}
			else if(pfside.equals("L")){

				if(arrow_dir == ARROW_DOWN){
					holder.pf_left_side.setVisibility(View.VISIBLE);
					holder.pf_right_side.setVisibility(View.INVISIBLE);
				}


				else if(arrow_dir == ARROW_UP){
					holder.pf_left_side.setVisibility(View.INVISIBLE);
					holder.pf_right_side.setVisibility(View.VISIBLE);
				}
			}

			else if(pfside.equals("R")){

				if(arrow_dir == ARROW_DOWN){
					holder.pf_left_side.setVisibility(View.INVISIBLE);
					holder.pf_right_side.setVisibility(View.VISIBLE);
				}

				else if(arrow_dir == ARROW_UP){
					holder.pf_left_side.setVisibility(View.VISIBLE);
					holder.pf_right_side.setVisibility(View.INVISIBLE);
				}

			}
			else if(pfside.equals("B")){
				holder.pf_left_side.setVisibility(View.VISIBLE);
				holder.pf_right_side.setVisibility(View.VISIBLE);	
			}

			// The first row gets a green end dot and the last a red one; a one-row list takes the
			// first branch. Only middle rows show the direction arrow.
			if(position == 0){
				holder.line_image_top.setVisibility(View.INVISIBLE);
				holder.line_image_bottom.setVisibility(View.VISIBLE);
				holder.dot_image_inner.setImageResource(R.drawable.circle_green_trace_train);
			}
			else if(position == filtered_list.size() - 1){
				holder.line_image_top.setVisibility(View.VISIBLE);
				holder.line_image_bottom.setVisibility(View.INVISIBLE);
				holder.dot_image_inner.setImageResource(R.drawable.circle_red_trace_train);
			}
			else{
				holder.line_image_top.setVisibility(View.VISIBLE);
				holder.line_image_bottom.setVisibility(View.VISIBLE);
				if(arrow_dir == ARROW_DOWN){	        	  
					holder.dot_image_inner.setImageResource(R.drawable.arrow_down_route);	          
				}
				else if(arrow_dir == ARROW_UP){
					holder.dot_image_inner.setImageResource(R.drawable.arrow_up_route);	         	            	
				}
			}
			
			
			// The test is a substring match over the whole row text, so a name also matches inside
			// a longer field. When the flag is off, text colours are left untouched.
			if(isSetMainStationInColor == true){
			//set station text color
				if(train.contains("CHURCHGATE") || train.contains("MUMBAI CENTRAL") || train.contains("DADAR") 
						|| train.contains("BANDRA") || train.contains("ANDHERI") || train.contains("BORIVALI") 
						|| train.contains("BHAYANDER") || train.contains("VASAI ROAD") || train.contains("VIRAR") 
						|| train.contains("DAHANU ROAD") || train.contains("CST") || train.contains("BYCULLA") 
						|| train.contains("KURLA") || train.contains("GHATKOPAR") || train.contains("THANE")
						|| train.contains("DOMBIVLI") || train.contains("KALYAN") || train.contains("AMBERNATH")
						|| train.contains("BADLAPUR") || train.contains("KARJAT") || train.contains("KHOPOLI")
						|| train.contains("TITWALA") || train.contains("ASANGAON") || train.contains("KASARA")
						|| train.contains("VADALA ROAD") || train.contains("MANKHURD") || train.contains("VASHI")
						|| train.contains("NERUL") || train.contains("BELAPUR CBD") || train.contains("KHARGHAR")
						|| train.contains("PANVEL") || train.contains("KOPARKHAIRNE") || train.contains("ROHA")){
	
					holder.station.setTextColor(Color.GREEN);
					holder.time.setTextColor(Color.GREEN);
	      	    }
	      	else{
	      	    holder.station.setTextColor(Color.WHITE);
	      	    holder.time.setTextColor(Color.WHITE);
	      	}							
			}
			
			
			

			//highlight the focused row only while the list is unfiltered
			if(setFocus){
				if(focused_index != -1){
					// The highlight only applies while the list is unfiltered, because only then
					// does a row's position equal its index in original_list. Rows otherwise
					// alternate black and grey by parity.
					if(listStation.getCount() == original_list.size()){

						if(position == focused_index)
							holder.layout.setBackgroundResource(R.drawable.dark_blue_selector);

						else if(position%2 == 0)
							holder.layout.setBackgroundResource(R.drawable.black_selector);
						else
							holder.layout.setBackgroundResource(R.drawable.grey_selector);
					}
					else{
						if(position%2 == 0)
							holder.layout.setBackgroundResource(R.drawable.black_selector);
						else
							holder.layout.setBackgroundResource(R.drawable.grey_selector);
					}
				}
				else{
					if(position%2 == 0)
						holder.layout.setBackgroundResource(R.drawable.black_selector);
					else
						holder.layout.setBackgroundResource(R.drawable.grey_selector);
				}


			}
			else{
				if(position%2 == 0)
					holder.layout.setBackgroundResource(R.drawable.black_selector);
				else
					holder.layout.setBackgroundResource(R.drawable.grey_selector);
			}


			// The platform box gets a lighter shade of the row's parity colour only when a
			// platform number is present. A resource id of 0 removes the background.
			if(position%2 == 0){
				if(!pfnumber.equals("")){

					holder.pfll.setBackgroundResource(R.drawable.more_light_black_selector);
				}
				else{
					holder.pfll.setBackgroundResource(0);
				}


			}

			else{
				if(!pfnumber.equals("")){

					holder.pfll.setBackgroundResource(R.drawable.more_light_gray_selector);
				}
				else{
					holder.pfll.setBackgroundResource(0);
				}
			}



			return (v);    
		}
	}




	/**
	 * Hides the search box by giving it zero height instead of changing its visibility.
	 */
	public void disableSearchField(){
		filterText.setHeight(0);	
	}


	/**
	 * Called from setListData after the layout exists. Each call builds a fresh adapter over the
	 * current filtered_list and rebinds the listeners.
	 */
	public void init() {
		// The null check means the ad view is prepared only on the first call, using whatever
		// adunitid holds at that time.
		if(isAdViewEnabled)
			if(adView == null){
				View adSpace = (View)findViewById(R.id.viewspacing);
				adView = AdUtil.prepareAdView(this, findViewById(R.id.adView), adunitid, adSpace);
			}


		filterText = (EditText) findViewById(R.id.search_box);

		filterText.addTextChangedListener(filterTextWatcher);
		// Starts with every row shown; the adapter built next uses this list object.
		filtered_list = new ArrayList<String>(original_list);
		listStation = (ListView) findViewById(R.id.listStation);
		listStation.setAdapter(new RowAdapter());
		listStation.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> av, View v,
					int index, long arg) {			
				Object ooo = listStation.getItemAtPosition(index);

				// The index is a position in the list as currently filtered, not in original_list;
				// the clicked row's full text is passed along.
				onListItemClick2(listStation, ooo.toString(), index);

			}
		});
		labelTV=(TextView) findViewById(R.id.select_textview);
		labelTV.setTextColor(getResources().getColor(R.color.white_color));
		
                 //search toolbar

		logoRL = (RelativeLayout)findViewById(R.id.logoRL);
		searchRL=(RelativeLayout)findViewById(R.id.searchRL);

		searchBtn=(ImageView) findViewById(R.id.searchBtn);
		// Swaps the logo bar for the search bar, turns the toolbar white and opens the keyboard on
		// the search box.
		searchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				logoRL.setVisibility(View.GONE);
				searchRL.setVisibility(View.VISIBLE);
				tb.setBackgroundColor(Color.parseColor("#FFFFFF"));
				filterText.requestFocus();
				InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imgr.showSoftInput(filterText,InputMethodManager.SHOW_IMPLICIT);
			}
		});
		


		backBtn=(ImageView)findViewById(R.id.back_arrow); 
		// Restores the logo bar and toolbar colour and hides the keyboard. Any filter already
		// typed stays applied.
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logoRL.setVisibility(View.VISIBLE);
				searchRL.setVisibility(View.GONE);
				tb.setBackgroundColor(getResources().getColor(R.color.action_bar_color));
				logoRL.setVisibility(View.VISIBLE);
				searchRL.setVisibility(View.GONE);
				tb.setBackgroundColor(getResources().getColor(R.color.action_bar_color));
				
				InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imgr.hideSoftInputFromWindow(filterText.getWindowToken(), 0);
			}
		});


		SharedPreferences app_preferences = this.getSharedPreferences("m-indicator", Context.MODE_PRIVATE);
		String cityid = app_preferences.getString("city", "mumbai");

		brandTV=(TextView) findViewById(R.id.brand_name);
		cityTV=(TextView) findViewById(R.id.city);		
		brandTV.setText(ConfigurationManager.brand);
		cityTV.setText(ConfigurationManager.selectedCity);
	}




	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before init runs, because init looks up its views by id.
		setContentView(R.layout.filterable_listview_with_title);
		//to remove top status bar address in lollipop
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// clear FLAG_TRANSLUCENT_STATUS flag:
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}


		// Keeps the keyboard closed when the screen opens; it appears only after the search button
		// is pressed.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );

		// Kept in a field because the search and back button handlers recolour it later.
		tb = (Toolbar) findViewById(R.id.toolbar);
		tb.setTitle("m-Indicator");
		tb.setTitleTextColor(Color.WHITE);
		setSupportActionBar(tb);


		getSupportActionBar().setDisplayHomeAsUpEnabled(false);

	}



	@Override
	protected void onDestroy() {
		// Unhooks the watcher from the search box; this needs filterText, so init must have run.
		filterText.removeTextChangedListener(filterTextWatcher);
		super.onDestroy();

	}



	/**
	 * Implemented by subclasses; receives the list view, the clicked row's text and its filtered
	 * position.
	 */
	public abstract void onListItemClick2(View v, String p, int index) ;

	private TextWatcher filterTextWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) { }    
		public void beforeTextChanged(CharSequence s, int start,int count, int after) { }    
		// Filters through whichever adapter the list currently holds, so the results follow the
		// latest init.
		public void onTextChanged(CharSequence s, int start,int before, int count)            
		{        
			((ArrayAdapter) listStation.getAdapter()).getFilter().filter(s);       

		}

	};





	@Override
	public void onPause() {
		// Pauses the ad only if init created one.
		if(adView!=null){
			AdUtil.pauseWebView(this.adView);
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



	public void searchButtonEnabled(boolean value){
		if(value){
			searchBtn.setVisibility(View.VISIBLE);
		}else{
			searchBtn.setVisibility(View.GONE);
		}


	}


	public void setAdUnitId(String id){
		adunitid = id;
	}

	/**
	 * Replaces the data and rebuilds the screen through init; the vector is copied, so later
	 * changes to it are not shown.
	 */
	public void setListData(Vector<String> list_source){

		original_list = new ArrayList<String>(list_source);
		filtered_list = new ArrayList<String>(original_list);

		init();


	}




	/**
	 * Array variant: copies the elements into original_list before init.
	 */
	public void setListData(String[] new_original_list){

		Vector<String> list = new Vector<String>();
		int count = new_original_list.length;
		for(int i = 0; i < count; i++)
			list.add(new_original_list[i]);

		original_list = new ArrayList<String>(list);

		init() ;
	}

	/**
	 * Only changes the keyboard type offered, not the text already entered; init must have run
	 * first.
	 */
	public void setNumericMode(){
		filterText.setRawInputType(InputType.TYPE_CLASS_NUMBER);

	}

	public void setSearchEditTextHint(String s){

		filterText.setHint(s);

	}



	/**
	 * Scrolls to a position in the list as currently shown.
	 */
	public void setSelection(int index){


		listStation.setSelection(index);



	}

	/**
	 * Accepts string for title explicitly 
	 * 
	 * @param t
	 */
	public void setTitle(String t) { 
		// Updates both the stored title and the label shown above the list.
		this.title = t;
		TextView x = (TextView)findViewById(R.id.select_textview);
		x.setText(t);

	}
}
