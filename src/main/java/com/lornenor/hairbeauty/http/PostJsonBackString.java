/*
 * Sends a blocking form-encoded POST with the app's user agent and timeouts and returns the reply
 * body as text, so it has to run off the main thread.
 */
package com.lornenor.hairbeauty.http;

import android.util.Log;

import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class PostJsonBackString {
	private static final String TAG = "PostJsonBackString";

	/**
	 * 以表单（UTF-8）POST 参数，返回服务器的正文；出错时返回 ""。
	 */
	public static String doGetSomeThingFromServer(String url, Map<String, String> data) {
		HttpClient client = new DefaultHttpClient();
		HttpProtocolParams.setUserAgent(client.getParams(), Constants.user_agent);
		// The connection timeout limits connecting; the socket timeout limits each wait for data;
		// both are milliseconds taken from AllUrlUtil.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), AllUrlUtil.REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(client.getParams(), AllUrlUtil.SO_TIMEOUT);
		try {
			HttpPost post = new HttpPost(url);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			// A null map sends an empty form body instead of failing.
			if (data != null) {
				for (Entry<String, String> entry : data.entrySet()) {
					pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				}
			}
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			HttpResponse response = client.execute(post);
			// The body is decoded as UTF-8 and returned whatever the status code is.
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			Log.w(TAG, url, e);
		}
		// Every failure, such as a bad URL, a timeout or an unreadable body, is logged with the
		// URL and ends here, so an empty result covers both an empty body and a failure.
		return "";
	}
}
