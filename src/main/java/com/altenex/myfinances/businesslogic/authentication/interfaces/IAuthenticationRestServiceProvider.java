/*
 * Supplies the Retrofit service; AuthenticationService asks for it at each backend call instead of
 * keeping a reference.
 */
package com.altenex.myfinances.businesslogic.authentication.interfaces;

import com.altenex.myfinances.businesslogic.authentication.contract.IAuthenticationRestService;

public interface IAuthenticationRestServiceProvider {
    IAuthenticationRestService getAuthenticationRestService();
}
