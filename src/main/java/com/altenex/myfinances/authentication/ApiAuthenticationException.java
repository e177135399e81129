/*
 * Checked exception with no members of its own; code that throws it must declare or catch it.
 */
package com.altenex.myfinances.authentication;

public class ApiAuthenticationException extends Exception {
}
