/*
 * Shows one list that merges a server-fetched JSON reply with notifications stored on this device,
 * and lets the user open, delete, undo or clear its entries. The server reply is cached as a raw
 * string in shared preferences and reparsed by loadNotifications, which also merges the local
 * store, hides entries whose title-and-message key has a deletion tombstone, removes duplicates
 * and sorts newest first. Static methods let other code add entries, import this app's status-bar
 * notifications and read or set an unseen flag. On API 24 and above, entries added before the
 * first unlock go to a device-protected pending store and are migrated later. One static lock
 * serializes the local and pending stores, and a preference listener, registered only while the
 * screen is resumed, reloads the list when the local store changes.
 */
package com.welverix.mindicator.ui.alert;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.UserManager;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v7.app.AlertDialog;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import android.support.design.widget.Snackbar;
import com.welverix.mindicator.BaseAppCompatActivity;
import com.welverix.mindicator.ConfigurationManager;
import com.welverix.mindicator.R;
import com.welverix.mindicator.SplashUI;
import com.welverix.mindicator.ui.FullScreenImageView;
import com.welverix.mindicator.ui.WebUI;
import com.welverix.mindicator.ui.WebLauncher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import network.HttpHelper;
import utils.PackageChecker;
import utils.WebPayload;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppNotificationsUI extends BaseAppCompatActivity {

    /**
     * Base address of the server list; each fetch passes it through HttpHelper.buildUrl before
     * requesting it.
     */
    private static final String LIST_URL = "https://transit-info.example/appnotification/list";
    /**
     * Name of the preferences file that holds the cached reply, tombstones, local store and unseen
     * flag; the pending store uses a separate file.
     */
    private static final String PREF_NAME = "m-indicator";
    /**
     * Last valid server reply, kept as the raw string; it is reparsed on create, on resume and
     * whenever the local store changes.
     */
    private static final String PREF_JSON = "app_notif_json";
    /**
     * JSON object that maps a notification key to the time it was deleted, in epoch milliseconds.
     */
    private static final String PREF_DELETED = "app_notif_deleted";
    /**
     * JSON array of notifications stored on the device, newest first, holding at most MAX_LOCAL
     * entries.
     */
    private static final String PREF_LOCAL = "app_notif_local";
    private static final String PREF_UNSEEN = "app_notif_unseen";
    private static final String TAG = "AppNotificationsUI";

    /**
     * 15 days, which is 1,296,000,000 ms; older local entries are skipped when the list loads and
     * dropped on each store write.
     */
    private static final long KEEP_LOCAL_MS = 15L * 24 * 60 * 60 * 1000;
    /**
     * 30 days, which is 2,592,000,000 ms; older tombstones are dropped when deletedTimes is
     * loaded.
     */
    private static final long KEEP_DELETED_MS = 30L * 24 * 60 * 60 * 1000;
    /**
     * Cap on both the local store and the pending list, with the newly added item counted in it.
     */
    private static final int MAX_LOCAL = 50;
    // Guards the local and pending notification stores.
    private static final Object syncLock = new Object();

    private ListView listView;
    private TextView emptyText;
    private ProgressBar loadingBar;

    /**
     * Entries currently displayed, sorted by "t" descending; adapter positions and click positions
     * index this list directly.
     */
    private final ArrayList<JSONObject> notifications = new ArrayList<JSONObject>();
    /**
     * In-memory copy of the deleted map; each change to it is followed by saveDeletedTimes.
     */
    private final HashMap<String, Long> deletedTimes = new HashMap<String, Long>();
    /**
     * Keys of rows whose message is drawn without the six-line limit; a key is removed when its
     * row is deleted.
     */
    private final HashSet<String> expandedKeys = new HashSet<String>();
    private NotificationAdapter adapter;
    /**
     * The latest fetch; refreshFromServer cancels it before replacing it.
     */
    private FetchNotificationsTask fetchTask;
    private ImageLoader imageLoader;

    /**
     * Registered in onResume and unregistered in onPause, so it only fires while the list is on
     * screen.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            // Only writes to the local store trigger a reload; the PREF_UNSEEN write below has a
            // different key, so it does not call this listener again.
            if (PREF_LOCAL.equals(key)) {
                // A device notification was stored while this screen is open; reload the list.
                String json = prefs.getString(PREF_JSON, "");
                loadNotifications(TextUtils.isEmpty(json) ? "{}" : json);
                // The list is visible, so it counts as seen.
                prefs.edit().putBoolean(PREF_UNSEEN, false).apply();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: pending entries are migrated before the unseen flag is cleared,
        // because migration can set that flag. loadDeletedTimes must also run before the first
        // loadNotifications so that tombstoned entries are filtered out.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_notifications);

        listView = (ListView) findViewById(R.id.notif_list);
        emptyText = (TextView) findViewById(R.id.empty_text);
        loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
        ImageView refresh = (ImageView) findViewById(R.id.refreshbutton);

        SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // Move notifications parked before the first unlock into the local store.
        migratePendingNotifications(this);
        // Opening the screen is what "seen" means.
        prefs.edit().putBoolean(PREF_UNSEEN, false).apply();
        // Must run before loadNotifications, whose filter reads deletedTimes.
        loadDeletedTimes(prefs);
        // Shared Volley image loader that the adapter rows use to fetch notification images.
        imageLoader = ImageLoaderFactory.getImageLoader(this);

        adapter = new NotificationAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position outside the current list is ignored instead of throwing
                // IndexOutOfBoundsException.
                if (position < 0 || position >= notifications.size()) {
                    return;
                }
                handleTap(notifications.get(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves an out-of-range long press unconsumed.
                if (position < 0 || position >= notifications.size()) {
                    return false;
                }
                showNotificationOptions(notifications.get(position));
                return true;
            }
        });
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshFromServer();
            }
        });
        findViewById(R.id.clearallbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClearAll();
            }
        });

        // An empty cache becomes "{}", which has no "n" array, so the list then shows only local
        // entries.
        String json = prefs.getString(PREF_JSON, "");
        loadNotifications(TextUtils.isEmpty(json) ? "{}" : json);
        // The cached list is displayed first; the fetch replaces it when a valid reply arrives.
        refreshFromServer();
    }

    /**
     * Rebuilds deletedTimes from the stored JSON and keeps only tombstones from the last 30 days.
     * A malformed stored value leaves the map empty, because it was cleared first. Example: a key
     * deleted 31 days ago has a time below the cutoff and is skipped; it disappears from storage
     * at the next saveDeletedTimes.
     */
    private void loadDeletedTimes(SharedPreferences prefs) {
        // Value = time deleted.
        deletedTimes.clear();
        try {
            JSONObject deleted = new JSONObject(prefs.getString(PREF_DELETED, "{}"));
            long cutoff = System.currentTimeMillis() - KEEP_DELETED_MS;
            Iterator<String> it = deleted.keys();
            while (it.hasNext()) {
                String key = it.next();
                // A missing or non-numeric value reads as 0, which is below any cutoff, so that
                // tombstone is discarded.
                long time = deleted.optLong(key, 0L);
                // Tombstones expire after a month so they can't grow forever, yet a
                // re-delivered notification inside that window stays suppressed.
                if (time >= cutoff) {
                    deletedTimes.put(key, time);
                }
            }
        } catch (Exception e) {
            // ignore malformed value
        }
    }

    /**
     * Only one fetch is live at a time; a cancelled task's applyResult returns early through
     * isCancelled, so an older reply cannot overwrite a newer one.
     */
    private void refreshFromServer() {
        if (fetchTask != null) {
            fetchTask.cancel(true);
        }
        fetchTask = new FetchNotificationsTask();
        // Runs on the thread pool rather than the default serial executor, so it does not wait
        // behind other AsyncTasks.
        fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here makes the pending applyResult return before it touches views of a
        // destroyed activity.
        if (fetchTask != null) {
            fetchTask.cancel(true);
            fetchTask = null;
        }
        super.onDestroy();
    }

    /**
     * Fetches the reply on a background thread, yielding the raw string or null, and applies it on
     * the UI thread.
     */
    private class FetchNotificationsTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            // The spinner only appears when nothing is shown, so a cached list stays visible while
            // it refreshes.
            if (notifications.isEmpty()) {
                loadingBar.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            return fetchRemote();
        }

        @Override
        protected void onPostExecute(String json) {
            applyResult(json);
        }

        /**
         * Returns the raw string only when it parses as a JSON object that has an "n" key; null, a
         * network error, a parse error or, for example, a reply of "{}" all return null.
         */
        private String fetchRemote() {
            try {
                String url = HttpHelper.buildUrl(LIST_URL, AppNotificationsUI.this);
                String json = HttpHelper.fetchString(url);
                if (json != null) {
                    JSONObject reply = new JSONObject(json);
                    if (reply.has("n")) {
                        return json;
                    }
                }
            } catch (Exception e) {
                // network/parse failure — caller shows the error toast
            }
            return null;
        }

        private void applyResult(String json) {
            // The task may have been cancelled or the activity closed while the request ran, and
            // in those cases no view is touched.
            if (isCancelled() || isFinishing() || isDestroyed()) {
                return;
            }
            loadingBar.setVisibility(View.GONE);
            if (json != null) {
                // The reply is cached before the reload so that later creates and resumes start
                // from it.
                getSharedPreferences(PREF_NAME, MODE_PRIVATE).edit()
                        .putString(PREF_JSON, json).apply();
                loadNotifications(json);
            } else if (notifications.isEmpty()) {
                emptyText.setVisibility(View.VISIBLE);
                Toast.makeText(AppNotificationsUI.this,
                        R.string.notifications_load_error, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(AppNotificationsUI.this,
                        R.string.notifications_load_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Rebuilds the list from scratch: server items first, then local items from the last 15 days.
     * Both sets skip tombstoned keys and any key already added. The result is sorted newest first
     * and the adapter is refreshed. A malformed reply only drops the server part; the local part
     * still loads.
     */
    private void loadNotifications(String json) {
        notifications.clear();
        HashSet<String> seen = new HashSet<String>();
        try {
            JSONObject reply = new JSONObject(json);
            JSONArray array = reply.optJSONArray("n");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    // Server items are added before local ones, so when both share a key the
                    // server copy is the one kept.
                    if (item != null && !deletedTimes.containsKey(notificationKey(item)) && seen.add(notificationKey(item))) {
                        notifications.add(item);
                    }
                }
            }
        } catch (Exception e) {
            // ignore malformed response
        }
        // Merge notifications stored on this device within the last 15 days.
        try {
            JSONArray local;
            synchronized (syncLock) {
                SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
                // The store is only read under the lock; parsing and filtering then work on this
                // snapshot.
                local = new JSONArray(prefs.getString(PREF_LOCAL, "[]"));
            }
            long cutoff = System.currentTimeMillis() - KEEP_LOCAL_MS;
            for (int i = 0; i < local.length(); i++) {
                JSONObject item = local.optJSONObject(i);
                // A local item without a positive "t" reads as 0, which falls below the cutoff, so
                // it is not shown.
                if (item != null && item.optLong("t", 0L) >= cutoff
                        && !deletedTimes.containsKey(notificationKey(item))
                        && seen.add(notificationKey(item))) {
                    notifications.add(item);
                }
            }
        } catch (Exception e) {
            // ignore
        }
        // Collections.sort is stable, so items with equal "t" keep their insertion order, with
        // server items before local ones.
        Collections.sort(notifications, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                long ta = a.optLong("t", 0L);
                long tb = b.optLong("t", 0L);
                // Compares explicitly instead of subtracting, so a large time gap cannot overflow
                // when it is turned into an int.
                return (ta == tb) ? 0 : (ta > tb ? -1 : 1);
            }
        });
        adapter.notifyDataSetChanged();
        // The empty text follows the final list, including when a malformed reply and an empty
        // store leave nothing to show.
        emptyText.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Decides whether a tap goes to openAction or straight to openNewsList: an alert flag of
     * exactly "true", a non-empty URL or activity name, or an analytics id equal to "jobs" in any
     * case.
     */
    private static boolean isActionable(JSONObject item) {
        return "true".equals(item.optString("isalert", ""))
                || !TextUtils.isEmpty(item.optString("openurl", ""))
                || !TextUtils.isEmpty(item.optString("activityname", ""))
                || "jobs".equalsIgnoreCase(item.optString("analytics_id", ""));
    }

    /**
     * Copies notifications still shown in the status bar into the local store when
     * they are neither stored nor deleted yet. Returns how many were added.
     */
    public static int syncSystemNotifications(Context context) {
        // The count is kept outside the try, so the catch can return however many were stored
        // before an error.
        int added = 0;
        try {
            // Before the first unlock it returns 0 without reading any store.
            if (!isStorageUnlocked(context)) return 0;
            NotificationManager nm = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm == null) return 0;
            // NotificationManager.getActiveNotifications returns the notifications this app has
            // posted that are still showing.
            StatusBarNotification[] actives = nm.getActiveNotifications();
            if (actives == null || actives.length == 0) return 0;

            // Fold in anything that arrived while locked first, then collect the stored keys.
            migratePendingNotifications(context);
            // The pending store is folded in first, so its entries count as existing and are not
            // stored a second time.
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, MODE_PRIVATE);
            HashSet<String> existing = new HashSet<String>();
            // The existing keys are collected under the lock into a snapshot; later duplicates are
            // caught by adding to this set.
            synchronized (syncLock) {
                JSONArray local = new JSONArray(prefs.getString(PREF_LOCAL, "[]"));
                for (int i = 0; i < local.length(); i++) {
                    JSONObject item = local.optJSONObject(i);
                    if (item != null) existing.add(notificationKey(item));
                }
            }
            // Every stored tombstone counts here, whatever its age, unlike loadDeletedTimes, which
            // drops those older than 30 days.
            JSONObject deleted = new JSONObject(prefs.getString(PREF_DELETED, "{}"));

            for (StatusBarNotification sbn : actives) {
                String tag = sbn.getTag();
                // Only tagged notifications are copied; chat_* ones are skipped.
                if (tag == null || tag.startsWith("chat")) continue;
                Notification n = sbn.getNotification();
                if (n == null || n.extras == null) continue;
                CharSequence cs = n.extras.getCharSequence(Notification.EXTRA_TITLE);
                // The expanded big text is preferred, and the regular text is used when the big
                // text is empty.
                CharSequence cs2 = n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
                if (TextUtils.isEmpty(cs2)) cs2 = n.extras.getCharSequence(Notification.EXTRA_TEXT);
                String title = cs == null ? "" : cs.toString().trim();
                String message = cs2 == null ? "" : cs2.toString().trim();
                // A notification with no title and no text has nothing to show, so it is skipped.
                if (title.isEmpty() && message.isEmpty()) continue;
                // This throwaway object exists only to build the same key that stored items use.
                JSONObject probe = new JSONObject();
                probe.put("title", title);
                probe.put("message", message);
                String key = notificationKey(probe);
                if (existing.contains(key) || deleted.has(key)) continue;
                // The status-bar post time is passed in, so an imported item sorts by when it was
                // posted rather than when it was imported.
                addNotificationAt(context, title, message, null, null, null, null, null,
                        sbn.getPostTime());
                // Prevents duplicates within one pass: if two active notifications share a title
                // and message, only the first is stored.
                existing.add(key);
                added++;
            }
            // The flag is raised only when something new was stored.
            if (added > 0) prefs.edit().putBoolean(PREF_UNSEEN, true).apply();
            return added;
        } catch (Exception e) {
            return added;
        }
    }

    /**
     * Every shown item, server ones included, gets a tombstone, because the cached server reply is
     * never edited. The local store is then emptied outright.
     */
    private void deleteAll() {
        long now = System.currentTimeMillis();
        for (JSONObject item : notifications) {
            deletedTimes.put(notificationKey(item), now);
        }
        saveDeletedTimes();
        // Passing null makes saveLocalExcluding write an empty array instead of filtering.
        saveLocalExcluding(null);
        notifications.clear();
        expandedKeys.clear();
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(View.VISIBLE);
        Toast.makeText(this, R.string.notifications_all_deleted, Toast.LENGTH_SHORT).show();
    }

    private void confirmClearAll() {
        // With nothing to clear, no dialog is shown.
        if (notifications.isEmpty()) return;
        new AlertDialog.Builder(this)
                .setMessage(R.string.notifications_clear_all_confirm)
                .setPositiveButton(R.string.notifications_clear_all, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAll();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Rows are recycled, so getView resets text, visibility, image, tag and every listener on each
     * bind; otherwise a row could keep the previous item's state.
     */
    private class NotificationAdapter extends BaseAdapter {
        private final LayoutInflater inflater = LayoutInflater.from(AppNotificationsUI.this);

        @Override
        public int getCount() {
            return notifications.size();
        }

        @Override
        public Object getItem(int position) {
            return notifications.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.app_notification_row, parent, false);
            }
            final JSONObject item = notifications.get(position);
            final View card = view.findViewById(R.id.notif_card);
            final View imageCard = view.findViewById(R.id.notif_image_card);
            final ImageView image = (ImageView) view.findViewById(R.id.notif_image);
            TextView title = (TextView) view.findViewById(R.id.notif_title);
            final TextView message = (TextView) view.findViewById(R.id.notif_message);
            TextView time = (TextView) view.findViewById(R.id.notif_time);
            View delete = view.findViewById(R.id.notif_delete);

            String titleText = item.optString("title", "");
            String messageText = item.optString("message", "");
            // An empty title falls back to the generic notifications string.
            title.setText(TextUtils.isEmpty(titleText) ? getString(R.string.notifications) : titleText);
            message.setText(messageText);
            message.setVisibility(TextUtils.isEmpty(messageText) ? View.GONE : View.VISIBLE);
            // The message is limited to six lines unless its key is in expandedKeys.
            message.setMaxLines(expandedKeys.contains(notificationKey(item)) ? Integer.MAX_VALUE : 6);

            // Clears any bitmap left from the recycled row before a new load starts.
            image.setImageDrawable(null);
            final String imageUrl = item.optString("imageurl", "").trim();
            if (!imageUrl.isEmpty()) {
                imageCard.setVisibility(View.VISIBLE);
                // The URL is stored as the view's tag so that a late response for the row's
                // previous item can be recognised and dropped.
                image.setTag(R.id.notif_image, imageUrl);
                imageLoader.get(imageUrl, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // A null bitmap, as in an immediate callback before the network load
                        // finishes, is skipped; a bitmap is applied only while the view still
                        // carries this URL.
                        if (response.getBitmap() != null && imageUrl.equals(image.getTag(R.id.notif_image))) {
                            image.setImageBitmap(response.getBitmap());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.w(TAG, "image load failed url=" + imageUrl, error);
                    }
                });
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AppNotificationsUI.this, FullScreenImageView.class);
                        intent.putExtra("url", imageUrl);
                        startActivity(intent);
                    }
                });
            } else {
                imageCard.setVisibility(View.GONE);
                // Clearing the tag makes any still-pending response for an old URL fail the match
                // in onResponse.
                image.setTag(R.id.notif_image, null);
                image.setOnClickListener(null);
            }

            long sentTime = item.optLong("t", 0L);
            // A missing or non-positive time hides the label. Under 24 hours the label is relative
            // with minute resolution, for example for an item posted 3 hours ago; otherwise it is
            // a day-month-year date.
            if (sentTime > 0L) {
                if (System.currentTimeMillis() - sentTime < 24L * 60 * 60 * 1000) {
                    time.setText(DateUtils.getRelativeTimeSpanString(sentTime,
                            System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS,
                            DateUtils.FORMAT_ABBREV_RELATIVE));
                } else {
                    time.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
                            .format(new Date(sentTime)));
                }
                time.setVisibility(View.VISIBLE);
            } else {
                time.setVisibility(View.GONE);
            }

            View.OnClickListener openListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleTap(item);
                }
            };
            // Besides the list's own item click, the card itself handles taps.
            card.setOnClickListener(openListener);
            // Taps on the message text open the notification too.
            message.setOnClickListener(openListener);

            View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showNotificationOptions(item);
                    return true;
                }
            };
            card.setOnLongClickListener(longClickListener);
            message.setOnLongClickListener(longClickListener);
            // The row's delete control removes the item immediately and offers undo through a
            // snackbar.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteNotification(item);
                }
            });
            return view;
        }
    }

    /**
     * Identity used for de-duplication, tombstones, expansion and store exclusion: the trimmed
     * title and message joined by a newline, then lower-cased. Example: title " Train Late " and
     * message "Delay" give "train late\ndelay". Items that differ only in case, surrounding spaces
     * or fields other than title and message therefore count as the same.
     */
    private static String notificationKey(JSONObject item) {
        return (item.optString("title", "").trim() + "\n"
                + item.optString("message", "").trim()).toLowerCase();
    }

    /**
     * Hides one item by writing a tombstone and removing its key from the local store. A server
     * item stays in the cached reply, and the tombstone keeps it hidden there. A snackbar offers
     * undo, which removes the tombstone and reinserts the item.
     */
    private void deleteNotification(final JSONObject item) {
        String key = notificationKey(item);
        // The position is taken before removal so that undo can put the item back in the same
        // place.
        final int index = notifications.indexOf(item);
        deletedTimes.put(key, System.currentTimeMillis());
        saveDeletedTimes();
        HashSet<String> keys = new HashSet<String>();
        keys.add(key);
        // Removes every local entry with this key, not just this object.
        saveLocalExcluding(keys);
        notifications.remove(item);
        expandedKeys.remove(key);
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);

        // Copied into a final local so the undo listener can use it.
        final String deletedKey = key;
        Snackbar.make(
                listView,
                R.string.notifications_deleted,
                Snackbar.LENGTH_LONG)
                .setAction(R.string.notifications_undo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tombstone goes first, so a reload triggered by restoreNotification
                        // no longer filters this key out.
                        deletedTimes.remove(deletedKey);
                        saveDeletedTimes();
                        restoreNotification(item);
                        // restoreNotification can trigger a reload through the preference listener
                        // that already brings the item back as a new object, so it is only inserted
                        // if no item has its key.
                        boolean present = false;
                        for (JSONObject shown : notifications) {
                            present |= notificationKey(shown).equals(deletedKey);
                        }
                        if (!present) {
                            // The stored index is clamped to the list's current bounds. Example:
                            // index 5 with a list that has shrunk to 3 inserts at 3, the end; an
                            // index of -1 inserts at 0.
                            int safeIndex = Math.min(Math.max(index, 0), notifications.size());
                            notifications.add(safeIndex, item);
                        }
                        adapter.notifyDataSetChanged();
                        emptyText.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                })
                .show();
    }

    // Notifications arriving before the first unlock are kept in device-protected storage.
    private static SharedPreferences pendingPrefs(Context context) {
        // From API 24, device-protected storage can be read before the first unlock; earlier
        // versions use the normal context.
        Context storage = Build.VERSION.SDK_INT >= 24
                ? context.createDeviceProtectedStorageContext() : context;
        // A separate file that holds the pending "list" array and the "unseen" flag.
        return storage.getSharedPreferences("app_notif_pending", Context.MODE_PRIVATE);
    }

    /**
     * Moves notifications saved before the first unlock into the local store.
     */
    public static void migratePendingNotifications(Context context) {
        // Does nothing until the user has unlocked, because the destination store lives in
        // credential-protected storage.
        if (!isStorageUnlocked(context)) return;
        // The lock is held for the whole move. Java monitors are reentrant, so calls that come
        // from addNotificationAt and markUnseen while already holding syncLock do not block.
        synchronized (syncLock) {
            try {
                SharedPreferences def = pendingPrefs(context);
                String list = def.getString("list", "");
                boolean unseen = def.getBoolean("unseen", false);
                // When there is no list and no flag, it returns without writing anything.
                if (TextUtils.isEmpty(list) && !unseen) return;
                // Entries are written here in arrival order (newest first); replay
                // oldest-first through storeLocalNotification so the newest ends on top.
                def.edit().clear().apply();
                if (!TextUtils.isEmpty(list)) {
                    JSONArray pending = new JSONArray(list);
                    for (int i = pending.length() - 1; i >= 0; i--) {
                        JSONObject n = pending.optJSONObject(i);
                        if (n == null) continue;
                        storeLocalNotification(context, n);
                    }
                }
                // A pending unseen flag carries over to the main preferences, even when no entries
                // were pending.
                if (unseen) {
                    context.getSharedPreferences(PREF_NAME, MODE_PRIVATE).edit()
                            .putBoolean(PREF_UNSEEN, true).apply();
                }
            } catch (Exception e) {
                // best-effort recovery; never block a caller
            }
        }
    }

    /** True when there are notifications not yet seen. */
    public static boolean hasUnseenNotifications(Context context) {
        // Migrates first so that a flag raised before the unlock is counted; any exception yields
        // false.
        try {
            migratePendingNotifications(context);
            return context.getSharedPreferences(PREF_NAME, MODE_PRIVATE).getBoolean(PREF_UNSEEN, false);
        } catch (Exception e) {
            return false;
        }
    }

    /** Marks notifications as unseen; before the first unlock the flag goes to pending storage. */
    public static void markUnseen(Context context) {
        // Holds the lock so that the choice between the pending and main stores cannot interleave
        // with a migration.
        synchronized (syncLock) {
            try {
                if (isStorageUnlocked(context)) {
                    migratePendingNotifications(context);
                    context.getSharedPreferences(PREF_NAME, MODE_PRIVATE).edit()
                            .putBoolean(PREF_UNSEEN, true).apply();
                    return;
                }
                // Before the unlock, only the pending flag is set; migratePendingNotifications
                // copies it over later.
                pendingPrefs(context).edit().putBoolean("unseen", true).apply();
            } catch (Exception e) {
                // best-effort; never break the caller
            }
        }
    }

    /**
     * On API levels below 24 there is no locked state. A missing UserManager or any exception is
     * treated as unlocked.
     */
    private static boolean isStorageUnlocked(Context context) {
        if (Build.VERSION.SDK_INT < 24) return true;
        try {
            UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
            return userManager == null || userManager.isUserUnlocked();
        } catch (Exception e) {
            return true;
        }
    }

    /** Put a notification received on this device at the front of the local store. */
    private static void storeLocalNotification(Context context, JSONObject n) throws JSONException {
        // Callers must hold syncLock; both callers do. The new item goes to index 0, and then the
        // old entries are copied over in order, skipping nulls, entries past 15 days and entries
        // with the new item's key, until MAX_LOCAL is reached. Example: with 50 fresh entries
        // stored, the new item plus the first 49 are kept and the last one is dropped.
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        JSONArray old = new JSONArray(prefs.getString(PREF_LOCAL, "[]"));
        JSONArray kept = new JSONArray();
        kept.put(n);
        long cutoff = System.currentTimeMillis() - KEEP_LOCAL_MS;
        // Same de-dup key the UI list uses, so a re-delivered or duplicated push
        // never stores two copies. Newest passed first above, so it wins.
        String newKey = notificationKey(n);
        for (int i = 0; i < old.length() && kept.length() < MAX_LOCAL; i++) {
            JSONObject existing = old.optJSONObject(i);
            if (existing == null || existing.optLong("t", 0L) < cutoff) continue;
            if (newKey.equals(notificationKey(existing))) continue;
            kept.put(existing);
        }
        // commit writes to disk before returning, and the change fires any registered preference
        // listener, which reloads the visible list.
        prefs.edit().putString(PREF_LOCAL, kept.toString()).commit();
    }

    /**
     * Save a notification received on this device so it shows in the list.
     * No-op for empty payloads.
     */
    public static void addNotification(Context context, String title, String message,
                                       String isalert, String alertType, String openUrl,
                                       String activityName, String imageUrl) {
        // Stamps the item with the current time.
        addNotificationAt(context, title, message, isalert, alertType, openUrl,
                activityName, imageUrl, System.currentTimeMillis());
    }

    /**
     * Like {@link #addNotification} but with an explicit post time; a time of zero
     * or less means now.
     */
    public static void addNotificationAt(Context context, String title, String message,
                                       String isalert, String alertType, String openUrl,
                                       String activityName, String imageUrl, long analyticsTime) {
        try {
            // An item with both title and message empty or null stores nothing.
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) return;
            JSONObject n = new JSONObject();
            n.put("title", title == null ? "" : title);
            n.put("message", message == null ? "" : message);
            // A time of 0 or less, such as one passed through unchanged, becomes the current time.
            n.put("t", analyticsTime <= 0L ? System.currentTimeMillis() : analyticsTime);
            // Optional fields are written only when non-empty, so the "" values that
            // restoreNotification passes add nothing.
            if (!TextUtils.isEmpty(isalert)) n.put("isalert", isalert);
            if (!TextUtils.isEmpty(alertType)) n.put("alert_type", alertType);
            if (!TextUtils.isEmpty(openUrl)) n.put("openurl", openUrl);
            if (!TextUtils.isEmpty(activityName)) n.put("activityname", activityName);
            if (!TextUtils.isEmpty(imageUrl)) n.put("imageurl", imageUrl);
            // Marks the item as stored on the device; restoreNotification re-adds only items
            // carrying this mark.
            n.put("src", "device");
            synchronized (syncLock) {
                if (!isStorageUnlocked(context)) {
                    // Keep it out of credential-encrypted shared prefs until after first unlock.
                    SharedPreferences def = pendingPrefs(context);
                    // Before the unlock, the item is put first in the pending list, capped at
                    // MAX_LOCAL, with no age or key filtering; those checks run when
                    // storeLocalNotification replays the list.
                    JSONArray pending = new JSONArray(def.getString("list", "[]"));
                    JSONArray kept = new JSONArray();
                    kept.put(n);
                    for (int i = 0; i < pending.length() && kept.length() < MAX_LOCAL; i++) {
                        if (pending.optJSONObject(i) != null) kept.put(pending.optJSONObject(i));
                    }
                    def.edit().putString("list", kept.toString()).apply();
                    return;
                }
                // Fold older pending entries in first so they cannot sort above this newer item.
                migratePendingNotifications(context);
                // Runs under the lock taken above, as storeLocalNotification requires.
                storeLocalNotification(context, n);
            }
        } catch (Exception e) {
            // best-effort store; never break the caller
        }
    }

    /**
     * With null, it empties the local store; otherwise it rewrites the store without any entry
     * whose key is in the set.
     */
    private void saveLocalExcluding(HashSet<String> excludeKeys) {
        synchronized (syncLock) {
            try {
                SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
                if (excludeKeys == null) {
                    prefs.edit().putString(PREF_LOCAL, "[]").apply();
                    return;
                }
                JSONArray local = new JSONArray(prefs.getString(PREF_LOCAL, "[]"));
                JSONArray kept = new JSONArray();
                for (int i = 0; i < local.length(); i++) {
                    JSONObject item = local.optJSONObject(i);
                    // Null entries are dropped from the rewritten array.
                    if (item != null && !excludeKeys.contains(notificationKey(item))) {
                        kept.put(item);
                    }
                }
                prefs.edit().putString(PREF_LOCAL, kept.toString()).apply();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    private void restoreNotification(JSONObject item) {
        // Server items need no restore step, because they are still in the cached reply and become
        // visible again once their tombstone is gone.
        if (!"device".equals(item.optString("src", ""))) {
            return;
        }
        // addNotification stamps the current time and places the item at the front of the local
        // store. The store change fires the listener, which reloads the list.
        addNotification(this,
                item.optString("title", ""),
                item.optString("message", ""),
                item.optString("isalert", ""),
                item.optString("alert_type", ""),
                item.optString("openurl", ""),
                item.optString("activityname", ""),
                item.optString("imageurl", ""));
        try {
            SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
            JSONArray local = new JSONArray(prefs.getString(PREF_LOCAL, "[]"));
            // Writes the original time back onto the front entry so the item sorts where it was
            // before. This second write fires the listener again, and that reload uses the
            // corrected time.
            if (local.length() > 0 && local.optJSONObject(0) != null && item.optLong("t", 0L) > 0L) {
                local.optJSONObject(0).put("t", item.optLong("t", 0L));
                prefs.edit().putString(PREF_LOCAL, local.toString()).apply();
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Writes the whole in-memory map, so tombstones dropped by loadDeletedTimes for age are
     * removed from storage at this point.
     */
    private void saveDeletedTimes() {
        try {
            JSONObject deleted = new JSONObject();
            for (Map.Entry<String, Long> entry : deletedTimes.entrySet()) {
                deleted.put(entry.getKey(), entry.getValue());
            }
            getSharedPreferences(PREF_NAME, MODE_PRIVATE).edit()
                    .putString(PREF_DELETED, deleted.toString()).apply();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Long-press dialog that shows the full message followed by the full send date and time, with
     * a delete option that goes through deleteNotification, so undo is offered there as well.
     */
    private void showNotificationOptions(final JSONObject item) {
        String title = item.optString("title", "");
        String message = item.optString("message", "");
        long sentTime = item.optLong("t", 0L);
        String details = message;
        if (sentTime > 0L) {
            details += "\n\n" + new SimpleDateFormat("d MMM yyyy, h:mm a", Locale.getDefault())
                    .format(new Date(sentTime));
        }

        new AlertDialog.Builder(this)
                .setTitle(TextUtils.isEmpty(title) ? getString(R.string.notifications) : title)
                .setMessage(details)
                .setPositiveButton(android.R.string.ok, null)
                .setNeutralButton(R.string.notifications_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteNotification(item);
                    }
                })
                .show();
    }

    /** Opens the tapped notification. */
    private void handleTap(JSONObject item) {
        // Items with no action go straight to the news list for their alert type.
        if (isActionable(item)) {
            openAction(item);
        } else {
            openNewsList(item);
        }
    }

    /** Opens the notification's activity, URL, alert list or jobs page. */
    private void openAction(JSONObject item) {
        // Only the first matching target is used, in this order: activity name, then URL, then
        // alert flag, then a jobs analytics id. Any exception during launch shows the load-error
        // toast.
        String isalert = item.optString("isalert", "");
        String alertType = item.optString("alert_type", "");
        String openurl = item.optString("openurl", "");
        String activityname = item.optString("activityname", "");
        try {
            if (!TextUtils.isEmpty(activityname)) {
                // The activity name and flags are passed as extras to SplashUI instead of starting
                // a target directly.
                Intent openIntent = new Intent(this, SplashUI.class);
                openIntent.putExtra("activityname", activityname);
                if ("true".equals(isalert)) openIntent.putExtra("isalert", isalert);
                if (!TextUtils.isEmpty(alertType)) openIntent.putExtra("alert_type", alertType);
                startActivity(openIntent);
            } else if (!TextUtils.isEmpty(openurl)) {
                Intent viewIntent = new Intent("android.intent.action.VIEW");
                // Markers in the URL select a specific installed app package for the view intent;
                // when that package is absent, the system chooses the handler.
                if (openurl.contains("mobondhandle=http") &&
                        PackageChecker.isPackageInstalled(this, "com.android.chrome")) {
                    viewIntent.setPackage("com.android.chrome");
                } else if (openurl.contains("mobondhandle=youtube") &&
                        PackageChecker.isPackageInstalled(this, "com.google.android.youtube")) {
                    viewIntent.setPackage("com.google.android.youtube");
                }
                viewIntent.setData(Uri.parse(openurl));
                try {
                    startActivity(viewIntent);
                } catch (ActivityNotFoundException ex) {
                    // When no app can handle the intent, the URL is passed to WebLauncher instead.
                    WebLauncher.open(openurl, this);
                }
            } else if ("true".equals(isalert)) {
                // Alert with no explicit action: fall back to the alert's news list.
                openNewsList(item);
            } else if ("jobs".equalsIgnoreCase(item.optString("analytics_id", ""))) {
                // The jobs page is built from the current city code, then passed through
                // HttpHelper.buildUrl.
                String jurl = "https://transit-info.example/jobs?city=" + ConfigurationManager.getCityCode(this);
                jurl = HttpHelper.buildUrl(jurl, this);
                WebPayload payload = new WebPayload();
                PackageChecker.storeData(payload.getKey(), payload);
                payload.url = jurl;
                Intent webIntent = new Intent(this, WebUI.class);
                // WebUI receives only the key, under which the payload was stored.
                webIntent.putExtra("webuidatakey", payload.getKey());
                startActivity(webIntent);
            }
        } catch (Exception e) {
            Toast.makeText(this, R.string.notifications_load_error, Toast.LENGTH_SHORT).show();
        }
    }

    /** Route to the alert's news list. */
    private void openNewsList(JSONObject item) {
        // An empty, "all" or "news" alert type is replaced by the current city code, and "pune" is
        // then mapped to "mumbai". Example: type "news" with city "pune" gives the extras
        // "type=mumbai" and "mumbai_alerts_content".
        String alertType = item.optString("alert_type", "");
        if (TextUtils.isEmpty(alertType) || "all".equalsIgnoreCase(alertType)
                || "news".equalsIgnoreCase(alertType)) {
            String city = ConfigurationManager.getCityCode(this);
            alertType = city;
        }
        if ("pune".equalsIgnoreCase(alertType)) alertType = "mumbai";
        Intent intent = new Intent(this, News.class);
        intent.putExtra("urlParameter", "type=" + alertType);
        intent.putExtra("alerttype", alertType + "_alerts_content");
        // Lets the news list scroll to the item with this title.
        String title = item.optString("title", "").trim();
        if (!title.isEmpty()) {
            intent.putExtra("scrollToTitle", title);
        }
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        // The listener is registered before the sync, so imported items also reload the list
        // through it. The explicit reload afterwards covers resumes where nothing new was stored,
        // and the flag is cleared last because the sync may have just set it.
        super.onResume();
        SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);
        // Import notifications still shown in the status bar.
        syncSystemNotifications(this);
        String json = prefs.getString(PREF_JSON, "");
        loadNotifications(TextUtils.isEmpty(json) ? "{}" : json);
        prefs.edit().putBoolean(PREF_UNSEEN, false).apply();
    }

    @Override
    protected void onPause() {
        // The listener is removed so that stores made while the screen is hidden do not rebuild
        // the list or clear the unseen flag.
        getSharedPreferences(PREF_NAME, MODE_PRIVATE)
                .unregisterOnSharedPreferenceChangeListener(prefsListener);
        super.onPause();
    }
}
