package com.altenex.myfinances.common.view.controls.bottomnavigation;

/**
 * Listener for receiving bottom navigation state changes
 */
public interface IBottomNavigationStateListener {

    /**
     * Invoked after bottom navigation change its state between hidden and visible
     */
    void stateChanged(boolean isVisible);
}
