/*
 * Lists saved bus route entries, each a string of four '#'-separated fields: number, name, source
 * and destination. Tapping the number or either endpoint opens BusRouteUI for that bus and passes
 * the host activity's route id and text along. Tapping the trash icon removes the entry from the
 * list the caller handed in, so the caller sees the removal too, and then redraws the list.
 */
package com.welverix.mindicator.ui.bus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welverix.mindicator.R;

import java.util.List;

public class BusSearchResultActivityAdapter extends ArrayAdapter<String> {

    Activity activity;
    List<String> busRouteHistory;
    LayoutInflater inflater;
    private String route_id;
    private String route_text;

    public BusSearchResultActivityAdapter(Activity activity, List<String> busRouteHistory) {

        super(activity, R.layout.bus_history_row, busRouteHistory);
        // Both route extras are read once from the hosting activity's intent and forwarded
        // unchanged by every showBusDetails call.
        route_id = activity.getIntent().getStringExtra("bus_route_id_key");
        route_text = activity.getIntent().getStringExtra("bus_route_text_key");
        // The list is kept by reference, so removals made here change the caller's list.
        this.busRouteHistory = busRouteHistory;
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        // The count is read from the live list, so it reflects removals made by the trash button.
        return busRouteHistory.size();
    }

    @Override
    public String getItem(int position)
    {
        return busRouteHistory.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        // reuse views
        if (rowView == null) {

            // Inflated with a null parent, so the layout's own root parameters are not applied
            // against the list.
            rowView = inflater.inflate(R.layout.bus_history_row, null, true);
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.listview_bus_number = rowView.findViewById(R.id.listview_bus_number);
            viewHolder.listview_point_a = rowView.findViewById(R.id.listview_point_a);
            viewHolder.listview_point_b = rowView.findViewById(R.id.listview_point_b);
            viewHolder.trash = rowView.findViewById(R.id.imageView);
            rowView.setTag(viewHolder);
        }

        // fill data
        ViewHolder holder = (ViewHolder) rowView.getTag();

        String history = busRouteHistory.get(position);

        // entry format: number#name#source#destination
        String[] entries = history.split("#");
        // Only entries that split into exactly four fields are filled in and wired. For example
        // '12#Express#A#B' shows '12 (Express)', 'From: A' and 'To: B'.
        if(entries.length == 4) {
            holder.listview_bus_number.setText(entries[0] + " (" + entries[1] + ")");
            holder.listview_point_a.setText("From: " + entries[2]);
            holder.listview_point_b.setText("To: " + entries[3]);

            // Final copies let the click listeners capture this row's values.
            final String busNumber = entries[0];
            final String source = entries[2];
            final String destination = entries[3];
            holder.listview_bus_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showBusDetails(busNumber, source, destination);
                }
            });
            holder.listview_point_a.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showBusDetails(busNumber, source, destination);
                }
            });
            holder.listview_point_b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showBusDetails(busNumber, source, destination);
                }
            });

            // The listener captures the entry string itself rather than the position.
            final String entry = history;
            holder.trash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // List.remove(Object) drops the first equal string, so if there are duplicate
                    // entries the earliest copy is removed. notifyDataSetChanged then redraws the
                    // rows.
                    busRouteHistory.remove(entry);
                    notifyDataSetChanged();
                }
            });
        }

        return rowView;
    }

    static class ViewHolder {
        protected TextView listview_bus_number;
        protected TextView listview_point_a;
        protected TextView listview_point_b;
        protected ImageView trash;
    }

    /**
     * Builds the BusRouteUI intent from the host's route extras plus the tapped bus number and
     * endpoints. The activity is started from the adapter's context, which is the activity passed
     * to the constructor.
     */
    public void showBusDetails(String busNumber, String source, String destination){
        Intent intent = new Intent(getContext(), BusRouteUI.class);
        intent.putExtra("bus_route_id_key", route_id);
        intent.putExtra("bus_route_text_key", route_text);
        intent.putExtra("bus_number", busNumber);
        intent.putExtra("bus_number_mark1", source);
        intent.putExtra("bus_number_mark2", destination);
        getContext().startActivity(intent);
    }
}
