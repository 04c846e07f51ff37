/*
 * Edits one profile value chosen by the intent's flag: nickname, city or a four-character
 * recommend code. initData sets the title and shows the current cached value as the hint. Confirm
 * builds a UserBean and posts it as JSON to the matching url. The OkHttp callback stores the
 * parsed reply in result and sends a Message to handler. On the main thread, handler either writes
 * the reply into the local SPUtils cache and closes the screen, or toasts the server's error
 * message.
 */
package ldq.gzmusicguitartunerdome.activity;

import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.IOException;

import ldq.gzmusicguitartunerdome.R;
import ldq.gzmusicguitartunerdome.base.BaseActivity;
import ldq.gzmusicguitartunerdome.base.Url;
import ldq.gzmusicguitartunerdome.base.okhttp.HttpUtil;
import ldq.gzmusicguitartunerdome.bean.UserBean;
import ldq.gzmusicguitartunerdome.bean.UserResult;
import ldq.gzmusicguitartunerdome.util.SPUtils;

import okhttp3.Call;
import okhttp3.Response;

public class NameActivity extends BaseActivity {
    private TextView tv_title;
    private ImageView iv_back,iv_confirm,iv_close;
    private EditText et_input;
    /**
     * Which field is edited; read once in initData, defaulting to 1 when the extra is absent.
     */
    private int flag;
    private SPUtils sp;
    private UserResult result;
    @Override
    public int getLayoutFile() {
        return R.layout.activity_name;
    }

    @Override
    public void initSetting() {
        initImmersionBarColor(getResources().getColor(R.color.nav_bg_color));
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        iv_back = findViewById(R.id.iv_back);
        et_input = findViewById(R.id.et_input);
        iv_confirm = findViewById(R.id.iv_confirm);
        iv_close = findViewById(R.id.iv_close);
    }

    @Override
    public void initEvent() {
        iv_back.setOnClickListener(this);
        iv_confirm.setOnClickListener(this);
        iv_close.setOnClickListener(this);
    }

    @Override
    public void initData() {
        sp = new SPUtils(this, 0);
        // A flag outside 1 to 3 leaves the title and hint as the layout defines them.
        flag = intent.getIntExtra("flag", 1);
        // 1: 昵称, 2: 城市, 3: 推荐码
        switch (flag){
            case 1 :
                tv_title.setText("编辑昵称");
                // The current value goes into the hint, not the text, so the field starts empty
                // and confirming with nothing typed sends an empty string.
                et_input.setHint(String.valueOf(sp.get("nick_name", "")));
                break;
            case 2 :
                tv_title.setText("编辑城市");
                et_input.setHint(String.valueOf(sp.get("city", "")));
                break;
            case 3 :
                tv_title.setText("设置推荐码");
                et_input.setHint(String.valueOf(sp.get("from_code", "")));
                // Number input type limits the keyboard to digits for the code.
                et_input.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back :
                finish();
                break;
            case R.id.iv_close :
                et_input.setText("");
                break;
            case R.id.iv_confirm :
                updateUserInfo();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending messages so a late reply does not toast or finish a destroyed screen.
        handler.removeCallbacksAndMessages(null);
    }


    private void updateUserInfo() {
        UserBean post = new UserBean();
        String url = null;
        // Flags 1 and 2 send the whole profile: the edited field comes from the input, and every
        // other field is copied from the cache, so the request carries the cached values of the
        // fields not being edited.
        if (flag < 3 && flag > 0){
            switch (flag){
                case 1 :
                    post.setNickName(et_input.getText().toString().trim());
                    post.setCity(String.valueOf(sp.get("city", "")));
                    break;
                case 2 :
                    post.setCity(et_input.getText().toString().trim());
                    post.setNickName(String.valueOf(sp.get("nick_name", "")));
                    break;
            }
            post.setImage(String.valueOf(sp.get("image", ""))) ;
            post.setAge((int)sp.get("age",0));
            // Gender defaults to 1, and the other numbers to 0, when the cache has no value.
            post.setGender((int) sp.get("gender",1));
            post.setQinage((int)sp.get("qinage",0));
            post.setAddress(String.valueOf(sp.get("address", "")));

            url = Url.UPDATE_USER;
        }else if (flag == 3){
            // Length is checked after trimming: " 1234 " passes and is sent as "1234", while "123"
            // is rejected with a toast and no request is made.
            if (et_input.getText().toString().trim().length() != 4){
                showToast("请输入4位推荐码");
                return;
            }
            post.setFrom_code(et_input.getText().toString().trim());
            url = Url.SET_RECOMMEND_CODE;
        }
        Gson gson = new Gson();
        String json = gson.toJson(post);
        // Filled on the OkHttp callback thread and delivered to handler on the main thread.
        Message message = new Message();
        HttpUtil.api().asyncJSONPost(this, url, json, new okhttp3.Callback() {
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
                    } catch (Exception e) {
                        // A reply that does not parse is toasted like a failed request, and the
                        // screen stays open.
                        onFailure(call, new IOException(e));
                    }

            }
        });
    }
    /**
     * Built on the main thread when the activity is constructed, so checkData and the toasts run
     * there.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case Url.UPDATE_USER_INFO :
                    checkData();
                    break;
                case Url.ERROR_INFO :
                    showToast((String) msg.obj);
                    break;
            }
        }
    };
    /**
     * Success needs error_code 0 and message "ok"; the cache is then updated before the screen
     * closes. Any other reply keeps the screen open and toasts the server's message.
     */
    private void checkData() {
        if (null != result) {
            if (result.getError_code() == 0 && "ok".equals(result.getError_msg())){
                updateLocalUser();
                showToast("设置成功");
                finish();
            }else {
                showToast(result.getError_msg());
            }

        }
    }

    private void updateLocalUser() {
        sp.updateUser(result,2);
    }
}
