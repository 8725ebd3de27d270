/*
 * Sends three requests through each of the app's two HTTP paths into one AsyncHttpJSONHandler
 * subclass. The subclass records, under each request's what code, which callback ran and with
 * what. setUp builds the handler and a URL where nothing listens. Each test then fires its
 * requests, and assertBranches waits for all three entries before checking them.
 */
package com.lornenor.hairbeauty.util;

import static com.lornenor.hairbeauty.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lornenor.hairbeauty.http.AsyncHttpClient;
import com.lornenor.hairbeauty.http.AsyncHttpResponseHandler;
import com.lornenor.hairbeauty.http.RequestParams;
import com.lornenor.hairbeauty.http.StartThreadUtil;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's two request paths against the back-end stand-in: each reaches its handler's success
 * branch (the version reply), its error branch (error:true for a wrong password) and its failure
 * branch (a loopback port where no server listens).
 */
@RunWith(RobolectricTestRunner.class)
public class RequestPathsTest {
	/**
	 * The what codes passed with each request. They come back to the callbacks and key the
	 * branches map.
	 */
	private static final int SUCCESS = 1, ERROR = 2, FAILURE = 3;

	/** what -> the branch the handler took */
	private final Map<Integer, String> branches = new HashMap<Integer, String>();
	private AsyncHttpJSONHandler handler;
	private String noServer;

	@Before
	public void setUp() throws Exception {
		// The handler needs an Activity, so one is built through Robolectric and taken through its
		// setup lifecycle.
		handler = new AsyncHttpJSONHandler(Robolectric.buildActivity(Activity.class).setup().get()) {
			@Override
			public boolean doSuccessCustomer(int what, int statusCode, JSONObject content) {
				// optInt gives 0 when "version code" is missing, so the expected "version 1"
				// proves that the reply carried it.
				branches.put(what, "success " + statusCode + " version " + content.optInt("version code"));
				return true;
			}

			@Override
			public boolean doErrorCustomer(int what, JSONObject content) {
				branches.put(what, "error");
				return true;
			}

			@Override
			public boolean doFailureCustomer(int what, int errorCode) {
				branches.put(what, "failure " + errorCode);
				return true;
			}
		};
		// Binding port 0 takes a free port, and try-with-resources closes it again. A connection
		// to that port should then be refused, which drives the failure branch.
		try (ServerSocket closed = new ServerSocket(0)) {
			noServer = "http://127.0.0.1:" + closed.getLocalPort() + "/rest/account/login";
		}
	}

	private void assertBranches() {
		// The replies arrive asynchronously, so the map is read only once all three what codes are
		// present.
		waitFor("three replies", () -> branches.size() == 3);
		assertEquals("success 200 version 1", branches.get(SUCCESS));
		assertEquals("error", branches.get(ERROR));
		// A refused connection must reach doFailureCustomer with NETERROR_RETURN as its error
		// code.
		assertEquals("failure " + AsyncHttpJSONHandler.NETERROR_RETURN, branches.get(FAILURE));
	}

	@Test
	public void startThreadUtilIntoTheJsonHandler() {
		Map<String, String> wrong = new HashMap<String, String>();
		wrong.put("uid", "13800000001");
		wrong.put("passwd", "wrong");
		// The version request sends no parameters, so it passes null. The login request sends a
		// known user with a wrong password to get error:true.
		StartThreadUtil.getStringByGetUTF8(handler, AllUrlUtil.URLMap.get("URL_Version"), SUCCESS, null);
		StartThreadUtil.getStringByGetUTF8(handler, AllUrlUtil.URLMap.get("URL_login"), ERROR, wrong);
		StartThreadUtil.getStringByGetUTF8(handler, noServer, FAILURE, wrong);
		assertBranches();
	}

	@Test
	public void asyncHttpClientIntoTheJsonHandler() {
		RequestParams wrong = new RequestParams();
		wrong.put("uid", "13800000001");
		wrong.put("passwd", "wrong");
		AsyncHttpClient client = new AsyncHttpClient(Constants.user_agent);
		// This path takes an empty RequestParams where the other path passes null. Each response
		// handler wraps the same JSON handler with its own what code.
		client.post(AllUrlUtil.URLMap.get("URL_Version"), new RequestParams(), new AsyncHttpResponseHandler(handler, SUCCESS));
		client.post(AllUrlUtil.URLMap.get("URL_login"), wrong, new AsyncHttpResponseHandler(handler, ERROR));
		client.post(noServer, wrong, new AsyncHttpResponseHandler(handler, FAILURE));
		assertBranches();
	}
}
