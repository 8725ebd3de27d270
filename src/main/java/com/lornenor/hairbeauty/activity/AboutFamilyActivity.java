/*
 * Shows the "about" menu and routes each row to a help page, the feature guide, the store listing
 * or the feedback screen. The update check runs in two steps. A click on the update row shows a
 * loading dialog and starts a GET request tagged with what 0. The handler then parses the JSON
 * reply, compares the server's version code with the installed one, and shows either an update
 * dialog or a no-update dialog. The `dialog` field is shared by these two steps, so the handler
 * can close the loading dialog that the click opened.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.http.StartThreadUtil;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.JsonGetUtil;
import com.lornenor.hairbeauty.util.ShowDialogUtil;
import com.lornenor.hairbeauty.util.ToolsHelper;

import org.json.JSONObject;

public class AboutFamilyActivity extends Activity {

	  private ImageView iv_priceback;
      private TextView common_top;
      private RelativeLayout personal_new_help;//新手帮助
      private RelativeLayout nice_activity;//漂亮活动
      private RelativeLayout personal_update;//检查更新
      private RelativeLayout new_introduce;//新功能指引
      private RelativeLayout to_commit;//给个好评
      private RelativeLayout question_back;//问题与反馈
      /**
       * Builds the loading dialog shown during the version request.
       */
      private ToolsHelper helper=new ToolsHelper();
      /**
       * Set by the update click and cancelled by the handler once any reply message arrives; null
       * until the first check.
       */
      private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutfamily_activity);
		init();
		Listener();
		
	}
	//得到版本号
	private void getVersionCode() {
			PackageManager manager;
			PackageInfo info = null;
			try {
				manager = this.getPackageManager();
				info = manager.getPackageInfo(this.getPackageName(), 0);
				Constants.version = info.versionName;
				Constants.vCode = info.versionCode;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	/**
	 * 点击事件的监听器
	 */
	private void Listener() {
		personal_new_help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The help page address and a source code are passed as extras for
				// TechTraningWebActivity to read.
				bundle.putString("Url", "http://app-help.example/wxpt/function.html");
				bundle.putInt("FromWhere", 50);
				intent.putExtras(bundle);
				intent.setClass(AboutFamilyActivity.this,
						TechTraningWebActivity.class);
				startActivity(intent);
			}
		});
		
		nice_activity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This row is hidden in init, so this dialog only shows if the view is made
				// visible again.
				ShowDialogUtil.showTishiDia(AboutFamilyActivity.this, "系统正在维护中,请谅解");
			}			
		});
		new_introduce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent =new Intent();
				intent.setClass(AboutFamilyActivity.this, FunctionGuideActivity.class);
				startActivity(intent);
			}
		});
		
		to_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Opens the store listing through the market: scheme; if no installed app handles
				 // that scheme, the user is told so.
				 Uri uri=Uri.parse("market://details?id="+getPackageName());
		         Intent intent=new Intent(Intent.ACTION_VIEW, uri);
		         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		         try {
		             startActivity(intent);
		         } catch (ActivityNotFoundException e) {
		             Toast.makeText(AboutFamilyActivity.this, "您的手机没有安装应用市场", Toast.LENGTH_SHORT).show();
		         }
				
			}
		});
		
		question_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent();
				intent.setClass(AboutFamilyActivity.this, QuestionBackActivity.class);
				startActivity(intent);
			}
		});
		personal_update.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog = helper.showDialog_my(AboutFamilyActivity.this);
				// Request tag 0 matches the only case the handler processes; no query parameters
				// are sent.
				StartThreadUtil.getStringByGetUTF8(handler, AllUrlUtil.URLMap.get("URL_Version"), 0,null);
			}
		});
		iv_priceback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 获取控件对象
	 */
	private void init() {
		common_top=(TextView) findViewById(R.id.common_top);
		common_top.setText("关于发美丽");
		iv_priceback=(ImageView) findViewById(R.id.iv_priceback);
		personal_update=(RelativeLayout) findViewById(R.id.personal_update);
		nice_activity=(RelativeLayout) findViewById(R.id.nice_activity);
		//not visible
         nice_activity.setVisibility(View.GONE);
		
		personal_new_help=(RelativeLayout) findViewById(R.id.personal_new_help);
		new_introduce=(RelativeLayout) findViewById(R.id.new_introduce);
		to_commit=(RelativeLayout) findViewById(R.id.to_commit);
		question_back=(RelativeLayout) findViewById(R.id.question_back);
		

	}
	/**
	 * Runs on the main thread, so it can show toasts and dialogs directly.
	 */
	Handler handler = new Handler() {
        public void handleMessage (Message msg) {
                switch(msg.what) {
                case 0:
                	// The request thread puts the raw reply under the "jsonString" key of the
                	// message bundle.
                	String result = msg.getData().getString("jsonString");
            		try {
            			final JSONObject jsonObj = new JSONObject(result);

            			// A missing "state" key or any value other than 200 leads to the error
            			// toast below.
            			if (jsonObj.has("state") && jsonObj.getInt("state") == 200 ) {
            				    // Refreshes Constants.vCode from the package manager just before
            				    // comparing, so the comparison uses the installed build.
            				    getVersionCode();
            				    boolean doUpdate = false;
            					if (jsonObj.has("version code")) {
            					   int vc = jsonObj.getInt("version code");
                   				   // Example: server code 12 against installed 11 gives 12 > 11,
                   				   // which sets doUpdate; an equal or lower server code keeps it
                   				   // false and shows the up-to-date dialog.
                   				   if(vc > Constants.vCode) {//服务器的版本号大于自己的	 	
                   					   doUpdate = true;
                   				   }
            			//（2）根据doUpdate判断是否升级
            			String new_function = jsonObj.getString("content").toString();
            			String vn = JsonGetUtil.getString(jsonObj, "version name");
            		        if(doUpdate) {
            				String newVersionUrl = JsonGetUtil.getString(jsonObj, "newVersionUrl");
            				ShowDialogUtil.doNewVersionUpdate(vn, newVersionUrl, AboutFamilyActivity.this,new_function);
            			   }else{
            				ShowDialogUtil.notNewVersionUpdate(AboutFamilyActivity.this);
            			          }
            					}
            				} else {
            					Toast.makeText(AboutFamilyActivity.this,"获取版本信息错误", Toast.LENGTH_SHORT).show();
            				}
            		} catch (Exception e) {
            			// Any exception raised while parsing the reply or reading its keys ends up
            			// here.
            			Toast.makeText(AboutFamilyActivity.this,"服务器异常,无法更新", Toast.LENGTH_SHORT).show();
            		}
            	break;
            default:
            	break;
                }
            // Runs for every message, including unhandled tags, so the loading dialog never stays
            // open after a reply.
            if(dialog!=null)
        	    dialog.cancel();
        	
        }
	};

}
