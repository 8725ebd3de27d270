/*
 * Drives the satisfaction screens in Robolectric against the app's server, once as staff and once
 * as manager. Each test reaches its screen through satisfaction, which opens it from the store tab
 * and waits until the list has an adapter. The staff test reads the ranking rows and opens a
 * member's detail, then reads the text each chart draws through chart and drawnTexts. The manager
 * test rates a member and compares the counts from totals before and after. Its three ratings must
 * run in order: the second is refused by the five-minute rule, and the third passes only after the
 * saved last-rating time is moved back.
 */
package com.lornenor.hairbeauty.activity;

import static com.lornenor.hairbeauty.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.FamilyItemInfo;
import com.lornenor.hairbeauty.http.HttpGetJsonStringFromServer;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.SPHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Satisfaction: the staff's ranking and one member's figures and charts; rating a member. */
@RunWith(RobolectricTestRunner.class)
public class SatisfactionJobsTest {
	/**
	 * MANAGER and STAFF log in; RATED is the member at grid position 3, the one the manager rates.
	 */
	static final String MANAGER = "13800100001";
	static final String STAFF = "13800100002";
	static final String RATED = "13800100004";

	/** The texts a view draws, laid out at 480 x 480. */
	static List<String> drawnTexts(View chart) {
		// Final so the anonymous Canvas can add to it; strings arrive in the order the view draws
		// them, so callers test presence rather than position.
		final List<String> texts = new ArrayList<String>();
		// Without layout the view has zero width and height when drawn; 480 x 480 fixes the size
		// the chart draws into.
		chart.layout(0, 0, 480, 480);
		// Only the drawText(String, float, float, Paint) overload is overridden, so text drawn
		// through other overloads or text runs is not collected.
		chart.draw(new Canvas(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		return texts;
	}

	/** The chart last added to a tab's container. */
	static View chart(Activity screen, int container) {
		ViewGroup box = (ViewGroup) screen.findViewById(container);
		// Requiring the container to be visible also checks that the tab switch reached it.
		assertEquals(View.VISIBLE, box.getVisibility());
		// The newest child is read, so after a tab adds a chart the latest one is returned; with
		// no children getChildAt(-1) gives null.
		return box.getChildAt(box.getChildCount() - 1);
	}

	/** The member's all-time counts on the stand-in: most, more, less. */
	static String totals(String user) throws Exception {
		// The user and token go as request parameters to the URL that AllUrlUtil maps to
		// "URL_account_satisfy".
		Map<String, String> data = new HashMap<String, String>();
		data.put("user", user);
		data.put("token", Constants.token);
		JSONObject o = new JSONObject(HttpGetJsonStringFromServer
				.getJsonStringFromServerTurnUTF8(AllUrlUtil.URLMap.get("URL_account_satisfy"), data));
		// Joined as "most,more,less", for example "2,1,0"; callers split on the comma or compare
		// the whole string, and getString throws if a key is absent.
		return o.getString("most_count") + "," + o.getString("more_count") + "," + o.getString("less_count");
	}

	/** Logs in and opens the satisfaction screen from the store tab, once its list is filled. */
	static <T extends Activity> T satisfaction(String user, Class<T> type, int list) {
		// PriceJobsTest.firstTab logs in and returns the store tab, whose satisfaction button
		// opens the screen type asked for.
		Activity store = PriceJobsTest.firstTab(user);
		click(store, R.id.satisfaction);
		T screen = follow(store, type);
		AdapterView<?> rows = (AdapterView<?>) screen.findViewById(list);
		// The wait ends as soon as any adapter is set, for both the ranking list and the manager's
		// grid.
		waitFor("the staff", () -> rows.getAdapter() != null);
		return screen;
	}

	@Test
	public void staffSeeTheRankingAndAMembersFigures() {
		SatisfactionActivity ranking = satisfaction(STAFF, SatisfactionActivity.class, R.id.lv_satisfaction);
		ListView list = (ListView) ranking.findViewById(R.id.lv_satisfaction);
		List<String> rows = new ArrayList<String>();
		// The row views are kept so that row 3 can be passed back as a recycled view below.
		View[] views = new View[4];
		for (int i = 0; i < 4; i++) {
			views[i] = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) views[i].findViewById(R.id.sactisfaction_name)).getText() + " "
					+ ((TextView) views[i].findViewById(R.id.satisfaction_count)).getText());
		}
		assertEquals(Arrays.asList("钱店长 100%", "孙发型师 75%", "周助理 0%", "吴学徒 0%"), rows);
		assertEquals(View.INVISIBLE, views[3].findViewById(R.id.order1_icon).getVisibility());
		// the first row's flag, drawn in a recycled row
		View first = list.getAdapter().getView(0, views[3], list);
		// Row 3's flag was INVISIBLE, so passing it as convertView for position 0 shows that the
		// adapter sets the flag again instead of keeping the recycled state.
		assertEquals(View.VISIBLE, first.findViewById(R.id.order1_icon).getVisibility());

		// Position 1 is 孙发型师, whose name, job and 75% the detail screen must carry over.
		list.performItemClick(null, 1, 1);
		Detail_SatisfactionActivity detail = follow(ranking, Detail_SatisfactionActivity.class);
		assertEquals("孙发型师", text(detail, R.id.store_name));
		assertEquals("发型师", text(detail, R.id.store_slogan));
		assertEquals("75%", text(detail, R.id.textView1));
		// The latest dialog at this point is taken as the loading dialog; the figures are read
		// only once it has closed.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor("the figures", () -> !loading.isShowing());
		assertEquals("2人 1人 0人", text(detail, R.id.very_num) + " " + text(detail, R.id.general_num) + " "
				+ text(detail, R.id.not_num));
		// The shares come from the counts above: 2 of 3 is 66.7, shown as 67%, and 1 of 3 is 33.3,
		// shown as 33%.
		assertEquals("67% 33% 0%", text(detail, R.id.very_image) + " " + text(detail, R.id.general_image) + " "
				+ text(detail, R.id.not_image));

		click(detail, R.id.qushi);
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so January is 0 and the bar chart is expected to draw "1".
		List<String> bars = drawnTexts(chart(detail, R.id.layout_energy_bar));
		assertTrue(bars.toString(), bars.contains(String.valueOf(now.get(Calendar.MONTH) + 1)));
		assertTrue(bars.toString(), bars.contains(String.valueOf(now.get(Calendar.YEAR))));
		click(detail, R.id.whole);
		List<String> pie = drawnTexts(chart(detail, R.id.layout_energy_line));
		assertTrue(pie.toString(), pie.containsAll(Arrays.asList("非常满意2人", "满意1人", "不满意1人")));
		// a tab chosen again shows its one chart
		click(detail, R.id.qushi);
		click(detail, R.id.whole);
		// After the order qushi, whole, qushi, whole, each container counts 1 child, not 2.
		assertEquals(1, ((ViewGroup) detail.findViewById(R.id.layout_energy_bar)).getChildCount());
		assertEquals(1, ((ViewGroup) detail.findViewById(R.id.layout_energy_line)).getChildCount());
	}

	@Test
	public void managerRatesAMemberOnceInFiveMinutes() throws Exception {
		SatisfactionActivityAll grid = satisfaction(MANAGER, SatisfactionActivityAll.class, R.id.gv_satisfaction);
		GridView cells = (GridView) grid.findViewById(R.id.gv_satisfaction);
		// Four cells; cell 3 must carry RATED in the serialized FamilyItemInfo extra.
		assertEquals(4, cells.getAdapter().getCount());
		cells.performItemClick(null, 3, 3);
		// The intent is only captured here, then started twice below, so each rating opens a new
		// screen with the same member.
		Intent rate = nextStarted(grid, PostSatisfactionActivity.class);
		assertEquals(RATED, ((FamilyItemInfo) rate.getSerializableExtra("familyInfo")).getUser());
		// Read before rating; by these checks, not_image raises only the third count, less_count.
		String[] before = totals(RATED).split(",");

		PostSatisfactionActivity post = start(PostSatisfactionActivity.class, rate);
		click(post, R.id.not_image);
		waitFor("the rating", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("评价成功", PriceJobsTest.latestMessage());
		// For example, before "5,3,1" the expected totals are "5,3,2".
		assertEquals(before[0] + "," + before[1] + "," + (Integer.parseInt(before[2]) + 1), totals(RATED));
		// Confirming the success dialog must make the rating screen finish.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the rating screen to close", post::isFinishing);

		// again at once: refused, nothing sent
		post = start(PostSatisfactionActivity.class, rate);
		// very_image would raise most_count, but the refusal means the totals checked next are
		// unchanged.
		click(post, R.id.very_image);
		assertEquals("两次评价的时间间隔不能小于5分钟", PriceJobsTest.latestMessage());
		assertEquals(before[0] + "," + before[1] + "," + (Integer.parseInt(before[2]) + 1), totals(RATED));

		// six minutes after the last rating it is taken
		Date sixAgo = new Date(System.currentTimeMillis() - 6 * 60 * 1000);
		// The test relies on the screen reading the last rating time from this SPHelper key in
		// this format; writing a time six minutes back puts the last rating outside five minutes.
		SPHelper.getInstance(post).setString("3LastClickTime",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(sixAgo));
		// The refusal dialog is kept because getLatestAlertDialog is already non-null, and only a
		// different dialog shows that the new rating was answered.
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		click(post, R.id.not_image);
		waitFor("the second rating", () -> ShadowAlertDialog.getLatestAlertDialog() != refused);
		assertEquals("评价成功", PriceJobsTest.latestMessage());
		// Less is now up by 2 in all, and most is unchanged because the refused rating sent
		// nothing.
		assertEquals(before[0] + "," + before[1] + "," + (Integer.parseInt(before[2]) + 2), totals(RATED));
	}

	@Test
	public void failedPullsEndAndALeftMemberStopsItsRequests() throws Exception {
		SatisfactionActivity ranking = satisfaction(STAFF, SatisfactionActivity.class, R.id.lv_satisfaction);
		// The same failing-pull check runs here for the staff ranking and at the end for the
		// manager's grid, both with the family list URL key.
		HairstyleJobsTest.pullFails(ranking.findViewById(R.id.satisfaction_pullTorefresh), "URL_family_info");
		((ListView) ranking.findViewById(R.id.lv_satisfaction)).performItemClick(null, 1, 1);
		Intent member = nextStarted(ranking, Detail_SatisfactionActivity.class);
		// The detail screen runs through its whole life, setup to destroy, while only the
		// statistics URL is cut off by the NoNetwork resource.
		try (NoNetwork off = new NoNetwork("URL_account_satisfaction_statistics")) {
			Robolectric.buildActivity(Detail_SatisfactionActivity.class, member).setup().pause().stop().destroy();
		}
		// settle runs after try-with-resources has closed NoNetwork, once the screen has already
		// been destroyed.
		settle();

		SatisfactionActivityAll grid = satisfaction(MANAGER, SatisfactionActivityAll.class, R.id.gv_satisfaction);
		HairstyleJobsTest.pullFails(grid.findViewById(R.id.satisfaction_pullTorefresh), "URL_family_info");
	}
}
