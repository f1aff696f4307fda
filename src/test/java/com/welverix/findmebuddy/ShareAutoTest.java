package com.welverix.findmebuddy;

import static com.welverix.mindicator.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.welverix.mindicator.AppTestRunner;
import com.welverix.mindicator.R;
import com.welverix.mindicator.TestSupport;
import com.welverix.mindicator.ui.chat.ChatScreenHSV;
import com.welverix.mindicator.ui.login.GPlusLoginActivity;
import com.welrimex.io.ConnectionUtil;
import com.welrimex.io.ParameterSet;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubserver.ShareAuto;

@RunWith(AppTestRunner.class)
public class ShareAutoTest {

	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void phone() {
		TestSupport.startServer();
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// An enabled GPS provider with a fix stamped now gives the screens a position without
		// waiting for updates.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(19.1197);
		here.setLongitude(72.8464);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	/**
	 * GetDestination asks for sign-in for a result; this fills the login form and hands its result
	 * back as the system would.
	 */
	private static void signIn(Activity from) {
		ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(GPlusLoginActivity.class.getName(), request.intent.getComponent().getClassName());
		GPlusLoginActivity login = Robolectric.buildActivity(GPlusLoginActivity.class, request.intent).setup().get();
		((EditText) login.findViewById(R.id.login_name)).setText("Ravi");
		((EditText) login.findViewById(R.id.login_email)).setText("ravi@mail.example");
		login.onSignInClicked(null);
		shadowOf(from).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
	}

	/**
	 * Answers the place picker with a faked result and returns the activity started in response.
	 */
	private static Intent pickPlace(GetDestination destination, String name, double lat, double lon) {
		destination.findViewById(R.id.destinationbox).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(destination).getNextStartedActivityForResult();
		assertEquals(PlaceAutocomplete.ACTION_PICK_PLACE, picker.intent.getAction());
		shadowOf(destination).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("place_name", name)
				.putExtra("place_lat", lat).putExtra("place_lng", lon));
		return shadowOf(destination).getNextStartedActivity();
	}

	/** Another user of the app, posting their place and destination to the server. */
	private static void otherUser(String pid, String name, double lat, double lon, double dlat, double dlon) throws Exception {
		ParameterSet ps = new ParameterSet();
		for (String[] p : new String[][] { { "p", pid }, { "e", pid + "@mail.example" }, { "ph", "https://server.example/avatar/" + pid },
				{ "gcm", "gcm-" + pid }, { "slat", "" + lat }, { "slon", "" + lon }, { "dlat", "" + dlat }, { "dlon", "" + dlon },
				{ "gpslat", "" + lat }, { "gpslon", "" + lon }, { "n", name }, { "dst", "Powai" } }) {
			ps.add(p[0], p[1]);
		}
		ConnectionUtil.getHttpPostRequestResultInString("https://backend.example/shareauto/senduserdata", ps, null);
	}

	@Test
	public void signInPickADestinationAndMeetTheCoTravellersGoingThere() throws Exception {
		GetDestination destination = Robolectric.buildActivity(GetDestination.class).setup().get();
		signIn(destination);
		assertTrue(GPlusLoginActivity.isRegistered(app));
		// p2 starts nearby and heads near the picked place; p3 starts and ends far off, so only p2
		// should count.
		otherUser("p2", "सुनील", 19.1190, 72.8470, 19.1176, 72.9060);
		otherUser("p3", "Kiran", 19.0176, 72.8451, 18.5204, 73.8567);

		Intent chat = pickPlace(destination, "Powai", 19.1187, 72.9073);
		assertEquals(MapChat.class.getName(), chat.getComponent().getClassName());
		assertEquals("Powai", chat.getStringExtra("destplace"));
		ActivityController<MapChat> controller = Robolectric.buildActivity(MapChat.class, chat).setup();
		final MapChat map = controller.get();
		final TextView count = (TextView) map.findViewById(R.id.peoplecount);
		// The count comes from a background request, so the test waits for it.
		waitFor(() -> "1 person available".equals(count.getText().toString()));
		GoogleMap googleMap = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals("सुनील", googleMap.markers.get(0).getTitle());
		assertTrue(ShareAuto.users.containsKey(GPlusLoginActivity.getGplusid(app)));
		// The screen keeps posting its own data; two more posts show the polling goes on while the
		// marker table stays at one.
		int polls = stubserver.StubServer.hitsTo("/shareauto/senduserdata").size();
		waitFor(() -> stubserver.StubServer.hitsTo("/shareauto/senduserdata").size() >= polls + 2);
		assertEquals(1, map.markerInfoHashtable.size());
		WebView channel = (WebView) map.findViewById(R.id.webview);
		assertTrue(shadowOf(channel).getLastLoadedUrl().startsWith("https://chatapp.example/getchannelhtmlservlet?pid="));

		ListView list = (ListView) map.findViewById(R.id.listView);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("सुनील", ((TextView) row.findViewById(R.id.name)).getText().toString());
		list.performItemClick(row, 0, 0);
		Intent room = shadowOf(map).getNextStartedActivity();
		String me = GPlusLoginActivity.getGplusid(app);
		// Both ids go into the room key with the greater one first, so each side builds the same
		// key.
		String key = me.compareTo("p2") > 0 ? "SHAREAUTO-" + me + "-p2" : "SHAREAUTO-p2-" + me;
		assertEquals(key, room.getStringExtra("CHATROOMKEY"));
		ChatScreenHSV screen = Robolectric.buildActivity(ChatScreenHSV.class, room).setup().get();
		((EditText) screen.findViewById(R.id.chat_input)).setText("Shall we share from Andheri?");
		screen.onSendClicked(null);
		// The message should reach p2's inbox on the server.
		waitFor(() -> ShareAuto.inbox.containsKey("p2"));
		assertTrue(ShareAuto.inbox.get("p2").get(0).contains("Shall we share from Andheri?"));

		// The channel page hands a message to the app's bridge, which passes it on inside the app only.
		Object bridge = shadowOf(channel).getJavascriptInterface("cccc");
		// Called by reflection, as the page would; setAccessible also covers a bridge class that
		// is not public.
		Method onMessage = bridge.getClass().getMethod("onMessage", String.class);
		onMessage.setAccessible(true);
		onMessage.invoke(bridge, "{\"cat\":\"CS\",\"from\":\"Asha\",\"frompid\":\"p2\",\"msg\":\"Yes, at the stand\"}");
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		// The broadcast is limited to the app's own package.
		assertEquals(app.getPackageName(), broadcasts.get(broadcasts.size() - 1).getPackage());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
		assertEquals("Yes, at the stand", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.text"));

		// Destroying the map screen starts the removal service; it is run by hand, and the user
		// must leave the server.
		controller.pause().stop().destroy();
		Intent leave = shadowOf(app).getNextStartedService();
		assertEquals(RemoveUserIntentService.class.getName(), leave.getComponent().getClassName());
		Robolectric.buildIntentService(RemoveUserIntentService.class, leave).get().onHandleIntent(leave);
		assertFalse(ShareAuto.users.containsKey(me));
	}

	@Test
	public void aRecreatedScreenKeepsItsDestination() {
		Intent intent = new Intent(app, MapChat.class).putExtra("destlat", "19.1187").putExtra("destlon", "72.9073")
				.putExtra("destplace", "Powai");
		ActivityController<MapChat> controller = Robolectric.buildActivity(MapChat.class, intent).setup();
		// After recreation the destination must still come from the intent.
		controller.recreate();
		assertEquals("To: Powai", ((TextView) controller.get().findViewById(R.id.select_textview)).getText());
		controller.pause().stop().destroy();
	}

	@Test
	public void aRecentDestinationOfflineShowsTheMessageAndSignOutEnds() {
		GetDestination destination = Robolectric.buildActivity(GetDestination.class).setup().get();
		signIn(destination);
		pickPlace(destination, "Powai", 19.1187, 72.9073);
		// A fresh screen lists the last picked place as a recent destination.
		GetDestination again = Robolectric.buildActivity(GetDestination.class).setup().get();
		TextView recent = (TextView) again.findViewById(R.id.histTv1);
		assertEquals("Powai", recent.getText());
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Drains activities started so far, so the check below sees only what the tap starts.
		while (shadowOf(again).getNextStartedActivity() != null) {
		}
		recent.performClick();
		// Offline, the tap starts nothing and only shows the toast.
		assertEquals(null, shadowOf(again).getNextStartedActivity());
		assertEquals("Check Internet connection", TestSupport.lastToast());

		again.onHowItWorksClicked(null);
		assertEquals("file:///android_asset/shareauto/shareauto.html", com.welrimex.util.MuloUtil
				.getWebUIData(shadowOf(again).getNextStartedActivity().getStringExtra("webuidatakey")).url);
		again.onLogoutClicked(null);
		// Logging out finishes the screen and clears the registration.
		assertTrue(again.isFinishing());
		assertFalse(GPlusLoginActivity.isRegistered(app));
	}
}
