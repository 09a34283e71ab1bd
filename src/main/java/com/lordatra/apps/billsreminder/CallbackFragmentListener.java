/*
 * Declares one callback method that hands a string and an integer position to its implementer.
 */
package com.lordatra.apps.billsreminder;

public interface CallbackFragmentListener {
	public void onFragmentCallback(String data, int position);
}
