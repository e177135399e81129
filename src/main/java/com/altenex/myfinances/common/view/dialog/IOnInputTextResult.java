/*
 * Callback interface that receives a single text string as its result.
 */
package com.altenex.myfinances.common.view.dialog;

public interface IOnInputTextResult {

    void onTextResult(final String text);
}
