/*
 * Shows the stop-by-stop route of the train in IRDBReader.currentTrainInfo as two-line rows, and
 * lets the user check its live status or re-check it online. onCreate walks the train's row vector
 * once. For each stop it builds a DoubleRow, inserts SLIP ROUTE header rows where the route number
 * changes, and writes every displayed string to a byte stream that is saved at the end as the last
 * viewed train. A row whose station name contains IRDBReader.currentStation becomes the focused
 * row. spotTrain and both button handlers read the same static train info, so it must be set
 * before this activity starts.
 */
package com.welverix.mindicator.ui.indianrail;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.api.zzz;
import com.welverix.mindicator.AppController;
import com.welverix.mindicator.ConfigurationManager;
import com.welverix.mindicator.R;
import com.welverix.mindicator.ui.AdUtil;
import com.welverix.mindicator.ui.DoubleRow;
import com.welverix.mindicator.ui.DoubleRowSearchableActivity;
import com.welverix.mindicator.ui.WebUI;
import com.welrimex.app.indianrail.IRDBReader;
import com.welrimex.app.indianrail.TrainInfo;
import com.welrimex.app.indianrail.TrainRowClient;
import com.welrimex.io.WelverixNetworkAPI;
import com.welrimex.io.SMSSender;
import com.welrimex.util.MuloUtil;
import com.welrimex.util.WebUIData;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class IRTraceTrainUI extends DoubleRowSearchableActivity {

    /**
     * Asks whether to check live status over the Internet or by SMS, and both choices use the
     * current train number. The Internet choice opens WebUI on a URL built from the number by
     * WelverixNetworkAPI. It passes that URL both through a WebUIData registered with MuloUtil
     * under its id and as a plain extra. The SMS choice sends "SPOT" plus the number to 139.
     */
    private void spotTrain() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Check live status through..")
                .setCancelable(true)
                .setPositiveButton("Internet",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The number goes into the URL untrimmed, while the SMS text below
                                // uses the trimmed number.
                                String url = WelverixNetworkAPI
                                        .getWelverixUrlString(
                                                "http://railinfo.example/indianrailspot?trainnumber="
                                                        + IRDBReader.currentTrainInfo.trainnumber , IRTraceTrainUI.this);
                                Intent i = new Intent(IRTraceTrainUI.this,
                                        WebUI.class);
                                WebUIData data = new WebUIData();
                                MuloUtil.putWebUIData(data.getId(), data);
                                data.url = url;
                                i.putExtra("webuidatakey", data.getId());
                                i.putExtra("webuiurlkey", url);
                                startActivity(i);

                            }

                        })
                .setNegativeButton("SMS 139\n(Charges: Rs.3)",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                SMSSender.sendSms(
                                        "SPOT "
                                                + IRDBReader.currentTrainInfo.trainnumber
                                                        .trim(), "139",
                                        IRTraceTrainUI.this);
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Handles the button that onCreate gives the live-status image: it opens the choice dialog
     * from spotTrain.
     */
    public void button1Action(View v) {
        spotTrain();
        ConfigurationManager application = (ConfigurationManager) getActivity()
                .getApplication();
        ConfigurationManager.getTracker();
        new HitBuilders.EventBuilder().setCategory("IR")
                .setAction("button_press").setLabel("SPOT TRAIN").build();

    }

    /**
     * Handles the button that onCreate gives the recheck image: it opens WebUI on a URL built from
     * the current train number. Unlike the Internet choice in spotTrain, it passes only the
     * WebUIData id, with the URL set on that data object.
     */
    public void button2Action(View v) {
        String url = WelverixNetworkAPI
                .getWelverixUrlString(
                        "http://railinfo.example/indianrailverify?trainnumber="
                                + IRDBReader.currentTrainInfo.trainnumber, this);
        Intent i = new Intent(this, WebUI.class);
        WebUIData data = new WebUIData();
        MuloUtil.putWebUIData(data.getId(), data);
        data.url = url;
        i.putExtra("webuidatakey", data.getId());
        startActivity(i);

        ConfigurationManager application = (ConfigurationManager) getActivity()
                .getApplication();
        ConfigurationManager.getTracker();
        new HitBuilders.EventBuilder().setCategory("IR")
                .setAction("button_press").setLabel("RECHECK").build();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {

        setAdUnitId(AdUtil.INDIAN_RAIL);

        super.onCreate(savedInstanceState);
        zzz.a(this);

        try {
            // The stream receives a sequence of writeUTF strings: the header name, the full title,
            // then row1 and row2 of every list row in order, SLIP ROUTE headers included.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            TrainInfo trainInfo = IRDBReader.currentTrainInfo;

            // name is the two-line title (number and name, then source and destination), and
            // header_name is its first line only.
            String name = trainInfo.trainnumber + " " + trainInfo.trainname
                    + "\n" + trainInfo.sourceDest;
            String header_name = trainInfo.trainnumber + " "
                    + trainInfo.trainname;
            // The current station is upper-cased once so each stop can be matched
            // case-insensitively. It stays null when no station is set, and then focusedRow stays
            // null.
            String currentStationUC = null;
            if (IRDBReader.currentStation != null)
                currentStationUC = IRDBReader.currentStation.toUpperCase();
            Vector<TrainRowClient> trainRowVector = trainInfo
                    .getTrainRowVector();
            // Holds the route number of the previous middle stop on a slip-route train, and is
            // null until the first middle stop is seen.
            String routeNo = null;

            dos.writeUTF(header_name);

            dos.writeUTF(name);

            DoubleRow focusedRow = null;
            for (int j = 0; j < trainRowVector.size(); j++) {
                TrainRowClient traintablerow = trainRowVector.elementAt(j);
                DoubleRow row = new DoubleRow();

                // Drops the text after the last space of the station name, so "AB CD" shows as
                // "AB". A name with no space makes lastIndexOf return -1 and substring throw.
                int index = traintablerow.stationname.lastIndexOf(" ");
                String stationName = traintablerow.stationname.substring(0,
                        index);
                if (currentStationUC != null) {
                    // This is a substring match in upper case, and each match overwrites the
                    // focused row. When several stops match, the last one gets the focus.
                    if (stationName.toUpperCase().contains(currentStationUC))
                        focusedRow = row;
                }
                row.row1 = traintablerow.arrtime + "  " + stationName;
                String row2 = "";
                // The first stop is labelled START and the last END, and only stops in between
                // show halt time. On a slip-route train the END row also carries its route number.
                if (j == 0) {
                    row2 = "START   ";
                } else if (j == trainRowVector.size() - 1) {
                    row2 = "END   ";
                    if (trainInfo.isContainSlipRoute) {
                        row2 += "Route No:" + traintablerow.routeno;
                    }
                } else {

                    // On a slip-route train, a middle stop whose route number differs from the
                    // previous middle stop's gets a SLIP ROUTE header first. That header goes into
                    // both the list and the stream, and the first middle stop only records its
                    // route. Example: route numbers 1, 1, 2 give one header, placed before the
                    // third stop.
                    if (trainInfo.isContainSlipRoute) {
                        row2 = "Halt: " + traintablerow.halt + "min   "
                                + "Route No:" + traintablerow.routeno + "   ";

                        row.row2 = row2 + traintablerow.distance + "km"
                                + "   Day:" + traintablerow.day;
                        if (routeNo != null) {
                            if (!routeNo.equals(traintablerow.routeno)) {
                                routeNo = traintablerow.routeno;
                                DoubleRow row1 = new DoubleRow();
                                row1.row1 = "SLIP ROUTE "
                                        + traintablerow.routeno;
                                row1.row2 = "";
                                dos.writeUTF(row1.row1);
                                dos.writeUTF(row1.row2);
                                this.original_list.add(row1);

                            }
                        } else {
                            routeNo = traintablerow.routeno;
                        }
                    } else {
                        // A halt is shown only when it is present and not "0".
                        if (traintablerow.halt != null
                                && !traintablerow.halt.equals("0")) {
                            row2 = "Halt: " + traintablerow.halt + "min   ";
                        } else
                            row2 = "";
                    }

                }
                // The distance is shown only when it is non-empty and not "0", and spaces then
                // separate it from the day. With distance "12" and day "1" the text ends "12km
                // Day:1", while distance "0" leaves just "Day:1" after any halt text.
                String dayPostFix = "Day:";
                String distance = "";
                if (traintablerow.distance != null
                        && !traintablerow.distance.equals("")
                        && !traintablerow.distance.equals("0")) {
                    distance = traintablerow.distance + "km";
                    dayPostFix = "   Day:";
                }
                row.row2 = row2 + distance + dayPostFix
                        + traintablerow.day;

                dos.writeUTF(row.row1);
                dos.writeUTF(row.row2);

                this.original_list.add(row);

            }
            // The focus is the row's list position, which counts the SLIP ROUTE headers before it.
            if (focusedRow != null)
                focused_index = original_list.indexOf(focusedRow);

            // init is called once every row, headers included, is in original_list.
            init();

            // On API 21 and later the window draws its own status bar background instead of a
            // translucent one.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                // clear FLAG_TRANSLUCENT_STATUS flag:
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            // The bar colour is stored as a string resource and parsed with Color.parseColor, and
            // the action bar takes the express colour resource.
            int brandBarColor = Color.parseColor(getResources().getString(
                    R.string.express_battery_bar_color));
            brandLL.setBackgroundColor(brandBarColor);

            setActionBarColor(getResources().getColor(
                    R.color.express_action_bar_color));

            // focused_index is changed above only when some row matched the current station.
            setFocusedIndexAndSelection(this.focused_index);

            setTitle(name);
            setTrackVisibility(true);
            hideSearchIcon();

            // Saves the serialized rows as the last viewed train. This runs only when every write
            // above succeeded, since an IOException jumps straight to the catch.
            AppController
                    .getCommerceManager(this)
                    .saveIRLastTrainInfo(
                            baos.toByteArray());

            // The search box is made invisible and shrunk to zero size, matching hideSearchIcon
            // above, so this route list has no search.
            EditText et = (EditText) findViewById(R.id.search_box);
            et.setVisibility(View.INVISIBLE);
            et.setWidth(0);
            et.setHeight(0);

            setRow1FontSize(ROW1_MEDIUM_FONT_SIZE);
            ImageButton button1 = (ImageButton) findViewById(R.id.button_1);
            button1.setImageResource(R.drawable.ir_live_status_button);
            button1.setVisibility(View.VISIBLE);

            ImageButton button2 = (ImageButton) findViewById(R.id.button_2);
            button2.setImageResource(R.drawable.recheck_button);
            button2.setVisibility(View.VISIBLE);

        } catch (IOException e) {
            // writeUTF throws an IOException (UTFDataFormatException) when a string encodes to
            // more than 65535 bytes. The rest of the setup, including the save and the buttons, is
            // then skipped and only a debug log is written.
            Log.d("IRTrainListUI", "", e);
        }

    }
}
