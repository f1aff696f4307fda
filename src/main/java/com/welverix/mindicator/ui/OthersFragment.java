/*
 * Shows a grid of eight feature tiles and routes taps on them. onCreate builds gridArray once,
 * pairing each title with a bitmap decoded from a file named after that title in the image
 * directory. onCreateView binds that list to the grid through CustomGridViewAdapter. onItemClick
 * takes the Item at the tapped position and compares its title, ignoring case: four titles open
 * WebUI with a built URL, "emergency" opens a local asset page, and the others start their own
 * screens.
 */
package com.welverix.mindicator.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.welverix.mindicator.CustomGridViewAdapter;
import com.welverix.mindicator.Item;
import com.welverix.mindicator.R;
import com.welverix.mindicator.ui.movies.SelectCityForMoviesUI;
import com.welverix.mindicator.ui.safety.SafetyUI2;
import com.welverix.policestationlocator.PoliceStationLocatorHome;
import com.welrimex.io.WelverixNetworkAPI;
import com.welrimex.util.MuloUtil;
import com.welrimex.util.WebUIData;

import java.util.ArrayList;

public class OthersFragment extends Fragment implements AdapterView.OnItemClickListener{

    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Grid view from fragment_others; expanded mode is switched on before the adapter is set.
     */
    ExpandableHeightGridView gridViewFromMainUi;
    CustomGridViewAdapter customGridViewAdapter;

    public OthersFragment() {
    }
    /**
     * Titles that also serve as image file names and as the keys onItemClick compares against, so
     * a rename must change all three together.
     */
    ArrayList<String> facilitiesArrayList = new ArrayList<String>();
    /**
     * Grid items in display order; a grid position is the index into this list.
     */
    ArrayList<Item> gridArray = new ArrayList<Item>();

    /**
     * decodeFile returns null rather than throwing when the file is missing or cannot be decoded,
     * so an Item may end up with a null bitmap.
     */
    public Bitmap drawableToBitmap(String key) throws Exception{
        String imagefile=mIndicatorImages.getImageDirectory(getActivity())+key;
        Bitmap image = BitmapFactory.decodeFile(imagefile);
        return image;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the built lists through configuration changes, so they are
        // not rebuilt on rotation.
        setRetainInstance(true);
        // Clearing first stops a repeated onCreate from adding every tile twice.
        facilitiesArrayList.clear();
        gridArray.clear();

        // An exception stops the loop, leaving only the items added before it; it is only printed.
        try {
            ArrayList<Bitmap> facilitiesArrayImages = new ArrayList<Bitmap>();

            {
                facilitiesArrayList.add("mumbai police");
                facilitiesArrayList.add("emergency");
                facilitiesArrayList.add("security");
                facilitiesArrayList.add("jobs");
                facilitiesArrayList.add("property");
                facilitiesArrayList.add("natak");
                facilitiesArrayList.add("movies");
                facilitiesArrayList.add("picnic");
            }

            // Both lists grow in the same iteration, so index i refers to the same tile in each.
            for(int i=0; i < facilitiesArrayList.size(); i++){
                facilitiesArrayImages.add(drawableToBitmap(facilitiesArrayList.get(i)));
                gridArray.add(new Item(facilitiesArrayImages.get(i),facilitiesArrayList.get(i)));
            }
        }
        catch (Exception e){e.printStackTrace();}

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_others, container,false);
        gridViewFromMainUi = (ExpandableHeightGridView) v.findViewById(R.id.gridView1);
        // The adapter is given gridArray, so its order is the grid order.
        customGridViewAdapter = new CustomGridViewAdapter(getActivity(), R.layout.row_grid, gridArray);
        gridViewFromMainUi.setExpanded(true);
        gridViewFromMainUi.setAdapter(customGridViewAdapter);
        gridViewFromMainUi.setOnItemClickListener(this);
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view,int position, long id) {
        // Relies on grid positions matching gridArray indexes one to one.
        Item obj = gridArray.get(position);
        if(obj.getTitle().compareToIgnoreCase("property")==0){
            String url="http://appserver.example/property?";
            url= WelverixNetworkAPI.getWelverixUrlString(url, getActivity());

            WebUIData webUIData;
            Intent intent = new Intent(getActivity(), WebUI.class);
            webUIData = new WebUIData();
            // Only the id travels in the Intent, under "webuidatakey"; the WebUIData object itself
            // is registered with MuloUtil under that id for WebUI to look up.
            MuloUtil.putWebUIData(webUIData.getId(), webUIData);
            webUIData.url = url;
            intent.putExtra("webuidatakey", webUIData.getId());
            startActivity(intent);
        }
        else if(obj.getTitle().compareToIgnoreCase("natak")==0){
            String url="http://appserver.example/manoranjan?";
            url= WelverixNetworkAPI.getWelverixUrlString(url, getActivity());

            WebUIData webUIData;
            Intent intent = new Intent(getActivity(), WebUI.class);
            webUIData = new WebUIData();
            MuloUtil.putWebUIData(webUIData.getId(), webUIData);
            webUIData.url = url;
            intent.putExtra("webuidatakey", webUIData.getId());
            startActivity(intent);
        }
        else if(obj.getTitle().compareToIgnoreCase("jobs")==0){
            String url="http://appserver.example/jobs?";
            url= WelverixNetworkAPI.getWelverixUrlString(url, getActivity());

            WebUIData webUIData;
            Intent intent = new Intent(getActivity(), WebUI.class);
            webUIData = new WebUIData();
            MuloUtil.putWebUIData(webUIData.getId(), webUIData);
            webUIData.url = url;
            intent.putExtra("webuidatakey", webUIData.getId());
            startActivity(intent);
        }
        else if(obj.getTitle().compareToIgnoreCase("picnic")==0){
            String url="http://appserver.example/picnicspots?";
            url= WelverixNetworkAPI.getWelverixUrlString(url, getActivity());

            WebUIData webUIData;
            Intent intent = new Intent(getActivity(), WebUI.class);
            webUIData = new WebUIData();
            MuloUtil.putWebUIData(webUIData.getId(), webUIData);
            webUIData.url = url;
            intent.putExtra("webuidatakey", webUIData.getId());
            startActivity(intent);
        }
        else if(obj.getTitle().compareToIgnoreCase("emergency")==0){
            WebUIData webUIData;
            Intent intent = new Intent(getActivity(), WebUI.class);
            webUIData = new WebUIData();
            MuloUtil.putWebUIData(webUIData.getId(), webUIData);
            // Points at a bundled asset page, so no server URL is built for this tile.
            webUIData.url = "file:///android_asset/emergency/emergency.html";
            intent.putExtra("webuidatakey", webUIData.getId());
            startActivity(intent);
        }
        else if(obj.getTitle().compareToIgnoreCase("movies")==0){
            // Started for a result with request code 0.
            startActivityForResult(new Intent(view.getContext(),SelectCityForMoviesUI.class),0);
        }
        else if(obj.getTitle().compareToIgnoreCase("security")==0){
            // Opening the safety screen is left to SafetyUI2's static helper.
            SafetyUI2.openSafetyUI(getActivity());
        }
        else if(obj.getTitle().compareToIgnoreCase("mumbai police")==0){
            // A title that matches none of these branches does nothing.
            startActivity(new Intent(view.getContext(),PoliceStationLocatorHome.class));
        }
    }
}
