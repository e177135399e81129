/*
 * Checks the app version asynchronously; the answer lies in the result's success flag or its error
 * code.
 */
package com.altenex.myfinances.businesslogic.sync.interfaces;

import rx.Single;

public interface ISyncApplicationService {
    Single<ApiCallResult<Void>> checkAppVersion();
}
