/*
 * Robolectric tests that drive the help pages, the function guide, rating, feedback, the update
 * check and the learning corner through the Screens helpers, then assert on the texts, toasts,
 * dialogs and intents that result. learningCorner logs in and reaches TranActivity. list and opens
 * check a learning-corner list and the web page a tap on it starts. The update test changes the
 * installed PackageInfo's versionCode and the static Constants.hasCheckNewVersion flag, so it
 * clears that flag before each LoginActivity start.
 */
package com.lornenor.hairbeauty.activity;

import static com.lornenor.hairbeauty.Screens.*;
import static com.lornenor.hairbeauty.activity.AccountJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Help and guides, the feedback and update check, and the learning corner. */
@RunWith(RobolectricTestRunner.class)
public class HelpJobsTest {

	@Test
	public void helpShowsEachEditionsText() {
		// Each edition's register screen opens HelpInfoActivity with its own audience line in
		// tv_two1; the third one, reached from RegisterInfoActivity, is also used to check the
		// phone entry.
		RegisterVersionActivity version = start(RegisterVersionActivity.class, new Intent());
		assertEquals("服务对象：发型师", text(open(version, R.id.help, HelpInfoActivity.class), R.id.tv_two1));
		RegisterOtherVersionActivity other = open(version, R.id.zhuanye, RegisterOtherVersionActivity.class);
		assertEquals("服务对象：美发店面及连锁企业专用", text(open(other, R.id.tv_help2, HelpInfoActivity.class), R.id.tv_two1));
		RegisterInfoActivity staff = open(other, R.id.zhuanye, RegisterInfoActivity.class);
		HelpInfoActivity help = open(staff, R.id.tv_choose, HelpInfoActivity.class);
		assertEquals("服务对象：企业管理版内部员工", text(help, R.id.tv_two1));
		click(help, R.id.tv_two10);
		// Robolectric records the call intent instead of dialling, so the test reads it back and
		// checks its action and tel: number.
		Intent call = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-55501234", call.getDataString());
	}

	@Test
	public void guideShowsItsFourPages() {
		AboutFamilyActivity about = start(AboutFamilyActivity.class, new Intent());
		FunctionGuideActivity guide = open(about, R.id.new_introduce, FunctionGuideActivity.class);
		assertEquals("新功能介绍", text(guide, R.id.common_top));
		ViewPager pager = guide.findViewById(R.id.new_function);
		int[] pages = { R.drawable.new_function1, R.drawable.new_function2, R.drawable.new_function3,
				R.drawable.new_function4 };
		// A ViewPager keeps neighbouring pages attached, so child order need not match the item
		// index; each wait scans every child for one drawn from pages[i].
		for (int i = 0; i < pages.length; i++) {
			pager.setCurrentItem(i);
			final int page = pages[i];
			waitFor("page " + i, () -> {
				for (int c = 0; c < pager.getChildCount(); c++) {
					ImageView v = (ImageView) pager.getChildAt(c);
					// getCreatedFromResId returns the drawable resource the ImageView was loaded
					// from.
					if (shadowOf(v.getDrawable()).getCreatedFromResId() == page) {
						return true;
					}
				}
				return false;
			});
		}
		assertEquals(4, pager.getAdapter().getCount());
		click(guide, R.id.tiyan);
		// A null result means tapping tiyan queued no activity.
		assertNull(shadowOf(guide).getNextStartedActivity());
	}

	@Test
	public void ratingOnAPhoneWithNoAppMarketSaysSo() {
		// With checkActivities(true), startActivity throws when no activity resolves the intent,
		// so the market intent fails and the screen shows its toast.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
		AboutFamilyActivity about = start(AboutFamilyActivity.class, new Intent());
		click(about, R.id.to_commit);
		assertEquals("您的手机没有安装应用市场", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void questionIsSentFromAbout() {
		Activity me = personalTab("13800060040");
		AboutFamilyActivity about = open(me, R.id.personal_aboutfamily, AboutFamilyActivity.class);
		QuestionBackActivity question = open(about, R.id.question_back, QuestionBackActivity.class);
		// The second refusal fills input_qq with the account first, so validation moves on to the
		// empty problem text.
		refuses(question, R.id.change_ok, "请填写您的账号");
		refuses(question, R.id.change_ok, "请填写您遇到的问题", R.id.input_qq, "13800060040");
		type(question, R.id.input_info, "怎样添加顾客？");
		click(question, R.id.change_ok);
		confirm("提交成功");
		// Confirming the success dialog makes the feedback screen finish.
		assertTrue(question.isFinishing());
	}

	@Test
	public void updateCheckComparesTheInstalledVersionWithTheServers() {
		// The check reads this mutable PackageInfo, so changing versionCode below changes what the
		// next check compares with the server's version.
		PackageInfo installed = shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.lornenor.hairbeauty");
		// The flag is cleared so this start runs the check again; the wait ends once the flag
		// turns true, and with the installed version current no dialog appears.
		Constants.hasCheckNewVersion = false;
		start(LoginActivity.class, new Intent());
		waitFor("the version check", () -> Constants.hasCheckNewVersion);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// With versionCode 0 the installed version is older, so the dialog is titled with the
		// server's version name and shows its note.
		installed.versionCode = 0;
		Constants.hasCheckNewVersion = false;
		start(LoginActivity.class, new Intent());
		AlertDialog update = dialog("首个版本");
		assertEquals("发现新版本 1.0", shadowOf(update).getTitle());
		update.dismiss();

		// personal_update runs the same check on demand; confirming starts an intent whose data is
		// the apk address under DOMAIN.
		AboutFamilyActivity about = start(AboutFamilyActivity.class, new Intent());
		click(about, R.id.personal_update);
		confirm("首个版本");
		assertEquals(AllUrlUtil.DOMAIN + "/catalogue/hairbeauty.apk", shadowOf(about).getNextStartedActivity().getDataString());
		// versionCode 1 is not older than the server's version, so the reply is the up-to-date
		// dialog.
		installed.versionCode = 1;
		click(about, R.id.personal_update);
		dialog("当前已是最新版本");
	}

	/** The learning corner as the user reaches it: login, the store tab, its 学习园地 entry. */
	static TranActivity learningCorner(String user) {
		// HomeActivity hosts its tabs through a LocalActivityManager, so the store screen is its
		// current embedded activity.
		Activity store = follow(logIn(user, "123456"), HomeActivity.class).getLocalActivityManager().getCurrentActivity();
		return open(store, R.id.train, TranActivity.class);
	}

	@Test
	public void learningCornerEntriesFollowTheRole() {
		// Account 13800000005 lacks the role, so each entry is refused with the permission toast.
		TranActivity free = learningCorner("13800000005");
		for (int entry : new int[] { R.id.culture, R.id.handbook, R.id.notice }) {
			refuses(free, entry, "您的权限不够");
		}
		TranActivity manager = learningCorner("13800000001");
		int[] entries = { R.id.culture, R.id.handbook, R.id.notice };
		// The manager opens CorporateCultureActivity from each entry, with FromWhere 0, 1 and 2
		// for culture, handbook and notice in that order.
		for (int i = 0; i < entries.length; i++) {
			click(manager, entries[i]);
			assertEquals(i, nextStarted(manager, CorporateCultureActivity.class).getExtras().getInt("FromWhere"));
		}
	}

	/** Opens the list of this entry; checks its titles, banner and single row; returns it. */
	static TechTraningActivity list(TranActivity tran, int entry, String title, String pinned, String row) {
		TechTraningActivity list = open(tran, entry, TechTraningActivity.class);
		ListView rows = list.findViewById(R.id.lv_tran);
		// Waiting for the adapter lets the list's request finish before any title or count is
		// read.
		waitFor("the list", () -> rows.getAdapter() != null);
		assertEquals(title, text(list, R.id.common_top));
		assertEquals(pinned, text(list, R.id.textView1));
		assertEquals(5, ((ViewPager) list.findViewById(R.id.dialog_classifyPager)).getAdapter().getCount());
		assertEquals(1, rows.getAdapter().getCount());
		// getView(0, null, rows) builds the first row directly, so its text can be read without
		// laying out the ListView.
		assertEquals(row, ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.textView1)).getText());
		return list;
	}

	/** Starts the page the tap opened and checks that it loads the item's address. */
	static void opens(Activity from, String title, String path) {
		TechTraningWebActivity web = follow(from, TechTraningWebActivity.class);
		assertEquals(title, text(web, R.id.common_top));
		WebView page = web.findViewById(R.id.wv_detail);
		// The URL may load after the activity starts, so the test waits for any URL and then
		// compares it with DOMAIN plus path.
		waitFor("the page", () -> shadowOf(page).getLastLoadedUrl() != null);
		assertEquals(AllUrlUtil.DOMAIN + path, shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void trainingAndNewsListsOpenTheirItems() {
		TranActivity tran = learningCorner("13800000002");
		TechTraningActivity training = list(tran, R.id.train, "技术培训", "置顶课程", "顾客沟通技巧");
		// The row opens course 6, while the banner's first child opens course 1.
		shadowOf((ListView) training.findViewById(R.id.lv_tran)).performItemClick(0);
		opens(training, "技术培训", "/page/courses/6");
		ViewPager banner = training.findViewById(R.id.dialog_classifyPager);
		banner.getChildAt(0).performClick();
		opens(training, "技术培训", "/page/courses/1");

		TechTraningActivity news = list(tran, R.id.info, "行业动态", "置顶动态", "夏季短发潮流");
		shadowOf((ListView) news.findViewById(R.id.lv_tran)).performItemClick(0);
		opens(news, "行业动态", "/page/news/6");
	}

	@Test
	public void aBannerMissedByAFailedFirstLoadComesWithAPull() throws Exception {
		TranActivity tran = learningCorner("13800000002");
		TechTraningActivity training;
		// NoNetwork, given the URL key, fails the list's first request only while the list opens;
		// leaving the block closes it.
		try (NoNetwork off = new NoNetwork("URL_training_info")) {
			training = open(tran, R.id.train, TechTraningActivity.class);
		}
		waitForToast("请设置您的网络连接");
		View pull = training.findViewById(R.id.tran_pullTorefresh);
		// The first pull fails as well and leaves the banner without an adapter; only the next
		// successful drag fills it, with five pages.
		HairstyleJobsTest.pullFails(pull, "URL_training_info");
		ViewPager banner = training.findViewById(R.id.dialog_classifyPager);
		assertNull(banner.getAdapter());
		// Drags from (100, 100) to (100, 400), 300 pixels down, the same gesture pullFails uses.
		StaffJobsTest.drag(pull, 100, 100, 100, 400);
		waitFor("the banner", () -> banner.getAdapter() != null);
		assertEquals(5, banner.getAdapter().getCount());
	}
}
