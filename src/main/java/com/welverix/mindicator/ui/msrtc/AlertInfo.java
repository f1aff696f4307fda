/*
 * Pairs a list of category names with a list of alert items; the constructor stores both list
 * references as given, without copying.
 */
package com.welverix.mindicator.ui.msrtc;

import com.welverix.mindicator.ui.alert.AlertsItem;

import java.util.ArrayList;

class AlertInfo {
    public AlertInfo(ArrayList<String> categoriesArrayList,ArrayList<AlertsItem>alertTextArrayList){
        this.categoriesArrayList=categoriesArrayList;
        this.alertTextArrayList=alertTextArrayList;
    }
    ArrayList<String> categoriesArrayList;
    ArrayList<AlertsItem> alertTextArrayList;
}
