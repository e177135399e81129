/*
 * Holds the sync API status code read from the body of the apistatus.json response.
 */
package com.altenex.myfinances.businesslogic.remoteconfiguration.rest;

public class ApiStatusData {
    public int syncApiStatusCode;
}
