package com.welverix.mindicator.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welverix.mindicator.ConfigurationManager;
import com.welverix.mindicator.R;

import java.util.ArrayList;
import java.util.Vector;

/**
 * A searchable list of plain one-line rows, with the brand bar and an ad slot; typing keeps the rows
 * with a word that starts with the text. Subclasses give the rows and handle the taps.
 */
public abstract class SearchableActivity extends AppCompatActivity {

	public LinearLayout brandLL;
	/**
	 * Read once in onCreate, so setAdUnitId only takes effect when called before super.onCreate.
	 */
	private String adUnitId = AdUtil.HOME;
	private Toolbar toolbar;
	private EditText searchBox;
	private ListView list;
	private ArrayAdapter<String> adapter;

	public abstract void onListItemClick2(View v, String item, int index);

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout must hold every id looked up below.
		setContentView(R.layout.double_row_train_search);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		brandLL = (LinearLayout) findViewById(R.id.brandLL);
		((TextView) findViewById(R.id.brand_name)).setText(ConfigurationManager.brand);
		((TextView) findViewById(R.id.city)).setText(ConfigurationManager.selectedCity);
		searchBox = (EditText) findViewById(R.id.search_box);
		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItem reads the filtered list, so item is the row that was tapped, and index
				// is its place among the rows shown, not in the data given.
				onListItemClick2(view, adapter.getItem(position), position);
			}
		});
		searchBox.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Typing before setListData filters nothing. Filtering runs asynchronously.
				if (adapter != null) {
					adapter.getFilter().filter(s);
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});
		findViewById(R.id.searchBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSearchBar();
			}
		});
		findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text brings back all rows before the field is hidden.
				searchBox.setText("");
				findViewById(R.id.searchRL).setVisibility(View.GONE);
				findViewById(R.id.logoRL).setVisibility(View.VISIBLE);
			}
		});
		AdUtil.prepareAdView(this, findViewById(R.id.adView), adUnitId, null);
	}

	public void setListData(Vector<String> rows) {
		// The adapter gets its own copy, so later changes to the Vector do not show. A new adapter
		// starts unfiltered even when the box still holds text.
		adapter = new ArrayAdapter<String>(this, R.layout.single_row, R.id.row, new ArrayList<String>(rows));
		list.setAdapter(adapter);
	}

	/**
	 * This overloads Activity.setTitle(CharSequence). A String argument lands in select_textview,
	 * not in the window title.
	 */
	public void setTitle(String title) {
		((TextView) findViewById(R.id.select_textview)).setText(title);
	}

	public void setActionBarColor(int color) {
		toolbar.setBackgroundColor(color);
	}

	public void setSearchBarHint(String hint) {
		searchBox.setHint(hint);
	}

	/** Shows the search field in place of the title, with the keyboard. */
	public void openSearchBar() {
		findViewById(R.id.logoRL).setVisibility(View.GONE);
		findViewById(R.id.searchRL).setVisibility(View.VISIBLE);
		// Focus comes first because showSoftInput only opens the keyboard for the focused view.
		searchBox.requestFocus();
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchBox, 0);
	}
}
