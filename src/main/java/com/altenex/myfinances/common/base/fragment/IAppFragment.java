package com.altenex.myfinances.common.base.fragment;

import android.content.Context;

/**
 * Contract every fragment started through AppFragmentManager must meet; startFragment casts to it.
 */
public interface IAppFragment {

    /**
     * Return the fragment tag that identify the fragment.
     *
     * @return - the fragment tag.
     */
    String getFragmentTag();

    /**
     * Return the title of the current fragment.
     *
     * @param context - a simple context to receive resources.
     * @return - the title of the current fragment.
     */
    String getFragmentTitle(Context context);

    /**
     * Return the sub-title of the current fragment.
     *
     * @param context - a simple context for resources.
     * @return - the sub title of the current fragment.
     */
    String getFragmentSubtitle(Context context);

    /**
     * A flag that indicate whether the fragment should create multiple instances in back-stack or only one.
     *
     * @return - if allows duplicates return true else false.
     */
    boolean allowDuplicate();

    /**
     * True means the fragment is shown as a dialog and must extend BaseDialogFragment.
     */
    boolean isDialog();
}
