/*
 * Holds the app's custom permission name as a constant string.
 */
package com.lordatra.apps.billsreminder;

public final class Manifest {
    public  static final class permission {

        public static final String C2D_MESSAGE = "com.lordatra.apps.billsreminder.permission.C2D_MESSAGE";
    }
}
