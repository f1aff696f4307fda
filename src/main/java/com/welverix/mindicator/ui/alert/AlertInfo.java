/*
 * Pairs a list of category names with a list of alert items; the constructor keeps the caller's
 * two lists as given.
 */
package com.welverix.mindicator.ui.alert;

import java.util.ArrayList;

class AlertInfo
{

    ArrayList<String> categoriesArrayList;
    ArrayList<AlertsItem> alertTextArrayList;


    public AlertInfo(ArrayList<String> categoriesArrayList, ArrayList<AlertsItem> alertTextArrayList)
    {
        super();
        this.categoriesArrayList = categoriesArrayList;
        this.alertTextArrayList = alertTextArrayList;
    }

}
