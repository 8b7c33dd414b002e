/*
 * Adds no members to BaseResponse, which gives this reply its own distinct type.
 */
package com.lanvania.zonggou.response;

public class UpdateNickNameResponse extends BaseResponse {
}
