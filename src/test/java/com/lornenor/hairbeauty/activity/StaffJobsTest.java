/*
 * Tests the store's staff screens: the list, adding an account, a member's detail, handing the
 * store over and leaving it. loggedIn logs in and waits for the login screen to hand on, and
 * staffList opens the list in the mode its FromWhere extra names. rows reads the shown names
 * through the adapter, and tapRow taps a row by name. The tests change or check the server's state
 * directly through server, for instance logging a member out, and member finds an account in the
 * store's family list.
 */
package com.lornenor.hairbeauty.activity;

import static com.lornenor.hairbeauty.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.util.Constants;
import com.zxing.activity.CaptureActivity;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Staff jobs: the staff list, adding staff, a member's detail, handing over and leaving a store. */
@RunWith(RobolectricTestRunner.class)
public class StaffJobsTest {

	/** The names the staff list shows. */
	static List<String> rows(FamilyActivity list) {
		// The generic findViewById needs no cast.
		ListView lv = list.findViewById(R.id.lv_family);
		ListAdapter adapter = lv.getAdapter();
		List<String> names = new ArrayList<String>();
		// A missing adapter gives an empty list, so the waits can poll before the list has loaded.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			names.add(((TextView) adapter.getView(i, null, lv).findViewById(R.id.family_name)).getText().toString());
		}
		return names;
	}

	static void tapRow(FamilyActivity list, String name) {
		ListView lv = list.findViewById(R.id.lv_family);
		// The name must be shown; otherwise indexOf gives -1. The real row view is passed so that
		// click handlers get an actual row.
		int i = rows(list).indexOf(name);
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
	}

	/** Logs in and waits until the login screen hands on. */
	static void loggedIn(String user) {
		LoginActivity login = logIn(user, "123456");
		// getNextStartedActivity removes the intent it returns, so this wait also uses up the
		// login screen's started intent.
		waitFor("login", () -> shadowOf(login).getNextStartedActivity() != null);
	}

	static FamilyActivity staffList(String fromWhere, String... expected) {
		// By these tests, "change2Family" shows the add button iv_choose, while "Translate2Boss"
		// hides it and turns a tap into handing the store over.
		FamilyActivity list = start(FamilyActivity.class, new Intent().putExtra("FromWhere", fromWhere));
		// containsAll lets extra names still be present; tests that need the exact list assert it
		// afterwards.
		waitFor("the staff list", () -> rows(list).containsAll(Arrays.asList(expected)));
		return list;
	}

	/** Drags a finger across the view, as a pull or a swipe does. */
	static void drag(View view, int x0, int y0, int x1, int y1) {
		long t = SystemClock.uptimeMillis();
		// Four events: down at the start, a move a quarter of the way, a move at the end, then up;
		// from y 100 to 400, the first move is at y (300 + 400) / 4 = 175.
		int[][] moves = { { MotionEvent.ACTION_DOWN, x0, y0 }, { MotionEvent.ACTION_MOVE, (3 * x0 + x1) / 4, (3 * y0 + y1) / 4 },
				{ MotionEvent.ACTION_MOVE, x1, y1 }, { MotionEvent.ACTION_UP, x1, y1 } };
		for (int[] m : moves) {
			// downTime and eventTime are both t, so the drag takes no time; the meta state is 0.
			MotionEvent e = MotionEvent.obtain(t, t, m[0], m[1], m[2], 0);
			view.dispatchTouchEvent(e);
			// Each event goes back to the pool once it has been dispatched.
			e.recycle();
		}
	}

	@Test
	public void managerListsTheStaffPullsToRefreshAndOpensAMember() throws Exception {
		loggedIn("13800080001");
		FamilyActivity list = staffList("change2Family", "吴店长", "郑发型师", "冯助理");
		assertEquals(Arrays.asList("吴店长", "郑发型师", "冯助理"), rows(list));
		assertEquals(View.VISIBLE, list.findViewById(R.id.iv_choose).getVisibility());

		// 冯助理 leaves the store on her own phone; the manager pulls the list down
		assertEquals(200, server("shop/logout", "token=token-8003&user=13800080003").getInt("state"));
		// A downward drag of 300 pixels on the pull view starts the refresh; the wait ends only
		// when the list is exactly the two remaining names.
		drag(list.findViewById(R.id.family_pullTorefresh), 100, 100, 100, 400);
		waitFor("the refreshed list", () -> rows(list).equals(Arrays.asList("吴店长", "郑发型师")));

		tapRow(list, "郑发型师");
		DetailFamilyActivity detail = follow(list, DetailFamilyActivity.class);
		assertEquals("郑发型师", text(detail, R.id.detailfamily_name));
		assertEquals("发型师", text(detail, R.id.detailfamily_job));
		assertEquals("13800080002", text(detail, R.id.detailfamily_phone));
	}

	/** Taps an entry of the bottom sheet dialog that is showing. */
	static void sheet(int id) {
		// The latest dialog must be the sheet; by these tests, textView2 and textView3 are call
		// and SMS in the phone sheet, and textView3 is the album in the photo sheet.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	static JSONObject member(String user) throws Exception {
		// Searches linearly through the family list of the logged-in account; null means the
		// account is not in the store, as the removal test expects.
		JSONArray items = server("family/info", "token=" + Constants.token).getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).getString("user").equals(user)) {
				return items.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void managerHandsTheStoreToAMember() throws Exception {
		loggedIn("13800080040");
		FamilyActivity list = staffList("Translate2Boss", "秦店长", "尤发型师");
		assertEquals(View.INVISIBLE, list.findViewById(R.id.iv_choose).getVisibility());
		// Tapping the manager's own row only gives a refusal to confirm.
		tapRow(list, "秦店长");
		confirm("亲，您已经是店长，不需要再转移了哦~");

		tapRow(list, "尤发型师");
		confirm("是否要让 尤发型师 成为店长");
		confirm("转移店长成功，您需要重新登录");
		nextStarted(list, LoginActivity.class);
		// After the handover, the role that self/search reports is read for the new manager's
		// token and for the logged-in account.
		assertEquals(2, server("self/search", "token=token-8041").getInt("role"));
		assertEquals(1, server("self/search", "token=" + Constants.token).getInt("role"));
	}

	@Test
	public void managerFindsAnAccountAndAddsItToTheStore() throws Exception {
		loggedIn("13800080030");
		FamilyActivity list = staffList("change2Family", "朱店长");
		click(list, R.id.iv_choose);
		AddFamilyActivity add = follow(list, AddFamilyActivity.class);
		type(add, R.id.et_search, "13800080010");
		click(add, R.id.family_search);
		waitFor("the account", () -> text(add, R.id.family_name).equals("蒋新人"));
		assertEquals(View.VISIBLE, add.findViewById(R.id.family_info).getVisibility());
		assertEquals(View.VISIBLE, add.findViewById(R.id.add_family).getVisibility());

		click(add, R.id.add_family);
		waitForToast("添加家人成功");
		// A successful add also finishes the add screen, and the server then lists the account
		// under its alias.
		assertTrue(add.isFinishing());
		assertEquals("蒋新人", member("13800080010").getString("alias"));
	}

	@Test
	public void scannerHandsBackTheAccountToFind() {
		loggedIn("13800080030");
		AddFamilyActivity add = start(AddFamilyActivity.class, new Intent());
		click(add, R.id.add_2family);
		Intent scan = nextStarted(add, CaptureActivity.class);
		CaptureActivity scanner = start(CaptureActivity.class, scan);
		// The scanner's content root holds a form: child 0 is an EditText for the account and
		// child 1 the button that sets the result.
		ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText("13800080011");
		form.getChildAt(1).performClick();
		// The scanner's result code and intent are delivered to the add screen as the answer to
		// the scan request, as startActivityForResult would deliver them.
		shadowOf(add).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		waitFor("the scanned account", () -> text(add, R.id.family_name).equals("沈新人"));
		assertEquals("13800080011", text(add, R.id.et_search));
		assertEquals(View.VISIBLE, add.findViewById(R.id.add_family).getVisibility());
	}

	@Test
	public void addingStaffRefusesShortUnknownOwnBoundAccountsAndAFullStore() {
		loggedIn("13800080030");
		AddFamilyActivity add = start(AddFamilyActivity.class, new Intent());
		// Seven digits are refused with a dialog before any search.
		type(add, R.id.et_search, "1380008");
		click(add, R.id.family_search);
		confirm("账号应为11位数字");

		// An 11-digit number with no account gives a toast and keeps the info panel hidden.
		type(add, R.id.et_search, "13800080099");
		click(add, R.id.family_search);
		waitForToast("没有找到符合条件的人员信息");
		assertEquals(View.INVISIBLE, add.findViewById(R.id.family_info).getVisibility());

		// Both refusals come after the search has found the account: the manager's own account,
		// and one already bound to another store.
		findAndAdd(add, "13800080030", "朱店长");
		confirm("您已在当前店面，无法再添加！");
		findAndAdd(add, "13800080021", "杨发型师");
		confirm("该账号已经被绑定店面，无法添加");

		// A second manager, whose store is full, is refused even for an account that can be added
		// elsewhere.
		loggedIn("13800080020");
		AddFamilyActivity full = start(AddFamilyActivity.class, new Intent());
		findAndAdd(full, "13800080011", "沈新人");
		confirm("已达到数量上限，无法添加。请移除部分家人或联系发美丽");
	}

	static void findAndAdd(AddFamilyActivity add, String user, String alias) {
		type(add, R.id.et_search, user);
		click(add, R.id.family_search);
		waitFor(alias, () -> text(add, R.id.family_name).equals(alias));
		click(add, R.id.add_family);
	}

	static DetailFamilyActivity detailOf(String manager, String name) {
		loggedIn(manager);
		FamilyActivity list = staffList("change2Family", name);
		tapRow(list, name);
		return follow(list, DetailFamilyActivity.class);
	}

	@Test
	public void managerGivesAMemberANewAvatarNameAndJob() throws Exception {
		Constants.clearShownCache();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DetailFamilyActivity detail = detailOf("13800080050", "何发型师");
		edit(detail, R.id.name_next, ChangeNameActivity.class, "何首席");
		assertEquals("何首席", text(detail, R.id.detailfamily_name));
		edit(detail, R.id.job_next, ChangeAddressActivity.class, "首席发型师");
		assertEquals("首席发型师", text(detail, R.id.detailfamily_job));

		// the album picker crops the chosen picture into the file it is given
		click(detail, R.id.photo_next);
		sheet(R.id.textView3);
		// The album intent must be ACTION_GET_CONTENT and carry an EXTRA_OUTPUT Uri.
		Intent pick = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A 300 x 300 JPEG at quality 90 is written to that path, and RESULT_OK comes back with no
		// data, so the screen must read the picture from the path it chose.
		Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(
				((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The count is taken before the result so that the wait can see the one toast the upload
		// adds.
		int toasts = ShadowToast.shownToastCount();
		shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, null);
		waitFor("the upload", () -> ShadowToast.shownToastCount() > toasts);
		assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());

		JSONObject held = member("13800080051");
		assertEquals("何首席", held.getString("alias"));
		assertEquals("首席发型师", held.getString("job"));
		// The stored avatar URL must serve at least one byte.
		try (InputStream in = new URL(held.getString("avatar")).openStream()) {
			assertTrue(in.readAllBytes().length > 0);
		}
		// the member shows the new picture, and the manager's own avatar stays the manager's
		ImageView own = new ImageView(detail);
		// SetPersonalAvater fills a new view with the logged-in manager's avatar, which must still
		// come from the native_logo resource.
		BaseActivity.SetPersonalAvater(own);
		assertEquals(R.drawable.native_logo, shadowOf(own.getDrawable()).getCreatedFromResId());
		// A created-from resource id of -1 shows that the member's picture did not come from a
		// resource.
		assertEquals(-1, shadowOf(((ImageView) detail.findViewById(R.id.detailfamily_photo)).getDrawable())
				.getCreatedFromResId());
	}

	@Test
	public void managerCallsTextsAndRemovesAMember() throws Exception {
		DetailFamilyActivity detail = detailOf("13800080050", "吕助理");
		// The phone field opens a sheet each time, so it is tapped again before the SMS entry.
		click(detail, R.id.detailfamily_phone);
		sheet(R.id.textView2);
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800080052", call.getDataString());
		click(detail, R.id.detailfamily_phone);
		sheet(R.id.textView3);
		Intent sms = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800080052", sms.getDataString());

		click(detail, R.id.delete_family);
		confirm("确定要移除该家人吗?");
		waitForToast("移除成功!");
		// RESULT_OK is set for the screen that opened the detail, and the account is gone from the
		// server's family list.
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertTrue(detail.isFinishing());
		assertNull(member("13800080052"));
	}

	@Test
	public void staffOpensTheStaffListFromAboutPersonalThenLeavesTheStore() throws Exception {
		// A staff account reaches the staff list through the profile and the about screen.
		loggedIn("13800080071");
		PersonalActivityMe me = start(PersonalActivityMe.class, new Intent());
		waitFor("the profile", () -> text(me, R.id.personal_name).equals("张发型师"));
		click(me, R.id.personal_aboutus);
		AboutPersonalActivity about = follow(me, AboutPersonalActivity.class);
		click(about, R.id.family_info);
		FamilyActivity list = follow(about, FamilyActivity.class);
		waitFor("the staff list", () -> rows(list).equals(Arrays.asList("施店长", "张发型师")));
		assertEquals(View.INVISIBLE, list.findViewById(R.id.iv_choose).getVisibility());
		// staff remove no one and edit only their own entry
		tapRow(list, "施店长");
		DetailFamilyActivity manager = follow(list, DetailFamilyActivity.class);
		// On the manager's entry, staff see neither the remove button nor the edit arrow jiantou1.
		assertEquals(View.INVISIBLE, manager.findViewById(R.id.delete_family).getVisibility());
		assertEquals(View.INVISIBLE, manager.findViewById(R.id.jiantou1).getVisibility());
		tapRow(list, "张发型师");
		DetailFamilyActivity self = follow(list, DetailFamilyActivity.class);
		// Their own entry shows the arrow, and its name can be edited.
		assertEquals(View.VISIBLE, self.findViewById(R.id.jiantou1).getVisibility());
		click(self, R.id.name_next);
		nextStarted(self, ChangeNameActivity.class);

		// The about screen is still held, so leaving the store starts from it after the detail
		// screens.
		click(about, R.id.leave_store);
		confirm("亲，离开店面后，您在该店面积攒的客源信息将无法查看，确定要离开吗？");
		confirm("您已成功退店，需重新登录");
		nextStarted(about, LoginActivity.class);
		// After leaving, the account's role is 0 and its group_id is empty.
		JSONObject held = server("self/search", "token=" + Constants.token);
		assertEquals(0, held.getInt("role"));
		assertEquals("", held.getString("group_id"));
	}

	@Test
	public void aStaffListLeftEmptyKeepsNoRowToTap() throws Exception {
		loggedIn("13800210002");
		// Built through a controller so that the same screen can be paused and resumed below.
		ActivityController<FamilyActivity> list = Robolectric.buildActivity(FamilyActivity.class,
				new Intent().putExtra("FromWhere", "change2Family")).setup();
		waitFor("the staff list", () -> rows(list.get()).equals(Arrays.asList("龙店长", "龙发型师")));
		// 龙发型师 leaves the store, then comes back to the list, which reloads empty
		assertEquals(200, server("shop/logout", "token=" + Constants.token).getInt("state"));
		// A pause and resume makes the screen load again; the reload is over once the latest
		// dialog has closed.
		list.pause().resume();
		waitFor("the reload", () -> !ShadowDialog.getLatestDialog().isShowing());
		// The result is empty whether the adapter is missing or has no rows.
		assertEquals(Arrays.asList(), rows(list.get()));
	}

	@Test
	public void anAccountOfNoStoreHasNoStaffListAndNoStoreToLeave() {
		// An account in no store can open the about screen, but both of its store actions are
		// refused.
		loggedIn("13800000005");
		AboutPersonalActivity about = start(AboutPersonalActivity.class, new Intent());
		click(about, R.id.leave_store);
		confirm("您不属于任何店面");
		// The staff list refusal sends the account back to the login screen.
		click(about, R.id.family_info);
		confirm("您的权限不够");
		nextStarted(about, LoginActivity.class);
	}
}
