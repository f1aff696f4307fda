// Stand-in for an obfuscated Play-services name that several screens call first. What it does can't be
// seen, so it does nothing.
package com.google.android.gms.common.api;

import android.app.Activity;

public final class zzz {
    public static void a(Activity activity) {
    }

    public static void ra(Activity activity) {
    }
}
