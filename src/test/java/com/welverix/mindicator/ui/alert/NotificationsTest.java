package com.welverix.mindicator.ui.alert;

import static com.welverix.mindicator.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.welverix.mindicator.AppController;
import com.welverix.mindicator.ConfigurationManager;
import com.welverix.mindicator.HandleNotification;
import com.welverix.mindicator.R;
import com.welverix.mindicator.TestSupport;
import com.welverix.mindicator.fcm.FirebaseInstanceIDService;
import com.welverix.mindicator.fcm.FirebaseRemoteConfigGlobal;
import com.welverix.mindicator.gcm.MyGcmListenerService;
import com.welverix.mindicator.ui.WebUI;
import com.welverix.mindicator.util.SplashImageDownloader2;
import com.welrimex.util.GetStorageDirPath;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.welverix.mindicator.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashMap;

import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class NotificationsTest {

	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void server() {
		TestSupport.startServer();
	}

	/**
	 * Items are JSON objects. Titles are joined as "A|B|".
	 */
	private static String titles(ListView list) {
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.append(((JSONObject) list.getAdapter().getItem(i)).optString("title")).append('|');
		}
		return titles.toString();
	}

	@Test
	public void theInboxListsDeletesUndoesClearsAndRoutesATap() {
		// A newly added notification lists first, ahead of the two other entries.
		AppNotificationsUI.addNotification(app, "Platform changed", "Borivali slow trains from platform 2.", null, null,
				null, null, null);
		AppNotificationsUI inbox = Robolectric.buildActivity(AppNotificationsUI.class).setup().get();
		final ListView list = (ListView) inbox.findViewById(R.id.notif_list);
		waitFor(() -> titles(list).equals("Platform changed|Water logging at Sion|New timetable|"));

		// The first row is deleted through a freshly built row view, and the list updates at once.
		list.getAdapter().getView(0, null, list).findViewById(R.id.notif_delete).performClick();
		assertEquals("Water logging at Sion|New timetable|", titles(list));
		// Advances the main looper by a second of clock time before looking for the Undo control.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		TestSupport.tap(inbox.getWindow().getDecorView(), "Undo");
		waitFor(() -> titles(list).equals("Platform changed|Water logging at Sion|New timetable|"));

		// The second row opens News with the city parameter and the title to scroll to.
		list.performItemClick(null, 1, 1);
		Intent news = shadowOf(inbox).getNextStartedActivity();
		assertEquals(News.class.getName(), news.getComponent().getClassName());
		assertEquals("type=mumbai", news.getStringExtra("urlParameter"));
		assertEquals("Water logging at Sion", news.getStringExtra("scrollToTitle"));
		News screen = Robolectric.buildActivity(News.class, news).setup().get();
		final ListView feed = (ListView) screen.findViewById(R.id.alertListView);
		// News loads its own feed, which the test expects to hold two items.
		waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getCount() == 2);

		inbox.findViewById(R.id.clearallbutton).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		((android.support.v7.app.AlertDialog) confirm).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals("", titles(list));
		// An emptied inbox shows its empty text.
		assertEquals(View.VISIBLE, inbox.findViewById(R.id.empty_text).getVisibility());
	}

	/**
	 * Delivers one push through the listener service and returns the shown notification whose text
	 * is the message.
	 */
	private Notification push(String message, String url) {
		Intent push = new Intent(app, MyGcmListenerService.class).putExtra("message", message).putExtra("url", url)
				.putExtra("issound", "true");
		Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1);
		// A second of main-looper time lets the notification be posted before it is looked up.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification shown : shadowOf(manager).getAllNotifications()) {
			if (message.equals(shown.extras.getString(Notification.EXTRA_TEXT))) {
				return shown;
			}
		}
		throw new AssertionError("no notification " + message);
	}

	@Test
	public void eachPushedNotificationOpensItsOwnPageAndCancelsItself() {
		Notification first = push("First: Western line running late", "https://server.example/terms.jsp?first");
		Notification second = push("Second: Harbour line restored", "https://server.example/terms.jsp?second");
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Two pushes give two separate notifications; the second does not replace the first.
		assertEquals(2, shadowOf(manager).getAllNotifications().size());

		for (Notification notification : new Notification[] { first, second }) {
			// Replays the tap from the intent saved in the notification's pending intent.
			Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
			assertEquals(HandleNotification.class.getName(), tap.getComponent().getClassName());
			HandleNotification handler = Robolectric.buildActivity(HandleNotification.class, tap).setup().get();
			Intent web = shadowOf(handler).getNextStartedActivity();
			assertEquals(WebUI.class.getName(), web.getComponent().getClassName());
			// The page url is looked up in the WebUI data store by the key the handler passed.
			String url = com.welrimex.util.MuloUtil.getWebUIData(web.getStringExtra("webuidatakey")).url;
			assertEquals(notification == first ? "https://server.example/terms.jsp?first" : "https://server.example/terms.jsp?second", url);
			// Opening one cancels only that one: 1 is left after the first, 0 after the second.
			assertTrue(!shadowOf(manager).getAllNotifications().contains(notification));
			assertEquals(notification == first ? 1 : 0, shadowOf(manager).getAllNotifications().size());
		}
	}

	@Test
	public void aPushedMessageShowsInTheInboxOnceAndATapRoutesByItsFields() {
		push("Central line: platform 4 closed", "https://server.example/terms.jsp?closed");
		AppNotificationsUI inbox = Robolectric.buildActivity(AppNotificationsUI.class).setup().get();
		final ListView list = (ListView) inbox.findViewById(R.id.notif_list);
		// The pushed message appears once, at the top, under the title m-Indicator.
		waitFor(() -> titles(list).equals("m-Indicator|Water logging at Sion|New timetable|"));
		assertEquals("Central line: platform 4 closed", ((JSONObject) list.getAdapter().getItem(0)).optString("message"));

		list.performItemClick(null, 0, 0);
		Intent open = shadowOf(inbox).getNextStartedActivity();
		// A tap on it opens its url through a VIEW action, not through WebUI.
		assertEquals("android.intent.action.VIEW", open.getAction());
		assertEquals("https://server.example/terms.jsp?closed", open.getDataString());
	}

	@Test
	public void aChatPushGoesOutAsTheChatBroadcast() {
		Intent push = new Intent(app, MyGcmListenerService.class).putExtra("mt", "chat")
				.putExtra("chat", "{\"cat\":\"CS\",\"from\":\"Asha\",\"frompid\":\"p2\",\"msg\":\"At the stand?\"}");
		Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1);
		// A chat push posts no notification. It is resent as a broadcast carrying the chat JSON.
		Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("CHAT_BROADCAST", broadcast.getAction());
		assertTrue(broadcast.getStringExtra("chatjson").contains("At the stand?"));
	}

	@Test
	public void anAlertPushRefreshesTheCachedAlerts() {
		Intent push = new Intent(app, MyGcmListenerService.class).putExtra("isalert", "true");
		Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1);
		// The alerts cache key is the selected city followed by alerts_content.
		waitFor(() -> AppController.getCommerceManager(app)
				.getString(ConfigurationManager.selectedCity + "alerts_content", "").contains("Mega block"));
	}

	@Test
	public void aNewTokenSubscribesToGlobalAndRegisters() {
		Robolectric.buildService(FirebaseInstanceIDService.class, new Intent()).create().startCommand(0, 1);
		// The topic subscription is checked at once. Registration with the server runs in the
		// background and is waited for.
		assertTrue(FirebaseMessaging.getInstance().getTopics().contains("global"));
		String token = AppController.getCommerceManager(app).getGcmRegId();
		assertTrue(token.length() > 0);
		// The registration request must carry the new token as its gcm parameter.
		waitFor(() -> StubServer.hitsTo("/registermindicatoronlinev2").stream()
				.anyMatch(hit -> token.equals(hit.params.get("gcm"))));
	}

	@Test
	public void remoteSettingsAnswerTheirDefaultsAndFetchDownloadsTheSplashImages() throws Exception {
		// msrtc_db_version defaults to "1", and an unknown key answers an empty string.
		assertEquals("1", FirebaseRemoteConfigGlobal.getString("msrtc_db_version"));
		assertEquals("", FirebaseRemoteConfigGlobal.getString("no_such_key"));
		FirebaseRemoteConfigGlobal.getInstance().fetch();
		// Fetching starts the image downloader service asynchronously.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		@SuppressWarnings("unchecked")
		HashMap<String, String> images = (HashMap<String, String>) download.getSerializableExtra("imagehashmap");
		assertEquals("https://server.example/splash/splash_img_20991231.png", images.get("splash_img_20991231"));
		// Robolectric records started services without running them, so the downloader is built
		// and started here.
		Robolectric.buildService(SplashImageDownloader2.class, download).create().startCommand(0, 1);
		// The file is saved under the image's name in splash_images. Its url is then stored under
		// that same name.
		waitFor(() -> new File(GetStorageDirPath.getStorageDirectoryPath("splash_images"), "splash_img_20991231").length() > 0);
		waitFor(() -> images.get("splash_img_20991231")
				.equals(AppController.getCommerceManager(app).getString("splash_img_20991231")));
	}
}
