/*
 * Wraps an access token string and turns it into a Bearer header value. Equality and hash follow
 * the token string, so the token must be non-null for equals and hashCode to work.
 */
package com.altenex.myfinances.businesslogic.authentication.interfaces;

public class AuthenticationToken {

    private String mToken;

    public String getToken() {
        return mToken;
    }

    public String getAuthenticationHeader(){
        return "Bearer " + mToken;
    }

    public AuthenticationToken(String token) {
        mToken = token;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AuthenticationToken token = (AuthenticationToken) o;

        return mToken.equals(token.mToken);
    }

    @Override
    public int hashCode() {
        return mToken.hashCode();
    }
}
