/*
 * Drives the hairstyle screens: random browsing, manual filter choice, the sliding filter menu,
 * stars and favourites, and failing or cut-off requests. cell, count, starred and picture read the
 * shared grid and its cells once laid out, and the colour tests reuse them. openTool logs in
 * first, so the screens started after it run for that user. loved asks the server for the user's
 * collected style ids, so stars can be checked against the server as well as the screen.
 */
package com.lornenor.hairbeauty.activity;

import static com.lornenor.hairbeauty.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.view.PullToRefreshView;
import com.lornenor.hairbeauty.view.WheelView;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HairstyleJobsTest {

	/** Logs in and starts a tool as the tools tab does (without extras). */
	static <T extends Activity> T openTool(String user, Class<T> type) {
		nextStarted(logIn(user, "123456"), HomeActivity.class);
		// Tools are started with an empty intent, as the tools tab starts them.
		return start(type, new Intent());
	}

	/** The cell at this place once the grid has laid it out. */
	static View cell(Activity screen, int position) {
		GridView grid = (GridView) screen.findViewById(R.id.gridview);
		waitFor("cell " + position, () -> {
			// Each poll idles the main looper for 20 ms so that replies and layout passes can run
			// before the child is looked for.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return grid.getChildAt(position - grid.getFirstVisiblePosition()) != null;
		});
		return grid.getChildAt(position - grid.getFirstVisiblePosition());
	}

	static int count(Activity screen) {
		GridView grid = (GridView) screen.findViewById(R.id.gridview);
		// Before the first reply sets the adapter the count is 0, so waits can poll it safely.
		return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
	}

	static boolean starred(Activity screen, int position) {
		ImageView star = (ImageView) cell(screen, position).findViewById(R.id.imageView2);
		// A star counts as on only when its drawable was made from collection_selected.
		return shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.collection_selected;
	}

	private static HairSeeActivity browse(String user) {
		SignActivity sign = openTool(user, SignActivity.class);
		click(sign, R.id.tv_suibian);
		HairSeeActivity grid = follow(sign, HairSeeActivity.class);
		waitFor("first page", () -> count(grid) > 0);
		return grid;
	}

	@Test
	public void browsingPagesStylesAndOpensOnesPictures() {
		HairSeeActivity grid = browse("13800110004");
		assertEquals(View.GONE, grid.findViewById(R.id.iv_choose).getVisibility());
		assertEquals(4, count(grid));
		PullToRefreshView pull = (PullToRefreshView) grid.findViewById(R.id.company_pullTorefresh);
		// Footer refresh loads the next page: 4 styles grow to 6, and a third call finds nothing
		// more and shows the end toast.
		grid.onFooterRefresh(pull);
		waitFor("second page", () -> count(grid) == 6);
		grid.onFooterRefresh(pull);
		waitForToast("已经到最后了");
		assertEquals(6, count(grid));

		((GridView) grid.findViewById(R.id.gridview)).performItemClick(cell(grid, 0), 0, 0);
		DesignHairDetailActivity detail = follow(grid, DesignHairDetailActivity.class);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.dialog_classifyPager);
		waitFor("pictures", () -> pager.getAdapter() != null);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, ((LinearLayout) detail.findViewById(R.id.add_little)).getChildCount());
		assertEquals("成熟稳健短发，适合所有脸型", text(detail, R.id.textView2));
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		// Clicking the second page opens the big viewer at that page, passed as CurrentPage 1.
		pager.getChildAt(1).performClick();

		Intent big = nextStarted(detail, BigImageActivity.class);
		assertEquals(1, big.getIntExtra("CurrentPage", -1));
		ActivityController<BigImageActivity> viewer = Robolectric.buildActivity(BigImageActivity.class, big).setup();
		BigImageActivity bigImage = viewer.get();
		assertEquals("发型浏览", text(bigImage, R.id.common_top));
		ViewPager bigPager = (ViewPager) bigImage.findViewById(R.id.dialog_classifyPager);
		assertEquals(1, bigPager.getCurrentItem());
		waitFor("big picture", () -> shownPicture(bigPager) != null);
		// leaving the viewer and coming back keeps the picture
		viewer.pause().stop().restart().start().resume();
		assertNotNull(shownPicture(bigPager));

		// with no filter button here, a drag from the grid's right edge opens the filter menu
		View root = grid.getWindow().getDecorView();
		// The drag starts 5 pixels inside the right edge at mid height and moves 100 pixels left
		// within 50 ms.
		int right = root.getWidth() - 5, y = root.getHeight() / 2;
		root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, right, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, right - 100, y, 0));
		assertTrue(grid.findViewById(R.id.menu_frame).isShown());
	}

	/** The picture an image view shows, or null. */
	static Bitmap picture(View holder) {
		Drawable shown = ((ImageView) holder.findViewById(R.id.imageView1)).getDrawable();
		// Any drawable that isn't a bitmap, such as a placeholder, counts as no picture.
		return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
	}

	private static Bitmap shownPicture(ViewPager pager) {
		// The pager keeps only some pages as children; the first one showing a bitmap is returned.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (picture(pager.getChildAt(i)) != null) {
				return picture(pager.getChildAt(i));
			}
		}
		return null;
	}

	/** Opens the wheel of a filter row, turns it to this place and confirms it. */
	private static void pick(View panel, int row, int place) {
		// Tapping a row opens its wheel, which must be visible before it is turned; tv_queding
		// confirms the place.
		panel.findViewById(row).performClick();
		WheelView wheel = (WheelView) panel.findViewById(R.id.wheel_view);
		assertEquals(View.VISIBLE, wheel.getVisibility());
		wheel.setCurrentItem(place);
		panel.findViewById(R.id.tv_queding).performClick();
	}

	private static String shown(View panel, int id) {
		return ((TextView) panel.findViewById(id)).getText().toString();
	}

	private static int openedStyle(HairSeeActivity grid, int position) {
		((GridView) grid.findViewById(R.id.gridview)).performItemClick(cell(grid, position), position, position);
		// The opened style is identified by the "Id" extra of the detail intent, or 0 if it has
		// none.
		return nextStarted(grid, DesignHairDetailActivity.class).getIntExtra("Id", 0);
	}

	@Test
	public void manualChoiceFiltersAndTheSlidingMenuFiltersAgain() {
		SignActivity sign = openTool("13800110004", SignActivity.class);
		click(sign, R.id.tv_shoudong);
		DesignChooseActivity choose = follow(sign, DesignChooseActivity.class);
		View panel = choose.findViewById(R.id.fl_parameter);
		assertEquals("活泼可爱", shown(panel, R.id.TextView01));
		// textView1 switches the style group from 活泼可爱 to 成熟稳健 and hides the length row.
		panel.findViewById(R.id.textView1).performClick();
		assertEquals("成熟稳健", shown(panel, R.id.TextView01));
		assertEquals(View.GONE, panel.findViewById(R.id.rl_long).getVisibility());
		// Place 7 on the face wheel is 所有脸型.
		pick(panel, R.id.rl_face, 7);
		assertEquals("所有脸型", shown(panel, R.id.textView4));
		panel.findViewById(R.id.textView5).performClick();

		HairSeeActivity grid = follow(choose, HairSeeActivity.class);
		waitFor("filtered styles", () -> count(grid) > 0);
		assertEquals(1, count(grid));
		// Only style 1 matches the manual choice.
		assertEquals(1, openedStyle(grid, 0));

		click(grid, R.id.iv_choose);
		View menu = grid.findViewById(R.id.menu_frame);
		assertTrue(menu.isShown());
		// The sliding menu starts from the choice made on the previous screen.
		assertEquals("所有脸型", shown(menu, R.id.textView4));
		// textView2 brings back the length row, which the women's styles use.
		menu.findViewById(R.id.textView2).performClick();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.rl_long).getVisibility());
		pick(menu, R.id.rl_style, 4);
		pick(menu, R.id.rl_long, 2);
		assertEquals("甜美可人", shown(menu, R.id.TextView01));
		menu.findViewById(R.id.textView5).performClick();
		assertFalse(menu.isShown());
		waitFor("women's styles", () -> count(grid) == 1);
		// After the new choice, style 6 is the only match.
		assertEquals(6, openedStyle(grid, 0));
	}

	private static String loved(Activity any) throws Exception {
		JSONArray items = PersonalJobsTest.server("hairstyle/love_info", any).getJSONArray("items");
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < items.length(); i++) {
			// Ids are joined by commas, for example "1,2,4"; an empty list gives "".
			ids.append(ids.length() == 0 ? "" : ",").append(items.getJSONObject(i).getInt("id"));
		}
		return ids.toString();
	}

	private static void tapStar(Activity screen, int position) {
		cell(screen, position).findViewById(R.id.imageView2).performClick();
	}

	/** Taps the stars one after the other, with no idle in between, so no reply comes first. */
	private static void tapStars(Activity screen, int... positions) {
		// cell idles the main looper while it waits, so all stars are found first and then clicked
		// with no idle between the clicks.
		View[] stars = new View[positions.length];
		for (int i = 0; i < positions.length; i++) {
			stars[i] = cell(screen, positions[i]).findViewById(R.id.imageView2);
		}
		for (View star : stars) {
			star.performClick();
		}
	}

	@Test
	public void starringAStyleCollectsAndUncollectsIt() throws Exception {
		HairSeeActivity grid = browse("13800110004");
		assertFalse(starred(grid, 1));
		tapStar(grid, 1);
		waitFor("star on", () -> starred(grid, 1));
		// Position 1 holds style 2, the only style this user has collected after the tap.
		assertEquals("2", loved(grid));
		tapStar(grid, 1);
		waitFor("star off", () -> !starred(grid, 1));
		assertEquals("", loved(grid));
	}

	@Test
	public void favouritesDropOneAndClearAllAndTheGridFollows() throws Exception {
		SignActivity sign = openTool("13800110005", SignActivity.class);
		click(sign, R.id.tv_suibian);
		ActivityController<HairSeeActivity> browsing = Robolectric.buildActivity(HairSeeActivity.class,
				nextStarted(sign, HairSeeActivity.class)).setup();
		HairSeeActivity grid = browsing.get();
		waitFor("first page", () -> count(grid) == 4);
		assertTrue(starred(grid, 0));
		assertTrue(starred(grid, 3));

		click(grid, R.id.iv_love);
		// The grid is paused and stopped, as the system would do when favourites opens on top of
		// it.
		browsing.pause().stop();
		DesignLoveActivity love = follow(grid, DesignLoveActivity.class);
		waitFor("favourites", () -> count(love) == 2);
		tapStar(love, 0);
		waitFor("one dropped", () -> count(love) == 1);
		// Of the two favourites, style 4 is the one left.
		assertEquals("4", loved(love));

		click(love, R.id.tv_choose);
		AlertDialog confirm = PersonalJobsTest.latestAlert();
		assertEquals("确定要清空收藏夹吗？", PersonalJobsTest.message(confirm));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("favourites to close", love::isFinishing);
		assertEquals("", loved(love));

		// Resuming the grid reloads it, and the star of position 3 goes off after the clearing.
		browsing.restart().start().resume();
		waitFor("first page again", () -> !starred(grid, 3));

		// with no favourites there is nothing to clear
		click(grid, R.id.iv_love);
		DesignLoveActivity empty = follow(grid, DesignLoveActivity.class);
		// With nothing to clear, the tap opens no dialog, so the latest dialog is still the
		// loading one.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor("empty favourites", () -> !loading.isShowing());
		click(empty, R.id.tv_choose);
		assertEquals(loading, ShadowDialog.getLatestDialog());
	}

	/** Pulls the list down, as a finger does, with no network for its request: the pull ends. */
	static void pullFails(View pull, String key) throws Exception {
		// Only the request named by key fails while the try block is open; the drag pulls 300
		// pixels down, and a negative scrollY shows the pull started.
		try (NoNetwork off = new NoNetwork(key)) {
			StaffJobsTest.drag(pull, 100, 100, 100, 400);
			assertTrue("a pull", pull.getScrollY() < 0);
		}
		// After the failure the pull view must scroll back to rest.
		waitFor("the pull to end", () -> pull.getScrollY() == 0);
	}

	@Test
	public void aFailedPullEndsAndAFailedFilterLeavesNoOldCells() throws Exception {
		HairSeeActivity grid = browse("13800110004");
		pullFails(grid.findViewById(R.id.company_pullTorefresh), "URL_hairstyle_info");
		GridView cells = (GridView) grid.findViewById(R.id.gridview);
		try (NoNetwork off = new NoNetwork("URL_hairstyle_list")) {
			// textView5 confirms the menu choice, whose list request fails; the grid must still
			// drop the cells of the old result.
			grid.findViewById(R.id.menu_frame).findViewById(R.id.textView5).performClick();
		}
		waitFor("the old cells to go", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return cells.getChildCount() == 0;
		});
	}

	@Test
	public void quickStarsEachKeepTheirStyleAndAStyleMayHaveNoPictures() throws Exception {
		HairSeeActivity grid = browse("13800200001");
		// style 4 collected and style 3 dropped, tapped before either reply
		tapStars(grid, 3, 2);
		waitFor("the stars", () -> starred(grid, 3) && !starred(grid, 2));
		assertTrue(starred(grid, 1));
		// Style 1 was already collected for this user, so the two quick taps give 1, 2 and 4.
		assertEquals("1,2,4", loved(grid));

		click(grid, R.id.iv_love);
		DesignLoveActivity love = follow(grid, DesignLoveActivity.class);
		waitFor("favourites", () -> count(love) == 3);
		// Both stars are dropped before either reply, and only style 4 stays.
		tapStars(love, 0, 1);
		waitFor("two dropped", () -> count(love) == 1);
		assertEquals("4", loved(love));
		((GridView) love.findViewById(R.id.gridview)).performItemClick(cell(love, 0), 0, 0);
		assertEquals(4, nextStarted(love, DesignHairDetailActivity.class).getIntExtra("Id", 0));

		// a style that the catalogue no longer holds has no pictures
		DesignHairDetailActivity none = start(DesignHairDetailActivity.class, new Intent().putExtra("Id", 99));
		ViewPager pager = (ViewPager) none.findViewById(R.id.dialog_classifyPager);
		waitFor("no pictures", () -> pager.getAdapter() != null);
		assertEquals(0, pager.getAdapter().getCount());
		assertEquals("", text(none, R.id.textView2));
	}

	@Test
	public void leavingBeforeTheReplyIsQuiet() throws Exception {
		// Each screen is created and destroyed while its request is cut off, and settle then runs
		// whatever is left on the main looper.
		try (NoNetwork off = new NoNetwork("URL_color_style_list")) {
			Robolectric.buildActivity(ColorActivity.class, new Intent()).setup().pause().stop().destroy();
		}
		try (NoNetwork off = new NoNetwork("URL_hairstyle_collect_list")) {
			Robolectric.buildActivity(DesignLoveActivity.class, new Intent()).setup().pause().stop().destroy();
		}
		settle();
	}
}
