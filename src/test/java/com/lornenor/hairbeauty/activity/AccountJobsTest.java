/*
 * Drives the account screens end to end with Robolectric and the shared screen helpers, then
 * checks the outcome through direct server calls. The static helpers build on each other. open
 * clicks and follows. codeScreen goes from the login link through the number and code screens.
 * infoScreen continues from there to one edition's form, and loginAfterRegisterRefused closes the
 * flow after the form is sent. Other test classes in this package reuse open, refuses,
 * personalTab, tap and ok.
 */
package com.lornenor.hairbeauty.activity;

import static com.lornenor.hairbeauty.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.lornenor.hairbeauty.R;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Account jobs: register per edition, forgotten and changed password, renewal of an expired account. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/** Clicks the view and starts the screen that the click started, as the system would. */
	static <T extends Activity> T open(Activity from, int id, Class<T> expected) {
		// The click only records the started intent; follow turns it into a running screen of the
		// expected class.
		click(from, id);
		return follow(from, expected);
	}

	/** Types the (id, text) pairs, clicks the button and checks the tip that it shows. */
	static void refuses(Activity activity, int button, String message, Object... typed) {
		// typed alternates a view id and its text, so a call with ids a and b passes four values.
		// Fields are not cleared between calls, so text typed in one call stays for the next.
		for (int i = 0; i < typed.length; i += 2) {
			type(activity, (Integer) typed[i], (String) typed[i + 1]);
		}
		click(activity, button);
		// The tip must be showing with exactly this message; dismissing it leaves no dialog open
		// for the next step.
		dialog(message).dismiss();
	}

	/** Logs in and opens the 我的 tab of the home screen. */
	static Activity personalTab(String user) {
		HomeActivity home = follow(logIn(user, "123456"), HomeActivity.class);
		click(home, R.id.ll_personal);
		// The home screen hosts its tabs as embedded activities, so the tab's activity comes from
		// its LocalActivityManager rather than from a started intent.
		return home.getLocalActivityManager().getCurrentActivity();
	}

	static void tap(View view) {
		view.performClick();
		// Idling the main looper runs whatever the click posted before the caller checks the
		// result.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** From the login screen's link to the code screen, with the number typed and the sent code. */
	static RegisterNextActivity codeScreen(int link, String phone) {
		LoginActivity login = start(LoginActivity.class, new Intent());
		RegisterActivity number = open(login, link, RegisterActivity.class);
		type(number, R.id.userphone, phone);
		click(number, R.id.next_registerinfo);
		Intent next = nextStarted(number, RegisterNextActivity.class);
		RegisterNextActivity code = start(RegisterNextActivity.class, next);
		// The number screen passes the sent code in the "content" extra, and it is typed back so
		// the code check passes.
		type(code, R.id.userphone, next.getStringExtra("content"));
		click(code, R.id.next_registerinfo);
		return code;
	}

	/** Registration up to the info screen of an edition: personal_guanli, guanli or zhuanye. */
	static RegisterInfoActivity infoScreen(String phone, int edition) {
		RegisterVersionActivity version = follow(codeScreen(R.id.register, phone), RegisterVersionActivity.class);
		Activity from = version;
		// Only personal_guanli sits on the version screen itself; the other two editions are
		// reached through RegisterOtherVersionActivity, which the zhuanye link opens.
		if (edition != R.id.personal_guanli) {
			from = open(version, R.id.zhuanye, RegisterOtherVersionActivity.class);
		}
		return open(from, edition, RegisterInfoActivity.class);
	}

	/** Accepts the trial-days dialog; the login that follows is refused, so the screen stays. */
	static void loginAfterRegisterRefused(RegisterInfoActivity info) {
		confirm("恭喜获得0天体验时间，掌握客源，增加收入马上实现");
		// The latest dialog after the confirmation is expected to be the plain loading dialog of
		// the login, not another alert.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertFalse(loading instanceof AlertDialog);
		// Once the loading dialog closes, the login reply has been handled; no new screen and no
		// finishing means the login was refused.
		waitFor("the login", () -> !loading.isShowing());
		assertNull(shadowOf(info).getNextStartedActivity());
		assertFalse(info.isFinishing());
	}

	@Test
	public void eachEditionRegistersAndItsLoginIsRefusedAsExpired() throws Exception {
		// The id of account 13800060050 serves as the invite code for the editions that have an
		// invite field.
		String invite = server("account/get_uid", "user=13800060050").getString("id");
		// Each row holds the phone number, the expected role and the expected capacity for the
		// edition at the same index in links.
		String[][] editions = { { "13800060001", "3", "1" }, { "13800060002", "2", "1" }, { "13800060003", "0", "0" } };
		int[] links = { R.id.personal_guanli, R.id.guanli, R.id.zhuanye };
		for (int i = 0; i < 3; i++) {
			RegisterInfoActivity info = infoScreen(editions[i][0], links[i]);
			type(info, R.id.username, "新用户");
			type(info, R.id.storename, "新店");
			// Only the first two editions fill password, repeat password and invite code; the
			// staff form hides the invite field, as registrationRefusesBadNumbersCodesAndFields
			// checks.
			if (i < 2) {
				type(info, R.id.password, "abc123");
				type(info, R.id.password_again, "abc123");
				type(info, R.id.code, invite);
			}
			click(info, R.id.go);
			loginAfterRegisterRefused(info);
			// the staff edition set no password: the last six digits of the number
			JSONObject login = server("account/login", "uid=" + editions[i][0] + "&passwd=" + (i < 2 ? "abc123" : "060003"));
			// State 203 is the refused login that this test expects for a new, expired account; a
			// successful login elsewhere gives 200.
			assertEquals(203, login.getInt("state"));
			assertEquals(editions[i][1], login.getString("role"));
			assertEquals(editions[i][2], login.getString("capacity"));
		}
		// Only two registrations typed the invite code, so the inviter's buy_count at item index 2
		// is expected to read "2".
		assertEquals("2", server("activity/info", "uid=13800060050").getJSONArray("items").getJSONObject(2).getString("buy_count"));
	}

	@Test
	public void registrationRefusesBadNumbersCodesAndFields() throws Exception {
		RegisterActivity number = start(RegisterActivity.class, new Intent().putExtra("FromWhere", "Register"));
		int total = server("account/sumReg", "").getInt("total");
		// The shown count is 10000 plus twice the server total; with a total of 7 the text reads
		// 第10014位.
		waitFor("the count", () -> text(number, R.id.number).equals("恭喜您成为第" + (10000 + total * 2) + "位注册用户"));
		refuses(number, R.id.next_registerinfo, "手机号不能为空");
		// Eleven digits that fail the number check, while 13800000001 is well formed but already
		// taken.
		refuses(number, R.id.next_registerinfo, "请输入正确手机号", R.id.userphone, "12345678901");
		refuses(number, R.id.next_registerinfo, "该手机号已经被注册", R.id.userphone, "13800000001");
		type(number, R.id.userphone, "17800190001");
		click(number, R.id.next_registerinfo);
		nextStarted(number, RegisterNextActivity.class);

		// The code screen is started directly with a known sent code, 123456, so a wrong code can
		// be tried against it.
		Intent sent = new Intent().putExtra("content", "123456").putExtra("FromWhere", "Register");
		RegisterNextActivity code = start(RegisterNextActivity.class, sent);
		refuses(code, R.id.next_registerinfo, "验证码不能为空");
		refuses(code, R.id.next_registerinfo, "验证码错误", R.id.userphone, "654321");

		// fromWhere 1 is the shop form with store name, name and passwords; fromWhere 2 is the
		// staff form with the store name hidden and no invite code.
		RegisterInfoActivity shop = start(RegisterInfoActivity.class, new Intent().putExtra("fromWhere", 1));
		refuses(shop, R.id.go, "店名不能为空");
		refuses(shop, R.id.go, "姓名不能为空", R.id.storename, "新店");
		// The store name from the previous call is still filled, so the check moves on to the name
		// and then to the password pair.
		refuses(shop, R.id.go, "两次输入的密码不一致", R.id.username, "新用户", R.id.password, "abc123");
		RegisterInfoActivity staff = start(RegisterInfoActivity.class, new Intent().putExtra("fromWhere", 2));
		assertEquals(View.INVISIBLE, staff.findViewById(R.id.storename).getVisibility());
		assertEquals(View.GONE, staff.findViewById(R.id.invite_code).getVisibility());
		refuses(staff, R.id.go, "姓名不能为空");
	}

	@Test
	public void shareForExtraDaysIsReportedNotDone() throws Exception {
		RegisterInfoActivity info = infoScreen("13800060004", R.id.personal_guanli);
		type(info, R.id.username, "新用户");
		type(info, R.id.storename, "新店");
		click(info, R.id.share);
		// The share menu is a dialog; choosing its weixin entry fails here and is reported by a
		// toast.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.weixin));
		waitForToast("分享失败");
		loginAfterRegisterRefused(info);
		// After the failed share the account still registers, and its login with the last six
		// digits is refused as expired.
		assertEquals(203, server("account/login", "uid=13800060004&passwd=060004").getInt("state"));
		// Every dialog shown during the flow, including loading dialogs, must be closed by the
		// end.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse("a loading dialog stays", d.isShowing());
		}
	}

	@Test
	public void forgottenPasswordIsReset() throws Exception {
		RegisterActivity unknown = start(RegisterActivity.class, new Intent().putExtra("FromWhere", "ForgotPw"));
		type(unknown, R.id.userphone, "13800060099");
		click(unknown, R.id.next_registerinfo);
		// A number the server doesn't know makes the forgotten-password request fail with the
		// server-error toast.
		waitForToast("服务器异常");

		ResettingPwActivity reset = follow(codeScreen(R.id.forgotpw, "13800060010"), ResettingPwActivity.class);
		refuses(reset, R.id.btn_ok, "新密码不能为空");
		refuses(reset, R.id.btn_ok, "确认密码不能为空", R.id.new_pw, "654321");
		// The new password 654321 is kept from the previous call; only the repeat differs.
		refuses(reset, R.id.btn_ok, "两次密码不一样", R.id.again_pw, "654320");
		type(reset, R.id.again_pw, "654321");
		click(reset, R.id.btn_ok);
		confirm("密码修改成功，您需要重新登录");
		nextStarted(reset, LoginActivity.class);
		// The new password logs in to the home screen; the old one is then refused with the
		// wrong-password toast.
		nextStarted(logIn("13800060010", "654321"), HomeActivity.class);
		logIn("13800060010", "123456");
		waitForToast("用户名或密码错误");
	}

	@Test
	public void passwordIsChangedFromTheProfile() throws Exception {
		Activity me = personalTab("13800060020");
		Detail_Personalme_Activity detail = open(me, R.id.personal_info, Detail_Personalme_Activity.class);
		ChangePasswordActivity change = open(detail, R.id.rl_item4, ChangePasswordActivity.class);
		refuses(change, R.id.change_ok, "请输入当前密码");
		refuses(change, R.id.change_ok, "请输入新的密码", R.id.current_pd, "123456");
		refuses(change, R.id.change_ok, "请再确认新的密码", R.id.new_pd, "654321");
		refuses(change, R.id.change_ok, "新密码两次输入不一致", R.id.complete_pd, "654320");
		// Matching new passwords that equal the current one are refused before the server is
		// asked.
		refuses(change, R.id.change_ok, "新密码不可与原密码相同", R.id.new_pd, "123456", R.id.complete_pd, "123456");
		refuses(change, R.id.change_ok, "当前密码错误", R.id.current_pd, "111111", R.id.new_pd, "654321",
				R.id.complete_pd, "654321");
		// New and repeat fields still hold 654321, so only the current password is corrected.
		type(change, R.id.current_pd, "123456");
		click(change, R.id.change_ok);
		waitForToast("修改成功!");
		assertTrue(change.isFinishing());
		// The server now accepts 654321 with state 200; the old password gets a reply with no
		// state at all.
		assertEquals(200, server("account/login", "uid=13800060020&passwd=654321").getInt("state"));
		assertFalse(server("account/login", "uid=13800060020&passwd=123456").has("state"));
	}

	@Test
	public void expiredAccountChoosesAPlanAndStaysUnpaid() throws Exception {
		LoginActivity login = logIn("13800060030", "123456");
		confirm("店面已过期，请续费");
		// The expired login leads to the number screen reused as a top-up confirmation, with its
		// texts replaced.
		RegisterActivity confirm = follow(login, RegisterActivity.class);
		assertEquals("充值", text(confirm, R.id.common_top));
		assertEquals("将要为以下账号充值，请确认", text(confirm, R.id.number));
		assertEquals("13800060030", text(confirm, R.id.userphone));
		OnlinePayActivity pay = open(confirm, R.id.next_registerinfo, OnlinePayActivity.class);
		ListView plans = pay.findViewById(R.id.lv_pay);
		waitFor("the plans", () -> plans.getAdapter() != null);
		assertEquals(6, plans.getAdapter().getCount());
		// getView with a null convert view builds a fresh row, so the price of position 3 can be
		// read without scrolling.
		assertEquals("30元", ((android.widget.TextView) plans.getAdapter().getView(3, null, plans).findViewById(R.id.tv_price)).getText().toString());

		shadowOf(plans).performItemClick(3);
		// The dialog's first entry is online payment, which opens a web page for the account and
		// the chosen plan.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		CallMeActivity online = follow(pay, CallMeActivity.class);
		WebView page = online.findViewById(R.id.wv_detail);
		waitFor("the pay page", () -> shadowOf(page).getLastLoadedUrl() != null);
		// The plan at position 3 is expected to be sent as product=4.
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("?account=13800060030&product=4"));
		shadowOf(plans).performItemClick(5);
		// The second entry of the dialog leads to the bank transfer screen instead.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		BankCardActivity bank = follow(pay, BankCardActivity.class);
		assertEquals("银行转账", text(bank, R.id.common_top));

		// Choosing a plan pays nothing, so the login stays refused and buy_count at item index 3
		// stays "0".
		assertEquals(203, server("account/login", "uid=13800060030&passwd=123456").getInt("state"));
		assertEquals("0", server("activity/info", "uid=13800060030").getJSONArray("items").getJSONObject(3).getString("buy_count"));
	}
}
