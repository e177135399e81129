/*
 * Checked exception AuthenticationService emits for backend statuses it does not otherwise handle.
 */
package com.altenex.myfinances.businesslogic.authentication.interfaces;

public class ConnectionError extends Exception {

}
