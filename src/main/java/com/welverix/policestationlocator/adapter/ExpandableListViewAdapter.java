/*
 * Feeds an ExpandableListView with police stations as groups and their contacts as children, and
 * filters the groups by a typed search. The constructor copies the station list twice: a master
 * list that the filter searches, and a shown list that every group and child lookup indexes into.
 * publishResults swaps in a new shown list. Children are found by looking up the shown station's
 * name in the contact map, so positions refer to the filtered order. Each child row gets an icon
 * and a click action chosen by its type: messaging, dialing, opening a link, or showing the
 * station on a map screen.
 */
package com.welverix.policestationlocator.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.Contacts;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.welverix.mindicator.R;
import com.welverix.mindicator.ui.UIUtil;
import com.welverix.mindicator.ui.safety.SafetyUI2;
import com.welverix.policestationlocator.LocatePoliceStationOnMapActivity;
import com.welverix.policestationlocator.beans.PoliceStationContactContainer;
import com.welverix.policestationlocator.beans.PoliceStationContainer;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpandableListViewAdapter extends BaseExpandableListAdapter
        implements Filterable {

    /**
     * Full station list, assigned only in the constructor; performFiltering searches it and
     * returns it as is when the query is empty.
     */
    private ArrayList<PoliceStationContainer> groupPoliceStationList;
    /**
     * Stations currently shown; replaced by each filter result, and after an empty query it is the
     * very same list object as groupPoliceStationList.
     */
    private ArrayList<PoliceStationContainer> filterGroupPoliceStationList;
    /**
     * Contacts per station, keyed by the station's name exactly as held in
     * PoliceStationContainer.name.
     */
    private HashMap<String, ArrayList<PoliceStationContactContainer>> childListContactsMap;
    private LayoutInflater inflater;
    private Activity activity;


    public ExpandableListViewAdapter(Activity act,
                                     ArrayList<PoliceStationContainer> listParent,
                                     HashMap<String, ArrayList<PoliceStationContactContainer>> childListContactsMap) {
        activity = act;

        filterGroupPoliceStationList = new ArrayList<PoliceStationContainer>();
        // addAll copies the entries into a fresh list, so later adds or removes on listParent do
        // not change what the adapter shows.
        filterGroupPoliceStationList.addAll(listParent);

        // A second, separate copy, so replacing the shown list never touches the master list the
        // filter searches.
        ExpandableListViewAdapter.this.groupPoliceStationList = new ArrayList<PoliceStationContainer>();
        groupPoliceStationList.addAll(listParent);

        this.childListContactsMap = childListContactsMap;
        inflater = activity.getLayoutInflater();
    }

    /**
     * Asks whether to save the number as a contact; YES starts the platform's contact insert
     * screen prefilled with the given name and phone, and NO only closes the dialog. Called from
     * the messaging branch when the number is not yet a contact.
     */
    private void showAlertDialog(String name, String phone) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        alertDialogBuilder.setTitle("Add this in your Contact List?");

        alertDialogBuilder
                .setMessage("WhatsApp needs this contact to be added in your Contact List")
                .setCancelable(true)
                .setNegativeButton("NO",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                    }
                })
                .setPositiveButton("YES",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        Intent addContactIntent = new Intent(Intent.ACTION_INSERT, Contacts.People.CONTENT_URI);
                        addContactIntent.putExtra(Contacts.Intents.Insert.NAME, name);
                        addContactIntent.putExtra(Contacts.Intents.Insert.PHONE, phone);
                        activity.startActivity(addContactIntent);
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();

    }

    /**
     * Opens the dialer with the number filled in rather than placing the call; spaces are stripped
     * first, so "98 76 54" becomes tel:987654.
     */
    public void callNumber(String mobileNumber) {
        mobileNumber = mobileNumber.replaceAll(" ", "");
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + mobileNumber));
        activity.startActivity(intent);
    }

    public Object getChild(int groupPosition, int childPosition) {
        // Resolves the shown station at groupPosition, then indexes its contact list; e.g. when
        // filtering leaves one station, group 0 is that station whatever its place in the full
        // list.
        return childListContactsMap.get(filterGroupPoliceStationList.get(groupPosition).name).get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return childPosition;
    }

    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // A recycled row is reused when given; its text, icon tint and background are set again
        // below.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.listrow_details, null);

        // Same red as an expanded group header, so the children read as part of it.
        convertView.setBackgroundColor(0xFFe03424);

        TextView textView = (TextView) convertView.findViewById(R.id.textView1);

        ImageView trainimagechild = (ImageView) convertView.findViewById(R.id.trainimageview);
        trainimagechild.setVisibility(View.VISIBLE);
        trainimagechild.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        // For phone and messaging rows the name field carries the number itself, since the click
        // actions pass it straight to the dialer and the smsto URI.
        final String text = ((PoliceStationContactContainer) ExpandableListViewAdapter.this.getChild(groupPosition, childPosition)).name;
        String type = ((PoliceStationContactContainer) ExpandableListViewAdapter.this.getChild(groupPosition, childPosition)).type;

        textView.setText(text);

        // Types are compared ignoring case: "wh" messaging, "mob" or "tel" dialing, "url" a web
        // link, "nav" the map screen.
        if (type.equalsIgnoreCase("wh")) {
            trainimagechild.setImageResource(R.drawable.mumbai_police_whatsapp);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        // Throws NameNotFoundException when the package is not installed, which
                        // jumps to the toast below instead of starting an intent.
                        activity.getPackageManager().getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);

                        // A chat opens only if SafetyUI2.contactExists2 reports the number as
                        // known; otherwise the user is offered to save it under the station's
                        // name.
                        if (SafetyUI2.contactExists2(activity, text)) {
                            Uri uri = Uri.parse("smsto:" + text);
                            Intent waIntent = new Intent(Intent.ACTION_SENDTO, uri);
                            // setPackage restricts the smsto intent to that one app instead of
                            // letting the system offer a chooser.
                            waIntent.setPackage("com.whatsapp");
                            waIntent.putExtra("chat", true);

                            activity.startActivity(waIntent);

                        } else {
                            showAlertDialog(filterGroupPoliceStationList.get(groupPosition).name, text);
                        }


                    } catch (PackageManager.NameNotFoundException e) {
                        UIUtil.showToastRed(activity.getApplicationContext(), "WhatsApp not Installed");
                    }
                }
            });
        } else if (type.equalsIgnoreCase("mob") || type.equalsIgnoreCase("tel")) {
            trainimagechild.setImageResource(R.drawable.mumbai_police_phoneee);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    callNumber(text);
                }
            });
        } else if (type.equalsIgnoreCase("url")) {
            trainimagechild.setImageResource(R.drawable.mumbai_police_web);
            // For url rows the target comes from link, not from the displayed name.
            final String link = ((PoliceStationContactContainer) ExpandableListViewAdapter.this.getChild(groupPosition, childPosition)).link;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW);
                    myIntent.setData(Uri.parse(link));
                    activity.startActivity(myIntent);
                }
            });
        } else if (type.equalsIgnoreCase("nav")) {
            trainimagechild.setImageResource(R.drawable.mumbai_police_location);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    Intent locationOnMapIntent = new Intent(activity.getApplicationContext(), LocatePoliceStationOnMapActivity.class);
                    // For nav rows link holds the coordinates, passed under "latLon" together with
                    // the station's name under "name".
                    locationOnMapIntent.putExtra("latLon", ((PoliceStationContactContainer) ExpandableListViewAdapter.this.
                            getChild(groupPosition, childPosition)).link);
                    locationOnMapIntent.putExtra("name", ((PoliceStationContainer) ExpandableListViewAdapter.this.
                            getGroup(groupPosition)).name);

                    activity.startActivity(locationOnMapIntent);
                }
            });
        }
        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        // Counts the shown station's entry in the contact map, so it follows the filtered order
        // just like getChild.
        return childListContactsMap.get(filterGroupPoliceStationList.get(groupPosition).name).size();
    }

    @Override
    public Filter getFilter() {


        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // notifies the data with new filtered values
                filterGroupPoliceStationList = (ArrayList<PoliceStationContainer>) results.values;
                // Tells the list to rebuild; group positions now index the new shown list.
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values

                // A null or empty query restores the full list.
                if (constraint != null && constraint.length() != 0)    // Check if the Original Results List contains the search constraint
                {
                    // Both the query and each station name are upper-cased, so matching ignores
                    // case.
                    String searchString = constraint.toString().toUpperCase();

                    // search matches the start of the station name as well as the start of words
                    // following a space, "-" or ","
                    String searchStringStar = " " + searchString;
                    String searchStringStarAlt = "-" + searchString;
                    String searchStringStarAlt2 = "," + searchString;

                    int i = 0;

                    ArrayList<PoliceStationContainer> filteredRainList = new ArrayList();

                    int count = groupPoliceStationList.size();

                    while (i < count) {

                        // For each string in the Original List
                        // We first make it upper case and then store it in a temporary String "station"
                        String stationName = groupPoliceStationList.get(i).name.toUpperCase();
                        // With query "an": "ANDHERI" matches by prefix, "VILE-ANDE" via "-AN",
                        // "X,ANTOP" via ",AN", while "BANDRA" fails because AN sits inside a word.
                        if (stationName.startsWith(searchString) || stationName.contains(searchStringStar) || stationName.contains(searchStringStarAlt) || stationName.contains(searchStringStarAlt2)) {
                            // Adds the original object, keeping the master list's order.
                            filteredRainList.add(groupPoliceStationList.get(i));

                        }
                        i++;
                    }
                    results.count = filteredRainList.size();
                    results.values = filteredRainList;
                } else {
                    results.count = groupPoliceStationList.size();
                    results.values = groupPoliceStationList;
                }
                return results;
            }
        };
        return filter;
    }

    public Object getGroup(int groupPosition) {
        return filterGroupPoliceStationList.get(groupPosition);
    }

    public int getGroupCount() {
        // Reflects the filtered list, so a query with no matches yields zero groups.
        return filterGroupPoliceStationList.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        if (convertView == null)
            convertView = inflater.inflate(R.layout.mumbai_police_all_police_station_item, null);

        TextView name = (TextView) convertView.findViewById(R.id.row);

        name.setText(((PoliceStationContainer) ExpandableListViewAdapter.this.getGroup(groupPosition)).name);

        TextView double_row_2 = (TextView) convertView.findViewById(R.id.double_row_2);

        // details is parsed as HTML, so its markup shows formatted rather than as raw tags.
        double_row_2.setText(Html.fromHtml(((PoliceStationContainer) ExpandableListViewAdapter.this.getGroup(groupPosition)).details));

        // Expanded headers turn bold with white details on the same red as their child rows.
        if (isExpanded) {

            name.setTypeface(Typeface.DEFAULT_BOLD);
            double_row_2.setTextColor(Color.WHITE);
            convertView.setBackgroundColor(0xFFe03424);
        } else {
            name.setTypeface(Typeface.DEFAULT);
            double_row_2.setTextColor(0xFFadadad);

            // Collapsed rows alternate by position, even black and odd grey, counted in the
            // filtered order.
            if (groupPosition % 2 == 0)
                convertView.setBackgroundResource(R.drawable.black_selector);
            else
                convertView.setBackgroundResource(R.drawable.grey_selector);
        }

        return convertView;
    }

    public boolean hasStableIds() {
        // Positions shift whenever the filter changes, so ids cannot stay stable.
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child taps are handled by the OnClickListener set on each row in getChildView.
        return false;
    }
}
