/*
 * Shows the signed-in user's profile card from values cached in SPUtils: gold, points, nickname,
 * level progress, avatar and sign-in state. When no token is stored, it shows a logged-out
 * placeholder instead. updateInfo redraws from that cache and runs on setup and on every resume.
 * When logged in, initData also posts the user's id to the server, and tapping sign-in posts a
 * request too. Both network callbacks run off the main thread, parse the reply into the shared
 * result field and pass a Message to handler, which on the main thread writes a successful reply
 * into the cache and redraws.
 */
package ldq.gzmusicguitartunerdome.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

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

public class MineActivity extends BaseActivity {
    private ImageView ivBack;
    private ImageView ivHead;
    private ImageView ivLevel;
    private LinearLayout llIntegral;
    private LinearLayout llGold;
    private LinearLayout llLoginIn;
    private LinearLayout llLoginOut;
    private TextView tvName;
    private ImageView ivSignin;
    private ProgressBar progressBar;
    private TextView tvNext;
    private RelativeLayout llPerson;
    private RelativeLayout llCollect;
    private RelativeLayout llSetting;
    private RelativeLayout llAboutUs;
    private RelativeLayout llExit;
    private TextView tvIntegral;
    private TextView tvGold;
    private TextView tvBinding;
    private TextView tvLogin;
    /**
     * Upper and lower points bounds of the current level, read from the cache in updateInfo; they
     * drive the progress bar and the points-to-next-level text.
     */
    private int max;
    private int min;
    private int integral;
    private String phone,gold;
    private String nickName,title;
    private SPUtils sp;
    /**
     * Last parsed server reply; written on the OkHttp callback thread and read by checkData on the
     * main thread once handler delivers the message.
     */
    private UserResult result;

    @Override
    public int getLayoutFile() {
        return R.layout.activity_mine;
    }

    @Override
    public void initSetting() {
        initImmersionBarForTopBar(findViewById(R.id.topBar));
    }

    @Override
    public void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivHead = findViewById(R.id.iv_head);
        ivLevel = findViewById(R.id.iv_level);
        llIntegral = findViewById(R.id.ll_integral);
        llGold = findViewById(R.id.ll_glod);
        llLoginIn = findViewById(R.id.ll_login_in);
        llLoginOut = findViewById(R.id.ll_login_out);
        tvName = findViewById(R.id.tv_name);
        ivSignin = findViewById(R.id.iv_sign_in);
        progressBar = findViewById(R.id.pb_level);
        tvNext = findViewById(R.id.tv_next_level);
        llPerson = findViewById(R.id.ll_personal);
        llCollect = findViewById(R.id.ll_collect);
        llSetting = findViewById(R.id.ll_setting);
        llAboutUs = findViewById(R.id.ll_about);
        llExit = findViewById(R.id.ll_exit);
        tvIntegral = findViewById(R.id.tv_integral);
        tvGold = findViewById(R.id.tv_gold);
        tvBinding = findViewById(R.id.tv_binding);
        tvLogin = findViewById(R.id.tv_login);
    }

    @Override
    public void initEvent() {
        llIntegral.setOnClickListener(this);
        ivSignin.setOnClickListener(this);
        llGold.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        llPerson.setOnClickListener(this);
        llCollect.setOnClickListener(this);
        llSetting.setOnClickListener(this);
        llAboutUs.setOnClickListener(this);
        llExit.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvName.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // updateInfo must run before isLogin, because it is where sp is first created; calling
        // isLogin first would dereference a null sp.
        updateInfo();
        if (isLogin()){
            //如果已经登陆就获取最新的用户信息
            getLatestUserInfo();
        }
    }
    /**
     * The one place that turns cached values into views; it is called from initData, onResume and
     * updateUser, so any change written to the cache shows up only after it runs.
     */
    public void updateInfo(){
        if (null == sp){
            // 加载存储的sp
            sp = new SPUtils(this, 0);
        }

        if (isLogin()){
            llLoginIn.setVisibility(View.VISIBLE);
            llLoginOut.setVisibility(View.GONE);
            // 金币 积分 昵称
            gold = String.valueOf(sp.get("gold",0));
            integral = (int) sp.get("integral",0);
            tvGold.setText(gold);
            tvIntegral.setText(String.valueOf(integral));
            nickName = String.valueOf(sp.get("nick_name",""));
            tvName.setText(nickName);
            // 升级
            max = (int) sp.get("max",0);
            min = (int) sp.get("min",0);
            // Worked example: min 100, max 200, integral 150 gives a bar max of 101 and a progress
            // of 50, and the text gets 200 - 150 + 1 = 51 as the points still needed.
            progressBar.setMax(max - min + 1);
            progressBar.setProgress(integral - min );
            title = String.format(getResources().getString(R.string.mine_integral_str),String.valueOf(max - integral + 1));
            tvNext.setText(title);
            // 绑定话机
            phone = String.valueOf(sp.get("phone",""));
            // The binding hint is visible only while no phone number is stored.
            if ("".equals(phone) || null == phone){
                tvBinding.setVisibility(View.VISIBLE);
                tvBinding.setTextColor(getResources().getColor(R.color.nav_select_color));
            } else {
                tvBinding.setVisibility(View.GONE);
            }
            // 用户头像
            String imageUrl = String.valueOf(sp.get("image",""));
            // An empty cached url skips Picasso and sets the default head directly.
            if ("".equals(imageUrl) || null == imageUrl){
                ivHead.setImageResource(R.mipmap.mine_default_head);
            }else {
                Picasso.get().load(imageUrl)
                        .placeholder(R.mipmap.mine_default_head) // 添加默认低位图
                        .error(R.mipmap.mine_default_head) // 添加加载失败错误时备用位图
                        .into(ivHead);
            }
            // 等级
            ivLevel.setImageLevel((int) sp.get("level",0));
            // 签到
            if ((boolean) sp.get("sign",false)){
                ivSignin.setImageDrawable(getResources().getDrawable(R.mipmap.mine_signed_in));
                ivSignin.setEnabled(false);
            }
            llExit.setVisibility(View.VISIBLE);
        }else {
            llLoginIn.setVisibility(View.GONE);
            llLoginOut.setVisibility(View.VISIBLE);
            tvGold.setText("-");
            tvIntegral.setText("-");
            tvBinding.setTextColor(getResources().getColor(R.color.date_phone_null));
            llExit.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Logged in means a non-empty token string is cached; the stored value must be a String or the
     * cast throws ClassCastException.
     */
    public Boolean isLogin(){
        String str = (String) sp.get("token","");
        return !("".equals(str));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back :
                finish();
                break;
            case R.id.iv_sign_in :
                //用户签到
                userSign();
                break;
            case R.id.ll_integral :
                startActivity(new Intent(this, RuleActivity.class).putExtra("flag",2));
                break;
            case R.id.ll_glod :
                startActivity(new Intent(this, RuleActivity.class).putExtra("flag",5));
                break;
            // Personal and collect rows need a session; without a token they open LoginActivity
            // instead.
            case R.id.ll_personal :
                if (isLogin()){
                    startActivity(PersonalActivity.class);
                }else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.ll_collect :
                if (isLogin()){
                    startActivity(new Intent(this, CommonActivity.class).putExtra("flag",3));
                }else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.ll_setting :
                startActivity(SettingActivity.class);
                break;
            case R.id.ll_about :
                startActivity(new Intent(this, RuleActivity.class).putExtra("flag",1));
                break;
            case R.id.ll_exit :
                exitDialog();
                break;
            case R.id.tv_login :
                startActivity(LoginActivity.class);
                break;
            case R.id.tv_name :
                startActivity(PersonalActivity.class);
                break;
        }
    }

    /**
     * Opens the login screen and closes this one, so back does not return to the cleared profile.
     */
    private void exit() {
        startActivity(LoginActivity.class);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so a reply arriving after destruction does not toast or redraw a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 更新login的信息（登入前，登入后）
        updateInfo();
    }

    /**
     * Confirm clears the login data and leaves; cancel, or tapping outside since the dialog is
     * cancelable, only closes it.
     */
    private void exitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_exit,null);
        final Button btnCancel = view.findViewById(R.id.btn_cancel);
        final Button btnComfirm = view.findViewById(R.id.btn_comfirm);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();
        btnComfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
                if (null != dialog) {
                    dialog.dismiss();
                    dialog.cancel();
                }
            }

        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialog) {
                    dialog.dismiss();
                    dialog.cancel();
                }
            }
        });
    }
    /**
     * Both cached stores are cleared before leaving, so a later isLogin on this store returns
     * false.
     */
    private void exitActivity() {
        // 清除登陆信息
        SPUtils mSP = new SPUtils(this, 2);
        mSP.clear();
        sp.clear();
        exit();

    }

    //获取当前的用户信息，主要是积分和等级显示
    private void getLatestUserInfo() {
        // Only the cached user id is set on the request; an id of 0 is sent if none is cached.
        UserBean post = new UserBean();
        //拿到当前用户的id
        post.setId((int) sp.get("id",0));
        //发送获取消息
        Gson gson = new Gson();
        String json = gson.toJson(post);
        // The single Message is filled and sent from the OkHttp callback thread; handler then
        // processes it on the main thread.
        Message message = new Message();
        HttpUtil.api().asyncJSONPost(this, Url.GETUSER_INFO, json, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                //用户在其他登录点重复登录，token改变，就到这里
                if (getResources().getString(R.string.login_overdue_return).equals(json)){
                    message.what = Url.LOGIN_OVERDUE;
                    // arg1 = 1 makes reLogin clear the cache and redraw the logged-out view rather
                    // than open LoginActivity.
                    message.arg1 = 1;
                    handler.sendMessage(message);
                }else {
                    try {
                        result = gson.fromJson(json, UserResult.class);
                        message.what = Url.UPDATE_USER_INFO;
                        handler.sendMessage(message);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so its messages
     * run on the main thread's looper, where views may be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case Url.UPDATE_USER_INFO :
                    checkData();
                    break;
                case Url.ERROR_INFO :
                    showToast((String) msg.obj);
                    break;
                case Url.LOGIN_OVERDUE :
                    showToast(getResources().getString(R.string.login_overdue));
                    reLogin(msg.arg1);
                    break;
            }
        }
    };

    /**
     * Only a reply with error_code 0 and message "ok" is stored; any other reply is ignored here
     * without feedback.
     */
    private void checkData() {
        if (null != result) {
            if (result.getError_code() == 0 && "ok".equals(result.getError_msg())){
                updateUser();
            }

        }
    }

    private void updateUser() {
        // Writes the reply into the cache first, then redraws from that cache.
        sp.updateUser(result,2);
        updateInfo();
    }

    private void userSign() {
        // 用户签到
        UserBean post = new UserBean();
        //发送获取消息
        Gson gson = new Gson();
        // The sign-in request body is a freshly built UserBean with no fields set, serialised by
        // Gson.
        String json = gson.toJson(post);
        Message message = new Message();
        HttpUtil.api().asyncJSONPost(this, Url.SIGN_IN_USER, json, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Unlike the user-info request, a failure here is shown as a toast with the
                // exception message.
                message.what = Url.ERROR_INFO;
                message.obj = e.getMessage();
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                //用户在其他登录点重复登录，token改变，就到这里
                if (getResources().getString(R.string.login_overdue_return).equals(json)){
                    // arg1 is left at 0 here, so reLogin clears the cache and opens LoginActivity.
                    message.what = Url.LOGIN_OVERDUE;
                    handler.sendMessage(message);
                }else {
                    try {
                        result = gson.fromJson(json, UserResult.class);
                        message.what = Url.UPDATE_USER_INFO;
                        handler.sendMessage(message);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    // flag为1时只刷新界面，否则跳转登录
    private void reLogin(int flag) {
        // The cache is cleared in both branches, so a following updateInfo draws the logged-out
        // state.
        sp.clear();
        if (flag != 1) {
            startActivity(LoginActivity.class);
        } else {
            updateInfo();
        }
    }
}
