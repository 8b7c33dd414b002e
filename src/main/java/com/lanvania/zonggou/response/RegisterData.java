/*
 * Carries a single SessionId string, read through getSessionId().
 */
package com.lanvania.zonggou.response;

public class RegisterData {
    private String SessionId;

    public String getSessionId() {
        return SessionId;
    }
}
