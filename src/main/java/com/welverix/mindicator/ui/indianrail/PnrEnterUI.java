/*
 * Lets the user check a PNR either by SMS to 139 or over the network, and keeps a list of up to 20
 * recently checked PNRs. onCreate loads the saved comma-separated list into last_pnr_vector,
 * onResume shows it in the list view, and onPause writes it back, so that vector is the state
 * these lifecycle steps share. Typing a number and pressing the button (pnrFindHandler) or tapping
 * a recent entry both lead to findPnr, which asks for the channel. The Internet path, findPnr2,
 * fetches the result on a worker thread and hands the HTML to WebUI through a WebUIData registered
 * in MuloUtil. processIRWebRequest is a separate static helper that turns a line-based key:value
 * reply into a WebUIData for WebUI.
 */
package com.welverix.mindicator.ui.indianrail;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.zzz;
import com.welverix.mindicator.AppController;
import com.welverix.mindicator.ConfigurationManager;
import com.welverix.mindicator.R;
import com.welverix.mindicator.ui.WelverixHttpActivity;
import com.welverix.mindicator.ui.UIUtil;
import com.welverix.mindicator.ui.WebUI;
import com.welrimex.io.ConnectionListener;
import com.welrimex.io.ConnectionUtil;
import com.welrimex.io.ParameterSet;
import com.welrimex.io.SMSSender;
import com.welrimex.util.MuloUtil;
import com.welrimex.util.WebUIData;

import java.util.StringTokenizer;
import java.util.Vector;

public class PnrEnterUI extends WelverixHttpActivity implements AdapterView.OnItemClickListener {   
    /**
     * Holds the most recent PNR first, is capped at 20 entries by findPnr2, and is persisted as a
     * comma-joined string.
     */
    Vector<String> last_pnr_vector = new Vector<String>();
    EditText pnr_edit_text;
    ListView pnr_listview; 
    TextView brandTV ,cityTV;
    public LinearLayout brandLL;
    
     /**
      * The PNR is not validated here; only the Internet path checks its length, so the SMS button
      * sends whatever text it was given.
      */
     private void findPnr(final String pnr) {    
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setMessage(
                    "Check PNR status through.."
                    ).setCancelable(true)
                    
                    .setPositiveButton("Internet", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {                          
                            findPnr2(pnr);
                            return;
                        }
                    })
                    
                    .setNegativeButton("SMS 139\n(Charges: Rs.3)",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    final String phoneNumber = "139";
                                    // The message is "PNR " plus the trimmed number, so "
                                    // 1234567890 " is sent as "PNR 1234567890".
                                    SMSSender.sendSms("PNR "+pnr.trim(), phoneNumber, PnrEnterUI.this);
                                    return;
                                }
                            });  
            AlertDialog dialog = dialogBuilder.create();
            dialog.show();
     }
     
    private void findPnr2(final String pnr) {
        // Input shorter than 10 characters is rejected before anything is stored; the untrimmed
        // length is used, so surrounding spaces count toward the 10.
        if(pnr.length()<10){
            Toast.makeText(this, "Wrong PNR", Toast.LENGTH_LONG).show();
            return;
        }
        
        
        //Put the PNR at the first position of the recent list
        last_pnr_vector.remove(pnr);
        // Removing any earlier copy before inserting at index 0 keeps each PNR in the list at most
        // once, so checking it again moves it to the top.
        last_pnr_vector.insertElementAt(pnr,0);
        // At most one entry is added per call, so removing the last element once is enough to keep
        // the cap: a 21st entry pushes out the oldest.
        if(last_pnr_vector.size()>20){
            last_pnr_vector.removeElementAt(last_pnr_vector.size()-1);
        }       
               
        ((InputMethodManager)(this.getSystemService(INPUT_METHOD_SERVICE))).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // The recent list has already been updated at this point, so a number entered while
        // offline is still saved and shown next time.
        if(isNetworkAvailable()){

            final ProgressDialog progress = new ProgressDialog(this);
            progress.setTitle(null);
            progress.setMessage("Wait while loading...");
            progress.show();
            // The network call runs off the UI thread; the progress dialog is dismissed both on
            // success and on an exception, and after an exception nothing else is shown to the
            // user.
            Thread t = new Thread() {
                public void run() {
                    try {
                        String s = IROnlinePlugin.getPnrResult(pnr);                            
                        progress.dismiss();
                        Log.d("1122","s:  "+s);
                        // The HTML is not placed in the Intent; the WebUIData is stored in
                        // MuloUtil under its id and only that id travels as "webuidatakey".
                        Intent i = new Intent(PnrEnterUI.this, WebUI.class);
                        WebUIData webUIData = new WebUIData();
                        MuloUtil.putWebUIData(webUIData.getId(), webUIData);
                        webUIData.url = "abc";
                        webUIData.htmltext = s;
                        i.putExtra("webuidatakey", webUIData.getId());
                        i.putExtra("webuiurlkey", "abc");
                        startActivity(i);
                    } catch (Exception e) {
                        Log.d("1122", "Exception in IROnlinePlugin.getPnrResult",e);
                        progress.dismiss();
                    }
                }
            };
            t.start();
        }else{
            UIUtil.showToastRed(this, "Check Internet");
        }            
    }
    
    /**
     * Splits the stored string on commas and appends the tokens to v in stored order;
     * StringTokenizer skips empty tokens, so the trailing comma written by storePnrVector adds no
     * blank entry. Any exception is swallowed, leaving v with whatever tokens were added before
     * it.
     */
    private void loadPnrVector(Vector<String> v){
        try{
            String s = AppController.getCommerceManager(this).getIrPnrList();
            StringTokenizer tok = new StringTokenizer(s,",");
            while(tok.hasMoreElements()){
                v.add(tok.nextToken());
            }
        }catch(Exception e){}
    }
    
    /**
     * Sends params to the request URL and, when a reply arrives, builds a WebUIData from its
     * newline-separated lines and opens WebUI with that data's id; the error callback does
     * nothing.
     */
    public static void processIRWebRequest(final WelverixHttpActivity activity, ParameterSet params){
    	
    	String url = "https://api.example/indianrailurl?";
    	ConnectionUtil.sendHttpRequest(
    			url,
    			params,
    			null,
    			new ConnectionListener() {

    				@Override
    				public void onError() {
    				}

    				@Override
    				public void onReceive(byte[] bytes, byte[] signature, Object extra) {

    					Intent i = new Intent(activity, WebUI.class);

    					// The bytes are decoded with the platform default charset.
    					String rs = new String(bytes);													


    					String delimFile = "\n";
    					StringTokenizer stf = new StringTokenizer(rs, delimFile);

    					WebUIData webUIData = new WebUIData();
    					Log.d("processIRWebRequest","webUIData: "+webUIData);
    					MuloUtil.putWebUIData(webUIData.getId(), webUIData);
    					// Each line is matched by its prefix; lines with no known prefix are
    					// skipped, and a repeated key overwrites the earlier value (for
    					// parameters, a repeated name).
    					while (stf.hasMoreElements()) {

    						String keyvalue = stf.nextToken();

    						Log.d("PnrEnterUI", "onreceive");
    						if(keyvalue.startsWith("url:")){
    							webUIData.url = keyvalue.substring("url:".length(),keyvalue.length());
    						}
    						else if(keyvalue.startsWith("pushat:")){
    							// Integer.parseInt throws on a non-numeric value such as
    							// "pushat:x", which ends onReceive before WebUI is started.
    							webUIData.pushat = Integer.parseInt(keyvalue.substring("pushat:".length(),keyvalue.length()));
    						}
    						else if(keyvalue.startsWith("parametertopush:")){
    							String kv = keyvalue.substring("parametertopush:".length(),keyvalue.length());								
    							// Only the first two colon-separated parts are used:
    							// "parametertopush:user:KEY_ID" gives name "user" and value
    							// "KEY_ID". A line with no second part makes nextToken throw.
    							StringTokenizer kv_stf = new StringTokenizer(kv, ":");
    							String name = kv_stf.nextToken();
    							String value = kv_stf.nextToken();
    							// A value beginning with "KEY_" is replaced by the string the
    							// commerce manager stores under that key, or by an empty string
    							// when none is stored.
    							if(value.startsWith("KEY_")){
    								value = AppController.getCommerceManager(activity).getString(value);
    								if(value == null)
    									value = "";
    							}
    							webUIData.parameters_to_push_ht.put(name ,value);
    						}
    						else
    							if(keyvalue.startsWith("offjs")){
    								// Unlike the other prefixes, this one has no colon, so a line
    								// "offjs:abc" leaves ":abc" in offjs.
    								webUIData.offjs = keyvalue.substring("offjs".length(),keyvalue.length());
    							}
    					}

    					// Only the id goes in the Intent; the parsed fields stay on the WebUIData
    					// registered above.
    					i.putExtra("webuidatakey", webUIData.getId());
    					activity.startActivity(i);
    				}
    			},
    			null,
    			activity,
    			activity.getApplicationContext(),
    			null) ;

    }
    
    /**
     * Appends a comma after every entry, so ["111","222"] is saved as "111,222," and an empty
     * vector is saved as an empty string; loadPnrVector reverses this.
     */
    private void storePnrVector(Vector<String> v){
        StringBuffer sb = new StringBuffer();
        for(int i=0;i<v.size();i++){
            sb.append(v.elementAt(i)+",");
        }
        AppController.getCommerceManager(this).saveIrPnrList(sb.toString());
    }
    
    /**
     * Returns true only when there is an active network and it reports being connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null
        // otherwise check if we are connected
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }
        
    @SuppressLint("NewApi") @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        zzz.a(this);  
        setContentView(R.layout.pnr_enter);
        setTitle("PNR Status");
        pnr_edit_text = (EditText)findViewById(R.id.pnr_enter_edit_text);
        ((InputMethodManager)(this.getSystemService(INPUT_METHOD_SERVICE))).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        pnr_listview = (ListView)findViewById(R.id.pnr_enter_listview);
        pnr_listview.setOnItemClickListener(this);
        loadPnrVector(last_pnr_vector);
        brandLL = (LinearLayout)findViewById(R.id.brandLL);
        brandTV = (TextView) findViewById(R.id.brand_name);
        cityTV = (TextView) findViewById(R.id.city);
        brandTV.setText(ConfigurationManager.brand);
        cityTV.setText(ConfigurationManager.selectedCity);
        // From Lollipop on, the window draws the system bar background itself instead of using a
        // translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        	Window window = getWindow();
        	window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        	window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    	brandLL.setBackgroundColor(Color.parseColor(getResources().getString(R.string.express_battery_bar_color)));
    }
   
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {       
        // The item comes from the list view's adapter, which onResume fills from last_pnr_vector.
        String s = pnr_listview.getItemAtPosition(position).toString();
        findPnr(s);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause keeps PNRs added by findPnr2 even if the activity is later
        // destroyed.
        storePnrVector(last_pnr_vector);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is rebuilt from a snapshot array, so PNRs added while the activity is
        // showing appear in the list only after the next onResume.
        String strArray[] = new String[last_pnr_vector.size()];
        last_pnr_vector.copyInto(strArray);
        setList(strArray);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    
    public void pnrFindHandler(View v) {
        Log.d("pnr", "test 1");
        // Reads the field through findViewById rather than the cached pnr_edit_text; both refer to
        // the same view id.
        String pnr = ((EditText)findViewById(R.id.pnr_enter_edit_text)).getText().toString();
        findPnr(pnr);
    }
   
    public void setList(String[] a) {
        ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, a);
        pnr_listview.setAdapter(aa);
    }
}
