package com.welverix.mindicator;

import android.support.v7.app.AppCompatActivity;

/**
 * The base of the app's AppCompat screens.
 */
public class BaseAppCompatActivity extends AppCompatActivity {
}
