/*
 * Shows the personal menu, where the options offered depend on the user's stored role. The role is
 * read once from SPHelper in onCreate and defaults to "0", which the code treats as having no
 * store. Leaving a store asks for confirmation, then sends the stored user and the session token
 * with request tag 1. The handler's success callback for that tag forces a new login. Returning to
 * login calls ActivityManager.exit(), which is why this activity registers itself with
 * ActivityManager on creation.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.http.StartThreadUtil;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.AsyncHttpJSONHandler;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.SPHelper;
import com.lornenor.hairbeauty.util.ShowDialogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutPersonalActivity extends Activity {
    private TextView common_top;
    private ImageView iv_priceback;
    /**
     * Cached at creation, so a role change made elsewhere is not seen until this activity is
     * created again.
     */
    private String role;
    private RelativeLayout family_info;//发美丽网
    private RelativeLayout leave_store;//离开店面
    /**
     * Callbacks for replies to requests sent through this handler; only tag 1 has custom handling
     * here.
     */
    AsyncHttpJSONHandler handler = new AsyncHttpJSONHandler(this) {

        @Override
        public boolean doSuccessCustomer(int what, int statusCode, JSONObject content) throws JSONException {
            // After a successful store exit, the only way out of this dialog leads to login, and
            // all registered activities are closed.
            if (what == 1) {
                new AlertDialog.Builder(AboutPersonalActivity.this)
                        .setTitle("提示")
                        .setMessage("您已成功退店，需重新登录")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setClass(AboutPersonalActivity.this, LoginActivity.class);
                                startActivity(intent);
                                ActivityManager.getInstance().exit();
                                finish();
                            }
                        })
                        .create().show();
            }

            return true;
        }

        @Override
        public boolean doErrorCustomer(int what, JSONObject content) throws JSONException {
            if (what == 1) {
                // The failure tip is shown only when the error reply carries an "error" key; other
                // error bodies are ignored here.
                if (content.has("error")) {
                    showMsgTip(false, "注销店面失败!");
                }
            }

            return true;
        }

        @Override
        public void doPreHandleResult(int what) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets ActivityManager.exit() close this screen together with the rest when
        // the user is sent back to login.
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.aboutpersonal_activity);
        role = SPHelper.getInstance(this).getString("role","0");
        //----------------------关于个人-----------------------------
        init();
        //-------------------关于个人------------------
        Listener();

    }
    private void Listener() {
    	 leave_store.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(role.equals("0")) {//没有任何权限
					ShowDialogUtil.showTishiDia(AboutPersonalActivity.this, "您不属于任何店面");
				}else{//店长及以上
					new AlertDialog.Builder(AboutPersonalActivity.this)
					.setTitle("提示")
					.setMessage("亲，离开店面后，您在该店面积攒的客源信息将无法查看，确定要离开吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						//消息处理
						Map<String, String> data = new HashMap<String, String>();
						// The user value is null if nothing was stored under "user".
						data.put("user", SPHelper.getInstance(AboutPersonalActivity.this).getString("user",null));
						data.put("token", Constants.token);
						
						// The loading dialog is shown before the request starts, so it covers the
						// whole round trip.
						handler.showLoadingDialog();
						// Tag 1 routes the reply to the what == 1 branches of the handler above.
						StartThreadUtil.getStringByGetUTF8(handler, AllUrlUtil.URLMap.get("URL_Familly_logout"), 1, data);
					}
					})
				.setNegativeButton("取消",null)
				.create().show();
				}
			}
		});
    	 
    	 family_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Users with no store are offered a fresh login instead of the family page; any
				// other role opens it directly.
				if(role.equals("0")) {//表示没有权限
					new AlertDialog.Builder(AboutPersonalActivity.this)
					.setTitle("提示")
					.setMessage("您的权限不够")
					.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setClass(AboutPersonalActivity.this, LoginActivity.class);
							startActivity(intent);
							ActivityManager.getInstance().exit();
							finish();
					     }
				      })
				      .setNegativeButton("返回",null)
				      .create().show();
				}else{
				      Intent intent = new Intent();
				      intent.setClass(getApplicationContext(), FamilyActivity.class);
				      startActivity(intent);
				}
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
	    common_top.setText("个人相关");
	    iv_priceback=(ImageView) findViewById(R.id.iv_priceback);
	    family_info=(RelativeLayout) findViewById(R.id.family_info);
	    leave_store=(RelativeLayout) findViewById(R.id.leave_store);
    }
}
