package com.lornenor.hairbeauty.activity;

import static com.lornenor.hairbeauty.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;

import com.lornenor.hairbeauty.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private static Activity embedded(HomeActivity home) {
		return home.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void managerLogsInToTheStoreTab() {
		LoginActivity login = logIn("13800000001", "123456");
		HomeActivity home = follow(login, HomeActivity.class);
		assertTrue(embedded(home) instanceof StoreActivity);
		assertEquals("店面", text(home, R.id.tv_store));
		assertEquals(Color.parseColor("#e74c3c"), ((android.widget.TextView) home.findViewById(R.id.tv_store)).getCurrentTextColor());
	}
}
