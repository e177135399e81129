package com.altenex.myfinances.infrastructure.interfaces;

/**
 * Represents refreshable object
 */
public interface IRefreshable {

    /**
     * Refreshes object
     */
    void refresh();

}
