/*
 * Collects a user name and a password typed twice, checks them on click, and posts them as JSON to
 * the password-update endpoint. The OkHttp callback runs off the main thread. It stores the parsed
 * reply in the result field and hands a message to the handler, which on the main thread either
 * toasts an error or calls checkData. On a success reply, checkData saves the nick name, opens the
 * home screen in a cleared task and finishes. initEvent relies on the views that initView has
 * already looked up.
 */
package ldq.gzmusicguitartunerdome.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

public class RegActivity extends BaseActivity {

    private LinearLayout ll_back;
    private EditText et_pass1, et_pass2,et_name;
    private ImageView iv_reg;

    /**
     * Written on the network thread and read by checkData on the main thread once the handler
     * message arrives; it is null until a first reply parses and afterwards holds the latest one.
     */
    private BaseResult result;
    /**
     * Created in setUserPass and reused inside the callback to parse the reply, so it is set
     * before any response can arrive.
     */
    private Gson gson;

    @Override
    public int getLayoutFile() {
        return R.layout.activity_reg;
    }

    @Override
    public void initSetting() {
        initImmersionBarForTopBar(findViewById(R.id.topBar));
    }

    @Override
    public void initView() {
        ll_back = findViewById(R.id.ll_back);
        et_name = findViewById(R.id.et_name);
        et_pass1 = findViewById(R.id.et_pass1);
        et_pass2 = findViewById(R.id.et_pass2);
        iv_reg = findViewById(R.id.iv_reg);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvent() {
        // This activity is the listener for both views, and onClick tells them apart by id.
        ll_back.setOnClickListener(this);
        iv_reg.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;

            case R.id.iv_reg:

                // The checks run in order and stop at the first failure, so only one toast shows;
                // for example, a filled first password with an empty second one gives the re-enter
                // toast even if the name is empty too. Each field is trimmed first, so text of
                // spaces only counts as empty.
                if (et_pass1.getText().toString().trim().isEmpty()) {
                    showToast("请设置密码");
                } else if (et_pass2.getText().toString().trim().isEmpty()) {
                    showToast("请再次输入密码");
                } else if (!et_pass1.getText().toString().trim().equals(et_pass2.getText().toString().trim())) {
                    showToast("两次密码输入不一致");
                } else if (!Check.checkPassword(et_pass1.getText().toString().trim())) {
                    showToast("请输入6-16位密码");
                }else if (et_name.getText().toString().trim().isEmpty()) {
                    showToast("请输入用户名");
                } else {
                    setUserPass();
                }

                break;
        }
    }

    private void setUserPass() {
        UserBean userBean = new UserBean();
        userBean.setNickName(et_name.getText().toString().trim());
        // Both passwords go out as MD5 hashes of the trimmed text; since the checks above made
        // them equal, the two hashes match.
        userBean.setPassword(MD5.md5(et_pass1.getText().toString().trim()));
        userBean.setPassword2(MD5.md5(et_pass2.getText().toString().trim()));
        gson = new Gson();
        String json = gson.toJson(userBean);
        // One Message per request, filled by whichever callback fires: 2 means a parsed response,
        // 3 a transport failure or an unreadable reply, carrying the exception text.
        Message message = new Message();
        HttpUtil.api().asyncJSONPost(this, Url.UPDATE_PASS, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                message.what = Url.ERROR_INFO;
                message.obj = e.getMessage();
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs off the main thread, so the UI work is handed to the handler. If parsing
                // throws, the error text is toasted as for a transport failure.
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

    /**
     * Created during activity construction with no Looper argument, so it is bound to the main
     * thread and handleMessage may show toasts and start activities.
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
            // Success needs both error code 0 and a message exactly equal to "ok"; any other reply
            // toasts the server's message and leaves the screen open for another try.
            if (result.getError_code() == 0 && "ok".equals(result.getError_msg())) {
                showToast("设置成功");

                // The name is stored before the home screen is started and this screen finishes.
                updateNickName();

                regSuccess();

                finish();

            } else {
                showToast(result.getError_msg());
            }
        }
    }

    private void updateNickName() {
        SPUtils dataSP = new SPUtils(this, 0);
        dataSP.put("nick_name", et_name.getText().toString().trim());
        dataSP.commit();
    }

    private void regSuccess() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("success", true);
        //清空任务栈，在新任务中打开首页
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back also opens the home screen in a cleared task before the default back handling
        // finishes this activity.
        regSuccess();
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping queued messages keeps a late reply from toasting or starting the home screen
        // after this activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
