// Part of the Firebase stand-ins: the running Application, which Firebase finds on its own on a device.
package com.google.firebase;

import android.app.Application;

public final class StubApp {
    public static Application get() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                    .invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
