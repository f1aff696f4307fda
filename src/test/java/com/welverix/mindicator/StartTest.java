package com.welverix.mindicator;

import static com.welverix.mindicator.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class StartTest {

	@Before
	public void server() {
		TestSupport.startServer();
	}

	/**
	 * Returns the terms screen the splash started for a result. The request slot is filled so the
	 * caller can later deliver the result with that same intent.
	 */
	private static TermsAndConditionsUI terms(SplashUI splash, Intent[] request) {
		request[0] = shadowOf(splash).getNextStartedActivityForResult().intent;
		assertEquals(TermsAndConditionsUI.class.getName(), request[0].getComponent().getClassName());
		return Robolectric.buildActivity(TermsAndConditionsUI.class, request[0]).setup().get();
	}

	@Test
	public void firstStartShowsTheTermsAndAcceptLeadsHomeThenStraightThere() {
		SplashUI splash = Robolectric.buildActivity(SplashUI.class).setup().get();
		Intent[] request = new Intent[1];
		TermsAndConditionsUI terms = terms(splash, request);
		assertTrue(((TextView) terms.findViewById(R.id.textviewterms)).getText().toString()
				.startsWith("m-Indicator terms and conditions"));

		terms.findViewById(R.id.acceptbuttonterms).performClick();
		ShadowActivity shadowTerms = shadowOf(terms);
		assertEquals(Intent.ACTION_CHOOSER, shadowTerms.getNextStartedActivity().getAction());
		// Robolectric does not pass results between activities, so the terms screen's result code
		// and intent are handed to the splash here.
		shadowOf(splash).receiveResult(request[0], shadowTerms.getResultCode(), shadowTerms.getResultIntent());
		assertEquals(mIndicator.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// Registration happens off the main thread. The test waits until the server has seen that
		// request.
		waitFor(() -> !StubServer.hitsTo("/registermindicatoronlinev2").isEmpty());

		// Once the terms are accepted, a new splash skips them and goes straight to the home
		// screen.
		SplashUI again = Robolectric.buildActivity(SplashUI.class).setup().get();
		assertEquals(mIndicator.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rejectClosesTheApp() {
		SplashUI splash = Robolectric.buildActivity(SplashUI.class).setup().get();
		Intent[] request = new Intent[1];
		TermsAndConditionsUI terms = terms(splash, request);
		terms.findViewById(R.id.rejectbuttonterms).performClick();
		assertTrue(terms.isFinishing());
		// Reject supplies no result intent, so a cancelled result with a null intent is delivered
		// instead.
		shadowOf(splash).receiveResult(request[0], Activity.RESULT_CANCELED, null);
		assertTrue(splash.isFinishing());
		// The only activity the splash started is the terms request. Nothing follows it, so home
		// never opened.
		assertEquals(TermsAndConditionsUI.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void theTermsLinkOpensTheTermsPage() {
		SplashUI splash = Robolectric.buildActivity(SplashUI.class).setup().get();
		TermsAndConditionsUI terms = terms(splash, new Intent[1]);
		// This is called directly with a null view rather than through a tap.
		terms.onTermsUrlClicked(null);
		Intent web = shadowOf(terms).getNextStartedActivity();
		// The terms address is followed by query parameters.
		assertTrue(web.getStringExtra("webuiurlkey").startsWith(TextDef.terms_url + "?"));
	}

	@Test
	public void aNotificationsScreenNameOpensOverTheHome() {
		// Storing the accepted terms version first makes the splash skip the terms screen.
		AppController.getCommerceManager(org.robolectric.RuntimeEnvironment.getApplication()).saveTermsAcceptedVersion();
		Intent start = new Intent().putExtra("activityname", "com.welverix.mindicator.ui.ferry.FerryUI")
				.putExtra("isalert", "true").putExtra("alert_type", "mumbai");
		SplashUI splash = Robolectric.buildActivity(SplashUI.class, start).setup().get();
		// The named screen starts before the home screen, so it opens over home.
		Intent screen = shadowOf(splash).getNextStartedActivity();
		assertEquals("com.welverix.mindicator.ui.ferry.FerryUI", screen.getComponent().getClassName());
		assertEquals(mIndicator.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertEquals("mumbai", screen.getStringExtra("alert_type"));
	}
}
