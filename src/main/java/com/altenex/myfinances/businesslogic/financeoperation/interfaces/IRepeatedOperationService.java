/*
 * Contract for stored repeated operations: lookups, saving from RepeatedSaveParameters, moving the
 * next execution date, deletion and running the operations that are due.
 */
package com.altenex.myfinances.businesslogic.financeoperation.interfaces;

import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationRepeated;
import com.altenex.myfinances.common.validation.SaveOperationResult;

import java.util.ArrayList;
import java.util.Date;

public interface IRepeatedOperationService {
    FinanceOperationRepeated getById(Long id);
    ArrayList<FinanceOperationRepeated> getAll();
    ArrayList<FinanceOperationRepeated> getAllForExecute(Date operationDate);

    SaveOperationResult save(RepeatedSaveParameters parameters);

    void changeNextExecutionDate(RepeatedChangeExecutionDateParameters parameters);

    void delete(RepeatedOperationsDeleteRequest request);

    /**
     * Returns an int and takes no date, unlike getAllForExecute.
     */
    int executeForCurrentDate();
}
