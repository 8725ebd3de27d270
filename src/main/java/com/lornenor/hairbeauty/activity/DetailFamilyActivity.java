/*
 * Shows one family member's details passed in by the launching screen, and lets the user call or
 * text that member, remove them, or change the avatar, name and job. onCreate reads the member and
 * a stored role, then init looks up the views, UpdateUI fills them and sets which controls show,
 * and listener wires the clicks. The shared familyInfo object is updated by results from the edit
 * screens and handed back when the back button is pressed. Avatar changes go through camera or
 * gallery, then a crop step, all driven by onActivityResult, which uploads the final bitmap with
 * AsyncHttpClient. Removal posts to the server from a confirm dialog.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.FamilyItemInfo;
import com.lornenor.hairbeauty.http.AsyncHttpClient;
import com.lornenor.hairbeauty.http.AsyncHttpResponseHandler;
import com.lornenor.hairbeauty.http.RequestParams;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.DuanImageUtils;
import com.lornenor.hairbeauty.util.FileUtil;
import com.lornenor.hairbeauty.util.ImageTools;
import com.lornenor.hairbeauty.util.SPHelper;
import com.lornenor.hairbeauty.util.ShowToastUtil;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailFamilyActivity extends Activity {
    private static final String TAG = "DetailFamilyActivityName";
    /**
     * Loads familyInfo's avatar into the photo view in UpdateUI.
     */
    private DuanImageUtils loader;
    private ImageView detailfamily_photo;
    private ImageView iv_detail_back;
    private TextView detailfamily_name;
    private TextView my_honor;
    private TextView detailfamily_job;
    private TextView detailfamily_phone;
    private Button delete_family;
    /**
     * The member being shown; name and job results write into it, and the back button returns it
     * to the caller, so edits made here reach the caller only through that path.
     */
    private FamilyItemInfo familyInfo;
    /**
     * Two arrow containers whose visibility UpdateUI sets from the role and from whether the
     * member's alias matches Constants.personal_name.
     */
    private LinearLayout jiantou1, jiantou3;
    private RelativeLayout photo_next;
    private RelativeLayout name_next;
    private RelativeLayout honor_next;
    private RelativeLayout job_next;
    private RelativeLayout phone_next;
    private Dialog photoDialog, phoneDialog;
    /**
     * Last decoded avatar bitmap; reset at each RESULT_OK in onActivityResult and read again by
     * the upload success callback when the response arrives.
     */
    private Bitmap image = null;
    /**
     * Stored "role" string from SPHelper, "0" when absent; the values "1" and "2" decide which
     * controls show and which rows are editable.
     */
    private String role;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_family_activity);
        // getExtras() must be non-null and carry a FamilyItemInfo under "familyInfo"; without it
        // this line or a later use of familyInfo throws.
        familyInfo = (FamilyItemInfo) getIntent().getExtras().getSerializable("familyInfo");
        role = SPHelper.getInstance(this).getString("role", "0");
        Log.i(TAG, familyInfo.getAlias());
        // init must run first, because UpdateUI and listener both dereference the view fields it
        // assigns.
        init();
        UpdateUI();
        listener();
    }

    /**
     * Wires the phone, back and delete controls for everyone, then the photo, name and job rows
     * only when role is "2" or the member's alias equals Constants.personal_name; otherwise those
     * rows get no listener and stay inert. honor_next and phone_next never get a click listener
     * here.
     */
    private void listener() {
        //拨打电话
        detailfamily_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap and replaces the reference in phoneDialog; the
                // cancel, call and SMS handlers each dismiss it.
                phoneDialog = new Dialog(DetailFamilyActivity.this, R.style.photoDialog);
                phoneDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉Dialog的头
                phoneDialog.setContentView(R.layout.dialog_phone_sms);

                TextView tv_cancel = (TextView) phoneDialog.findViewById(R.id.textView1);
                TextView tv_phone = (TextView) phoneDialog.findViewById(R.id.textView2);
                TextView tv_sms = (TextView) phoneDialog.findViewById(R.id.textView3);

                tv_cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        phoneDialog.dismiss();
                    }
                });

                tv_phone.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // ACTION_CALL places the call at once rather than opening the dialer, so
                        // the platform requires the CALL_PHONE permission for this intent.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + familyInfo.getPhone()));
                        startActivity(intent);
                        phoneDialog.dismiss();
                    }
                });

                tv_sms.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The smsto: scheme with ACTION_SENDTO opens a messaging app addressed to
                        // the member's phone; nothing is sent by this code itself.
                        Uri uri = Uri.parse("smsto:" + familyInfo.getPhone());
                        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                        startActivity(it);
                        phoneDialog.dismiss();
                    }
                });

                // Pins the dialog to the bottom edge with the slide animation style and sets its
                // width to the display's pixel width, e.g. 1080 on a 1080-pixel-wide screen, so it
                // spans the whole screen.
                Window diaWindow = phoneDialog.getWindow();
                WindowManager.LayoutParams lp = diaWindow.getAttributes();
                diaWindow.setGravity(Gravity.BOTTOM);
                diaWindow.setWindowAnimations(R.style.dialogPhotoAnim);
                DisplayMetrics dm = new DisplayMetrics();
                getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
                lp.width = dm.widthPixels;
                diaWindow.setAttributes(lp);
                phoneDialog.show();
            }
        });
        //返回
        iv_detail_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns result code 8 with the possibly edited familyInfo under "FamilyInfo", so
                // the caller sees name or job changes made here; this key differs in case from the
                // "familyInfo" key read in onCreate.
                Intent data = new Intent();
                data.putExtra("FamilyInfo", familyInfo);
                setResult(8, data);
                finish();
            }
        });
        //删除家人
        delete_family.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog alertDialog = new AlertDialog.Builder(DetailFamilyActivity.this).
                        setTitle("提示").
                        setMessage("确定要移除该家人吗?").
                        setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The delete endpoint is given the member's phone number under
                                // "user", whereas the avatar upload sends getUser() under the same
                                // key.
                                RequestParams params = new RequestParams();
                                params.put("user", familyInfo.getPhone());
                                // The URL comes from AllUrlUtil.URLMap, with the session token
                                // from Constants appended as a query parameter.
                                String requestURL = AllUrlUtil.URLMap.get("URL_family_delete") + "?token=" + Constants.token;
                                AsyncHttpClient client = new AsyncHttpClient(Constants.user_agent);
                                client.post(requestURL, params, new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onFailure(Throwable error) {
                                        Toast.makeText(getApplicationContext(), "连接异常，请检查网络设置", 1000).show();
                                    }

                                    @Override
                                    public void onSuccess(String content) {
                                        Log.i("AsyncHttpClient", String.valueOf(content));
                                        // Expects a JSON body with an integer "state", where 200
                                        // means removed; a missing key or non-JSON body throws
                                        // JSONException and shows the error toast instead of
                                        // finishing.
                                        if (content != null) {
                                            try {
                                                JSONObject jsonObj = new JSONObject(content);
                                                int state = jsonObj.getInt("state");
                                                if (200 == state) {
                                                    Toast.makeText(getApplicationContext(), "移除成功!", Toast.LENGTH_SHORT).show();
                                                    // RESULT_OK with isFlush true tells the caller to
                                                    // reload; this path finishes without the result-8
                                                    // intent the back button uses.
                                                    Intent data = new Intent();
                                                    data.putExtra("isFlush", true);
                                                    setResult(Activity.RESULT_OK, data);
                                                    finish();
                                                } else {
                                                    Toast.makeText(getApplicationContext(), "移除失败!", Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (JSONException e) {
                                                ShowToastUtil.showToast(DetailFamilyActivity.this, "操作异常,无法移除");
                                                e.printStackTrace();
                                            }
                                        } else {
                                            ShowToastUtil.showToast(DetailFamilyActivity.this, "请设置您的网络链接");
                                        }
                                    }
                                });
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            // Cancel adds nothing; the AlertDialog dismisses itself.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create();
                alertDialog.show();
            }
        });
        //修改信息
        if (role.equals("2")) {
            photo_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPhotos();
                }
            });
            name_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Name edits open ChangeNameActivity with request code 200, the same code
                    // startPhotoZoom uses for crops; the new name comes back under result code 2,
                    // which onActivityResult matches by result code alone.
                    Intent intent = new Intent();
                    intent.putExtra("FromWhere", "family");
                    // The extra key "FamilylInfo" must match the key the edit screen reads.
                    intent.putExtra("FamilylInfo", familyInfo);
                    intent.setClass(DetailFamilyActivity.this, ChangeNameActivity.class);
                    startActivityForResult(intent, 200);
                }
            });
            job_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("FromWhere", "family");
                    intent.putExtra("FamilylInfo", familyInfo);
                    // Job edits go to ChangeAddressActivity; the new value comes back under result
                    // code 4 as "new_job".
                    intent.setClass(DetailFamilyActivity.this, ChangeAddressActivity.class);
                    startActivityForResult(intent, 200);
                }
            });
        } else if (Constants.personal_name.equals(familyInfo.getAlias())) {
            photo_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPhotos();
                }
            });
            name_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("FromWhere", "family");
                    intent.putExtra("FamilylInfo", familyInfo);
                    intent.setClass(DetailFamilyActivity.this, ChangeNameActivity.class);
                    startActivityForResult(intent, 200);
                }
            });
            job_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("FromWhere", "family");
                    intent.putExtra("FamilylInfo", familyInfo);
                    intent.setClass(DetailFamilyActivity.this, ChangeAddressActivity.class);
                    startActivityForResult(intent, 200);
                }
            });
        }
    }

    /**
     * Looks up every view from detail_family_activity; the back arrow uses the iv_priceback id in
     * that layout.
     */
    private void init() {
        loader = new DuanImageUtils();
        detailfamily_photo = (ImageView) findViewById(R.id.detailfamily_photo);
        detailfamily_name = (TextView) findViewById(R.id.detailfamily_name);
        my_honor = (TextView) findViewById(R.id.my_honor);
        detailfamily_job = (TextView) findViewById(R.id.detailfamily_job);
        detailfamily_phone = (TextView) findViewById(R.id.detailfamily_phone);
        iv_detail_back = (ImageView) findViewById(R.id.iv_priceback);
        delete_family = (Button) findViewById(R.id.delete_family);
        photo_next = (RelativeLayout) findViewById(R.id.photo_next);
        name_next = (RelativeLayout) findViewById(R.id.name_next);
        honor_next = (RelativeLayout) findViewById(R.id.honor_next);
        job_next = (RelativeLayout) findViewById(R.id.job_next);
        phone_next = (RelativeLayout) findViewById(R.id.phone_next);
        jiantou1 = (LinearLayout) findViewById(R.id.jiantou1);
        jiantou3 = (LinearLayout) findViewById(R.id.jiantou3);
    }

    /**
     * Fills the labels from familyInfo and sets visibility: role "1" hides delete and shows the
     * arrows only when the alias equals Constants.personal_name, while any other role shows delete
     * and both arrows. The honor label is always cleared to empty text.
     */
    private void UpdateUI() {
        loader.showImage(familyInfo.getAvatar(), detailfamily_photo);
        detailfamily_name.setText(familyInfo.getAlias());
        my_honor.setText("");
        detailfamily_job.setText(familyInfo.getJob());
        detailfamily_phone.setText(familyInfo.getPhone());
        if (role.equals("1")) {
            delete_family.setVisibility(View.INVISIBLE);
            if (Constants.personal_name.equals(familyInfo.getAlias())) {
                jiantou1.setVisibility(View.VISIBLE);
                jiantou3.setVisibility(View.VISIBLE);
            } else {
                jiantou1.setVisibility(View.INVISIBLE);
                jiantou3.setVisibility(View.INVISIBLE);
            }
        } else {
            delete_family.setVisibility(View.VISIBLE);
            jiantou1.setVisibility(View.VISIBLE);
            jiantou3.setVisibility(View.VISIBLE);
        }
        // Runs after the role check and so overrides it: when the member's phone equals the stored
        // "user" value, delete is hidden for every role. getPhone() must be non-null or this
        // throws.
        if (familyInfo.getPhone().equals(SPHelper.getInstance(this).getString("user", null))) {
            delete_family.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Switches on resultCode, not requestCode. RESULT_OK runs the avatar pipeline and picks a step
     * by request code, while codes 2 and 4 carry an edited name or job whatever request started
     * them. The camera result (100) never uploads directly: it launches the crop and breaks, and
     * the crop returns as 200, which then decodes and uploads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                // Clearing image means a RESULT_OK with any request code other than 100, 200 or
                // 400 reaches the null check below and shows the load-failure toast.
                image = null;
                String sdPath = FileUtil.getImageCachePath();
                String corpImgName = ImageTools.getCorpImgName();
                if (100 == requestCode) {
                    // Camera result: the capture was written to the cache folder under the current
                    // crop image name.
                    ImageTools.ClearNewTempImages(this);
                    if (ImageTools.findPhotoFromSDCard(sdPath, corpImgName) == false) {
                        Toast.makeText(getApplicationContext(), "拍照失败!", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Decodes within 650 by 650 bounds and re-saves over the same file with 60
                    // passed as quality, so the crop tool reads a smaller JPEG; a null decode
                    // aborts with a toast.
                    Bitmap tmp_image = ImageTools.decodePhotoFromSDCard(sdPath, corpImgName, 650, 650, true);
                    if (tmp_image == null) {
                        Toast.makeText(getApplicationContext(), "拍照失败!", Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        ImageTools.savePhotoToSDCard(tmp_image, sdPath, corpImgName, 60);
                        // A null destination makes startPhotoZoom write to f_c_image.jpg, the file
                        // the 200 branch reads.
                        startPhotoZoom(Uri.fromFile(new File(sdPath, corpImgName + ".jpg")), null);
                        break;
                    }


                } else if (200 == requestCode) {
                    try {
                        // Removes the camera capture now that it has been cropped; a failed delete
                        // is ignored.
                        File another = new File(sdPath + "/" + corpImgName + ".jpg");
                        if (another.exists()) another.delete();
                    } catch (Exception e) {
                    }
                    // Called only after a crop of a camera shot; the name used in the delete above
                    // was read on entry, before this call.
                    ImageTools.generateNewCorpImgTag();

                    if (ImageTools.findPhotoFromSDCard(sdPath, "f_c_image") == false) {
                        Toast.makeText(getApplicationContext(), "裁剪失败!", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Crop and gallery results are both decoded within 350 by 350 bounds.
                    image = ImageTools.decodePhotoFromSDCard(sdPath, "f_c_image", 350, 350, false);
                } else if (400 == requestCode) {
                    // Gallery result: the picker's own crop extras wrote f_c_image.jpg, so no
                    // separate crop step runs.
                    if (ImageTools.findPhotoFromSDCard(sdPath, "f_c_image") == false) {
                        Toast.makeText(this, "取图失败!", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    image = ImageTools.decodePhotoFromSDCard(sdPath, "f_c_image", 350, 350, false);
                }
                if (image == null) {
                    Toast.makeText(getApplicationContext(), "图片加载失败!", Toast.LENGTH_SHORT).show();
                    break;
                }
                try {
                    // The crop file is removed once decoded, since the bitmap in memory is what
                    // gets uploaded.
                    File another = new File(sdPath + "/" + "f_c_image" + ".jpg");
                    another.delete();
                } catch (Exception ex) {
                }

                detailfamily_photo.setImageBitmap(image);
                // The bitmap is written to a file at quality 60 for the multipart upload; a
                // FileNotFoundException from put cancels the upload with a toast.
                File file = FileUtil.bitmap2file(image, 60);
                RequestParams paramss = new RequestParams();
                try {
                    paramss.put("avatar", file);
                } catch (FileNotFoundException e1) {
                    Toast.makeText(this, "图片上传失败", 1000).show();
                    break;
                }
                // The member is identified by getUser() under "user", sent with the "avatar" file
                // to the edit endpoint.
                paramss.put("user", familyInfo.getUser());
                final String requestURL = AllUrlUtil.URLMap.get("URL_family_edit") + "?token=" + Constants.token;
                AsyncHttpClient client = new AsyncHttpClient(Constants.user_agent);
                // The photo view already shows the new image before the server answers, and no
                // failure path here puts the old one back.
                client.post(requestURL, paramss, new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(Throwable error) {
                        Toast.makeText(getApplicationContext(), "连接异常，请检查网络设置", 1000).show();
                    }

                    @Override
                    public void onSuccess(String content) {
                        Log.i("AsyncHttpClient", String.valueOf(content));
                        // A null body, non-JSON text or a missing "state" key all show the network
                        // toast; any state other than 200 shows the failure toast.
                        if (content != null) {
                            try {
                                JSONObject jsonObj = new JSONObject(content);
                                int state = jsonObj.getInt("state");
                                if (200 == state) {
                                    Toast.makeText(getApplicationContext(), "修改成功!", Toast.LENGTH_SHORT).show();
                                    // The user's own new avatar is cached on disk as f_avater_img;
                                    // if saving throws, the bitmap is kept in memory instead, and
                                    // personal_local_photo records which of the two holds it.
                                    // Another member's avatar is not the user's own, and the new
                                    // picture stays on screen.
                                    if (familyInfo.getUser().equals(SPHelper.getInstance(DetailFamilyActivity.this).getString("user", null))) {
                                    try {
                                        String sdCard = FileUtil.getImageCachePath();
                                        ImageTools.savePhotoToSDCard(image, sdCard, "f_avater_img", 60);
                                        Constants.personal_local_photo = true;
                                    } catch (Exception e) {
                                        Constants.personal_photo = image;
                                        Constants.personal_local_photo = false;
                                    }
                                    BaseActivity.SetPersonalAvater(detailfamily_photo);
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "修改失败!", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                Toast.makeText(getApplicationContext(), "连接异常，请检查网络设置", 1000).show();
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "连接异常，请检查网络设置", 1000).show();
                        }
                    }
                });
                break;
            case 2:
                // data must be non-null here; both the label and familyInfo are updated so the
                // back button's result carries the new name.
                String new_name = data.getStringExtra("new_name");
                detailfamily_name.setText(new_name);
                familyInfo.setAlias(new_name);
                break;
            case 4:
                // Same pattern for the job, read from "new_job".
                String new_job = data.getStringExtra("new_job");
                detailfamily_job.setText(new_job);
                familyInfo.setJob(new_job);
                break;
        }
    }

    /**
     * 弹出拍照 选择相册对话框
     */
    private Dialog getPhotos() {

        // Builds the bottom sheet with camera and album choices and returns it, also keeping it in
        // photoDialog so the choice handlers can dismiss it. Both choices do nothing unless
        // ShowToastUtil.showNoSDCToast returns true.
        photoDialog = new Dialog(this, R.style.photoDialog);
        photoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉Dialog的头
        photoDialog.setContentView(R.layout.dialog_take_photo);

        TextView tv_cancel = (TextView) photoDialog.findViewById(R.id.textView1);
        TextView tv_photo = (TextView) photoDialog.findViewById(R.id.textView2);
        TextView tv_xiangce = (TextView) photoDialog.findViewById(R.id.textView3);

        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
            }
        });

        tv_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ShowToastUtil.showNoSDCToast(getApplicationContext())) {
                    // CatchOlderImageList runs before the camera starts; ClearNewTempImages runs
                    // when the 100 result arrives.
                    ImageTools.CatchOlderImageList();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes straight to the cache folder as the crop image name plus
                    // .jpg via EXTRA_OUTPUT; "return-data" false asks for no thumbnail in the
                    // result, and onActivityResult reads this file by the same name.
                    Uri imageUri = Uri.fromFile(new File(FileUtil.getImageCachePath(), ImageTools.getCorpImgName() + ".jpg"));
                    intent.putExtra("return-data", false);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, 100);
                    photoDialog.dismiss();
                }
            }
        });

        tv_xiangce.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ShowToastUtil.showNoSDCToast(getApplicationContext())) {
                    // The gallery picker is asked to crop to a square 300 by 300 JPEG at
                    // f_c_image.jpg; the 400 result then decodes that file without a separate crop
                    // step.
                    Uri imageUri = Uri.fromFile(new File(FileUtil.getImageCachePath(), "f_c_image.jpg"));
                    Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    openAlbumIntent.setType("image/*");
                    openAlbumIntent.putExtra("crop", "true");
                    openAlbumIntent.putExtra("outputX", 300);
                    openAlbumIntent.putExtra("outputY", 300);
                    openAlbumIntent.putExtra("aspectX", 1);
                    openAlbumIntent.putExtra("aspectY", 1);
                    openAlbumIntent.putExtra("return-data", false);
                    openAlbumIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    openAlbumIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    startActivityForResult(openAlbumIntent, 400);
                    photoDialog.dismiss();
                }
            }
        });

        // Same bottom placement, animation and full-width sizing as the phone dialog.
        Window diaWindow = photoDialog.getWindow();
        WindowManager.LayoutParams lp = diaWindow.getAttributes();
        diaWindow.setGravity(Gravity.BOTTOM);
        diaWindow.setWindowAnimations(R.style.dialogPhotoAnim);
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        lp.width = dm.widthPixels;
        diaWindow.setAttributes(lp);
        photoDialog.show();
        return photoDialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the camera capture, the crop output and avatar.jpg from the image cache folder;
        // each delete has its own try block so one failure does not stop the others.
        String sdPath = FileUtil.getImageCachePath();
        String corpImgName = ImageTools.getCorpImgName();

        try {
            File another = new File(sdPath + "/" + corpImgName + ".jpg");
            if (another.exists()) another.delete();
        } catch (Exception e) {
        }
        try {
            File another = new File(sdPath + "/" + "f_c_image" + ".jpg");
            if (another.exists()) another.delete();
        } catch (Exception e) {
        }

        try {
            String sdPath1 = FileUtil.getImageCachePath() + "/" + "avatar.jpg";
            File another1 = new File(sdPath1);
            another1.delete();
        } catch (Exception ex) {
        }
    }

    /**
     * Sends srcUri to the platform crop action for a 1:1 square at 300 by 300 pixels with scaling;
     * output goes to desUri, or to f_c_image.jpg in the cache folder when desUri is null, and
     * comes back as request 200. Nothing starts unless showNoSDCToast returns true.
     */
    public void startPhotoZoom(Uri srcUri, Uri desUri) {
        if (ShowToastUtil.showNoSDCToast(getApplicationContext())) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(srcUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            intent.putExtra("scale", true);

            Uri uri = (desUri == null) ? Uri.fromFile(new File(FileUtil.getImageCachePath(), "f_c_image.jpg")) : desUri;
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            startActivityForResult(intent, 200);
        }
    }
}
