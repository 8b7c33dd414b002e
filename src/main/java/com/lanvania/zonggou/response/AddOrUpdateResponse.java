/*
 * Holds only the success flag and message that a save-address call returns.
 */
package com.lanvania.zonggou.response;

public class AddOrUpdateResponse extends BaseResponse {
}
