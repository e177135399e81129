/*
 * Checked exception with no fields or constructors of its own.
 */
package com.altenex.myfinances.businesslogic.authentication.interfaces;

public class CannotAuthenticateError extends Exception {
}
