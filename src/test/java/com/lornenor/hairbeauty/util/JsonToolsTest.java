/*
 * Feeds literal JSON replies to the JsonTools parsers and checks the beans they return. The checks
 * cover field mapping, dates cut down to the day, empty and zero defaults for missing or null
 * fields, and where parsing stops.
 */
package com.lornenor.hairbeauty.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lornenor.hairbeauty.bean.FamilyItemInfo;
import com.lornenor.hairbeauty.bean.RemindItemInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonToolsTest {

	@Test
	public void remindsKeepTheDateOfEachTime() {
		// Both times carry a clock part. The asserts below show that only the date part is kept.
		List<RemindItemInfo> list = JsonTools.getRemindInfos("{\"state\":200,\"items\":["
				+ "{\"id\":7,\"client_name\":\"王芳\",\"client_phone\":\"13800000000\",\"price\":\"120\","
				+ "\"create_time\":\"2015-03-07 10:20:00\",\"client_next\":\"2015-04-06 00:00:00\","
				+ "\"client_item\":2,\"client_item_name\":\"烫发\",\"client_next_name\":\"护理\","
				+ "\"client_advance\":3,\"is_dial\":\"1\",\"client_audio\":null}]}");
		assertEquals(1, list.size());
		RemindItemInfo info = list.get(0);
		assertEquals(7, info.getId());
		assertEquals("王芳", info.getClient_name());
		assertEquals("2015-03-07", info.getCreate_time());
		// "2015-04-06 00:00:00" comes back as its first ten characters, the yyyy-MM-dd date.
		assertEquals("2015-04-06", info.getClient_next());
		assertEquals(2, info.getClient_item());
		assertEquals(3, info.getClient_advance());
		assertEquals("120", info.getPrice());
		// missing and null fields read as empty
		assertEquals("", info.getClient_audio());
		// client_image_items is absent from the reply entirely, yet it reads as "" and not null.
		assertEquals("", info.getClient_image_items());
	}

	@Test
	public void familyMembersWithMissingFields() {
		List<FamilyItemInfo> list = JsonTools.getFamilyInfos("{\"items\":["
				+ "{\"id\":1,\"user\":\"13800000001\",\"alias\":\"小李\",\"job\":\"发型师\",\"percent_count\":87},"
				+ "{\"id\":2,\"user\":\"13800000002\",\"alias\":null}]}");
		assertEquals(2, list.size());
		assertEquals("小李", list.get(0).getAlias());
		assertEquals("发型师", list.get(0).getJob());
		assertEquals(87, list.get(0).getPercent_count());
		// The second member gives "alias":null and has no motto or percent_count, so these read as
		// "", "" and 0.
		assertEquals("", list.get(1).getAlias());
		assertEquals("", list.get(1).getMotto());
		assertEquals(0, list.get(1).getPercent_count());
	}

	/** a failed request ("") or an error reply gives an empty list; a bad item ends the list */
	@Test
	public void badRepliesGiveWhatWasReadSoFar() {
		assertTrue(JsonTools.getRemindInfos("").isEmpty());
		// This reply has no items array, only a state and error:true, so nothing is read.
		assertTrue(JsonTools.getFamilyInfos("{\"state\":202,\"error\":true}").isEmpty());
		List<FamilyItemInfo> list = JsonTools.getFamilyInfos(
				"{\"items\":[{\"id\":1,\"alias\":\"甲\"},{\"id\":\"x\"},{\"id\":3}]}");
		assertEquals(1, list.size());
		assertEquals("甲", list.get(0).getAlias());
	}
}
