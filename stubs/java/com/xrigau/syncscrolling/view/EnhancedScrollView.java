// Stand-in for com.xrigau.syncscrolling's EnhancedScrollView: the code uses only ScrollView calls.
package com.xrigau.syncscrolling.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class EnhancedScrollView extends ScrollView {
    public EnhancedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
