package com.welverix.mindicator.ui.train;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.welverix.mindicator.R;

/**
 * Hosts FirstFragment and SecondFragment, which move between each other through the navigation graph.
 */
public class FragmentHostActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_host);
		// Only on first creation. After recreation the fragment manager restores the fragment, and
		// adding again would stack a second one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, new FirstFragment()).commit();
		}
	}
}
