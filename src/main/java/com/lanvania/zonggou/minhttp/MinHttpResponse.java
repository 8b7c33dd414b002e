package com.lanvania.zonggou.minhttp;

/**
 * MinHttpClient 请求的结果
 */
public class MinHttpResponse {

	private int responseCode;
	private long contentLength;
	private String url;
	private String charset;
	private byte[] byteSource;

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public long getContentLength() {
		return contentLength;
	}

	public void setContentLength(long contentLength) {
		this.contentLength = contentLength;
	}

	/** 重定向后的最终地址 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCharset() {
		return charset;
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
