/*
 * Logs in with phone and password. The button checks the input locally, then login posts the phone
 * and the MD5 of the password as JSON. The OkHttp callback runs off the UI thread, so it stores
 * the parsed result in a field and posts a message to handler. On the UI thread, checkData then
 * saves the user, broadcasts the login and closes the screen, or shows the server's message.
 * Register and forgot-password both open CodeActivity, told apart by flag 1 and 2.
 */
package ldq.gzmusicguitartunerdome.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.IOException;

import ldq.gzmusicguitartunerdome.R;
import ldq.gzmusicguitartunerdome.base.BaseActivity;
import ldq.gzmusicguitartunerdome.base.Url;
import ldq.gzmusicguitartunerdome.base.okhttp.HttpUtil;
import ldq.gzmusicguitartunerdome.bean.UserBean;
import ldq.gzmusicguitartunerdome.bean.UserResult;
import ldq.gzmusicguitartunerdome.util.Check;
import ldq.gzmusicguitartunerdome.util.MD5;
import ldq.gzmusicguitartunerdome.util.Phone;
import ldq.gzmusicguitartunerdome.util.SPUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 手机号密码登录。成功后保存用户信息，并发送登录广播（type 1），让打开着的调音界面领取奖励
 */
public class LoginActivity extends BaseActivity {

    private TextView tv_back, tv_reg, tv_forget;
    private EditText et_phone, et_password;
    private Button btn_login;
    /**
     * Written on the network thread in onResponse and read in checkData after the handler message
     * arrives.
     */
    private UserResult result;

    @Override
    public int getLayoutFile() {
        return R.layout.activity_login;
    }

    @Override
    public void initSetting() {
        initImmersionBarColor(getResources().getColor(R.color.nav_bg_color));
    }

    @Override
    public void initView() {
        tv_back = findViewById(R.id.tv_back);
        et_phone = findViewById(R.id.et_phone);
        et_password = findViewById(R.id.et_password);
        btn_login = findViewById(R.id.btn_login);
        tv_reg = findViewById(R.id.tv_reg);
        tv_forget = findViewById(R.id.tv_forget);
    }

    @Override
    public void initEvent() {
        tv_back.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_reg.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_reg:
                startActivity(new Intent(this, CodeActivity.class).putExtra("flag", 1));
                break;
            case R.id.tv_forget:
                startActivity(new Intent(this, CodeActivity.class).putExtra("flag", 2));
                break;
            case R.id.btn_login:
                // Checks run in order and only the first failure is shown; every check uses the
                // trimmed text.
                if (!Phone.isChinaPhoneLegal(et_phone.getText().toString().trim())) {
                    showToast("请输入正确手机号");
                } else if (et_password.getText().toString().trim().isEmpty()) {
                    showToast("请输入密码");
                } else if (!Check.checkPassword(et_password.getText().toString().trim())) {
                    showToast("请输入6-16位密码");
                } else {
                    login();
                }
                break;
        }
    }

    private void login() {
        UserBean userBean = new UserBean();
        userBean.setPhone(et_phone.getText().toString().trim());
        // Only the MD5 digest of the trimmed password is sent.
        userBean.setPassword(MD5.md5(et_password.getText().toString().trim()));
        Gson gson = new Gson();
        String json = gson.toJson(userBean);
        // One Message serves both callbacks; OkHttp calls exactly one of them per request, so it
        // is sent once.
        Message message = new Message();
        HttpUtil.api().asyncJSONPost(this, Url.LOGIN_USER, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                message.what = Url.ERROR_INFO;
                message.obj = e.getMessage();
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // body().string() reads and closes the body, so it can be read only once.
                String str = response.body().string();
                try {
                    result = gson.fromJson(str, UserResult.class);
                    message.what = Url.UPDATE_USER_INFO;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Created on the thread that constructs the activity, so handleMessage runs on the main
     * thread, where views and toasts may be used.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Url.UPDATE_USER_INFO:
                    checkData();
                    break;
                case Url.ERROR_INFO:
                    showToast((String) msg.obj);
                    break;
            }
        }
    };

    private void checkData() {
        if (result != null) {
            // Both conditions are required: error_code 0 with any message other than "ok" counts
            // as failure, and that message is toasted.
            if (result.getError_code() == 0 && "ok".equals(result.getError_msg())) {
                // The user is stored before the broadcast goes out, so receivers of ACTION_LOGIN
                // find it already saved.
                new SPUtils(this, 0).updateUser(result, 1);
                sendBroadcast(new Intent(Url.ACTION_LOGIN).putExtra("type", 1));
                finish();
            } else {
                showToast(result.getError_msg());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops messages still queued when the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
