/*
 * Shows the store menu, where each row opens another screen. Two of the rows open FamilyActivity
 * and differ only in the "FromWhere" string extra they pass. The other rows open store
 * cancellation and parameter settings. The activity registers with ActivityManager so that a later
 * exit() call can close it along with the others.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;

public class AboutStoreActivity extends Activity {
        private TextView common_top;
	    private ImageView iv_priceback;
        /**
         * The tag value names a different screen and is not used in the shown code.
         */
        protected static final String TAG = "PersonalActivity";
        private RelativeLayout family_info;//发美丽网
        private RelativeLayout translate2boss;//我要成为老板
        private RelativeLayout store_cancel;//店面注销
        private RelativeLayout parameter_set;//参数设置


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.aboutstorel_activity);
		   //-------------------------------关于店面---------------------------------------
	        init();
	       
	        //-------------------------------关于店面---------------------------------------
	        Listener();     
    }
    private void Listener() {
    	translate2boss.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// FamilyActivity receives this string so it can tell this entry apart from the
				// "change2Family" entry below.
				intent.putExtra("FromWhere", "Translate2Boss");
				intent.setClass(getApplicationContext(), FamilyActivity.class);
				startActivity(intent);
			}
		});
    	store_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
			    intent.setClass(getApplicationContext(),CancleStoreActivity.class);
			    startActivity(intent);
			}
		});
    	parameter_set.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(getApplicationContext(),ParameterSettingActivity.class);
				startActivity(intent);
			}
		});
    	family_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Same target as the become-boss row; only the extra value differs.
				intent.putExtra("FromWhere", "change2Family");
				intent.setClass(getApplicationContext(), FamilyActivity.class);
				startActivity(intent);
			}
		});
    	 iv_priceback.setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				finish();
 			}
 		});
    }
    
    private void init() {
    	common_top=(TextView) findViewById(R.id.common_top);
	    common_top.setText("店面相关");
	    iv_priceback=(ImageView) findViewById(R.id.iv_priceback);
	    family_info=(RelativeLayout) findViewById(R.id.family_info);
	    translate2boss=(RelativeLayout) findViewById(R.id.translate2boss);
	    store_cancel=(RelativeLayout) findViewById(R.id.store_cancel);
	    parameter_set=(RelativeLayout) findViewById(R.id.parameter_set);
    }
}
