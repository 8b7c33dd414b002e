/*
 * Registration reply pairing a RegisterData under Results with a separate Data string.
 */
package com.lanvania.zonggou.response;

public class RegisterResponse extends BaseResponse {

    private RegisterData Results;

    public RegisterData getResults() {
        return Results;
    }

    private String Data;

    public String getData() {
        return Data;
    }

}
