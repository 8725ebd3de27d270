/*
 * Checks ManyTools date distances, with days built from today's calendar, and the mapping of the
 * stored role string to an edition number.
 */
package com.lornenor.hairbeauty.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManyToolsTest {

	/**
	 * Calendar.add rolls over months and years, so -400 crosses a year boundary. The format
	 * matches the yyyy-MM-dd end dates.
	 */
	private static String day(int fromToday) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, fromToday);
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	/** end_date's distance decides the expiry warning (5/10/30 days) and the expired account (< 0) */
	@Test
	public void distanceCountsWholeDaysFromToday() {
		assertEquals(0, ManyTools.getDistance(day(0)));
		assertEquals(5, ManyTools.getDistance(day(5)));
		assertEquals(30, ManyTools.getDistance(day(30)));
		assertEquals(-1, ManyTools.getDistance(day(-1)));
		assertEquals(-400, ManyTools.getDistance(day(-400)));
	}

	/** an account without a readable end date counts as expired */
	@Test
	public void missingOrUnreadableDateIsPast() {
		assertEquals(-1, ManyTools.getDistance(""));
		assertEquals(-1, ManyTools.getDistance(null));
		// Empty, null and text that is not a date all give -1, the same as yesterday, so they
		// count as expired.
		assertEquals(-1, ManyTools.getDistance("明天"));
	}

	/** the personal edition registers as role "3" and is edition 2; a store manager ("2") is 3 */
	@Test
	public void roleGivesTheEdition() {
		Context context = RuntimeEnvironment.getApplication();
		// No role stored yet gives 0.
		assertEquals(0, ManyTools.whichRole(context));
		SPHelper.getInstance(context).setString(Constants.ROLE, "1");
		assertEquals(1, ManyTools.whichRole(context));
		SPHelper.getInstance(context).setString(Constants.ROLE, "3");
		// The mapping is not in order: role "3" gives 2 and role "2" gives 3.
		assertEquals(2, ManyTools.whichRole(context));
		SPHelper.getInstance(context).setString(Constants.ROLE, "2");
		assertEquals(3, ManyTools.whichRole(context));
	}
}
