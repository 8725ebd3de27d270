/*
 * Robolectric tests of the price list screens for three roles: a store manager who may add, change
 * and delete items, and a staff member and a personal-edition user who may only view them. menu
 * and category walk from login to a category list, rows and open read and tap its rows, and edit,
 * pickPicture and changeAndDelete drive the detail and edit screens, handing results back as the
 * system would. onServer queries the price list endpoint directly with Constants.token, so it
 * reflects the account logged in last. The tests compare what it returns with what the screens
 * show.
 */
package com.lornenor.hairbeauty.activity;

import static com.lornenor.hairbeauty.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.http.HttpGetJsonStringFromServer;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.Constants;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Price lists: the categories, adding an item, and changing or deleting one, per role. */
@RunWith(RobolectricTestRunner.class)
public class PriceJobsTest {
	/**
	 * Accounts by role; each logs in with the password used in firstTab.
	 */
	static final String MANAGER = "13800100001";
	static final String STAFF = "13800100002";
	static final String PERSONAL = "13800100005";

	/** Logs in and returns the first tab of the home screen. */
	static Activity firstTab(String user) {
		HomeActivity home = follow(logIn(user, "123456"), HomeActivity.class);
		// For store accounts this is StoreActivity, which menu checks for to find the price row.
		return home.getLocalActivityManager().getCurrentActivity();
	}

	/** Logs in and opens the price list menu from the store tab; the personal edition has no
	 * store tab, and its tools tab's 价目表 starts the menu with no extras. */
	static PriceActivity menu(String user) {
		Activity tab = firstTab(user);
		if (!(tab instanceof StoreActivity)) {
			return start(PriceActivity.class, new Intent());
		}
		click(tab, R.id.price);
		return follow(tab, PriceActivity.class);
	}

	/** Logs in and opens a category of the price list (0 = 会员卡). */
	static Activity category(String user, int which) {
		return category(menu(user), which);
	}

	/**
	 * Menu row ids in category order, index 0 being the membership card; the order must match the
	 * titles and items arrays in eachCategoryListsItsItems, and onServer's cat is the index plus
	 * one (0 gives "1", 1 gives "2").
	 */
	static final int[] ROWS = { R.id.huiyuanka, R.id.xijianchui, R.id.tangfa, R.id.ranfa, R.id.toufahuli,
			R.id.toupihuli, R.id.xihu, R.id.fashipin };

	static Activity category(PriceActivity menu, int which) {
		click(menu, ROWS[which]);
		// Only the card category has its own list screen; every other row opens
		// Price_xijianchuiActivity, so index 3 also expects that class.
		Class<? extends Activity> type = which == 0 ? Price_huiyuankaActivity.class : Price_xijianchuiActivity.class;
		Activity list = follow(menu, type);
		ListView lv = (ListView) list.findViewById(R.id.lv_price_second);
		// The adapter is set only once the list data has arrived, so its presence marks a loaded
		// list.
		waitFor("the price list", () -> lv.getAdapter() != null);
		return list;
	}

	static List<String> rows(Activity list) {
		ListView lv = (ListView) list.findViewById(R.id.lv_price_second);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Each row view is built fresh from the adapter with no recycled view, so rows off
			// screen are read too; every row layout must contain huiyuanka_name.
			View row = lv.getAdapter().getView(i, null, lv);
			names.add(((TextView) row.findViewById(R.id.huiyuanka_name)).getText().toString());
		}
		return names;
	}

	/** Taps the row with this name and returns the detail screen it opens. */
	static <T extends Activity> T open(Activity list, String name, Class<T> detail) {
		ListView lv = (ListView) list.findViewById(R.id.lv_price_second);
		// The name must be in the list; for an unknown one indexOf gives -1 and the click goes to
		// that position.
		lv.performItemClick(null, rows(list).indexOf(name), 0);
		return follow(list, detail);
	}

	/** The item as the stand-in now lists it for the logged-in account, or null. */
	static JSONObject onServer(String cat, String key, String value) throws Exception {
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", Constants.token);
		data.put("cat", cat);
		// The app's own HTTP helper and its URL_price_info entry are used, so the request is built
		// as the screens build theirs.
		JSONArray items = new JSONObject(HttpGetJsonStringFromServer
				.getJsonStringFromServerTurnUTF8(AllUrlUtil.URLMap.get("URL_price_info"), data)).getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			// The first item whose field equals the value wins; getString throws if an item lacks
			// the key.
			if (items.getJSONObject(i).getString(key).equals(value)) {
				return items.getJSONObject(i);
			}
		}
		return null;
	}

	/** Taps the photo row, picks 相册 in its sheet, and hands back a picture as the gallery does. */
	static void pickPicture(Activity screen) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(screen, R.id.huiyuanka_photo);
		ShadowDialog.getLatestDialog().findViewById(R.id.textView3).performClick();
		IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		// The gallery request carries EXTRA_OUTPUT, and the picture is written at that file path.
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		Uri out = pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream file = new FileOutputStream(out.getPath());
		Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
		// The file is closed before the result is delivered so that the screen reads a complete
		// JPEG; the empty result intent means the screen must take the picture from the path it
		// chose.
		file.close();
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
	}

	/** Taps a row of the detail screen, types the value into the edit screen it opens and saves;
	 * a valid value closes it, and its result goes back as the system hands it; returns the edit
	 * screen. */
	static Activity edit(Activity detail, int row, String value) {
		click(detail, row);
		IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
		// The edit screen is started from the request intent itself, so it gets the same extras
		// the system would pass.
		Activity edit = start(classOf(request.intent).asSubclass(Activity.class), request.intent);
		type(edit, R.id.edit_two, value);
		click(edit, R.id.change_ok);
		// Blank or over-30-character values are refused and the edit screen stays open; for
		// example, the 31-character description in managerChangesAndDeletesACard and the single
		// space in managerChangesAndDeletesAServiceItem take this branch, and the caller then
		// checks the red hint or the alert.
		if (value.trim().isEmpty() || value.length() > 30) {
			assertFalse(edit.isFinishing());
			return edit;
		}
		// Only a closed edit screen has a result for the detail screen's request.
		returnTo(detail, request.intent, edit);
		return edit;
	}

	static Class<?> classOf(Intent intent) {
		try {
			// A class that cannot be loaded fails the test as an assertion rather than a checked
			// exception.
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static String latestMessage() {
		// If no alert has been shown yet, getLatestAlertDialog gives null and this throws.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Changes picture, name, price and description of the open item, checks what the screen and
	 * the stand-in show, then deletes it. */
	static void changeAndDelete(Activity detail, String cat, String id, String savedToast) throws Exception {
		pickPicture(detail);
		// The picture is saved as soon as it is picked, before any field changes; the toast text
		// differs between screens, so the caller passes it.
		waitForToast(savedToast);
		// The new name is derived from the current one, which is why the backend check below
		// compares with the screen's name rather than a constant.
		edit(detail, R.id.huiyuanka_name, "新" + text(detail, R.id.detail_price_name));
		edit(detail, R.id.huiyuanka_price, "88");
		edit(detail, R.id.huiyuanka_shuoming, "周末不打折");
		// The screen shows the price with a 元 suffix, while the backend keeps the number 88.
		assertEquals("88元", text(detail, R.id.detail_price_jiage));
		assertEquals("周末不打折", text(detail, R.id.detail_price_shuoming));
		JSONObject item = onServer(cat, "id", id);
		assertEquals(text(detail, R.id.detail_price_name), item.getString("title"));
		assertEquals(88, item.getInt("price"));
		assertEquals("周末不打折", item.getString("summary"));
		assertTrue(item.getString("thumb").endsWith(".jpg"));

		click(detail, R.id.price_delete);
		assertEquals("确定要删除？", latestMessage());
		// The delete goes through a confirm alert; once the screen closes, onServer must no longer
		// find the id.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the detail screen to close", detail::isFinishing);
		assertNull(onServer(cat, "id", id));
	}

	@Test
	public void eachCategoryListsItsItems() {
		PriceActivity menu = menu(MANAGER);
		String[] titles = { "会员卡", "洗剪吹", "烫发", "染发", "头发护理", "头皮护理", "洗护", "饰发品" };
		String[] items = { "钻石卡", "精剪", "数码烫", "植物染", "深层护理", "头皮理疗", "洗护套餐", "发夹" };
		// Each category must list its own sample item and not the next category's, so a list that
		// mixed categories fails; (i + 1) % 8 wraps the last category to the first.
		for (int i = 0; i < 8; i++) {
			Activity list = category(menu, i);
			assertEquals(titles[i], text(list, R.id.common_top));
			assertTrue(rows(list).contains(items[i]));
			assertFalse(rows(list).contains(items[(i + 1) % 8]));
			// the manager may add
			assertEquals(View.VISIBLE, list.findViewById(R.id.iv_choose).getVisibility());
		}
	}

	@Test
	public void managerAddsACardWithItsPicture() throws Exception {
		Activity list = category(MANAGER, 0);
		click(list, R.id.iv_choose);
		Add_Price_Activity add = follow(list, Add_Price_Activity.class);
		assertEquals("新建会员卡", text(add, R.id.common_top));
		assertEquals("卡级", text(add, R.id.detail_price_name1));

		// Saving an empty form gives the incomplete-information alert.
		click(add, R.id.save_commit);
		assertEquals("信息不完整", latestMessage());
		type(add, R.id.detail_price_name, "铂金卡");
		type(add, R.id.detail_price_jiage, "3000");
		// Thirty-one characters, one over the limit: the change2red hint turns red and the screen
		// stays open.
		type(add, R.id.detail_price_shuoming, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
		click(add, R.id.save_commit);
		assertEquals(Color.parseColor("#e74c3c"), ((TextView) add.findViewById(R.id.change2red)).getCurrentTextColor());
		assertFalse(add.isFinishing());

		type(add, R.id.detail_price_shuoming, "全年六折");
		pickPicture(add);
		// Once a picture is picked, the tianjia hint is hidden.
		assertEquals(View.INVISIBLE, add.findViewById(R.id.tianjia).getVisibility());
		click(add, R.id.save_commit);
		waitFor("the card to be added", add::isFinishing);
		// The new card is found by title in category "1"; if it is missing, card is null and the
		// next line throws.
		JSONObject card = onServer("1", "title", "铂金卡");
		assertEquals(3000, card.getInt("price"));
		assertEquals("全年六折", card.getString("summary"));
		assertTrue(card.getString("thumb").endsWith(".jpg"));
	}

	/** The manager opens an item of a category's list: its detail screen is for editing. */
	static <T extends Activity> T editable(int which, String name, Class<T> type, String title) {
		T detail = open(category(MANAGER, which), name, type);
		assertEquals(title, text(detail, R.id.common_top));
		assertEquals(name, text(detail, R.id.detail_price_name));
		return detail;
	}

	@Test
	public void managerChangesAndDeletesACard() throws Exception {
		Detail_HuyuankaActivity detail = editable(0, "银卡", Detail_HuyuankaActivity.class, "会员卡编辑");
		// The seeded card's price and description, as shown on the detail screen.
		assertEquals("500元 九折", text(detail, R.id.detail_price_jiage) + " " + text(detail, R.id.detail_price_shuoming));
		// the description keeps its 30-character limit
		Activity tooLong = edit(detail, R.id.huiyuanka_shuoming, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
		assertEquals(Color.parseColor("#e74c3c"),
				((TextView) tooLong.findViewById(R.id.change2red)).getCurrentTextColor());
		changeAndDelete(detail, "1", "10018", "修改成功");
	}

	@Test
	public void managerChangesAndDeletesAServiceItem() throws Exception {
		Detail_XijianchuiActivity detail = editable(1, "儿童剪发", Detail_XijianchuiActivity.class, "洗剪吹编辑");
		// a name can't be emptied
		edit(detail, R.id.huiyuanka_name, " ");
		// A blank name is refused with an alert.
		assertEquals("请输入修改信息", latestMessage());
		changeAndDelete(detail, "2", "10019", "修改成功!");
	}

	@Test
	public void staffAndPersonalOnlySeePrices() {
		Activity list = category(STAFF, 0);
		// Staff get no add button; the card opens read-only with delete hidden, and tapping a
		// field row starts no edit screen.
		assertEquals(View.GONE, list.findViewById(R.id.iv_choose).getVisibility());
		Detail_HuyuankaActivity card = open(list, "钻石卡", Detail_HuyuankaActivity.class);
		assertEquals("查看会员卡", text(card, R.id.common_top));
		assertEquals("全年七折", text(card, R.id.detail_price_shuoming));
		assertEquals(View.INVISIBLE, card.findViewById(R.id.price_delete).getVisibility());
		click(card, R.id.huiyuanka_name);
		assertNull(shadowOf(card).getNextStartedActivity());

		// The personal account reaches the list through the menu path with an empty intent.
		list = category(PERSONAL, 1);
		assertEquals(View.GONE, list.findViewById(R.id.iv_choose).getVisibility());
		Detail_XijianchuiActivity item = open(list, "单人剪发", Detail_XijianchuiActivity.class);
		assertEquals("查看洗剪吹", text(item, R.id.common_top));
		assertEquals("45元", text(item, R.id.detail_price_jiage));
		assertEquals(View.INVISIBLE, item.findViewById(R.id.price_delete).getVisibility());
		assertEquals(View.INVISIBLE, item.findViewById(R.id.jiantou1).getVisibility());
		// Clicking the hidden delete row directly must still bring up no confirm alert.
		click(item, R.id.price_delete);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aReloadThatFailsKeepsItsRowsAndAFailedPullEnds() throws Exception {
		PriceActivity menu = menu(STAFF);
		Class<?>[] details = { Detail_HuyuankaActivity.class, Detail_XijianchuiActivity.class };
		// For both list types the first row is remembered, then going back to the list starts a
		// reload while URL_price_info is cut off for that step only; the same row must still open
		// the same item.
		for (int which = 0; which < 2; which++) {
			Activity list = category(menu, which);
			String first = rows(list).get(0);
			// back on the list, a row is tapped before its reload fails
			try (NoNetwork off = new NoNetwork("URL_price_info")) {
				StoreBoardsTest.back(list);
			}
			Activity detail = open(list, first, details[which].asSubclass(Activity.class));
			assertEquals(first, text(detail, R.id.detail_price_name));
			// A pull-to-refresh that fails must end on this list too.
			HairstyleJobsTest.pullFails(list.findViewById(R.id.price_seconda_pullTorefresh), "URL_price_info");
		}
	}
}
