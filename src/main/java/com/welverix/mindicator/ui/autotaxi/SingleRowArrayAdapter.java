/*
 * List adapter that shows each string of an array in a one-line row, in a fixed text colour. Row
 * backgrounds alternate between two grays by position. Rows are inflated only when no recycled
 * view is offered, and a view holder kept in the view's tag saves repeated view lookups.
 */
package com.welverix.mindicator.ui.autotaxi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welverix.mindicator.R;

class SingleRowArrayAdapter extends ArrayAdapter<String> {
    private final Context context;
    private final String[] values;
    private int textColor;

    public SingleRowArrayAdapter(Context context, String[] values, int textColor) {
        // The array goes to ArrayAdapter as well, so the row count comes from its length.
        super(context, R.layout.single_row, values);
        this.context = context;
        this.values = values;
        this.textColor = textColor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        // reuse views
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.single_row, parent, false);
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.textView = rowView.findViewById(R.id.row);
            viewHolder.fl = rowView.findViewById(R.id.stnLL);

            // Recycled views arrive with this tag already set, so findViewById runs only when a
            // row is first inflated.
            rowView.setTag(viewHolder);
        }

        // fill data
        ViewHolder holder = (ViewHolder) rowView.getTag();
        holder.textView.setText(values[position]);

        holder.textView.setTextColor(textColor);


        // alternate row backgrounds
        if (position % 2 == 0) {
            holder.fl.setBackgroundColor(context.getResources().getColor(R.color.dark_gray_color));

        } else {
            holder.fl.setBackgroundColor(context.getResources().getColor(R.color.light_gray_color));
        }

        return rowView;
    }

    static class ViewHolder {
        protected TextView textView;
        protected LinearLayout fl;
    }
}
