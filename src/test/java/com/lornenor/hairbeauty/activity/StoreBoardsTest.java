/*
 * Tests, run under Robolectric, for the store tab's staff ranking and for the training screen's
 * three picture boards, reached from a logged-in home screen through StoreJobsTest's home and tab.
 * ranking and tran open their screens from the store tab's tiles. ranks switches the period tab
 * and the ranking key, then waits until names reads the expected rows. board opens a board and
 * waits for its grid. back pauses and resumes a board, which the tests use to make it reload. Two
 * tests overwrite the shared Constants.token, so later server calls in that test are refused.
 */
package com.lornenor.hairbeauty.activity;

import static com.lornenor.hairbeauty.Screens.*;
import static com.lornenor.hairbeauty.activity.StoreJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The staff ranking and the culture, handbook and notice boards (issue 7). */
@RunWith(RobolectricTestRunner.class)
public class StoreBoardsTest {

	/** The names in a list, top to bottom, as its rows show them. */
	static String names(AdapterView<?> list, int id) {
		// Rows are built through the adapter's getView with no view to reuse, so this reads what
		// the adapter would show rather than what is laid out on screen; a null adapter counts as
		// no rows and gives the empty string.
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < (list.getAdapter() == null ? 0 : list.getAdapter().getCount()); i++) {
			// Rows are joined by single spaces, so a last cell with an empty label leaves a
			// trailing space, as in "七四文化 " for a manager's one picture followed by the add cell.
			b.append(i == 0 ? "" : " ").append(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText());
		}
		return b.toString();
	}

	/**
	 * A tab or key of 0 leaves the current one unchanged; a key is picked by opening the chooser
	 * with iv_choose and tapping that id in the newest dialog.
	 */
	static void ranks(RankingActivity r, int tab, int key, String expected) {
		if (tab != 0) {
			click(r, tab);
		}
		if (key != 0) {
			click(r, R.id.iv_choose);
			ShadowDialog.getLatestDialog().findViewById(key).performClick();
		}
		ListView list = (ListView) r.findViewById(R.id.lv_ranking);
		// The ranking loads asynchronously, so the rows are polled until they match instead of
		// being asserted once.
		waitFor("the ranking " + expected, () -> names(list, R.id.ranking_name).equals(expected));
	}

	/** The ranking, from the store tab's tile. */
	static RankingActivity ranking(String user) {
		// Tab 0 means no tab is tapped, so this is whichever tab the home screen opens on, cast to
		// the store tab.
		StoreActivity store = (StoreActivity) tab(home(user), 0);
		click(store, R.id.ranking);
		return follow(store, RankingActivity.class);
	}

	@Test
	public void rankingByPeriodAndKey() {
		RankingActivity r = ranking("13800070006");
		ranks(r, 0, 0, "七六店长 七六甲 七六乙");
		ranks(r, R.id.week_order, 0, "七六甲 七六店长 七六乙");
		ranks(r, R.id.month_order, 0, "七六乙 七六甲 七六店长");
		// Only the key changes here, so the month tab stays selected while its order is re-sorted.
		ranks(r, 0, R.id.textView3, "七六甲 七六店长 七六乙");
		// the chosen key stays with the period tabs
		ranks(r, R.id.day_order, 0, "七六店长 七六甲 七六乙");
		ranks(r, R.id.month_order, 0, "七六甲 七六店长 七六乙");
		ranks(r, 0, R.id.textView8, "七六乙 七六店长 七六甲");
		ranks(r, R.id.week_order, 0, "七六店长 七六甲 七六乙");
	}

	/** A row tapped after a tab's load came back empty (here: refused) opens the member it shows. */
	@Test
	public void rankingRowAfterAnEmptyLoad() {
		RankingActivity r = ranking("13800070006");
		ranks(r, 0, 0, "七六店长 七六甲 七六乙");
		// The dialog is taken before the week tab is tapped; once it no longer shows, the refused
		// week load has ended.
		Dialog loading = ShadowDialog.getLatestDialog();
		// A token the server no longer accepts makes the week load fail, leaving the day's rows on
		// screen; row 0 is then the manager's own entry.
		Constants.token = "token-ended";
		click(r, R.id.week_order);
		waitFor("the week", () -> !loading.isShowing());
		shadowOf((ListView) r.findViewById(R.id.lv_ranking)).performItemClick(0);
		assertEquals("13800070006", nextStarted(r, RemindActivity.class).getStringExtra("RankingUserInfo"));
	}

	/** A board at its 20 pictures refuses one more, and the screen says why. */
	@Test
	public void fullBoardRefusesAPictureAndSaysWhy() throws Exception {
		home("13800070005");
		PersonalJobsTest.photoAt("f_c_image");
		// Opened directly at the add screen; the board already holds 20 pictures, so saving is
		// refused before any upload.
		AddNewPictureActivity add = start(AddNewPictureActivity.class, new Intent().putExtra("FromWhere", 0).putExtra("CurrentPage", 1));
		click(add, R.id.tv_choose);
		dialog("最多能添加20条记录，已达上限。请移除部分后继续添加。");
		assertFalse(add.isFinishing());
	}

	/** The training screen, from the store tab's tile. */
	static TranActivity tran(String user) {
		StoreActivity store = (StoreActivity) tab(home(user), 0);
		click(store, R.id.train);
		return follow(store, TranActivity.class);
	}

	/** A picture board (culture, handbook or notice), once its pictures are loaded. */
	static CorporateCultureActivity board(TranActivity tran, int tile) {
		click(tran, tile);
		CorporateCultureActivity board = follow(tran, CorporateCultureActivity.class);
		// The grid has no adapter until the pictures come back.
		waitFor("the pictures", () -> grid(board).getAdapter() != null);
		return board;
	}

	static AdapterView<?> grid(Activity culture) {
		return (AdapterView<?>) culture.findViewById(R.id.gridview);
	}

	/** Leaves the screen and comes back to it, as after another screen on top. */
	static void back(Activity a) {
		// A pause followed by a resume stands in for returning from the screen that was on top.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
	}

	@Test
	public void managerAddsAndDeletesPictures() throws Exception {
		CorporateCultureActivity culture = board(tran("13800070004"), R.id.culture);
		assertEquals("企业文化", text(culture, R.id.common_top));
		AdapterView<?> grid = grid(culture);
		assertEquals("七四文化 ", names(grid, R.id.textView1));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With one picture, position 1 is the add cell; external storage is set as mounted before
		// the camera choice in the dialog.
		grid.performItemClick(null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.textView2).performClick();
		Intent camera = shadowOf(culture).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		PersonalJobsTest.photoAt("f_c_image");
		// The photo file is written before the result arrives, and the result carries no data
		// intent.
		shadowOf(culture).receiveResult(camera, Activity.RESULT_OK, null);
		AddNewPictureActivity add = follow(culture, AddNewPictureActivity.class);
		// Twenty-one characters are refused with a toast; the following twenty are accepted, so 20
		// is the inclusive limit.
		type(add, R.id.editText1, "一二三四五六七八九十一二三四五六七八九十一");
		click(add, R.id.tv_choose);
		assertEquals("描述文字不得超过20个字", ShadowToast.getTextOfLatestToast());
		type(add, R.id.editText1, "一二三四五六七八九十一二三四五六七八九十");
		click(add, R.id.tv_choose);
		waitFor("the upload", add::isFinishing);
		back(culture);
		waitFor("the new picture", () -> names(grid, R.id.textView1).equals("七四文化 一二三四五六七八九十一二三四五六七八九十 "));

		// tv_choose toggles delete mode, and its label changes to 完成 while it is on.
		click(culture, R.id.tv_choose);
		assertEquals("完成", text(culture, R.id.tv_choose));
		grid.performItemClick(null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功!");
		// The grid drops the picture at once, and the reload after back agrees.
		assertEquals("七四文化 ", names(grid, R.id.textView1));
		back(culture);
		waitFor("the list again", () -> names(grid, R.id.textView1).equals("七四文化 "));
	}

	@Test
	public void boardsAreManagedByManagersOnly() {
		// at the limit of 20 pictures a manager's "+" only says so
		AdapterView<?> full = grid(board(tran("13800070005"), R.id.culture));
		// Twenty pictures plus the add cell make 21 rows, so position 20 is the add cell.
		assertEquals(21, full.getAdapter().getCount());
		full.performItemClick(null, 20, 20);
		assertEquals("最多能添加20条记录，已达上限。请移除部分后继续添加。",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// staff see the pictures, with no "+" and no delete
		TranActivity tran = tran("13800070009");
		CorporateCultureActivity staff = board(tran, R.id.handbook);
		assertEquals("员工手册", text(staff, R.id.common_top));
		// No trailing space: staff get no add cell.
		assertEquals("七四手册", names(grid(staff), R.id.textView1));
		assertFalse(visible(staff, R.id.tv_choose));
		CorporateCultureActivity notice = board(tran, R.id.notice);
		assertEquals("您目前还没有店内公告 赶快告诉店长可以添加店内公告了", text(notice, R.id.bigInfo) + " "
				+ text(notice, R.id.smallInfo));

		// An account with no store is refused at the tile, and nothing is started.
		tran = tran("13800000005");
		click(tran, R.id.culture);
		assertEquals("您的权限不够", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(null, shadowOf(tran).getNextStartedActivity());
	}

	@Test
	public void anEmptyBoardLosesItsLabelsOnceFilledAndAFailedPullEnds() throws Exception {
		CorporateCultureActivity notice = board(tran("13800200002"), R.id.notice);
		assertEquals("您目前还没有店内公告", text(notice, R.id.bigInfo));
		HairstyleJobsTest.pullFails(notice.findViewById(R.id.company_pullTorefresh), "URL_corperate_info");

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// On an empty board, position 0 is the add cell.
		grid(notice).performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.textView2).performClick();
		Intent camera = shadowOf(notice).getNextStartedActivity();
		PersonalJobsTest.photoAt("f_c_image");
		shadowOf(notice).receiveResult(camera, Activity.RESULT_OK, null);
		AddNewPictureActivity add = follow(notice, AddNewPictureActivity.class);
		type(add, R.id.editText1, "周一休息");
		click(add, R.id.tv_choose);
		waitFor("the upload", add::isFinishing);
		back(notice);
		waitFor("the new notice", () -> names(grid(notice), R.id.textView1).equals("周一休息 "));
		assertFalse(visible(notice, R.id.bigInfo));
		assertFalse(visible(notice, R.id.smallInfo));
	}
}
