/*
 * Hosts TranGridViewFragment under a title chosen by the integer "FromWhere" extra (0, 1, or any
 * other value). For admin users it shows a button that toggles the fragment between normal and
 * delete mode.
 */
package com.lornenor.hairbeauty.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.util.SPHelper;

public class CorporateCultureActivity extends BaseActivity {

	private int fromWhere;
	private int IfAdmin = 0;
	
	FragmentTransaction t;
	TranGridViewFragment frag;
	
	private TextView tv_delete;
	private int ifDelte = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.three_learning_club_activity);
		Init();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

		}

		if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {

		} else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {

		}
	}
	public void Init() {
		// The role is stored as a string with default "1", and subtracting one makes role "2" the
		// admin case (IfAdmin 1). A value that is not numeric would make parseInt throw.
		IfAdmin = Integer.parseInt(SPHelper.getInstance(this).getString("role", "1")) - 1;
		
		Intent intent = getIntent();

		// getExtras returns null when the intent has no extras at all. If extras exist but lack
		// the key, getInt gives 0, which selects the first title.
		fromWhere = intent.getExtras().getInt("FromWhere");

		if (fromWhere == 0) {
			PreInit("企业文化");
		} else if (fromWhere == 1) {
			PreInit("员工手册");
		} else {
			PreInit("店内公告");
		}
		// The fragment receives the same FromWhere value in its arguments and replaces whatever is
		// in fl_gridView.
		t=getSupportFragmentManager().beginTransaction();
		frag=new TranGridViewFragment();
		
		Bundle argBundle=new Bundle();
		argBundle.putInt("FromWhere", fromWhere);
		frag.setArguments(argBundle);
		t.replace(R.id.fl_gridView, frag);
		t.commit();
		if (IfAdmin == 1) {
			tv_delete = (TextView) findViewById(R.id.tv_choose);
			tv_delete.setVisibility(View.VISIBLE);
			tv_delete.setText("删除");
			tv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each tap flips ifDelte between 0 and 1, sends the new value to the fragment
					// and sets the label to match. Exit mode shows the label "完成" and normal mode
					// shows "删除".
					if (ifDelte == 0) {
						ifDelte = 1;
						frag.fromActivityDelete(ifDelte);
						tv_delete.setText("完成");
					} else {
						ifDelte = 0;
						frag.fromActivityDelete(ifDelte);
						tv_delete.setText("删除");
					}
					frag.fromActivityDelete(ifDelte);
				}
			});
		}
	}
}
