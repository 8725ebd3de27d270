/*
 * Robolectric tests for the store tab, the tools tab, the store and personal profiles, closing a
 * store and the store's reminder parameters, plus helpers that StoreBoardsTest also uses. home
 * logs an account in and follows to HomeActivity; tab taps a tab and returns the activity the home
 * screen hosts for it, which callers cast to that tab's class. Screens are checked by their text
 * and views, and what was saved is checked by asking the server through get, which sends the
 * current Constants.token, so each read answers for the account most recently logged in. bannerTap
 * stops the tools tab after use so its timer cannot act in later tests.
 */
package com.lornenor.hairbeauty.activity;

import static com.lornenor.hairbeauty.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.http.HttpGetJsonStringFromServer;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The store and tools tabs (issue 7), against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

	/** Logs in and returns the home screen, its first tab open. */
	static HomeActivity home(String user) {
		// Every account in these tests uses the same password.
		return follow(logIn(user, "123456"), HomeActivity.class);
	}

	/**
	 * Id 0 taps nothing and returns the tab already open; the result comes from the
	 * LocalActivityManager, not from a started activity.
	 */
	static Activity tab(HomeActivity home, int id) {
		if (id != 0) {
			click(home, id);
		}
		return home.getLocalActivityManager().getCurrentActivity();
	}

	static boolean visible(Activity a, int id) {
		// INVISIBLE and GONE both count as not visible.
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void storeTabShowsTheCountsAndTheAccountsStore() {
		StoreActivity store = (StoreActivity) tab(home("13800070006"), 0);
		// The counts are filled in once their loads return, and until then the badge is hidden.
		waitFor("the counts", () -> visible(store, R.id.tv_tixing_count));
		assertEquals("1", text(store, R.id.tv_tixing_count));
		assertEquals("2", text(store, R.id.tv_yuyue_count));
		assertEquals("七六沙龙", text(store, R.id.store_name));
		assertEquals("七六口号", text(store, R.id.store_slogan));
		click(store, R.id.ranking);
		nextStarted(store, RankingActivity.class);
		click(store, R.id.family);
		nextStarted(store, OrderListActivity.class);
		click(store, R.id.satisfaction);
		nextStarted(store, SatisfactionActivityAll.class);
		click(store, R.id.train);
		nextStarted(store, TranActivity.class);
	}

	@Test
	public void storeTabIsClosedToAccountsOfNoStore() {
		StoreActivity store = (StoreActivity) tab(home("13800000005"), 0);
		// Each of these five tiles must show the refusal dialog and start nothing; the dialog is
		// dismissed before the next tile is tried.
		for (int id : new int[] { R.id.remind, R.id.family, R.id.ranking, R.id.price, R.id.satisfaction }) {
			click(store, id);
			assertEquals("您的权限不够", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
			assertEquals(null, shadowOf(store).getNextStartedActivity());
		}
		// The training tile stays open to accounts with no store.
		click(store, R.id.train);
		nextStarted(store, TranActivity.class);
	}

	/** The tools tab, once its grid holds this many tools. */
	static MainToolsActivity tools(HomeActivity home, int count) {
		MainToolsActivity tools = (MainToolsActivity) tab(home, R.id.ll_sign);
		// The grid's adapter count is asserted at once, so it must be filled by the time the tab
		// opens.
		assertEquals(count, ((GridView) tools.findViewById(R.id.gridview)).getAdapter().getCount());
		return tools;
	}

	@Test
	public void toolsTabBannerAndGrid() {
		// This account gets six tools: positions 0 to 3 open the four screens in opens, in that
		// order, and 4 and 5 only show the toast.
		MainToolsActivity tools = tools(home("13800000003"), 6);
		Class<?>[] opens = { ColorActivity.class, SignActivity.class, PriceActivity.class, TechTraningActivity.class };
		for (int i = 0; i < 6; i++) {
			((GridView) tools.findViewById(R.id.gridview)).performItemClick(null, i, i);
			if (i < opens.length) {
				// getNextStartedActivity consumes the intent, so each tap is checked against its
				// own start.
				assertEquals(opens[i].getName(), shadowOf(tools).getNextStartedActivity().getComponent().getClassName());
			} else {
				assertTrue(ShadowToast.showedToast("程序猿疯狂编程中，敬请期待..."));
				assertEquals(null, shadowOf(tools).getNextStartedActivity());
			}
		}
		bannerTap(tools);
		nextStarted(tools, OnlinePayActivity.class);
	}

	/** Staff get the four common tools, and the banner opens their own page in the home screen. */
	@Test
	public void toolsTabForStaff() {
		HomeActivity home = home("13800000002");
		// Staff get four tools, and position 2 is one that only shows the toast.
		MainToolsActivity tools = tools(home, 4);
		((GridView) tools.findViewById(R.id.gridview)).performItemClick(null, 2, 2);
		assertTrue(ShadowToast.showedToast("程序猿疯狂编程中，敬请期待..."));
		bannerTap(tools);
		// The banner does not start an activity here; it switches the home screen to the personal
		// tab.
		assertTrue(home.getLocalActivityManager().getCurrentActivity() instanceof PersonalActivityMe);
	}

	/** With no advert the banner stays empty; a single advert pages on as several do. */
	@Test
	public void toolsTabWithNoAdvertOrOne() {
		MainToolsActivity none = tools(home("13800190001"), 4);
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor("the adverts", () -> !loading.isShowing());
		// With no advert, the pager never gets an adapter.
		assertEquals(null, ((ViewPager) none.findViewById(R.id.dialog_classifyPager)).getAdapter());
		MainToolsActivity one = tools(home("13800190002"), 4);
		ViewPager pager = (ViewPager) one.findViewById(R.id.dialog_classifyPager);
		waitFor("the banner", () -> pager.getAdapter() != null);
		// One advert gives one indicator child.
		assertEquals(1, ((ViewGroup) one.findViewById(R.id.add_little)).getChildCount());
		// Moving past the last page of a single advert must not break the banner tap that follows.
		pager.setCurrentItem(pager.getCurrentItem() + 1);
		bannerTap(one);
	}

	/**
	 * Taps the banner, and stops the tab as leaving the app would: its timer outlives the test. A
	 * page the tap opens in the home screen loads first, or its late reply would reach the next test.
	 */
	static void bannerTap(MainToolsActivity tools) {
		ViewPager pager = (ViewPager) tools.findViewById(R.id.dialog_classifyPager);
		waitFor("the banner", () -> pager.getAdapter() != null);
		// The tap goes to the pager's first child view, the page laid out first.
		pager.getChildAt(0).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor("the page the banner opens", () -> !loading.isShowing());
		InstrumentationRegistry.getInstrumentation().callActivityOnStop(tools);
	}

	@Test
	public void storeProfileEditsAreHeld() throws Exception {
		// meTab waits for the store name, so the profile's data has arrived before the title is
		// tapped.
		Activity me = meTab("13800070001", "七一沙龙");
		click(me, R.id.personal_title);
		Detail_Store_Activity detail = follow(me, Detail_Store_Activity.class);
		assertEquals("七一口号", text(detail, R.id.detail_personal_store));
		assertEquals("七一路1号", text(detail, R.id.detail_personal_zuoyouming));
		assertEquals("企业管理版", text(detail, R.id.detail_personal_version1));
		edit(detail, R.id.rl_item2, ChangeNameActivity.class, "七一新店");
		edit(detail, R.id.rl_item_store, ChangeSloganActivity.class, "七一新口号");
		edit(detail, R.id.rl_item6, ChangeAddressActivity.class, "七一路2号");
		assertEquals("七一新店", text(detail, R.id.detail_personal_name));
		assertEquals("七一新口号", text(detail, R.id.detail_personal_store));
		assertEquals("七一路2号", text(detail, R.id.detail_personal_zuoyouming));
		// The server's copy is read back to show the three edits were saved, not only shown.
		JSONObject shop = get("URL_shop_detail");
		assertEquals("七一新店 七一新口号 七一路2号", shop.getString("name") + " " + shop.getString("slogan") + " "
				+ shop.getString("address"));

		uploadLogo(detail, false);
		String logo = get("URL_shop_detail").getString("log_img");
		// A saved logo path contains /files/; the path is the assertion message if it does not.
		assertTrue(logo, logo.contains("/files/"));
	}

	/** Picks a photo from the album as the store's logo, and waits for the upload; the picker writes
	 * it where it was asked to, or hands back only its address. */
	static void uploadLogo(Detail_Store_Activity detail, boolean addressOnly) throws Exception {
		// Mounted storage is set before the menu opens; rl_item1 opens the photo dialog and its
		// textView3 choice starts an ACTION_GET_CONTENT picker.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(detail, R.id.rl_item1);
		ShadowDialog.getLatestDialog().findViewById(R.id.textView3).performClick();
		Intent pick = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// In one mode the photo is written where the screen asked and the result has no data; in
		// the other nothing is written and the result holds only the picked photo's address from
		// PersonalJobsTest.picked.
		if (!addressOnly) {
			PersonalJobsTest.photoAt("f_c_image");
		}
		// Clearing toasts first makes waitForToast see this upload's 修改成功! rather than one left
		// from an earlier step.
		ShadowToast.reset();
		shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, addressOnly ? PersonalJobsTest.picked(detail) : null);
		waitForToast("修改成功!");
	}

	@Test
	public void logoFromAPickerThatHandsBackOnlyAnAddress() throws Exception {
		Activity me = meTab("13800190003", "一九沙龙");
		click(me, R.id.personal_title);
		uploadLogo(follow(me, Detail_Store_Activity.class), true);
		String logo = get("URL_shop_detail").getString("log_img");
		assertTrue(logo, logo.contains("/files/"));
	}

	/** The uploaded logo shows on the profile and the store tab at once, and again after a new login. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void uploadedLogoReachesTheStoreTab() throws Exception {
		HomeActivity home = home("13800070004");
		Activity me = tab(home, R.id.ll_personal);
		waitFor("the store", () -> text(me, R.id.store_name).equals("七四沙龙"));
		click(me, R.id.personal_title);
		Detail_Store_Activity detail = follow(me, Detail_Store_Activity.class);
		// the profile covers the home screen, which the system stops and later starts again
		Instrumentation system = InstrumentationRegistry.getInstrumentation();
		// The home screen is stopped while the profile covers it, and is restarted, started and
		// resumed only after the profile finishes, so the store tab shows the logo on return
		// rather than on first load.
		system.callActivityOnStop(home);
		uploadLogo(detail, false);
		assertPhoto(detail.findViewById(R.id.detail_personal_photo));
		detail.finish();
		system.callActivityOnRestart(home);
		system.callActivityOnStart(home);
		system.callActivityOnResume(home);
		assertPhoto(tab(home, R.id.ll_store).findViewById(R.id.imageView2));
		// A new login builds a new home screen, so the logo there comes from the server, not from
		// the screen that saw the upload.
		assertPhoto(tab(home("13800070004"), 0).findViewById(R.id.imageView2));
	}

	/** The image view shows the colour of PersonalJobsTest.photoAt's photo. */
	static void assertPhoto(View logo) {
		// The drawable is a BitmapDrawable only once a picture has loaded.
		waitFor("a logo", () -> ((ImageView) logo).getDrawable() instanceof BitmapDrawable);
		int pixel = ((BitmapDrawable) ((ImageView) logo).getDrawable()).getBitmap().getPixel(10, 10);
		// The pixel at (10, 10) passes when its summed channel distance from (200, 150, 120) is
		// under 30; for example (205, 148, 118) gives 5 + 2 + 2 = 9.
		assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - 200) + Math.abs(Color.green(pixel) - 150)
				+ Math.abs(Color.blue(pixel) - 120) < 30);
	}

	@Test
	public void mottoEditIsHeld() {
		Activity me = tab(home("13800070001"), R.id.ll_personal);
		click(me, R.id.personal_Info);
		Detail_Personalme_Activity detail = follow(me, Detail_Personalme_Activity.class);
		// The edit waits until the profile has loaded the manager's name.
		waitFor("the profile", () -> text(detail, R.id.detail_personal_name).equals("七一店长"));
		edit(detail, R.id.rl_item6, ChangeMottoActivity.class, "七一座右铭");
		assertEquals("七一座右铭", text(detail, R.id.detail_personal_zuoyouming));
		assertEquals("七一座右铭", get("URL_self_info").optString("motto"));
	}

	/** The personal tab of a manager, once it shows the store's detail. */
	static Activity meTab(String user, String store) {
		Activity me = tab(home(user), R.id.ll_personal);
		waitFor("the store", () -> text(me, R.id.store_name).equals(store));
		return me;
	}

	static CancleStoreActivity closing(String user, String store) {
		// The store's personal tab leads to the about screen, whose cancel row opens the closing
		// screen.
		Activity me = meTab(user, store);
		click(me, R.id.personal_aboutstore);
		AboutStoreActivity about = follow(me, AboutStoreActivity.class);
		click(about, R.id.store_cancel);
		return follow(about, CancleStoreActivity.class);
	}

	@Test
	public void trialStoreCloses() {
		CancleStoreActivity cancel = closing("13800070002", "七二沙龙");
		assertEquals("您当前使用的是试用管理版，注销之后，您之前所有的工作成果都将从云端移除。", text(cancel, R.id.tv_two1));
		click(cancel, R.id.cancle_store);
		// The positive button confirms the close; the reply comes in a second alert dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the reply", () -> "店面注销成功，请重新登录".equals(
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		nextStarted(cancel, LoginActivity.class);
		assertTrue(cancel.isFinishing());
		// Once the store is closed, the shop detail request answers with an error.
		assertTrue(get("URL_shop_detail").has("error"));
	}

	@Test
	public void paidStoreShowsSupportContacts() {
		CancleStoreActivity cancel = closing("13800070003", "七三沙龙");
		assertEquals("010-00000000", text(cancel, R.id.tv_two6));
		assertEquals("客服微信：kefu_demo", text(cancel, R.id.tv_two4));
		// A paid store shows support contacts, and its close button is kept hidden.
		assertEquals(View.INVISIBLE, cancel.findViewById(R.id.cancle_store).getVisibility());
	}

	@Test
	public void parametersAreChosenAndHeld() {
		Activity me = meTab("13800070003", "七三沙龙");
		click(me, R.id.personal_aboutstore);
		AboutStoreActivity about = follow(me, AboutStoreActivity.class);
		click(about, R.id.parameter_set);
		ParameterSettingActivity p = follow(about, ParameterSettingActivity.class);
		// The labels stay empty until the parameters arrive.
		waitFor("the parameters", () -> !text(p, R.id.zhuanye1).isEmpty());
		assertEquals("前3天 2个 前后2天 当天", text(p, R.id.zhuanye1) + " " + text(p, R.id.zhuanye2) + " "
				+ text(p, R.id.zhuanye4) + " " + text(p, R.id.zhuanye6));
		// iv5 starts on remenber1, and one tap switches it to remenber2 and saves C_isShow as "1".
		assertEquals(R.drawable.remenber1, shadowOf(((ImageView) p.findViewById(R.id.iv5)).getDrawable()).getCreatedFromResId());
		click(p, R.id.iv5);
		assertEquals(R.drawable.remenber2, shadowOf(((ImageView) p.findViewById(R.id.iv5)).getDrawable()).getCreatedFromResId());
		waitFor("the switch held", () -> param("C_isShow").equals("1"));

		choose(p, R.id.personal_set1, SettingOneActivity.class, R.id.day10);
		choose(p, R.id.personal_set2, SettingTwoActivity.class, R.id.num3);
		choose(p, R.id.personal_set4, SettingFourActivity.class, R.id.day0);
		choose(p, R.id.personal_set6, SettingSixActivity.class, R.id.day3);
		assertEquals("前10天 3个 当天 前后3天", text(p, R.id.zhuanye1) + " " + text(p, R.id.zhuanye2) + " "
				+ text(p, R.id.zhuanye4) + " " + text(p, R.id.zhuanye6));
		// Each choice is saved as a number: 前10天 as 10, 3个 as 3, 当天 as 0 and 前后3天 as 3.
		assertEquals("10 3 0 3", param("C_remind") + " " + param("C_cusCount") + " " + param("C_order") + " "
				+ param("C_adminOrder"));
		// saved again with no choice, each keeps its value (当天 after a save of 0 included)
		choose(p, R.id.personal_set2, SettingTwoActivity.class, 0);
		choose(p, R.id.personal_set4, SettingFourActivity.class, 0);
		assertEquals("3个 当天", text(p, R.id.zhuanye2) + " " + text(p, R.id.zhuanye4));
		assertEquals("3 0", param("C_cusCount") + " " + param("C_order"));
	}

	/** A switch tapped while the store's parameters haven't come (here: refused) turns on. */
	@Test
	public void parameterSwitchWithoutTheParameters() {
		home("13800190003");
		// The token is replaced after login, so the parameter load is refused and the switch is
		// tapped with no parameters loaded.
		Constants.token = "token-ended";
		// Started directly with an empty intent rather than reached through the about screen.
		ParameterSettingActivity p = start(ParameterSettingActivity.class, new Intent());
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor("the parameters", () -> !loading.isShowing());
		click(p, R.id.iv3);
		assertEquals(R.drawable.remenber2, shadowOf(((ImageView) p.findViewById(R.id.iv3)).getDrawable()).getCreatedFromResId());
	}

	static String param(String key) {
		// optString gives an empty string for a key the reply lacks.
		return get("URL_Param_info").optString(key);
	}

	/** Opens a setting, taps the option (none: 0), saves, confirms and hands the label back. */
	static void choose(Activity p, int row, Class<? extends Activity> screen, int option) {
		click(p, row);
		// The request intent is started as the setting screen, so returnTo can hand its result
		// back to p for that same request.
		Intent request = nextStarted(p, screen);
		Activity setting = start(screen, request);
		if (option != 0) {
			click(setting, option);
		}
		click(setting, R.id.tv_choose);
		// Saving shows 保存成功, which confirm checks before returning.
		confirm("保存成功");
		returnTo(p, request, setting);
	}

	/** What the stand-in now answers on this path, for the logged-in account. */
	static JSONObject get(String url) {
		Map<String, String> params = new HashMap<String, String>();
		// Only the current token is sent, so the reply belongs to whichever account logged in
		// last.
		params.put("token", Constants.token);
		try {
			// The key is looked up in AllUrlUtil.URLMap to get the address it names.
			return new JSONObject(HttpGetJsonStringFromServer.getJsonStringFromServerTurnUTF8(AllUrlUtil.URLMap.get(url), params));
		} catch (JSONException e) {
			// A reply that is not a JSON object fails the test, with the parse error as its cause.
			throw new AssertionError(e);
		}
	}
}
