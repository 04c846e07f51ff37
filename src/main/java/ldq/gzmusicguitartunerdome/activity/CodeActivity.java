/*
 * Verifies a phone number by SMS code for the flow chosen by the "flag" extra: 1 registers, 2
 * resets a password, 3 changes the bound phone. Network calls post JSON through HttpUtil. Their
 * callbacks run off the main thread, store the parsed reply in codeResult or result, and hand a
 * Message to the handler. The handler then calls countDown, checkData or updateLocalMobile on the
 * main thread. The send-code button stays unclickable from a tap until the send fails or the
 * countdown ends.
 */
package ldq.gzmusicguitartunerdome.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import ldq.gzmusicguitartunerdome.R;
import ldq.gzmusicguitartunerdome.base.BaseActivity;
import ldq.gzmusicguitartunerdome.base.Url;
import ldq.gzmusicguitartunerdome.base.okhttp.HttpUtil;
import ldq.gzmusicguitartunerdome.bean.BaseResult;
import ldq.gzmusicguitartunerdome.bean.CodeBean;
import ldq.gzmusicguitartunerdome.bean.RegBean;
import ldq.gzmusicguitartunerdome.bean.UserResult;
import ldq.gzmusicguitartunerdome.util.Check;
import ldq.gzmusicguitartunerdome.util.Phone;
import ldq.gzmusicguitartunerdome.util.SPUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class CodeActivity extends BaseActivity {

    private EditText et_phone;
    private EditText et_code;
    private TextView btn_code;
    private ImageView btn_next;
    private ImageView btn_login;
    private TextView tv_title;
    private LinearLayout ll_back;

    /**
     * Seconds shown on the resend label; countDown shows it and then lowers it, and resetGetCode
     * restores 60 for the next send.
     */
    private int time = 60;
    private Timer timer;
    private Gson gson;
    /**
     * Written on the HTTP callback thread just before the message is sent, and read on the main
     * thread once the handler gets it.
     */
    private BaseResult codeResult;
    private UserResult result;
    private SPUtils sp;
    /**
     * Selects the flow for the title, for the next button and as the type sent with the code
     * request.
     */
    private int flag;

    @Override
    public void initSetting() {
        initImmersionBarForTopBar(findViewById(R.id.topBar));
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        ll_back = findViewById(R.id.ll_back);
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        btn_code = findViewById(R.id.btn_code);
        btn_next = findViewById(R.id.btn_next);

    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);
        btn_code.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void initData() {
        sp = new SPUtils(this,0);
        // With the default 0 the title is left unchanged, and the next button does nothing once
        // the code format passes.
        flag = intent.getIntExtra("flag", 0);
        if(flag==1){
            tv_title.setText("注册");
        }else if(flag == 2){
            tv_title.setText("找回密码");
        } else if(flag == 3){
            tv_title.setText("更改手机号");
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending messages and stops the countdown so no reply or tick touches views or starts
        // screens after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        if(timer!=null){
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ll_back) {
            finish();
        } else if (i == R.id.btn_code) {
            //发送验证码
            if (!Phone.isChinaPhoneLegal(et_phone.getText().toString().trim())) {
                showToast("请输入正确手机号");
            } else {
                    // Disabled so one tap sends one request; a failed send or the end of the
                    // countdown enables it again.
                    btn_code.setClickable(false);
                    getCode(et_phone.getText().toString().trim(), flag);
            }
        } else if (i == R.id.btn_next) {
            // Only the format of the code is checked locally; the code itself is sent with the
            // registration or phone change request.
            if (!Check.checkValidCode(et_code.getText().toString().trim())) {
                showToast("验证码格式错误");
            } else {
                if(flag == 1){
                    mobileReg();
                }else if(flag == 2){
                    // Password reset sends no request here; the phone (untrimmed) and the trimmed
                    // code go to ResetPasswordActivity.
                    Intent intent = new Intent(this, ResetPasswordActivity.class);
                    intent.putExtra("phone", et_phone.getText().toString());
                    intent.putExtra("code", et_code.getText().toString().trim());
                    startActivity(intent);
                    finish();
                }else if(flag == 3){
                    mobileUpdate();
                }
            }
        }
    }

    /**
     * 获取验证码
     */
    private void getCode(String phone,int type) {
        // The type carries the current flag, so the code request names the flow it is for.
        CodeBean codeBean = new CodeBean();
        codeBean.setPhone(phone);
        codeBean.setType(type);
        gson = new Gson();
        String json = gson.toJson(codeBean);
        // One Message per request, filled in by whichever callback runs; a parse error is sent as
        // the failure before any success is sent.
        Message message = new Message();
        HttpUtil.api().asyncJSONPost(this, Url.GETSMS_CODE, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                message.what = Url.ERROR_INFO;
                message.arg1 = 1;
                message.obj = e.getMessage();
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = response.body().string();
                try {
                    codeResult = gson.fromJson(responseBody, BaseResult.class);
                    message.what = Url.UPDATE_USER_INFO;
                    message.arg1 = 1;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    // An unreadable reply takes the failure path with arg1 1, so the toast shows
                    // and the send button becomes clickable again.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }

    /**
     * 注册
     */
    private void mobileReg() {
        // The installed version name is read for the registration request.
        PackageInfo packageInfo = null;
        try {
            packageInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        RegBean regBean = new RegBean();
        regBean.setPhone(et_phone.getText().toString().trim());
        regBean.setCode(et_code.getText().toString().trim());
        regBean.setReg_type(1);
        regBean.setDevice(1);
        regBean.setVersion(packageInfo.versionName);
        gson = new Gson();
        String json = gson.toJson(regBean);
        Message message = new Message();
        HttpUtil.api().asyncJSONPost(this, Url.REGISTER_USER, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                message.what = Url.ERROR_INFO;
                message.obj = e.getMessage();
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = response.body().string();
                try {
                    result = gson.fromJson(responseBody, UserResult.class);
                    message.what = Url.UPDATE_USER_INFO;
                    message.arg1 = 2;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    onFailure(call, new IOException(e));
                }
            }
        });
    }

    /**
     * 验证码倒计时，重新发送
     */
    private void countDown() {
        // Success needs both error code 0 and the message "ok". Traced: the tick at 0 s shows
        // "60s", then 59 down to 1; the 61st tick, about 60 s later, finds time at 0 and calls
        // resetGetCode.
        if (codeResult.getError_code() == 0 && "ok".equals(codeResult.getError_msg())) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (time<=0) {
                                    resetGetCode();
                                } else {
                                    // Post-decrement shows the current value and then lowers it
                                    // for the next tick.
                                    btn_code.setText("重新发送 (" + time-- + "s)");
                                    btn_code.setTextColor(getResources().getColor(R.color.nav_title_color));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }, 0, 1000);
        } else {
            showToast(codeResult.getError_msg());
            btn_code.setClickable(true);
        }
    }

    /**
     * 关闭倒计时
     */
    private void resetGetCode() {
        // Runs on the main thread from the final tick; cancelling the timer from inside its own
        // task stops further ticks.
        btn_code.setText("获取验证码");
        btn_code.setClickable(true);
        btn_code.setTextColor(getResources().getColor(R.color.send_sms_code));
        time = 60;
        if(timer!=null){
            timer.cancel();
        }
    }

    /**
     * 判断注册结果
     */
    private void checkData() {
        // Same success rule as the code request; on success the returned user is saved,
        // RegActivity opens and this screen closes.
        if (result.getError_code() == 0 && "ok".equals(result.getError_msg())) {
            //注册成功
            updateLocalUser();
            startActivity(new Intent(CodeActivity.this, RegActivity.class));
            finish();
        } else {
            showToast(result.getError_msg());
        }
    }

    /**
     * 更改手机号
     */
    private void mobileUpdate() {
        RegBean regBean = new RegBean();
        regBean.setPhone(et_phone.getText().toString().trim());
        regBean.setCode(et_code.getText().toString().trim());
        gson = new Gson();
        String json = gson.toJson(regBean);
        Message message = new Message();
        HttpUtil.api().asyncJSONPost(this, Url.USER_BANDING_MOBILE, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                message.what = Url.ERROR_INFO;
                message.obj = e.getMessage();
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = response.body().string();
                // The raw body is compared with a string resource that marks an expired login
                // before any JSON parsing.
                if(getResources().getString(R.string.login_overdue_return).equals(responseBody)){
                    message.what = Url.LOGIN_OVERDUE;
                    handler.sendMessage(message);
                }else{
                    try {
                        result = gson.fromJson(responseBody, UserResult.class);
                        message.what = Url.UPDATE_USER_INFO;
                        message.arg1 = 3;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        onFailure(call, new IOException(e));
                    }
                }
            }
        });
    }

    /**
     * Message types: what 2 is a parsed reply (arg1 picks the follow-up), 3 is a network failure
     * or an unreadable reply with the error text in obj (arg1 1 when it was the send of the code),
     * 12 is an expired login. The handler is created during activity construction, so it runs on
     * the main thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case Url.UPDATE_USER_INFO: {
                    if(msg.arg1==1){
                      countDown();
                    }else if(msg.arg1 == 2){
                        checkData();
                    }else if(msg.arg1 ==3){
                        updateLocalMobile();
                    }
                    break;
                }
                case Url.ERROR_INFO: {
                    showToast((String) msg.obj);
                    // Only a failed send of the code; a running countdown keeps the button off.
                    if (msg.arg1 == 1) btn_code.setClickable(true);
                    break;
                }
                case Url.LOGIN_OVERDUE:{
                    showToast(getResources().getString(R.string.login_overdue));
                    reLogin();
                    break;
                }
            }
        }
    };

    /**
     * 更新用户信息到本地
     */
    private void updateLocalUser() {
        sp.updateUser(result,1);
    }

    private void updateLocalMobile(){
        // On success the trimmed new phone is saved and PersonalActivity opens; this screen is not
        // finished.
        if (result.getError_code() != 0 || !"ok".equals(result.getError_msg())) {
            showToast(result.getError_msg());
            return;
        }
        sp.put("phone", et_phone.getText().toString().trim());
        sp.commit();
        startActivity(new Intent(CodeActivity.this,PersonalActivity.class));
    }

    private void reLogin() {

        // Clears store 0, where the user data and phone are kept, before opening the login screen;
        // this screen stays open.
        sp.clear();
        startActivity(LoginActivity.class);

    }

    @Override
    public int getLayoutFile() {
        return R.layout.activity_code;
    }
}
