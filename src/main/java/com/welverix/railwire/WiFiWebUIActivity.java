/*
 * Shows the WebView held statically by WifiScanService under a header strip, and watches incoming
 * SMS while the screen is alive. When a message part contains
 * WifiScanService.RAILWIRE_MESSAGE_CONTENT, the receiver broadcasts status "0" locally, keeps only
 * the digits of the body, injects JavaScript that fills the code field, enables the confirm button
 * and submits the form, then logs an analytics event. onCreate attaches the WebView before
 * registering the receiver that writes into it. onDestroy unregisters the receiver and destroys
 * the WebView only when the screen is finishing.
 */
package com.welverix.railwire;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsMessage;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welverix.mindicator.ConfigurationManager;

public class WiFiWebUIActivity extends AppCompatActivity
{
    /**
     * Registered in onCreate and unregistered in onDestroy; it is set to null afterwards, so it is
     * never unregistered twice.
     */
    private BroadcastReceiver smsReceiver;
    private String TAG = this.getClass().getSimpleName();

    /**
     * Builds the receiver and registers it with this activity, so it hears messages only between
     * onCreate and onDestroy.
     */
    private void initSMSReceiver() {
        smsReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                final Bundle bundle = intent.getExtras();
                try
                {

                    if (bundle != null)
                    {
                        // "pdus" holds one byte array per message part; if it is missing, the loop
                        // throws and the catch below logs it.
                        final Object[] pdusObj = (Object[]) bundle.get("pdus");

                        for (int i = 0; i < pdusObj.length; i++)
                        {
                            SmsMessage currentMessage = SmsMessage
                                    .createFromPdu((byte[]) pdusObj[i]);
                            // Each part is checked on its own for the marker text, so a marker
                            // split across two parts is not seen.
                            if(currentMessage.getDisplayMessageBody().contains(WifiScanService.RAILWIRE_MESSAGE_CONTENT)){
                                Intent statusIntent = new Intent("wifiConnectivityStatusBroadcastReceiver");
                                statusIntent.putExtra("status", "0");
                                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(statusIntent);
                                // fill the received code into the page form and submit it
                                String code = currentMessage.getDisplayMessageBody().replaceAll("[^0-9]","");
                                // All non-digits are removed, so "Code 12 ab 34" yields "1234",
                                // which is written into the code field.
                                WifiScanService.webView.loadUrl("javascript:void(document.getElementById(\""+WifiScanService.CODE_INPUT_ID+"\").value=\""+ code +"\")");
                                // The button is enabled and the form submitted only after the
                                // value is set, in that order.
                                WifiScanService.webView.loadUrl("javascript:void(document.getElementById(\""+WifiScanService.CONFIRM_SMS_BTN+"\").disabled = false)");
                                WifiScanService.webView.loadUrl("javascript:void(document.getElementById(\""+WifiScanService.OTP_CONFIRM_FORM+"\").submit())");
                                ConfigurationManager.sendEventToAnalytics(context, "ANALYTICS_NOTIFICATION", "ANALYTICS_RAIL_WIRE_WIFI_CONNECTED", "ANALYTICS_CLICK");
                            }

                        }
                    }

                }
                catch (Exception e)
                {
                    Log.d("SmsReceiver", e.toString());
                }
            }
        };
        // Listens for the system's SMS_RECEIVED broadcast action.
        registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout layout  = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView header = new TextView(this);
        header.setText("m-Indicator");
        header.setTypeface(Typeface.DEFAULT_BOLD);
        header.setTextSize(12);
        header.setTextColor(Color.WHITE);
        header.setBackgroundColor(0xff0067b5);
        DisplayMetrics dm=getResources().getDisplayMetrics();
        float dp_to_px = dm.density;
        // 9dp converted to pixels: at density 2.0 this is 18px, and the cast drops any fraction.
        int paddingPx = (int) (9 * dp_to_px);
        header.setPadding(paddingPx, 0, 0, 0);
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(headerParams);
        // A recreated screen takes the portal over from the one it replaces.
        if (WifiScanService.webView.getParent() != null) {
            ((ViewGroup) WifiScanService.webView.getParent()).removeView(WifiScanService.webView);
        }
        WifiScanService.webView.setLayoutParams(params);
        layout.addView(WifiScanService.webView);
        // Index 0 puts the header above the WebView added just before it.
        layout.addView(header, 0);
        addContentView(layout, params);

        // Registered only after the WebView is attached to this layout.
        initSMSReceiver();
    }

    @Override
    public void onDestroy(){
        // Once the screen finishes, the shared WebView is destroyed and set to null, so the service
        // must create a new one before this screen is opened again; a recreated screen keeps it.
        if(isFinishing() && WifiScanService.webView != null){
            WifiScanService.webView.destroy();
            WifiScanService.webView = null;
        }

        // Unregistered on every destroy, recreation included, because each onCreate registers a
        // fresh receiver.
        if(smsReceiver != null){
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }

        super.onDestroy();
    }
}
