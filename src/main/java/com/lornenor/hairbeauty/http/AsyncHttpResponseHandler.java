package com.lornenor.hairbeauty.http;

import android.os.Handler;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * 异步请求的回调，在发起请求的线程（通常是主线程）上执行。
 * 无参构造：覆盖 onSuccess(String) 与 onFailure(Throwable) / onFailure(Throwable, String)。
 * (Handler, what) 构造：把结果以消息 what 发给该 Handler，obj 为成功时的
 * {状态码, 响应头, 正文} 或失败时的 {异常, 正文}，即 AsyncHttpJSONHandler 读取的格式。
 */
public class AsyncHttpResponseHandler extends TextHttpResponseHandler {
	private Handler handler;
	private int what;

	/**
	 * With no Handler, only the overridable callbacks fire.
	 */
	public AsyncHttpResponseHandler() {
	}

	public AsyncHttpResponseHandler(Handler handler, int what) {
		this.handler = handler;
		this.what = what;
	}

	public void onSuccess(String content) {
	}

	public void onFailure(Throwable error) {
	}

	/**
	 * By default this forwards to the one-argument form, so subclasses may override either.
	 */
	public void onFailure(Throwable error, String content) {
		onFailure(error);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String content) {
		if (handler != null) {
			// The message is queued. When the Handler is on this same thread, the callback below
			// runs before the Handler sees it.
			handler.obtainMessage(what, new Object[] { statusCode, headers, content }).sendToTarget();
		}
		onSuccess(content);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
		// the library throws its own copy of the connect timeout; AsyncHttpJSONHandler knows Apache's
		if (error instanceof cz.msebera.android.httpclient.conn.ConnectTimeoutException) {
			error = new org.apache.http.conn.ConnectTimeoutException(error.getMessage());
		}
		// The failure message carries the replacement exception, not the library's own one.
		if (handler != null) {
			handler.obtainMessage(what, new Object[] { error, content }).sendToTarget();
		}
		onFailure(error, content);
	}
}
