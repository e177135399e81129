/*
 * Payload returned by a sync pull, grouping six lists by entity kind: accounts, categories,
 * templates, finance operations, transfers and repeated operations. Any list can be null if the
 * server leaves it out.
 */
package com.altenex.myfinances.businesslogic.sync.contract.messages;

import com.altenex.myfinances.businesslogic.sync.contract.messages.models.AccountSyncData;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.CategorySyncData;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.OperationSyncData;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.RepeatedOperationSyncData;
import com.altenex.myfinances.businesslogic.sync.contract.messages.models.TransferSyncData;

import java.util.ArrayList;

public class SyncDataMessage {
    public ArrayList<AccountSyncData> accounts;
    public ArrayList<CategorySyncData> categories;
    /**
     * Templates and financeOperations share the OperationSyncData type and are told apart only by
     * which list holds them.
     */
    public ArrayList<OperationSyncData> templates;
    public ArrayList<OperationSyncData> financeOperations;
    public ArrayList<TransferSyncData> transfers;
    public ArrayList<RepeatedOperationSyncData> repeatedOperations;
}
