/*
 * Wraps one lazily created Firebase Remote Config instance, set up with in-app XML defaults and
 * developer mode off, and offers static lookups by key or key prefix. A fetch asks with zero cache
 * expiry and activates the new values on success. The plain fetch then checks every splash_img_
 * key and hands a map of splash images to download to the SplashImageDownloader2 service. The
 * Runnable variant only runs the caller's callback. The code field is shared with the completion
 * listener and changes only when a plain fetch finishes.
 */
package com.welverix.mindicator.fcm;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.welverix.mindicator.AppController;
import com.welverix.mindicator.CommerceManager;
import com.welverix.mindicator.ConfigurationManager;
import com.welverix.mindicator.R;
import com.welverix.mindicator.util.SplashImageDownloader2;
import com.welrimex.util.GetStorageDirPath;
import com.welrimex.util.MuloUtil;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class FirebaseRemoteConfigGlobal {
    /**
     * Created on the first getInstance call and reused afterwards; the static lookups also go
     * through getInstance, so any of them triggers construction.
     */
    static FirebaseRemoteConfigGlobal globalfirebase;
    FirebaseRemoteConfig mFirebaseRemoteConfig;
    CommerceManager cm;
    /**
     * Holds '0' at first and after a failed plain fetch, and '1' after a successful one; the
     * Runnable variant never changes it.
     */
    String code = "0";

    private FirebaseRemoteConfigGlobal() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Defaults are set before any fetch so that getString returns the XML value for keys the
        // server has not supplied yet.
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
    }

    public static FirebaseRemoteConfigGlobal getInstance() {
        if (globalfirebase == null) {
            globalfirebase = new FirebaseRemoteConfigGlobal();
        }
        return globalfirebase;
    }

    public static Set<String> getKeyByPrefix(String prefix) {
        FirebaseRemoteConfigGlobal globalobj = getInstance();
        return globalobj.mFirebaseRemoteConfig.getKeysByPrefix(prefix);
    }

    public static String getString(String key) {
        FirebaseRemoteConfigGlobal globalobj = getInstance();
        return globalobj.mFirebaseRemoteConfig.getString(key);
    }


    public void downloadsplashimages() {
        cm= AppController.getCommerceManager(ConfigurationManager.getInstance());
        Set<String> keys=getKeyByPrefix("splash_img_");
        HashMap<String,String>hashMap=new HashMap<String,String>();
        Set<String> keys2 = new HashSet<>();
        keys2.addAll(keys);
        for (String key : keys2) {
            String image = cm.getString(key, "-");
            String date = key.replace("splash_img_", "");
            // The part of the key after the prefix must be an integer; a non-numeric suffix throws
            // NumberFormatException out of this method, and no service is started.
            int dateint = Integer.parseInt(date);
            int datenow=MuloUtil.getCurrentDateYYYYMMDD();
            // Compares the suffix with MuloUtil.getCurrentDateYYYYMMDD as plain integers: with a
            // current value of 500, suffix 499 is skipped while 500 and 501 are checked.
            if(dateint>=datenow) {
                // A key is queued with its remote value in three cases: there is no local value
                // (the '-' fallback), the local value differs from the remote one, or the values
                // match but no file named by the key exists in the splash_images storage
                // directory.
                if (image.equalsIgnoreCase("-")) {
                    hashMap.put(key, getString(key));
                    Log.d("okokok", "Downloaded   " + key);
                } else if (!image.equalsIgnoreCase(getString(key))) {
                    hashMap.put(key, getString(key));
                    Log.d("okokok", "Update   " + key);
                } else {
                    File folder = new File(GetStorageDirPath.getStorageDirectoryPath("splash_images"));
                    File file = new File(folder, key);
                    if (file.exists()) {
                        Log.d("okokok", "Do nothing   " + key);
                    } else {
                        hashMap.put(key, getString(key));
                    }
                }
            }

        }


        // The service is started even when the map is empty; HashMap is Serializable, which lets
        // it travel as an intent extra.
        Intent intent = new Intent(ConfigurationManager.getInstance(), SplashImageDownloader2.class);

        intent.putExtra("imagehashmap", hashMap);
        ConfigurationManager.getInstance().startService(intent);
    }


    /**
     * Cache expiry 0 requests fresh values on every call. The listener runs after this method
     * returns, so the returned code reflects the previous completed fetch, or '0' if none has
     * completed.
     */
    public String fetch() {
        mFirebaseRemoteConfig.fetch(0)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Activation must come before downloadsplashimages so that getString
                            // reads the newly fetched values.
                            mFirebaseRemoteConfig.activateFetched();
                            code = "1";
                            downloadsplashimages();
                            Log.d("fblog", "Firebase request recieved "+code);
                        } else {
                            code = "0";
                            Log.d("fblog", "Firebase request failed");
                        }
                    }
                });
        return code;

    }

    /**
     * Runs the runnable only after a successful fetch and activation, on the listener's callback;
     * a failure does nothing. The returned code is not affected by this call.
     */
    public String fetch(final Runnable runnable) {
        mFirebaseRemoteConfig.fetch(0)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            mFirebaseRemoteConfig.activateFetched();
                            runnable.run();
                        }
                    }
                });
        return code;

    }


}
