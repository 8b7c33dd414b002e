/*
 * Login reply extending BaseResponse, with a nested LoginResult for the session id and a separate
 * Data string.
 */
package com.lanvania.zonggou.response;

public class Loginresponse extends BaseResponse {

    private LoginResult Results;

    public LoginResult getResults() {
        return Results;
    }

    private String Data;

    public String getData() {
        return Data;
    }

    /**
     * Inside Loginresponse this inner LoginResult shadows the top-level class of the same name, so
     * Results uses this type.
     */
    public class LoginResult {
        private String SessionId;

        public String getSessionId() {
            return SessionId;
        }

        public void setSessionId(String sessionId) {
            SessionId = sessionId;
        }
    }
}
