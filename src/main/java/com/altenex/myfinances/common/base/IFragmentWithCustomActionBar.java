package com.altenex.myfinances.common.base;

import androidx.appcompat.app.ActionBar;

/**
 * Lets a fragment customise the activity's action bar.
 */
public interface IFragmentWithCustomActionBar {
	/**
	 * Perform operations to the actionbar
	 * 
	 * @param actionBar to setup
	 * @return True if the fragment used the action bar instance
	 */
	boolean setupActionBar(ActionBar actionBar);
}
