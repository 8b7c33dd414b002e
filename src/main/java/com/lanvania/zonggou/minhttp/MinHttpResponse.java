/*
 * A plain holder for the outcome of one HTTP request: status code, body length, final URL, charset
 * and raw body bytes. Every field has a setter, but only the status code and body bytes have
 * getters.
 */
package com.lanvania.zonggou.minhttp;

/**
 * MinHttpClient 请求的结果
 */
public class MinHttpResponse {

	private int responseCode;
	private long contentLength;
	private String url; // 重定向后的最终地址
	private String charset;
	/**
	 * The undecoded response body. This class does no charset conversion.
	 */
	private byte[] byteSource;

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public void setContentLength(long contentLength) {
		this.contentLength = contentLength;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public byte[] getByteSource() {
		return byteSource;
	}

	public void setByteSource(byte[] byteSource) {
		this.byteSource = byteSource;
	}
}
