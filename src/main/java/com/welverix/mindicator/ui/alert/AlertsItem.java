/*
 * Serializable holder for the five public string fields of one alert.
 */
package com.welverix.mindicator.ui.alert;

import java.io.Serializable;

public class AlertsItem implements Serializable {
  public String title;
  public String content;
  public String mode;
  public String date;
  public String imgurl;
}
