/*
 * Parses a result string of key={value} pairs separated by semicolons. It keeps resultStatus and
 * result and ignores every other key, such as memo.
 */
package com.lanvania.zonggou.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析支付宝 PayTask.pay 的返回：resultStatus={...};result={...};memo={...}
 */
public class PayResult {

	/**
	 * The lazy .*? together with the lookahead for ; or end of input lets a value contain } when
	 * it is not followed by ;. For example, result={a}b};memo={} yields a}b. DOTALL lets values
	 * span lines.
	 */
	private static final Pattern ITEM = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;|$)", Pattern.DOTALL);

	private String resultStatus;
	private String result;

	/**
	 * If a key appears twice, the later value wins. A key that never appears leaves its field
	 * null.
	 */
	public PayResult(String rawResult) {
		Matcher matcher = ITEM.matcher(rawResult);
		while (matcher.find()) {
			if ("resultStatus".equals(matcher.group(1))) {
				resultStatus = matcher.group(2);
			} else if ("result".equals(matcher.group(1))) {
				result = matcher.group(2);
			}
		}
	}

	/** "9000" 表示支付成功 */
	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
