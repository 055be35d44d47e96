/*
 * Lets the signed-in user view and edit a profile and change the head picture. initData posts a
 * load request whose reply comes back to handler under GET_INFO_URL_RESULT and fills the form. The
 * save button posts the form, and on a code of "0" it stores the nickname and picture path in
 * Global and leaves for ZT_host. A new head picture comes from the camera or the gallery, is
 * cropped to 300 by 300, written to a local JPEG and uploaded on a worker thread. The server path
 * that the upload returns goes out only with the next save.
 */
package com.example.jczp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.ui.CircleImageView;
import com.example.util.All_util;
import com.example.util.Picker_display_util;
import com.example.variable.Global;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

// 用户信息界面
public class User_info extends BaseActivity implements View.OnClickListener {
    private Global app;
    private Http_Thread http_thread;
    private Button back_button, save_button, take_photo_Button, pick_photo_Button;
    private EditText user_nickname_edit, phone_edit, qq_edit, wechat_edit;
    private TextView hometown_address_text, birth_text, cancle_TextView, nation_text;
    private CheckBox man_checkbox, woman_checkbox;
    private CircleImageView user_head_image;

    /**
     * user_head_image_file_path is the folder. user_head_image_path is the cropped JPEG that
     * uploadFile sends, and the temp path is where the camera writes before cropping.
     * user_head_image_upload_path is the server-side path: it comes first from the load reply,
     * then from each successful upload, and a save sends it as head_image_path.
     */
    private String user_head_image_path, user_head_image_path_temp, user_head_image_file_path, user_head_image_upload_path;
    private Bitmap user_head_image_bitmap;
    private Dialog user_head_dialog;
    /**
     * The request replies and the two pickers share one handler, so these what codes must stay
     * distinct: 0 and 1 for the two requests, 0x102 (258) and 0x103 (259) for the nation and date
     * pickers.
     */
    private static final int SAVE_INFO_URL_RESULT = 0,
            GET_INFO_URL_RESULT = 1, SELECT_NATION = 0x102, SELECT_TIME = 0x103;
    /**
     * sex_string holds "男", "女" or "" and is the value a save sends. It is set from the load reply
     * and by the checkbox taps, and is never read back from the checkboxes.
     */
    private String save_info_url, get_info_url, sex_string = "";
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message with no obj, or whose text is the network-failure string "网络不给力", is
            // dropped without notice, whatever its code.
            if (msg.obj != null) {
                if (!msg.obj.toString().equals("网络不给力")) {
                    switch (msg.what) {
                        case SAVE_INFO_URL_RESULT:// 保存数据
                            try {
                                JSONTokener jsonParser = new JSONTokener(msg.obj.toString());
                                JSONObject is_success = (JSONObject) jsonParser.nextValue();
                                // Only a code of "0" counts as saved. Global then gets the current
                                // picture path and nickname before onBackPressed opens ZT_host and
                                // closes this screen.
                                if (is_success.getString("code").equals("0")) {// 保存成功
                                    app.setUser_head_image_path(user_head_image_upload_path);
                                    app.setUser_nickname(user_nickname_edit.getText().toString());
                                    onBackPressed();
                                } else {
                                    Toast.makeText(User_info.this, "读取数据失败", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException ex) {
                                Log.v(TAG, "ex = " + ex.toString());
                            }
                            break;
                        case GET_INFO_URL_RESULT:// 获取数据
                            try {
                                JSONTokener jsonParser = new JSONTokener(msg.obj.toString());
                                JSONObject person = (JSONObject) jsonParser.nextValue();
                                // The "user" object is read before "code" is checked, so a reply
                                // that lacks it goes to the catch and leaves the form untouched.
                                JSONObject info_json = (JSONObject) person.get("user");
                                if (person.getString("code").equals("0")) {
                                    user_nickname_edit.setText(info_json.getString("nickname"));// 昵称
                                    hometown_address_text.setText(info_json.getString("hometown"));// 户籍
                                    // An empty birth_date keeps whatever birth_text already shows.
                                    if (!info_json.getString("birth_date").equals("")) {// 出生时间
                                        birth_text.setText(info_json.getString("birth_date"));
                                    }
                                    phone_edit.setText(info_json.getString("phone"));// 电话
                                    nation_text.setText(info_json.getString("nation"));// 民族
                                    qq_edit.setText(info_json.getString("qq"));// qq
                                    wechat_edit.setText(info_json.getString("wechat"));//微信

                                    // 性别
                                    if (info_json.getString("sex").equals("男")) {
                                        man_checkbox.setChecked(true);
                                        sex_string = "男";
                                    } else if (info_json.getString("sex").equals("女")) {
                                        woman_checkbox.setChecked(true);
                                        sex_string = "女";
                                    } else {
                                        sex_string = "";
                                    }

                                    // 头像
                                    user_head_image_upload_path = info_json.getString("head_image_path");
                                    // If the path cannot be loaded, Glide shows
                                    // R.drawable.user_head instead; dontAnimate sets the picture
                                    // without a transition.
                                    Glide.with(User_info.this).load(user_head_image_upload_path).
                                            error(R.drawable.user_head).
                                            dontAnimate().
                                            into(user_head_image);
                                    // 保存用户信息
                                    app.setUser_head_image_path(user_head_image_upload_path);
                                    app.setUser_nickname(info_json.getString("nickname"));

                                } else {
                                    Toast.makeText(User_info.this, "读取数据失败", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException ex) {
                                Log.v(TAG, "ex = " + ex.toString());
                            }
                            break;

                        // The picker cases only copy the chosen text, and they pass through the
                        // same null and failure-text checks as the replies.
                        case SELECT_NATION:// 民族
                            nation_text.setText(msg.obj.toString());
                            break;
                        case SELECT_TIME:// 时间
                            birth_text.setText(msg.obj.toString());
                            break;
                    }
                }
            }
        }
    };

    @Override
    protected int setLayout() {
        return R.layout.user_info_interface;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // Both URLs are built on the IP_address string resource. The load posts an empty map to
        // the path ending in "/user/".
        save_info_url = getString(R.string.IP_address) + "/app/rest/api/user/update";
        get_info_url = getString(R.string.IP_address) + "/app/rest/api/user/";
        // Http_Thread is given this handler, and handleMessage matches replies by the what code
        // passed to post_info.
        http_thread = new Http_Thread(handler);
        app = (Global) getApplication();
        // A single Dialog is made here and reused; its content is set again each time the head
        // picture is tapped and the permission is granted.
        user_head_dialog = new Dialog(this);
        // With no external card mounted, getSDPath gives the app's own files folder.
        user_head_image_file_path = getSDPath() + "/ZT_source/image/";
        user_head_image_path = user_head_image_file_path + "userinfohead.jpg";
        user_head_image_path_temp = user_head_image_file_path + "userinfoheadtemp.jpg";
        // 控件初始化
        back_button = (Button) findViewById(R.id.back_button);
        save_button = (Button) findViewById(R.id.save_button);
        user_nickname_edit = (EditText) findViewById(R.id.user_nickname_edit);
        hometown_address_text = (TextView) findViewById(R.id.hometown_address_text);
        birth_text = (TextView) findViewById(R.id.birthday_text);
        man_checkbox = (CheckBox) findViewById(R.id.man_checkbox);
        woman_checkbox = (CheckBox) findViewById(R.id.woman_checkbox);
        user_head_image = (CircleImageView) findViewById(R.id.user_head_image);
        phone_edit = (EditText) findViewById(R.id.phone_edit);
        nation_text = (TextView) findViewById(R.id.nation_text);
        qq_edit = (EditText) findViewById(R.id.qq_edit);
        wechat_edit = (EditText) findViewById(R.id.wechat_edit);

        // Every tappable view, including the dialog buttons wired later, uses this activity as its
        // listener, so onClick dispatches on the view id.
        back_button.setOnClickListener(this);
        save_button.setOnClickListener(this);
        hometown_address_text.setOnClickListener(this);
        birth_text.setOnClickListener(this);
        man_checkbox.setOnClickListener(this);
        woman_checkbox.setOnClickListener(this);
        user_head_image.setOnClickListener(this);
        nation_text.setOnClickListener(this);

        // 获取用户信息
        Map<String, Object> map = new HashMap<>();
        // The load runs once per creation, and the form stays empty until its reply is handled.
        http_thread.post_info(get_info_url, GET_INFO_URL_RESULT, map);
        // The phone field shows the loaded number but cannot be edited, though its text is still
        // sent on save.
        phone_edit.setEnabled(false);
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        Map<String, Object> map;
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.save_button:// 保存
                // Only an empty nickname blocks the save; the other fields may be empty and are
                // sent as they are.
                if (user_nickname_edit.getText().toString().equals("")) {
                    Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    map = new HashMap<>();
                    map.put("nickname", user_nickname_edit.getText().toString());
                    map.put("sex", sex_string);
                    map.put("birth_date", birth_text.getText().toString());
                    map.put("hometown", hometown_address_text.getText().toString());
                    map.put("phone", phone_edit.getText().toString());
                    map.put("nation", nation_text.getText().toString());
                    // The QQ number goes out under the key "QQ", while the load reads it from
                    // "qq".
                    map.put("QQ", qq_edit.getText().toString());
                    map.put("wechat", wechat_edit.getText().toString());
                    // This is the server path from the load or from the last successful upload,
                    // not the local file, so a picture whose upload failed is not what gets saved.
                    map.put("head_image_path", user_head_image_upload_path);
                    // Each save makes a fresh Http_Thread on the same handler.
                    http_thread = new Http_Thread(handler);
                    http_thread.post_info(save_info_url, SAVE_INFO_URL_RESULT, map);
                }
                break;
            case R.id.birthday_text:// 时间
                // The picker opens at the current birth_text, and handler's SELECT_TIME case
                // writes the chosen date back.
                Picker_display_util.onYearMonthDayPicker(this, handler, birth_text.getText().toString(), SELECT_TIME);
                break;
            case R.id.man_checkbox:// 男
                // Each tap resets sex_string first, so unticking the ticked box leaves it empty,
                // and ticking one box unticks the other. Example: with 男 ticked, a tap on 男
                // unticks it and leaves sex_string as ""; a tap on 女 then ticks it, sets "女" and
                // keeps 男 unticked.
                sex_string = "";
                if (man_checkbox.isChecked()) {
                    sex_string = "男";
                    woman_checkbox.setChecked(false);
                }
                break;
            case R.id.woman_checkbox:// 女
                // Mirrors the 男 case, with the two boxes swapped.
                sex_string = "";
                if (woman_checkbox.isChecked()) {
                    sex_string = "女";
                    man_checkbox.setChecked(false);
                }
                break;
            case R.id.hometown_address_text:
                // City_all_select is told it was opened from "user_info"; the chosen city comes
                // back later through onNewIntent.
                intent = new Intent(this, City_all_select.class);
                intent.putExtra("interface", "user_info");
                startActivity(intent);
                break;
            case R.id.nation_text:// 民族
                // The nation picker is given only the handler, whose SELECT_NATION case fills
                // nation_text.
                Picker_display_util.onNationPicker(this, handler);
                break;

            case R.id.user_head_image://用户头像
                // The choice dialog is shown only after the camera permission is granted. On
                // denial, a settings prompt appears only when the permission is always denied;
                // otherwise nothing happens.
                AndPermission.with(this)
                        .runtime()
                        .permission(Manifest.permission.CAMERA)//获取单个权限
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                user_head_dialog.show();
                                Window mWindow = user_head_dialog.getWindow();
                                mWindow.setContentView(R.layout.user_head_dialog);
                                mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                WindowManager windowManager = getWindowManager();
                                Display display = windowManager.getDefaultDisplay();
                                WindowManager.LayoutParams lp = user_head_dialog.getWindow().getAttributes();
                                // The dialog is stretched to the full display width.
                                lp.width = display.getWidth();
                                user_head_dialog.getWindow().setAttributes(lp);
                                take_photo_Button = (Button) mWindow.findViewById(R.id.dialog_take_photo_button);
                                pick_photo_Button = (Button) mWindow.findViewById(R.id.dialog_pick_photo_button);
                                cancle_TextView = (TextView) mWindow.findViewById(R.id.dialog_cancle_text);
                                // The dialog's buttons route back into onClick and are handled by
                                // the dialog_ cases below.
                                take_photo_Button.setOnClickListener(User_info.this);
                                pick_photo_Button.setOnClickListener(User_info.this);
                                cancle_TextView.setOnClickListener(User_info.this);
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                if (AndPermission.hasAlwaysDeniedPermission(User_info.this, permissions)) {
                                    All_util.showSettingDialog(User_info.this, permissions);
                                }
                            }
                        })
                        .start();
                break;

            case R.id.dialog_cancle_text://取消
                user_head_dialog.dismiss();
                break;
            case R.id.dialog_take_photo_button://拍照
                // 申请的权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 创建图片目录
				File myCaptureFile = new File(user_head_image_file_path);
				// The folder has to exist before the camera writes the temp file into it.
				myCaptureFile.mkdirs();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(user_head_image_path_temp)));
                // Request code 2 marks the camera result; onActivityResult crops the temp file
                // only when the result is RESULT_OK.
                startActivityForResult(intent, 2);//采用ForResult打开
                user_head_dialog.dismiss();
                break;
            case R.id.dialog_pick_photo_button://从相册中选择
                intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Request code 1 marks the gallery result, and onActivityResult crops the picked
                // URI.
                startActivityForResult(intent, 1);
                user_head_dialog.dismiss();
                break;
        }
    }

    /*
    * 获取SDCard根目录路径
    */
    public String getSDPath() {
        // External storage is used only when its state is exactly MEDIA_MOUNTED, so a read-only
        // mount also falls back to getFilesDir.
        File sdDir = getFilesDir();
        //检测SDCard是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            //获取跟目录
            sdDir = Environment.getExternalStorageDirectory();
        }
        // When no card is mounted the app's own files folder stands in for it.
        return sdDir.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v(TAG, "onActivityResult = " + requestCode);
        // Codes 1 and 2 both lead to startPhotoZoom at 300 pixels, and code 3 is the crop result.
        // For the gallery, only a null data is checked, not resultCode.
        if (requestCode == 1) {
            if (data != null) {
                startPhotoZoom(data.getData(), 300);
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                //图片剪切
                startPhotoZoom(Uri.fromFile(new File(user_head_image_path_temp)), 300);
            }
        } else if (requestCode == 3) {
            if (data != null) {
                // The crop hands back the bitmap itself under "data" because startPhotoZoom asks
                // for return-data.
                user_head_image_bitmap = data.getParcelableExtra("data");
                if (user_head_image_bitmap != null) {
                    FileOutputStream out = null;
                    // The folder is created again here because the gallery route can arrive
                    // without the camera branch having made it.
                    File myCaptureFile = new File(user_head_image_file_path);
                    myCaptureFile.mkdirs();
                    try {
                        // If the file cannot be opened nothing is shown or uploaded.
                        out = new FileOutputStream(user_head_image_path);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Log.v(TAG, "6666=" + e.toString());
                        Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (user_head_image_bitmap != null)
                        user_head_image_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Log.v(TAG, "user_head_image_bitmap=" + user_head_image_bitmap);
                    // The preview shows the local bitmap at once; uploadFile later loads the
                    // server path into the same view.
                    user_head_image.setImageBitmap(user_head_image_bitmap);
                    // The upload runs on its own thread, after the local file is written and the
                    // preview updated.
                    new Thread() {
                        public void run() {
                            uploadFile();// /保存图片 上传服务器
                        }
                    }.start();
                }
            }
        }
    }

    /*
    * 剪切图片
    * @param uri
    * @param size
    */
    private void startPhotoZoom(Uri uri, int size) {
        // Asks a crop activity for a square of size by size pixels, so 300 gives 300×300, and the
        // result comes back under request code 3.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪切
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        // return-data makes the crop send the bitmap in the result intent instead of a file;
        // onActivityResult reads it from "data".
        intent.putExtra("return-data", true);
        intent.putExtra("scale", true);
        startActivityForResult(intent, 3);
    }

    /*
    * 获取bitmap
    * @param uri
    * @param mContext
    */
    public Bitmap getBitmapFromUri(Uri uri, Context mContext) {
        // Returns null when the resolver cannot decode the URI; any exception is printed and
        // swallowed.
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Sends the local cropped JPEG as a single multipart part named "file" with the fixed filename
     * user_info_head.jpg, with the login token in the query string, and reads back the server's
     * image path. It runs off the UI thread and touches views only through runOnUiThread.
     */
    private void uploadFile() {
        String end = "\r\n";
        String twoHyphens = "--";
        // The boundary must match the one named in Content-Type: each part opens with "--*****"
        // and the body closes with "--*****--".
        String boundary =  "*****";
        Environment.getExternalStorageDirectory().getPath();
        String uploadfile = user_head_image_path;
        boolean uploaded = false;
        try{
            URL     url = new URL(getString(R.string.IP_address) + "/app/rest/api/upload?login_token=" + app.getToken());
            HttpURLConnection con = (HttpURLConnection)url.openConnection();
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Charset", "UTF-8");
            con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            // This policy only logs disk and network use on this thread instead of throwing.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads()
                    .detectDiskWrites()
                    .detectNetwork()
                    .penaltyLog()
                    .build());
            // Body layout: "--*****\r\n", the Content-Disposition line, an empty line, the file
            // bytes, "\r\n", then "--*****--\r\n".
            DataOutputStream ds = new DataOutputStream(con.getOutputStream());
            ds.writeBytes(twoHyphens + boundary + end);
            ds.writeBytes("Content-Disposition: form-data; name=\"file\";"
                    + "filename=\""
                    + "user_info_head.jpg" + "\""
                    + end);
            ds.writeBytes(end);
            FileInputStream fStream = new FileInputStream(uploadfile);
            Log.v(TAG, "uploadfile="+uploadfile);
            // The file is copied in 8192-byte chunks, so a 20000-byte file goes out as 8192, 8192
            // and 3616 bytes.
            int bufferSize = 8192;
            byte[] buffer = new byte[bufferSize];
            int length = -1;
            while((length = fStream.read(buffer)) != -1) {
                ds.write(buffer, 0, length);
            }
            ds.writeBytes(end);
            ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
            fStream.close();
            ds.close();

            // Reading the response completes the request; each byte is appended as one char.
            InputStream inputStream = con.getInputStream();
            StringBuffer responseBuffer = new StringBuffer();

            int ch;
            while ((ch = inputStream.read()) != -1) {
                responseBuffer.append((char) ch);
            }
            inputStream.close();
            con.disconnect();
            JSONTokener jsonParser = new JSONTokener(responseBuffer.toString());
            JSONObject person = (JSONObject) jsonParser.nextValue();
            Log.v(TAG, "upload_result="+responseBuffer.toString());
            // The reply must be a JSON object with "image_path", and that path becomes the one the
            // next save sends.
            user_head_image_upload_path = person.getString("image_path");
            uploaded = true;
        }catch (Exception e) {
            // Any failure, including a missing "image_path", keeps the old server path.
        }
        // The preview shows the image that a save sends, and a failure is told.
        final boolean failed = !uploaded;
        runOnUiThread(new Runnable() {
            public void run() {
                if (failed) {
                    Toast.makeText(User_info.this, "上传失败", Toast.LENGTH_SHORT).show();
                }
                Glide.with(User_info.this).load(user_head_image_upload_path).
                        error(R.drawable.user_head).
                        dontAnimate().
                        into(user_head_image);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back opens ZT_host and finishes this activity, rather than returning to whichever screen
        // opened it.
        Intent intent = new Intent(this, ZT_host.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // 点击空白时隐藏键盘
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the new intent; without it the "city" extra would
        // be read from the intent that first started the activity.
        setIntent(intent);
        if (getIntent().getStringExtra("city") != null) {
            hometown_address_text.setText(getIntent().getStringExtra("city"));
        }
    }
}
