/*
 * Carries web UI settings in public mutable fields, with an id taken from the clock in
 * milliseconds at construction.
 */
package com.welrimex.util;

import java.util.Hashtable;

public class WebUIData {

    public String url;
    public int pushat = -1;
    public String offjs = "false";
    public Hashtable<String, String> parameters_to_push_ht = new Hashtable<String, String>();
    public boolean ismap = false;
    public String htmltext = null;
    private String id;
    
    public WebUIData(){
        id = "" + System.currentTimeMillis();
    }

    public String getId(){
        return id;
    }

}
