/*
 * Tests the login screen and the HomeActivity it leads to: which embedded screen and tab each
 * account lands on, how the bottom bar switches screens, how passwords are handled, which logins
 * are refused, expired accounts, and logging out. HomeActivity hosts its tab screens through a
 * LocalActivityManager. embedded reads its current screen, and assertShows checks that this screen
 * is the only child of middle_container and that only its tab is highlighted. Each account is a
 * fixed phone number whose role decides the outcome.
 */
package com.lornenor.hairbeauty.activity;

import static com.lornenor.hairbeauty.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.SPHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * The four bottom-bar labels in bar order; assertShows checks the colour of each one.
	 */
	private static final int[] TABS = { R.id.tv_store, R.id.tv_color, R.id.tv_sign, R.id.tv_personal };

	private static Activity embedded(HomeActivity home) {
		return home.getLocalActivityManager().getCurrentActivity();
	}

	/** HomeActivity embeds this screen alone, and of the bottom bar marks only this tab, so labelled. */
	private static void assertShows(HomeActivity home, Class<?> screen, int tab, String label) {
		assertEquals(screen, embedded(home).getClass());
		ViewGroup middle = home.findViewById(R.id.middle_container);
		assertEquals(1, middle.getChildCount());
		// assertSame requires that the container holds this very decor view, not just a view of
		// the same screen.
		assertSame(embedded(home).getWindow().getDecorView(), middle.getChildAt(0));
		for (int id : TABS) {
			int colour = ((android.widget.TextView) home.findViewById(id)).getCurrentTextColor();
			// The selected tab must be exactly #e74c3c and every other tab must be another colour;
			// for example, with tv_color selected, tv_store failing to match red passes.
			assertEquals(id == tab, colour == Color.parseColor("#e74c3c"));
		}
		assertEquals(label, text(home, tab));
	}

	@Test
	public void managerLogsInToTheStoreTab() {
		HomeActivity home = follow(logIn("13800000001", "123456"), HomeActivity.class);
		assertShows(home, StoreActivity.class, R.id.tv_store, "店面");
	}

	@Test
	public void personalEditionLogsInToItsCustomersWithRemindersSecond() {
		HomeActivity home = follow(logIn("13800000003", "123456"), HomeActivity.class);
		// The personal edition's first tab is labelled 顾客 and shows customers, and its second tab
		// shows reminders.
		assertShows(home, MainCustomerActivity.class, R.id.tv_store, "顾客");
		click(home, R.id.ll_color);
		assertShows(home, RemindActivity.class, R.id.tv_color, "提醒");
	}

	/** The password reaches the server as typed, a space and an ampersand included. */
	@Test
	public void passwordWithSpaceAndAmpersandLogsIn() {
		// nextStarted passes only if the login started HomeActivity, which needs the server to
		// accept the password unchanged.
		nextStarted(logIn("13800220001", "12 34&56"), HomeActivity.class);
	}

	@Test
	public void passwordIsNotKeptWithRememberOff() {
		HomeActivity home = follow(logIn("13800000001", "123456"), HomeActivity.class);
		// Both keys default to "", so an empty concatenation means neither passwd nor mima was
		// stored.
		assertEquals("", SPHelper.getInstance(home).getString("passwd", "") + SPHelper.getInstance(home).getString("mima", ""));
	}

	@Test
	public void wrongPasswordShortNumberAndEmptyPasswordAreRefused() {
		LoginActivity login = logIn("13800000001", "654321");
		waitForToast("用户名或密码错误");
		// A failed login clears the password field.
		assertEquals("", text(login, R.id.password));
		// The toast is read right after the click without a wait, so the ten-digit number and the
		// empty password are both refused on the click itself.
		type(login, R.id.username, "1380000000");
		type(login, R.id.password, "123456");
		click(login, R.id.login);
		assertEquals("输入账号必须为11位手机号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.username, "13800000001");
		type(login, R.id.password, "");
		click(login, R.id.login);
		assertEquals("输入密码不能为空", ShadowToast.getTextOfLatestToast());
		// None of the three attempts started an activity.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void expiredAccountIsStoppedAndThePersonalEditionIsOfferedThePlans() {
		// a store manager's expired store: the dialog, and nothing further
		LoginActivity login = logIn("13800050001", "123456");
		confirm("店面已过期，请续费");
		assertNull(shadowOf(login).getNextStartedActivity());

		// the personal edition renews; the token of an earlier login in the process is not its own
		Constants.token = "token-staff";
		login = logIn("13800050002", "123456");
		confirm("店面已过期，请续费");
		RegisterActivity renew = follow(login, RegisterActivity.class);
		assertEquals("充值", text(renew, R.id.common_top));
		assertEquals("13800050002", text(renew, R.id.userphone));
		click(renew, R.id.next_registerinfo);
		OnlinePayActivity pay = follow(renew, OnlinePayActivity.class);
		ListView plans = pay.findViewById(R.id.lv_pay);
		waitFor("the pay plans", () -> plans.getAdapter() != null);
		// Six plans: row 0 is the free registration, and row 3 is the monthly plan.
		assertEquals(6, plans.getAdapter().getCount());
		View first = plans.getAdapter().getView(0, null, plans);
		assertEquals("注册账号", rowText(first, R.id.tv_name2));
		assertEquals("免费", rowText(first, R.id.tv_price));
		// it bought the half-year plan, so the three paid plans show as bought
		View month = plans.getAdapter().getView(3, null, plans);
		assertEquals("包月", rowText(month, R.id.tv_name2));
		assertEquals("已购买", rowText(month, R.id.tv_price));
	}

	@Test
	public void bottomTabsSwitchTheEmbeddedScreen() {
		HomeActivity home = follow(logIn("13800000001", "123456"), HomeActivity.class);
		click(home, R.id.ll_color);
		assertShows(home, MainCustomerActivity.class, R.id.tv_color, "顾客");
		click(home, R.id.ll_sign);
		assertShows(home, MainToolsActivity.class, R.id.tv_sign, "工具");
		click(home, R.id.ll_personal);
		assertShows(home, PersonalActivityAll.class, R.id.tv_personal, "我");
		click(home, R.id.ll_store);
		assertShows(home, StoreActivity.class, R.id.tv_store, "店面");
	}

	@Test
	public void loggingOutReturnsToLogin() {
		// the manager's 我 tab is PersonalActivityAll, a staff member's PersonalActivityMe
		for (String user : new String[] { "13800000001", "13800000002" }) {
			HomeActivity home = follow(logIn(user, "123456"), HomeActivity.class);
			click(home, R.id.ll_personal);
			// btn_cancle is on the embedded 我 screen; after the logout dialog is confirmed,
			// LoginActivity starts and home finishes.
			click(embedded(home), R.id.btn_cancle);
			confirm("确定要退出？");
			nextStarted(home, LoginActivity.class);
			assertTrue(home.isFinishing());
		}
	}

	/**
	 * Reads a text from a row view built by the adapter's getView.
	 */
	private static String rowText(View row, int id) {
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}
}
