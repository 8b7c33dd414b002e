/*
 * Implements the HttpResponseHandler callbacks as empty methods, so a subclass overrides only the
 * events it cares about.
 */
package com.lanvania.zonggou.minhttp;

public class SimpleHttpResponseHandler implements MinHttpClient.HttpResponseHandler {

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(MinHttpResponse response) {
	}

	@Override
	public void onLoading(long contentLength, int length) {
	}

	@Override
	public void onFailure(Throwable t) {
	}

	@Override
	public void onFinish() {
	}

}
