/*
 * Covers the local customer archive. ContainDatas holds three lists of customers in memory, and
 * save writes them to the files the screens read at start. The helpers build customers, read the
 * names a list shows and click or swipe rows. The memory lists are cleared before and after every
 * test, so each test starts from its own saved data.
 */
package com.lornenor.hairbeauty.activity;

import static com.lornenor.hairbeauty.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lornenor.hairbeauty.PhoneContacts;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The local customer archive: adding, editing, the classes, importing contacts, the customers tab. */
@RunWith(RobolectricTestRunner.class)
public class CustomerArchiveTest {

	@Before
	@After
	public void noCustomersInMemory() {
		// The three lists are static and live for the whole process, so without clearing them
		// customers would carry over from test to test.
		ContainDatas.getADatas().clear();
		ContainDatas.getBDatas().clear();
		ContainDatas.getCDatas().clear();
	}

	/** Keeps the customers in memory in the user's files, as the customer screens do. */
	static void save() {
		// saveWholeData is called for the indexes 0 to 2 with the application as context.
		for (int i = 0; i < 3; i++) {
			ContainDatas.saveWholeData(i, RuntimeEnvironment.getApplication());
		}
	}

	static ContactData customer(String name, String key, String phone) {
		ContactData c = new ContactData();
		c.setName(name);
		c.setSortKey(key);
		c.setTelephone(phone);
		c.setdetailInfo("");
		return c;
	}

	static List<String> names(List<ContactData> list) {
		List<String> names = new ArrayList<String>();
		for (ContactData c : list) {
			names.add(c.getName());
		}
		return names;
	}

	/** The names a list of customers or contacts shows, or none while it is hidden. */
	static List<String> shown(ListView lv) {
		List<ContactData> rows = new ArrayList<ContactData>();
		ListAdapter adapter = lv.getAdapter();
		// A hidden list or one with no adapter yields no rows, so shown returns an empty list
		// rather than failing.
		for (int i = 0; lv.getVisibility() == View.VISIBLE && adapter != null && i < adapter.getCount(); i++) {
			rows.add((ContactData) adapter.getItem(i));
		}
		return names(rows);
	}

	static void tap(ListView lv, int position) {
		// The row is built with getView and a null convert view, so the click works even for a row
		// that isn't laid out.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Swipes a row of the list to the left, as a finger does. */
	static View swipeLeft(ListView lv, int position) {
		// Idling first lets the list lay out its rows; getChildAt counts only visible rows, so the
		// position is offset by the first visible one.
		shadowOf(Looper.getMainLooper()).idle();
		View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
		int y = row.getTop() + row.getHeight() / 2;
		// The drag runs from x 280 to x 60, 220 pixels to the left, along the row's vertical
		// middle.
		StaffJobsTest.drag(lv, 280, y, 60, y);
		return row;
	}

	@Test
	public void aCustomerAddedByHandIsKeptInItsClassAcrossARestart() {
		StaffJobsTest.loggedIn("13800080001");
		ActivityController<AddCustomerActivity> menu = Robolectric.buildActivity(AddCustomerActivity.class,
				new Intent()).setup();
		click(menu.get(), R.id.byself);
		AddNewCustomerActivity add = follow(menu.get(), AddNewCustomerActivity.class);
		click(add, R.id.tv_choose);
		waitForToast("姓名不可为空");
		type(add, R.id.et_name, "张三");
		type(add, R.id.et_telephone, "139-0008");
		click(add, R.id.tv_choose);
		// A phone number with a hyphen is refused before anything is saved.
		waitForToast("手机号只能为数字");
		type(add, R.id.et_telephone, "13900080001");
		type(add, R.id.et_detail, "喜欢短发");
		// The class chosen here is the one whose tab, R.id.b, later shows the customer.
		click(add, R.id.b);
		click(add, R.id.tv_choose);
		waitForToast("导入成功");
		assertTrue(add.isFinishing());

		// the screens close, and memory is gone when the app starts again
		menu.pause().stop().destroy();
		noCustomersInMemory();
		CustomerClassifyActivity archive = start(CustomerClassifyActivity.class, new Intent());
		click(archive, R.id.b);
		ListView list = archive.findViewById(R.id.sv_info);
		assertEquals(Arrays.asList("张三"), shown(list));
		ContactData kept = (ContactData) list.getAdapter().getItem(0);
		assertEquals("13900080001", kept.getTelephone());
		assertEquals("喜欢短发", kept.getdetailInfo());
		// No sort key was typed, so Z is taken from the name.
		assertEquals("Z", kept.getSortKey());
	}

	@Test
	public void aFoundCustomerIsEditedIntoAnotherClass() {
		ContainDatas.addA(customer("李四", "L", "13900080002"));
		ContainDatas.addA(customer("王五", "W", "13900080003"));
		save();
		CustomerClassifyActivity archive = start(CustomerClassifyActivity.class, new Intent());
		type(archive, R.id.et_search, "王");
		ListView list = archive.findViewById(R.id.sv_info);
		assertEquals(Arrays.asList("王五"), shown(list));
		tap(list, 0);
		AddNewCustomerActivity edit = follow(archive, AddNewCustomerActivity.class);
		assertEquals("王五", text(edit, R.id.et_name));
		// A found customer opens read-only with 修改, and tapping it switches the screen to editing
		// with 保存.
		assertEquals("修改", text(edit, R.id.tv_choose));
		click(edit, R.id.tv_choose);
		assertEquals("保存", text(edit, R.id.tv_choose));
		type(edit, R.id.et_name, "王武");
		// Choosing class c moves the edited customer out of the A list into the C list, as the
		// next two checks show.
		click(edit, R.id.c);
		click(edit, R.id.tv_choose);
		assertTrue(edit.isFinishing());
		assertEquals(Arrays.asList("李四"), names(ContainDatas.getADatas()));
		assertEquals(Arrays.asList("王武"), names(ContainDatas.getCDatas()));
	}

	@Test
	public void theArchiveShowsClassesIndexesSearchesCallsAndSwipesAwayAFoundCustomer() {
		String[] a = { "安琪", "白雪", "陈晨", "丁丁", "范冰", "高山", "韩梅", "金鑫" };
		for (int i = 0; i < a.length; i++) {
			// Each name gets the letter at its place in ABCDFGHJ and a phone ending in its index;
			// for i = 3, 丁丁 gets D and 13900080103.
			ContainDatas.addA(customer(a[i], "ABCDFGHJ".substring(i, i + 1), "1390008010" + i));
		}
		ContainDatas.addB(customer("孔明", "K", "13900080200"));
		save();
		CustomerClassifyActivity archive = start(CustomerClassifyActivity.class, new Intent());
		ListView list = archive.findViewById(R.id.sv_info);
		assertEquals(Arrays.asList(a), shown(list));
		click(archive, R.id.b);
		assertEquals(Arrays.asList("孔明"), shown(list));
		click(archive, R.id.a);

		// the letter index jumps to the first customer of the letter
		ListView index = archive.findViewById(R.id.suoyin);
		assertEquals("D", index.getAdapter().getItem(3));
		// Index entry 3 is D, so the list jumps to position 3, where 丁丁 is the first D customer.
		index.performItemClick(null, 3, 3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, list.getFirstVisiblePosition());
		list.setSelection(0);

		// call or text a customer
		shadowOf(Looper.getMainLooper()).idle();
		list.getChildAt(0).findViewById(R.id.connect).performClick();
		// The first row is 安琪, whose number 13900080100 shows in the dialog, and textView2 starts
		// a tel: intent for it.
		assertEquals("13900080100", dialogText(ShadowDialog.getLatestDialog(), R.id.textView7));
		ShadowDialog.getLatestDialog().findViewById(R.id.textView2).performClick();
		assertEquals("tel:13900080100", shadowOf(archive).getNextStartedActivity().getDataString());

		type(archive, R.id.et_search, "1390008010");
		// A search by a phone prefix shared by all eight matches them all.
		assertEquals(Arrays.asList(a), shown(list));
		type(archive, R.id.et_search, "丁");
		assertEquals(Arrays.asList("丁丁"), shown(list));
		View row = swipeLeft(list, 0);
		// A full swipe scrolls the row by exactly the width of its right-hand delete button.
		assertEquals(row.findViewById(R.id.item_right).getWidth(), row.getScrollX());
		row.findViewById(R.id.item_right).performClick();
		confirm("您确定要删除吗？");
		// Deleting from a filtered view removes 丁丁 from the A list, and the filter for 丁 then
		// shows nothing.
		assertEquals(Arrays.asList("安琪", "白雪", "陈晨", "范冰", "高山", "韩梅", "金鑫"), names(ContainDatas.getADatas()));
		assertEquals(Arrays.asList(), shown(list));
	}

	static String dialogText(android.app.Dialog dialog, int id) {
		return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void chosenPhoneContactsAreImportedIntoAClass() {
		// Each contact is a name, a spelling and a phone; the phones come with spaces and a +86
		// prefix.
		PhoneContacts.fill(new String[] { "张三", "ZHANG SAN", "+86 139 0008 0011" },
				new String[] { "王五", "WANG WU", "13900080013" }, new String[] { "李四", "LI SI", "139 0008 0012" });
		ContainDatas.addA(customer("王五", "W", "13900080013"));
		AddCustomerActivity menu = start(AddCustomerActivity.class, new Intent());
		click(menu, R.id.to_c);
		FromContactListActivity contacts = follow(menu, FromContactListActivity.class);
		ListView list = contacts.findViewById(R.id.contacts_list_view);
		// a contact who is already a customer is left out
		assertEquals(Arrays.asList("李四", "张三"), shown(list));
		// With the filter, position 0 is 张三; after clearing it, position 0 is 李四, so both end up
		// chosen.
		type(contacts, R.id.et_search, "张");
		tap(list, 0);
		type(contacts, R.id.et_search, "");
		tap(list, 0);
		View chosen = list.getAdapter().getView(1, null, list).findViewById(R.id.check);
		assertEquals(R.drawable.have_check,
				shadowOf(((ImageView) chosen).getDrawable()).getCreatedFromResId());
		click(contacts, R.id.tv_choose);
		waitForToast("已导入");
		assertEquals(Arrays.asList("李四", "张三"), names(ContainDatas.getCDatas()));
		// The +86 prefix and spaces are dropped, turning "+86 139 0008 0011" into 13900080011.
		assertEquals("13900080011", ContainDatas.getCDatas().get(1).getTelephone());
		assertEquals(2, ContainDatas.getCDatas().get(1).getId());
	}

	@Test
	public void theCustomersTabShowsTheirCountAndValue() {
		StaffJobsTest.loggedIn("13800080001");
		MainCustomerActivity empty = start(MainCustomerActivity.class, new Intent());
		// With no customers the tab offers the import action, and tapping it opens the add menu.
		assertEquals("导入顾客", text(empty, R.id.add_customer));
		click(empty, R.id.rl_content);
		nextStarted(empty, AddCustomerActivity.class);

		ContainDatas.addA(customer("李四", "L", "13900080002"));
		ContainDatas.addB(customer("王五", "W", "13900080003"));
		ContainDatas.addB(customer("赵六", "Z", "13900080004"));
		ContainDatas.addC(customer("孙七", "S", "13900080005"));
		save();
		MainCustomerActivity tab = start(MainCustomerActivity.class, new Intent());
		// the store's price 20 a customer: 20 x (30 + 2 x 18 + 3)
		assertEquals("共有顾客4人，总价值", text(tab, R.id.add_customer));
		// 30 + 36 + 3 = 69, and 69 x 20 = 1380.
		waitFor("the value", () -> text(tab, R.id.detail).equals("￥1380/年"));
		click(tab, R.id.rl_content);
		nextStarted(tab, CustomerClassifyActivity.class);
		// a value with a 0 inside: 20 x (30 + 18 + 3)
		ContainDatas.getBDatas().remove(1);
		save();
		MainCustomerActivity fewer = start(MainCustomerActivity.class, new Intent());
		// With one B customer left: 30 + 18 + 3 = 51, and 51 x 20 = 1020.
		waitFor("the value", () -> text(fewer, R.id.detail).equals("￥1020/年"));

		// another account on the same phone has none of them
		StaffJobsTest.loggedIn("13800080002");
		assertEquals("导入顾客", text(start(MainCustomerActivity.class, new Intent()), R.id.add_customer));
	}
}
