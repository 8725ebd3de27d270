/*
 * Keeps one process-wide registry of open screens so they can be closed together: screens register
 * through addActivity, a single group is held on its own, and exit finishes each listed activity,
 * empties the list, then finishes and drops the group.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
import android.app.ActivityGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * 管理打开的界面，退出登录时一并关闭
 */
public class ActivityManager {
	private static ActivityManager instance;
	private List<Activity> activityList = new LinkedList<Activity>();
	private ActivityGroup activityGroup;

	private ActivityManager() {
	}

	public static synchronized ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void addActivityGroup(ActivityGroup group) {
		activityGroup = group;
	}

	public ActivityGroup getActivityGroup() {
		return activityGroup;
	}

	// 关闭所有记录的界面
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Clearing after the loop, not inside it, avoids changing the list while it is being
		// iterated.
		activityList.clear();
		if (activityGroup != null) {
			activityGroup.finish();
			activityGroup = null;
		}
	}
}
