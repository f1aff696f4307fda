package com.welverix.mindicator;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** What the tests share: the server stand-in, waiting for background work, and finding views. */
public final class TestSupport {

	public static void startServer() {
		StubServer.start();
		StubServer.reset();
	}

	/** Installs the MSRTC add-on stand-in (stubs/msrtc-addon, built into target/msrtc-addon.apk). */
	public static void installMsrtcAddon() {
		// The package manager learns of the add-on only through this record. Both source paths
		// point at the built apk, resolved against the working directory.
		android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
		info.packageName = "com.welverix.mindicator.msrtc";
		info.versionCode = 1;
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		info.applicationInfo.sourceDir = new java.io.File("target/msrtc-addon.apk").getAbsolutePath();
		info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
		Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Runs the main looper until the condition holds; background threads go on meanwhile. */
	public static void waitFor(BooleanSupplier condition) {
		// The limit is 15 seconds. The condition is always checked once more after the deadline
		// before the test fails.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling first lets callbacks that background work posted to the main thread run
			// before each check.
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				// The short sleep gives background threads time between polls.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt becomes a test failure instead of being swallowed.
				throw new AssertionError(e);
			}
		}
	}

	/** The screen that the activity started last, built and shown. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		// If nothing or the wrong screen was started, this fails with a message instead of a null
		// pointer.
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The visible texts under the view, in order. */
	public static List<String> texts(View view) {
		List<String> found = new ArrayList<String>();
		collect(view, found);
		return found;
	}

	private static void collect(View view, List<String> found) {
		// A hidden view hides its whole subtree. Empty texts are left out.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			found.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), found);
			}
		}
	}

	/** The text of the last toast shown. */
	public static String lastToast() {
		ShadowLooper.idleMainLooper();
		android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
		// Returns null when no toast was shown. Otherwise the toast's view is read as a TextView.
		return toast == null ? null : ((TextView) toast.getView()).getText().toString();
	}

	/** Taps the text as a user does: the nearest view under the finger that handles clicks. */
	public static void tap(View root, String text) {
		View view = withText(root, text);
		if (view == null) {
			fail("no visible " + text);
		}
		// Climbs from the matched text to the first ancestor with a click listener. If none has
		// one, the topmost view is clicked.
		while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		// Runs whatever the click posted to the main thread before returning.
		ShadowLooper.idleMainLooper();
	}

	/** The first visible view showing the text. */
	public static View withText(View root, String text) {
		// Depth first, in child order, and the text must match exactly. A hidden view hides its
		// whole subtree.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
