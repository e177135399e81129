package com.altenex.myfinances.common.base.fragment;

import android.os.Bundle;

import java.io.Serializable;

/**
 * Per-fragment state parsed from the start arguments: the request, the return path and the result
 * to send back.
 */
public class FragmentHolder<TRequest, TResult> implements Serializable {

    public static final String START_FRAGMENT_REQUEST_CODE = "StartFragmentRequestCode";
    public static final String START_FRAGMENT_PARENT_TAG = "StartFragmentParentTag";
    public static final String START_FRAGMENT_PARAMTER = "StartFragmentParameter";

    public static <T> T create(Class<T> type) throws InstantiationException, IllegalAccessException {
        // Class.newInstance needs an accessible no-argument constructor and rethrows its checked
        // exceptions.
        return type.newInstance();
    }

    public TRequest getRequest() {
        return this.request;
    }

    public TResult getResult() {
        return this.result;
    }

    public Integer getRequestCode() {
        return this.requestCode;
    }

    public String getParentFragmentTag() {
        return this.parentFragmentTag;
    }

    public void setRequestCode(Integer requestCode) {
        this.requestCode = requestCode;
    }

    public void setRequest(TRequest request) {
        this.request = request;
    }

    public void setResult(TResult result) {
        this.result = result;
    }

    public boolean canReturnResult() {
        // Both a parent tag and a request code are needed to route a result; either alone is
        // ignored.
        return this.parentFragmentTag != null && this.requestCode != null;
    }

    public void setParentFragmentTag(String parentFragmentTag) {
        this.parentFragmentTag = parentFragmentTag;
    }

    /**
     * Holds the serialize request using with the fragment.
     */
    private TRequest request;

    /**
     * Holds the serializable result of the fragment.
     */
    private TResult result;

    /**
     * Holds the request code that identify the fragments request.
     */
    private Integer requestCode;

    /**
     * Holds the parent fragment tag of the current fragment.
     */
    private String parentFragmentTag;

    /**
     * Initialize the holder data from given bundle object.
     *
     * @param bundle - the bundle to parse parameters from.
     */
    public void parseArguments(Bundle bundle) {
        // A fragment started without arguments keeps all fields null and so cannot return a
        // result.
        if (bundle == null) {
            return;
        }

        if (bundle.containsKey(FragmentHolder.START_FRAGMENT_REQUEST_CODE)) {
            this.setRequestCode(bundle.getInt(FragmentHolder.START_FRAGMENT_REQUEST_CODE));
        }

        if (bundle.containsKey(FragmentHolder.START_FRAGMENT_PARENT_TAG)) {
            this.setParentFragmentTag(bundle.getString(FragmentHolder.START_FRAGMENT_PARENT_TAG));
        }

        if (bundle.containsKey(FragmentHolder.START_FRAGMENT_PARAMTER)) {
            // Unchecked cast: a request of the wrong type only fails later, where it is used as
            // TRequest.
            this.setRequest((TRequest)bundle.getSerializable(FragmentHolder.START_FRAGMENT_PARAMTER));
        }
    }

}
