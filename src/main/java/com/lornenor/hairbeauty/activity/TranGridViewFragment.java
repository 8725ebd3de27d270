/*
 * Shows one of three server-held picture lists (culture, manual or notice, chosen by the
 * "FromWhere" argument) in a two-column grid with pull-to-refresh. LoadData fetches the list in
 * the background on every resume and every pull, then rebuilds the shared datas list and the
 * adapter. For an admin, an empty PictureData is appended as a trailing "+" tile; tapping it opens
 * the take-photo dialog, whose camera or album result comes back through onActivityResult and is
 * passed on to AddNewPictureActivity. In delete mode, set by the host through fromActivityDelete,
 * tapping a tile posts a delete request and removes that item locally once the server confirms.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.PictureData;
import com.lornenor.hairbeauty.http.AsyncHttpClient;
import com.lornenor.hairbeauty.http.AsyncHttpResponseHandler;
import com.lornenor.hairbeauty.http.HttpGetJsonStringFromServer;
import com.lornenor.hairbeauty.http.RequestParams;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.FileUtil;
import com.lornenor.hairbeauty.util.ImageTools;
import com.lornenor.hairbeauty.util.JsonTools;
import com.lornenor.hairbeauty.util.SPHelper;
import com.lornenor.hairbeauty.util.ShowToastUtil;
import com.lornenor.hairbeauty.util.ToolsHelper;
import com.lornenor.hairbeauty.view.NetImageView;
import com.lornenor.hairbeauty.view.PullToRefreshView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: TranGridViewFragment 
 * @Description: Fragment公共类
 * 
 */
public class TranGridViewFragment extends Fragment implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{
	/**
	 * Backing list shared by the adapter, the click listener and delete; for an admin its last
	 * entry is the placeholder "+" tile, not real data.
	 */
	private ArrayList<PictureData> datas = new ArrayList<PictureData>();
	private PullToRefreshView pullToRefreshView;
	private GridView gv_picture;
	private String user;
	/**
	 * dialog is the loading dialog closed in onPostExecute; photoDialog is the bottom sheet built
	 * by takePhoto.
	 */
	private Dialog dialog,photoDialog;
	private ToolsHelper helper;
	/**
	 * Set to true when a pull starts and false when LoadData finishes.
	 */
	private boolean isLoading;
	private ImageAdapter adapter;
	/**
	 * Number of grid columns used to size each square tile in getView.
	 */
	private int SCALE = 2;
	public static final int TAKE_PICTURE = 0;
	public static final int CHOOSE_PICTURE = 1;
	private View view;
	private OrientationEventListener mOrientationListener;
	/**
	 * Latest angle reported by mOrientationListener, which only listens between onResume and
	 * onPause.
	 */
	private int orientations;
	/**计数*/
	private int count = 0;
	/**是否管理员*/
	private int ifAdmin = 0;
	/**删除模式标识*/
	private int ifDelete = 0;
	/** bundle标识*/
	private int FromWhere;
	private TextView tv_bigInfo;
	private TextView tv_smallInfo;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.gridview_fragment, container, false);
		 // Init reads views from view, so it must run after the inflate above.
		 Init();
		mOrientationListener = new OrientationEventListener(getActivity()) {

			@Override
			public void onOrientationChanged(int orientation) {
				orientations = orientation;
			}
		};
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		if (mOrientationListener != null)
			mOrientationListener.enable();
		 // The list is reloaded on every resume, including the return from BigImageActivity or
		 // AddNewPictureActivity.
		 new LoadData(getActivity()).execute();
		 // No loading dialog is shown while delete mode is on.
		 if(ifDelete==0)
			dialog = helper.showDialog_my(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mOrientationListener != null)
			mOrientationListener.disable();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled capture or pick: nothing is forwarded.
		if(resultCode != Activity.RESULT_OK) {
			return;
		}else{
			Intent intent = new Intent();
			intent.setClass(getActivity(), AddNewPictureActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("FromWhere", FromWhere);
			// Both branches look for the same cached "f_c_image" file, which takePhoto asked the
			// camera or album to write. They differ only in the CurrentPage value sent on: 0 for
			// the camera and 1 for the album.
			switch(requestCode) {
			case TAKE_PICTURE:
				 if(ShowToastUtil.showNoSDCToast(getActivity())){
					 // Only the camera branch calls this before the file check; the album branch
					 // goes straight to the check.
					 ImageTools.ClearNewTempImages(getActivity());
						if (ImageTools.findPhotoFromSDCard(FileUtil.getImageCachePath(),
								"f_c_image")) {
							bundle.putInt("CurrentPage", 0);
							intent.putExtras(bundle);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
						} else {
							Toast.makeText(getActivity(), "拍照失败!", Toast.LENGTH_SHORT).show();
						}
				 }
			break;
			case CHOOSE_PICTURE:
				if(ShowToastUtil.showNoSDCToast(getActivity())){
					if (ImageTools.findPhotoFromSDCard(FileUtil.getImageCachePath(), "f_c_image")) {
						bundle.putInt("CurrentPage", 1);
						intent.putExtras(bundle);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					} else {
						Toast.makeText(getActivity(), "取图失败!", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
	}
	/**
	 * @Title: fromActivityDelete 
	 * @Description: Activity删除事件
	 * @return void 返回类型
	 */
	public void fromActivityDelete(int state){
		// state 1 turns delete mode on and 0 turns it off. Redrawing the grid makes getView show
		// or hide the delete icons.
		ifDelete = state;
		// The adapter can still be null if no load has finished yet; it is then built here over
		// the current datas.
		if(adapter==null){
			adapter = new ImageAdapter(datas, getActivity());
			gv_picture.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		
	}
	/**
	 * 
	 * @Title: ifKong 
	 * @Description: 是否空
	 * @return void 返回类型
	 */
	public void ifKong(){
		// Because of the trailing "+" tile, an admin's list is empty when size is 1, while a
		// non-admin's list is empty only at size 0; a list that is not empty hides the labels.
		if((datas.size()==1) && ifAdmin==1){
			tv_bigInfo.setVisibility(View.VISIBLE);
			tv_smallInfo.setVisibility(View.VISIBLE);
			if(FromWhere==0){
				tv_bigInfo.setText("您目前还没有企业文化");
				tv_smallInfo.setText("点击“+”,添加企业文化");
			}else if(FromWhere==1){
				tv_bigInfo.setText("您目前还没有员工手册");
				tv_smallInfo.setText("点击“+”,添加员工手册");
			}else if(FromWhere==2){
				tv_bigInfo.setText("您目前还没有店内公告");
				tv_smallInfo.setText("点击“+”,添加店内公告");
			}
		}else if(datas.size()==0 && ifAdmin==0){
			tv_bigInfo.setVisibility(View.VISIBLE);
			tv_smallInfo.setVisibility(View.VISIBLE);
			if(FromWhere==0){
				tv_bigInfo.setText("您目前还没有企业文化");
				tv_smallInfo.setText("赶快告诉店长可以添加企业文化了");
			}else if(FromWhere==1){
				tv_bigInfo.setText("您目前还没有员工手册");
				tv_smallInfo.setText("赶快告诉店长可以添加员工手册了");
			}else if(FromWhere==2){
				tv_bigInfo.setText("您目前还没有店内公告");
				tv_smallInfo.setText("赶快告诉店长可以添加店内公告了");
			}
		}else{
			tv_bigInfo.setVisibility(View.GONE);
			tv_smallInfo.setVisibility(View.GONE);
		}
	}
	/**
	 * Binds the views and reads settings, then registers this fragment for both pull directions.
	 * getArguments() must carry "FromWhere", or this throws. The stored role string is parsed and
	 * reduced by one, so "2" gives ifAdmin 1 and the default "1" gives 0. A role that is not a
	 * number throws NumberFormatException.
	 */
	public void Init(){
		tv_bigInfo = (TextView)view.findViewById(R.id.bigInfo);
		tv_smallInfo = (TextView)view.findViewById(R.id.smallInfo);
		FromWhere = getArguments().getInt("FromWhere");
		ifAdmin = Integer.parseInt(SPHelper.getInstance(getActivity()).getString("role", "1"))-1;
		gv_picture = (GridView) view.findViewById(R.id.gridview);
		
		pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.company_pullTorefresh);
		// The footer stays hidden until a pull-up starts; onPostExecute hides it again.
		pullToRefreshView.setFooterViewGone();
		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		// The group id is sent as the "<kind>_user" parameter in every LoadData request.
		user = SPHelper.getInstance(getActivity()).getString("group_id", null);
		helper = new ToolsHelper();
	}
	//上加载更多
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		pullToRefreshView.setFooterViewShow();
		// count is raised here and reset to 0 on a pull-down.
		count++;
		new LoadData(getActivity()).execute();
		if(ifDelete==0)
			dialog = helper.showDialog_my(getActivity());
		isLoading = true;
	}
	//下刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		count = 0;
		new LoadData(getActivity()).execute();
		if(ifDelete==0)
			dialog = helper.showDialog_my(getActivity());
		isLoading = true;
	}
	/**
	 * 拍照并选择图片
	 */
	public Dialog takePhoto() {
		// Builds a full-width dialog pinned to the bottom of the screen with three choices:
		// cancel, camera and album. Both picture choices aim their output at the same file,
		// f_c_image.jpg in the image cache. Each also checks storage first and leaves the dialog
		// open if that check fails.
		photoDialog = new Dialog(getActivity(),R.style.photoDialog);// 创建自定义样式dialog
		photoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		photoDialog.setContentView(R.layout.dialog_take_photo);
		TextView tv_cancel=(TextView)photoDialog.findViewById(R.id.textView1);
		TextView tv_photo=(TextView)photoDialog.findViewById(R.id.textView2);
		TextView tv_xiangce=(TextView)photoDialog.findViewById(R.id.textView3);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photoDialog.dismiss();
			}
		});
		tv_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ShowToastUtil.showNoSDCToast(getActivity())) {
					ImageTools.CatchOlderImageList();
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// EXTRA_OUTPUT makes the camera write the full image to this file, where
					// onActivityResult looks for it.
					Uri imageUri = Uri.fromFile(new File(FileUtil.getImageCachePath(), "f_c_image.jpg"));
					// 指定照片存储路径
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(intent, TAKE_PICTURE);
					photoDialog.dismiss();
				}
				
			}
		});
		tv_xiangce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ShowToastUtil.showNoSDCToast(getActivity())) {
					Uri imageUri = Uri.fromFile(new File(FileUtil.getImageCachePath(), "f_c_image.jpg"));
					// Asks a gallery app for an image, with crop and output extras naming the same
					// cache file as the camera path.
					Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
					openAlbumIntent.setType("image/*");
					// 裁剪
					openAlbumIntent.putExtra("crop", "true");
					// 指定图片存储路径
					openAlbumIntent.putExtra("output", imageUri);
					openAlbumIntent.putExtra("outputFormat", "JPEG");
					startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
					photoDialog.dismiss();
				}
			}
		});
		Window diaWindow = photoDialog.getWindow();
		WindowManager.LayoutParams lp = diaWindow.getAttributes();
		diaWindow.setGravity(Gravity.BOTTOM);
		diaWindow.setWindowAnimations(R.style.dialogPhotoAnim); // 添加动画
		DisplayMetrics dm = new DisplayMetrics(); // 获取屏幕信息
		getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Widening the window to the screen width makes the bottom sheet span the screen.
		lp.width = dm.widthPixels; // 宽度
		diaWindow.setAttributes(lp);
		photoDialog.show();
		return photoDialog;
	}
	/**
	 * @Title: delete 
	 * @Description: 删除数据
	 * @param id
	 * @return void 返回类型
	 */
	public void delete(int Id, final int position) {
		
        RequestParams params = new RequestParams();
        String ext = "";
        // The item kind picks the id parameter name; for example, FromWhere 1 sends "system_id".
        // Any value other than 0 or 1 falls to "notice".
        if(FromWhere ==0){
        	ext= "culture";
        }else if(FromWhere==1){
        	ext= "system";
        }else{
        	ext= "notice";
        }
        params.put(ext+"_id", Id+"");
		// The token goes in the query string, and the id is posted in the body.
		String requestURL = AllUrlUtil.URLMap.get("URL_shop_delete")+"?token="+Constants.token;
		AsyncHttpClient client = new AsyncHttpClient(Constants.user_agent);
		client.post(requestURL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Log.i("AsyncHttpClient", String.valueOf(content));
				// The screen was left before the reply came: there is nothing to show it on.
				if (getActivity() == null) {
					return;
				}
				try {
					if (content != null) {
						JSONObject jsonObject = new JSONObject(content);
						// Only state 200 removes the item. The list and the grid are updated only
						// after the server confirms.
						if (200 == jsonObject.getInt("state")) {
								Toast.makeText(getActivity(), "删除成功!",Toast.LENGTH_SHORT).show();
								// position is the tile index from the click listener; it matches
								// datas because the "+" tile, when present, is last.
								datas.remove(position);
								adapter.notifyDataSetChanged();
								// ifKong runs again because removing the last real item can leave
								// the list empty.
								ifKong();
						}else{
							Toast.makeText(getActivity(), "删除失败!",Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getActivity(), "连接异常，请检查网络设置", 1000)
								.show();
					}
				} catch (JSONException e) {
					Toast.makeText(getActivity(), "连接异常，请检查网络设置",
							1000).show();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "连接异常，请检查网络设置", 1000)
						.show();

			}
		});
	}
	/**
	 * 
	 * Gridview显示方式
	 *
	 */
	class ImageAdapter extends BaseAdapter{
		/**
		 * Only the latest row is kept here; getView makes a new holder for every call.
		 */
		private ViewHolder holder;
		private LayoutInflater inflater; // 视图容器
		private ArrayList<PictureData> imagelist;
		public ImageAdapter(ArrayList<PictureData> lstImageItem, Context context){
			this.imagelist = lstImageItem;
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return imagelist.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Inflates a fresh tile on every call and ignores convertView. Each tile is sized to a
		 * square from the screen width. The admin's last position draws the "+" image with no
		 * caption; every other position loads its URL and shows its name.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.gridview_item_picture, null);
			holder.logo = (NetImageView) convertView.findViewById(R.id.imageView1);
			holder.name = (TextView) convertView.findViewById(R.id.textView1);
			holder.iv_delte = (ImageView) convertView.findViewById(R.id.iv_delete);
			//根据屏幕屏幕自动填充宽度
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
			int sWidth = dm.widthPixels;
			// Two columns at 1080 px screen width give tiles of 1080/2 - 5 = 535 px per side.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					sWidth/SCALE-5,sWidth/SCALE-5);
			convertView.setLayoutParams(params);
			//显示数据内容
			if(ifAdmin==1){
				// For an admin the last slot is the placeholder added in onPostExecute, so it has
				// no URL or name to show.
				if(position==imagelist.size()-1){
					holder.logo.setImageResource(R.drawable.add_study);
					holder.name.setBackgroundResource(getResources().getColor(R.color.transparent));
					holder.name.setText("");
				}else{
					holder.name.setBackgroundColor(getResources().getColor(R.color.grey));
					holder.logo.setNoXiaoguo(imagelist.get(position).getUrl());
					holder.name.setText(imagelist.get(position).getName().toString());
				}
			}else{
				holder.name.setBackgroundColor(getResources().getColor(R.color.grey));
				holder.logo.setNoXiaoguo(imagelist.get(position).getUrl());
				holder.name.setText(imagelist.get(position).getName().toString());
			}
			// The icon view is always visible. Delete mode is shown only by whether it holds the
			// delete drawable.
			holder.iv_delte.setVisibility(View.VISIBLE);
			if(ifDelete==1){
				holder.iv_delte.setImageResource(R.drawable.delete);
				if(ifAdmin ==1 ){
					// The "+" tile never gets a delete icon.
					if(position == imagelist.size()-1){
						holder.iv_delte.setImageDrawable(null);
					}
				}
			}else{
				holder.iv_delte.setImageDrawable(null);
			}
			return convertView;
		}
	}
	public final class ViewHolder {
		public TextView name;
		public NetImageView logo;
		public ImageView iv_delte;
	}
	/**
	 * Fetches the list on a background thread, then swaps it into the grid on the UI thread. It
	 * returns null for an empty or missing reply so that onPostExecute can tell failure from
	 * success.
	 */
	private class LoadData extends AsyncTask<Void, Void, ArrayList<PictureData>> {
		private static final  String RESULT_TAG = "LoadDataRESULT";
		private static final  String TAG = "LoadData";
		private Context context;
		LoadData(Context context){
			this.context = context;
		}
		@Override
		protected ArrayList<PictureData> doInBackground(Void... arg0) {
			// The filter key depends on the kind, such as "notice_user" for FromWhere 2; token is
			// added for every kind.
			Map<String, String> data = new HashMap<String, String>();
			if(FromWhere==0){
				data.put("culture_user", user);
			}else if(FromWhere==1){
				data.put("system_user", user);
			}else if(FromWhere==2){
				data.put("notice_user", user);
			}
			data.put("token", Constants.token);
			String jsonString = HttpGetJsonStringFromServer.getJsonStringFromServerTurnUTF8(AllUrlUtil.URLMap.get("URL_corperate_info"), data);
			String requesturl = AllUrlUtil.URLMap.get("URL_corperate_info")+"?token="+Constants.token;
			Log.i(TAG, String.valueOf(jsonString));
			// The parser is chosen by FromWhere in the same way as in delete, with every value
			// other than 0 or 1 going to the notice parser.
			if (jsonString!=null && !"".equals(jsonString)) {
				if(FromWhere==0){
					 return JsonTools.getCorperateInfos(jsonString);
				}else if(FromWhere==1){
					 return JsonTools.getManualInfos(jsonString);
				}else{
					return JsonTools.getAnnouncementInfos(jsonString);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<PictureData> result) {
			isLoading = false;
			// The screen was left before the reply came: there is nothing to show it on.
			if (getActivity() == null) {
				return;
			}
			if(dialog!=null){
				dialog.cancel();
			}
			// The pull ends on every result; on failure the list is left as it was.
			pullToRefreshView.onFooterRefreshComplete();
			pullToRefreshView.onHeaderRefreshComplete();
			if (result == null) {
				ShowToastUtil.showToast(getActivity(),"请设置您的网络连接");
				pullToRefreshView.setFooterViewGone();
			} else {
				// A successful load replaces the whole list rather than appending to it.
				datas.clear();
				datas.addAll(result);
				// The empty PictureData becomes the admin's "+" tile; getView and the click
				// listener both depend on it being last.
				if(ifAdmin==1){
					datas.add(new PictureData());
				}
			 // A new adapter is set on every load, so a later fromActivityDelete only needs to
			 // notify it.
			 adapter = new ImageAdapter(datas, getActivity());
			 gv_picture.setAdapter(adapter);
			 gv_picture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,final int position, long arg3) {
					// The last position means "add" only for an admin; for others it is an
					// ordinary item.
					if(position == (datas.size()-1) && ifAdmin==1){
						/**如果记录达到20条，则弹出提示框*/
						if(datas.size()-1>=20){
							AlertDialog dialog = new AlertDialog.Builder(getActivity())
							.setTitle("提示")
							.setMessage("最多能添加20条记录，已达上限。请移除部分后继续添加。")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).create();
							dialog.show();
						}else{
							takePhoto();
						}
					}else{
						// In delete mode, a tap asks for confirmation before calling delete with
						// the same position.
						if(ifDelete==1){
							AlertDialog dialog = new AlertDialog.Builder(getActivity())
							.setTitle("提示")
							.setMessage("您确定要删除吗？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									delete(datas.get(position).getId(),position);
								}
							}).setNeutralButton("取消",  null).show();
						}else{
							Intent intent = new Intent();
							intent.setClass(getActivity(), BigImageActivity.class);
							Bundle bundle = new Bundle();
							// The "+" tile is taken out of datas before the list is passed on.
							// BigImageActivity then receives only real items, and position still
							// points at the tapped one. The tile comes back when onResume reloads.
							int lastone = datas.size()-1;
							if(ifAdmin==1)
								datas.remove(lastone);
							bundle.putParcelableArrayList("BigImage", datas);
							bundle.putInt("CurrentPage", position);
							bundle.putInt("FromWhere", FromWhere);
							intent.putExtras(bundle);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
						}
					}
				} 
			 });
				// This runs only after a successful load, so the empty-list labels reflect the new
				// data.
				ifKong();
				pullToRefreshView.setFooterViewGone();
				super.onPostExecute(result);
			}
		}
	}
}
