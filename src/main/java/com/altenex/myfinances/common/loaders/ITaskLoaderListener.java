/*
 * Callbacks for a loader's outcome: finished with untyped data, or cancelled.
 */
package com.altenex.myfinances.common.loaders;

public interface ITaskLoaderListener {

    void onLoadFinished(Object data);

    void onCancelLoad();
}
