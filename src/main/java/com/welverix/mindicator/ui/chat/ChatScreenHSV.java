package com.welverix.mindicator.ui.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welverix.mindicator.AppController;
import com.welverix.mindicator.R;
import com.welverix.mindicator.TextDef;
import com.welverix.mindicator.ui.UIUtil;
import com.welverix.mindicator.ui.login.GPlusLoginActivity;
import com.welrimex.io.ConnectionUtil;
import com.welrimex.io.ParameterSet;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The chat of one room (extras CHATROOMKEY, CHATROOMTITLE, CHATROOMSUBTITLE, CHATROOMTITLEIMAGE,
 * CHATTYPE, GCM_OPPONENT, PID_OPPONENT): messages go out through the server, which delivers them
 * to the other user; what arrives as CHAT_BROADCAST from that user shows here.
 */
public class ChatScreenHSV extends AppCompatActivity {

	/**
	 * Holds lines shown as "sender: text", with "Me: " for this user's own messages.
	 */
	ArrayAdapter<String> messages;
	String opponentPid;
	BroadcastReceiver chatReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_screen);
		opponentPid = getIntent().getStringExtra("PID_OPPONENT");
		((TextView) findViewById(R.id.chat_title)).setText(getIntent().getStringExtra("CHATROOMTITLE") + "\n"
				+ getIntent().getStringExtra("CHATROOMSUBTITLE"));
		messages = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		((ListView) findViewById(R.id.chat_messages)).setAdapter(messages);
		chatReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					// A missing or malformed chatjson is printed and the message is dropped.
					JSONObject chat = new JSONObject(intent.getStringExtra("chatjson"));
					// Only the sender's id is checked, not the room. Messages from anyone else are
					// ignored.
					if (chat.getString("frompid").equals(opponentPid)) {
						messages.add(chat.getString("from") + ": " + chat.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Registered here and unregistered in onDestroy, so messages still arrive while the screen
		// is stopped.
		registerReceiver(chatReceiver, new IntentFilter("CHAT_BROADCAST"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sent on every return to the foreground.
		sendBroadcast(new Intent("ONRESUME_CHATSCREENHSV_BROADCAST"));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(chatReceiver);
		super.onDestroy();
	}

	public void onSendClicked(View v) {
		final EditText input = (EditText) findViewById(R.id.chat_input);
		final String text = input.getText().toString().trim();
		// Blank or whitespace-only input sends nothing.
		if (text.length() == 0) {
			return;
		}
		final ParameterSet ps = new ParameterSet();
		ps.add("room", getIntent().getStringExtra("CHATROOMKEY"));
		ps.add("type", getIntent().getStringExtra("CHATTYPE"));
		// Joining with "" turns a missing value into the text "null" rather than null.
		ps.add("from", "" + GPlusLoginActivity.getUsername(this));
		ps.add("frompid", "" + GPlusLoginActivity.getGplusid(this));
		ps.add("fromgcm", "" + AppController.getCommerceManager(this).getGcmRegId());
		ps.add("topid", opponentPid);
		ps.add("togcm", "" + getIntent().getStringExtra("GCM_OPPONENT"));
		ps.add("msg", text);
		// The post runs off the main thread. onPostExecute touches the views back on the main
		// thread.
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					ConnectionUtil.getHttpPostRequestResultInString(TextDef.chat_url, ps, null);
					return true;
				} catch (Exception e) {
					// Any failure counts as not sent, and the text stays in the input to try
					// again.
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean sent) {
				if (sent) {
					// The line is added only after the post succeeds.
					messages.add("Me: " + text);
					input.setText("");
					sendBroadcast(new Intent("MESSAGE_SENT_BROADCAST"));
				} else {
					UIUtil.showToastRed(ChatScreenHSV.this, "Message not sent. Check Internet");
				}
			}
		}.execute();
	}
}
