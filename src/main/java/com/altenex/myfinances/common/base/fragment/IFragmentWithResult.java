package com.altenex.myfinances.common.base.fragment;

/**
 * Callback for the fragment registered under a parent tag; results are delivered once per pending
 * entry.
 */
public interface IFragmentWithResult<TResult> {

    /**
     * Used to receive a response from other fragment that opened.
     *
     * @param requestCode - the request code that used to start the fragment.
     * @param result - the result object.
     */
    void onFragmentResult(int requestCode, TResult result);
}
