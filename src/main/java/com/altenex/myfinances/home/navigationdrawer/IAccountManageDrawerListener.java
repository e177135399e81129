/*
 * Declares one no-argument callback, onSetContext, for drawer listeners.
 */
package com.altenex.myfinances.home.navigationdrawer;

public interface IAccountManageDrawerListener {
  void onSetContext();
}
