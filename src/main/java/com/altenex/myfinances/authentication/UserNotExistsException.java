/*
 * Checked exception type adding no fields or constructors beyond the implicit no-argument one.
 */
package com.altenex.myfinances.authentication;

public class UserNotExistsException extends Exception {
}
