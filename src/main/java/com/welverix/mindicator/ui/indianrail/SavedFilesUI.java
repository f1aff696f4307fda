/*
 * Lists the names of files stored by the commerce manager and, when one is tapped, reads that file
 * as a saved Picture and opens PictureUI to display it. The picture and its file name are handed
 * over through static fields on PictureUI rather than through the Intent, so both must be set
 * before startActivityForResult is called.
 */
package com.welverix.mindicator.ui.indianrail;

import android.content.Intent;
import android.graphics.Picture;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.gms.common.api.zzz;
import com.welverix.mindicator.AppController;
import com.welverix.mindicator.ui.ListAdUI;
import com.welverix.mindicator.ui.PictureUI;

import java.io.FileInputStream;
import java.io.IOException;

public class SavedFilesUI extends ListAdUI {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        zzz.ra(this);
        String list[] = AppController.getCommerceManager(this).getStoredFileNameArray();
        setListData(list);
        setTitle("Saved Pages");
    }
    
    @Override
    public void onItemClick(AdapterView<?> a, View view, int position, long id) {
        super.onItemClick(a, view, position, id);
        String str = (String)a.getItemAtPosition(position);
        showSaveButtonHandler(str);
        return;
    }
    
    public void showSaveButtonHandler(String filename){
        Log.d("Test","showSaveButtonHandler filename:"+filename);
        try
        {
            // Opens the file from the app's private storage and decodes it with
            // Picture.createFromStream; the stream is closed only when decoding succeeds.
            FileInputStream in = openFileInput(filename);
            PictureUI.picture = Picture.createFromStream(in);
            in.close();
            PictureUI.filename = filename;
            Intent i = new Intent(SavedFilesUI.this,PictureUI.class);
            startActivityForResult(i,0);
        }
        catch (IOException e)
        {
            // A missing or unreadable file is only logged, so tapping a stale entry does nothing visible.
            Log.i("Test","Exception 2 showSaveButtonHandler: " + e.getMessage());
        }
    }
}
