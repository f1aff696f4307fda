/*
 * Subscribes this app instance to, or unsubscribes it from, a named Firebase Cloud Messaging
 * topic; GLOBAL and MSRTC are the topic names offered.
 */
package com.welverix.mindicator.fcm;

import com.google.firebase.messaging.FirebaseMessaging;

public class FirebaseTopics {

    public static final String GLOBAL = "global";
    public static final String MSRTC = "msrtc";

    public static void subscribeToTopic(String topic){
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }
    public static void unsubscribeToTopic(String topic){
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
    }

}
