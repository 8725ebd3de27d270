/*
 * Lets the user create or edit a customer reminder, with the next visit date, the item done, the
 * item planned, price, phone, up to three photos and a voice note, and posts it to the server as a
 * multipart form. onCreate reads the FromWhere mode and the optional order or reminder object from
 * the intent. init fills the views from them, and listener wires every control. The save handler
 * checks the input, builds the request, picks the add or edit URL by mode, and on state 200 may
 * mark the source appointment through CollectOrNot before afterSafe returns result code 500.
 * Photos live in imageList, which the grid's ImageAdapter shares. The voice note sits at the fixed
 * path mFileName, which the player, the audio download, the upload and the deletes in afterSafe
 * and onDestroy all use.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.buihha.audiorecorder.Mp3Recorder;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.OrderItemInfo;
import com.lornenor.hairbeauty.bean.RemindItemInfo;
import com.lornenor.hairbeauty.http.AsyncHttpClient;
import com.lornenor.hairbeauty.http.AsyncHttpResponseHandler;
import com.lornenor.hairbeauty.http.DownLoadUtil;
import com.lornenor.hairbeauty.http.HttpGetJsonStringFromServer;
import com.lornenor.hairbeauty.http.RequestParams;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.AsyncImageLoader;
import com.lornenor.hairbeauty.util.AsyncImageLoader.ImageCallback;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.DuanImageUtils;
import com.lornenor.hairbeauty.util.FileUtil;
import com.lornenor.hairbeauty.util.ImageTools;
import com.lornenor.hairbeauty.util.JsonGetUtil;
import com.lornenor.hairbeauty.util.ManyTools;
import com.lornenor.hairbeauty.util.SPHelper;
import com.lornenor.hairbeauty.util.ShowDialogUtil;
import com.lornenor.hairbeauty.util.ShowToastUtil;
import com.lornenor.hairbeauty.util.ToolsHelper;
import com.lornenor.hairbeauty.view.NetImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改提醒、新建提醒、从预约新建提醒
 * 1：修改，详细提醒状态为1
 * 0：新建提醒
 * 10：点击+号从通讯录获取用户新建提醒，详细提醒状态为10
 * 12：从预约列表进入的预约状态为12
 */
public class CreateRemindActivity extends Activity implements OnSeekBarChangeListener{
	
	/**
	 * Log tag used when the date picker reports a chosen date.
	 */
	protected static final String DATE_TAG = "SHIJIAN";
	 /**
	  * Log tag used while the date picker dialog is built.
	  */
	 private static final String Tag = "time";
	//相片上传
	private Bitmap photo;
	
	/**
	 * Log tag written each time the save button is tapped.
	 */
	protected static final String CLICK_TAG = "Click";
	/**
	 * Screen mode from the intent extra "FromWhere", 0 when absent; it decides which fields init
	 * fills, which request fields are sent and whether the add or the edit URL is used.
	 */
	private int FromWhere;//状态
	/**
	 * Replaced in onCreate by the "personInfo" extra, which may be null; the save handler creates
	 * a fresh object if it is still null.
	 */
	private RemindItemInfo info = new RemindItemInfo();
	/**
	 * Set only in mode 12, and read only under the same check, so other modes never touch it.
	 */
	private OrderItemInfo orderInfo;
	/**
	 * Supplies the progress dialog that is kept in dialog2.
	 */
	private ToolsHelper helper = new ToolsHelper();
	//控件	
	private ImageView iv_create_back;
	//录音
	private static final String LOG_TAG = "AudioRecordTest";
	/**
	 * Static path of the voice note, rebuilt by every constructor call; playback, the edit-mode
	 * audio download, the upload and the deletes all use this one path.
	 */
	private static String mFileName = null;
	List<String> imageUrlList = new ArrayList<String>();
	 /**
	  * Holds the URL of the last save request.
	  */
	 String text = "";
	String audioPath = "";
 
	private TextView tv_save;
	private TextView oneday;
	private TextView twoday;
	private TextView oneweek;
	private TextView current;
	/**
	 * Days before the next visit on which to remind: 1, 2, 7 or 0, one per button, and checkWhich
	 * highlights the matching button.
	 */
	private int advance_sign = 1;
	/**
	 * From the "IfFromYuyue" extra; when it is 3, a successful save also starts CollectOrNot.
	 */
	private int IfFromYuyue = 0;//从预约为3
	private EditText edit_client_name;
	private EditText edit_client_phone;
	private TextView edit_next_item;
	private TextView edit_next_time;
	private TextView edit_complete_item;
	private EditText edit_current_cast;
	
	private GridView gv_takephoto;
	private ImageView add_picture;
	private ImageView delete_picture;
	
	private TextView change2remind;
	/**
	 * Appointment id parsed in init in mode 12 and -1 otherwise; CollectOrNot sends it.
	 */
	private int Id = -1;
	
	private ScrollView sv_content;
	
	
	private RelativeLayout next_item_create;
	private RelativeLayout completed_item;
	/**
	 * Numeric code of the completed item, set from the source object or from the completed-item
	 * chooser, and sent as client_item.
	 */
	private int client_item;
	/**
	 * Numeric code of the planned item, sent as client_next_item; the chooser can set it to -1 for
	 * its last entry.
	 */
	private int next_item_sign;
	
	private ArrayList<Bitmap> imageList = new ArrayList<Bitmap>();
	/**
	 * Delete mode: 0 normal, 1 deleting. The delete icon toggles it, the adapter draws delete
	 * marks only when it is 1, and grid taps remove photos only when it is 1.
	 */
	private int flag = 0;
	private ImageAdapter adapter;
	private Dialog photoDialog;
	private Dialog shareDialog;
	/**
	 * Set by a long press so that the touch listener stops recording only on the release that
	 * follows it.
	 */
	private boolean isLongClick = false;
	private ImageView iv_record;
	private ImageView iv_play;
	/**
	 * True while the voice note is playing; onPlay reads it to choose between starting and
	 * stopping.
	 */
	private boolean start = false;
	private MediaPlayer mPlayer = null;
	 
	private ImageView iv_add_person;
	 
	/**
	 * Main-thread handler used only to delay scrollToBottom.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Progress dialog shared by the audio download, the save request and CollectOrNot; each of
	 * them cancels it when it is done.
	 */
	private Dialog dialog2;
	
	//音量
	private SeekBar mSoundSeekBar = null;
	private int currentStreamVolume;
	private int maxStreamVolume;
	private int setStreamVolume;
	
		private DuanImageUtils imageUtils;
	/**
	 * Builds the voice-note path under external storage as AudioRecorder/recording.mp3; mFileName
	 * is static, so each new instance sets it again.
	 */
	public  CreateRemindActivity() {
		mFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
		mFileName += "/"+"AudioRecorder/"+"recording.mp3";
	}
 
	/**
	 * The order of steps matters: FromWhere, orderInfo and info must be read before init, which
	 * fills the views from them; updateUI needs change2remind, which init finds; listener runs
	 * last, once every view reference exists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createremind_activity);
		 
		FromWhere = getIntent().getIntExtra("FromWhere", 0);
		if(FromWhere == 12){
			orderInfo = (OrderItemInfo) getIntent().getSerializableExtra("orderInfo");
		}
		
		info = (RemindItemInfo) getIntent().getSerializableExtra("personInfo");
		//音乐
		setVolumeControlStream(AudioManager.STREAM_MUSIC);//设置按键音量与媒体音量一致
		
		
		init();
		updateUI();
		listener();
	}
	
	//按钮点击
	public void checkWhich(int which){
		// Maps a day count to a button index: 2 gives 1, 7 gives 2, 0 gives 3, and any other value
		// gives 0, the one-day button. For example, which = 7 makes index 2, so oneweek turns
		// white on red and the other three red on white. The array a is used only for its length.
		int a[] = {R.id.oneday,R.id.twoday,R.id.oneweek,R.id.current};
		final TextView[] duiying = {oneday,twoday,oneweek,current};
		
		//用于什么按钮亮，多少天
				int index = 0;
				if(which == 2){
					index = 1;
				}else if(which  == 7){
					index =  2;
				}else if(which == 0){
					index = 3;
				}else{
					index = 0;
				}
				for(int i = 0;i < a.length;i++){
				if(index == i){
					duiying[i].setTextColor(getResources().getColor(R.color.white));
					duiying[i].setBackgroundColor(getResources().getColor(R.color.bigred));
				}else{
					duiying[i].setTextColor(getResources().getColor(R.color.bigred));
					duiying[i].setBackgroundColor(getResources().getColor(R.color.white));
				}
		}
	}
	@Override
	protected void onResume() {
		// Logs each time the screen comes to the front.
		Log.i("CreateRemindActivity","CreateRemindActivity");
		super.onResume();
	}
	/**
	 * Titles the screen as a detailed reminder only in mode 1; every other mode reads as a new
	 * reminder.
	 */
	private void updateUI() {
		//判断来源更新界面显示
		if(1 == FromWhere){
			change2remind.setText("详细提醒");
		}else{
			change2remind.setText("新建提醒");
		}
	}
	/**
	 * Posts the scroll with a 50 ms delay instead of scrolling at once, so the scroll view moves
	 * only after the current call has returned and a newly added photo has had a chance to lay
	 * out.
	 */
	public void scrollToBottom(){
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				sv_content.fullScroll(View.FOCUS_DOWN);
			}
		}, 50);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Deletes the temporary files "0image", "1image" and so on, which the save handler writes
		// with FileUtil.bitmaptofile under the same names, one for each photo now in imageList.
		for(int i = 0;i<imageList.size();i++){
			FileUtil.deleteWhatuser(i+"image");
		}
	}
	/**
	 * Finds the views, sets the defaults, and then prefills the fields from orderInfo in mode 12
	 * or from info in modes 1 and 10; a mode that matches none of these keeps the defaults.
	 */
	private void init() {
		 
		IfFromYuyue = getIntent().getIntExtra("IfFromYuyue", 0);
		
		// The back and save controls come from the shared header layout, and the header's right
		// text view is turned into the visible save button.
		iv_create_back = (ImageView) findViewById(R.id.iv_priceback);
		
		tv_save = (TextView) findViewById(R.id.tv_choose);
		tv_save.setText("保存");
		tv_save.setVisibility(View.VISIBLE);
		
		oneday = (TextView) findViewById(R.id.oneday);
		twoday = (TextView) findViewById(R.id.twoday);
		oneweek = (TextView) findViewById(R.id.oneweek);
		current = (TextView) findViewById(R.id.current);
		change2remind = (TextView) findViewById(R.id.common_top);
		edit_current_cast = (EditText) findViewById(R.id.edit_current_cast);
		sv_content = (ScrollView) findViewById(R.id.sv_createremind);
		
		next_item_create = (RelativeLayout) findViewById(R.id.next_item_create);
		completed_item = (RelativeLayout) findViewById(R.id.completed_item);
		gv_takephoto = (GridView) findViewById(R.id.gridview);
		add_picture = (ImageView) findViewById(R.id.imageView3);
		
		delete_picture = (ImageView) findViewById(R.id.imageView4);
		delete_picture.setVisibility(View.INVISIBLE);//初始化图标
		
		edit_client_name = (EditText) findViewById(R.id.edit_client_name);
		edit_client_phone = (EditText) findViewById(R.id.edit_client_phone);
		edit_next_item = (TextView) findViewById(R.id.edit_next_item);
		edit_next_time = (TextView) findViewById(R.id.edit_next_time);
		edit_complete_item = (TextView) findViewById(R.id.edit_complete_item);
		// The typed phone number is limited to 11 characters; onActivityResult widens this to 100
		// before it inserts a number picked from contacts.
		edit_client_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)}); //最大输入长度  

		// Default next visit 30 days ahead; mode 1 overwrites it with the stored date.
		edit_next_time.setText(ManyTools.addSomeDay(30));//30 days later
		 iv_add_person = (ImageView) findViewById(R.id.iv_add_person);
		//从预约选我来的
		if(FromWhere == 12){
					// Mode 12 copies the appointment's customer and service into the form, so the
					// completed item is the booked service.
					edit_client_name.setText(orderInfo.getCus_name());
					edit_client_phone.setText(orderInfo.getCus_phone());
					edit_complete_item.setText(orderInfo.getType_name());
					client_item = Integer.parseInt(orderInfo.getType());// the appointment's item, now done
					Id = Integer.parseInt(orderInfo.getId());// the appointment that order/remind marks
		}
		 /****************录音控件************************/
		 
		 iv_record = (ImageView) findViewById(R.id.iv_record);
		 // Play stays hidden until a recording is finished or an existing voice note is
		 // downloaded.
		 iv_play = (ImageView) findViewById(R.id.imageView5);
		 iv_play.setVisibility(View.INVISIBLE);
		 /****************录音控件************************/
		
		advance_sign = 1;
		// Highlights the one-day button as the default before any mode can change advance_sign.
		checkWhich(advance_sign);
		
		if(info != null){
			// Mode 1 edits an existing reminder: every field is restored, the contact picker is
			// hidden, and the voice note can only be played, not recorded again.
			if(FromWhere ==  1){
				
				iv_add_person.setVisibility(View.GONE);
				
				edit_client_name.setText(info.getClient_name());
				edit_client_phone.setText(info.getClient_phone());
				edit_next_item.setText(info.getClient_next_name());
				edit_next_time.setText(info.getClient_next());
				edit_complete_item.setText(info.getClient_item_name());
				// the codes of the two items go with their names, unless the user picks again
				client_item = info.getClient_item();
				next_item_sign = info.getClient_next_item();
				
				// Restores the stored advance-days value so that checkWhich highlights the saved
				// choice rather than the default.
				advance_sign = info.getClient_advance();
				edit_current_cast.setText(info.getPrice());
				//更改默认
				oneday.setTextColor(getResources().getColor(R.color.bigred));
				
				//用于什么按钮亮，多少天
				checkWhich(advance_sign);
				
				
				
				/****************录音控件************************/
				//初始化播放控件
				//如果不存在音频文件，隐藏播放按钮
				if(info.getClient_audio().equals("")){
					// An empty audio path means the reminder has no voice note, so the play button
					// is removed.
					iv_play.setVisibility(View.GONE);
				}else{
					//如果存在则需要初始化其状态
					dialog2 = helper.showDialog_my(this);
					DownLoadUtil uti = new DownLoadUtil(this);
					uti.getinputStream(AllUrlUtil.DOMAIN + "/" + info.getClient_audio(), mFileName,dialog2);
					iv_play.setVisibility(View.VISIBLE);
				}
				// In edit mode the record button is removed, so no new voice note can replace the
				// downloaded one from this screen.
				iv_record.setVisibility(View.GONE);
				 /****************录音控件************************/
				if(imageUtils == null){
					imageUtils = new DuanImageUtils();
				String urlString = info.getClient_image_items();
				// Comma-separated relative paths are joined to the domain. Loading is
				// asynchronous: the callbacks come after the adapter below is set, so each
				// loaded bitmap refreshes the grid and shows the delete icon.
				String images[] = urlString.split(",");
				AsyncImageLoader loader = new AsyncImageLoader(CreateRemindActivity.this);
				for(int i = 0;i<images.length;i++){
					
					 
						loader.downloadImage(AllUrlUtil.DOMAIN+"/"+images[i], true, new ImageCallback() {
							
							@Override
							public void onImageLoaded(Bitmap bitmap, String imageUrl) {
								if(bitmap != null){
								imageList.add(bitmap);
								adapter.notifyDataSetChanged();
								delete_picture.setVisibility(View.VISIBLE);
									}
							}
						});
					
				} 
				if(imageList.size()>0){
					delete_picture.setVisibility(View.VISIBLE);
				}
					 adapter = new ImageAdapter(imageList,CreateRemindActivity.this);
					gv_takephoto.setAdapter(adapter);
				 
				}
			}else if(FromWhere == 10){
				//10直接进入修改
				edit_client_name.setText(info.getClient_name());
				edit_client_phone.setText(info.getClient_phone());
				edit_complete_item.setText(info.getClient_next_name());
				client_item = info.getClient_next_item();// the planned item, now done
			}
			
		}
		
	}
	 
	
	/**
	 * 保存成功后的处理：关闭对话框，删除音频，返回结果
	 */
	public void afterSafe(){
		
		// Runs only after the server answers state 200: closes the progress dialog, deletes the
		// local voice note, shows a toast, and finishes with result code 500 and the extras
		// isFlush = true and total.
		if(dialog2 != null){
			dialog2.cancel();
		}
		
		 //上传成功后删除音频文件
		 
		   File file = new File(mFileName);
		   file.delete();
		 
		
			Toast.makeText(getApplicationContext(), "上传成功!", Toast .LENGTH_SHORT).show();
	
					Intent data = new Intent();
						data.putExtra("isFlush", true);
						data.putExtra("total", total);
						CreateRemindActivity.this.setResult(500,data);
					 
						finish();
		}
	
	private void listener() {
		/*
		 * 删除状态下点击删除图片
		 */
		gv_takephoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
				if(flag == 1){
					new AlertDialog.Builder(CreateRemindActivity.this).setTitle("提示").setMessage("确定要删除吗？")//设置对话框标题  
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮  
					
					@Override 
					public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件  
						imageList.remove(position);
					adapter.notifyDataSetChanged();
					}}).setNeutralButton("取消", null).show();//在按键响应事件中显示此对话框  
				}
				
			}
		});
		
		// Finishes the screen, and stops playback as well if a voice note is playing.
		iv_create_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {		
				finish();
				if(start){
				stopPlaying();
				}
			}
		});
		
		add_picture.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//进行相片采集
				if(imageList.size() ==3){
					Toast.makeText(CreateRemindActivity.this,"最多允许拍三张照片", Toast.LENGTH_SHORT).show();
				}else{
				getPhotos();
				}
			}
		});

		
		/*
		 * 点击删除
		 */
		delete_picture.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//动态修改flag，确定是否可以删除
				if(flag == 0){
					flag = 1;
				}else{
					flag = 0;
				}
				
				if(imageList.size() == 0){
					Toast.makeText(CreateRemindActivity.this,"您还没有选择照片", Toast.LENGTH_SHORT).show();
				}else{
					 if(adapter == null){
						 adapter = new ImageAdapter(imageList,CreateRemindActivity.this);
						gv_takephoto.setAdapter(adapter);
					 }else{
					adapter.notifyDataSetChanged();
					 }
				}
				
		
			
			}
		});
		
		/****************录音控件************************/
		//长按进入录音状态
		iv_record.setOnLongClickListener(new OnLongClickListener() {

			public boolean onLongClick(View v) {
					isLongClick=true;
				startRecording();
				return true;
			}
		});
		 
		iv_record.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				//长按后开始计时录音
				if(isLongClick){
				switch (event.getAction()){
				case MotionEvent.ACTION_UP:
					
					isLongClick=false;
					iv_play.setVisibility(View.VISIBLE);
					stopRecording();
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				}
			 
				}
				// Returning false leaves the event to the view's own handling, which is what still
				// lets the long press be detected.
				return false;
			}
		});
		
		// Play and stop share one button, and the start flag decides which one happens.
		iv_play.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onPlay(start);
			}
		});
		 
		/****************录音控件************************/
		
		tv_save.setOnClickListener(new OnClickListener() {
			/*
			 * 判断有没有照片，直接组装字段生成一个对象
			 */
			@Override
			public void onClick(View v) {
				
				// Saving requires a next visit date, a completed item and a next item; the name,
				// phone and price may be empty. Each failed check shows a dialog and returns
				// without sending anything.
				Log.i(CLICK_TAG, "click");
				// 处理信息不完整
				if(!TextUtils.isEmpty(edit_next_time.getText().toString().trim())
						&&!TextUtils.isEmpty(edit_complete_item.getText().toString().trim())
						&&!TextUtils.isEmpty(edit_next_item.getText().toString().trim())){
							
							String url = null;
							
							//判断状态
							int mark = 0;
							int number4Time = 0;
							
							// mark ends as 1 for modes 0, 10 and 12, the cases that create a new
							// reminder, and 0 otherwise; number4Time copies it only to choose
							// which distance to measure.
							boolean isAddFormClient = (FromWhere == 0);
							number4Time = mark = (isAddFormClient?1:0);
							isAddFormClient = (FromWhere == 10);
							number4Time = mark = mark |(isAddFormClient?1:0);
							isAddFormClient = (FromWhere == 12);
							number4Time = mark = mark |(isAddFormClient?1:0);
							
							// A new reminder measures from now, and an edited one from its stored
							// creation date. getDistance truncates the result toward zero, so at
							// 15:00 a date two days ahead gives 1, tomorrow gives 0, today gives 0
							// and yesterday gives -1. Only negative values are refused below, and
							// the today check covers the 0 that today produces.
							if(number4Time != 0){
								//新建
								number4Time = getDistance(edit_next_time.getText().toString(),null);
							}else{
								//修改
								Log.i("Time", edit_next_time.getText().toString()+"xxxxx"+info.getCreate_time());
								
								number4Time = getDistance(edit_next_time.getText().toString(),info.getCreate_time()); 
								}
							
							
							// Today is refused before the phone check runs, so a date error is
							// reported first.
							if(IfToday(edit_next_time.getText().toString()) == true){
								ShowDialogUtil.showTishiDia(CreateRemindActivity.this, "下次到店时间不能为今天");
								return;
							}
							// The phone text must pass ManyTools.ifshuzi; otherwise the user is
							// told it may contain digits only.
							if(ManyTools.ifshuzi(edit_client_phone.getText().toString()) == false){
								ShowDialogUtil.showTishiDia(CreateRemindActivity.this, "电话号码只能为数字");
								return;
							}
							
							//判断是否时间超前
							if(number4Time >= 0){
							// The progress dialog opens here and stays open until the request
							// succeeds, fails or returns unreadable JSON.
							dialog2 = helper.showDialog_my(CreateRemindActivity.this);
							// 采用Map的方式去添加参数
							RequestParams params = new RequestParams();
							/*
							 * 如果是修改的话，添加此字段
							 */
							
							boolean isAdd =( FromWhere == 0);
							// Modes 0 and 10 send a new record: user_id, an empty title and
							// summary, and today's date as create_time. Mode 12 sends only the
							// appointment id. Any other mode sends the reminder's id and its
							// original create_time.
							mark = (isAdd?1:0);
							isAdd = (FromWhere == 10);
							mark = mark|(isAdd?1:0);
							if(mark != 0){
								params.put("user_id", SPHelper.getInstance(CreateRemindActivity.this).getString("user", null));
								// 标题
								params.put("title","");
								// 描述
								params.put("summary","");
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
								String current = sdf.format(new Date());
								// 创建时间
								params.put("create_time",current);
								
								
							}else if(FromWhere == 12){
								params.put("id", orderInfo.getId()+"");
								
							}
							else{
								params.put("id", info.getId()+"");
								
								// 创建时间
								params.put("create_time",info.getCreate_time());
							}
							
							// Each value that is sent is also copied into info.
							params.put("price", edit_current_cast.getText().toString());
							
							// info takes the values typed on this screen. An edited reminder keeps
							// its id and create_time in it, which a second save sends again.
							if(info == null){
								info = new RemindItemInfo();
							}
							info.setPrice(edit_current_cast.getText().toString());
							
							// 客户姓名
							params.put("client_name", edit_client_name.getText().toString());
							info.setClient_name(edit_client_name.getText().toString());
							// 已完成项目
							params.put("client_item", client_item+"");
							
							params.put("client_item_name",edit_complete_item.getText().toString());
							info.setClient_item_name(edit_complete_item.getText().toString());
							// 自定义时间
							params.put("client_next", edit_next_time.getText().toString());
							info.setClient_next(edit_next_time.getText().toString());
							
							params.put("client_advance", advance_sign+"");
						
							params.put("client_next_item", next_item_sign+"");
							Log.i("COUNT11", client_item+"-----"+next_item_sign);
							// 下次项目
							params.put("client_next_name",edit_next_item.getText().toString());
							
							info.setClient_next_name(edit_next_item.getText().toString());
							
							
							//上传电话
							params.put("client_phone", edit_client_phone.getText().toString());
							
							info.setClient_phone(edit_client_phone.getText().toString());
							
							//上传语音
							try{
								// A missing voice-note file makes params.put throw
								// FileNotFoundException, and the field is then sent as an empty
								// string.
								File file = new File(mFileName); 
								float length = file.length(); 
								params.put("client_audio", new File(mFileName));
							}catch(FileNotFoundException e){
								//音频删除,上传音频为空
								params.put("client_audio", "");
							}
							
								// Each photo is written to a file named by its index plus "image"
								// and sent as client_image_items0, client_image_items1 and so on;
								// a photo whose file cannot be opened is left out.
								for(int i = 0;i<imageList.size();i++){
							try {
							params.put("client_image_items"+i,
									FileUtil.bitmaptofile(imageList.get(i),i+"image"));
							} catch (FileNotFoundException e2) {
								e2.printStackTrace();
							}
								}
							
							
							// Modes 0 and 10 post to the add URL and every other mode to the edit
							// URL; the token travels as a query parameter.
							if(FromWhere == 0 |FromWhere == 10){
								url = AllUrlUtil.URLMap.get("URL_remind_add")+"?token="+Constants.token;							}
							else{
								url = AllUrlUtil.URLMap.get("URL_remind_edit")+"?token="+Constants.token;							}
							
							text = url;
							AsyncHttpClient client = new AsyncHttpClient(Constants.user_agent);
							// On failure the user sees a network error and the dialog closes; on
							// success the JSON state field decides the outcome.
							client.post(url, params, new AsyncHttpResponseHandler() {
								
								@Override
								public void onFailure(Throwable error) {
									Toast.makeText(getApplicationContext(), "连接异常，请检查网络设置", Toast.LENGTH_SHORT).show();
									if(dialog2 != null){
										dialog2.cancel();
									}
								 }

								@Override
								public void onSuccess(String content) {
									Log.i("AsyncHttpClient", String.valueOf(content));
									if (content != null) {
										try {
											
											JSONObject js_josn = new JSONObject(content);// 解析
											int state = js_josn.getInt("state");
											if (200 == state) {
												
												//如果是点击添加按钮进入的，添加成功后将提醒状态重置为已处理
												if(IfFromYuyue == 3){
													// Marks the source appointment as handled, in the
													// background.
													new CollectOrNot(CreateRemindActivity.this ).execute();
												}
												// Only modes 0 and 10 read the server's total; in
												// other modes total keeps its earlier value, 0
												// unless a save from this screen already set it.
												boolean needSumInNext = (FromWhere == 0);
												int mark = (needSumInNext?1:0);
												needSumInNext = (FromWhere == 10);
												mark = mark|(needSumInNext?1:0);
												
												//新建的话
												if(mark != 0){
													total = js_josn.getInt("total");
												}
												// When total is 1 a congratulation dialog appears
												// first, and afterSafe then waits for its OK button;
												// otherwise afterSafe runs at once.
												if(total == 1){
													//弹出dialog提示
													AlertDialog mAlertDialog = new AlertDialog.Builder(CreateRemindActivity.this).setTitle("提示").setMessage("恭喜您已创建第一条提醒，据云帆的统计，每条提醒平均可增加36元收入，请继续加油！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
														
														@Override
														public void onClick(DialogInterface dialog, int which) {
															
															afterSafe();
															
														} 
													}).create();
													mAlertDialog.show();
													
													
												}else{
													afterSafe();
													
												}
											
											}else{
												// A state other than 200 closes the dialog and
												// reports that the upload failed, leaving the screen
												// open for another try.
												dialog2.cancel();
												Toast.makeText(getApplicationContext(), "上传失败!", Toast.LENGTH_SHORT).show();
											}
											
											}catch (JSONException e1) {
											// An unreadable reply only closes the dialog, with no
											// message shown.
											dialog2.dismiss();
										}
									}
								}
							});
							}else{
									// Reached when the next visit date falls before the reference
									// date.
									ShowDialogUtil.showTishiDia(CreateRemindActivity.this, "下次时间不能为过去时间");
								}
						}else {
							ShowDialogUtil.showTishiDia(CreateRemindActivity.this, "信息不完整");
						}
					
			}
		});
		
		/**
		 * 
		 * 提前提醒天数选择
		 * 
		 */
		oneday.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each advance button stores its day count and redraws all four buttons.
				advance_sign = 1;
				checkWhich(advance_sign);
			}
		});
		
		twoday.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				advance_sign = 2;
				checkWhich(advance_sign);
			}
		});
		oneweek.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				advance_sign = 7;
				checkWhich(advance_sign);
			}
		});current.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				advance_sign = 0;
				checkWhich(advance_sign);
			}
		});
		next_item_create.setOnClickListener(new OnClickListener() {
			
			// Choices for the next item. The last entry is sent as code -1.
			String[] items = {"烫发","染发","造型","洗剪吹","头发护理","头皮护理","待定"};
			@Override
			public void onClick(View v) {
		new AlertDialog.Builder(CreateRemindActivity.this).setTitle("请选择项目").setItems(items, new DialogInterface.OnClickListener() {
							
							private String TAG = "Dialg";

							@Override
							public void onClick(DialogInterface dialog,
									int whichPlace) {
								// Index to code mapping: 0 and 1 give 2, 2 and 3 give 1, 4 and 5
								// give 3, 6 gives -1; for example, index 3 shows that item's name
								// and sets next_item_sign to 1.
								edit_next_item.setText(items[whichPlace]);
								//数据库保存数字,不同数字对应不同项目类别，"待定"为-1
								
								if(whichPlace == 6){
									next_item_sign = -1;
								}else if(whichPlace == 0||whichPlace == 1){
									next_item_sign = 2;
								}else if(whichPlace == 2||whichPlace == 3){
									next_item_sign = 1;
								}else{
									next_item_sign = 3;
								}
								
							}
						}).setNeutralButton("取消", null).show();//在按键响应事件中显示此对话框  
			}
		});
		// Opens the managed date picker through showDialog.
		edit_next_time.setOnClickListener(new ShowClickListener());
		completed_item.setOnClickListener(new OnClickListener() {
			// The same items without the last one, so a completed item always gets a code of 1, 2
			// or 3.
			String[] items1 = {"烫发","染发","造型","洗剪吹","头发护理","头皮护理"};
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(CreateRemindActivity.this).setTitle("请选择项目").setItems(items1, new DialogInterface.OnClickListener() {
							
							private String TAG = "Dialg";

							@Override
							public void onClick(DialogInterface dialog,
									int whichPlace) {
								edit_complete_item.setText(items1[whichPlace]);
								
								
								// Uses the same index to code mapping as the next-item chooser: 0
								// and 1 give 2, 2 and 3 give 1, 4 and 5 give 3.
								if(whichPlace == 0||whichPlace == 1){
									client_item = 2;
								}else if(whichPlace == 2||whichPlace == 3){
									client_item = 1;
								}else{
									client_item = 3;
								}
							}
						}).setNeutralButton("取消", null).show();//在按键响应事件中显示此对话框  
			}
		});
		
		// Opens the contact chooser with request code 10; onActivityResult fills name and phone
		// when it answers with result code 20.
		iv_add_person.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View arg0) {
					
						Intent intent = new Intent();
						intent.putExtra("FromWhere", 1);
						intent.setClass(CreateRemindActivity.this, SelfChooseSMSActivity.class);
						startActivityForResult(intent, 10);
					}
				});
		
	
	}
	
	 
	//获取两个时间相隔
		public int	 getDistance(String dateString,String destString) { 
		        // Parses dateString, and destString when it is not empty, as yyyy-MM-dd. An empty
		        // or null destString means the current moment, time of day included. The
		        // millisecond gap divided by one day is cast to int, which truncates toward zero.
		        // A parse failure leaves the result at 0.
		        int result = 0; 
		        
		        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd"); 
		        Date date;
				try {
					date = myFormatter.parse(dateString);
					    Date rightNow = new Date(); 
							if(TextUtils.isEmpty(destString)){
								
							}else{
								rightNow	=  myFormatter.parse(destString);// 实例化初始时间 
							}
							result = (int)((date.getTime() - rightNow.getTime()) / (24 * 60 * 60 * 1000)); 
					 
					} catch (ParseException e) {
						e.printStackTrace();
					} 
	       return result;
			}
	
	//是否今天
		public boolean IfToday(String chooseStr){
			// Formats today and the re-parsed chosen date with the same pattern and compares the
			// strings, so a picker value without zero padding still matches today's padded form. A
			// parse failure counts as today, which blocks saving.
			boolean dayChanged = true;
			SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("yyyy-MM-dd");
			
			Date date = new Date();
			String todayStr = simpleDateFormat3.format(date);
			
			
			
			Date thatDay = null;
			try {
				thatDay = simpleDateFormat3.parse(chooseStr);
			} catch (ParseException e) {
				//解析失败时按今天处理
				e.printStackTrace();
				return dayChanged;
			}
			String thatDayStr = simpleDateFormat3.format(thatDay);
			//是今天返回true
			dayChanged = todayStr.equals(thatDayStr);
			return dayChanged;
		}

		
		/**
		 * Shows the picker through the activity's managed dialogs, so onCreateDialog builds it on
		 * the first call and later calls reuse it.
		 */
		private class ShowClickListener implements android.view.View.OnClickListener{

			@Override
			public void onClick(View arg0) {
				showDialog(DATA_PICKER_ID);
			}
			
		}
		/**
		 * Count returned by the add request; afterSafe passes it back, and a value of 1 triggers
		 * the first-reminder dialog.
		 */
		int total = 0;
		/**
		 * Social SDK controller, used here only to forward activity results to its SSO handler.
		 */
		final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share",
				RequestType.SOCIAL);
		
		static final private int DATA_PICKER_ID = 1;
		/**
		 * The month from the picker starts at 0, hence the +1. The text is written without zero
		 * padding, and the yyyy-MM-dd parser used elsewhere still reads it.
		 */
		OnDateSetListener onDateSetListener = new OnDateSetListener() {
 
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
			Log.i(DATE_TAG, year+" "+(monthOfYear+1)+"  "+dayOfMonth);
				String now = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
				edit_next_time.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
		}};
		
		/**
		 * Only DATA_PICKER_ID is handled; the picker opens on today's date from Calendar, and the
		 * split string is only logged.
		 */
		@Override
		   protected Dialog onCreateDialog(int id) {
		    Dialog dialog = null;
		    switch(id) {
		          case DATA_PICKER_ID:
		            //设置默认日期为系统日期
		            Log.v("Test","--------start---------->");
		            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");    
		            String date = sDateFormat.format(new java.util.Date()); 
		            String time[] = date.split("-");
		            Calendar dateAndTime=Calendar.getInstance(Locale.CHINA);
		            int v_year = dateAndTime.get(Calendar.YEAR);
		            int v_month = dateAndTime.get(Calendar.MONTH);
		            int v_day = dateAndTime.get(Calendar.DAY_OF_MONTH); 
		             Log.i(Tag, time[0]+time[1]+time[2]);
		            dialog = new DatePickerDialog(this, onDateSetListener, v_year, v_month, v_day);
		            
		          break;
		          default:
		            dialog = super.onCreateDialog(id);
		          break;
		     }
		      return dialog;
		   }
		
		/**
		 * Results arrive in this order: the SSO handler gets the first look, then a contact pick,
		 * then the camera or gallery results.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
	 
			  /**使用SSO授权必须添加如下代码 */		
			 
			UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
			if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		 
			 Bitmap image = null;

			// The phone limit is widened before setText, because the input filters also apply to
			// setText and would cut a picked number longer than 11 characters.
			if(requestCode == 10&&resultCode == 20){
				String name =data.getStringExtra("name");
				String telephone = data.getStringExtra("telephone");
				//增加输入限制，同时加上总共的输入长度
				edit_client_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
				edit_client_name.setText(name);
				edit_client_phone.setText(telephone);
				
			}else{
			switch (requestCode) {

			// After the camera returns OK, the photo is read back from f_c_image in the image
			// cache and decoded with the arguments 800, 800 and true; a missing file shows a toast
			// and returns.
			case 0:// 拍照
				if (resultCode == RESULT_OK) {
					
					ImageTools.ClearNewTempImages(
							CreateRemindActivity.this);
					needScanSysPhotos = true;
					if (ImageTools.findPhotoFromSDCard(
							FileUtil.getImageCachePath(), "f_c_image"))
						image = ImageTools.decodePhotoFromSDCard(
								FileUtil.getImageCachePath(), "f_c_image",
								800, 800, true);
					else {
						Toast.makeText(CreateRemindActivity.this, "拍照失败!",
								Toast.LENGTH_SHORT).show();
						return;
					}
					break;
				}
				break;
			// The gallery crop writes to the same cache file and is decoded the same way.
			case 400:// 图片库图片
				if (resultCode == RESULT_OK) {
					if (ImageTools.findPhotoFromSDCard(
							FileUtil.getImageCachePath(), "f_c_image"))
						image = ImageTools.decodePhotoFromSDCard(
								FileUtil.getImageCachePath(), "f_c_image",
								800, 800, true);
					else {
						Toast.makeText(CreateRemindActivity.this, "取图失败!",
								Toast.LENGTH_SHORT).show();
						return;
					}
					break;
				}
				break;

				
			}
			// image is still null here for a cancelled result, for any other request code, or for
			// a contact pick that did not answer 20.
			if (image == null) {
				Toast.makeText(getApplicationContext(), "图片加载失败!",
						Toast.LENGTH_SHORT).show();
			} else {
				imageList.add(image);
				
				
				try{
				// Deletes the temporary capture so that a later findPhotoFromSDCard cannot pick up
				// an old photo.
				File file = new File(FileUtil.getImageCachePath()+"/"+ "f_c_image.jpg");

				file.delete();
				}catch (Exception e){
				}
				if(adapter == null){
					 adapter = new ImageAdapter(imageList,CreateRemindActivity.this);
					gv_takephoto.setAdapter(adapter);
				 }else{
					 adapter.notifyDataSetChanged(); 
				 }
				if(imageList.size()>0){
					delete_picture.setVisibility(View.VISIBLE);
				}
				scrollToBottom();
			}
		}
		}
		
		/**
		 * Holds the three views that ImageAdapter fills for each grid cell.
		 */
		public final class ViewHolder {
			public ImageView logo;
			public TextView name;
			public ImageView iv_delte;
		}
		
		 
		
		/****************录音**********************/
		
		
		private void onRecord(boolean start){
		    // Chooses between starting and stopping a recording by the flag passed in.
		    if (start) {
		        startRecording();
		    } else {
		        stopRecording();
		    }
		}
			 
		/**
		 * start true means a voice note is already playing, so the tap stops it.
		 */
		private void onPlay(boolean start) {
		    if (start) {
		        stopPlaying();
		    } else {
		        startPlaying();
		    }
		}
		private AudioManager mAudioManager = null;
		/**
		 * Plays mFileName with a new MediaPlayer after switching the ringer to normal mode; start
		 * is set and the button shows the playing image before prepare runs.
		 */
		private void startPlaying() {
		    mPlayer = new MediaPlayer();
		if (mAudioManager == null) {
			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		}   
		
		mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);//强制调成响铃模式
		    start = true;
		    iv_play.setBackgroundResource(R.drawable.play_on);
		    try {
		        mPlayer.setDataSource(mFileName);
		        mPlayer.prepare();
		        mPlayer.start();
		        // When playback ends, stopPlaying resets the button and releases the player.
		        mPlayer.setOnCompletionListener(new OnCompletionListener() {

					public void onCompletion(MediaPlayer mp) {
						stopPlaying();
					}
				});
		    } catch (IOException e) {
		        Log.e(LOG_TAG, "prepare() failed");
		    }
		}
		
		/**
		 * The volume keys change the media stream and show the system volume panel; the key is
		 * still passed on to the superclass.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (mAudioManager == null) {
		       mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		}

		switch (keyCode) {

		   case KeyEvent.KEYCODE_VOLUME_UP://调大音量
		        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);               
		        break;
		   case KeyEvent.KEYCODE_VOLUME_DOWN://调小音量
		        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		        break;
		   }
		return super.onKeyDown(keyCode, event);
		}
		/**
		 * Requires a live mPlayer, so callers first check start or call it from the completion
		 * listener; it releases the player and clears the reference.
		 */
		private void stopPlaying() {
		    iv_play.setBackgroundResource(R.drawable.play_off);
		    start = false;
		    mPlayer.release();
		    mPlayer = null;
		}
		
		//MP3变量
		private Mp3Recorder mRecorder;
		 
		private void startRecording() {
		    // The counter restarts at 0 and the one-second timer is scheduled before the recorder
		    // starts, so time counts the whole seconds of this recording.
		    mRecorder =  new Mp3Recorder();
		    time = 0;
		    try {
		    	handler1.postDelayed(runnable, 1000);
		        mRecorder.startRecording();
		       
		    } catch (IOException e) {
		        e.printStackTrace();
		    }
		}
		 
		//停止录音，录音过短时删除文件
		private void stopRecording() {
			
			// With fewer than two timer ticks the file at mFileName is deleted and play is hidden,
			// yet the recorder is stopped in both cases.
			try {
				
				try{
				// the timer stops with every recording, short or long
				handler1.removeCallbacksAndMessages(null); 
				}catch(Exception e){
				}
				if(time<2){
					Toast.makeText(this, "为保证音质清晰，录音的时间必须大于三秒", Toast.LENGTH_SHORT).show();
					File file = new File(mFileName); 
					   file.delete();
					iv_play.setVisibility(View.GONE);
				}
				mRecorder.stopRecording();
			} catch (IOException e) {
				e.printStackTrace();
			}	 
		}
		/** 销毁图片 */
		private void destoryImage() {
			// Recycles the photo bitmap, if one is set, and clears the reference.
			if (photo != null) {
				photo.recycle();
				photo = null;
			}
		 
		}
		
		@Override
		protected void onDestroy() {
			
			// Cancels the recording timer, stops playback and deletes the local voice note; any
			// exception is swallowed so that super.onDestroy always runs.
			try{
				
			destoryImage();
			handler1.removeCallbacksAndMessages(null);
			if(start){
				stopPlaying();
			}
		    
			   File file = new File(mFileName); 
			   file.delete();
			   
			   
			}catch(Exception e){
				
			}
			super.onDestroy();
		}
		
		//录音计时器
		Handler handler1 = new Handler();     
		private int time = 0;
	    /**
	     * Adds one to time and schedules itself again every second; the chain ends only when
	     * removeCallbacksAndMessages is called on handler1.
	     */
	    Runnable runnable = new Runnable() {     
	            @Override     
	            public void run() {     
	                // handler自带方法实现定时器       
	            	time++;
	                handler1.postDelayed(this, 1000);    
	            }     
	    };   
	    
		/****************录音**********************/
	    private void getPhotos() {
		    // Shows a full-width sheet at the bottom of the screen with cancel, camera and
		    // gallery. Camera and gallery both write to f_c_image.jpg in the image cache and
		    // return through onActivityResult with request 0 or 400. Each one continues only when
		    // ShowToastUtil.showNoSDCToast returns true.
		    photoDialog = new Dialog(this, R.style.photoDialog); 
		    
			photoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			photoDialog.setContentView(R.layout.dialog_take_photo);
			TextView tv_cancel = (TextView) photoDialog
					.findViewById(R.id.textView1);
			TextView tv_photo = (TextView) photoDialog
					.findViewById(R.id.textView2);
			TextView tv_xiangce = (TextView) photoDialog
					.findViewById(R.id.textView3);
			tv_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					photoDialog.dismiss();
				}
			});
			// 拍照
			tv_photo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (ShowToastUtil
							.showNoSDCToast(CreateRemindActivity.this.getApplicationContext())) {
						ImageTools.CatchOlderImageList();
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						Uri imageUri = Uri.fromFile(new File(FileUtil
								.getImageCachePath(), "f_c_image.jpg"));
						// 指定照片保存路径（SD卡），image.jpg为一个临时文件，每次拍照后这个图片都会被替换
						intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(intent, 0);
						photoDialog.dismiss();
					}
				}
			});
			tv_xiangce.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (ShowToastUtil
							.showNoSDCToast(CreateRemindActivity.this.getApplicationContext())) {
						Uri imageUri = Uri.fromFile(new File(FileUtil
								.getImageCachePath(), "f_c_image.jpg"));
						Intent openAlbumIntent = new Intent(
								Intent.ACTION_GET_CONTENT);
						openAlbumIntent.setType("image/*");
						// Asks the gallery for a cropped JPEG written to the same cache file as
						// the camera uses.
						openAlbumIntent.putExtra("crop", "true");
						// 输出
						openAlbumIntent.putExtra(MediaStore.EXTRA_OUTPUT,
								imageUri); // 专入目标文件
						openAlbumIntent.putExtra("outputFormat",
								Bitmap.CompressFormat.JPEG.toString());
						startActivityForResult(openAlbumIntent, 400);
						photoDialog.dismiss();
					}
		
				}
			});

			Window dialogWindow = photoDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
			dialogWindow.setWindowAnimations(R.style.dialogPhotoAnim); // 添加动画
			DisplayMetrics dm = new DisplayMetrics();
			getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
			lp.width = dm.widthPixels; // 设置dialog宽度为屏幕的
			dialogWindow.setAttributes(lp);
			photoDialog.show();
		}

		private boolean needScanSysPhotos = false;

		/**
		 * The seek bar callbacks are empty, so moving the bar does nothing.
		 */
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		
		/*
		 * 给本条提醒对应的客户信息标志位为“已处理”
		 */
		private class CollectOrNot extends AsyncTask<Void, Void, Boolean> {
			
			
			/**
			 * Posts the appointment id and token to the order-remind URL in the background, closes
			 * the progress dialog, and returns the reply's success flag; JSON that cannot be
			 * parsed counts as false. onPostExecute shows a toast for either outcome.
			 */
			private Context context;

			CollectOrNot(Context context) {
				this.context = context;
			}

			private static final String TAG = "LoadData";
			private static final String resultLogTag = "LoadDataRESULT";
			@Override
			protected Boolean doInBackground(Void... params) {
				
				Map<String, String> map = new HashMap<String, String>();
				 
					// the appointment's id, set when the screen came from it (-1 otherwise)
					map.put("id", Id+"");
					map.put("token", Constants.token);
					
				// 发送网络请求获取最新数据
				String jsonString = HttpGetJsonStringFromServer.getJsonStringFromServerTurnUTF8(AllUrlUtil.URLMap.get("URL_order_remind"),
						map);
			 
				if(dialog2 != null){
					dialog2.cancel();
				}
				
				try {
					// 由于json的特殊性，先组成JSONObject对象
					JSONObject jsonObject = new JSONObject(jsonString);
					
					
					return JsonGetUtil.getBoolean(jsonObject, "success");
				} catch (JSONException e) {
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (result == true) {
					Toast.makeText(CreateRemindActivity.this
							.getApplicationContext(), "已新建提醒",
							1000).show();
				} else {
					Toast.makeText(CreateRemindActivity.this
							.getApplicationContext(), "标记失败", 1000).show();
				}

			}
	}
		
		/*
		 * 相片的适配器
		 */
		 class ImageAdapter extends BaseAdapter{
			/**
			 * Holds the same list object as imageList, so an add or remove there followed by
			 * notifyDataSetChanged refreshes the grid.
			 */
			private ArrayList<Bitmap> mimagelist;
			private Context context;
			private ViewHolder holder;
			private  LayoutInflater inflater;
			public ImageAdapter(ArrayList<Bitmap> lstImageItem,Context context){
				mimagelist = lstImageItem;
				this.context = context;
				inflater = LayoutInflater.from(this.context);
			}

			@Override
			public int getCount() {
				
				return mimagelist.size();
			}

			/**
			 * Returns null; callers work from the position instead.
			 */
			@Override
			public Object getItem(int arg0) {
				
				return null;
			}

			@Override
			public long getItemId(int arg0) {
				return arg0;
			}

			/**
			 * Each cell is a square sized from the grid. When the grid is wider than three
			 * heights, the side is the height and padding is cleared; otherwise it is a third of
			 * the width, with the leftover height split into top and bottom padding. For example,
			 * a 900 by 400 grid gives side 300 and padding 50; a 1500 by 400 grid gives side 400.
			 * A new view is inflated on every call.
			 */
			@Override
			public View getView(int arg0, View arg1, ViewGroup arg2) {
				//一定要设置一个正方形
				
				int gv_w = gv_takephoto.getWidth();
				int gv_h = gv_takephoto.getHeight();
				
				int w ;
				
				if(gv_w > 3*gv_h){
					w = gv_h;
					//设置padding
					gv_takephoto.setPadding(0, 0, 0, 0);
				}else {
					
					w = gv_w/3;
					
					//设置padding
					gv_takephoto.setPadding(0, (gv_h-w)/2, 0, (gv_h-w)/2);
				}
					
					holder = new ViewHolder();
					arg1 = inflater.inflate(R.layout.gridview_item_picture_remind, null);
					holder.logo = (NetImageView) arg1.findViewById(R.id.imageView1);
					holder.name = (TextView) arg1.findViewById(R.id.textView1);
					holder.iv_delte = (ImageView) arg1.findViewById(R.id.iv_delete);
					holder.name.setVisibility(View.GONE);
					AbsListView.LayoutParams params = new AbsListView.LayoutParams(
							w, w);
					arg1.setLayoutParams(params);					
					
					holder.iv_delte.setVisibility(View.VISIBLE);
					
					//删除状态下显示删除图标
					if(flag == 1){
						holder.iv_delte.setImageResource(R.drawable.delete);
					}else{
					holder.iv_delte.setImageDrawable(null);
					}
					//获得相片
					holder.logo.setImageBitmap(mimagelist.get(arg0));
					
				return arg1;
				}
			
			}
		}
