/*
 * Callbacks through which sync results are shown to the user, one method per outcome.
 */
package com.altenex.myfinances.sync;

public interface IApiMessageDisplay {
    void showSyncSuccess();
    void showUnknownError();
    void showUnsupportedVersion();
    void showWaitForSync();
    void showConnectionError(String details);
    void showSetupRequired();
    void showBuySubscription();
}
