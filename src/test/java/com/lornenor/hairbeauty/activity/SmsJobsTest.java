/*
 * Exercises the SMS screens against the customer classes that ContainDatas holds statically.
 * Before each test, savedCustomers puts 张三 and 李四 in class A and 王五 in class B and calls
 * CustomerArchiveTest.save; after each test, noCustomers empties all three classes so no customers
 * carry over. One test follows a class-A template into the editor, and the other picks customers
 * by hand. Both end in send, which checks the ACTION_SENDTO intent and its sms_body.
 */
package com.lornenor.hairbeauty.activity;

import static com.lornenor.hairbeauty.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.ContactData;
import com.lornenor.hairbeauty.util.ContainDatas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SMS to customers: to a whole class, or to customers picked by hand. */
@RunWith(RobolectricTestRunner.class)
public class SmsJobsTest {

	/**
	 * The class type is stored through setId; the picker test reads it back with getId, 0 for
	 * class A.
	 */
	static ContactData customer(String name, String telephone, String sortKey, int type) {
		ContactData c = new ContactData();
		c.setName(name);
		c.setTelephone(telephone);
		c.setSortKey(sortKey);
		c.setId(type);
		return c;
	}

	/** Empties the customer classes, which are static. */
	@After
	public void noCustomers() {
		// Removing index 0 until the list is empty works for any size and uses only the removal
		// calls ContainDatas offers.
		while (!ContainDatas.getADatas().isEmpty()) {
			ContainDatas.removeA(0);
		}
		while (!ContainDatas.getBDatas().isEmpty()) {
			ContainDatas.removeB(0);
		}
		while (!ContainDatas.getCDatas().isEmpty()) {
			ContainDatas.removeC(0);
		}
	}

	/** The customers that the customer screens saved: 张三 and 李四 in class A, 王五 in B, none in C. */
	@Before
	public void savedCustomers() {
		// Cleared here as well, because static classes would otherwise still hold anything added
		// earlier in the same JVM.
		noCustomers();
		ContainDatas.addA(customer("张三", "13900100001", "Z", 0));
		ContainDatas.addA(customer("李四", "13900100002", "L", 0));
		ContainDatas.addB(customer("王五", "13900100003", "W", 1));
		CustomerArchiveTest.save();
	}

	static List<String> rows(ListView list, int textId) {
		List<String> rows = new ArrayList<String>();
		// A list with no adapter gives an empty result instead of a NullPointerException.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(textId);
			rows.add(row.getText().toString());
		}
		return rows;
	}

	/** Sends the text from the SMS editor; returns the intent it hands to the SMS app. */
	static Intent send(AddNewSMSActivity editor, String text) {
		// The editor must finish on tv_choose and must have started an ACTION_SENDTO intent whose
		// sms_body is exactly the typed text.
		type(editor, R.id.editText1, text);
		click(editor, R.id.tv_choose);
		assertTrue(editor.isFinishing());
		Intent sms = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(text, sms.getStringExtra("sms_body"));
		return sms;
	}

	@Test
	public void aTemplateGoesToAWholeClass() {
		MainSMSCustomActivity main = start(MainSMSCustomActivity.class, new Intent());
		// Class C is empty, so to_c only shows a toast and starts no screen.
		click(main, R.id.to_c);
		waitForToast("您还没有添加C类顾客！");
		assertNull(shadowOf(main).getNextStartedActivity());

		click(main, R.id.to_a);
		SMSTypeCustomActivity types = follow(main, SMSTypeCustomActivity.class);
		click(types, R.id.afterHot);
		SMSListActivity templates = follow(types, SMSListActivity.class);
		ListView list = (ListView) templates.findViewById(R.id.sms_content);
		// The template row view is itself the TextView, so its text is read without a
		// findViewById.
		String template = ((TextView) list.getAdapter().getView(0, null, list)).getText().toString();
		assertTrue(template.startsWith("温馨提示：烫发后3天内不要洗头"));
		list.performItemClick(null, 0, 0);
		AddNewSMSActivity editor = follow(templates, AddNewSMSActivity.class);
		assertEquals("A类客群发", text(editor, R.id.textView2));
		assertEquals(template, text(editor, R.id.editText1));

		// Empty text is refused with a toast before the real send below.
		type(editor, R.id.editText1, "");
		click(editor, R.id.tv_choose);
		waitForToast("请输入需要发送的文字");
		// The editor sends whatever is in the field, here the template with its "XXX" replaced.
		Intent sms = send(editor, template.replace("XXX", "小林"));
		// Class A's numbers follow its list order, 李四 (key L) before 张三 (key Z), not the order in
		// which they were added.
		assertEquals("smsto:13900100002,13900100001", sms.getDataString());
	}

	@Test
	public void pickedCustomersGetTheirOwnText() {
		MainSMSCustomActivity main = start(MainSMSCustomActivity.class, new Intent());
		click(main, R.id.byself);
		SelfChooseSMSActivity picker = follow(main, SelfChooseSMSActivity.class);
		ListView list = (ListView) picker.findViewById(R.id.contacts_list_view);
		ListView letters = (ListView) picker.findViewById(R.id.suoyin);
		// Rows are in key order, L before Z, and index entry 1 is "Z", so tapping it must select
		// list position 1.
		assertEquals(Arrays.asList("李四", "张三"), rows(list, R.id.name));
		assertEquals("Z", letters.getAdapter().getItem(1));
		letters.performItemClick(null, 1, 1);
		assertEquals(1, list.getSelectedItemPosition());

		// With nothing picked, tv_choose only shows a toast.
		click(picker, R.id.tv_choose);
		waitForToast("请至少选择一个客户");
		// Tab b shows only class B; tapping position 0 picks 王五.
		click(picker, R.id.b);
		assertEquals(Arrays.asList("王五"), rows(list, R.id.name));
		list.performItemClick(null, 0, 0);
		click(picker, R.id.a);
		// The search narrows class A to 张三, who is then position 0 of the filtered list.
		type(picker, R.id.et_search, "张");
		assertEquals(Arrays.asList("张三"), rows(list, R.id.name));
		list.performItemClick(null, 0, 0);
		type(picker, R.id.et_search, "");
		// Picks are recorded on the ContactData objects themselves: after the search is cleared,
		// 张三 sits at index 1 with check 1 and type 0, and 李四 at index 0 is unchecked.
		ContactData zhang = ContainDatas.getADatas().get(1);
		assertEquals("张三 1 0", zhang.getName() + " " + zhang.getCheck() + " " + zhang.getId());
		assertEquals(0, ContainDatas.getADatas().get(0).getCheck());

		click(picker, R.id.tv_choose);
		// The picker hands on to the type screen with Type "Self", which is started here with that
		// same intent.
		Intent self = nextStarted(picker, SMSTypeCustomActivity.class);
		assertEquals("Self", self.getStringExtra("Type"));
		Activity types = start(SMSTypeCustomActivity.class, self);
		click(types, R.id.self);
		AddNewSMSActivity editor = follow(types, AddNewSMSActivity.class);
		// 王五 comes before 张三 both in the heading and in the smsto numbers.
		assertEquals("发送至：王五、张三", text(editor, R.id.textView1));
		assertEquals("smsto:13900100003,13900100001", send(editor, "周六店庆，欢迎光临").getDataString());
	}
}
