package com.torbelor.android.httpClient;

import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import java.io.IOException;
import java.net.URI;

/**
 * Keeps the caller's response handler reachable until its callbacks have run. loopj 1.4.4 posts
 * them to the caller's Looper through a weak reference only, so a handler that nothing else
 * holds (an anonymous one) can be collected first and its reply silently lost.
 */
class KeptResponseHandler implements ResponseHandlerInterface {

	private final AsyncHttpResponseHandler handler;
	private final Looper looper = Looper.myLooper();

	KeptResponseHandler(AsyncHttpResponseHandler handler) {
		this.handler = handler;
	}

	@Override
	public void sendFinishMessage() {
		handler.sendFinishMessage();
		if (looper != null) {
			// runs after the callbacks posted before it, holding the handler until then
			new Handler(looper).post(new Runnable() {
				@Override
				public void run() {
					handler.getCharset();
				}
			});
		}
	}

	@Override
	public void sendResponseMessage(HttpResponse response) throws IOException {
		handler.sendResponseMessage(response);
	}

	@Override
	public void sendStartMessage() {
		handler.sendStartMessage();
	}

	@Override
	public void sendProgressMessage(int bytesWritten, int bytesTotal) {
		handler.sendProgressMessage(bytesWritten, bytesTotal);
	}

	@Override
	public void sendSuccessMessage(int statusCode, Header[] headers, byte[] body) {
		handler.sendSuccessMessage(statusCode, headers, body);
	}

	@Override
	public void sendFailureMessage(int statusCode, Header[] headers, byte[] body, Throwable error) {
		handler.sendFailureMessage(statusCode, headers, body, error);
	}

	@Override
	public void sendRetryMessage() {
		handler.sendRetryMessage();
	}

	@Override
	public URI getRequestURI() {
		return handler.getRequestURI();
	}

	@Override
	public Header[] getRequestHeaders() {
		return handler.getRequestHeaders();
	}

	@Override
	public void setRequestURI(URI requestURI) {
		handler.setRequestURI(requestURI);
	}

	@Override
	public void setRequestHeaders(Header[] requestHeaders) {
		handler.setRequestHeaders(requestHeaders);
	}

	@Override
	public void setUseSynchronousMode(boolean value) {
		handler.setUseSynchronousMode(value);
	}
}
