/*
 * Shows the signed-in user's profile and lets them change the avatar, alias and motto. onCreate
 * binds the views, then requests the profile with the token and the stored user; the response
 * handler fills a PersonalInfo and the text views. The avatar row opens a bottom dialog: a camera
 * shot (request 100) is shrunk, re-saved and sent to the crop screen, and the crop result (200) or
 * album result (400) is decoded from f_c_image.jpg, shown and posted to the self-edit URL. Result
 * codes 2 and 3 from the rename and motto screens update alias and motto in place, and onDestroy
 * deletes the temporary image files.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.PersonalInfo;
import com.lornenor.hairbeauty.http.AsyncHttpClient;
import com.lornenor.hairbeauty.http.AsyncHttpResponseHandler;
import com.lornenor.hairbeauty.http.RequestParams;
import com.lornenor.hairbeauty.http.StartThreadUtil;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.AsyncHttpJSONHandler;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.DuanImageUtils;
import com.lornenor.hairbeauty.util.FileUtil;
import com.lornenor.hairbeauty.util.ImageTools;
import com.lornenor.hairbeauty.util.JsonGetUtil;
import com.lornenor.hairbeauty.util.SPHelper;
import com.lornenor.hairbeauty.util.ShowToastUtil;
import com.lornenor.hairbeauty.util.ToolsHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Detail_Personalme_Activity extends Activity
{
    private TextView common_top;
    
    /**
     * Loads the avatar URL from the profile response into detail_personal_photo; it is created in
     * init, before the fetch that uses it starts.
     */
    private DuanImageUtils imageLoader;
    
    private ImageView iv_priceback, detail_personal_photo;
    
    private TextView detail_personal_name, detail_personal_phone,
            detail_personal_store, detail_personal_zuoyouming;
    
    private RelativeLayout rl_item1, rl_item2, rl_item4, rl_item6, rl_item7;
    
    /**
     * photoDialog holds the camera/album chooser built by getPhotos, so its option listeners can
     * dismiss it after launching an activity.
     */
    private Dialog photoDialog, dialog;
    
    /**
     * Copies of the profile values last written to the screen by updatePersonUI.
     */
    private String alias, phone, person_name, motto;
    
    /**
     * Starts as an empty instance from init, so the edit screens receive a non-null object even if
     * the fetch has not returned yet. A successful fetch replaces it, and result codes 2 and 3
     * update its alias and motto.
     */
    private PersonalInfo personalInfo;
    
    private String fromWhere;
    
    private ToolsHelper helper = new ToolsHelper();
    
    /**
     * Avatar bitmap decoded from the crop or album result. The upload success callback reads this
     * field again to save the local copy.
     */
    private Bitmap image = null;
    
    /**
     * Receives the JSON results of requests started through StartThreadUtil; the request id passed
     * as "what" selects the branch.
     */
    private AsyncHttpJSONHandler handler = new AsyncHttpJSONHandler(this)
    {
        @Override
        public boolean doSuccessCustomer(int what, int statusCode,
                JSONObject content)
            throws JSONException
        {
            // Id 1 is the profile request started by LoadData; other ids are ignored.
            if (what == 1)
            {
                Log.i("Photo", JsonGetUtil.getString(content, "avatar"));
                // Builds a fresh PersonalInfo from the response fields, replacing the placeholder,
                // then pushes the values to the views.
                personalInfo = new PersonalInfo();
                personalInfo.setGroup_id(JsonGetUtil.getString(content,
                        "group_id"));
                personalInfo.setRole(JsonGetUtil.getInt(content, "role"));
                personalInfo.setUser(JsonGetUtil.getString(content, "user"));
                personalInfo.setAlias(JsonGetUtil.getString(content, "alias"));
                personalInfo
                        .setAvater(JsonGetUtil.getString(content, "avatar"));
                personalInfo.setJob(JsonGetUtil.getString(content, "job"));
                personalInfo.setPhone(JsonGetUtil.getString(content, "phone"));
                personalInfo.setMotto(JsonGetUtil.getString(content, "motto"));
                personalInfo.setName(JsonGetUtil.getString(content, "name"));
                
                updatePersonUI();
            }
            return true;
        }
        
        @Override
        public boolean doErrorCustomer(int what, JSONObject content)
            throws JSONException
        {
            return true;
        }
        
        @Override
        public void doPreHandleResult(int what)
        {
            
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // init must run before LoadData because the response callback writes to the views and uses
        // imageLoader; listener then wires the rows to those same views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_personal_me_activity);
        init();
        LoadData();
        listener();
    }
    
    /**
     * Sends a UTF-8 GET with the global token and the user saved in SPHelper under "user" (null if
     * nothing is saved), showing the loading dialog first; id 1 routes the answer to the handler
     * branch above.
     */
    private void LoadData()
    {
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", Constants.token);
        data.put("user", SPHelper.getInstance(this).getString("user", null));
        handler.showLoadingDialog();
        StartThreadUtil.getStringByGetUTF8(handler,
                AllUrlUtil.URLMap.get("URL_self_info"), 1, data);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    /**
     * Every orientation and keyboard branch is empty, so a configuration change does nothing here
     * beyond the superclass handling.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        
        // 检测屏幕的方向：纵向或横向
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            // 当前为横屏
        }
        else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            // 当前为竖屏
        }
        // 检测实体键盘的状态：推出或者合上
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO)
        {
            // 实体键盘处于推出状态
        }
        else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES)
        {
            // 实体键盘处于合上状态
        }
    }
    
    /**
     * Copies alias, phone, name and motto from personalInfo into the fields and views; the "store"
     * view shows the name value, and the avatar is fetched by URL.
     */
    private void updatePersonUI()
    {
        alias = personalInfo.getAlias();
        phone = personalInfo.getPhone();
        person_name = personalInfo.getName();
        motto = personalInfo.getMotto();
        imageLoader.showImage(personalInfo.getAvater(), detail_personal_photo);
        detail_personal_name.setText(alias);
        detail_personal_phone.setText(phone);
        detail_personal_store.setText(person_name);
        detail_personal_zuoyouming.setText(motto);
    }
    
    /**
     * 初始化
     */
    private void init()
    {
        imageLoader = new DuanImageUtils();
        common_top = (TextView) this.findViewById(R.id.common_top);
        common_top.setText("个人详细");
        
        iv_priceback = (ImageView) this.findViewById(R.id.iv_priceback);
        
        detail_personal_photo = (ImageView) this
                .findViewById(R.id.detail_personal_photo);
        detail_personal_name = (TextView) this
                .findViewById(R.id.detail_personal_name);
        detail_personal_phone = (TextView) this
                .findViewById(R.id.detail_personal_phone);
        detail_personal_store = (TextView) this
                .findViewById(R.id.detail_personal_store);
        detail_personal_zuoyouming = (TextView) this
                .findViewById(R.id.detail_personal_zuoyouming);
        
        rl_item1 = (RelativeLayout) this.findViewById(R.id.rl_item1);
        rl_item2 = (RelativeLayout) this.findViewById(R.id.rl_item2);
        rl_item4 = (RelativeLayout) this.findViewById(R.id.rl_item4);
        rl_item6 = (RelativeLayout) this.findViewById(R.id.rl_item6);
        rl_item7 = (RelativeLayout) this.findViewById(R.id.rl_item7);
        
        // Placeholder so the edit screens always get a PersonalInfo to pass along.
        personalInfo = new PersonalInfo();
        
    }
    
    /**
     * 设置监听
     */
    private void listener()
    {
        // Back finishes the activity. The name row (request 200) and the motto row (request 100)
        // reuse the codes of the crop and camera flows; onActivityResult tells them apart only by
        // result code (RESULT_OK versus 2 or 3). The password and QR rows start plain activities
        // whose results are not read.
        iv_priceback.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                Detail_Personalme_Activity.this.finish();
            }
        });
        rl_item1.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                getPhotos();
            }
        });
        rl_item2.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.putExtra("FromWhere", "geren");
                intent.putExtra("PersonalInfo", personalInfo);
                intent.setClass(Detail_Personalme_Activity.this,
                        ChangeNameActivity.class);
                Detail_Personalme_Activity.this.startActivityForResult(intent,
                        200);
                
            }
        });
        rl_item4.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.putExtra("FromWhere", "geren");
                intent.putExtra("PersonalInfo", personalInfo);
                intent.setClass(Detail_Personalme_Activity.this,
                        ChangePasswordActivity.class);
                
                Detail_Personalme_Activity.this.startActivity(intent);
            }
        });
        rl_item6.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.putExtra("FromWhere", "geren");
                intent.putExtra("PersonalInfo", personalInfo);
                intent.setClass(Detail_Personalme_Activity.this,
                        ChangeMottoActivity.class);
                
                Detail_Personalme_Activity.this.startActivityForResult(intent,
                        100);
            }
        });
        rl_item7.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.putExtra("FromWhere", "geren");
                intent.putExtra("PersonalInfo", personalInfo);
                intent.setClass(Detail_Personalme_Activity.this,
                        QuickMarkActivity.class);
                Detail_Personalme_Activity.this.startActivity(intent);
            }
        });
    }
    
    @Override
    protected void onDestroy()
    {
        // Removes the temporary images: the current capture file, the crop output f_c_image.jpg
        // and avatar.jpg. Each deletion has its own try block, so a failure in one does not skip
        // the others.
        super.onDestroy();
        String sdPath = FileUtil.getImageCachePath();
        String corpImgName = ImageTools.getCorpImgName(); // 拍摄照片的暂存文件
        // 删除所有用于暂存的图片存档文件。
        try
        {
            File another = new File(sdPath + "/" + corpImgName + ".jpg");
            if (another.exists())
                another.delete();
        }
        catch (Exception e)
        {
        }
        try
        {
            File another = new File(sdPath + "/"
                    + "f_c_image.jpg");
            if (another.exists())
            {
                another.delete();
            }
        }
        catch (Exception e)
        {
        }
        try
        {
            String sdPath1 = FileUtil.getImageCachePath() + "/"
                    + "avatar.jpg";
            File another = new File(sdPath1);
            // No exists check here; File.delete simply returns false when the file is absent.
            another.delete();
        }
        catch (Exception e)
        {
            
        }
        
    }
    
    /**
     * 方法描述：处理拍照、裁剪、相册选图以及修改昵称、座右铭页面的返回结果。<br>
     * 参数：@param requestCode 调用Activity时的识别码 <br>
     * 参数：@param resultCode Activity运行完成后的返回值 <br>
     * 参数：@param data Activity返回的intent
     * 
     * @see android.app.Activity#onActivityResult(int, int, Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on the result code. RESULT_OK covers the image flows, chosen by request
        // code (100 camera, 200 crop, 400 album). Codes 2 and 3 come from the rename and motto
        // screens, whatever request code they were started with.
        switch (resultCode)
        {
            case RESULT_OK: // 返回成功
                // Cleared first so that any branch that does not decode an image falls through to
                // the "image load failed" toast below.
                image = null;
                String sdPath = FileUtil.getImageCachePath();
                String corpImgName = ImageTools.getCorpImgName(); // 拍摄照片的暂存文件
                
                if (100 == requestCode)
                {
                    // Paired with ImageTools.CatchOlderImageList, which the camera option calls
                    // just before launching the capture.
                    ImageTools.ClearNewTempImages(this);
                    
                    if (!ImageTools.findPhotoFromSDCard(sdPath, corpImgName))
                    {
                        Toast.makeText(getApplicationContext(), "拍照失败!",
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // 大的拍照图片先做尺寸压缩，再进行质量压缩。
                    Bitmap tmp_image = ImageTools
                            .decodePhotoFromSDCard(
                                    sdPath,
                                    corpImgName,
                                    650,
                                    650, true);
                    if (tmp_image == null)
                    {
                        Toast.makeText(getApplicationContext(), "拍照失败!",
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    ImageTools.savePhotoToSDCard(tmp_image, sdPath,
                            corpImgName,
                            60);
                    
                    // 调用截图界面
                    startPhotoZoom(Uri.fromFile(new File(sdPath, corpImgName
                            + ".jpg")), null);
                    // Nothing is uploaded yet; the camera branch ends once the crop screen is
                    // launched.
                    break;
                }
                else
                {
                    if (200 == requestCode)
                    {
                        // 删除拍摄的照片图片
                        try
                        {
                            // After the crop returns, the capture file is no longer needed, since
                            // the crop output is read from f_c_image.jpg.
                            File another = new File(sdPath + "/" + corpImgName
                                    + ".jpg");
                            if (another.exists())
                                another.delete();
                        }
                        catch (Exception e)
                        {
                        }
                        ImageTools.generateNewCorpImgTag();
                        if (!ImageTools.findPhotoFromSDCard(sdPath,
                                "f_c_image"))
                        {
                            Toast.makeText(getApplicationContext(), "裁剪失败!",
                                    Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // Crop output is decoded within 350×350; a missing file has already ended
                        // the case with a "crop failed" toast.
                        image = ImageTools.decodePhotoFromSDCard(sdPath,
                                "f_c_image", 350,
                                350, false);
                    }
                    else
                    {// 要替换头像
                        // Album result: the picker was asked to crop and write to f_c_image.jpg,
                        // so the same file is read back as after a crop. A picker that ignores
                        // those extras hands back only the address of the picked image, which is
                        // then copied to f_c_image.jpg.
                        if (400 == requestCode)
                        {
                            // The copy happens only when the picker wrote no crop file and still
                            // returned a content URI; if neither exists, the case ends with
                            // "failed to get image".
                            if (!ImageTools.findPhotoFromSDCard(sdPath, "f_c_image")
                                    && data != null && data.getData() != null)
                            {
                                ImageTools.copyPhotoToSDCard(this, data.getData(), sdPath, "f_c_image");
                            }
                            if (!ImageTools.findPhotoFromSDCard(sdPath,
                                    "f_c_image"))
                            {
                                Toast.makeText(this, "取图失败!",
                                        Toast.LENGTH_SHORT).show();
                                break;
                            }
                            image = ImageTools.decodePhotoFromSDCard(sdPath,
                                    "f_c_image",
                                    350,
                                    350, true);
                        }
                    }
                }
                // Shared check for the crop and album paths: a null decode, or a request code
                // other than 200 or 400, ends here without uploading.
                if (image == null)
                {
                    Toast.makeText(getApplicationContext(), "图片加载失败!",
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                
                // Removing f_c_image.jpg after decoding keeps a later album pick that ignores the
                // crop extras from finding this stale file and skipping the copy from its URI.
                try // 删除可能已有的裁剪图片
                {
                    File another = new File(sdPath + "/" + "f_c_image" + ".jpg");
                    another.delete();
                }
                catch (Exception e)
                {
                }
                
                // The new image is shown at once, before the server confirms the change.
                detail_personal_photo.setImageBitmap(image);
                
                // The bitmap is written to a file at quality 60 and sent as the multipart "avatar"
                // field together with the stored user.
                File file = FileUtil.bitmap2file(image, 60);
                RequestParams params = new RequestParams();
                try
                {
                    params.put("avatar", file);
                }
                catch (FileNotFoundException e)
                {
                    Toast.makeText(this, "图片上传失败", 1000).show();
                    break;
                }
                params.put("user",
                        SPHelper.getInstance(this).getString("user", null));
                
                // Here the token travels in the query string, not among the form fields as in
                // LoadData.
                String requestURL = AllUrlUtil.URLMap.get("URL_self_edit") + "?token="
                        + Constants.token;
                
                AsyncHttpClient client = new AsyncHttpClient(
                        Constants.user_agent);
                client.post(requestURL, params, new AsyncHttpResponseHandler()
                {
                    @Override
                    public void onFailure(Throwable error)
                    {
                        Toast.makeText(getApplicationContext(),
                                "连接异常，请检查网络设置", 1000).show();
                        
                    }
                    
                    @Override
                    public void onSuccess(String content)
                    {
                        Log.i("AsyncHttpClient", String.valueOf(content));
                        if (content != null)
                        {
                            try
                            {
                                // Only a JSON "state" of 200 counts as success. Any other state
                                // shows "update failed", while null content or unparsable JSON
                                // shows the network-error toast.
                                if (200 == new JSONObject(
                                        content).getInt("state"))
                                {
                                    Toast.makeText(getApplicationContext(),
                                            "修改成功!", Toast.LENGTH_SHORT)
                                            .show();
                                    try
                                    { // 在本地更新头像
                                        // The avatar is saved locally as f_avater_img at quality
                                        // 60 and the local-photo flag is set. If saving throws,
                                        // the bitmap is kept in Constants.personal_photo with the
                                        // flag cleared. BaseActivity.SetPersonalAvater then
                                        // applies the result to the view.
                                        String sdCard = FileUtil
                                                .getImageCachePath();
                                        ImageTools.savePhotoToSDCard(image,
                                                sdCard,
                                                "f_avater_img",
                                                60);
                                        Constants.personal_local_photo = true;
                                    }
                                    catch (Exception e)
                                    {
                                        Constants.personal_photo = image;
                                        Constants.personal_local_photo = false;
                                    }
                                    BaseActivity.SetPersonalAvater(detail_personal_photo);
                                }
                                else
                                {
                                    Toast.makeText(getApplicationContext(),
                                            "修改失败!", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                            catch (JSONException e)
                            {
                                Toast.makeText(getApplicationContext(),
                                        "连接异常，请检查网络设置", 1000).show();
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(),
                                    "连接异常，请检查网络设置", 1000).show();
                        }
                    }
                });
                
                break;
            case 2:
                // The rename screen is expected to return an intent carrying "new_name"; the view
                // and personalInfo are updated without a new fetch.
                String new_name = data.getStringExtra("new_name");
                detail_personal_name.setText(new_name);
                personalInfo.setAlias(new_name);
                break;
            case 3:
                // Same for the motto screen with "new_motto"; this case runs on into default,
                // which only breaks.
                String new_motto = data.getStringExtra("new_motto");
                detail_personal_zuoyouming.setText(new_motto);
                personalInfo.setMotto(new_motto);
            default:
                break;
        }
    }
    
    /**
     * 方法描述：调用界面裁切头像<br>
     * 参数：@param srcUri 需要剪切的图片<br>
     * 参数：@param desUri 裁剪结果的保存位置，为null时使用默认的暂存文件
     */
    public void startPhotoZoom(Uri srcUri, Uri desUri)
    {
        // Runs only when ShowToastUtil.showNoSDCToast returns true. It asks the system crop screen
        // for a 1:1 crop scaled to 300×300.
        if (ShowToastUtil
                .showNoSDCToast(getApplicationContext()))
        {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(srcUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX",
                    300);
            intent.putExtra("outputY",
                    300);
            intent.putExtra("scale", true);
            
            // return-data false plus EXTRA_OUTPUT means the result is read back from this file,
            // not from the returned intent; the 200 branch of onActivityResult expects
            // f_c_image.jpg.
            Uri uri = desUri == null ? Uri.fromFile(new File(
                    FileUtil.getImageCachePath(),
                    "f_c_image.jpg")) : desUri;
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra("outputFormat",
                    Bitmap.CompressFormat.JPEG.toString());
            startActivityForResult(intent, 200);
        }
    }
    
    /**
     * 方法描述：获取图片，从相机或图库 <br>
     * 参数： <br>
     * 返回：显示的选择对话框
     */
    private Dialog getPhotos()
    {
        // A new dialog is built on every call with three options: cancel, camera and album. Each
        // option dismisses it after acting.
        photoDialog = new Dialog(this, R.style.photoDialog);
        photoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        photoDialog.setContentView(R.layout.dialog_take_photo);
        TextView tv_cancel = (TextView) photoDialog.findViewById(R.id.textView1);
        TextView tv_photo = (TextView) photoDialog.findViewById(R.id.textView2);
        TextView tv_xiangce = (TextView) photoDialog
                .findViewById(R.id.textView3);
        // 设置监听
        tv_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                photoDialog.dismiss();
            }
        });
        // 相机获取图片
        tv_photo.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (ShowToastUtil
                        .showNoSDCToast(getApplicationContext()))
                {
                    // Called right before the capture, paired with ClearNewTempImages in the
                    // request-100 result branch.
                    ImageTools.CatchOlderImageList();
                    
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // The capture must be written to the same cache path and getCorpImgName() name
                    // that the request-100 branch later looks for.
                    Uri imageUri = Uri.fromFile(new File(FileUtil
                            .getImageCachePath(), ImageTools.getCorpImgName()
                            + ".jpg"));
                    intent.putExtra("return-data", false);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent,
                            100);
                    // 解除dialog
                    photoDialog.dismiss();
                }
            }
        });
        // 从相册获取图片
        tv_xiangce.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ShowToastUtil
                        .showNoSDCToast(getApplicationContext()))
                {
                    // The album picker is pointed at the same f_c_image.jpg that the crop flow
                    // uses, so request 400 can read its result the same way.
                    Uri imageUri = Uri.fromFile(new File(FileUtil
                            .getImageCachePath(), "f_c_image.jpg"));
                    Intent openAlbumIntent = new Intent(
                            Intent.ACTION_GET_CONTENT);
                    openAlbumIntent.setType("image/*");
                    // Crop extras are passed to the picker; if the picker ignores them, nothing is
                    // written to f_c_image.jpg and the result copies the picked image there.
                    openAlbumIntent.putExtra("crop", "true");
                    
                    openAlbumIntent.putExtra("outputX", 300);
                    openAlbumIntent.putExtra("outputY", 300);
                    openAlbumIntent.putExtra("aspectX", 1); // 裁剪框比例
                    openAlbumIntent.putExtra("aspectY", 1);
                    // 人为指定要存取的地址
                    openAlbumIntent.putExtra("return-data", false);
                    openAlbumIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    openAlbumIntent.putExtra("outputFormat",
                            Bitmap.CompressFormat.JPEG.toString());
                    startActivityForResult(openAlbumIntent,
                            400);
                    // dialog解除
                    photoDialog.dismiss();
                }
            }
        });
        // The dialog window sits at the bottom with the slide animation, and its width is set to
        // the screen's pixel width, for example 1080 on a 1080-pixel-wide display.
        Window diaWindow = photoDialog.getWindow();
        
        WindowManager.LayoutParams lp = diaWindow.getAttributes();
        
        diaWindow.setGravity(Gravity.BOTTOM);
        diaWindow.setWindowAnimations(R.style.dialogPhotoAnim); // 添加动画
        
        DisplayMetrics dm = new DisplayMetrics();
        
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        // 对话框宽度与屏幕同宽
        
        lp.width = dm.widthPixels;
        
        diaWindow.setAttributes(lp);
        photoDialog.show();
        return photoDialog;
    }
}
