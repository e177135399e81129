/*
 * Filters content by an argument whose type each implementer defines.
 */
package com.altenex.myfinances.common.action;

public interface IFilterAction {
    void filter(Object arg);
}
