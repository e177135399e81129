/*
 * Contract for refreshing remote settings and checking maintenance status.
 */
package com.altenex.myfinances.businesslogic.remoteconfiguration;

import rx.Observable;

public interface IConfigurationService {
    public void updateConfiguration();
    public Observable<Boolean> checkApiMaintenanceMode();
}
