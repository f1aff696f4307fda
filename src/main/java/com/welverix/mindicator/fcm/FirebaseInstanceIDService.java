/*
 * Reacts to a refreshed instance ID token by subscribing to the global topic and, when the token
 * is non-null, handing the token and this service to RegInfo2's onGMCRegistered.
 */
package com.welverix.mindicator.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.welverix.mindicator.RegInfo2;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The subscription comes before the null check, so it runs even when no token is available
        // yet.
        FirebaseTopics.subscribeToTopic(FirebaseTopics.GLOBAL);

        Log.d("fcmtoken", "Token"+refreshedToken);
        if(refreshedToken!=null) {
            RegInfo2.getInstance(this).onGMCRegistered(refreshedToken, this);
        }
    }
}
