/*
 * Declares a callback that receives a uid string when data changes.
 */
package com.altenex.myfinances.home;

public interface IBaseTabPagerDataChanged {
  void onDataChanged(String uid);
}
