package com.altenex.myfinances.common.system;

/**
 * Called when the user closes an information message with OK.
 */
public interface IInformationCloseListener {
    /**
     * Runs after the dialog closes, and only if a listener was given.
     */
    void onInformationClose();
}
