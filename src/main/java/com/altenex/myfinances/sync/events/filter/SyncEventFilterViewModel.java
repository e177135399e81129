/*
 * Declares a class with no fields, constructors or methods of its own.
 */
package com.altenex.myfinances.sync.events.filter;

public class SyncEventFilterViewModel
{
}
