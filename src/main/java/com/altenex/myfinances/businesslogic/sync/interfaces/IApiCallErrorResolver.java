/*
 * Reports an ApiCallResult through the given display; the raw type accepts results of any value
 * type.
 */
package com.altenex.myfinances.businesslogic.sync.interfaces;

import com.altenex.myfinances.sync.IApiMessageDisplay;

public interface IApiCallErrorResolver {
    void resolve(ApiCallResult result, IApiMessageDisplay display);
}
