/*
 * Receives GCM downstream messages and turns each data bundle into one of two outcomes. A bundle
 * whose mt is chat is rebroadcast inside the app under the CHAT_BROADCAST action. Any other bundle
 * is packed into an intent for HandleNotification and, when it carries a non-empty message, shown
 * as a system notification and recorded through AppNotificationsUI. Regardless of the message,
 * isping true starts a background request to the backend and isalert true reloads alerts through
 * AlertFragment, each on its own AsyncTask. Any exception during handling is caught and logged, so
 * it never leaves onMessageReceived.
 */
package com.welverix.mindicator.gcm;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.welverix.mindicator.HandleNotification;
import com.welverix.mindicator.R;
import com.welverix.mindicator.ui.alert.AlertFragment;
import com.welverix.mindicator.ui.alert.AppNotificationsUI;
import com.welrimex.io.WelverixNetworkAPI;

public class MyGcmListenerService extends GcmListenerService {
    /**
     * Set to the service itself in the constructor; PingAsyncTask uses it to build the request
     * URL.
     */
    Context context;
    private static final String TAG = "MyGcmListenerService";
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    String gcm_registered = "gcm_registered";
    String gcm_unregistered = "gcm_unregistered";
    String gcm_message = "gcm_message";
    String gcm_deleted = "gcm_deleted";
    String gcm_error = "gcm_error";
    String gcm_recoverable_error = "gcm_recoverable_error";

    public MyGcmListenerService() {
        super();
        context = this;
    }

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // A missing message key makes getString return null, which only shows up as 'null' in the
        // log.
        Log.d(TAG, "Received message" + data.getString("message"));
        handleMessage(data);

    }

    /**
     * Sends an implicit broadcast carrying the raw chat string as the chatjson extra; only
     * receivers registered for CHAT_BROADCAST get it, and no notification is shown for chat
     * messages.
     */
    private void handleChatMessage(String chatmsg) throws Exception {
        Intent intent = new Intent();
        intent.putExtra("chatjson", chatmsg);
        intent.setAction("CHAT_BROADCAST");
        sendBroadcast(intent);
        Log.d("yyyy","yyyy broadcast sent");
    }

    @SuppressLint("NewApi")
    private void handleMessage(Bundle data) {
        try {
            String message, url, issound, isstartapp, mt;

            message = data.getString("message");
            url = data.getString("url");
            issound = data.getString("issound");
            isstartapp = data.getString("isstartapp");
            // isping and isalert default to 'false' when their key is absent, but a key that is
            // present with a null value leaves them null, which the later null checks cover.
            String isping="false";
            mt = data.getString("mt");
            if(data.containsKey("isping")) {
                isping = data.getString("isping");
            }
            String isalert="false";
            if(data.containsKey("isalert")) {
                isalert = data.getString("isalert");
            }

            Log.d("HandleNotification", "isstartapp:" + isstartapp);
            Log.d("HandleNotification", "issound:" + issound);
            Log.d("HandleNotification", "url:" + url);
            Log.d("HandleNotification", "message:" + message);
            Log.d("HandleNotification", "isping:" + isping);
            Log.d("HandleNotification", "isalert:" + isalert);
            Log.d("HandleNotification", "mt:" + mt);


            if (mt != null && mt.equals("chat")) {
                //if chat message
                String chat = data.getString("chat");
                Log.d("HandleNotification", "chat:" + chat);
                // If the bundle has mt chat but no chat key, chat is null and toString throws; the
                // outer catch logs it.
                handleChatMessage(chat.toString());
            } else {

                //normal notfication
                Intent intent = new Intent(this, HandleNotification.class);

                // Each extra is added only when present, so HandleNotification sees a missing
                // extra rather than the string 'null' that concatenating null would give; the
                // message must also be non-empty and isalert exactly 'true'.
                if (isstartapp != null) {
                    intent.putExtra("isstartapp", "" + isstartapp);
                }

                if (url != null) {
                    intent.putExtra("url", "" + url);
                }
                if (message != null) {
                    if (!message.equals("")) {
                        intent.putExtra("message", "" + message);
                    }
                }

                if(isalert != null){
                    if(isalert.equals("true")){
                        intent.putExtra("isalert", "" + isalert);
                    }
                }

                // Values lie in 0..12344; the notification is posted under this id, and
                // HandleNotification cancels it by the extra.
                int notificationId = (int) (System.currentTimeMillis() % 12345);
                intent.putExtra("NOTIFICATION_ID", notificationId);
                Log.d("HandleNotification", "NOTIFICATION_ID" + notificationId);
                // If HandleNotification is already in the task, the activities above it are
                // cleared and the intent is delivered to that instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // An empty message is treated like a missing one: no notification is posted, but
                // the ping and alert steps below still run.
                if(message!=null) {

                    if (message.equals(""))
                        message = null;
                    if (message != null) {
                        Notification notification = null;

                        // The notification's id as request code gives each notification its own
                        // PendingIntent, with its own message's extras.
                        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);


                        try {
                            // API 16 and up use an expandable BigTextStyle with a large icon so
                            // long messages show in full; 11 to 15 use Notification.Builder with
                            // getNotification, the pre-16 name for build; older versions use the
                            // support NotificationCompat builder.
                            if (Build.VERSION.SDK_INT >= 11) {
                                if (Build.VERSION.SDK_INT >= 16) {
                                    Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon);
                                    notification
                                            = new Notification.Builder(this)
                                            .setContentTitle("m-Indicator")
                                            .setSmallIcon(R.drawable.icon)
                                            .setLargeIcon(bitmap)
                                            .setStyle(new Notification.BigTextStyle()
                                                    .bigText(message))
                                            .setContentText(message)
                                            .setContentIntent(pendingIntent)
                                            .build();
                                } else {
                                    notification = new Notification.Builder(this)
                                            .setContentTitle("m-Indicator")
                                            .setSmallIcon(R.drawable.icon)
                                            .setContentText(message)
                                            .setContentIntent(pendingIntent)
                                            .getNotification();

                                }
                            } else {
                                NotificationCompat.Builder notificationBuilder =
                                        new NotificationCompat.Builder(this)
                                                .setSmallIcon(R.drawable.icon)
                                                .setContentTitle("m-Indicator")
                                                .setContentText(message);


                                notificationBuilder.setContentIntent(pendingIntent);
                                notification = notificationBuilder.build();

                            }
                        } catch (Exception e) {


                            // If the platform builder throws, the same basic notification is
                            // rebuilt with NotificationCompat, so a notification is still posted.
                            NotificationCompat.Builder notificationBuilder =
                                    new NotificationCompat.Builder(this)
                                            .setSmallIcon(R.drawable.icon)
                                            .setContentTitle("m-Indicator")
                                            .setContentText(message);


                            notificationBuilder.setContentIntent(pendingIntent);
                            notification = notificationBuilder.build();
                        }

                        // Only the exact string 'true' turns on default sound, lights and
                        // vibration. The vibrate array alternates off and on durations in
                        // milliseconds: wait 100, vibrate 200, pause 100, vibrate 500.
                        if (issound != null) {
                            if (issound.equals("true")) {
                                notification.defaults |= Notification.DEFAULT_SOUND;
                                notification.defaults |= Notification.DEFAULT_LIGHTS;
                                notification.defaults |= Notification.DEFAULT_VIBRATE;
                                notification.vibrate = new long[]{100, 200, 100, 500};

                            }
                        }


                        NotificationManager notificationManager =
                                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

                        // A later message with the same id replaces this notification; for
                        // example, times of 12345 and 24690 ms both give id 0.
                        notificationManager.notify(notificationId, notification);
                        // Recorded only when a notification was posted; the title, message,
                        // isalert flag and url are passed, and the remaining arguments are null.
                        AppNotificationsUI.addNotification(this, "m-Indicator", message, isalert, null, url, null, null);
                    }
                }
                if(isping!=null){
                    if(isping.equals("true")){
                        // execute runs doInBackground on a background thread; the three nulls fill
                        // the unused URL parameters.
                        new PingAsyncTask().execute(null,null,null);

                    }
                }
                if(isalert!=null){
                    if(isalert.equals("true")){
                        new LoadAndSaveAlertsAsyncTask().execute(null,null,null);
                    }
                }
            }

        }
        catch(Exception ex){
            // Catching here keeps one malformed bundle from escaping the listener, but every step
            // after the failing one is skipped for that bundle.
            ex.printStackTrace();
            Log.d("1111","1111 Exception in Handlenotification",ex);
        }
    }

    /**
     * Called when message has been sent.
     *
     * @param msgId The id of the message
     */
    @Override
    public void onMessageSent(String msgId) {
        // Upstream send confirmations are only logged.
        Log.d(TAG, "444555 onMessageSent called");
    }

    /**
     * Called when an error has occurred while attempting to send a message.
     *
     * @param msgId The id of the message
     * @param error The error description
     */
    @Override
    public void onSendError(String msgId, String error) {
        // Upstream send failures are only logged, and nothing is retried.
        Log.d(TAG, "444555 onSendError called");
    }


    /**
     * Reloads alerts off the main thread by calling AlertFragment.loadAndSaveAlerts with the
     * service as context. Any exception is dropped and the result is always 0, so onPostExecute
     * has nothing to act on.
     */
    class LoadAndSaveAlertsAsyncTask extends AsyncTask<java.net.URL, Integer, Integer> {

        protected Integer doInBackground(java.net.URL... params) {
            try {
                AlertFragment.loadAndSaveAlerts(MyGcmListenerService.this);
            } catch (Exception e) {

            }
            return 0;
        }

        protected void onProgressUpdate(Integer... progress) {

        }

        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Sends one request to the backend regcheck endpoint with isping=true, with the URL first
     * passed through getWelverixUrlString along with the service context. The response and any
     * exception are discarded.
     */
    class PingAsyncTask extends AsyncTask<java.net.URL, Integer, Integer> {

        protected Integer doInBackground(java.net.URL... params) {
            try {
                WelverixNetworkAPI.loadFromNetwork(
                        WelverixNetworkAPI.getWelverixUrlString(
                                "http://appbackend.example/regcheck?isping=true", context));
            } catch (Exception e) {

            }
            return 0;
        }

        protected void onProgressUpdate(Integer... progress) {

        }

        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
        }
    }

}
