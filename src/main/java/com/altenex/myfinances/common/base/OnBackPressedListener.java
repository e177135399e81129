package com.altenex.myfinances.common.base;

/**
 * Implemented by fragments that can intercept the back button.
 */
public interface OnBackPressedListener {
    //return true to prevent activity from killing itself
    //return false if you want to allow activity to finish (mainly for single page activities)
    boolean onBackPressed();
}
