/*
 * Contract for objects that report whether they match a search phrase.
 */
package com.altenex.myfinances.businesslogic.common;

public interface ISeachrable
{
    boolean isMatch(String searchPhrase);
}
