/*
 * Runs the fetches of HttpGetJsonStringFromServer and PostJsonBackString on a new thread for each
 * call and hands the result to a Handler. Each result goes into a Message whose what is the
 * caller's code and whose data Bundle holds the text under the key "jsonString", and the handler's
 * thread receives it. beString prepares a URL so that a query string can be appended directly.
 */
package com.lornenor.hairbeauty.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lornenor.hairbeauty.bean.RequestToggle;

import java.util.Map;
import java.util.Map.Entry;

public class StartThreadUtil {


	protected static final String TAG = "StartThreadUtil";

	public static void getStringByGet(final Handler handler,
                                      final String httpurl_suffix, final int what,
                                      final Map<String,String> data, final RequestToggle toggle){
		new Thread()
		{
			@Override
			public void run() {
				// beString is applied here and again inside the callee; the second call changes
				// nothing, since the URL already ends in "?" or "&".
				String json = HttpGetJsonStringFromServer.getJsonStringFromServer(StartThreadUtil.beString(httpurl_suffix),data,toggle);
				System.out.println("json = "+json);
				// Null means the toggle cancelled the request, and then no message is sent at all;
				// a failure's "" is still delivered.
				if(json!=null){
					Message msg = handler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("jsonString",json);
					msg.setData(bundle);
					msg.what = what;
					handler.sendMessage(msg);
				}
			}

		}.start();
	}
	public static void getStringByGetUTF8(final Handler handler, final String httpurl_suffix, final int what, final Map<String,String> data){
		new Thread()
		{
			@Override
			public void run() {
				Exception ex = null;
				String json = "";
				try {
					json = HttpGetJsonStringFromServer.getJsonStringFromServerTurnUTF8(StartThreadUtil.beString(httpurl_suffix),data,true);
				} catch (Exception e) {
					ex=e;
				}
				Log.i(TAG, json+(what));
				Message msg = handler.obtainMessage();
				// On an exception, obj is a one-element Object[] holding it and jsonString is "",
				// so the handler checks obj to tell failure from an empty body.
				if(ex!=null){
					msg.obj = new Object[]{ex};
				}
				Bundle bundle = new Bundle();
				bundle.putString("jsonString",json);
				msg.setData(bundle);
				msg.what = what;
				handler.sendMessage(msg);
			}

		}.start();
	}
	public static void getStringFromServerByPost(final Handler handler,
			final String httpurl_suffix, final int what,
			final Map<String,String> data){
		new Thread(){
			@Override
			public void run() {
				String jsonString = PostJsonBackString.doGetSomeThingFromServer(StartThreadUtil.beString(httpurl_suffix), data);
				System.out.println("post+"+jsonString);
				Message msg = handler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("jsonString",jsonString);
				msg.setData(bundle);
				msg.what = what;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Unlike the versions in HttpGetJsonStringFromServer, values are not URL-encoded: {q=a b}
	 * gives "q=a b".
	 */
	public static String getKeyValueString(Map<?,?> Map) {
			StringBuffer sb = new StringBuffer();
			if(Map!=null){
				for (Entry<?,?> entry : Map.entrySet()) {
				    sb.append(entry.getKey() + "=" + entry.getValue() + "&");
				}
				// 去掉末尾的"&"，没有参数时不删
				if(sb.length()>0)
					sb.deleteCharAt(sb.length() - 1);
			}
			System.out.println(sb.toString());
			return sb.toString();
		}
	
	public static String beString(String httpurl){
		if(httpurl.contains("?")){
			if(!httpurl.endsWith("?")&&!httpurl.endsWith("&")){
				httpurl +="&";
			}
		}else{
			httpurl +="?";
		}
		return httpurl;
	}

}
