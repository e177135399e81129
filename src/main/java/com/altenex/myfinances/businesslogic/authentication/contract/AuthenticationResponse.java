/*
 * Carries the payload of the authenticate and refresh endpoints; AuthenticationService stores its
 * token, email and expiry fields.
 */
package com.altenex.myfinances.businesslogic.authentication.contract;

public class AuthenticationResponse {
    public String name;
    public String email;
    public String access_token;
    public long expires_in;
    public String type;
    public String refresh_token;
    public String token_type;
}
