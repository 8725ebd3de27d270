package com.lornenor.hairbeauty.http;

/**
 * 异步HTTP客户端：请求交给 loopj 的 AsyncHttpClient 执行，并带上给定的 User-Agent
 * （为 null 时用库的默认值）。
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	/**
	 * Only the User-Agent differs; every other setting is the library default.
	 */
	public AsyncHttpClient(String userAgent) {
		if (userAgent != null) {
			setUserAgent(userAgent);
		}
	}
}
