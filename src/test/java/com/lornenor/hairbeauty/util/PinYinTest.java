package com.lornenor.hairbeauty.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinYinTest {

	/** a customer's sort key is the first letter of the name's pinyin */
	@Test
	public void chineseBecomesToneLessPinyinOthersStay() {
		assertEquals("zhangsan", PinYin.getPinYin("张三"));
		// Latin letters and digits pass through with their case kept; only Chinese characters are
		// converted.
		assertEquals("Tomli", PinYin.getPinYin("Tom李"));
		assertEquals("1wang", PinYin.getPinYin("1王"));
	}
}
