package com.lornenor.hairbeauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.lornenor.hairbeauty.activity.LoginActivity;
import com.lornenor.hairbeauty.util.AllUrlUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Test helpers: drive the real screens against the back-end stand-in, which the build starts for
 * the test run (AllUrlUtil.DOMAIN points at it). Requests run on their own threads and post back to
 * the main looper, so the tests idle it until what they wait for has happened.
 */
public final class Screens {
	private static final long TIMEOUT_MS = 20000;

	private Screens() {
	}

	/** Idles the main looper until the condition holds, or fails after the timeout. */
	public static void waitFor(String what, BooleanSupplier condition) {
		// One timeout covers the whole wait, not each idle.
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (true) {
			// The looper is idled before the check, so a condition met by already-posted work
			// returns at once.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws, which ends the loop.
				fail("timed out waiting for " + what);
			}
			try {
				// The sleep gives request threads time to post their replies before the next idle.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Creates, starts and resumes an activity, as the system does for the intent. */
	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		// HomeActivity embeds its tabs with LocalActivityManager; on SDK 35 that launch asks the
		// package manager about SDK sandbox activities, which Robolectric's doesn't answer, unless
		// the flag that guards the question is off
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(
				ReflectionHelpers.<FeatureFlags>getStaticField(Flags.class, "FEATURE_FLAGS"));
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		// The replacement stays in Flags for the rest of the test run, and repeated calls wrap the
		// previous fake.
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		// setup() takes the activity through create, start, post-create, resume and visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits until the activity starts another one, checks its class and returns its intent. */
	public static Intent nextStarted(final Activity from, Class<? extends Activity> expected) {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so it is kept in next[0].
		waitFor(expected.getSimpleName() + " to start", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** Starts the screen that the activity started, as the system would. */
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		return start(expected, nextStarted(from, expected));
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		// Asserting first gives a readable message instead of a NullPointerException.
		assertNotNull("no view " + activity.getResources().getResourceEntryName(id),
				activity.findViewById(id));
		activity.findViewById(id).performClick();
		// Idling runs the work the click posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits for a toast with this text. */
	public static void waitForToast(String text) {
		waitFor("toast " + text, () -> ShadowToast.showedToast(text));
	}

	/** Waits for a shown alert dialog with this message and returns it. */
	public static AlertDialog dialog(String message) {
		waitFor("dialog " + message, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Waits for a shown alert dialog with this message and presses its positive button. */
	public static void confirm(String message) {
		dialog(message).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the screen to finish and hands its result to the one that started it. */
	public static void returnTo(Activity parent, Intent request, Activity child) {
		waitFor(child.getClass().getSimpleName() + " to finish", child::isFinishing);
		// This delivers the result through onActivityResult of the parent, as the system would.
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Edits one row of a profile screen in its edit screen, and hands the result back. */
	public static void edit(Activity detail, int row, Class<? extends Activity> screen, String value) {
		click(detail, row);
		Intent request = nextStarted(detail, screen);
		Activity edit = start(screen, request);
		type(edit, R.id.edit_two, value);
		click(edit, R.id.change_ok);
		returnTo(detail, request, edit);
	}

	/** What the stand-in answers to a GET of rest/PATH?QUERY, as another phone would ask it. */
	public static JSONObject server(String path, String query) throws Exception {
		// The query goes in as given, so it must already be URL-encoded.
		try (InputStream in = new URL(AllUrlUtil.DOMAIN + "/rest/" + path + "?" + query).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** The address of a loopback port where no server listens: a request to it fails at once. */
	public static String noServer() throws Exception {
		// The port is closed when the try ends, so nothing listens there.
		try (ServerSocket closed = new ServerSocket(0)) {
			return "http://127.0.0.1:" + closed.getLocalPort();
		}
	}

	/**
	 * No network for the request at this AllUrlUtil.URLMap key: until close() it goes to a
	 * loopback socket that never answers; close() waits for the request to come and then drops it,
	 * so it fails as with no network (and a screen may be left while it waits).
	 */
	public static final class NoNetwork implements AutoCloseable {
		private final String key, url;
		private final ServerSocket silent;

		public NoNetwork(String key) throws IOException {
			this.key = key;
			url = AllUrlUtil.URLMap.get(key);
			// The OS completes the connection into the backlog, but nothing reads it, so the
			// request hangs.
			silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			// If the request never connects, accept() in close() throws SocketTimeoutException
			// after TIMEOUT_MS.
			silent.setSoTimeout((int) TIMEOUT_MS);
			// Only this key changes, so other requests still reach DOMAIN.
			AllUrlUtil.URLMap.put(key, url.replace(AllUrlUtil.DOMAIN, "http://127.0.0.1:" + silent.getLocalPort()));
		}

		@Override
		public void close() throws IOException {
			try (ServerSocket s = silent) {
				// Closing the accepted socket drops the connection, and the client sees a network
				// failure.
				s.accept().close();
			} finally {
				// The original URL is restored even when accept() times out.
				AllUrlUtil.URLMap.put(key, url);
			}
		}
	}

	/** Idles the main looper for two seconds, time for any reply of the stand-in to land. */
	public static void settle() {
		long end = System.currentTimeMillis() + 2000;
		// waitFor keeps idling the looper during the two seconds.
		waitFor("two seconds", () -> System.currentTimeMillis() > end);
	}

	/** Logs in on the real login screen; returns it once it has handed on to the next screen. */
	public static LoginActivity logIn(String user, String passwd) {
		LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.username, user);
		type(login, R.id.password, passwd);
		// click idles the looper only once, so the login reply may still be pending when this
		// returns.
		click(login, R.id.login);
		return login;
	}
}
