/*
 * Contract for deleting the finance operations named in an OperationDeleteRequest.
 */
package com.altenex.myfinances.businesslogic.financeoperation.services.domainservices;

import com.altenex.myfinances.businesslogic.financeoperation.interfaces.OperationDeleteRequest;

public interface IFinanceOperationDomainService {

    void delete(OperationDeleteRequest request);
}
