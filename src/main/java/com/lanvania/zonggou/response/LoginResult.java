/*
 * Carries a single SessionId string, with a getter and no setter.
 */
package com.lanvania.zonggou.response;

public class LoginResult {
    private String SessionId;

    public String getSessionId() {
        return SessionId;
    }
}
