/*
 * Wraps a PayResult built from the same text. Payment counts as OK only when resultStatus is
 * exactly "9000"; a missing status is not OK.
 */
package com.lanvania.zonggou.alipay;

/**
 * 旧版"安全支付"返回结果的检查，格式同 PayResult
 */
public class ResultChecker {

	private PayResult payResult;

	public ResultChecker(String content) {
		payResult = new PayResult(content);
	}

	public String getResultStatus() {
		return payResult.getResultStatus();
	}

	public String getResult() {
		return payResult.getResult();
	}

	public boolean isPayOk() {
		return "9000".equals(getResultStatus());
	}
}
