/*
 * Robolectric tests of the reminder screens: the list RemindActivity, the create and edit screen
 * CreateRemindActivity, and DetailRemindActivity, each run as a seeded account. The list is
 * started with the FromWhere extra through an ActivityController, so it can be paused while
 * another screen runs and resumed to reload. Dialogs, date pickers, the camera and gallery,
 * recording and playback are driven through Robolectric shadows and the main looper, which is
 * idled after steps that post work. held queries the reminders endpoint directly to confirm what a
 * save sent.
 */
package com.lornenor.hairbeauty.activity;

import static com.lornenor.hairbeauty.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lornenor.hairbeauty.PhoneContacts;
import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.ContactData;
import com.lornenor.hairbeauty.http.HttpGetJsonStringFromServer;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.ContainDatas;
import com.lornenor.hairbeauty.view.PullToRefreshView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The reminder jobs: the list, creating one, its detail. */
@RunWith(RobolectricTestRunner.class)
public class RemindJobsTest {

	/** The file that the app records, downloads and plays voice notes in. */
	static File voice() {
		// The path depends on Environment's external storage directory, which the tests that use
		// it report as mounted.
		return new File(Environment.getExternalStorageDirectory(), "AudioRecorder/recording.mp3");
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.lv_remind);
	}

	static int rows(Activity a) {
		// -1 means no adapter yet, that is, no data has arrived, while a loaded empty list gives
		// 0, so a wait on a count cannot pass before loading.
		return list(a).getAdapter() == null ? -1 : list(a).getAdapter().getCount();
	}

	/** A text of a row, as the list's adapter draws it. */
	static String row(Activity a, int position, int id) {
		ListView lv = list(a);
		// A fresh row view is built for the position, so rows off screen are read too.
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
	}

	/** Checks the texts of the views: an id, its text, the next id, its text... */
	static void assertTexts(Activity a, Object... idsAndTexts) {
		// Arguments alternate an Integer id and its expected text; an odd count throws on the last
		// id.
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			assertEquals(idsAndTexts[i + 1], text(a, (Integer) idsAndTexts[i]));
		}
	}

	/** Whether the image view shows a picture (a photo loaded, not the empty one). */
	static boolean shows(Activity a, int id) {
		Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
		// Only a BitmapDrawable that holds a bitmap counts; any other drawable, or none, gives
		// false.
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null;
	}

	static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// null when no alert has been shown yet; a null message becomes the text "null" through
		// String.valueOf.
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/** The reminder list, as StoreActivity starts it, kept under control to pause and resume it. */
	static ActivityController<RemindActivity> remindList() {
		Intent intent = new Intent().putExtra("FromWhere", "Store2remid");
		// setup runs create, start and resume, so the list starts loading at once; the controller
		// is returned so the caller can pause and resume it.
		return Robolectric.buildActivity(RemindActivity.class, intent).setup();
	}

	/** The next intent with this action that the activity started (an app of the phone's). */
	static Intent nextImplicit(Activity from, String action) {
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the intent it popped; the first started
		// intent is taken and must have this action.
		waitFor(action, () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(action, next[0].getAction());
		return next[0];
	}

	/** The camera or the gallery: writes a picture where the request asks for it and answers OK. */
	static void takePicture(Activity from, Intent request, int color) throws Exception {
		Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		// Both the camera and the gallery requests here carry EXTRA_OUTPUT, and the 640 by 480
		// picture is written to that path.
		Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream file = new FileOutputStream(out.getPath())) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, file);
		}
		// The result data is null, so the screen must read the file it asked for.
		shadowOf(from).receiveResult(request, Activity.RESULT_OK, null);
	}

	static void clickDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		// Idling the main looper runs what the click posted, such as the start that nextImplicit
		// then looks for.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void chooseItem(Activity a, int id, int item) {
		click(a, id);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** The date wheel of the screen's date picker dialog. */
	static void chooseDate(Activity a, int id, LocalDate day) {
		click(a, id);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0 and LocalDate months at 1, hence the minus one: March is
		// passed as 2.
		picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the stand-in holds: the reminders list of the logged-in user, as JSON. */
	static JSONObject held(String user) throws Exception {
		Map<String, String> query = new HashMap<String, String>();
		query.put("user", user);
		// all=1 and pages=0 with the user's phone ask for that user's whole list.
		query.put("all", "1");
		query.put("pages", "0");
		query.put("token", Constants.token);
		return new JSONObject(HttpGetJsonStringFromServer.getJsonStringFromServerTurnUTF8(
				AllUrlUtil.URLMap.get("URL_my_remind_info"), query, true));
	}

	static void pickFromArchive(CreateRemindActivity create, String name) {
		click(create, R.id.iv_add_person);
		Intent pick = nextStarted(create, SelfChooseSMSActivity.class);
		SelfChooseSMSActivity archive = start(SelfChooseSMSActivity.class, pick);
		ListView customers = (ListView) archive.findViewById(R.id.contacts_list_view);
		int at = 0;
		// The first contact with this name is taken; an absent name walks past the end of the
		// adapter and throws.
		while (!name.equals(((ContactData) customers.getAdapter().getItem(at)).getName())) {
			at++;
		}
		customers.performItemClick(null, at, at);
		// The archive's result carries the chosen customer back to the create screen.
		returnTo(create, pick, archive);
	}

	@Test
	public void managerCreatesReminderWithPhotosAndVoice() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		nextStarted(logIn("13800090002", "123456"), HomeActivity.class);
		ContactData customer = new ContactData();
		customer.setName("秦小姐");
		customer.setTelephone("13900090040");
		customer.setSortKey("Q");
		// The customer is put in ContainDatas and saved before the list opens so that the archive
		// picker below finds them.
		ContainDatas.addA(customer);
		CustomerArchiveTest.save();
		ActivityController<RemindActivity> list = remindList();
		RemindActivity remind = list.get();
		// no_remind becomes visible once the list has loaded empty for this account.
		waitFor("the empty list", () -> remind.findViewById(R.id.no_remind).getVisibility() == View.VISIBLE);
		assertEquals("创建提醒", text(remind, R.id.money_sign));

		click(remind, R.id.iv_choose);
		Intent request = nextStarted(remind, CreateRemindActivity.class);
		// The list is paused while the create screen runs over it, and resumed later so that it
		// reloads.
		list.pause();
		CreateRemindActivity create = start(CreateRemindActivity.class, request);
		pickFromArchive(create, "秦小姐");
		assertEquals("13900090040", text(create, R.id.edit_client_phone));
		// Picking index 1 of the completed items and index 4 of the next items is held by the
		// backend as client_item 2 and client_next_item 3.
		chooseItem(create, R.id.completed_item, 1);
		chooseItem(create, R.id.next_item_create, 4);
		LocalDate next = LocalDate.now().plusDays(45);
		// The date is 45 days ahead; the backend holds it as year-month-day without zero padding,
		// built the same way at the check below.
		chooseDate(create, R.id.edit_next_time, next);
		// The two-day option is held as client_advance 2 and shown as 两日 on the detail screen.
		click(create, R.id.twoday);
		type(create, R.id.edit_current_cast, "180");
		int[] colors = { Color.RED, Color.GREEN, Color.BLUE };
		// Three photos come from camera, album and camera (i == 1 picks textView3, the album),
		// each answered with a picture in a different colour.
		for (int i = 0; i < 3; i++) {
			click(create, R.id.imageView3);
			clickDialog(i == 1 ? R.id.textView3 : R.id.textView2);
			takePicture(create, nextImplicit(create, i == 1 ? Intent.ACTION_GET_CONTENT : MediaStore.ACTION_IMAGE_CAPTURE), colors[i]);
		}
		// A fourth attempt is refused with the toast limiting the form to three photos.
		click(create, R.id.imageView3);
		waitForToast("最多允许拍三张照片");
		View record = create.findViewById(R.id.iv_record);
		// A long press starts recording, idling three seconds lets the posted timers run, and
		// ACTION_UP stops it; the voice-note marker imageView5 must then show.
		record.performLongClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(View.VISIBLE, create.findViewById(R.id.imageView5).getVisibility());

		click(create, R.id.tv_choose);
		// The account's first reminder gets a congratulation alert; after its positive button the
		// screen's result code must be 500, which returnTo hands to the list.
		waitFor("the first reminder", () -> String.valueOf(dialogMessage()).startsWith("恭喜您已创建第一条提醒"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(500, shadowOf(create).getResultCode());
		returnTo(remind, request, create);
		list.resume();
		// The resumed list reloads and shows the one reminder, with its amount suffixed 元.
		waitFor("the new reminder", () -> rows(remind) == 1);
		assertEquals("秦小姐", row(remind, 0, R.id.client_name));
		assertEquals("180元", row(remind, 0, R.id.last_cast));

		JSONObject made = held("13800090002").getJSONArray("items").getJSONObject(0);
		assertEquals(next.getYear() + "-" + next.getMonthValue() + "-" + next.getDayOfMonth(), made.getString("client_next"));
		assertEquals(2, made.getInt("client_item"));
		assertEquals(3, made.getInt("client_next_item"));
		assertEquals(2, made.getInt("client_advance"));
		// The three photos are held as one comma-separated field.
		assertEquals(3, made.getString("client_image_items").split(",").length);
		assertTrue(made.getString("client_audio").endsWith(".mp3"));

		// its detail: the photos and the voice note come from the stand-in
		list(remind).performItemClick(null, 0, 0);
		Intent open = nextStarted(remind, DetailRemindActivity.class);
		// The detail screen gets its own controller so that it can be destroyed at the end while
		// playing.
		ActivityController<DetailRemindActivity> opened = Robolectric.buildActivity(DetailRemindActivity.class, open).setup();
		DetailRemindActivity detail = opened.get();
		assertEquals("两日", text(detail, R.id.detail_client_advance));
		assertEquals("头发护理", text(detail, R.id.detail_client_next_item));
		waitFor("the photos", () -> shows(detail, R.id.picture3));
		// The voice note is downloaded behind a dialog; once the dialog closes, the file at
		// voice() must have content.
		waitFor("the voice note", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(voice().length() > 0);
		MediaPlayer[] player = new MediaPlayer[1];
		// The create listener captures the MediaPlayer the screen makes, and the info provider
		// gives every source a 3000 ms length, without which the shadow player has no info for the
		// source.
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		click(detail, R.id.play_record);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player[0]).getState());
		// Playback must read the same voice() path that the download wrote.
		assertEquals(DataSource.toDataSource(voice().getPath()), shadowOf(player[0]).getDataSource());

		// editing it: the voice note and the photos come back and stay
		click(detail, R.id.tv_choose);
		Intent edit = nextStarted(detail, CreateRemindActivity.class);
		CreateRemindActivity editing = start(CreateRemindActivity.class, edit);
		assertEquals("详细提醒", text(editing, R.id.common_top));
		assertEquals("秦小姐", text(editing, R.id.edit_client_name));
		GridView photos = (GridView) editing.findViewById(R.id.gridview);
		// When editing, the three photos and the voice-note marker imageView4 come back from the
		// backend, and no network error toast may appear.
		waitFor("the photos to edit", () -> photos.getAdapter().getCount() == 3);
		assertEquals(View.VISIBLE, editing.findViewById(R.id.imageView4).getVisibility());
		waitFor("the voice note to edit", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(ShadowToast.showedToast("网络异常，请设置您的网络"));
		type(editing, R.id.edit_current_cast, "260");
		click(editing, R.id.tv_choose);
		waitFor("the edit", () -> editing.isFinishing());
		JSONObject edited = held("13800090002").getJSONArray("items").getJSONObject(0);
		// The price is held as text; the item and the photos and audio are unchanged by the edit.
		assertEquals("260", edited.getString("price"));
		assertEquals(2, edited.getInt("client_item"));
		assertEquals(3, edited.getString("client_image_items").split(",").length);
		assertTrue(edited.getString("client_audio").endsWith(".mp3"));
		// the detail closes while its voice note still plays: the player goes with it
		opened.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
	}

	/**
	 * Kept by openFirst so that a test can pause and resume the same list later; null until
	 * openFirst runs.
	 */
	private ActivityController<RemindActivity> list;

	/** Logs in, opens the reminder list as StoreActivity does, waits for its rows, opens the first. */
	DetailRemindActivity openFirst(String user, int rows) {
		nextStarted(logIn(user, "123456"), HomeActivity.class);
		list = remindList();
		RemindActivity remind = list.get();
		// The expected count also checks the account's data; the first row then opens the detail
		// from the intent the list sent.
		waitFor("the list", () -> rows(remind) == rows);
		list(remind).performItemClick(null, 0, 0);
		return start(DetailRemindActivity.class, nextStarted(remind, DetailRemindActivity.class));
	}

	@Test
	public void staffOpensDetailPhotosMakesItAgainAndDeletes() throws Exception {
		DetailRemindActivity detail = openFirst("13800090003", 1);
		ListView rows = list(list.get());
		// the store lets its staff make no calls (is_dial 0)
		assertEquals(View.INVISIBLE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.contact).getVisibility());
		// The detail shows the next date in ISO form with zero padding.
		assertTexts(detail, R.id.detail_client_name, "郭女士", R.id.detail_client_phone, "13900090030",
				R.id.detail_client_next_item, "染发", R.id.detail_cilent_next, LocalDate.now().plusDays(40).toString(),
				R.id.detail_client_advance, "一周", R.id.detail_client_item_name, "头皮护理", R.id.detail_current_cast, "120");
		// This reminder has no third photo and no play button.
		assertEquals(View.GONE, detail.findViewById(R.id.picture3).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.play_record).getVisibility());
		waitFor("the photos", () -> shows(detail, R.id.picture2));

		click(detail, R.id.picture2);
		BigImageActivity big = follow(detail, BigImageActivity.class);
		assertEquals("服务效果图", text(big, R.id.common_top));
		ViewPager pager = (ViewPager) big.findViewById(R.id.dialog_classifyPager);
		// Tapping the second photo opens the viewer on page index 1 of 2.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());

		click(detail, R.id.again_create_remind);
		CreateRemindActivity again = follow(detail, CreateRemindActivity.class);
		assertEquals("郭女士", text(again, R.id.edit_client_name));
		// Making it again carries the customer over, and the old planned item becomes the
		// completed item of the new one.
		assertEquals("染发", text(again, R.id.edit_complete_item));
		chooseItem(again, R.id.next_item_create, 2);
		click(again, R.id.tv_choose);
		waitFor("the new reminder", () -> again.isFinishing());

		// The original is deleted after the new one is saved; the reloaded list must then hold
		// only the new reminder.
		click(detail, R.id.delete_remind);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the delete", () -> detail.isFinishing());
		list.pause().resume();
		waitFor("the list", () -> rows(list.get()) == 1 && row(list.get(), 0, R.id.client_next_name).equals("计划项目：造型"));
		JSONObject made = held("13800090003").getJSONArray("items").getJSONObject(0);
		assertEquals("染发", made.getString("client_item_name"));
		assertEquals(2, made.getInt("client_item"));
	}

	@Test
	public void managerReadsStaffReminderAndTextsTheCustomer() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DetailRemindActivity detail = openFirst("13800090006", 1);
		assertEquals("严女士", text(detail, R.id.detail_client_name));
		// A manager viewing a staff member's reminder gets no edit, make-again or delete buttons.
		for (int id : new int[] { R.id.tv_choose, R.id.again_create_remind, R.id.delete_remind }) {
			assertEquals(View.INVISIBLE, detail.findViewById(id).getVisibility());
		}
		// its voice note, on a phone that never recorded one
		waitFor("the voice note", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(voice().length() > 0);

		click(detail, R.id.detail_client_phone);
		// Tapping the phone offers options; textView3 sends an SMS with an smsto: URI and a body
		// addressed to the customer.
		clickDialog(R.id.textView3);
		Intent sms = nextImplicit(detail, Intent.ACTION_SENDTO);
		assertEquals("smsto:13900090041", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("尊敬的严女士"));
	}

	@Test
	public void reminderWithNoNextDateGoesAfterTheDatedOnes() {
		nextStarted(logIn("13800220002", "123456"), HomeActivity.class);
		RemindActivity remind = remindList().get();
		// The two dated reminders appear in the order asserted and the one without a next date
		// comes last.
		waitFor("the list", () -> rows(remind) == 3);
		assertEquals("远客", row(remind, 0, R.id.client_name));
		assertEquals("近客", row(remind, 1, R.id.client_name));
		assertEquals("无期客", row(remind, 2, R.id.client_name));
	}

	static void save(CreateRemindActivity create, String message) {
		click(create, R.id.tv_choose);
		// The alert is read right after the click, without any wait.
		assertEquals(message, dialogMessage());
	}

	@Test
	public void createTakesAPhoneContactAndChecksItsFields() {
		// The contact's number is stored formatted with +86 and spaces; after passing through the
		// phone list and the archive, whose results are handed back innermost first, it arrives as
		// 11 plain digits.
		PhoneContacts.fill(new String[] { "鲁先生", "LU XIAN SHENG", "+86 139 0009 0060" });
		CreateRemindActivity create = start(CreateRemindActivity.class, new Intent().putExtra("FromWhere", 0));
		click(create, R.id.iv_add_person);
		Intent pick = nextStarted(create, SelfChooseSMSActivity.class);
		SelfChooseSMSActivity archive = start(SelfChooseSMSActivity.class, pick);
		click(archive, R.id.tv_choose);
		Intent fromPhone = nextStarted(archive, FromContactListActivity.class);
		FromContactListActivity contacts = start(FromContactListActivity.class, fromPhone);
		((ListView) contacts.findViewById(R.id.contacts_list_view)).performItemClick(null, 0, 0);
		returnTo(archive, fromPhone, contacts);
		returnTo(create, pick, archive);
		assertEquals("鲁先生", text(create, R.id.edit_client_name));
		assertEquals("13900090060", text(create, R.id.edit_client_phone));
		// a long recording, then one too short for the timer that the first one stopped
		View record = create.findViewById(R.id.iv_record);
		for (int millis : new int[] { 3000, 1500 }) {
			record.performLongClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
			record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		}
		assertTrue(ShadowToast.showedToast("为保证音质清晰，录音的时间必须大于三秒"));

		// Each save meets the next rule: no items chosen, today's date, a past date, then a phone
		// number containing a dash.
		save(create, "信息不完整");
		chooseItem(create, R.id.completed_item, 0);
		chooseItem(create, R.id.next_item_create, 6);
		chooseDate(create, R.id.edit_next_time, LocalDate.now());
		save(create, "下次到店时间不能为今天");
		chooseDate(create, R.id.edit_next_time, LocalDate.now().minusDays(3));
		save(create, "下次时间不能为过去时间");
		chooseDate(create, R.id.edit_next_time, LocalDate.now().plusDays(3));
		type(create, R.id.edit_client_phone, "139-0009");
		save(create, "电话号码只能为数字");
	}

	@Test
	public void anEditIsSavedAgainAfterAFailedUploadAndARefusedOneIsTold() throws Exception {
		DetailRemindActivity detail = openFirst("13800210001", 1);
		click(detail, R.id.tv_choose);
		CreateRemindActivity editing = follow(detail, CreateRemindActivity.class);
		type(editing, R.id.edit_current_cast, "150");
		String edit = AllUrlUtil.URLMap.get("URL_remind_edit");
		// URL_remind_edit points at noServer() for one tap only, and the finally block puts it
		// back even if the wait for the toast fails.
		AllUrlUtil.URLMap.put("URL_remind_edit", noServer() + "/rest/book/edit_android");
		try {
			click(editing, R.id.tv_choose);
			waitForToast("连接异常，请检查网络设置");
		} finally {
			AllUrlUtil.URLMap.put("URL_remind_edit", edit);
		}
		// tapped again, the same reminder is saved
		click(editing, R.id.tv_choose);
		// The second tap, with the URL restored, saves the same reminder.
		waitFor("the edit", () -> editing.isFinishing());
		JSONObject held = held("13800210001").getJSONArray("items").getJSONObject(0);
		assertEquals("龙先生", held.getString("client_name"));
		assertEquals("150", held.getString("price"));

		// deleted on another phone meanwhile, the reminder's edit is refused, and the user told
		click(detail, R.id.tv_choose);
		CreateRemindActivity again = follow(detail, CreateRemindActivity.class);
		// The reminder is deleted through the backend directly while the edit screen is open;
		// saving is then refused with a toast and the loading dialog must be closed.
		assertEquals(200, server("book/delete", "token=" + Constants.token + "&id=21020").getInt("state"));
		click(again, R.id.tv_choose);
		waitForToast("上传失败!");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void personalEditionListsItsReminders() {
		follow(logIn("13800090001", "123456"), HomeActivity.class);
		// once a day: the count of due reminders
		waitFor("the count", () -> "最近有2条提醒需要处理".equals(dialogMessage()));
		AlertDialog counted = ShadowAlertDialog.getLatestAlertDialog();
		HomeActivity home = start(HomeActivity.class, new Intent());
		assertSame(counted, ShadowAlertDialog.getLatestAlertDialog());

		click(home, R.id.ll_color);
		Activity remind = home.getLocalActivityManager().getCurrentActivity();
		assertTrue(remind instanceof RemindActivity);
		// The first page holds 10 rows; money_much is polled because the counter fills separately.
		waitFor("the first page", () -> rows(remind) == 10);
		waitFor("the counter", () -> text(remind, R.id.money_much).equals("1050"));
		assertEquals("韩先生", row(remind, 0, R.id.client_name));
		assertEquals("计划项目：头发护理", row(remind, 0, R.id.client_next_name));
		// create_time changes the order, which brings a different reminder to the top.
		click(remind, R.id.create_time);
		assertEquals("王女士", row(remind, 0, R.id.client_name));
		assertEquals("本次项目：洗剪吹", row(remind, 0, R.id.client_next_name));

		PullToRefreshView pull = (PullToRefreshView) remind.findViewById(R.id.remind_pullTorefresh);
		((RemindActivity) remind).onFooterRefresh(pull);
		// The footer refresh loads the second page, giving 10 + 2 = 12 rows; the next one finds
		// nothing more and says so.
		waitFor("the second page", () -> rows(remind) == 12);
		((RemindActivity) remind).onFooterRefresh(pull);
		waitForToast("已经是最后了");
		// back from a reminder, the list starts again from its first page
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(remind);
		waitFor("the first page again", () -> rows(remind) == 10);

		click(remind, R.id.hurry_remind);
		// The urgent filter leaves 2 rows.
		waitFor("the urgent ones", () -> rows(remind) == 2);

		// The search button is tapped once before typing and once after to run the search.
		click(remind, R.id.btn_search);
		type(remind, R.id.et_search, "孙");
		click(remind, R.id.btn_search);
		waitForToast("搜索成功!");
		waitFor("the search", () -> rows(remind) == 1);
		assertEquals("孙小姐", row(remind, 0, R.id.client_name));
	}
}
