/*
 * Sets a new password after phone verification. It reads the phone number and code from the
 * starting intent, checks the two password fields on click, and posts them with the phone and code
 * as JSON to the reset endpoint. As in RegActivity, the HTTP callback parses the reply off the
 * main thread and passes a message to the handler, which toasts an error or runs checkData. On a
 * success reply, stored preferences are cleared and the login screen opens, so the user signs in
 * again with the new password.
 */
package ldq.gzmusicguitartunerdome.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;

import java.io.IOException;

import ldq.gzmusicguitartunerdome.R;
import ldq.gzmusicguitartunerdome.base.BaseActivity;
import ldq.gzmusicguitartunerdome.base.Url;
import ldq.gzmusicguitartunerdome.base.okhttp.HttpUtil;
import ldq.gzmusicguitartunerdome.bean.BaseResult;
import ldq.gzmusicguitartunerdome.bean.UserBean;
import ldq.gzmusicguitartunerdome.util.Check;
import ldq.gzmusicguitartunerdome.util.MD5;
import ldq.gzmusicguitartunerdome.util.SPUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 重置密码
 */
public class ResetPasswordActivity extends BaseActivity {

    private ImageView iv_back, btn_reset;
    private EditText et_pass1, et_pass2;

    /**
     * Both come from the intent extras "phone" and "code" and are sent unchanged in the reset
     * request.
     */
    private String phone;
    private String code;
    private BaseResult result;

    @Override
    public int getLayoutFile() {
        return R.layout.activity_reset_password;
    }

    @Override
    public void initSetting() {
        initImmersionBarColor(getResources().getColor(R.color.nav_bg_color));
    }

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        et_pass1 = findViewById(R.id.et_pass1);
        et_pass2 = findViewById(R.id.et_pass2);
        btn_reset = findViewById(R.id.btn_reset);
    }

    @Override
    public void initData() {
        phone = intent.getStringExtra("phone");
        code = intent.getStringExtra("code");
    }

    @Override
    public void initEvent() {
        iv_back.setOnClickListener(this);
        btn_reset.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.btn_reset:
                // An empty phone string sends the user to login instead of posting, since the
                // request has to carry the phone.
                if ("".equals(phone)) {
                    showToast("登录异常，请重新登录");
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                } else if (et_pass1.getText().toString().isEmpty()) {
                    showToast("请输入密码");
                } else if (et_pass2.getText().toString().isEmpty()) {
                    showToast("请输入确认密码");
                } else if (!et_pass1.getText().toString().equals(et_pass2.getText().toString())) {
                    showToast("两次密码输入不一致");
                } else if (!Check.checkPassword(et_pass1.getText().toString().trim())) {
                    showToast("密码长度6～16位");
                } else {
                    UserBean userBean = new UserBean();
                    userBean.setPassword(MD5.md5(et_pass1.getText().toString().trim()));
                    userBean.setPassword2(MD5.md5(et_pass2.getText().toString().trim()));
                    userBean.setPhone(phone);
                    userBean.setCode(code);
                    // Kept local but captured by the callback to parse the reply; result is a
                    // field so that checkData can read it later on the main thread.
                    Gson gson = new Gson();
                    String json = gson.toJson(userBean);
                    // Each click that passes the checks starts its own request with a fresh
                    // Message.
                    Message message = new Message();
                    HttpUtil.api().asyncJSONPost(this, Url.RESET_PASS, json, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            message.what = Url.ERROR_INFO;
                            message.obj = e.getMessage();
                            handler.sendMessage(message);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Called off the main thread; a parse failure is toasted as for a
                            // transport failure.
                            String str = response.body().string();
                            try {
                                result = gson.fromJson(str, BaseResult.class);
                                message.what = Url.UPDATE_USER_INFO;
                                handler.sendMessage(message);
                            } catch (Exception e) {
                                onFailure(call, new IOException(e));
                            }
                        }
                    });
                }

                break;
        }
    }

    /**
     * Bound to the main thread at construction, so toasts and activity starts in handleMessage run
     * there.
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
        if (result!=null){
            // Same success rule as registration: code 0 and message "ok"; otherwise the server's
            // message is toasted and the screen stays open.
            if (result.getError_code()==0&&"ok".equals(result.getError_msg())){
                showToast("设置成功, 请重新登录");
                exitActivity();
            }else {
                showToast(result.getError_msg());
            }
        }
    }


    private void exitActivity() {
        SPUtils dataSP = new SPUtils(this, 0);
        // Clearing the stored data before opening login means the user has to sign in again with
        // the new password.
        dataSP.clear();
        exit();
    }

    private void exit() {
        // No task flags are set, so activities already below this one stay on the back stack
        // beneath login.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending messages stops a reply that arrives after destruction from toasting or
        // opening login.
        handler.removeCallbacksAndMessages(null);
    }
}
