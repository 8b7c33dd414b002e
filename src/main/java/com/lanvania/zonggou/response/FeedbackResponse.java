/*
 * Has only the success flag and message inherited from BaseResponse.
 */
package com.lanvania.zonggou.response;

public class FeedbackResponse extends BaseResponse {
}
