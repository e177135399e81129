package com.altenex.myfinances.common.base.fragment;

/**
 * Pending result holder when the response object arrived without having registered listener.
 */
public class PendingResponse {

    /**
     * Initialize new instance of pending response from the response created.
     *
     * @param requestCode - the request code.
     * @param result - the result object.
     */
    PendingResponse(int requestCode, Object result) {
        // Package-private so only the fragment manager can create pending responses.
        this.requestCode = requestCode;
        this.result = result;
    }

    /**
     * The saved request code that created the response.
     */
    private int requestCode;

    /**
     * The saved result object that created from response action.
     */
    private Object result;

    /**
     * Returns the saved request code.
     *
     * @return - the saved request code.
     */
    public int getRequestCode() {
        return this.requestCode;
    }

    /**
     * Returns the saved result object.
     *
     * @return - the saved result object.
     */
    public Object getResult() {
        return this.result;
    }
}
