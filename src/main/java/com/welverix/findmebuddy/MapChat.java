/*
 * Shows other users headed to a chosen destination, as markers on a map and as a list, and opens a
 * one-to-one chat with whichever one is tapped. Once the map is ready, a background task loops
 * until the activity is destroyed. Each round it settles a starting position, posts this user's
 * profile, the map center and the GPS fix to a server, and hands the reply to the main thread,
 * where showData redraws the markers and the list. Between rounds the loop sleeps on waitObject
 * for the poll interval the server sends, and camera moves, resumes, chat broadcasts and
 * message-sent events wake it early. Pausing blocks the loop at its next round, and onDestroy ends
 * it, unregisters the receivers and starts RemoveUserIntentService with this user's e-mail, gcm
 * and pid.
 */
package com.welverix.findmebuddy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welverix.mindicator.AppController;
import com.welverix.mindicator.HandleNotification;
import com.welverix.mindicator.R;
import com.welverix.mindicator.location.LocationUtil;
import com.welverix.mindicator.ui.AdUI;
import com.welverix.mindicator.ui.UIUtil;
import com.welverix.mindicator.ui.chat.ChannelService;
import com.welverix.mindicator.ui.chat.ChatScreenHSV;
import com.welverix.mindicator.ui.login.GPlusLoginActivity;
import com.welrimex.io.ConnectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback, so map setup, the polling task and every broadcast receiver start
 * only after getMapAsync delivers the map.
 */
public class MapChat extends AppCompatActivity implements
        OnMapReadyCallback {

    /**
     * Sentinel progress values: the polling task publishes these three strings through
     * publishProgress, and onProgressUpdate tests for them before treating any other value as a
     * server reply in JSON.
     */
    public static final String SET_LOCATION_MANUALLY = "SET_LOCATION_MANUALLY";
    public static final String NOINETRNET = "NOINETRNET";
    public static final String SETCAMERA = "setcamera";
    TextView select_textview;
    LinearLayout maptab,listtab;
    /**
     * Registered once for connectivity changes and kept in a field so onDestroy can unregister it.
     */
    BroadcastReceiver internetReceiver;
    /**
     * Shown in the task's onPreExecute and hidden once the camera is first placed. While it is
     * still showing, the task keeps waiting for a fix; once the user dismisses it, the task falls
     * back to a manual location.
     */
    private ProgressDialog dg;
    private ListView listView;
    /**
     * Latitude and longitude of the camera target after each move, or of the first chosen
     * position; sendData posts them as slat and slon.
     */
    Double mylat,mylon;
    private static final String TAG = MapChat.class.getSimpleName();

    /* -- Defaulted to Mumbai Location -- */
    Double mumbai_lat = 19.0222587;
    /**
     * With mumbai_lat, the point onMapReady first centers the camera on, at zoom 12, before any
     * position is known.
     */
    Double mumbai_lon = 72.8561543;
    /* -- */

    private CustomListAdapter adapter;
    /**
     * Backing list shared with the adapter. showData rebuilds it on the main thread from each
     * reply, and notifyDataSetChanged must follow each change.
     */
    private List<ChatSet> chatSetList = new ArrayList<ChatSet>();
    /**
     * Loop flag for the polling task. onDestroy clears it and then notifies waitObject, so the
     * task wakes and exits instead of sleeping out its wait.
     */
    Boolean islive=true;
    private GoogleMap googleMap;
    /**
     * Static, so every instance shares one Volley queue and one image loader, each created lazily
     * from the first context passed in.
     */
    private static RequestQueue mRequestQueue;
    private static ImageLoader mImageLoader;
    Boolean isSendClicked;
    /**
     * Profile fields filled on the first sendData call. email and gcm stay null until then, and
     * onDestroy checks them before starting the service.
     */
    String name,pid,gcm,photo,email,destplace;
    /**
     * String copies of the values posted by sendData. getParams reads these fields when Volley
     * builds the body, so they must be set before the request is queued.
     */
    String slat,slon,dlat,dlon,gpslat,gpslon;
    ImageView userMarker, locateButton;

    Activity activity;
    private LatLngBounds MUMBAI = new LatLngBounds(
            new LatLng(18.8886596, 72.7801523), new LatLng(19.3405388, 73.1076822));
    /**
     * Source of the device's GPS fix. Its lat and lon read 0.0 until a fix arrives, and every
     * check here treats 0.0 as no fix.
     */
    private LocationUtil locationUtil;
    /**
     * Builds the loader on the first call, on top of the shared queue with an LruBitmapCache;
     * later calls return the same loader and ignore the context.
     */
    public static ImageLoader getImageLoader(Context context) {
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(getRequestQueue(context),
                    new LruBitmapCache());
        }

        return mImageLoader;
    }

    /**
     * Creates the queue on the first call only. Every request in this class goes through it,
     * including the blocking post in sendData.
     */
    public static RequestQueue getRequestQueue(Context context) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context);
        }

        return mRequestQueue;
    }

    /**
     * Tags the request with the given tag, or with TAG when the tag is null or empty, so
     * cancelPendingRequests can drop it later.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag, Context context) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue(context).add(req);
    }

    public <T> void addToRequestQueue(Request<T> req, Context context) {
        req.setTag(TAG);
        getRequestQueue(context).add(req);
    }
    /**
     * Cancels every queued or running request that carries the tag.
     */
    public void cancelPendingRequests(Object tag, Context context) {
        if (getRequestQueue(context) != null) {
            getRequestQueue(context).cancelAll(tag);
        }
    }

    /**
     * Handles the reply to the location prompt identified by LocationUtil.REQUEST_LOCATION.
     * Accepting starts location updates; declining shows a toast and closes the screen. Other
     * request codes and result codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("onActivityResult()", Integer.toString(resultCode));
        Log.d("eeee", "eeee " + 7777);
        switch (requestCode) {
            case LocationUtil.REQUEST_LOCATION: {
                Log.d("eeee", "eeee " + 77773333);
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        Log.d("eeee", "eeee " + 77774444);
                        locationUtil.startReceivingLocation(this);
                        break;
                    }
                    case Activity.RESULT_CANCELED: {
                        Log.d("eeee", "eeee " + 77775555);
                        UIUtil.showToastRed(this, "Allow to switch on GPS");
                        finish();
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Wires the views and tabs, reads the destination and requests the map. The polling task and
     * the receivers start later, in onMapReady, not here.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatlist);

        activity = this;
        select_textview=(TextView)findViewById(R.id.select_textview);
        maptab=(LinearLayout)findViewById(R.id.maptab);
        listtab=(LinearLayout)findViewById(R.id.list);
        userMarker=(ImageView)findViewById(R.id.usermarker);
        locateButton=(ImageView)findViewById(R.id.location_button);
        chatrect=(ImageView)findViewById(R.id.chatrect);
        userCountTextView =(TextView)findViewById(R.id.peoplecount);
        userCountTextView.setText("");

        listView = (ListView) findViewById(R.id.listView);
        // The adapter gets both the user list and bubbleHashSet, so a change to either shows only
        // after notifyDataSetChanged.
        adapter = new CustomListAdapter(this, chatSetList,bubbleHashSet);
        listView.setAdapter(adapter);

        // Read here so pid is ready when onProgressUpdate first builds the ChannelService, which
        // can happen on a SETCAMERA update before sendData has run.
        pid = ""+GPlusLoginActivity.getGplusid(this);
        webView = (WebView)findViewById(R.id.webview);
        webView.getSettings().setBuiltInZoomControls(false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The clicked row's tag is cast to ChatSet, so each row view must carry its user
                // as its tag.
                ChatSet chatset = (ChatSet)view.getTag();
                openChatRoom(chatset);
            }
        });

        // Created here but shown only when the polling task starts. hidePDialog nulls it in
        // onDestroy.
        dg = new ProgressDialog(this);
        dg.setMessage("Getting your current location..");

        locationUtil = new LocationUtil();
        // Low-power priority, so the first fix may be coarse or slow; the polling task has
        // fallbacks for a late fix.
        locationUtil.setLocationAccuracy(LocationRequest.PRIORITY_LOW_POWER);

        // A fresh start reads the destination from the launching intent, and a recreated activity
        // reads what onSaveInstanceState stored. dlat and dlon are posted unchanged on every send.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                slat= null;
            } else {
                dlat = extras.getString("destlat");
                dlon = extras.getString("destlon");
                destplace = extras.getString("destplace");
            }
        } else {
            dlat = (String) savedInstanceState.getSerializable("destlat");
            dlon = (String) savedInstanceState.getSerializable("destlon");
            destplace = (String) savedInstanceState.getSerializable("destplace");
        }

        select_textview.setText("To: " + destplace);
        Log.d("3333", "3333 lat:" + locationUtil.lat);
        Log.d("3333", "3333 lon:" + locationUtil.lon);

        // List tab: shows the list, hides the map overlays and stops any chat animation a message
        // started while the list was hidden.
        listtab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listtab.setBackgroundResource(R.drawable.bottomborder);
                maptab.setBackgroundResource(R.drawable.bottomborderwhite);
                listView.setVisibility(View.VISIBLE);
                userMarker.setVisibility(View.GONE);
                locateButton.setVisibility(View.GONE);
                chatrect.clearAnimation();
            }
        });

        // Map tab: hides the list. The chat receiver animates chatrect only while the list is
        // gone, so it can animate again.
        maptab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listtab.setBackgroundResource(R.drawable.bottomborderwhite);
                maptab.setBackgroundResource(R.drawable.bottomborder);
                listView.setVisibility(View.GONE);
                userMarker.setVisibility(View.VISIBLE);
                locateButton.setVisibility(View.VISIBLE);
            }
        });

        // getMapAsync calls onMapReady on the main thread once the map is ready, and everything
        // that needs googleMap starts from there.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);




    }//onCreate

    /**
     * Keeps the destination across recreation; onCreate reads these keys back when
     * savedInstanceState is not null.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("destlat", dlat);
        outState.putSerializable("destlon", dlon);
        outState.putSerializable("destplace", destplace);
    }

    @Override
    public void onDestroy(){
        hidePDialog();
        // The flag is cleared before the notify because the woken task re-checks islive at the top
        // of its loop and returns. If the task is inside sendData, it leaves after that request
        // finishes.
        islive = false;
        synchronized (waitObject) {
            waitObject.notify();
        }
        locationUtil.stopReceivingLocation();
        // email and gcm are set only in sendData, so this service starts only after at least one
        // send was attempted.
        if (email != null && gcm != null) {
            Intent rIntent = new Intent(this, RemoveUserIntentService.class);
            rIntent.putExtra("e", email);
            rIntent.putExtra("gcm", gcm);
            rIntent.putExtra("pid", pid);
            startService(rIntent);
        }
        // Receivers are registered in onMapReady, so they are still null if the map never became
        // ready. The null checks cover that, and the try lets teardown continue if an unregister
        // throws.
        try {
            if (pushNotificationBroadcastreceiver != null)
                unregisterReceiver(pushNotificationBroadcastreceiver);
            if (messageSentBroadcastreceiver != null)
                unregisterReceiver(messageSentBroadcastreceiver);
            if (chatscreenhsvOnresumeBroadcastreceiver != null)
                unregisterReceiver(chatscreenhsvOnresumeBroadcastreceiver);
            if (internetReceiver != null)
                unregisterReceiver(internetReceiver);
        }catch(Exception e){
            Log.d("1111","1111",e);
        }
        // The WebView is detached from its parent before destroy(), then the field is nulled so
        // this block runs once.
        if (webView != null && webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();

    }

    /**
     * Recenters the camera on the current GPS fix at zoom 17. It does nothing until the map is
     * ready and a non-zero fix exists.
     */
    public void onLocationButtonClicked(View v) {
        if(googleMap != null && locationUtil.lat != 0.0 && locationUtil.lon != 0.0) {
            mylat = locationUtil.lat;
            mylon = locationUtil.lon;
            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(mylat, mylon),17);
            googleMap.animateCamera(center);
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Starts over the default point at zoom 12; the task animates to zoom 18 once a real
        // position is known.
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(mumbai_lat, mumbai_lon),12);
        googleMap.moveCamera(center);
        // After every camera change, the new target is copied into mylat and mylon and the task is
        // woken, so the new center is posted without waiting out the poll interval.
        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition arg0) {
                CameraPosition cameraPosition = googleMap.getCameraPosition();
                LatLng location = cameraPosition.target;
                mylat = location.latitude;
                mylon = location.longitude;
                synchronized (waitObject) {
                    Log.d("9999", "9999 mylat: " + mylat + " mylon:" + mylon);
                    waitObject.notify();
                }
            }
        });
        // The endless poll runs on the thread pool, so it does not hold back the app's serial tasks.
        new SendLocationContinuousAsynctask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Registered here rather than in onCreate, so no broadcast is handled before the map and
        // the task exist.
        registerBroadcastReceiverForRecevingPushNotifications();

        // Tapping a marker opens its user's chat room. Tapping the same marker again only clears
        // lastOpenned and opens nothing, so a third tap opens it again. Returning true consumes
        // the tap, so the map's default handling is skipped and the info window is shown by hand.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener(){

            @Override
            public boolean onMarkerClick(Marker marker) {
                if(lastOpenned!=null){
                    Log.d("kkkk","kkkk onMarkerClick called");
                    if(lastOpenned.equals(marker)){
                        lastOpenned=null;
                        return true;
                    }
                }
                marker.showInfoWindow();
                // A marker missing from the table yields null; no room opens, but the marker still
                // becomes lastOpenned.
                ChatSet chatset = markerInfoHashtable.get(marker);
                if(chatset != null){
                    openChatRoom(chatset);
                }
                lastOpenned=marker;
                return true;
            }

        });

        registerInternetReceiver();
        registerBroadcastReceiverForRecevingMessageSentEvent();
        registerBroadcastReceiverForOnResumeOfChatScreenHSV();
    }


    
    /**
     * Dismisses the dialog if it is showing, then drops the reference, so dg is null after this
     * call.
     */
    private void hidePDialog() {
        if (dg != null) {
            if (dg.isShowing())
            dg.dismiss();
        }
        dg = null;

    }

    /**
     * Created on the first progress update, on the main thread, with the WebView and this user's
     * pid.
     */
    ChannelService channelService;

    /**
     * Monitor shared by the task and the main thread. The task waits on it between rounds and
     * while paused; onResume, onDestroy, camera moves and the three broadcast receivers call
     * notify to wake it. Only the one polling task waits on it, so notify reaches it.
     */
    private Object waitObject = new Object();

    String result;
    /**
     * Starts true, so the task blocks at its first round until onResume clears it; onPause sets it
     * again.
     */
    boolean isPaused = true;
    /**
     * Becomes true once a starting position is chosen, whether by fix, by fallback or by the
     * manual prompt. Sends begin only after that.
     */
    boolean isInitialLocationSet = false;

    /**
     * Counts rounds without a fix while the dialog is showing; on the sixth such round the task
     * tries the AdUI coordinates.
     */
    int waitingperiod = 0;

    /**
     * Orders the two ids case-insensitively so both users get the same key. For ids a and b, the
     * call (b, a) returns SHAREAUTO-b-a, and the call (a, b) also returns SHAREAUTO-b-a, since a
     * compares lower than b. Ids that are equal when case is ignored take the second branch.
     */
    private String getChatRoomCode(String mypid, String userid2) {
        if(mypid.compareToIgnoreCase(userid2)>0){
            return "SHAREAUTO-"+mypid+"-"+userid2;
        }
        return "SHAREAUTO-"+userid2+"-"+mypid;
    }

    /**
     * Posts this user's state and blocks the calling thread until Volley delivers the reply, so it
     * must run off the main thread; the polling task is its caller. Returns the response body, or
     * null when the request fails or the wait is interrupted.
     */
    public String sendData() {
        Log.d("9999", "9999 send data called");
        // Profile values are read once per activity instance. The "" + prefix turns a null from
        // the helpers into the text null rather than a null field.
        if(!isUserInfoSet){
            isUserInfoSet = true;
            name = "" + GPlusLoginActivity.getUsername(this);
            pid = "" + GPlusLoginActivity.getGplusid(this);
            email = "" + GPlusLoginActivity.getEmailid(this);
            photo = "" + GPlusLoginActivity.getGplususerimageurl(this);
            gcm = "" + AppController.getCommerceManager(MapChat.this).getGcmRegId();
        }
        // slat and slon are the map center, which can differ from gpslat and gpslon, the last
        // device fix (0.0 when there is none).
        slat = String.valueOf(mylat);
        slon = String.valueOf(mylon);
        gpslat = String.valueOf(locationUtil.lat);
        gpslon = String.valueOf(locationUtil.lon);
        RequestFuture<String> future = RequestFuture.newFuture();
        // RequestFuture serves as both listener and error listener, so future.get() either returns
        // the body or throws with the Volley error.
        StringRequest jsObjRequest = new StringRequest
                (Request.Method.POST, "https://backend.example/shareauto/senduserdata", future, future) {

                // Volley calls this when it encodes the body and reads the fields at that moment.
                // The keys match those the server returns for each user in showData: n, ph, dst,
                // gcm, p, slat and slon.
                @Override
                protected Map<String, String> getParams(){
                    Map<String, String> m = new HashMap<String, String>();
                    m.put("p", pid);
                    m.put("e", email);
                    m.put("ph", photo);
                    m.put("gcm", gcm);
                    m.put("slat", slat);
                    m.put("slon", slon);
                    m.put("dlat", dlat);
                    m.put("dlon", dlon);
                    m.put("gpslat", gpslat);
                    m.put("gpslon", gpslon);
                    m.put("n", name);
                    m.put("dst", destplace);
                    return m;
                }
            };
        Log.d("9999", "9999 gpslat,gpslon : " + gpslat + "," + gpslon);

            // Any still-pending request tagged TAG is cancelled before the new one is queued, so
            // no earlier post from this class competes with it.
            cancelPendingRequests(TAG, this);
            addToRequestQueue(jsObjRequest, this);
            String result = null;
            try {
                // Has no timeout of its own beyond the request's retry policy. An exception is
                // logged and result stays null, which the task reports as NOINETRNET.
                result = future.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        return result;
    }


    /**
     * Runs the polling loop on a background thread and routes every UI effect through
     * publishProgress, so map, dialog and list changes happen on the main thread in
     * onProgressUpdate.
     */
    private class SendLocationContinuousAsynctask  extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Each round waits while paused, fetches the script once, settles a starting position,
            // posts and publishes, then sleeps until notified or until the interval ends.
            while (islive) {
                try {
                    // Checked under the lock that onResume notifies on, so a resume is not missed.
                    try {
                        synchronized (waitObject) {
                            // Checked once per round, so any notify while paused, such as from a
                            // camera move, lets one round proceed.
                            if (isPaused) {
                                waitObject.wait();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                        // Fetched by a blocking GET and kept for the activity's life. A null
                        // result means the next round tries again, and notificationScripRestart
                        // does nothing until it is set.
                        if(onoffscript == null){
                            onoffscript = ConnectionUtil.getHttpGetRequestResultInString("https://backend.example/getchannelhtmlservlet?isonoffscriptload=true",null,null);
                        }
                        // Starting position, in order of preference: a GPS fix; the user's own
                        // choice once the dialog is dismissed; then, after more than five rounds
                        // without a fix, the AdUI coordinates if they are non-zero. Example: with
                        // no fix and the dialog up, waitingperiod reaches 6 on the sixth round,
                        // and that round takes the AdUI point.
                        if (!isInitialLocationSet) {
                            if (locationUtil.lat != 0.0) {
                                isInitialLocationSet = true;
                                mylat = locationUtil.lat;
                                mylon = locationUtil.lon;
                                publishProgress(SETCAMERA);
                            }
                            else{
                                waitingperiod++;
                                // The dialog stops showing when the user dismisses it or when a
                                // SETCAMERA update hides it. Only a dismissal can reach this
                                // branch, because SETCAMERA is published only after the flag is
                                // already set.
                                if (dg.isShowing() == false) {
                                    isInitialLocationSet = true;
                                    publishProgress(SET_LOCATION_MANUALLY);
                                }
                                else{
                                    if(waitingperiod>5){
                                        if(AdUI.currentLat !=0 && AdUI.currentLon != 0) {
                                            isInitialLocationSet = true;
                                            mylat = AdUI.currentLat;
                                            mylon = AdUI.currentLon;
                                            publishProgress(SETCAMERA);
                                        }
                                    }
                                }
                            }

                        }
                    // A null reply becomes NOINETRNET, so this path always hands onProgressUpdate
                    // a non-null value.
                    if(isInitialLocationSet) {
                        String result = sendData();
                        if (result != null)
                            publishProgress(result);
                        else
                            publishProgress(NOINETRNET);
                    }
                        // Before a position is known the task retries every 2000 ms; after that it
                        // sleeps for the server's poll value in ms. A notify ends either wait
                        // early. wait(0) has no time limit, so a poll of 0 leaves the task waiting
                        // for a notify.
                        synchronized (waitObject) {
                            if(!isInitialLocationSet){
                                waitObject.wait(2000);//keep polling until the initial location is known
                            }else {
                                waitObject.wait(poll);
                            }
                        }
                }catch(Exception e){
                        e.printStackTrace();
                    Log.d("3333", "3333 Exception in doBackground", e);
                    }
                }
                // The return value is not used; onPostExecute only calls super.
                return "te";
        }

        @Override
        protected void onPostExecute(String result){
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the loop starts; the loop reads isShowing() to tell
            // whether the user dismissed it.
            dg.show();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            try {

                // Built lazily on the first update of any kind, using the WebView from onCreate.
                if(channelService == null){
                    try {
                        channelService = new ChannelService(webView, MapChat.this, pid, MapChat.this);
                    } catch (Exception e) {
                        Log.d("3333", "3333 Exception in channelService ", e);
                    }
                }

                if (values == null || values.length<=0 || values[0] == null)
                    return;

                // The sentinels are compared first; any other string is taken as a reply in JSON.
                if(values[0].equals(SETCAMERA)) {
                    CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(mylat, mylon), 18);
                    if(googleMap != null)
                     googleMap.animateCamera(center);
                    // hide() rather than dismiss(): the dialog object remains, and isShowing()
                    // turns false.
                    if (dg != null && dg.isShowing())
                        dg.hide();
                }
                else if(values[0].equals(NOINETRNET)) {
                    ConnectionUtil.isInternetAvailable(MapChat.this);
                }
                else if(values[0].equals(SET_LOCATION_MANUALLY)){
                        UIUtil.showToastRed(MapChat.this, "Manually set your current location");
                }
                else{
                    String result = values[0];
                    showData(result);
                }

                super.onProgressUpdate(values);
            } catch (Exception e) {
                Log.d("3333", "3333 Exception in doBackground", e);
            }
        }
    }

    WebView webView;

    /**
     * Parses a reply of the form {poll, users:[...]} and redraws from it. Every marker and list
     * row is removed and rebuilt, so nothing from older replies survives. Runs on the main thread
     * through onProgressUpdate. If poll or users is missing, the exception is caught before
     * anything is cleared.
     */
    public void showData(String result){
        try {
            Log.d("5555", "5555 response: "+result);

            JSONObject rootobject = new JSONObject(result);
            // Interval in milliseconds for the task's wait between sends.
            poll = rootobject.getInt("poll");
            JSONArray jsonarray = rootobject.getJSONArray("users");
            if(googleMap != null)
                googleMap.clear();
            markerInfoHashtable.clear();
            chatSetList.clear();
            Log.d("pppp",String.valueOf(jsonarray));
            if(jsonarray != null){
                for(int i=0;i<jsonarray.length();i++){
                    try {
                        // Fields are read in order, and a JSONException skips the rest of that
                        // entry. A user missing r is neither listed nor marked, while a user
                        // missing slat or slon is listed without a marker.
                        JSONObject jObject = jsonarray.getJSONObject(i);
                        ChatSet chatset = new ChatSet();
                        chatset.name = jObject.getString("n");
                        chatset.userimageurl = jObject.getString("ph");
                        chatset.dst = jObject.getString("dst");
                        chatset.gcm = jObject.getString("gcm");
                        chatset.plusid = jObject.getString("p");
                        chatset.rating = jObject.getString("r");
                        chatSetList.add(chatset);

                        double lat = Double.parseDouble(jObject.getString("slat"));
                        double lon = Double.parseDouble(jObject.getString("slon"));
                        MarkerOptions markerOpt = new MarkerOptions()
                                .title(jObject.getString("n"))
                                .position(new LatLng(lat, lon))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.man));
                        // The table maps each marker back to its ChatSet for the click listener.
                        if(googleMap != null) {
                            Marker marker = googleMap.addMarker(markerOpt);
                            markerInfoHashtable.put(marker, chatset);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Example: 0 users gives "wait for some time..", 1 gives "1 person available", and 3
            // gives "3 people available".
            String peoplecountmsg = "";
            if(chatSetList.size()==0)
                peoplecountmsg = "wait for some time..";
            else if(chatSetList.size()==1)
                peoplecountmsg = 1 + " person available";
            else if(chatSetList.size()>1)
                peoplecountmsg = chatSetList.size()+" people available";
            userCountTextView.setText(peoplecountmsg);

            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    boolean isUserInfoSet = false;

    private int poll = 2000;
    private BroadcastReceiver pushNotificationBroadcastreceiver = null, messageSentBroadcastreceiver = null
            ,chatscreenhsvOnresumeBroadcastreceiver = null;

    /**
     * Receives CHAT_BROADCAST intents whose chatjson extra holds one message. It posts a system
     * notification, marks the sender in the list and, while the map tab is showing, plays the chat
     * animation on chatrect.
     */
    private void registerBroadcastReceiverForRecevingPushNotifications() {
        pushNotificationBroadcastreceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    showNotificationToUser(intent);
                    showBubbleOnUserInList(intent);
                    if(listView.getVisibility() == View.GONE) {
                        final Animation animationFadeIn = AnimationUtils.loadAnimation(MapChat.this, R.anim.tween_chat);
                        chatrect.startAnimation(animationFadeIn);
                    }
                } catch (Exception e) {
                    Log.d("1111", "1111 Exception in MapChat ", e);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CHAT_BROADCAST");
        registerReceiver(pushNotificationBroadcastreceiver, intentFilter);
    }

    /**
     * ONRESUME_CHATSCREENHSV_BROADCAST wakes the task for an immediate send and reloads the script
     * in the WebView.
     */
    private void registerBroadcastReceiverForOnResumeOfChatScreenHSV() {
        chatscreenhsvOnresumeBroadcastreceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    Log.d("9999","9999 Broadcastreceived in  MapChat ");
                    synchronized (waitObject) {
                        waitObject.notify();
                    }
                    notificationScripRestart();
                } catch (Exception e) {
                    Log.d("1111", "1111 Exception in MapChat ", e);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ONRESUME_CHATSCREENHSV_BROADCAST");
        registerReceiver(chatscreenhsvOnresumeBroadcastreceiver, intentFilter);
    }

    /**
     * MESSAGE_SENT_BROADCAST only wakes the task, so the next send happens now instead of after
     * the poll interval.
     */
    private void registerBroadcastReceiverForRecevingMessageSentEvent() {
        messageSentBroadcastreceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    Log.d("9999","9999 Broadcastreceived in  MapChat ");
                    synchronized (waitObject) {
                        waitObject.notify();
                    }
                } catch (Exception e) {
                    Log.d("1111", "1111 Exception in MapChat ", e);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MESSAGE_SENT_BROADCAST");
        registerReceiver(messageSentBroadcastreceiver, intentFilter);
    }

    /**
     * Registered at most once. On each connectivity change that leaves the device online, the
     * script is reloaded into the WebView.
     */
    private void registerInternetReceiver() {
        if(internetReceiver == null) {
            internetReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    boolean isNetConnected = ConnectionUtil.isInternetAvailable(MapChat.this);
                    if (isNetConnected) {
                        Log.d("3333", "3333 internet status online");
                        notificationScripRestart();

                    }
                    else{
                        Log.i("3333", "3333 internet status offline");
                    }
                }
            };
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(internetReceiver, intentFilter);
        }
    }

    /**
     * Reloads the fetched script through loadUrl, queued with post on the WebView; does nothing
     * until the task has fetched the script.
     */
    private void notificationScripRestart() {
        if (onoffscript != null) {
            webView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    webView.loadUrl(onoffscript);
                }
            });
        }
    }

    /**
     * Ids of senders with unread messages. The adapter holds the same set, and openChatRoom
     * removes an id when its room is opened.
     */
    HashSet<String> bubbleHashSet = new HashSet<String>();
    private void showBubbleOnUserInList(Intent intent) throws Exception{
        String chatjson = intent.getStringExtra("chatjson");
        JSONObject jsonObject = new JSONObject(chatjson);
        String frompid = jsonObject.getString("frompid");
        // No bubble is added for the user whose chat screen was opened last, until onResume clears
        // current_chatpartner_pid.
        if(current_chatpartner_pid==null || !current_chatpartner_pid.equals(frompid))
          bubbleHashSet.add(frompid);
        boolean chatuserfound = false;
        for(int i=0;i< chatSetList.size();i++){
            ChatSet currchatset = chatSetList.get(i);
            if(currchatset.plusid.equals(frompid)) {
                chatuserfound = true;
                break;
            }
        }
        // A sender not in the current list wakes the task, so the next reply, which may include
        // them, comes now.
        if(!chatuserfound){
            synchronized (waitObject) {
                waitObject.notify();
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * cat and frompid are only logged; the title is the sender and the text is the message.
     */
    private void showNotificationToUser(Intent intent) throws Exception{
                String chatjson = intent.getStringExtra("chatjson");
                JSONObject jsonObject = new JSONObject(chatjson);
                String cat = jsonObject.getString("cat");
                String from = jsonObject.getString("from");
                String frompid = jsonObject.getString("frompid");
                String msg = jsonObject.getString("msg");
                Log.d("1111", "1111 cat:" + cat);
                Log.d("1111", "1111 from:" + from);
                Log.d("1111", "1111 frompid:" + frompid);
                Log.d("1111", "1111 msg:" + msg);
                Log.d("yyyy", "yyyy broadcast received");

                Intent notificationIntent = new Intent(this, HandleNotification.class);

                // The id comes from the clock and falls between 0 and 12344. Ids repeat every
                // 12345 ms, so two notifications posted exactly a multiple of 12345 ms apart share
                // an id, and the later one replaces the earlier. Example: 100000 ms gives 1240.
                int num = (int)(System.currentTimeMillis() % 12345);
                notificationIntent.putExtra("NOTIFICATION_ID", num);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                notificationIntent.putExtra("isstartapp", "true");

                PendingIntent contentIntent;
                // Every notification uses request code 0 with FLAG_UPDATE_CURRENT, so they share
                // one PendingIntent whose extras carry the most recent NOTIFICATION_ID.
                contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                Notification notification = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.noti_icon)
                        .setContentTitle(from)
                        .setContentText(msg)
                            .setDefaults(Notification.DEFAULT_SOUND
                                    | Notification.DEFAULT_VIBRATE)
                        .setContentIntent(contentIntent)
                        .build();

            //ticker text shown in the status bar
                notification.tickerText = from+": "+msg;

                NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                nm.notify(num, notification);
    }

    /**
     * Maps each map marker to its user; showData clears and refills it together with the map.
     */
    Hashtable<Marker,ChatSet> markerInfoHashtable = new Hashtable<Marker,ChatSet>();

    String onoffscript = null;
    ImageView chatrect;
    TextView userCountTextView;
    /**
     * The marker tapped last; a second tap on it resets this field instead of reopening the room.
     */
    Marker lastOpenned = null;
    /**
     * Id of the user whose chat screen was last opened from here; set in openChatRoom and cleared
     * in onResume.
     */
    String current_chatpartner_pid = null;
    /**
     * Clears the user's bubble, records them as the current partner and starts ChatScreenHSV with
     * the shared room key and the partner's details. With no connection nothing starts, though the
     * bubble is already cleared.
     */
    private void openChatRoom(ChatSet chatset){
        Log.d("5555","5555 chatset.name "+chatset.name);
        Log.d("5555","5555 chatset.userimageurl "+chatset.userimageurl);
        Log.d("5555","5555 chatset.dst "+chatset.dst);
        Log.d("5555","5555 chatset.gcm "+chatset.gcm);
        Log.d("5555","5555 chatset.plusid "+chatset.plusid);
        Log.d("5555","5555 chatset.rating "+chatset.rating);
        String mypid = pid;
        String userplusid = chatset.plusid;
        bubbleHashSet.remove(userplusid);
        adapter.notifyDataSetChanged();
        current_chatpartner_pid = userplusid;
        String chatroomcode = getChatRoomCode(mypid, userplusid);
        Log.d("5555","5555 chatroomcode "+chatroomcode);
        if (ConnectionUtil.isInternetAvailable(activity)) {
            Intent intent = new Intent(activity, ChatScreenHSV.class);
            intent.putExtra("CHATROOMKEY", chatroomcode);
            intent.putExtra("CHATROOMTITLE", chatset.name);
            intent.putExtra("CHATROOMSUBTITLE", chatset.dst);
            intent.putExtra("CHATROOMTITLEIMAGE", chatset.userimageurl);
            intent.putExtra("CHATTYPE", "CS");
            intent.putExtra("GCM_OPPONENT", chatset.gcm);
            intent.putExtra("PID_OPPONENT",chatset.plusid);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The task finishes the round it is in and blocks at the start of the next.
        pauseProcess();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared before the notify so the woken task passes its pause check.
        // current_chatpartner_pid is reset so messages from the last chat partner show a bubble
        // again.
        isPaused = false;
        current_chatpartner_pid = null;
        synchronized (waitObject) {
            waitObject.notify();
        }

        locationUtil.switchOnGPSAndStartReceivingLocationIfGPSOn(this);
        adapter.notifyDataSetChanged();
        notificationScripRestart();
    }


    /**
     * Sets the flag the task checks at the top of each round and stops GPS updates.
     */
    public void pauseProcess() {
        isPaused = true;
        locationUtil.stopReceivingLocation();
    }
}
