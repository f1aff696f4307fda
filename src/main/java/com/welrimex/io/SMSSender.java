/*
 * Sends text messages through SmsManager, either fire-and-forget or with a progress dialog and a
 * sent-status report. sendSms shows a cancellable dialog and runs sendSms2 on a new thread.
 * sendSms2 registers a receiver for the UIController.SENT broadcast, sends the message and blocks
 * on smsResponseWaitObj until the receiver signals or a minute passes. Results reach the UI
 * through mha's handler, which dismisses the dialog and shows a toast or opens the messaging app
 * so the user can send by hand.
 */
package com.welrimex.io;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.util.Log;

import com.welrimex.app.UIController;
import com.welverix.mindicator.ui.WelverixHttpActivityInterface;
import com.welverix.mindicator.ui.UIUtil;

import java.util.ArrayList;

public class SMSSender {

	public static void sendSMSDirectly(final String contactnumber,
			final String message) {
		
		Log.d("sendSMSDirectly", "sendSMSDirectly contactnumber: " + contactnumber
				+ " message:" + message);
		// divideMessage splits long text into parts that each fit one SMS; no sent or delivery
		// intents are passed, so the outcome is never reported.
		SmsManager smsManager = SmsManager.getDefault();
		ArrayList<String> messageArray = smsManager
				.divideMessage(message);

		 smsManager.sendMultipartTextMessage(contactnumber, null, messageArray,
		 null, null);
	}
	/**
	 * Must be called on the UI thread, because it shows the dialog directly.
	 */
	public static void sendSms(final String sms_text,final String mobile_number,final WelverixHttpActivityInterface mha){
		final WelverixRunnable r = new WelverixRunnable(){
					public void run() {
						try{
							// The flag is only checked around sendSms2, so a cancel during the
							// send does not stop it and its result is still posted.
							if(this.isStop)
								return;
							sendSms2(sms_text, mobile_number, mha);
							if(this.isStop)
								return;
						}catch(Throwable th){
						}finally{
							if(this.isStop)
								;
						}
					}
		};
		DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener(){
			public void onCancel(DialogInterface di){
				Log.d("SMSSender","onCancel called.");
				// Only sets the flag; the dialog closes through its own cancel handling.
				r.isStop = true;
			}
		};
		mha.setProgressDialog(ProgressDialog.show(mha.getActivity(), null, "Sending..",true,true,onCancelListener));
		new Thread(r).start();
	}
	/**
	 * Shared by every call, so notifyAll wakes all waiting senders; each one checks its own
	 * isReported flag and keeps waiting if its status has not come.
	 */
	static Object smsResponseWaitObj = new Object();
	private static void sendSms2(final String sms_text,final String mobile_number,final WelverixHttpActivityInterface mha){
		Intent i = new Intent(UIController.SENT);
		
		PendingIntent sentIntent = PendingIntent.getBroadcast(mha.getActivity(), 0,i, 0);
		// Set by the receiver, so a status that arrives before the wait below is not missed.
		final boolean[] isReported = new boolean[1];
		BroadcastReceiver onSentReceiver = new BroadcastReceiver(){
				public void onReceive(Context arg0, Intent arg1) {
					try{
						// The result code is the status SmsManager sets on the sent intent; any
						// code other than RESULT_OK is handled as a failure.
						switch(getResultCode()){
							case Activity.RESULT_OK:
								mha.getHandler().post(new Runnable(){
									public void run() {
										ProgressDialog pd = mha.getProgressDialog();
										if(pd != null && pd.isShowing()){
											pd.dismiss();
										}
										UIUtil.showToast(mha.getActivity(), "SMS sent");
									}
								});
								break;
							default:
								mha.getHandler().post(new Runnable(){
									public void run() {
										ProgressDialog pd = mha.getProgressDialog();
										if(pd != null && pd.isShowing()){
											pd.dismiss();
										}
										UIUtil.showToast(mha.getActivity(), "SMS sending failed 1. Send manually.");
										// Opens the messaging app with the text and number filled
										// in so the user can send it manually.
										Intent send = new Intent(Intent.ACTION_VIEW);
										send.putExtra("sms_body", sms_text); 
										send.putExtra("address",mobile_number);
										send.setType("vnd.android-dir/mms-sms");
										try{
											mha.getActivity().startActivity(send);
										}catch(Exception e){
											Log.d("SMSSender", "sms sending failed",e);
										}
									}
								});
								break;
						}
					}finally{
						// In finally, so the waiting thread is released even if posting to the
						// handler throws.
						synchronized(smsResponseWaitObj){
							isReported[0] = true;
							smsResponseWaitObj.notifyAll();
						}
					}
				}
		};
		
		try{
			SmsManager sms = SmsManager.getDefault();
			 
			// Registered before sending so the status broadcast cannot arrive while no receiver
			// exists.
			mha.getActivity().registerReceiver(onSentReceiver, new IntentFilter(UIController.SENT));
			 try{
				ArrayList<PendingIntent> sentPIArr = new ArrayList<PendingIntent>();
				sentPIArr.add(sentIntent);

				ArrayList<String> divmsgArr = sms.divideMessage(sms_text);
				sms.sendMultipartTextMessage(mobile_number, null, divmsgArr, sentPIArr,null);
				
				// block until the sent-status receiver reports back
				synchronized(smsResponseWaitObj){
					// Waits only while no status has come, and at most a minute; no status by then
					// counts as a failure.
					long end = System.currentTimeMillis() + 60000;
					while(!isReported[0] && System.currentTimeMillis() < end){
						// Waits for the time that remains; Math.max keeps the timeout at least 1
						// ms, since wait(0) would wait with no limit. If 200 ms remain it waits up
						// to 200 ms, and an early wakeup loops back to the check.
						smsResponseWaitObj.wait(Math.max(1, end - System.currentTimeMillis()));
					}
					// A timeout is thrown so the catch below reports it as "SMS sending failed 2".
					if(!isReported[0])
						throw new Exception("no sent status");
				}
			 }finally{
				 try{
					 // Runs in finally so the receiver is removed whether the wait succeeded,
					 // timed out or the send threw.
					 mha.getActivity().unregisterReceiver(onSentReceiver);
				 }catch(Exception e){
					 Log.d("1111","1111",e);
				 }
			 }
		}catch(Throwable th){
			// This runs on the worker thread, so the dialog and the toast go through the handler.
			mha.getHandler().post(new Runnable(){
				public void run() {
					ProgressDialog pd = mha.getProgressDialog();
					if(pd != null && pd.isShowing()){
						pd.dismiss();
					}
					UIUtil.showToast(mha.getActivity(), "SMS sending failed 2");
				}
			});
		}
	}
}
