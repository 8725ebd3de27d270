/*
 * Fetches a server response as a String with GET, building the query from a parameter map.
 * getJsonStringFromServer and getJsonStringFromServerLoading use HttpURLConnection and read the
 * body only on status 200. The TurnUTF8 pair use Apache's DefaultHttpClient with the app's user
 * agent and timeouts, and read the body whatever the status. Each URL first goes through
 * StartThreadUtil.beString so a query can be appended directly. On failure the methods return an
 * empty string or null, or rethrow the caught exception.
 */
package com.lornenor.hairbeauty.http;

import android.content.Context;
import android.util.Log;

import com.lornenor.hairbeauty.bean.RequestToggle;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpGetJsonStringFromServer
{
	private static final String TAG = "HttpGetJsonStringFromServer_url";
	private Context context;
	HttpGetJsonStringFromServer(Context context)
	{
		this.context=context;
	}

	//从服务器读取json数据
	public static String getJsonStringFromServer(String httpurl_suffix, Map<String,String> map,RequestToggle toggle){
		InputStream in = null;
		HttpURLConnection conn = null;
		StringBuilder json = null;
		try {
			String newurl="";
			if(map!=null){
			    // Values are trimmed here and entries with null values left out, unlike
			    // getKeyValueString.
			    newurl =StartThreadUtil.beString(httpurl_suffix)+getKeyValueStringUTF8(map);
			}else {
			    newurl =StartThreadUtil.beString(httpurl_suffix);
			}
			Log.i(TAG, "newurl = "+newurl);
			URL url = new URL(newurl);
			// A RequestToggle whose isKeepGoing is false cancels the request, returning null. It
			// is checked before connecting, after the status, after opening the stream and before
			// each line, so callers can tell a cancel (null) from a failure ("").
			if(toggle!=null &&toggle.isKeepGoing()==false){
				return null;
			}
			conn = (HttpURLConnection) url.openConnection();
			//设置超时时间
			conn.setReadTimeout(10000);
			//设置连接超时
			conn.setConnectTimeout(6000);// 设置超时时间
			//设置请求方法
			conn.setRequestMethod("GET");
			int code = conn.getResponseCode();
			//如果请求服务器成功
			if (code == 200) {
				if(toggle!=null &&toggle.isKeepGoing()==false){
					return null;
				}
				in = conn.getInputStream();//获取输入流
				if(toggle!=null &&toggle.isKeepGoing()==false){
					return null;
				}
				// readLine drops line breaks, so a multi-line JSON body is joined into one line,
				// which is still valid JSON because newlines there are only whitespace.
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));		
				json = new StringBuilder();
				String jsonChild = "";

				while ((jsonChild = reader.readLine()) != null) {
					if(toggle!=null &&toggle.isKeepGoing()==false)
						return null;
					json.append(jsonChild);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally
		{
			try {
				if (in != null) {
					in.close();
				}

				if (conn != null) {
					conn.disconnect();
				}

			} catch (IOException e) {
				e.printStackTrace();
			} 
		}

		if(json!=null){
			return json.toString();
		}
		// A status other than 200, or an exception before reading starts, gives "".
		return "";
	}
	/**
	 * Delegates with throwE false, so any failure yields "" instead of an exception.
	 */
	public static String getJsonStringFromServerTurnUTF8(String httpurl_suffix, Map<String,String> map){
		String json = "";
		try {
			json = getJsonStringFromServerTurnUTF8(httpurl_suffix,map,false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	//重载方法
	public static String getJsonStringFromServerTurnUTF8(String httpurl_suffix, Map<String,String> map,boolean throwE) throws Exception{
		String json="";
		HttpClient client = new DefaultHttpClient();
		StringBuilder builder = new StringBuilder();
		String url = StartThreadUtil.beString(httpurl_suffix)+getKeyValueString(map);

		Log.i(TAG, url);
		HttpGet myget = new HttpGet(url);
		HttpProtocolParams.setUserAgent(client.getParams(), Constants.user_agent);

		// Exact string match on the raw suffix picks this payment endpoint, which gets 30-second
		// connect and read timeouts; every other URL uses the AllUrlUtil values.
		if(httpurl_suffix.equals("http://app.example/Unionpay/SubmitService.php?")){
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 30000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 30000);
		}else{
			HttpConnectionParams.setConnectionTimeout(client.getParams(), AllUrlUtil.REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(client.getParams(), AllUrlUtil.SO_TIMEOUT);
		}
		try {
			HttpResponse response = client.execute(myget);
			// The status code is not checked, so an error page's body is returned like any other.
			// With no charset given, the platform default is used, which is UTF-8 on Android.
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			for(String s = reader.readLine();s != null;s =reader.readLine())
			{
				builder.append(s);
			}

			json = builder.toString();
			return json;
		} catch (Exception  e) {
			e.printStackTrace();
			// With throwE the exception is rethrown after it is printed; otherwise "" is returned.
			if(throwE){
				throw e;
			}
		}
		return json;
	}

	/**
	 * A null or empty map gives "".
	 */
	public static String getKeyValueString(Map<?,?> Map) throws UnsupportedEncodingException {
			StringBuffer sb = new StringBuffer();
			if(Map!=null&&Map.size()!=0){
				for (Entry<?,?> entry : Map.entrySet()) {
				    sb.append(entry.getKey() + "=" + URLEncoder.encode(String.valueOf(entry.getValue()), "utf-8") + "&");
				}
				// Removes the trailing "&": {a=1,b=2} becomes "a=1&b=2". Values are UTF-8 encoded
				// (a null one as "null"), keys are not.
				sb.deleteCharAt(sb.length() - 1);
			}
			return sb.toString();
		}
	public static String getKeyValueStringUTF8(Map<?,?> Map) {
		StringBuffer sb = new StringBuffer();
		try {
			if(Map!=null){

				for (Entry<?,?> entry : Map.entrySet()) {
					if(entry.getValue()!=null)
						sb.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue().toString().trim(), "utf-8") + "&");
				}
				// 去掉末尾的"&"，没有参数时不删
				if(sb.length()>0)
					sb.deleteCharAt(sb.length() - 1);
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so in practice this catch does not run and the whole
			// query is returned.
			e.printStackTrace();
		}

		return sb.toString();
	}

	//从服务器读取json数据
	public static String getJsonStringFromServerLoading(String httpurl_suffix, Map<String,String> map){
		// Like getJsonStringFromServer, but with no cancel toggle and only a 6-second connect
		// timeout; a status other than 200 or any exception gives null.
		InputStream in = null;
		HttpURLConnection conn = null;
		StringBuilder json = null;
		try {
			String newurl="";
			if(map!=null){
			    newurl =StartThreadUtil.beString(httpurl_suffix)+getKeyValueString(map);
			}else {
			    newurl =StartThreadUtil.beString(httpurl_suffix);
			}
			System.out.println("newurl  ="+newurl);
			URL url = new URL(newurl);
			conn = (HttpURLConnection) url.openConnection();
			//设置连接超时
			conn.setConnectTimeout(6000);// 设置超时时间
			//设置请求方法
			conn.setRequestMethod("GET");
			int code = conn.getResponseCode();
			//如果请求服务器成功
			if (code == 200) {
				in = conn.getInputStream();//获取输入流

				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));		
				json = new StringBuilder();
				String jsonChild = "";

				while ((jsonChild = reader.readLine()) != null) {
					json.append(jsonChild);
				}
				// The finally block repeats both calls whatever the outcome.
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally
		{
			try {
				if (in != null) {
					in.close();
				}
				if (conn != null) {
					conn.disconnect();
				}			
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(json!=null){
			return json.toString();
		}
		return null;
	}

}
