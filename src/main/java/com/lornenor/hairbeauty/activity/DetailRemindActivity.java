/*
 * Shows one saved reminder, with its client, next appointment, advance notice, price, pictures and
 * an optional voice note, and offers edit, re-create and delete to the reminder's owner. onCreate
 * reads the "role" and "personInfo" extras, binds views in init, fills them in updateUI and wires
 * taps in listener; init must run before updateUI because updateUI reads the record_url that init
 * sets. record_url first holds the server's relative audio path, then the local download path, and
 * it is what playback reads and onDestroy deletes. toWhere records where the user went, so
 * onRestart can decide whether this screen stays.
 */
package com.lornenor.hairbeauty.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.PictureData;
import com.lornenor.hairbeauty.bean.RemindItemInfo;
import com.lornenor.hairbeauty.http.AsyncHttpClient;
import com.lornenor.hairbeauty.http.AsyncHttpResponseHandler;
import com.lornenor.hairbeauty.http.DownLoadUtil;
import com.lornenor.hairbeauty.http.RequestParams;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.AsyncHttpJSONHandler;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.SPHelper;
import com.lornenor.hairbeauty.util.ToolsHelper;
import com.lornenor.hairbeauty.view.NetImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailRemindActivity extends BaseActivity {
	/**
	 * client_phone and detail_client_phone are bound to the same view id, so the number shown and
	 * the tap target for calling or texting are one widget.
	 */
	private TextView client_name, client_phone, client_next_item, client_next, client_remind, client_item_name, client_audio, common_top, detail_current_cast, detail_client_phone;
	private NetImageView picture1, picture2, picture3;
	private ImageView iv_deailremind_back, play_record;
	private TextView iv_edit;
	private RemindItemInfo personInfo;
	private Button again_create_remind, delete_remind;
	private String record_url = null, role;
	/**
	 * Set to 0 by edit, 10 by re-create and 1 by a picture tap; onRestart closes the screen only
	 * when it is 0, and 0 is also its starting value.
	 */
	private int toWhere = 0;
	private ToolsHelper helper = new ToolsHelper();
	private Dialog dialog, phoneDialog;
	private AudioManager mAudioManager = null;
	// 录音播放
	private MediaPlayer mp = null;
	/**
	 * True from startPlaying until stopPlaying; play_record taps use it to choose between the two.
	 */
	private boolean isPlaying = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_remind_activity);
		Bundle bundle = getIntent().getExtras();
		role = getIntent().getStringExtra("role");
		personInfo = (RemindItemInfo) bundle.getSerializable("personInfo");
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		init();
		updateUI(personInfo);
		listener();
	}

	@Override
	protected void onResume() {
		Log.i("DetailRemindActivity", "DetailRemindActivity");
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the back key leaves here too: a playing voice note stops before its file goes
		if (isPlaying) {
			stopPlaying();
		}
		try {
			if (record_url != null) {
				File file = new File(record_url);
				file.delete();
			}
		} catch (Exception e) {
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (toWhere == 0) {
			this.finish();
		}
	}

	/**
	 * Toggles playback from the state it is given, which callers take from the isPlaying field.
	 */
	private void onPlay(boolean isPlaying) {
		if (isPlaying) {
			stopPlaying();
		} else {
			startPlaying();
		}
	}
	
	/**
	 * Builds a new player on each start and plays the local file synchronously prepared from
	 * record_url. The completion listener calls stopPlaying, which restores the play_off icon and
	 * releases the player, so a finished note can be played again by tapping.
	 */
	private void startPlaying() {
		mp = new MediaPlayer();
		isPlaying = true;
		play_record.setBackgroundResource(R.drawable.play_on);
		if (mAudioManager == null)
			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Forces normal ringer mode before playing.
		mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		try {
			mp.setDataSource(record_url);
			mp.prepare();
			mp.start();
			mp.setOnCompletionListener(new OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					stopPlaying();
				}
			});
		} catch (IOException e) {
			Log.e("error", "prepare() failed");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mAudioManager == null)
			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Releases the player and drops the reference, so the next startPlaying creates a fresh one.
	 */
	private void stopPlaying() {
		play_record.setBackgroundResource(R.drawable.play_off);
		isPlaying = false;
		mp.release();
		mp = null;
	}

	private void listener() {
		// Only role "2" gets a tappable phone number; updateUI gives that role the matching blue
		// bold styling.
		if (role.equals("2")) {
			detail_client_phone.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					phoneDialog = new Dialog(DetailRemindActivity.this, R.style.photoDialog);
					phoneDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					phoneDialog.setContentView(R.layout.dialog_phone_sms);
					TextView tv_cancel = (TextView) phoneDialog.findViewById(R.id.textView1);
					TextView tv_phone = (TextView) phoneDialog.findViewById(R.id.textView2);
					TextView tv_sms = (TextView) phoneDialog.findViewById(R.id.textView3);
					TextView tv_info = (TextView) phoneDialog.findViewById(R.id.textView7);
					tv_info.setText(personInfo.getClient_phone());
					tv_cancel.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							phoneDialog.dismiss();
						}
					});

					tv_phone.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// ACTION_CALL dials straight away rather than opening the dialer with
							// the number filled in.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + personInfo.getClient_phone()));
							startActivity(intent);
							phoneDialog.dismiss();
						}
					});

					tv_sms.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Uri uri = Uri.parse("smsto:" + personInfo.getClient_phone());
							Intent it = new Intent(Intent.ACTION_SENDTO, uri);
							// The text greets the client by name, names the next appointment date
							// from getClient_next and ends with the store name in brackets.
							it.putExtra("sms_body", "温馨提示：尊敬的" + personInfo.getClient_name() + ",您预约了" + personInfo.getClient_next() + "的头发护理，请尽快与我们取得联系，【" + Constants.store_name + "】");
							startActivity(it);
							phoneDialog.dismiss();
						}
					});

					// The sheet is pinned to the bottom and stretched to the full screen width
					// read from the display metrics.
					Window diaWindow = phoneDialog.getWindow();
					LayoutParams lp = diaWindow.getAttributes();
					diaWindow.setGravity(Gravity.BOTTOM);
					diaWindow.setWindowAnimations(R.style.dialogPhotoAnim);
					DisplayMetrics dm = new DisplayMetrics();
					getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
					lp.width = dm.widthPixels;
					diaWindow.setAttributes(lp);
					phoneDialog.show();
				}
			});
		}
		iv_deailremind_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing triggers onDestroy, which also stops a playing note and deletes the
				// downloaded file.
				DetailRemindActivity.this.finish();
				if (isPlaying) {
					stopPlaying();
				}
			}
		});

		iv_edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// toWhere 0 makes onRestart close this screen on return. The result for request
				// 100 is only passed to super in onActivityResult.
				toWhere = 0;
				Intent intent = new Intent(DetailRemindActivity.this, CreateRemindActivity.class);
				intent.putExtra("FromWhere", 1);
				intent.putExtra("personInfo", personInfo);
				startActivityForResult(intent, 100);
			}
		});
		play_record.setOnClickListener(new OnClickListener() {

			@Override

			public void onClick(View v) {
				onPlay(isPlaying);
			}
		});
		again_create_remind.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// toWhere 10 keeps this screen open after the new reminder is created, unlike
				// editing.
				toWhere = 10;
				Intent intent = new Intent(DetailRemindActivity.this, CreateRemindActivity.class);
				intent.putExtra("FromWhere", 10);
				intent.putExtra("personInfo", personInfo);
				startActivity(intent);
			}
		});
		delete_remind.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only the confirm button deletes; the neutral button has no listener and just
				// closes the dialog.
				new AlertDialog.Builder(DetailRemindActivity.this).setTitle("提示").setMessage("确定删除提醒？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						deleteRemind();
					}

				}).setNeutralButton("取消", null).show();
			}
		});
	}

	/**
	 * Posts the reminder id and the stored "user" id, or "" if none is saved, to the delete URL
	 * with the token as a query parameter. The tag 1 given to the response handler is the value
	 * case 1 in handler1.doSuccessCustomer matches.
	 */
	public void deleteRemind() {
		RequestParams params = new RequestParams();
		params.put("user_id", SPHelper.getInstance(DetailRemindActivity.this).getString("user", ""));
		params.put("id", personInfo.getId() + "");
		handler1.showLoadingDialog();
		String requestURL = AllUrlUtil.URLMap.get("URL_remind_delete") + "?token=" + Constants.token;
		AsyncHttpClient client = new AsyncHttpClient(Constants.user_agent);
		client.post(requestURL, params, new AsyncHttpResponseHandler(handler1, 1) {

		});
	}

	/**
	 * Shared response handler for this screen's requests; it is built with the activity when the
	 * activity object is created, before onCreate runs.
	 */
	private AsyncHttpJSONHandler handler1 = new AsyncHttpJSONHandler(DetailRemindActivity.this) {

		@Override
		public void doPreHandleResult(int what) {

		}

		@Override
		public boolean doSuccessCustomer(int what, int statusCode, JSONObject content) throws JSONException {
			switch (what) {
			case 1:
				// handleMessage has already hidden the loading dialog; a refused delete shows a
				// toast and the screen stays.
				if (content.getBoolean("success")) {
					DetailRemindActivity.this.finish();
					hideLoadingDialog();
				} else {
					Toast.makeText(DetailRemindActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
			// Returns true for every tag, including unknown ones.
			return true;
		}
	};

	private void init() {
		client_name = (TextView) findViewById(R.id.detail_client_name);
		client_phone = (TextView) findViewById(R.id.detail_client_phone);
		client_next_item = (TextView) findViewById(R.id.detail_client_next_item);
		client_next = (TextView) findViewById(R.id.detail_cilent_next);
		client_remind = (TextView) findViewById(R.id.detail_client_advance);
		client_item_name = (TextView) findViewById(R.id.detail_client_item_name);
		client_audio = (TextView) findViewById(R.id.detail_client_audio);
		detail_current_cast = (TextView) findViewById(R.id.detail_current_cast);
		picture1 = (NetImageView) findViewById(R.id.picture1);
		picture2 = (NetImageView) findViewById(R.id.picture2);
		picture3 = (NetImageView) findViewById(R.id.picture3);
		PreInit("详细提醒");
		iv_deailremind_back = (ImageView) findViewById(R.id.iv_priceback);
		iv_edit = (TextView) findViewById(R.id.tv_choose);
		iv_edit.setText("编辑");
		iv_edit.setVisibility(View.VISIBLE);
		play_record = (ImageView) findViewById(R.id.play_record);
		// Still the server's relative path here; updateUI decides from it whether there is a voice
		// note and then replaces it with the local file path.
		record_url = personInfo.getClient_audio();
		again_create_remind = (Button) findViewById(R.id.again_create_remind);
		detail_client_phone = (TextView) findViewById(R.id.detail_client_phone);
		delete_remind = (Button) findViewById(R.id.delete_remind);
	}

	/**
	 * Edit, re-create and delete are shown only when the reminder's user_id equals the stored
	 * "user" id. Otherwise they are made INVISIBLE, not GONE, so the layout keeps their space.
	 */
	private void updateUI(RemindItemInfo personInfo) {
		if (role.equals("2")) {
			detail_client_phone.setTextColor(Color.parseColor("#0066CC"));
			detail_client_phone.getPaint().setFakeBoldText(true);
		}
		Log.i("wht", personInfo.getUser_id() + SPHelper.getInstance(getApplicationContext()).getString("user", null));
		if (personInfo.getUser_id().equals(SPHelper.getInstance(getApplicationContext()).getString("user", null))) {
			iv_edit.setVisibility(View.VISIBLE);
			again_create_remind.setVisibility(View.VISIBLE);
			delete_remind.setVisibility(View.VISIBLE);
		} else {
			iv_edit.setVisibility(View.INVISIBLE);
			again_create_remind.setVisibility(View.INVISIBLE);
			delete_remind.setVisibility(View.INVISIBLE);
		}
		client_name.setText(personInfo.getClient_name());
		client_phone.setText(personInfo.getClient_phone());
		client_next_item.setText(personInfo.getClient_next_name());
		client_next.setText(personInfo.getClient_next());
		detail_current_cast.setText(personInfo.getPrice());
		// Advance days 0, 1, 2 and 7 map to labels; any other value leaves client_remind with its
		// layout text.
		switch (personInfo.getClient_advance()) {
		case 0:
			client_remind.setText("当日");
			break;
		case 1:
			client_remind.setText("一日");
			break;
		case 2:
			client_remind.setText("两日");
			break;
		case 7:
			client_remind.setText("一周");
			break;
		}
		client_item_name.setText(personInfo.getClient_item_name());
		if (!TextUtils.isEmpty(record_url)) {
			// Every voice note downloads to the same fixed path on external storage, so a new
			// download overwrites the previous one. The progress dialog is handed to DownLoadUtil
			// along with the server URL, built as DOMAIN plus "/" plus the relative path.
			record_url = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "AudioRecorder/" + "recording.mp3";
			dialog = helper.showDialog_my(this);
			DownLoadUtil uti = new DownLoadUtil(this);
			uti.getinputStream(AllUrlUtil.DOMAIN + "/" + personInfo.getClient_audio(), record_url, dialog);

			play_record.setVisibility(View.VISIBLE);
			client_audio.setVisibility(View.GONE);
		} else {
			play_record.setVisibility(View.GONE);
		}
		String image_url = personInfo.getClient_image_items();
		final ArrayList<PictureData> datas; // 传向大图片页面放大图片到数据模型
		if (!TextUtils.isEmpty(image_url)) {
			// The image field is a comma-separated list of relative paths, each prefixed with
			// DOMAIN and "/". For example "a.jpg,b.jpg" gives length 2: case 2 shows picture2 with
			// b.jpg, then falls into case 1 for picture1 with a.jpg.
			String[] urls = image_url.split(","); // 分隔图片地址
			int length = urls.length;
			System.out.println("---------------------" + urls[0]);
			datas = new ArrayList<PictureData>(); // 传向大图片页面放大图片到数据模型
			PictureData onedata = new PictureData();
			PictureData twodata = new PictureData();
			PictureData threedata = new PictureData();
			// Cases fall through so that every picture up to the count is shown
			switch (length) {
			case 3:
				picture3.setVisibility(View.VISIBLE);
				picture3.setImageUrl(AllUrlUtil.DOMAIN + "/" + urls[2]);
				threedata.setUrl(AllUrlUtil.DOMAIN + "/" + urls[2]);
				picture3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						toWhere = 1;
						Intent intent = new Intent();
						intent.setClass(DetailRemindActivity.this, BigImageActivity.class);
						Bundle bundle = new Bundle();
						// datas is filled only after the switch, but the listeners read it only
						// when tapped, so the full list is in place by then.
						bundle.putParcelableArrayList("BigImage", datas);
						bundle.putInt("CurrentPage", 2);
						bundle.putInt("FromWhere", 4);
						intent.putExtras(bundle);
						// SINGLE_TOP keeps a second tap from stacking another viewer on top of one
						// already showing.
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
				});
			case 2:
				twodata.setUrl(AllUrlUtil.DOMAIN + "/" + urls[1]);
				picture2.setVisibility(View.VISIBLE);
				picture2.setImageUrl(AllUrlUtil.DOMAIN + "/" + urls[1]);
				picture2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setClass(DetailRemindActivity.this, BigImageActivity.class);
						Bundle bundle = new Bundle();
						toWhere = 1;
						bundle.putParcelableArrayList("BigImage", datas);
						bundle.putInt("CurrentPage", 1);
						bundle.putInt("FromWhere", 4);
						intent.putExtras(bundle);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
				});
			case 1:
				onedata.setUrl(AllUrlUtil.DOMAIN + "/" + urls[0]);
				picture1.setVisibility(View.VISIBLE);
				picture1.setImageUrl(AllUrlUtil.DOMAIN + "/" + urls[0]);
				picture1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						toWhere = 1;
						Intent intent = new Intent();
						intent.setClass(DetailRemindActivity.this, BigImageActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("BigImage", datas);
						bundle.putInt("CurrentPage", 0);
						bundle.putInt("FromWhere", 4);
						intent.putExtras(bundle);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
				});
				break;
			}
			// The list is ordered urls[0], urls[1], urls[2], so index i in it matches the
			// CurrentPage value set by each picture's listener (picture1 is 0, picture2 is 1,
			// picture3 is 2).
			// Any length other than 1 or 2 takes the three-entry branch.
			if (length == 1) {
				datas.add(onedata);
			} else if (length == 2) {
				datas.add(onedata);
				datas.add(twodata);
			} else {
				datas.add(onedata);
				datas.add(twodata);
				datas.add(threedata);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates to super, so nothing returned by CreateRemindActivity is read here.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
