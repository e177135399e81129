/*
 * Declares one create call with no arguments and no return value, so its effects show only through
 * side effects.
 */
package com.altenex.myfinances.businesslogic.sync.interfaces;

public interface IFullSyncEventCreateService {
    void create();
}
