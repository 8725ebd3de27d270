/*
 * Checks the list sorters of this package on small lists, each made from date or letter strings.
 * The reminds helper builds the items and nextDays joins their client_next values, so that one
 * assert checks a whole order. The dates mix padded and unpadded months and days, so a sorter that
 * compared them as text would give a different order.
 */
package com.lornenor.hairbeauty.util;

import static org.junit.Assert.assertEquals;

import com.lornenor.hairbeauty.bean.ContactData;
import com.lornenor.hairbeauty.bean.OrderItemInfo;
import com.lornenor.hairbeauty.bean.RemindItemInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClientSortTest {

	private static List<RemindItemInfo> reminds(String... dates) {
		List<RemindItemInfo> list = new ArrayList<RemindItemInfo>();
		for (String date : dates) {
			RemindItemInfo info = new RemindItemInfo();
			// Both fields get the same date, so the expected order holds whichever of the two a
			// sorter compares.
			info.setCreate_time(date);
			info.setClient_next(date);
			list.add(info);
		}
		return list;
	}

	private static String nextDays(List<RemindItemInfo> list) {
		StringBuilder sb = new StringBuilder();
		for (RemindItemInfo info : list) {
			sb.append(info.getClient_next()).append(' ');
		}
		return sb.toString().trim();
	}

	/** dates compare as days, not as text: 2015-3-9 comes before 2015-10-01 */
	@Test
	public void remindsSortByDate() {
		List<RemindItemInfo> list = reminds("2015-3-9", "2015-10-01", "2014-12-31");
		ClientNextSort1.sort(list);
		// Newest first: as text "2015-3-9" would rank above "2015-10-01" because '3' > '1', but
		// October comes later, so it leads.
		assertEquals("2015-10-01 2015-3-9 2014-12-31", nextDays(list));

		list = reminds("2015-3-9", "2015-10-01", "2014-12-31");
		ClientNextSort2.sort(list);
		assertEquals("2015-10-01 2015-3-9 2014-12-31", nextDays(list));

		// Sorts the list that ClientNextSort2 left newest first, in place, so passing also shows a
		// full reversal to oldest first.
		ClientNextSortOrder.sort(list);
		assertEquals("2014-12-31 2015-3-9 2015-10-01", nextDays(list));
	}

	@Test
	public void ordersSortByDayOldestFirst() {
		List<OrderItemInfo> list = new ArrayList<OrderItemInfo>();
		// As text, "2015-5-30" would come last because '5' > '0'; as a day it is the earliest, so
		// it must come first.
		for (String day : new String[] { "2015-06-02", "2015-5-30", "2015-06-01" }) {
			OrderItemInfo info = new OrderItemInfo();
			info.setDay(day);
			list.add(info);
		}
		ClientNextSortOrder1.sort(list);
		assertEquals("2015-5-30", list.get(0).getDay());
		assertEquals("2015-06-01", list.get(1).getDay());
		assertEquals("2015-06-02", list.get(2).getDay());
	}

	@Test
	public void contactsSortByLetter() {
		ArrayList<ContactData> list = new ArrayList<ContactData>();
		for (String key : new String[] { "Z", "#", "B", "A" }) {
			ContactData data = new ContactData();
			data.setSortKey(key);
			list.add(data);
		}
		ClientContactSort.sort(list);
		// "#" is expected ahead of every letter.
		assertEquals("#", list.get(0).getSortKey());
		assertEquals("A", list.get(1).getSortKey());
		assertEquals("B", list.get(2).getSortKey());
		assertEquals("Z", list.get(3).getSortKey());
	}
}
