package com.welverix.mindicator.ui.train;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.welverix.mindicator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.welverix.mindicator.AppTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppTestRunner.class)
public class FragmentNavigationTest {

	@Test
	public void buttonsMoveBetweenTheTwoFragments() {
		FragmentHostActivity activity = Robolectric.buildActivity(FragmentHostActivity.class).setup().get();
		assertTrue(shown(activity) instanceof FirstFragment);

		activity.findViewById(R.id.button_first).performClick();
		// A fragment transaction commits later on the main looper, so the new fragment is only in
		// the container after idling it.
		ShadowLooper.idleMainLooper();
		assertTrue(shown(activity) instanceof SecondFragment);

		activity.findViewById(R.id.button_second).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(shown(activity) instanceof FirstFragment);
	}

	/**
	 * Whatever fragment the last committed transaction left in the container.
	 */
	private static Fragment shown(FragmentHostActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}
}
