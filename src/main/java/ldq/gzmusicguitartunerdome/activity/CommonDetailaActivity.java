/*
 * Shows one content item in a web view whose address is built from the item id and a share type,
 * both taken from the launching intent's "flag" and "id" extras. For some flags it also asks the
 * server whether the item is collected, and the user can toggle the collection, share the page or
 * go back. OkHttp callbacks run off the main thread, store the parsed reply in the shared
 * baseResult field and post a Message. The handler routes that Message by its what code to
 * checkData, updateBtnStatus, a toast or reLogin. initData reads views found in initView, and the
 * receiver registered in initEvent is released in onDestroy.
 */
package ldq.gzmusicguitartunerdome.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;

import ldq.gzmusicguitartunerdome.R;
import ldq.gzmusicguitartunerdome.base.BaseActivity;
import ldq.gzmusicguitartunerdome.base.Url;
import ldq.gzmusicguitartunerdome.base.okhttp.HttpUtil;
import ldq.gzmusicguitartunerdome.bean.ActionBean;
import ldq.gzmusicguitartunerdome.bean.BaseResult;
import ldq.gzmusicguitartunerdome.bean.CollectBean;
import ldq.gzmusicguitartunerdome.bean.CommonDetailBean;
import ldq.gzmusicguitartunerdome.util.SPUtils;
import ldq.gzmusicguitartunerdome.widget.RichTextView;
import ldq.gzmusicguitartunerdome.wxapi.WXEntryActivity;

import okhttp3.Call;
import okhttp3.Response;

public class CommonDetailaActivity extends BaseActivity{

    private RichTextView rtv_common;
    private TextView tv_title;
    private ImageView iv_back,iv_collection,iv_share;
    private SPUtils sp;
    /**
     * shareType fills the type slot of the page address and the type of action reports; id is 0
     * when the intent carries no "id" extra.
     */
    public int id,shareType;
    /**
     * uid comes from preferences and is 0 when nothing is stored, which collectOrCancel treats as
     * not logged in; type is the collection category and stays 0 for flag 3.
     */
    private int flag, uid, type;
    /**
     * Holds the last parsed reply from either the detail request or the collect request; the
     * handler reads whichever reply was stored most recently.
     */
    private BaseResult baseResult;
    private String thumbnail,title,description;
    /**
     * %1$s takes the id and %2$s the type, so id 12 and type 1 give
     * "...static/views/?id=12&type=1&from_device=1".
     */
    private String url = Url.BASE_URL + "static/views/?id=%1$s&type=%2$s&from_device=1";
    private RelativeLayout ll_bottom_view;

    @Override
    public int getLayoutFile() {
        return R.layout.activity_common_detail;
    }

    @Override
    public void initSetting() {
        initImmersionBarColor(getResources().getColor(R.color.nav_bg_color));
        // Runtime permission requests exist only from Android 6.0 (API 23), so older devices skip
        // them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS};
            ActivityCompat.requestPermissions(this, mPermissionList, 123);
        }
    }

    @Override
    public void initView() {
        rtv_common = findViewById(R.id.rtv_common);
        tv_title = findViewById(R.id.tv_title);
        iv_back = findViewById(R.id.iv_back);
        iv_collection = findViewById(R.id.iv_collection);
        iv_share = findViewById(R.id.iv_share);
        ll_bottom_view = findViewById(R.id.ll_bottom_view);


    }

    @Override
    public void initEvent() {
        iv_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_collection.setOnClickListener(this);
        // 注册广播
        IntentFilter intentFilter = new IntentFilter(Url.ACTION);
        // Paired with unregisterReceiver in onDestroy, so the receiver stays registered for as
        // long as the screen exists.
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void initData() {
        sp = new SPUtils(this, 0);
        // The stored value is cast to int, so the "id" preference must hold an Integer.
        uid = (int)sp.get("id", 0);
        id = intent.getIntExtra("id", 0);
        flag = intent.getIntExtra("flag", 0);
        thumbnail = intent.getStringExtra("thumbnail");
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        // Each flag picks a title, a collection type and a share type; for example flag 2 gives
        // type 1 and shareType 1 and fetches the collection state. Flags 3 and 4 hide the bottom
        // bar and skip the fetch. Any other flag sets nothing and loads the page with type 0.
        if (flag == 3) {
            tv_title.setText("内容详情");
            ll_bottom_view.setVisibility(View.GONE);
            shareType = 3;
        }else if (flag == 2){
            tv_title.setText("推荐文章");
            type = 1;
            shareType = 1;
            getDetail();
        }else if (flag == 1){
            tv_title.setText("近期活动");
            type = 2;
            shareType = 1;
            getDetail();
        }else if (flag == 0){
            tv_title.setText("广告详情");
            type = 3;
            shareType = 2;
            getDetail();
        }else if (flag == 4){
            tv_title.setText("指法示范");
            type = flag;
            shareType = 4;
            ll_bottom_view.setVisibility(View.GONE);
        }else if (flag==5){
            tv_title.setText("广告详情");
            shareType = 2;
            type = 3;
            getDetail();
        }
        // Runs for every flag and passes shareType, not type, as the page type.
        showContent(id,shareType);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_collection:
                collectOrCancel();
                break;
            case R.id.iv_share:
                // Shares the same page address plus "&share=true", so id 7 with shareType 2
                // becomes "...?id=7&type=2&from_device=1&share=true".
                UMWeb web = new UMWeb(String.format(url, String.valueOf(id),String.valueOf(shareType)) + "&share=true");
                web.setTitle(title);//标题
                web.setThumb(new UMImage(this, thumbnail));
                web.setDescription(description);//描述
                new ShareAction(this)
                        .setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .open();
                // WXEntryActivity is started right after the share panel opens, whether or not the
                // user picks a target.
                Intent it = new Intent(this, WXEntryActivity.class);
                startActivity(it);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (rtv_common != null) {
            // Blank content and cleared history come first, then the view is detached from its
            // parent before destroy(), so the layout no longer holds a destroyed web view.
            rtv_common.loadDataWithBaseURL(null,"","text/html","utf-8",null);
            rtv_common.clearHistory();
            ((ViewGroup) rtv_common.getParent()).removeView(rtv_common);
            rtv_common.destroy();
            rtv_common=null;
        }
        // Drops queued messages so that a late network reply cannot update views after the screen
        // is gone.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // A missing flag also reads as 0, so closing any such screen, by the back icon or the back
        // key, opens GuideActivity first.
        if (intent.getIntExtra("flag", 0) == 0) {
            startActivity(GuideActivity.class);
        }
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only flag 0 is intercepted here, so that the back key goes through the overridden finish
        // and opens the guide; other flags keep the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
            if (intent.getIntExtra("flag", 0) == 0) {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * The type parameter hides the type field; initData passes shareType into it.
     */
    private void showContent(int id, int type) {

        rtv_common.getSettings().setBuiltInZoomControls(true);
        rtv_common.getSettings().setDisplayZoomControls(false);
        rtv_common.getSettings().setDomStorageEnabled(true);
        rtv_common.getSettings().setUseWideViewPort(true);
        rtv_common.getSettings().setJavaScriptEnabled(true);
        rtv_common.getSettings().setBlockNetworkImage(false);
        // Mixed content settings exist only from API 21, so older devices keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rtv_common.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        rtv_common.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        rtv_common.setWebChromeClient(new WebChromeClient());
        rtv_common.setWebViewClient(new WebViewClient());
        rtv_common.getSettings().setDefaultTextEncodingName("UTF-8");
        rtv_common.getSettings().setBlockNetworkImage(false);
        rtv_common.getSettings().setJavaScriptEnabled(true);
        rtv_common.loadUrl(String.format(url,String.valueOf(id),String.valueOf(type)));
    }


    // 获取推荐or活动
    private void getDetail() {
        // Without both an item id and a logged-in user no request is made, and the collection icon
        // keeps its layout default.
        if (id > 0 && uid > 0) {
            CommonDetailBean bean = new CommonDetailBean();
            bean.setId(id);
            bean.setUid(uid);
            final Gson gson = new Gson();
            String jsonStr = gson.toJson(bean);
            // A fresh Message is created for each request because a Message instance can be sent
            // only once.
            final Message message = new Message();
            HttpUtil.api().asyncJSONPost(this, Url.ACTIVITY_DETAIL, jsonStr, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Runs on an OkHttp worker thread, so the view update is left to the handler
                    // on the main thread.
                    final String result = response.body().string();
                    try {
                        // A reply that fails to parse is only printed, and onFailure is empty, so
                        // a failed detail fetch shows no message.
                        baseResult = gson.fromJson(result, BaseResult.class);
                        message.what = Url.UPDATE_DETAIL;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    // 检查数据加载的成功和内容
    private void checkData() {
        // Only a reply with error_code 0 and error_msg "ok" changes the icon, and it does so
        // without a toast.
        if (baseResult != null && baseResult.getError_code() == 0
                && "ok".equals(baseResult.getError_msg())) {
            updateUI(false);
        }
    }

    // 根据收藏状态更改UI，isClick为true时弹出提示
    private void updateUI(boolean isClick) {
        // Data must be exactly the string "true" to count as collected; any other value, including
        // null, shows the not-collected icon.
        if ("true".equals(baseResult.getData())) {
            if (isClick) {
                showToast("已收藏");
            }
            iv_collection.setImageResource(R.mipmap.icon_collection);
        } else {
            if (isClick) {
                showToast("已取消");
            }
            iv_collection.setImageResource(R.mipmap.icon_collection_cancel);
        }
    }

    // 收藏or取消收藏
    private void collectOrCancel() {
        if (id > 0) {
            // A uid below 1 means no stored login, so the user is sent to log in and no request is
            // made.
            if (uid < 1) {
                startActivity(LoginActivity.class);
                return;
            }
            CollectBean bean = new CollectBean();
            bean.setAct_id(id);
            // 1为图文，2为活动，3为广告
            bean.setType(type);
            final Gson gson = new Gson();
            String jsonStr = gson.toJson(bean);
            final Message message = new Message();
            HttpUtil.api().asyncJSONPost(this, Url.COLLECT_OR_CANCEL, jsonStr, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    message.what = Url.ERROR_INFO;
                    message.obj = e.getMessage();
                    handler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String result = response.body().string();
                    // The whole body is compared with a string resource that marks an expired
                    // login; a match skips parsing and triggers reLogin.
                    if (getResources().getString(R.string.login_overdue_return).equals(result)) {
                        message.what = Url.LOGIN_OVERDUE;
                        handler.sendMessage(message);
                        return;
                    }
                    try {
                        baseResult = gson.fromJson(result, BaseResult.class);
                        message.what = Url.UPDATE_UI;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        // A parse error is sent through onFailure, so the user sees the exception
                        // message as a toast.
                        onFailure(call, new IOException(e));
                    }
                }
            });
        }
    }

    // 更改收藏按钮状态
    private void updateBtnStatus() {
        // A non-zero code or a message other than "ok" shows the server's error_msg as a toast and
        // leaves the icon unchanged.
        if (baseResult != null) {
            if (baseResult.getError_code() == 0
                    && "ok".equals(baseResult.getError_msg())) {
                updateUI(true);
            } else {
                showToast(baseResult.getError_msg());
            }
        }
    }

    // 重新登录
    private void reLogin() {
        // Clears every stored preference, including the user id, before opening the login screen.
        sp.clear();
        startActivity(LoginActivity.class);
    }

    // 处理事件
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Url.UPDATE_UI:
                    updateBtnStatus();
                    break;
                case Url.ERROR_INFO:
                    showToast((String) msg.obj);
                    break;
                case Url.UPDATE_DETAIL:
                    checkData();
                    break;
                case Url.LOGIN_OVERDUE:
                    showToast(getResources().getString(R.string.login_overdue));
                    reLogin();
                    break;
            }
        }
    };

    // 广播
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent receivedIntent) {
            // Expects a "data" string extra, shows it as a toast, then reports action 2 for this
            // item.
            Bundle bundle = receivedIntent.getExtras();
            String data = bundle.getString("data");
            Toast.makeText(CommonDetailaActivity.this, data, Toast.LENGTH_SHORT).show();
            appaction(2);
        }
    };
    /**
     * Posts the item id, the action code, shareType and uid to the action endpoint; the reply is
     * only logged and a failure is ignored.
     */
    private void appaction(int action) {
        ActionBean bean = new ActionBean();
        bean.setId(id);
        bean.setAction(action);
        bean.setType(shareType);
        bean.setUid(uid);
        final Gson gson = new Gson();
        String jsonStr = gson.toJson(bean);
        HttpUtil.api().asyncJSONPost(this, Url.APPACTION, jsonStr, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                Log.d("CommonDetailsActivity:", result);
            }
        });
    }

}
