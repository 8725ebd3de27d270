/*
 * Robolectric tests drive the personal tab of the home screen and the profile pages behind it,
 * logging in as different accounts and checking both what the screens show and what the backend
 * then holds. personalTab is the entry point for every test; profile and edit step further into
 * the profile detail and its editor pages, and handBack feeds an editor's result back to the page
 * that asked for it. server, latestAlert and message read state after an action; server sends a
 * GET under /rest/ with the current token and saved user, so it must run after a login has stored
 * both. photoAt, picked, answerOk and choose act as the camera, cropper and gallery for the avatar
 * test, writing images into FileUtil's image cache path before the app reads them.
 */
package com.lornenor.hairbeauty.activity;

import static com.lornenor.hairbeauty.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.FileUtil;
import com.lornenor.hairbeauty.util.ImageTools;
import com.lornenor.hairbeauty.util.SPHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest {

	/** Logs in and opens the personal tab; returns the screen embedded there. */
	private static Activity personalTab(String user) {
		HomeActivity home = follow(logIn(user, "123456"), HomeActivity.class);
		click(home, R.id.ll_personal);
		// HomeActivity hosts its tabs through a LocalActivityManager, so the personal screen is
		// the manager's current activity after the click rather than a separately started one. In
		// the tests below it is PersonalActivityAll for a manager and PersonalActivityMe for
		// staff.
		return home.getLocalActivityManager().getCurrentActivity();
	}

	private static Dialog shareSheet(Activity tab) {
		click(tab, R.id.personal_share);
		// The sheet counts as open only when the latest dialog contains the sms option and is
		// showing, so a loading dialog shown in between is not returned by mistake.
		waitFor("share sheet", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.sms) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void managerTabShowsStoreSharesAndLogsOut() {
		Activity tab = personalTab("13800110006");
		assertTrue(tab instanceof PersonalActivityAll);
		// The header is filled once the profile arrives, so it is polled before the slogan is
		// read.
		waitFor("store header", () -> text(tab, R.id.store_name).equals("晴天美发"));
		assertEquals("剪出好心情", text(tab, R.id.store_slogan));

		Dialog sheet = shareSheet(tab);
		sheet.findViewById(R.id.sms).performClick();
		// The SMS share is read as the next started intent from the shadow, not launched: an
		// ACTION_SENDTO whose body carries the invite code.
		Intent sms = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("邀请码：1011006"));

		// A second sheet is opened because the first one closed after the SMS choice; the WeChat
		// share is expected to end in the failure toast.
		shareSheet(tab).findViewById(R.id.weixin).performClick();
		waitForToast("分享失败");

		click(tab, R.id.personal_pay);
		nextStarted(tab, OnlinePayActivity.class);

		// Logging out goes through a confirm alert; its positive button must open LoginActivity,
		// set isExit in SPHelper's preferences and finish the tab.
		click(tab, R.id.btn_cancle);
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		nextStarted(tab, LoginActivity.class);
		assertTrue(SPHelper.getInstance(tab).getBoolean("isExit", false));
		assertTrue(tab.isFinishing());
	}

	/** What the stand-in answers now to a GET of this path (token and user of the logged-in user). */
	static JSONObject server(String path, Activity any) throws Exception {
		// The user parameter is whatever the login stored under "user", or an empty string if
		// nothing was stored; Constants.token must already be set by a login.
		URL url = new URL(AllUrlUtil.DOMAIN + "/rest/" + path + "?token=" + Constants.token + "&user="
				+ SPHelper.getInstance(any).getString("user", ""));
		// try-with-resources closes the stream even when the body is not valid JSON and the
		// JSONObject constructor throws.
		try (InputStream in = url.openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** The latest alert dialog: a loading dialog shown after it is not one. */
	static AlertDialog latestAlert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message(AlertDialog dialog) {
		// The message is read through the shadow because AlertDialog has no public getter for it.
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void staffOfNoStoreSharesAndUpgradesOnce() throws Exception {
		Activity tab = personalTab("13800110001");
		assertTrue(tab instanceof PersonalActivityMe);
		waitFor("profile header", () -> text(tab, R.id.personal_name).equals("孙升级"));

		shareSheet(tab).findViewById(R.id.weixin_circle).performClick();
		waitForToast("分享失败");

		// The upgrade asks for confirmation first; after the positive button the reply alert is
		// polled until its message starts with the success text, and the backend must then report
		// role 3.
		click(tab, R.id.personal_upgrade);
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("upgrade reply", () -> message(latestAlert()).startsWith("您成功晋升自主管理版"));
		AlertDialog done = latestAlert();
		assertEquals(3, server("self/search", tab).getInt("role"));

		// a second upgrade is refused by the stand-in, and the screen says so
		done.cancel();
		click(tab, R.id.personal_upgrade);
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("升级失败!");

		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		nextStarted(tab, LoginActivity.class);
	}

	@Test
	public void staffOfAStoreIsToldToLeaveBeforeUpgrading() {
		Activity tab = personalTab("13800000002");
		// A staff account that belongs to a store gets only this explanatory alert, with no
		// confirm button pressed here.
		click(tab, R.id.personal_upgrade);
		assertEquals("想要自主管理顾客？请在店长允许下，退店后再升级哦~", message(latestAlert()));
	}

	private static Detail_Personalme_Activity profile(Activity tab) {
		click(tab, R.id.personal_info);
		Detail_Personalme_Activity detail = follow(tab, Detail_Personalme_Activity.class);
		// The phone is read from the preferences first because the wait below treats the page as
		// loaded once its phone field equals the logged-in user.
		String user = SPHelper.getInstance(tab).getString("user", null);
		waitFor("profile", () -> text(detail, R.id.detail_personal_phone).equals(user));
		return detail;
	}

	/** Taps a profile row and starts the page that it opens. */
	private static <T extends Activity> T edit(Detail_Personalme_Activity detail, int row, Class<T> editor) {
		click(detail, row);
		return follow(detail, editor);
	}

	/** Hands the finished page's result back to the screen that asked for it, as the system would. */
	private static void handBack(Activity from, Activity to) {
		// getNextStartedActivityForResult pops the request that the asking page made, so each call
		// consumes one request; with none pending it yields null and the call fails.
		returnTo(to, shadowOf(to).getNextStartedActivityForResult().intent, from);
	}

	@Test
	public void profileShowsAndKeepsNameAndMottoAndItsCard() throws Exception {
		Activity tab = personalTab("13800110002");
		Detail_Personalme_Activity detail = profile(tab);
		assertEquals("周资料", text(detail, R.id.detail_personal_name));
		assertEquals("晴天美发", text(detail, R.id.detail_personal_store));
		assertEquals("每天进步一点", text(detail, R.id.detail_personal_zuoyouming));

		ChangeNameActivity name = edit(detail, R.id.rl_item2, ChangeNameActivity.class);
		// The name editor opens prefilled with the current name.
		assertEquals("周资料", text(name, R.id.edit_two));
		type(name, R.id.edit_two, "周新名");
		click(name, R.id.change_ok);
		handBack(name, detail);
		assertEquals("周新名", text(detail, R.id.detail_personal_name));
		// The tab shows the new name only after onResume, which is called by hand through the
		// instrumentation because the tab never left the screen.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(tab);
		assertEquals("周新名", text(tab, R.id.personal_name));

		ChangeMottoActivity motto = edit(detail, R.id.rl_item6, ChangeMottoActivity.class);
		type(motto, R.id.edit_two, "精益求精");
		click(motto, R.id.change_ok);
		handBack(motto, detail);
		assertEquals("精益求精", text(detail, R.id.detail_personal_zuoyouming));

		// Both edits must have reached the backend, not just the detail page.
		JSONObject held = server("self/search", detail);
		assertEquals("周新名", held.getString("alias"));
		assertEquals("精益求精", held.getString("motto"));

		QuickMarkActivity card = edit(detail, R.id.rl_item7, QuickMarkActivity.class);
		// The card page's QR image is decoded back to text, which must equal the account's phone
		// number.
		assertEquals("13800110002", decodeQr(((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_quickmark))
				.getDrawable()).getBitmap()));
	}

	private static String decodeQr(Bitmap bitmap) throws Exception {
		// The pixels are copied row by row with a stride equal to the width, giving the ARGB ints
		// that RGBLuminanceSource turns into luminance; HybridBinarizer thresholds them and
		// QRCodeReader decodes one code, throwing when none is found, which fails the test.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
	}

	/** Writes a photo where the camera, crop or album was told to put it, as the system would. */
	static void photoAt(String name) throws Exception {
		// A single-colour 120 by 90 image is enough for the app to read and upload.
		Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(200, 150, 120));
		// The name gets a .jpg suffix inside the cache directory; if that directory does not
		// exist, FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream(new File(FileUtil.getImageCachePath(), name + ".jpg"))) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** What a picker that ignores the crop extras hands back: only the address of the picked photo. */
	static Intent picked(Activity activity) throws Exception {
		photoAt("picked");
		Uri uri = Uri.parse("content://media/external/images/media/1");
		// The content URI is registered on the shadow resolver with a stream over the file just
		// written, so the app opening that URI reads the photo; a stream can be read once, so each
		// call registers a new one.
		shadowOf(activity.getContentResolver()).registerInputStream(uri,
				new FileInputStream(new File(FileUtil.getImageCachePath(), "picked.jpg")));
		return new Intent().setData(uri);
	}

	/** Answers the request that the activity started for a result with RESULT_OK, as the system would. */
	static void answerOk(Activity activity, String action) {
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The action check makes sure the result answers the request expected at this step; the
		// null data means the app must find the picture where it asked for it to be put.
		assertEquals(action, request.getAction());
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
	}

	/** Taps an option of the photo sheet (textView2 camera, textView3 album). */
	static void choose(int option) {
		// The photo sheet must be the latest dialog when this runs.
		ShadowDialog.getLatestDialog().findViewById(option).performClick();
	}

	@Test
	public void newAvatarFromTheAlbumOrTheCameraIsUploaded() throws Exception {
		// The photo options are exercised with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Detail_Personalme_Activity detail = profile(personalTab("13800110002"));
		click(detail, R.id.rl_item1);
		choose(R.id.textView3);
		// The first album pick is answered with no data, so there is no URI to read and the
		// failure toast must follow.
		answerOk(detail, Intent.ACTION_GET_CONTENT);
		waitForToast("取图失败!");
		click(detail, R.id.rl_item1);
		choose(R.id.textView3);
		Intent album = shadowOf(detail).getNextStartedActivityForResult().intent;
		// The second pick returns a registered content URI, which leads to a successful upload.
		shadowOf(detail).receiveResult(album, Activity.RESULT_OK, picked(detail));
		waitForToast("修改成功!");
		// Toasts are reset so the next wait for the same success text cannot be satisfied by the
		// earlier toast.
		ShadowToast.reset();

		click(detail, R.id.rl_item1);
		choose(R.id.textView2);
		// Each file is written before its answer because the app reads it when the result arrives:
		// first the capture under ImageTools.getCorpImgName(), then, after the crop request that
		// the capture leads to, the cropped image as f_c_image.
		photoAt(ImageTools.getCorpImgName());
		answerOk(detail, MediaStore.ACTION_IMAGE_CAPTURE);
		photoAt("f_c_image");
		answerOk(detail, "com.android.camera.action.CROP");
		waitForToast("修改成功!");
		String avatar = server("self/search", detail).getString("avatar");
		// The avatar the backend holds must now point under /files/.
		assertTrue(avatar, avatar.contains("/files/"));
	}

	@Test
	public void passwordChangesOnlyWithTheCurrentOneAndTwoEqualNewOnes() {
		Detail_Personalme_Activity detail = profile(personalTab("13800110003"));
		ChangePasswordActivity page = edit(detail, R.id.rl_item4, ChangePasswordActivity.class);
		// Each row is current password, new password, confirmation and the expected alert: first a
		// wrong current password, then two new passwords that differ.
		String[][] tries = { { "000000", "654321", "654321", "当前密码错误" },
				{ "123456", "654321", "654320", "新密码两次输入不一致" } };
		for (String[] t : tries) {
			type(page, R.id.current_pd, t[0]);
			type(page, R.id.new_pd, t[1]);
			type(page, R.id.complete_pd, t[2]);
			click(page, R.id.change_ok);
			assertEquals(t[3], message(latestAlert()));
		}
		// Only the confirmation is retyped; the current and new fields still hold the last row's
		// values, 123456 and 654321.
		type(page, R.id.complete_pd, "654321");
		click(page, R.id.change_ok);
		waitForToast("修改成功!");
		waitFor("page to close", page::isFinishing);
		// Reaching HomeActivity with the new password shows that the change reached the backend.
		follow(logIn("13800110003", "654321"), HomeActivity.class);
	}
}
