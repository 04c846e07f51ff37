/*
 * Profile screen that shows the user fields cached in SPUtils and lets the user change them.
 * Gender, the months-based qinage bucket and the avatar are edited in popups here; name, city,
 * phone, password and referral code are edited in other activities, and onResume re-reads the
 * cache when the user comes back. Every edit posts the full profile as JSON through HttpUtil. Each
 * network callback stores the parsed reply in a shared field (result or uploadResult) and sends a
 * Message to handler. The handler checks the reply, writes it back to the cache and refreshes the
 * views. An avatar change runs pick or capture, then compression, upload, and finally a profile
 * update that carries the new image URL.
 */
package ldq.gzmusicguitartunerdome.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TResult;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import ldq.gzmusicguitartunerdome.R;
import ldq.gzmusicguitartunerdome.base.Url;
import ldq.gzmusicguitartunerdome.base.okhttp.HttpUtil;
import ldq.gzmusicguitartunerdome.bean.UploadResult;
import ldq.gzmusicguitartunerdome.bean.UserBean;
import ldq.gzmusicguitartunerdome.bean.UserResult;
import ldq.gzmusicguitartunerdome.util.SPUtils;
import ldq.gzmusicguitartunerdome.widget.PopWindow;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * As a TakePhotoActivity it gets getTakePhoto() and the takeSuccess/takeFail/takeCancel callbacks,
 * which the avatar flow uses to receive the compressed image.
 */
public class PersonalActivity extends TakePhotoActivity implements View.OnClickListener, TakePhoto.TakeResultListener {

    private ImageView iv_back;
    private ImageView iv_head;
    private LinearLayout ll_head;
    private LinearLayout ll_name;
    private LinearLayout ll_sex;
    private LinearLayout ll_age;
    private LinearLayout ll_phone;
    private LinearLayout ll_city;
    private LinearLayout ll_pass;
    private LinearLayout ll_code;
    private TextView tv_name;
    private TextView tv_sex;
    private TextView tv_age;
    private TextView tv_phone;
    private TextView tv_city;
    private TextView tv_code;
    /**
     * Camera output target, a png in the external cache named by the creation time in
     * milliseconds; uri is its file Uri and is handed to onPickFromCapture.
     */
    private File file;
    private Uri uri;
    /**
     * The compressed image from the last successful pick, which is the file that gets uploaded.
     */
    private File picture;
    private String head;
    private String phone;
    private SPUtils sp;
    /**
     * Age bucket in months chosen in the age popup: 6, 12, 24, 36 or 48.
     */
    private int qinage;
    /**
     * Gender chosen in the sex popup: 1 for 男, 2 for 女; updateInfo shows any value other than 1 as
     * 女.
     */
    private int gender;
    /**
     * Referral code read from the cache; when it is empty the code row opens an editor, otherwise
     * it only shows a toast.
     */
    private String fromCode;
    /**
     * Last UserResult parsed by any of the three update/fetch callbacks; checkData reads it when
     * UPDATE_USER_INFO arrives.
     */
    private UserResult result;
    private UploadResult uploadResult;
    /**
     * One Toast is reused so that a new message replaces the text on screen instead of queuing
     * behind the previous one.
     */
    private Toast toast = null;

    /**
     * Routes the network results onto the Looper of the thread that built the activity.
     * UPDATE_USER_INFO validates result, ERROR_INFO shows the failure text carried in obj,
     * UPDATE_USER_HEAD validates uploadResult, and LOGIN_OVERDUE warns the user and sends them to
     * login.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Url.UPDATE_USER_INFO:
                    checkData();
                    break;
                case Url.ERROR_INFO:
                    showToast((String) msg.obj);
                    break;
                case Url.UPDATE_USER_HEAD:
                    uploadHead();
                    break;
                case Url.LOGIN_OVERDUE:
                    showToast(getResources().getString(R.string.login_overdue));
                    reLogin();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            //设置状态栏颜色
            getWindow().setStatusBarColor(getResources().getColor(R.color.nav_bg_color));
        }
        // initView must run first, because initEvent attaches listeners to the views it finds and
        // initData writes into them.
        initView();
        initEvent();
        initData();
    }

    //toast对话框
    public void showToast(String str) {
        // First call creates the Toast; later calls only swap text and duration, so the same
        // instance is always shown centred.
        if(toast == null) {
            toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        } else {
            toast.setText(str);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }

    public void initView(){
        iv_back = findViewById(R.id.iv_back);
        ll_head = findViewById(R.id.ll_head);
        ll_name = findViewById(R.id.ll_name);
        ll_sex = findViewById(R.id.ll_sex);
        ll_age = findViewById(R.id.ll_age);
        ll_phone = findViewById(R.id.ll_phone);
        ll_city = findViewById(R.id.ll_city);
        ll_pass = findViewById(R.id.ll_pass);
        ll_code = findViewById(R.id.ll_code);
        iv_head = findViewById(R.id.iv_head);
        tv_name = findViewById(R.id.tv_name);
        tv_sex = findViewById(R.id.tv_sex);
        tv_age = findViewById(R.id.tv_age);
        tv_phone =  findViewById(R.id.tv_phone);
        tv_city =  findViewById(R.id.tv_city);
        tv_code = findViewById(R.id.tv_code);
        file = new File(getExternalCacheDir(), System.currentTimeMillis() + ".png");
        uri = Uri.fromFile(file);
    }

    public void initEvent(){
        iv_back.setOnClickListener(this);
        ll_head.setOnClickListener(this);
        ll_name.setOnClickListener(this);
        ll_sex.setOnClickListener(this);
        ll_age.setOnClickListener(this);
        ll_phone.setOnClickListener(this);
        ll_city.setOnClickListener(this);
        ll_pass.setOnClickListener(this);
        ll_code.setOnClickListener(this);
    }

    public void initData(){
        // updateInfo must come first because it assigns sp, which getLatestUserInfo reads for the
        // user id.
        updateInfo();
        getLatestUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing queued messages stops replies that arrive after destroy from touching views or
        // starting activities.
        if (file != null) {
            file = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_head:
                // Avatar source popup: 相册 picks from the gallery, 相机 captures to uri, and each
                // closes the popup first.
                final PopWindow popWindow = new PopWindow(this);
                popWindow.addButton("相册", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popWindow.dismiss();
                        selectPhoto(getTakePhoto());

                    }
                });
                popWindow.addButton("相机", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popWindow.dismiss();
                        TakePhoto(getTakePhoto());

                    }
                });
                popWindow.showAtLocation();
                break;
            case R.id.ll_name:
                startActivity(new Intent(PersonalActivity.this, NameActivity.class).putExtra("flag", 1));
                break;
            case R.id.ll_sex:
                // Sex popup stores the choice in gender, then sends it with flag 1 so the age is
                // taken from the cache.
                final PopWindow popWindow1 = new PopWindow(this);
                popWindow1.addButton("男", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popWindow1.dismiss();
                        gender = 1;
                        updateUserInfo(1);
                    }
                });
                popWindow1.addButton("女", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popWindow1.dismiss();
                        gender = 2;
                        updateUserInfo(1);
                    }
                });
                popWindow1.showAtLocation();
                break;
            case R.id.ll_age:
                // Age popup stores the bucket in qinage, then sends it with flag 2 so the gender
                // is taken from the cache; for example 2年以内 sends 24.
                final PopWindow popWindow2 = new PopWindow(this);
                popWindow2.addButton("6个月以内", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popWindow2.dismiss();
                        qinage = 6;
                        updateUserInfo(2);
                    }
                });
                popWindow2.addButton("1年以内", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popWindow2.dismiss();
                        qinage = 12;
                        updateUserInfo(2);
                    }
                });
                popWindow2.addButton("2年以内", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popWindow2.dismiss();
                        qinage = 24;
                        updateUserInfo(2);
                    }
                });
                popWindow2.addButton("3年以内", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popWindow2.dismiss();
                        qinage = 36;
                        updateUserInfo(2);
                    }
                });
                popWindow2.addButton("3年以上", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popWindow2.dismiss();
                        qinage = 48;
                        updateUserInfo(2);
                    }
                });
                popWindow2.showAtLocation();
                break;
            case R.id.ll_city:
                startActivity(new Intent(PersonalActivity.this, NameActivity.class).putExtra("flag", 2));
                break;
            case R.id.ll_phone:
                startActivity(new Intent(PersonalActivity.this, CodeActivity.class).putExtra("flag", 3));
                break;
            case R.id.ll_pass:
                startActivity(new Intent(PersonalActivity.this, ResetPasswordActivity.class).putExtra("phone", phone));
                break;
            case R.id.ll_code:
                // Comparing "" first avoids a null check; an empty cached code means none has been
                // set yet.
                if ("".equals(fromCode)) {
                    startActivity(new Intent(PersonalActivity.this, NameActivity.class).putExtra("flag", 3));
                } else {
                    showToast("推荐码不可编辑");
                }
                break;
        }
    }

    public void updateInfo() {
        // Each reader builds a new SPUtils on the same store (second argument 0), so values
        // written elsewhere are seen here.
        sp = new SPUtils(this, 0);
        head = String.valueOf(sp.get("image", ""));
        // An empty URL shows the default head directly; otherwise Picasso loads the URL and uses
        // the default image both while loading and on error.
        if ("".equals(head) || head == null) {
            iv_head.setImageResource(R.mipmap.mine_default_head);
        } else {
            Picasso.get().load(head)
                    .placeholder(R.mipmap.mine_default_head)
                    .error(R.mipmap.mine_default_head)
                    .into(iv_head);
        }

        phone = String.valueOf(sp.get("phone", ""));
        // With no phone saved, the row shows a binding prompt in the empty-phone colour and size
        // instead of a number.
        if ("".equals(phone)) {
            tv_phone.setText(getResources().getString(R.string.mine_binding));
            tv_phone.setTextColor(getResources().getColor(R.color.date_phone_null));
            // The pixel size from getDimensionPixelSize is applied without further scaling.
            tv_phone.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.personal_phone_txt_size));
        } else {
            tv_phone.setText(phone);
            tv_phone.setTextColor(getResources().getColor(R.color.nav_title_color));
            tv_phone.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.personal_phone_txt_size_default));
        }

        tv_name.setText(String.valueOf(sp.get("nick_name", "")));
        // The cast assumes gender is stored as an Integer; the default of 1 makes a missing value
        // display as 男.
        int checkedGender = (Integer) sp.get("gender", 1);
        String sex;
        if (checkedGender == 1) {
            sex = "男";
        } else {
            sex = "女";
        }
        tv_sex.setText(sex);
        // Shows the stored month count with a 月 suffix, for example 24 shows as 24月, and 0 when
        // none is saved.
        tv_age.setText(sp.get("qinage", 0) + "月");
        tv_city.setText(String.valueOf(sp.get("city", "")));
        fromCode = String.valueOf(sp.get("from_code", ""));
        tv_code.setText(fromCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after returning from the name, city, phone, password or code screens so their
        // cached changes appear; on first launch it repeats the read onCreate already did.
        updateInfo();
    }

    /**
     * The server receives a full profile. flag 1 takes gender from the field and qinage from the
     * cache, and flag 2 does the reverse. Any other flag would set neither, leaving the UserBean
     * defaults, and the remaining fields are always copied from the cache.
     */
    private void updateUserInfo(int flag) {
        sp = new SPUtils(PersonalActivity.this, 0);
        final UserBean user = new UserBean();
        switch (flag) {
            case 1:
                user.setGender(gender);
                user.setQinage((Integer) sp.get("qinage", 0));
                break;
            case 2:
                user.setQinage(qinage);
                user.setGender((Integer) sp.get("gender", 1));
                break;
        }
        user.setImage(String.valueOf(sp.get("image", "")));
        user.setAge((Integer) sp.get("age", 0));
        user.setAddress(String.valueOf(sp.get("address", "")));
        user.setCity(String.valueOf(sp.get("city", "")));
        user.setNickName(String.valueOf(sp.get("nick_name", "")));
        final Gson gson = new Gson();
        final String json = gson.toJson(user);
        // Each request owns one Message, and exactly one of its callbacks sends it at most once,
        // so the handler never receives the same instance twice.
        final Message message = new Message();
        HttpUtil.api().asyncJSONPost(this, Url.UPDATE_USER, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                message.what = Url.ERROR_INFO;
                message.obj = e.getMessage();
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                // An expired session comes back as a fixed response body matching the
                // login_overdue_return string, not as JSON, so it is checked before parsing.
                if (getResources().getString(R.string.login_overdue_return).equals(json)) {
                    message.what = Url.LOGIN_OVERDUE;
                    handler.sendMessage(message);
                } else {
                    try {
                        // If parsing throws, the exception is only printed and no message is sent,
                        // so the screen simply stays as it was.
                        result = gson.fromJson(json, UserResult.class);
                        message.what = Url.UPDATE_USER_INFO;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Refreshes the profile from the server by id and sends the reply through the same
     * UPDATE_USER_INFO path as edits. A network failure is ignored, leaving the cached values on
     * screen.
     */
    private void getLatestUserInfo() {
        //个人信息
        UserBean user = new UserBean();
        user.setId((Integer) sp.get("id", 0));
        final Gson gson = new Gson();
        final String json = gson.toJson(user);
        final Message message = new Message();
        HttpUtil.api().asyncJSONPost(this, Url.GETUSER_INFO, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String json = response.body().string();
                try {
                    result = gson.fromJson(json, UserResult.class);
                    message.what = Url.UPDATE_USER_INFO;
                    handler.sendMessage(message);
                } catch (Exception e) {e.printStackTrace();}
            }
        });
    }

    //检查数据合法性问题
    private void checkData(){
        // Only a reply with error_code 0 and error_msg "ok" is written to the cache; any other
        // reply, or a null result, changes nothing.
        if (result != null && result.getError_code() == 0 && "ok".equals(result.getError_msg())){
            updateUser();
            updateInfo();
        }
    }

    //更新用户信息
    private void updateUser(){
        // Writes the server copy into the cache (mode 2), then checkData calls updateInfo so the
        // views show what the server stored.
        sp.updateUser(result,2);
    }

    //上传图片
    private void uploadPhoto(File file){
        // If the compressed file is absent, nothing is uploaded and the user gets no feedback.
        if (file.exists()){
            final Gson gson = new Gson();
            final Message message = new Message();
            Map<String,Object> params = new HashMap<>();
            params.put("action", "Android");
            params.put("file",file);
            HttpUtil.api().asyncUpload(Url.UPLOAD_PICTURE, params, file, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    message.what = Url.ERROR_INFO;
                    message.obj = e.getMessage();
                    handler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String json = response.body().string();
                    try {
                        uploadResult = gson.fromJson(json, UploadResult.class);
                        message.what = Url.UPDATE_USER_HEAD;
                        handler.sendMessage(message);
                    } catch (Exception e) {e.printStackTrace();}
                }
            });
        }
    }

    //上传头像完成
    private void uploadHead(){
        // Same acceptance rule as checkData: only error_code 0 with "ok" continues to the profile
        // update.
        if (uploadResult != null && uploadResult.getError_code() == 0 && "ok".equals(uploadResult.getError_msg())){
            updateHead();
        }
    }

    private void updateHead(){
        sp = new SPUtils(PersonalActivity.this, 0);
        final UserBean user = new UserBean();
        // The uploaded URL replaces the image while every other field comes from the cache. The
        // reply then goes through UPDATE_USER_INFO, which caches the new image and lets updateInfo
        // reload the avatar with Picasso.
        user.setImage(String.valueOf(uploadResult.getData().getUrl()));
        user.setQinage((Integer) sp.get("qinage", 0));
        user.setGender((Integer) sp.get("gender", 1));
        user.setAge((Integer) sp.get("age", 0));
        user.setAddress(String.valueOf(sp.get("address", "")));
        user.setCity(String.valueOf(sp.get("city", "")));
        user.setNickName(String.valueOf(sp.get("nick_name", "")));
        final Gson gson = new Gson();
        final String json = gson.toJson(user);
        final Message message = new Message();
        HttpUtil.api().asyncJSONPost(this, Url.UPDATE_USER, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                message.what = Url.ERROR_INFO;
                message.obj = e.getMessage();
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                try {
                    result = gson.fromJson(json, UserResult.class);
                    message.what = Url.UPDATE_USER_INFO;
                    handler.sendMessage(message);
                } catch (Exception e) {e.printStackTrace();}
            }
        });
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Only the first image is used, and its compressed path is set because configCompress
        // enabled compression before the pick.
        picture = new File(result.getImages().get(0).getCompressPath());
        uploadPhoto(picture);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    public void TakePhoto(TakePhoto takePhoto)
    {
        configCompress(takePhoto);
        // The capture is written to the file prepared in initView, so one activity instance reuses
        // the same target path for each capture.
        takePhoto.onPickFromCapture(uri);
    }

    public void selectPhoto(TakePhoto takePhoto)
    {
        configCompress(takePhoto);
        takePhoto.onPickFromGallery();
    }

    private void configCompress(TakePhoto takePhoto) {
        // Limits are 409600 (400 × 1024) for size and 800 for each side.
        String maxSize = "409600";
        String maxWidth = "800";
        String maxHeight = "800";
        int maxSizeInt = Integer.parseInt(maxSize);
        int maxWidthInt = Integer.parseInt(maxWidth);
        int maxHeightInt = Integer.parseInt(maxHeight);

        //生成图片配置信息
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(maxSizeInt)
                .setMaxPixel(maxWidthInt >= maxHeightInt ? maxWidthInt : maxHeightInt)
                .enableReserveRaw(false)
                .create();

        // Set before every pick, so each result reaching takeSuccess is compressed with these
        // limits.
        takePhoto.onEnableCompress(config, false);
    }

    private void reLogin(){
        // Wipes every cached value, including the id and phone, before opening login; this
        // activity is not finished, so it stays in the back stack.
        sp.clear();
        startActivity(new Intent(PersonalActivity.this, LoginActivity.class));
    }
}
