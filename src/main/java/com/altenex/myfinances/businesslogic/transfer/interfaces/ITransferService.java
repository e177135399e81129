/*
 * Declares the transfer operations the app relies on: saving a transfer together with its two
 * linked finance operations, deleting by transfer ids or by operation ids, and looking transfers
 * up by id, operation id or search criteria.
 */
package com.altenex.myfinances.businesslogic.transfer.interfaces;

import com.altenex.myfinances.businesslogic.transfer.entities.Transfer;
import com.altenex.myfinances.common.validation.SaveOperationResult;

import java.util.ArrayList;

public interface ITransferService {
    SaveOperationResult save(TransferSaveParameters parameters);
    void deleteFromOperationIds(ArrayList<Long> transferOperations);
    void delete(TransferDeleteRequest parameters);
    Transfer getById(Long id);
    Transfer getByOperationId(Long financeOperationId);
    Long getIdByOperationId(Long financeOperationId);
    ArrayList<Transfer> getTransferList(TransferSearchCriteria criteria);
}
