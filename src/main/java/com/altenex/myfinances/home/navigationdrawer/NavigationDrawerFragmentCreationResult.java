/*
 * Bundles a fragment to show with an optional request code and optional serializable parameter; a
 * non-null request code means the caller expects a result, as requireResult reports.
 */
package com.altenex.myfinances.home.navigationdrawer;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

public class NavigationDrawerFragmentCreationResult {

    private Fragment fragment;
    private Integer requestCode;
    private Serializable parameter;

    NavigationDrawerFragmentCreationResult(Fragment fragment, Integer requestCode) {
        this.fragment = fragment;
        this.requestCode = requestCode;
    }

    NavigationDrawerFragmentCreationResult(Fragment fragment, Integer requestCode, Serializable parameter) {
        this(fragment, requestCode);
        this.parameter = parameter;
    }

    public Integer getRequestCode() {
        return requestCode;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public Serializable getParameter() {
        return this.parameter;
    }

    /**
     * A request code of 0 still counts, since only null means no result.
     */
    public boolean requireResult() {
        return requestCode != null;
    }
}
