/*
 * Pairs an authenticator code with the user it authenticates. The no-argument constructor leaves
 * both values null until the setters assign them.
 */
package com.veltavo.models.api;

public class Authentication {
    private String authenticatorCode;
    private String authenticationUser;
    public Authentication() {
    }

    public Authentication(String authenticatorCode, String authenticationUser) {
        this.authenticatorCode = authenticatorCode;
        this.authenticationUser = authenticationUser;
    }

    public String getAuthenticatorCode() {
        return authenticatorCode;
    }

    @SuppressWarnings("unused")
    public void setAuthenticatorCode(String authenticatorCode) {
        this.authenticatorCode = authenticatorCode;
    }

    public String getAuthenticationUser() {
        return authenticationUser;
    }

    @SuppressWarnings("unused")
    public void setAuthenticationUser(String authenticationUser) {
        this.authenticationUser = authenticationUser;
    }
}
