/*
 * Lists the trains for a chosen direction, one two-line row per train, and focuses the list on the
 * first entry whose time is not before the current time of day. onCreate picks
 * IndianRailAdapter.boardingTrainList or currentTrainList by the "direction" extra, builds the
 * rows and the title, and stores each IRTrainEntry on its row. Tapping a row publishes that train
 * and station through IRDBReader's static fields and opens IRTraceTrainUI, which reads them. On
 * the Mumbai-to-Outstation list a boarding button runs a background task. That task collects the
 * listed boarding stations served by the current trains and opens IRStationListUI.
 */
package com.welverix.mindicator.ui.indianrail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.android.gms.common.api.zzz;
import com.welverix.mindicator.R;
import com.welverix.mindicator.ui.AdUtil;
import com.welverix.mindicator.ui.DoubleRow;
import com.welverix.mindicator.ui.DoubleRowSearchableActivity;
import com.welrimex.app.indianrail.IRDBReader;
import com.welrimex.app.indianrail.IRTrainEntry;
import com.welrimex.app.indianrail.IndianRailAdapter;
import com.welrimex.app.indianrail.TrainRowClient;
import com.welrimex.util.MuloUtil;

import java.net.URL;
import java.util.Calendar;
import java.util.Collections;
import java.util.Vector;

public class IndianRailTrainListUI extends DoubleRowSearchableActivity {

    /**
     * Read from the intent in onCreate, direction selects the train list, the title, and whether
     * the boarding button is shown.
     */
    String direction = null;

    /**
     * Kept as this activity so the background task can build its Intent.
     */
    Activity activity;

    /**
     * Starts the boarding-station task, whose doInBackground ignores the URL arguments.
     */
    public void button1Action(View v) {
        new IRBoardingStationLoaderAsyncTask().execute((URL) null, null, null);
    }

    /**
     * Runs behind a progress dialog that is shown in onPreExecute and dismissed in onPostExecute.
     * The dialog closes even when the work fails, because errors are caught and logged and 0 is
     * returned either way.
     */
    class IRBoardingStationLoaderAsyncTask extends
            AsyncTask<URL, Integer, Integer> {

        @Override
        protected Integer doInBackground(URL... urls) {

            try {

                // The destination from this screen's intent is forwarded unchanged to the station
                // list.
                String destination = getIntent().getExtras().getString(
                        "destination");

                // A fresh list replaces the shared one on every run, so stations from an earlier
                // run do not linger.
                IndianRailAdapter.boardingStationList = new Vector<String>();

                // Every stop of every train in currentTrainList is checked against a fixed set of
                // station indexes. A matching stop adds its station label once, since each
                // contains check skips duplicates, and stops at any other station add nothing.
                for (int i = 0; i < IndianRailAdapter.currentTrainList.size(); i++) {
                    IRTrainEntry trainEntry = IndianRailAdapter.currentTrainList
                            .elementAt(i);

                    Vector<TrainRowClient> trv = trainEntry.trainInfo
                            .getTrainRowVector();

                    for (int j = 0; j < trv.size(); j++) {

                        short stationindex = trv.elementAt(j).stationindex;
                        if (stationindex == IRDBReader.CSTM) {

                            if (!IndianRailAdapter.boardingStationList
                                    .contains("CST [CSTM]"))
                                IndianRailAdapter.boardingStationList
                                        .add("CST [CSTM]");
                        } else if (stationindex == IRDBReader.DR) {
                            if (!IndianRailAdapter.boardingStationList
                                    .contains("Dadar(CR) [DR]"))
                                IndianRailAdapter.boardingStationList
                                        .add("Dadar(CR) [DR]");
                        } else if (stationindex == IRDBReader.DDR) {
                            if (!IndianRailAdapter.boardingStationList
                                    .contains("Dadar(WR) [DDR]"))
                                IndianRailAdapter.boardingStationList
                                        .add("Dadar(WR) [DDR]");
                        } else if (stationindex == IRDBReader.TNA) {
                            if (!IndianRailAdapter.boardingStationList
                                    .contains("Thane [TNA]"))
                                IndianRailAdapter.boardingStationList
                                        .add("Thane [TNA]");
                        } else if (stationindex == IRDBReader.DIVA) {
                            if (!IndianRailAdapter.boardingStationList
                                    .contains("Diva [DIVA]"))
                                IndianRailAdapter.boardingStationList
                                        .add("Diva [DIVA]");
                        } else if (stationindex == IRDBReader.KYN) {
                            if (!IndianRailAdapter.boardingStationList
                                    .contains("Kalyan [KYN]"))
                                IndianRailAdapter.boardingStationList
                                        .add("Kalyan [KYN]");
                        } else if (stationindex == IRDBReader.PNVL) {
                            if (!IndianRailAdapter.boardingStationList
                                    .contains("Panvel [PNVL]"))
                                IndianRailAdapter.boardingStationList
                                        .add("Panvel [PNVL]");
                        } else if (stationindex == IRDBReader.LTT) {
                            if (!IndianRailAdapter.boardingStationList
                                    .contains("Tilak T. [LTT]"))
                                IndianRailAdapter.boardingStationList
                                        .add("Tilak T. [LTT]");
                        } else if (stationindex == IRDBReader.BCT) {
                            if (!IndianRailAdapter.boardingStationList
                                    .contains("Mumbai Central [BCT]"))
                                IndianRailAdapter.boardingStationList
                                        .add("Mumbai Central [BCT]");
                        } else if (stationindex == IRDBReader.BDTS) {
                            if (!IndianRailAdapter.boardingStationList
                                    .contains("Bandra T. [BDTS]"))
                                IndianRailAdapter.boardingStationList
                                        .add("Bandra T. [BDTS]");
                        } else if (stationindex == IRDBReader.ADH) {
                            if (!IndianRailAdapter.boardingStationList
                                    .contains("Andheri [ADH]"))
                                IndianRailAdapter.boardingStationList
                                        .add("Andheri [ADH]");
                        } else if (stationindex == IRDBReader.BVI) {
                            if (!IndianRailAdapter.boardingStationList
                                    .contains("Borivali [BVI]"))
                                IndianRailAdapter.boardingStationList
                                        .add("Borivali [BVI]");
                        } else if (stationindex == IRDBReader.BSR) {
                            if (!IndianRailAdapter.boardingStationList
                                    .contains("Vasai [BSR]"))
                                IndianRailAdapter.boardingStationList
                                        .add("Vasai [BSR]");
                        } else if (stationindex == IRDBReader.VR) {
                            if (!IndianRailAdapter.boardingStationList
                                    .contains("Virar [VR]"))
                                IndianRailAdapter.boardingStationList
                                        .add("Virar [VR]");
                        }

                    }
                }

                // Sorting by label text means the order ignores route order: "Andheri [ADH]" comes
                // before "Bandra T. [BDTS]".
                Collections.sort(IndianRailAdapter.boardingStationList);

                // Passes "Select Boarding Station" as the direction, the same value onCreate here
                // answers by using boardingTrainList and a boarding_station extra.
                Intent i = new Intent(activity, IRStationListUI.class);
                i.putExtra("direction", "Select Boarding Station");
                i.putExtra("destination", destination);
                startActivity(i);

            } catch (Exception e) {
                Log.d("IRDBLoaderAsyncTask", "", e);
            }

            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            dismissProgressDialog();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPreExecute() {

            showProgressDialog("Please wait..");

        }

    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setAdUnitId(AdUtil.INDIAN_RAIL);

        super.onCreate(savedInstanceState);

        zzz.a(this);
        activity = this;
        // The extras bundle and the direction extra must both be present, because direction is
        // compared with equals below without a null check.
        direction = getIntent().getExtras().getString("direction");

        Vector<IRTrainEntry> tablerowvector = null;
        if (direction.equals("Select Boarding Station")) {
            tablerowvector = IndianRailAdapter.boardingTrainList;
        } else
            tablerowvector = IndianRailAdapter.currentTrainList;

        boolean isFocusSet = false;
        int tableSize = tablerowvector.size();
        // The current time becomes minutes since midnight, the scale compared with time_int below:
        // 14:30 gives 14 * 60 + 30 = 870.
        Calendar c = Calendar.getInstance();
        int minute = c.get(Calendar.MINUTE) + c.get(Calendar.HOUR_OF_DAY) * 60;

        for (int i = 0; i < tableSize; i++) {
            IRTrainEntry trainEntry = tablerowvector.get(i);
            DoubleRow row = new DoubleRow();
            String stationDate = trainEntry.time_string;
            String name = stationDate + "  "
                    + trainEntry.stationname + "\n" + trainEntry.trainInfo.trainnumber + " " + trainEntry.trainInfo.trainname;

            row.row1 = name;

            // When dayCountAtStation exceeds 1 and rundays is not "Daily", the run days are
            // recomputed from rundays_binary shifted by that count. If the shift throws, the stack
            // trace is printed and subDaysStr stays null for the text below.
            if (trainEntry.dayCountAtStation > 1&& !trainEntry.trainInfo.rundays.equals("Daily") ) {
                String subDaysStr = null;
                try {
                    subDaysStr = IRDBReader.shiftAndGetRundays(
                            trainEntry.trainInfo.rundays_binary,
                            trainEntry.dayCountAtStation);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                row.row2 = trainEntry.trainInfo.sourceDest + "\n"
                        + subDaysStr + "  at  " + trainEntry.stationname;

            } else {
                row.row2 = trainEntry.trainInfo.sourceDest + "\n"
                        + trainEntry.trainInfo.rundays;
            }
            // Train numbers with a leading "0" get the limited-days note.
            if (trainEntry.trainInfo.trainnumber.startsWith("0")) {
                row.row2 += " - (for limited days)";
                
            } 
            // The colour test looks for "Daily" anywhere in row2, station name included. A match
            // gets the daily colour, and any other row gets the action bar colour.
            if (row.row2.contains("Daily")){
                row.row2_color = getResources().getColor(
                        R.color.express_daily_train_color);
            } else
                row.row2_color = getResources().getColor(
                        R.color.express_action_bar_color);

            // The entry is kept on the row so onListItemClick3 can open that train.
            row.dataobject = trainEntry;
            
            this.original_list.add(row);

            // The focus goes to the first entry, in list order, whose time_int is at or after the
            // current minute. At 870, an entry at 865 is passed over and one at 880 is focused. If
            // no entry qualifies, focused_index keeps its earlier value.
            int newMinute = trainEntry.time_int;

            if (!isFocusSet) {
                if (minute - newMinute <= 0) {
                    focused_index = i;
                    isFocusSet = true;
                }
            }
        }

        // setSelection is applied only after init has set up the list from original_list.
        init();
        setSelection(focused_index);
        hideSearchIcon();

        // destination is expected as "Name [CODE]", and the trimmed text before "[" goes into the
        // title, so "Thane [TNA]" gives "Thane". A value without "[" makes substring throw.
        String stationName = getIntent().getExtras().getString("destination");
        if (stationName != null) {
            stationName = stationName.substring(0, stationName.indexOf("["))
                    .trim();

            // Two separate chains pick the title: the first for the Mumbai directions, the second
            // for Pune and boarding-station directions. A direction matching neither leaves the
            // title unset here, while a missing destination makes the direction itself the title.
            if (direction.equals("Mumbai to Outstation")) {
                setTitle("Mumbai " + " to " + stationName + " Trains\nToday: "
                        + MuloUtil.getCurrentDateMonthDateDay());
            } else if (direction.equals("Outstation to Mumbai")) {
                setTitle(stationName + " " + " to " + " Mumbai Trains\nToday: "
                        + MuloUtil.getCurrentDateMonthDateDay());
            }

            if (direction.equals("Pune to Outstation")) {
                setTitle("Pune " + " to " + stationName + " Trains\nToday: "
                        + MuloUtil.getCurrentDateMonthDateDay());
            } else if (direction.equals("Outstation to Pune")) {
                setTitle(stationName + " " + " to " + " Pune Trains\nToday: "
                        + MuloUtil.getCurrentDateMonthDateDay());
            } else if (direction.equals("Select Boarding Station")) {
                // boarding_station must be present and contain "[" in the same way as destination.
                String boardingStation = getIntent().getExtras().getString(
                        "boarding_station");
                boardingStation = boardingStation.substring(0,
                        boardingStation.indexOf("[")).trim();
                setTitle(boardingStation + " to " + stationName
                        + " Trains\nToday: "
                        + MuloUtil.getCurrentDateMonthDateDay());
            }
        } else
            setTitle(direction);

        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        int brandBarColor = Color.parseColor(getResources().getString(
                R.string.express_battery_bar_color));
        brandLL.setBackgroundColor(brandBarColor);

        setActionBarColor(getResources().getColor(
                R.color.express_action_bar_color));
        // Only the Mumbai-to-Outstation list shows the boarding button that runs the
        // boarding-station task.
        if (direction.equals("Mumbai to Outstation")) {
            ImageButton button1 = (ImageButton) findViewById(R.id.button_1);
            button1.setImageResource(R.drawable.boarding_button);
            button1.setVisibility(View.VISIBLE);
        }

        setRow1FontSize(ROW1_MEDIUM_FONT_SIZE);
        setDividerVisibility(true);
    }

    /**
     * Left empty, because row selection is handled in onListItemClick3, which also receives the
     * DoubleRow.
     */
    @Override
    public void onListItemClick2(ListView l, View v, int position, long id) {
    }

    @Override
    public void onListItemClick3(ListView l, View v, int position, long id,
            DoubleRow row) {

        // Both statics are set before startActivity because IRTraceTrainUI reads them in onCreate
        // to build the route and to focus the row for this station.
        IRDBReader.currentTrainInfo = ((IRTrainEntry) row.dataobject).trainInfo;
        IRDBReader.currentStation = ((IRTrainEntry) row.dataobject).stationname;
        Intent i = new Intent(this, IRTraceTrainUI.class);
        startActivity(i);
    }
}
