/*
 * Watches Wi-Fi scan results for a network whose SSID comes from Firebase Remote Config, offers a
 * notification for it, and on request joins that network and drives its login page in an
 * off-screen WebView. onCreate reads the SSID, URL, page titles and page element ids from remote
 * config, then an AsyncTask starts a scan and registers receivers for scan results, the stop
 * action and the connect action. A matching scan either posts the notification, whose tap sends
 * the connect broadcast, or, when the service was started with the
 * isCallFromWifiScanResultReceiver extra, sends that broadcast at once. The connect receiver drops
 * the scan receivers, shows a status dialog updated through local broadcasts, adds or reuses a
 * WifiConfiguration and enables it. Once CONNECTIVITY_ACTION reports that SSID, the login URL is
 * loaded with retries, the stored phone number is filled in, and a web UI activity takes over.
 */
package com.welverix.railwire;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RemoteViews;

import com.welverix.mindicator.ConfigurationManager;
import com.welverix.mindicator.R;
import com.welverix.mindicator.WifiScanResultReceiver;
import com.welverix.mindicator.fcm.FirebaseRemoteConfigGlobal;
import com.welverix.mindicator.ui.DialogLauncherGenericActivity;
import com.welverix.mindicator.ui.UIUtil;

import java.util.List;
import java.util.Locale;

public class WifiScanService extends Service {

    /**
     * Shared by createNotification and dismissNotification, so each new notify replaces the
     * previous one and a single cancel removes it.
     */
    public final static int WIFI_NOTIFICATION_ID = 12345;
    /**
     * Sent by the notification's content intent and by detectWiFiAndShowNotificationIfAvailable
     * when the service was started from the scan-result receiver.
     */
    public final static String connect_broadcast = "com.welverix.mindicator.wifi.connect";
    /**
     * Sent by the notification's delete intent, so swiping the notification away stops the
     * service.
     */
    public final static String stopscanservice_broadcast = "com.welverix.mindicator.wifi.stopScanServiceIntent";
    public static String RECEIVE_SMS_BTN;
    public static String CODE_INPUT_ID;
    public static String OTP_CONFIRM_FORM;
    public static String CONFIRM_SMS_BTN;
    public static WebView webView;
    public static String RAILWIRE_MESSAGE_CONTENT;
    public static final String enable_railwire_wifi_notification = "enable_railwire_wifi_notification";
    private String PHONE_INPUT_ID;
    private Intent startWebUIActivityIntent;
    private String TAG = this.getClass().getSimpleName();
    private String RAILWIRE_SSID;
    private String loginPageTitle;
    private String activeRailWirePageStartStr;
    private String PATTERN_GETTING_OTP;
    /**
     * Only the first notification posted after the AsyncTask starts gets raised priority and the
     * vibrate setting; later signal-strength updates repost quietly.
     */
    private boolean isNotificationDisplayed = false;
    /**
     * Latest scan entry whose SSID matched, or null when the latest scan had none;
     * createRailwireWifiConfiguration reads its SSID and capabilities.
     */
    private ScanResult railWireWifiScanResult;
    private BroadcastReceiver wifiScanResultReceiver;
    private BroadcastReceiver stopScanServiceBroadcastReceiver;
    private BroadcastReceiver wifiConnectBroadcastReceiver;
    private WifiManager wifiManager;
    /**
     * -1 means no usable configuration; enableRailwireWifiNetwork returns false in that case.
     */
    private int networkId = -1;
    /**
     * Counts login-page reload attempts; a reload happens only while it is below 5.
     */
    private int connectToWiFiCount = 0;
    /**
     * Milliseconds between login-page retries; raised to 10000 when a new network configuration
     * has to be added.
     */
    private int DELAY_TIME = 3000;
    /**
     * Set when the already-logged-in title is seen, so a pending retry does not reload the page.
     */
    private boolean isExit = false;
    public String RAILWIRE_URL;
    boolean isLoginPageLoaded = false;
    private BroadcastReceiver onWifiConnectedBroadcastReceiver;
    /**
     * Set from the start intent; chooses between auto-connecting and posting a notification when
     * the SSID is found.
     */
    boolean isCallFromWifiScanResultReceiver = false;

    int mStartMode;
    /**
     * Nothing here assigns mBinder, so onBind returns null.
     */
    IBinder mBinder; // interface for clients that bind
    boolean mAllowRebind; // indicates whether onRebind should be used

    public WifiScanService() {
    }

    /**
     * Maps the capabilities string to 0 open, 1 WEP, 2 PSK, 3 EAP, tested in that order.
     * "[WPA2-PSK-CCMP][ESS]" gives 2, a string holding both WEP and PSK gives 1, and "[ESS]" gives
     * 0.
     */
    private static int getSecurity(ScanResult result) {
        if (result.capabilities.contains("WEP")) {
            return 1;
        } else if (result.capabilities.contains("PSK")) {
            return 2;
        } else if (result.capabilities.contains("EAP")) {
            return 3;
        }
        return 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "onBind");
        return mBinder;
    }

    @Override
    public void onCreate() {

        Log.e(TAG, "onCreate");
        PHONE_INPUT_ID = FirebaseRemoteConfigGlobal.getString("railwire_phone_input_id");
        CODE_INPUT_ID = FirebaseRemoteConfigGlobal.getString("railwire_otp_inputbox_id");
        RECEIVE_SMS_BTN = FirebaseRemoteConfigGlobal.getString("railwire_submit_otp_btn_id");
        CONFIRM_SMS_BTN = FirebaseRemoteConfigGlobal.getString("railwire_confirm_otp_btn_id");
        OTP_CONFIRM_FORM = FirebaseRemoteConfigGlobal.getString("railwire_otp_confirm_form");
        PATTERN_GETTING_OTP = FirebaseRemoteConfigGlobal.getString("railwire_otp_url_pattern");
        RAILWIRE_URL = FirebaseRemoteConfigGlobal.getString("railwire_url");
        RAILWIRE_SSID = FirebaseRemoteConfigGlobal.getString("railwire_ssid");
        loginPageTitle = FirebaseRemoteConfigGlobal.getString("railwire_login_page_title");
        activeRailWirePageStartStr = FirebaseRemoteConfigGlobal.getString("railwire_active_website_title");
        RAILWIRE_MESSAGE_CONTENT = FirebaseRemoteConfigGlobal.getString("railwire_message_content");
        initializeVariables();
        wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        // The scan and receiver registration run from doInBackground; receivers registered without
        // a Handler still get onReceive on the main thread.
        LongOperation longOperation = new LongOperation();
        longOperation.execute("");
    }

    @Override
    public int onStartCommand(Intent startIntent, int flags, int startId) {
        Log.e(TAG, "onStartCommand");
        if (startIntent != null && startIntent.hasExtra("isCallFromWifiScanResultReceiver")) {
            Log.e(TAG, "isCallFromWifiScanResultReceiver " + startIntent.getBooleanExtra("isCallFromWifiScanResultReceiver", false));
            isCallFromWifiScanResultReceiver = true;
            UIUtil.showToastRed(getApplicationContext(), "Please Wait..");

        }
        // Not recreated by the system after being killed; a new start command is needed.
        return START_NOT_STICKY;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.e(TAG, "onRebind");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e(TAG, "onUnbind");
        return mAllowRebind;
    }

    private void initializeVariables() {
        connectToWiFiCount = 0;
        networkId = -1;
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");

        unregisterConnectedToRailWireReceiver();
        killAllBroadcastReceiversAndDismissNotification();
        super.onDestroy();
    }

    /**
     * Also called when the user asks to connect, so scan updates no longer repost the notification
     * while the connection is set up.
     */
    private void killAllBroadcastReceiversAndDismissNotification() {
        if (wifiScanResultReceiver != null) {
            unregisterReceiver(wifiScanResultReceiver);
            wifiScanResultReceiver = null;
        }
        if (stopScanServiceBroadcastReceiver != null) {
            unregisterReceiver(stopScanServiceBroadcastReceiver);
            stopScanServiceBroadcastReceiver = null;
        }
        if (wifiConnectBroadcastReceiver != null) {
            unregisterReceiver(wifiConnectBroadcastReceiver);
            wifiConnectBroadcastReceiver = null;
        }
        dismissNotification();
    }

    /**
     * Only one scan is requested, but the receiver stays registered, so every later
     * SCAN_RESULTS_AVAILABLE_ACTION re-evaluates the list and updates or cancels the notification.
     */
    private void startScanningForRailwireWifiAndShowNotificationIfAvailable() {
        wifiManager.startScan();
        Log.e("WifiScanResultReceiver", "start scan called");
        wifiScanResultReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                Log.e("WifiScanResultReceiver", "received in service");
                detectWiFiAndShowNotificationIfAvailable(wifiManager.getScanResults());
            }
        };
        registerReceiver(
                wifiScanResultReceiver,
                new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    /**
     * Linear search with a case-insensitive exact match on the unquoted ScanResult SSID; the first
     * match wins. The notification is posted only if the remote config flag equals "true" ignoring
     * case, and an empty list clears the notification.
     */
    private void detectWiFiAndShowNotificationIfAvailable(List<ScanResult> listOfScanResults) {
        railWireWifiScanResult = null;
        for (int i = 0; i < listOfScanResults.size(); i++) {
            if (listOfScanResults.get(i).SSID.equalsIgnoreCase(RAILWIRE_SSID)) {
                railWireWifiScanResult = listOfScanResults.get(i);
                break;
            }
        }
        if (railWireWifiScanResult != null) {
            if (isCallFromWifiScanResultReceiver) {
                sendBroadcast(new Intent(connect_broadcast));
            } else {
                Log.e("FB V", FirebaseRemoteConfigGlobal.getString(enable_railwire_wifi_notification));
                if (FirebaseRemoteConfigGlobal.getString(enable_railwire_wifi_notification).equalsIgnoreCase("true")) {
                    createNotification(railWireWifiScanResult.level);
                }
            }
            Log.e(TAG, "\nwifi Available");

        } else {
            dismissNotification();
            Log.e(TAG, "\nwifi Not Available");
        }
    }

    private void dismissNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(WIFI_NOTIFICATION_ID);
    }

    /**
     * stopSelf leads to onDestroy, which removes every receiver and cancels the notification.
     */
    private void registerListenerForStoppingWifiScan() {
        stopScanServiceBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e(TAG, "Stopping Service");
                stopSelf();
            }
        };
        registerReceiver(stopScanServiceBroadcastReceiver, new IntentFilter(stopscanservice_broadcast));
    }

    /**
     * Order matters: counters are reset, the scan, stop and connect receivers (including this one)
     * are removed so repeated taps do nothing, Wi-Fi is turned on, then the network is configured
     * and enabled. The connectivity receiver is registered only after enableNetwork succeeds; on
     * failure the service stops.
     */
    private void registerListenerForConnectButtonPressedEvent() {

        wifiConnectBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                ConfigurationManager.sendEventToAnalytics(context, "ANALYTICS_NOTIFICATION", "ANALYTICS_RAIL_WIRE_WIFI_NOTIFICATION", "ANALYTICS_CLICK");
                initializeVariables();
                killAllBroadcastReceiversAndDismissNotification();
                showConnectingDialog("Connecting to Wi-Fi..");
                enableWifi();
                setDialogMessage("Connecting..");
                createRailwireWifiConfiguration();
                if (enableRailwireWifiNetwork()) {
                    setDialogMessage("Loading Login Page..");
                    registerConnectedToRailWireReceiver();
                } else {
                    UIUtil.showToastRed(getApplicationContext(), "Cannot connect to Wi-Fi");
                    stopSelf();
                }
            }
        };
        registerReceiver(wifiConnectBroadcastReceiver, new IntentFilter(connect_broadcast));
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a Service context;
     * later status text reaches it through setDialogMessage.
     */
    private void showConnectingDialog(String dialogMessage) {
        startWebUIActivityIntent = new Intent(getApplicationContext(), DialogLauncherGenericActivity.class);
        startWebUIActivityIntent.putExtra("status", dialogMessage);
        startWebUIActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startWebUIActivityIntent);
    }

    /**
     * Blocks the calling thread, polling every 300 ms while the state is WIFI_STATE_ENABLING, and
     * returns once the state leaves ENABLING, whether or not Wi-Fi ended up on.
     */
    private void enableWifi() {
        if (!wifiManager.isWifiEnabled()) {
            setDialogMessage("Enabling Wi-Fi..");
            wifiManager.setWifiEnabled(true);
            // Wait until Wi-Fi reports enabled
            while (true) {
                if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
                    try {
                        Thread.sleep(300);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e(TAG, "Wifi is still being enabled");
                    continue;
                }

                if (wifiManager.isWifiEnabled()) {
                    Log.e(TAG, "Wifi enabled");
                    return;
                }
                // Neither enabling nor enabled: Wi-Fi could not be turned on.
                Log.e(TAG, "Wifi could not be enabled");
                return;
            }
        }
    }

    /**
     * Saved configurations store the SSID in double quotes, so the unquoted scan SSID is wrapped
     * before comparing. A match reuses its networkId and keeps the shorter retry delay; otherwise
     * a configuration is built from the scan's security type and added.
     */
    private void createRailwireWifiConfiguration() {
        Log.e(TAG, "createRailwireWifiConfiguration");
        List<WifiConfiguration> configuredWifiList = wifiManager.getConfiguredNetworks();
        WifiConfiguration alreadyConfiguredWifi = null;
        for (WifiConfiguration wcg : configuredWifiList) {
            if (wcg.SSID.equals("\"" + railWireWifiScanResult.SSID + "\"")) {
                alreadyConfiguredWifi = wcg;
                break;
            }
        }

        if (alreadyConfiguredWifi == null) {
            // A newly added network takes longer to associate and get an address, so login retries
            // wait 10 s instead of 3 s.
            DELAY_TIME = 10000;
            Log.e(TAG, "Not in Configs");
            WifiConfiguration conf = new WifiConfiguration();
            conf.allowedAuthAlgorithms.clear();
            conf.allowedGroupCiphers.clear();
            conf.allowedKeyManagement.clear();
            conf.allowedPairwiseCiphers.clear();
            conf.allowedProtocols.clear();
            switch (getSecurity(railWireWifiScanResult)) {
                case 0:
                    conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    break;

                case 1:
                    conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                    conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                    // A WEP key of 10, 26 or 58 hex digits is passed bare as hex; any other key is
                    // wrapped in double quotes so the framework treats it as ASCII.
                    if (("WIFI_KEY_PLACEHOLDER".length() == 10 || "WIFI_KEY_PLACEHOLDER".length() == 26 || "WIFI_KEY_PLACEHOLDER".length() == 58) && "WIFI_KEY_PLACEHOLDER".matches("[0-9A-Fa-f]*")) {
                        conf.wepKeys[0] = "WIFI_KEY_PLACEHOLDER";
                    } else {
                        conf.wepKeys[0] = '"' + "WIFI_KEY_PLACEHOLDER" + '"';
                    }
                    break;

                case 2:
                    conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                    // Exactly 64 hex digits is taken as a raw PSK; anything else is quoted as a
                    // passphrase.
                    if ("WIFI_KEY_PLACEHOLDER".matches("[0-9A-Fa-f]{64}")) {
                        conf.preSharedKey = "WIFI_KEY_PLACEHOLDER";
                    } else {
                        conf.preSharedKey = '"' + "WIFI_KEY_PLACEHOLDER" + '"';
                    }
                    break;
                case 3:
                    // For EAP only the key management types are set; no enterprise credentials are
                    // supplied here.
                    conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
                    conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
                    break;
            }
            conf.SSID = "\"" + railWireWifiScanResult.SSID + "\"";

            try {
                // addNetwork returns -1 on failure, which leaves networkId at -1 and makes
                // enableRailwireWifiNetwork return false.
                networkId = wifiManager.addNetwork(conf);
                wifiManager.saveConfiguration();
                Log.e(TAG, "Add Network: " + networkId);
                Log.e(TAG, "Save Config: " + wifiManager.saveConfiguration());
            } catch (Exception exp) {
                Log.e("ex", exp.toString());
            }
            Log.e(TAG, "added in configs");

        } else {
            networkId = alreadyConfiguredWifi.networkId;
        }
    }

    /**
     * enableNetwork with true disables the other saved networks so the device associates with this
     * one.
     */
    private boolean enableRailwireWifiNetwork() {
        boolean isNetworkEnabled = false;
        Log.e(TAG, "ConnectToWifi");
        if (networkId != -1) {
            Log.e(TAG, "1111111");
            isNetworkEnabled = wifiManager.enableNetwork(networkId, true);
            Log.e(TAG, "IS NETWORK ENABLED? " + isNetworkEnabled);
            try {
                Thread.sleep(200);
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
        return isNetworkEnabled;
    }

    /**
     * CONNECTIVITY_ACTION fires on every connectivity change, so each event checks that the active
     * network is Wi-Fi and that the quoted SSID from getConnectionInfo matches. Other SSIDs are
     * only logged and the receiver keeps waiting.
     */
    private void registerConnectedToRailWireReceiver() {
        onWifiConnectedBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {

                Log.e(TAG, "onConnected Received");
                ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = conMan.getActiveNetworkInfo();
                if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    WifiInfo info = wifiManager.getConnectionInfo();
                    if (info.getSSID().equalsIgnoreCase("\"" + RAILWIRE_SSID + "\"")) {
                        Log.e(TAG, "Have RW-Wifi Connection " + info.getSSID());
                        // Unregistered before loading so later connectivity changes do not start a
                        // second login flow.
                        unregisterConnectedToRailWireReceiver();
                        loadWebViewWithLogInPage();
                    } else {
                        Log.e(TAG, "Have Wifi Connection " + info.getSSID());
                    }
                } else {
                    Log.e(TAG, "Don't have Wifi Connection");
                }
            }
        };
        IntentFilter connectedToRailWireFilter = new IntentFilter();
        connectedToRailWireFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(onWifiConnectedBroadcastReceiver, connectedToRailWireFilter);
    }

    /**
     * Loads the login URL in an off-screen WebView with JavaScript on and the "Android" bridge. A
     * page whose title equals loginPageTitle is treated as the login form; any other finished page
     * schedules a retry after DELAY_TIME. Each retry that runs increments the counter, so at most
     * five reloads occur, and the run after that opens the URL in an external browser and stops
     * the service.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebViewWithLogInPage() {
        isExit = false;
        webView = new WebView(getApplicationContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new MyJavaScriptInterface(), "Android");
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                String title = view.getTitle();
                if (title != null && title.equalsIgnoreCase(loginPageTitle)) {
                    isLoginPageLoaded = true;
                    // The stored number is passed through toJsStringLiteral so no character in it
                    // can end the JavaScript string literal early; the receive button is then
                    // enabled.
                    webView.loadUrl("javascript:void(document.getElementById(\"" + PHONE_INPUT_ID + "\").value=" + toJsStringLiteral(getSharedPreferences("SP", Context.MODE_PRIVATE).getString("MOBILE", "")) + ")");
                    webView.loadUrl("javascript:void(document.getElementById(\"" + RECEIVE_SMS_BTN + "\").disabled = false)");
                    setReceiveButtonPressedWebViewClient();
                    startLoginPageWebActivity();
                    // Stopping the service here does not drop the page, since the WebView is held
                    // in the static field for the activity just started.
                    stopSelf();
                } else {
                    try {

                        // The first two non-login pages show "Loading login page..", later ones
                        // "Please wait..".
                        if (connectToWiFiCount < 2) {
                            setDialogMessage("Loading login page..");
                        } else {
                            setDialogMessage("Please wait..");
                        }

                        new Handler().postDelayed(new Runnable() {

                            public void run() {
                                try {
                                    if (!isLoginPageLoaded) {
                                        Log.e("URL", "Attempt: " + connectToWiFiCount + " URL: " + url);
                                        setDialogMessage("Loading login page..");
                                        // With the default 3000 ms delay, counts 0 to 4 reload the
                                        // page, and count 5 gives up about fifteen seconds or more
                                        // after the first retry.
                                        if (connectToWiFiCount < 5) {
                                            connectToWiFiCount = connectToWiFiCount + 1;
                                            if (!isExit) {
                                                webView.loadUrl(RAILWIRE_URL);
                                            }
                                        } else {
                                            UIUtil.showToastRed(getApplicationContext(), "Please connect to RailWire manually");
                                            removeDialog();
                                            stopSelf();
                                            webView.destroy();
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.setData(Uri.parse(RAILWIRE_URL));
                                            startActivity(intent);
                                        }
                                    }
                                } catch (Exception exp) {
                                    exp.printStackTrace();
                                }
                            }
                        }, DELAY_TIME);

                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A title that starts with activeRailWirePageStartStr, ignoring case, means a
                // session is already active, so the flow ends and isExit blocks pending reloads.
                if (title != null && title.toLowerCase().startsWith(activeRailWirePageStartStr.toLowerCase())) {
                    isExit = true;
                    UIUtil.showToast(getApplicationContext(), "You are already connected to Wi-Fi");
                    removeDialog();
                    stopSelf();
                    webView.destroy();
                }
            }
        });
        webView.loadUrl(RAILWIRE_URL);
    }

    private static String toJsStringLiteral(String value) {
        StringBuilder sb = new StringBuilder("\"");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                sb.append(c);
            } else {
                sb.append("\\u").append(String.format(Locale.US, "%04x", (int) c));
            }
        }
        return sb.append('"').toString();
    }

    private void startLoginPageWebActivity() {
        // Clears the status dialog before the web UI activity opens.
        removeDialog();
        Intent intent = new Intent(getApplicationContext(), WiFiWebUIActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Status "0" on the same local action as setDialogMessage is what this service sends whenever
     * it is finished with the dialog.
     */
    private void removeDialog() {
        Intent intentMessage = new Intent("wifiConnectivityStatusBroadcastReceiver");
        intentMessage.putExtra("status", "0");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentMessage);
    }

    /**
     * LocalBroadcastManager delivers only inside this process, so status text does not leave the
     * app.
     */
    private void setDialogMessage(String message) {
        Intent intentMessage = new Intent("wifiConnectivityStatusBroadcastReceiver");
        intentMessage.putExtra("status", message);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentMessage);
    }

    /**
     * Null-guarded and nulled afterwards, so both onDestroy and the connectivity receiver can call
     * it safely in either order.
     */
    private void unregisterConnectedToRailWireReceiver() {
        if (onWifiConnectedBroadcastReceiver != null) {
            unregisterReceiver(onWifiConnectedBroadcastReceiver);
            Log.e(TAG, "unregisterConnectedToRailWireReceiver");
            onWifiConnectedBroadcastReceiver = null;
        }
    }

    /**
     * Installed once the login form is filled. Navigations started from that form go through
     * shouldOverrideUrlLoading; the next finished page swaps in a plain WebViewClient, so the hook
     * covers only that submission.
     */
    private void setReceiveButtonPressedWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                webView.setWebViewClient(new WebViewClient());
            }

            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                Log.e("URLLL", "111 " + url);
                Log.e(TAG, "shouldOverrideUrlLoading setReceiveButtonPressedWebViewClient");
                // Reads the phone field in the page and hands it to processHTML, which saves it
                // for the next login.
                webView.loadUrl("javascript:window.Android.processHTML(document.getElementById(\"" + PHONE_INPUT_ID + "\").value)");
                if (url.contains(PATTERN_GETTING_OTP)) {
                    showConnectingDialog("Getting OTP..");
                }
                // Returns the default result, so the WebView loads the URL itself instead of the
                // app handling it.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * Both PendingIntents use request code 0, but their actions differ, so they stay distinct.
     * calculateSignalLevel with 10 levels gives 0 to 9: 0 to 4 use the low icon, 5 to 6 medium, 7
     * to 8 good and 9 full. On the classic -100 to -55 dBm range, -70 dBm gives 30 * 9 / 45 = 6,
     * the medium icon.
     */
    public void createNotification(int level) {
        PendingIntent contentIntent = PendingIntent.getBroadcast(
                getApplicationContext(),
                0,
                new Intent(connect_broadcast),
                0);

        PendingIntent deleteIntent = PendingIntent.getBroadcast(
                getApplicationContext(),
                0,
                new Intent(stopscanservice_broadcast),
                0);

        RemoteViews remoteViews =
                new RemoteViews(getPackageName(), R.layout.railwire_notification_item);
        remoteViews.setTextViewText(R.id.textView, "Free Wi-Fi Available");
        remoteViews.setTextViewText(R.id.textView3, "RailWire Wi-Fi");

        int res;
        int n = 10;
        int level2 = WifiManager.calculateSignalLevel(level, n);
        switch (level2) {
            case 2:
                res = R.drawable.wifi_full_low;
                break;
            case 3:
                res = R.drawable.wifi_full_low;
                break;
            case 4:
                res = R.drawable.wifi_full_low;
                break;
            case 5:
                res = R.drawable.wifi_full_medium;
                break;

            case 6:
                res = R.drawable.wifi_full_medium;
                break;
            case 7:
                res = R.drawable.wifi_full_good;
                break;
            case 8:
                res = R.drawable.wifi_full_good;
                break;
            case 9:
                res = R.drawable.wifi_full;
                break;
            default:
                res = R.drawable.wifi_full_low;
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(WifiScanResultReceiver.getNotificationIcon())
                .setTicker("Free Wi-Fi Available" + " " + "RailWire Wi-Fi")
                .setAutoCancel(false)
                .setContentIntent(contentIntent)
                .setContent(remoteViews)
                .setDeleteIntent(deleteIntent);
        if (!isNotificationDisplayed) {
            isNotificationDisplayed = true;
            builder.setPriority(1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                builder.setVibrate(new long[0]);
        }

        // Levels 0 and 1 count as too weak to offer, so the notification is cancelled instead of
        // posted.
        if (level2 > 1) {
            remoteViews.setImageViewResource(R.id.wifi_strength_indicator, res);
            notificationManager.notify(WIFI_NOTIFICATION_ID, builder.build());
            ConfigurationManager.sendEventToAnalytics(getApplicationContext(), "ANALYTICS_NOTIFICATION", "ANALYTICS_RAIL_WIRE_WIFI_NOTIFICATION", "ANALYTICS_DISPLAY");
        } else {
            dismissNotification();
        }
    }

    /**
     * Exposed to page JavaScript as window.Android; WebView calls its methods on a background
     * thread, not the main thread.
     */
    class MyJavaScriptInterface {

        @JavascriptInterface
        public void processHTML(String newPhoneNo) {

            Log.e(TAG, "1111New Phone No. " + newPhoneNo);

            // A blank or whitespace-only value is ignored, so clearing the field on the page does
            // not erase the saved number.
            if (!newPhoneNo.trim().equalsIgnoreCase("")) {
                Log.e(TAG, "1112New Phone No. " + newPhoneNo);
                SharedPreferences sp = getSharedPreferences("SP", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("MOBILE", newPhoneNo);
                editor.commit();
            }

        }
    }

    /**
     * The string parameter and result are not used; the work is resetting the first-notification
     * flag, starting the scan and registering the stop and connect receivers, in that order.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            isNotificationDisplayed = false;
            startScanningForRailwireWifiAndShowNotificationIfAvailable();
            registerListenerForStoppingWifiScan();
            registerListenerForConnectButtonPressedEvent();
            return "Executed";
        }
    }
}
