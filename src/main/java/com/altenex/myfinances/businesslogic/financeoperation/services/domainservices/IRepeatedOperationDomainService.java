/*
 * Contract for cleaning the operations linked to one repeated id and for deleting repeated records
 * by request.
 */
package com.altenex.myfinances.businesslogic.financeoperation.services.domainservices;

import com.altenex.myfinances.businesslogic.financeoperation.interfaces.RepeatedOperationsDeleteRequest;

public interface IRepeatedOperationDomainService {

    void cleanFinanceOperationIfRepeated(Long financeOperationRepeatedId);

    void delete(RepeatedOperationsDeleteRequest request);
}
