/*
 * Common base of the reply models. When not set, the success flag defaults to false and the
 * message to null, so an empty reply reads as a failure.
 */
package com.lanvania.zonggou.response;

public class BaseResponse {
    private boolean Success;
    private String Message;

    public boolean isSuccess() {
        return Success;
    }

    public String getMessage() {
        return Message;
    }
}
