/*
 * Covers the hair colour screens through the grid helpers shared with HairstyleJobsTest. title and
 * tap read and click one grid cell. pictures starts the detail screen from the captured intent and
 * waits until its grid holds as many pictures as titles were given. The skin tone test reuses the
 * photo helpers of PersonalJobsTest to feed a picture into the camera screen.
 */
package com.lornenor.hairbeauty.activity;

import static com.lornenor.hairbeauty.Screens.*;
import static com.lornenor.hairbeauty.activity.HairstyleJobsTest.cell;
import static com.lornenor.hairbeauty.activity.HairstyleJobsTest.count;
import static com.lornenor.hairbeauty.activity.HairstyleJobsTest.openTool;
import static com.lornenor.hairbeauty.activity.HairstyleJobsTest.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColourJobsTest {

	private static String title(Activity screen, int position) {
		return ((TextView) cell(screen, position).findViewById(R.id.textView1)).getText().toString();
	}

	private static Intent tap(Activity screen, int position) {
		((GridView) screen.findViewById(R.id.gridview)).performItemClick(cell(screen, position), position, position);
		return shadowOf(screen).getNextStartedActivity();
	}

	/** Opens the detail screen that the intent names and checks its pictures' titles. */
	private static ColorDetailActivity pictures(Intent detail, String... titles) {
		ColorDetailActivity screen = start(ColorDetailActivity.class, detail);
		// The count is read from the adapter, so the wait ends once the reply has filled it, even
		// before every cell is laid out.
		waitFor("pictures", () -> count(screen) == titles.length);
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], title(screen, i));
			assertNotNull(picture(cell(screen, i)));
		}
		return screen;
	}

	@Test
	public void colourGroupsOpenTheirPictures() {
		ColorActivity colour = openTool("13800110004", ColorActivity.class);
		// Three colour groups are expected; the one at position 1, 自然棕, is opened.
		waitFor("colour groups", () -> count(colour) == 3);
		assertEquals("自然棕", title(colour, 1));
		Intent group = tap(colour, 1);
		assertEquals("自然棕", group.getStringExtra("Title"));
		ColorDetailActivity detail = pictures(group, "栗棕色", "蜂蜜茶色");
		assertEquals("自然棕", text(detail, R.id.common_top));

		tap(detail, 1);
		// Tapping a picture in the detail grid shows it enlarged in a dialog, and tapping the
		// enlarged image closes it.
		Dialog big = ShadowDialog.getLatestDialog();
		View image = big.findViewById(R.id.imageView1);
		assertNotNull(picture(big.getWindow().getDecorView()));
		image.performClick();
		assertFalse(big.isShowing());
	}

	@Test
	public void skinToneTestShowsThePhotoAndOpensEachTone() throws Exception {
		// The photo screen runs with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ColorActivity colour = openTool("13800110004", ColorActivity.class);
		click(colour, R.id.camera);
		// The camera button opens another ColorActivity, the one with the photo area.
		ColorActivity photo = follow(colour, ColorActivity.class);
		ImageView face = (ImageView) photo.findViewById(R.id.iv_take_photo);
		int screenWidth = photo.getResources().getDisplayMetrics().widthPixels;

		click(photo, R.id.iv_take_photo);
		// textView3 is the choice in the picture source menu that leads to ACTION_GET_CONTENT,
		// which is answered with the picture named f_c_image.
		PersonalJobsTest.choose(R.id.textView3);
		PersonalJobsTest.photoAt("f_c_image");
		PersonalJobsTest.answerOk(photo, Intent.ACTION_GET_CONTENT);
		// the 120x90 photo, cut to a round 90x90
		assertEquals(90, ((BitmapDrawable) face.getDrawable()).getBitmap().getWidth());
		assertEquals(90, ((BitmapDrawable) face.getDrawable()).getBitmap().getHeight());
		// The photo first takes half the screen width, and a tap on it widens it to the full
		// width.
		assertEquals(screenWidth / 2, face.getLayoutParams().width);
		click(photo, R.id.iv_take_photo);
		assertEquals(screenWidth, face.getLayoutParams().width);

		click(photo, R.id.tv_light_warm);
		// A tone button starts the detail screen with the tone's name as its title.
		Intent tone = shadowOf(photo).getNextStartedActivity();
		assertEquals("浅暖色", tone.getStringExtra("Title"));
		// The tone shows the same two pictures as 自然棕, in the other order.
		pictures(tone, "蜂蜜茶色", "栗棕色");
	}
}
