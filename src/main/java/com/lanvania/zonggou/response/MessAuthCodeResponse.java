/*
 * Wraps a Codedata object under Results whose only content is a SessionId string, read as
 * getResults().getSessionId().
 */
package com.lanvania.zonggou.response;

public class MessAuthCodeResponse extends BaseResponse {

    private Codedata Results;

    public Codedata getResults() {
        return Results;
    }

    public class Codedata {
        private String SessionId;

        public String getSessionId() {
            return SessionId;
        }
    }
}
