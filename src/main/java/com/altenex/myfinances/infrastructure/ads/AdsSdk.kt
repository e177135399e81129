/*
 * Shared start-up contract for an ads SDK, invoked through init.
 */
package com.altenex.myfinances.infrastructure.ads

interface AdsSdk {
    fun init()
}
