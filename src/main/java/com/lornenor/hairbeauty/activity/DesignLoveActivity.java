/*
 * Hosts the favourites grid fragment and adds a title-bar "clear" text button. Init swaps a
 * DesignLoveFragment into fl_parameter and wires the button. A tap asks for confirmation only when
 * the fragment reports that it holds data. On confirm, CollectOrNot asks the server to uncollect
 * everything. On success the screen closes with a slide-down animation; otherwise a network toast
 * is shown.
 */
package com.lornenor.hairbeauty.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.http.HttpGetJsonStringFromServer;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.JsonGetUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DesignLoveActivity extends BaseActivity{
	DesignLoveFragment designFrag;
	FragmentTransaction t;
	
	private TextView iv_deleteall;
	boolean Ifok=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_design_activity);
		Init();
	}
	
	public void Init(){
		PreInit("收藏夹");
		// The transaction is committed right away, so designFrag exists before any tap on the
		// clear button.
		t = this.getSupportFragmentManager().beginTransaction();
		designFrag=new DesignLoveFragment();
		Bundle bundle=new Bundle();
		bundle.putInt("type", 0);
		t.replace(R.id.fl_parameter, designFrag);
		t.commit();
		
		iv_deleteall = (TextView) findViewById(R.id.tv_choose);
		iv_deleteall.setVisibility(View.VISIBLE);
		iv_deleteall.setText("清空");
		iv_deleteall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// getIfKong returns 1 only after the fragment loaded at least one item, and falls
				// back to 0 when its last item is removed; otherwise the tap does nothing.
				if(designFrag.getIfKong()==1){
					new AlertDialog.Builder(DesignLoveActivity.this)   
				    .setTitle( "提示" )
				    .setMessage("确定要清空收藏夹吗？")  
				    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
				    	
				    	                        @Override
				    	                       public void onClick(DialogInterface dialog, int which) {
				    	                    	   new CollectOrNot(DesignLoveActivity.this).execute();
				    	                    	   }
				    	           })
				    	           .setNeutralButton("取消",   null ).show();
				}
			}
		});

	}
	
	/**
	 * Sends "all"=1 with the token to the uncollect URL and turns the reply's "success" field into
	 * the task's Boolean result.
	 */
	private class CollectOrNot extends AsyncTask<Void, Void, Boolean>{
		private static final String RESULT_TAG = "LoadDataRESULT";
		private static final String TAG = "LoadData";
		private Context context;
		CollectOrNot(Context context){
			this.context = context;
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			String jsonData = null;
			String request_url=null;
			Map<String,String> parems=new HashMap<String,String>();
			parems.put("all", "1");
			parems.put("token", Constants.token);
			request_url=AllUrlUtil.URLMap.get("URL_hairstyle_uncollect");
			jsonData = HttpGetJsonStringFromServer.getJsonStringFromServerTurnUTF8(request_url,parems);
			// A null reply counts as failure; a JSON parse error sets Ifok false and falls through
			// to the final return.
			if (jsonData == null) {
				return false;
			} else {
				try {
					JSONObject jsonObject = new JSONObject(jsonData);
					// The result is stored in the activity's Ifok field as well as returned.
					Ifok=JsonGetUtil.getBoolean(jsonObject, "success");
					return Ifok;
				} catch (JSONException e) {
					Ifok=false;
				}
			}
			return Ifok;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Success closes the screen. overridePendingTransition, called right after finish,
			// picks the exit animation. Any failure, whether network or server, shows the same
			// network toast.
			if(result){
				finish();
				DesignLoveActivity.this.overridePendingTransition(R.anim.notmove, R.anim.leave_to_dowm);
			}else{
				Toast.makeText(DesignLoveActivity.this, "网络未连接，请设置您的网络", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
