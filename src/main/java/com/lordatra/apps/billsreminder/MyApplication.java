package com.lordatra.apps.billsreminder;

import android.app.Application;

/**
 * An Application subclass that adds no start-up work beyond the framework's own.
 */
public class MyApplication extends Application {


    @Override
    public void onCreate() {
        super.onCreate();  // Always call the superclass first
    }

}
