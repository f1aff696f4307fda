/*
 * Builds a home screen of transport and city features: two icon grids, a list of nearby places and
 * a list of saved train favourites, and opens a different screen for each tapped entry. onCreate
 * decodes one icon per feature name and splits the resulting Items between gridArray and
 * othergridArray. onCreateView then binds those lists to two grid adapters, so they must be filled
 * first. Web pages are opened by registering a WebUIData with MuloUtil and passing only its id to
 * WebUI. The MSRTC data load runs on a background AsyncTask behind a dialog before its screen
 * opens.
 */
package com.welverix.mindicator.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welverix.mindicator.AppController;
import com.welverix.mindicator.CommerceManager;
import com.welverix.mindicator.ConfigurationManager;
import com.welverix.mindicator.CustomGridViewAdapter;
import com.welverix.mindicator.Item;
import com.welverix.mindicator.R;
import com.welverix.mindicator.ui.autotaxi.FareListUI;
import com.welverix.mindicator.ui.bus.BusActivity;
import com.welverix.mindicator.ui.ferry.FerryUI;
import com.welverix.mindicator.ui.indianrail.SelectIndianRailOperationUI;
import com.welverix.mindicator.ui.movies.SelectCityForMoviesUI;
import com.welverix.mindicator.ui.msrtc.MainActivity;
import com.welverix.mindicator.ui.safety.SafetyUI2;
import com.welverix.mindicator.ui.train.RailMapUI;
import com.welverix.mindicator.ui.train.SelectDirectionUI;
import com.welverix.mindicator.ui.train.SelectLineUI;
import com.welverix.mindicator.ui.train.TrainFavAdapter;
import com.welverix.policestationlocator.PoliceStationLocatorHome;
import com.welrimex.app.UIController;
import com.welrimex.app.msrtc.MsrtcAdapter;
import com.welrimex.io.WelverixNetworkAPI;
import com.welrimex.util.MuloUtil;
import com.welrimex.util.WebUIData;
import com.xrigau.syncscrolling.view.EnhancedScrollView;

import java.util.ArrayList;
import java.util.Hashtable;

public class TransportFragment extends Fragment {
	/**
	 * Holds the feature_icons names in the same order; it is filled in onCreate, and the main grid
	 * click handler reads titles from it by position.
	 */
	ArrayList<String> facilitiesArrayList=new ArrayList<String>();
	ArrayList<String> OtherArrayList=new ArrayList<String>();
	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";

	// The first eight entries go to the main grid, the rest to the extra grid.
	public static final String[] feature_icons = { "local", "bus",
			 "express", "metro","taxi",
			"auto", "mono", "ferry",
			"mumbai police", 
			"emergency", "safety", "jobs", "property", "natak",
			"movies", 
			"picnic"
			};
	
	
	
	 /**
	  * These two lists are passed to the two grid adapters in onCreateView.
	  */
	 ArrayList<Item> gridArray = new ArrayList<Item>();
	 ArrayList<Item> othergridArray = new ArrayList<Item>();
	
	/**
	 * Parent for the place rows; it is set in onCreateView and must be set before addPlaceItem
	 * runs.
	 */
	private ViewGroup containerNearby;
	/**
	 * Parallel to places_url: the row built from places_names[i] opens places_url[i], so both
	 * arrays must keep the same length and order (eighteen entries each).
	 */
	String[] places_names = new String[] { 
			"Mumbai Map",
			"गेट वे ऑफ इंडिया",
			"मरीन ड्राईव्ह",
			"वानखेडे स्टेडिअम",
			"तारापोरवाला मत्स्यालय",
			"जिजामाता उद्यान - राणीची बाग",
			"वस्तुसंग्रहालय",
			"जहांगीर आर्ट गॅलरी",
			"मुंबई उच्च न्यायालय",
			"वांद्रे वरळी सी लिंक",
			"एस्सेल वर्ल्ड",
			"एलिफंटा गुंफा",
			"हाजी अली दर्गा",
			"जुहु चौपाटी",
			"कान्हेरी गुंफा",
			"नेहरू तारांगण",
			"सिद्धी विनायक मंदिर",
			"पॅगोडा-गोराई "
			
	};

	/**
	 * The first entry, "map", is a marker rather than a URL; addPlaceItem opens the rail map
	 * screen for it instead of a web page.
	 */
	String[] places_url = new String[] { 
			"map",
			"https://en.wikipedia.org/wiki/Gateway_of_India",
			"https://en.wikipedia.org/wiki/Marine_Drive,_Mumbai",
			"https://en.wikipedia.org/wiki/Wankhede_Stadium",
			"https://en.wikipedia.org/wiki/Taraporewala_Aquarium",
			"https://en.wikipedia.org/wiki/Jijamata_Udyaan",
			"https://en.wikipedia.org/wiki/Chhatrapati_Shivaji_Maharaj_Vastu_Sangrahalaya",
			"https://en.wikipedia.org/wiki/Jehangir_Art_Gallery",
			"https://en.wikipedia.org/wiki/Bombay_High_Court",
			"https://en.wikipedia.org/wiki/Bandra%E2%80%93Worli_Sea_Link",
			"https://en.wikipedia.org/wiki/EsselWorld", 
			"https://en.wikipedia.org/wiki/Elephanta_Caves",
			 "https://en.wikipedia.org/wiki/Haji_Ali_Dargah",
			"https://en.wikipedia.org/wiki/Juhu#Juhu_Beach",
			"https://en.wikipedia.org/wiki/Kanheri_Caves",
			"https://en.wikipedia.org/wiki/Nehru_Planetarium",
			"https://en.wikipedia.org/wiki/Siddhivinayak_Temple,_Mumbai", 
			"https://en.wikipedia.org/wiki/Global_Vipassana_Pagoda"
			
	};
	int count = 0;

	/**
	 * Inflates one row labelled with places_names[i] and inserts it at index 0 of containerNearby,
	 * so each call places its row above those already added.
	 */
	private void addPlaceItem(final int i) {
		// Inflated with attachToRoot false so the row gets the container's layout params, while
		// the addView call below does the actual attaching.
		ViewGroup rowLayout = (ViewGroup) LayoutInflater.from(getActivity())
				.inflate(R.layout.home_nearby_item, containerNearby, false);

		TextView rowLabel = (TextView) rowLayout.findViewById(R.id.textView1);
		rowLabel.setText(places_names[i]);

		rowLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The captured final index i ties each row to its own URL when it is clicked.
				String url = places_url[i];
				if (url.equals("map")){
					startActivity(new Intent(view.getContext(), RailMapUI.class));
					return;
				}
				Intent myIntent = new Intent(getActivity(),
						WebUI.class);
				// Only the id goes into the intent under "webuidatakey"; the WebUIData itself is
				// stored in MuloUtil under that id.
				WebUIData data = new WebUIData();
				MuloUtil.putWebUIData(data.getId(), data);
				data.url = url;
				myIntent.putExtra ("webuidatakey", data.getId());
				startActivity(myIntent);		
			}

		});

		containerNearby.addView(rowLayout, 0);
	}

		/**
		 * Appends imageName directly to the directory string returned by mIndicatorImages, with no
		 * separator added, and decodes that file. BitmapFactory.decodeFile returns null rather
		 * than throwing when the file is missing or undecodable, so an Item can end up with a null
		 * icon.
		 */
		public  Bitmap drawableToBitmap(String imageName)
				throws Exception {

					return BitmapFactory.decodeFile(mIndicatorImages.getImageDirectory(getActivity()) + imageName);
		}
	ExpandableHeightGridView gridViewFromMainUi,extragrid;
	CustomGridViewAdapter customGridViewAdapter;
	CustomGridViewAdapter othercustomGridViewAdapter;
	EnhancedScrollView scroller;
	ExpandableHeightListView trainFavList;
	TrainFavAdapter	trainFavAdapter;
	/**
	 * Scroll Y from the previous scroll event, used only to log the scroll direction.
	 */
	int oldy;
	static Hashtable<Integer, Fragment> mainFragmentHt;
	public TransportFragment() {
		Log.d("9999", "9999 TF TransportFragment()");
		Log.d("TransportFragment", "TransportFragment constructor called");
	}
	/**
	 * Obtained in onCreate; onCreateView uses it to remove the train favourites for the selected
	 * city if the favourites adapter cannot be built.
	 */
	CommerceManager cm;
	
	@Override
    public void  onCreate(Bundle savedInstanceState  ){
		Log.d("9999", "9999 TF onCreate");
		super.onCreate(savedInstanceState);
		// A retained fragment keeps this instance and its filled lists when the activity is
		// recreated, so onCreate is not run again for that recreation.
		setRetainInstance(true);
		cm = AppController.getCommerceManager(getActivity());
		// Clearing first makes a repeated onCreate rebuild the lists instead of appending
		// duplicates.
		facilitiesArrayList.clear();
		OtherArrayList.clear();
		gridArray.clear();
		othergridArray.clear();
				
		try {

		

			ArrayList<Bitmap> myIcons = new ArrayList<Bitmap>();
			for (int i=0;i<feature_icons.length;i++) {
				facilitiesArrayList.add(feature_icons[i]);
			}
			for (int i = 0; i < facilitiesArrayList.size(); i++) {
				// The catch sits outside the loop, so an exception at index k ends loading with
				// only items 0 to k-1 added.
				Bitmap b = drawableToBitmap(facilitiesArrayList.get(i));
				myIcons.add(b);
				// With sixteen names this gives eight Items per grid; for example "mumbai police"
				// at index 8 goes to othergridArray.
				if (i <= 7) gridArray.add(new Item(myIcons.get(i), facilitiesArrayList.get(i)));
				else othergridArray.add(new Item(myIcons.get(i), facilitiesArrayList.get(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("9999", "9999 TF onCreateView()");
		View rootView = inflater.inflate(R.layout.fragment_transport,
				container, false);
		scroller = (EnhancedScrollView) rootView.findViewById(R.id.scroller);
		gridViewFromMainUi = (ExpandableHeightGridView) rootView
				.findViewById(R.id.gridView1);
		containerNearby = (ViewGroup) rootView.findViewById(R.id.nearby_container);
		customGridViewAdapter = new CustomGridViewAdapter(getActivity(),
				R.layout.row_grid, gridArray);
		gridViewFromMainUi.setExpanded(true);
		gridViewFromMainUi.setAdapter(customGridViewAdapter);
		othercustomGridViewAdapter = new CustomGridViewAdapter(getActivity(),
				R.layout.row_grid, othergridArray);
		extragrid = (ExpandableHeightGridView) rootView
				.findViewById(R.id.othergridview);
		extragrid.setExpanded(true);
		extragrid.setAdapter(othercustomGridViewAdapter);

		// Iterating from the last index down works with addPlaceItem's insert-at-top: index 17 is
		// added first, then 16 above it, and so on, leaving "Mumbai Map" (index 0) at the top in
		// the order of places_names.
		for (int i = places_names.length-1; i >=0 ; i--) {
			addPlaceItem(i);
		}
		
		trainFavList=(ExpandableHeightListView)rootView.findViewById(R.id.train_history_list2);
		// The adapter starts from an empty list. If building or binding it throws, the saved
		// favourites for ConfigurationManager.selectedCity are removed through cm.
		try { 
			trainFavAdapter = new TrainFavAdapter(getActivity(),
					true, new ArrayList<String>());
			trainFavList.setAdapter(trainFavAdapter);
			trainFavList.setExpanded(true);
			trainFavAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			cm.removeTrainFav(ConfigurationManager.selectedCity);
		}

		// Each branch compares the title case-insensitively; a title that matches no branch does
		// nothing.
		gridViewFromMainUi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// position indexes facilitiesArrayList directly, which holds only while the first
				// eight feature_icons are the main grid items in the same order.
				if (facilitiesArrayList.get(position).compareToIgnoreCase("local")==0) {
					Log.d("uclick","local");
					Intent intent = new Intent(getActivity(), SelectLineUI.class);
					startActivity(intent);
				} else if (facilitiesArrayList.get(position).compareToIgnoreCase("bus")==0) {
					Intent intent = new Intent(getActivity(), BusActivity.class);
					startActivity(intent);
				} else if (facilitiesArrayList.get(position).compareToIgnoreCase("express")==0) {
					Intent intent = new Intent(getContext(), SelectIndianRailOperationUI.class);
					startActivityForResult(intent, 0);
				} 
				else if (facilitiesArrayList.get(position).compareToIgnoreCase("ferry")==0) {
					Intent intent = new Intent(getContext(), FerryUI.class);
					startActivityForResult(intent, 0);
				}
				else if (facilitiesArrayList.get(position).compareToIgnoreCase("metro")==0) {
					Intent intent = new Intent(getContext(), SelectDirectionUI.class);
					// Metro and mono open the same SelectDirectionUI and differ only in the
					// "selected_route" extra.
					intent.putExtra("selected_route", "MM1WD");
					startActivityForResult(intent, 0);
				} 
				else if (facilitiesArrayList.get(position).compareToIgnoreCase("mono")==0) {
					Intent intent = new Intent(getContext(), SelectDirectionUI.class);
					intent.putExtra("selected_route", "MONO1");
					startActivityForResult(intent, 0);
				}
				else if (facilitiesArrayList.get(position).compareToIgnoreCase("auto")==0) {
					Intent intent = new Intent(getContext(), FareListUI.class);
					// Auto and taxi share FareListUI and are told apart by the value under
					// UIController.selected_transport.
					intent.putExtra(UIController.selected_transport, "AUTO");
					startActivityForResult(intent, 0);
				} 
				
				else if (facilitiesArrayList.get(position).compareToIgnoreCase("taxi")==0) {
					Intent intent = new Intent(getContext(), FareListUI.class);
					intent.putExtra(UIController.selected_transport, "TAXI");
					startActivityForResult(intent, 0);
				} 
				else if (facilitiesArrayList.get(position).compareToIgnoreCase("msrtc")==0) {
					if (isPackageInstalled("com.welverix.mindicator.msrtc")) {
						 new LoadMsrtcDataAsyn().execute("", "", "");
					}
					else {
						String url = "market://details?id=" + "com.welverix.mindicator.msrtc";
						UIUtil.handleUrl(getActivity(), null, url); 
					}
			}
			}
		});
		// This handler reads the title from the Item in othergridArray at the clicked position, so
		// its positions follow that list directly.
		extragrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Item item;
				item = othergridArray.get(position);
				if (item.getTitle().compareToIgnoreCase("property") == 0) {

					String urlString = "http://transit-portal.example/property?";
					 // The base URL is passed through WelverixNetworkAPI.getWelverixUrlString before
					 // it is loaded; the trailing "?" leaves room for the query that call appends.
					 urlString = WelverixNetworkAPI.getWelverixUrlString(urlString, getActivity());
					Intent myIntent = new Intent(getActivity(),
							WebUI.class);
					WebUIData data = new WebUIData();
					MuloUtil.putWebUIData(data.getId(), data);
					data.url = urlString;
					myIntent.putExtra ("webuidatakey", data.getId());
					startActivity(myIntent);
				} else if (item.getTitle().compareToIgnoreCase("natak") == 0) { 
					// Same steps as the property branch with a different base URL; the later jobs
					// and picnic branches repeat the pattern.
					String urlString = "http://transit-portal.example/manoranjan?";
					urlString = WelverixNetworkAPI.getWelverixUrlString(urlString, getActivity());
					
					Intent myIntent = new Intent(getActivity(), WebUI.class);
					WebUIData data = new WebUIData();
					MuloUtil.putWebUIData(data.getId(), data);
					data.url = urlString;
					myIntent.putExtra ("webuidatakey", data.getId());
					startActivity(myIntent);

				} else if (item.getTitle().compareToIgnoreCase("jobs") == 0) {

					String urlString = "http://transit-portal.example/jobs?";
					 urlString = WelverixNetworkAPI.getWelverixUrlString(urlString, getActivity());
					

					Intent myIntent = new Intent(getActivity(), WebUI.class);
					WebUIData data = new WebUIData();
					MuloUtil.putWebUIData(data.getId(), data);
					data.url = urlString;
					myIntent.putExtra ("webuidatakey", data.getId());
					startActivity(myIntent);

				} else if (item.getTitle().compareToIgnoreCase("picnic") == 0) {


					String urlString = "http://transit-portal.example/picnicspots?";
					urlString = WelverixNetworkAPI.getWelverixUrlString(urlString, getActivity());

					Intent myIntent = new Intent(getActivity(), WebUI.class);
					WebUIData data = new WebUIData();
					MuloUtil.putWebUIData(data.getId(), data);
					data.url = urlString;
					myIntent.putExtra ("webuidatakey", data.getId());
					startActivity(myIntent);

				} else if (item.getTitle().compareToIgnoreCase("emergency") == 0) {

					
					// The emergency page is read from the app assets, so it does not go through
					// getWelverixUrlString.
					String urlString = "file:///android_asset/emergency/emergency.html";
					Intent myIntent = new Intent(getActivity(), WebUI.class);
					WebUIData data = new WebUIData();
					MuloUtil.putWebUIData(data.getId(), data);
					data.url = urlString;
					myIntent.putExtra ("webuidatakey", data.getId());
					startActivity(myIntent);
				} else if (item.getTitle().compareToIgnoreCase("movies") == 0) {

					// Movies opens a city picker instead of a web page.
					Intent myIntent = new Intent(getContext(),
							SelectCityForMoviesUI.class);
					startActivityForResult(myIntent, 0);
				} 
				else if (item.getTitle().compareToIgnoreCase("safety") == 0) {
					// Safety hands off to SafetyUI2's static helper with the current activity.
					SafetyUI2.openSafetyUI(getActivity());
					
				} 
				else if (item.getTitle().compareToIgnoreCase("mumbai police") == 0) {
					
					Intent nextActivity;
					// TransportFragment.this is needed because plain this here is the anonymous
					// listener.
					nextActivity = new Intent(TransportFragment.this.getContext(), PoliceStationLocatorHome.class);
					startActivity(nextActivity);	
				}
				
			}
		});
		// Only logs the scroll direction by comparing the current Y with oldy, then stores the
		// current Y for the next event.
		scroller.getViewTreeObserver().addOnScrollChangedListener(
				new ViewTreeObserver.OnScrollChangedListener() {
					@Override
					public void onScrollChanged() {
						if (scroller.getScrollY()>oldy) 
							Log.d("myscroll", "down" + scroller.getScrollY() + " = " + oldy);
						else
							Log.d("myscroll", "up" + scroller.getScrollY() + " = " + oldy);
						oldy = scroller.getScrollY();
					
		
					}
				});		
		return rootView;

	}
	
	/**
	 * getPackageInfo throws when the package is not installed. Any exception, including the one
	 * thrown when getActivity() returns null, is caught and yields false.
	 */
	private boolean isPackageInstalled(String packagename) {
		try {
			PackageManager pm = getActivity().getPackageManager();
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	@Override
	public void onResume() {
		super.onResume();

		Log.d("9999", "9999 TF onResume()");
		// Posting to the main looper runs the refresh on the UI thread after the current onResume
		// pass has finished.
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
		     @Override
		     public void run() {
					
		    	 	// The adapter is null if onCreateView has not run or if its construction
		    	 	// threw.
		    	 	if(trainFavAdapter != null){
		    	 		trainFavAdapter.refreshFragment();
		    	 		trainFavAdapter.notifyDataSetChanged();
		    	 		trainFavList.performClick();
		    	 	}
		    	 	   		

		     }
		});
       
		
		
	}

	/**
	 * onPreExecute shows a dialog on the UI thread, doInBackground loads MSRTC stops and builds
	 * rows into MainActivity's static state, and onPostExecute dismisses the dialog and opens
	 * MainActivity. Because doInBackground returns true even after an exception, the screen opens
	 * whether or not the load succeeded.
	 */
	public class LoadMsrtcDataAsyn extends AsyncTask<Object, Object, Boolean>{

		Dialog dialog;
		
		@Override
		protected Boolean doInBackground(Object... params) {
			try {
				MsrtcAdapter.getInstance(getActivity()).getMsrtcStops(	getActivity());
				// MainActivity.static_original_list is shared static state; it is created here
				// only when null, so an existing list is kept.
				if (MainActivity.static_original_list == null)
					MainActivity.static_original_list = new ArrayList<>();
				MainActivity.createDoubleRow(getActivity(), false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
 
			dialog.dismiss();
			Intent i = new Intent(TransportFragment.this.getContext(), MainActivity.class);
			startActivityForResult(i, 0);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created here and dismissed in onPostExecute; both callbacks run on the
			// UI thread. requestWindowFeature must come before setContentView, as Android rejects
			// window features requested after content is set.
			dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialogue_view);
			dialog.show();
		}
		
	}
	
  
		
}
