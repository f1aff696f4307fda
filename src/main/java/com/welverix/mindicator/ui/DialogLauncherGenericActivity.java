/*
 * Shows an animated dialog with no title and a status message taken from the launch intent, and
 * keeps that message updated from local broadcasts. A broadcast with status "0" dismisses the
 * dialog and finishes the activity, and any other status replaces the message text. Cancelling the
 * dialog also finishes the activity. On destroy the activity unregisters its receiver, sends a
 * system broadcast to stop a scan service, and dismisses the dialog.
 */
package com.welverix.mindicator.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.welverix.mindicator.R;

public class DialogLauncherGenericActivity extends Activity {
    private BroadcastReceiver wifiConnectivityStatusBroadcastReceiver;
    /**
     * Action that senders must use through LocalBroadcastManager, since system-wide broadcasts do
     * not reach this receiver.
     */
    public static final String wifiConnectivityStatusBroadcastReceiverIntent = "wifiConnectivityStatusBroadcastReceiver";
    private AlertDialog alert;
    private Dialog dialog;
    private ProgressDialog progressDialog;

    /**
     * Each call makes a new Dialog and overwrites the field, and the layout needs a message
     * TextView and an imageView whose background is an AnimationDrawable, or the cast fails.
     */
    private void showDialog(String message) {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_with_anim);
        TextView t = (TextView) dialog.findViewById(R.id.message);
        t.setText(message);
        ImageView iv = (ImageView) dialog.findViewById(R.id.imageView);
        AnimationDrawable aframeAnimation = (AnimationDrawable) iv.getBackground();
        aframeAnimation.start();
        // Cancelling with back or an outside touch ends the whole activity, not just the dialog.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Log.e("onCancel", "onCancel");
                finish();
            }
        });
        dialog.setTitle(null);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wifiConnectivityStatusBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent)
            {
                String status = intent.getStringExtra("status");
                // Status "0" closes the dialog; anything else is shown as the message
                if(status.equalsIgnoreCase("0")){
                    // A "0" that arrives while no dialog is showing leaves the activity open.
                    if(dialog!=null && dialog.isShowing()){
                        dialog.dismiss();
                        finish();
                    }
                }
                else {
                    // onCreate has already shown a dialog, so this branch normally just updates
                    // the message in place.
                    if (dialog == null) {
                        showDialog(intent.getStringExtra("status"));
                    }
                    else {
                        TextView t = (TextView) dialog.findViewById(R.id.message);
                        t.setText(intent.getStringExtra("status"));
                    }

                }
            }
        };

        // Registered before the first dialog is shown and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(wifiConnectivityStatusBroadcastReceiver,
                new IntentFilter(wifiConnectivityStatusBroadcastReceiverIntent));

        Intent intent = getIntent();
        String status = intent.getStringExtra("status");
        showDialog(status);

    }

    @Override
    public void onDestroy(){
        if(wifiConnectivityStatusBroadcastReceiver!=null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(wifiConnectivityStatusBroadcastReceiver);
            wifiConnectivityStatusBroadcastReceiver = null;
        }
        // Sent as a system-wide broadcast, not a local one, so receivers registered with the
        // system for this action get it.
        sendBroadcast(new Intent("com.welverix.mindicator.wifi.stopScanServiceIntent"));
        // Dismissing before super.onDestroy avoids leaking the dialog's window.
        if(dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
