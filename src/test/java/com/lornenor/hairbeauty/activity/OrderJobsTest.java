/*
 * Tests the appointment list (OrderListActivity) and an appointment's detail (OrderDetailActivity)
 * through ActivityController, so a test can pause, stop and resume screens as a user leaving and
 * returning would. The row and reminder helpers come from RemindJobsTest. order reads an
 * appointment from the server's info reply with the current Constants.token, to check what a tap
 * changed there. Failure paths point URLMap entries at noServer and put them back in finally
 * blocks, because URLMap is static and would otherwise keep the dead address.
 */
package com.lornenor.hairbeauty.activity;

import static com.lornenor.hairbeauty.Screens.*;
import static com.lornenor.hairbeauty.activity.RemindJobsTest.assertTexts;
import static com.lornenor.hairbeauty.activity.RemindJobsTest.chooseItem;
import static com.lornenor.hairbeauty.activity.RemindJobsTest.held;
import static com.lornenor.hairbeauty.activity.RemindJobsTest.list;
import static com.lornenor.hairbeauty.activity.RemindJobsTest.row;
import static com.lornenor.hairbeauty.activity.RemindJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.http.HttpGetJsonStringFromServer;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.view.PullToRefreshView;

import java.time.LocalDate;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The appointment jobs: the list with its search, an appointment's detail. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

	/** Logs in and opens the appointments as StoreActivity does; waits for its rows. */
	static ActivityController<OrderListActivity> orders(String user, int rows) {
		// The login only has to reach HomeActivity so that Constants.token is set; setup then
		// creates, starts and resumes the list, and the wait polls until it has exactly rows rows.
		nextStarted(logIn(user, "123456"), HomeActivity.class);
		ActivityController<OrderListActivity> list = Robolectric.buildActivity(OrderListActivity.class,
				new Intent().addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).setup();
		waitFor("the appointments", () -> rows(list.get()) == rows);
		return list;
	}

	static ActivityController<OrderDetailActivity> open(Activity list, int position) {
		// The item click passes a null view and uses position as the id; the detail is built from
		// the intent the list queued, so the caller gets its controller.
		list(list).performItemClick(null, position, position);
		return Robolectric.buildActivity(OrderDetailActivity.class, nextStarted(list, OrderDetailActivity.class)).setup();
	}

	static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/** What the stand-in holds of an appointment. */
	static JSONObject order(String id) throws Exception {
		JSONArray items = new JSONObject(HttpGetJsonStringFromServer.getJsonStringFromServerTurnUTF8(
				AllUrlUtil.URLMap.get("URL_order_info"), Collections.singletonMap("token", Constants.token)))
				.getJSONArray("items");
		// The loop has no bound: an id that is not in items makes getJSONObject throw
		// JSONException once the index runs past the end.
		for (int i = 0;; i++) {
			if (items.getJSONObject(i).getString("id").equals(id)) {
				return items.getJSONObject(i);
			}
		}
	}

	@Test
	public void managerMarksArrivalAndMakesReminderFromAppointment() throws Exception {
		ActivityController<OrderListActivity> list = orders("13800090004", 2);
		OrderListActivity orders = list.get();
		assertEquals("魏女士", row(orders, 0, R.id.client_name));
		assertEquals("染发", row(orders, 0, R.id.client_next_name));
		assertEquals("柏先生", row(orders, 1, R.id.client_name));

		ActivityController<OrderDetailActivity> opened = open(orders, 0);
		OrderDetailActivity detail = opened.get();
		// assertTexts takes id and text pairs; the appointment date is tomorrow,
		// LocalDate.now().plusDays(1).
		assertTexts(detail, R.id.detail_client_name, "魏女士", R.id.detail_client_phone, "13900090050",
				R.id.detail_client_sex, "女", R.id.detail_cilent_identity, "会员", R.id.detail_client_location, "九号路1号",
				R.id.detail_client_next_item, "染发", R.id.detail_cilent_next, LocalDate.now().plusDays(1).toString(),
				R.id.detail_client_advance, "10:00", R.id.detail_client_item_name, "吴店长");

		click(detail, R.id.tv_arrived);
		waitForToast("已标记到店");
		// Once the arrival is marked, its button is hidden.
		assertEquals(View.GONE, visibility(detail, R.id.tv_arrived));

		click(detail, R.id.tv_new_remind);
		// The detail is paused and stopped, as if covered, before the reminder screen is started
		// from its intent.
		opened.pause().stop();
		CreateRemindActivity create = follow(detail, CreateRemindActivity.class);
		assertEquals("魏女士", text(create, R.id.edit_client_name));
		assertEquals("13900090050", text(create, R.id.edit_client_phone));
		assertEquals("染发", text(create, R.id.edit_complete_item));
		chooseItem(create, R.id.next_item_create, 4);
		click(create, R.id.tv_choose);
		waitForToast("已新建提醒");
		// Saving the reminder sets the appointment's status and is_remind to "1"; held returns the
		// reminders stored for this account.
		assertEquals("1", order("9050").getString("status"));
		assertEquals("1", order("9050").getString("is_remind"));
		JSONObject made = held("13800090004").getJSONArray("items").getJSONObject(0);
		assertEquals("魏女士", made.getString("client_name"));
		assertEquals(2, made.getInt("client_item"));
		// back on the appointment, which still stands
		opened.restart().resume();
		// Resuming reloads the detail's reminder items.
		waitFor("the reload", () -> !detail.myRemindItemInfos.isEmpty());
		assertFalse(detail.isFinishing());

		// On returning, the list reloads and the first row's imageView2 shows the arrival mark.
		list.pause().stop().restart().resume();
		waitFor("the arrival", () -> list(orders).getAdapter().getView(0, null, list(orders))
				.findViewById(R.id.imageView2).getVisibility() == View.VISIBLE);
		// The search for 柏 leaves one row, a staff member's appointment.
		type(orders, R.id.et_search, "柏");
		click(orders, R.id.iv_search);
		waitForToast("搜索成功!");
		waitFor("the search", () -> rows(orders) == 1);
		// a staff member's appointment: the manager only reads it
		OrderDetailActivity staffs = open(orders, 0).get();
		assertEquals("待定", text(staffs, R.id.detail_client_next_item));
		assertEquals(View.GONE, visibility(staffs, R.id.tv_arrived));
		assertEquals(View.GONE, visibility(staffs, R.id.tv_new_remind));
	}

	/** Pulls the list down while the request fails: the pull stops with the failure's toast. */
	static void pullFails(PullToRefreshView pull) {
		// The toast count is taken first so that only a toast from this pull ends the wait.
		int toasts = ShadowToast.shownToastCount();
		StaffJobsTest.drag(pull, 100, 100, 100, 400);
		// Right after the drag the view is scrolled up by the header height, showing the refresh
		// header; after the failure it returns to 0.
		assertEquals(-pull.getmHeaderViewHeight(), pull.getScrollY());
		waitFor("the failure", () -> ShadowToast.shownToastCount() > toasts);
		assertEquals(0, pull.getScrollY());
	}

	@Test
	public void failedPullsStopAndASearchShowsWhatTheEmptyListLeavesOut() throws Exception {
		nextStarted(logIn("13800210001", "123456"), HomeActivity.class);
		String info = AllUrlUtil.URLMap.get("URL_order_info");
		// With URL_order_info unreachable, the first load fails; finally restores it even if an
		// assertion fails.
		AllUrlUtil.URLMap.put("URL_order_info", noServer() + "/rest/order/info");
		ActivityController<OrderListActivity> list;
		try {
			list = Robolectric.buildActivity(OrderListActivity.class, new Intent()).setup();
			waitForToast("请设置您的网络链接");
			pullFails(list.get().findViewById(R.id.remind_pullTorefresh));
		} finally {
			AllUrlUtil.URLMap.put("URL_order_info", info);
		}
		// the store's one appointment is a month away, past the list's days
		OrderListActivity orders = list.get();
		// The reload with the real address finds nothing within the list's days, so no_remind
		// shows, while a search finds the appointment a month away.
		list.pause().stop().restart().resume();
		waitFor("the empty list", () -> visibility(orders, R.id.no_remind) == View.VISIBLE);
		type(orders, R.id.et_search, "龙");
		click(orders, R.id.iv_search);
		waitForToast("搜索成功!");
		assertEquals(1, rows(orders));
		assertEquals(View.VISIBLE, visibility(orders, R.id.remind_pullTorefresh));
		assertEquals(View.GONE, visibility(orders, R.id.no_remind));

		String search = AllUrlUtil.URLMap.get("URL_order_search");
		// After a search a pull goes through URL_order_search, so that is the entry pointed at
		// noServer.
		AllUrlUtil.URLMap.put("URL_order_search", noServer() + "/rest/order/search");
		try {
			pullFails(orders.findViewById(R.id.remind_pullTorefresh));
		} finally {
			AllUrlUtil.URLMap.put("URL_order_search", search);
		}
	}

	@Test
	public void staffSeesOwnAppointmentsWithoutTheirPhones() {
		OrderListActivity orders = orders("13800090005", 1).get();
		assertEquals("柏先生", row(orders, 0, R.id.client_name));
		// the store shows its staff no phone numbers (C_isShow 0)
		assertEquals(View.GONE, list(orders).getAdapter().getView(0, null, list(orders))
				.findViewById(R.id.cancle_phone).getVisibility());
		OrderDetailActivity detail = open(orders, 0).get();
		// For staff the detail hides need_hide, rl_hair and the arrival button, but keeps the
		// new-reminder button.
		assertEquals(View.GONE, visibility(detail, R.id.need_hide));
		assertEquals(View.GONE, visibility(detail, R.id.rl_hair));
		assertEquals(View.GONE, visibility(detail, R.id.tv_arrived));
		assertEquals(View.VISIBLE, visibility(detail, R.id.tv_new_remind));
	}
}
