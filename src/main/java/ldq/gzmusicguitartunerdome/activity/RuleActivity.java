/*
 * Shows one of five server-hosted text pages in a web view, chosen by the integer extra "flag": 1
 * about us, 2 points rules, 3 tuning guide, 4 beat guide, 5 gold-coin notes, each with a matching
 * title. The id fills the first URL placeholder and the type is fixed at 1. Any other value,
 * including the default 0 when the extra is missing, leaves the title as it is and loads nothing.
 * The back icon finishes the screen.
 */
package ldq.gzmusicguitartunerdome.activity;

import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import ldq.gzmusicguitartunerdome.R;
import ldq.gzmusicguitartunerdome.base.BaseActivity;
import ldq.gzmusicguitartunerdome.base.Url;
import ldq.gzmusicguitartunerdome.widget.RichTextView;

public class RuleActivity extends BaseActivity {

    private ImageView iv_back;
    private RichTextView rtv_rlue;
    private TextView tv_title;
    private int id;
    /**
     * %1$s takes the page id and %2$s the type; for example, flag 3 gives BASE_URL +
     * "static/views/?id=3&type=1".
     */
    private String url = Url.BASE_URL + "static/views/?id=%1$s&type=%2$s";

    @Override
    public int getLayoutFile() {
        return R.layout.activity_rule;
    }

    @Override
    public void initSetting() {
        initImmersionBarColor(getResources().getColor(R.color.nav_bg_color));
    }

    @Override
    public void initView() {
        rtv_rlue = findViewById(R.id.rtv_rlue);
        tv_title = findViewById(R.id.tv_title);
        iv_back = findViewById(R.id.iv_back);
    }

    @Override
    public void initData() {
        id = intent.getIntExtra("flag",0);
        if (id==1){
            tv_title.setText("关于我们");
        }else if (id==2){
            //规则
            tv_title.setText("积分规则");
        }else if (id==3){
            //教程
            tv_title.setText("调音教程");
        }
        else if (id==4){
            //教程
            tv_title.setText("节拍教程");
        }
        else if (id==5){
            tv_title.setText("金币说明");
        }
        else {
            //未知类型不加载页面
            return;
        }
        // Pinch zoom stays on while the on-screen zoom buttons are hidden, and the wide viewport
        // lets the page's own viewport settings decide its width.
        rtv_rlue.getSettings().setBuiltInZoomControls(true);
        rtv_rlue.getSettings().setDisplayZoomControls(false);
        rtv_rlue.getSettings().setDomStorageEnabled(true);   //开启本地DOM存储
        rtv_rlue.getSettings().setUseWideViewPort(true);
        rtv_rlue.getSettings().setJavaScriptEnabled(true);
        rtv_rlue.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // http resources load inside an https page. The setting exists only from Lollipop,
            // hence the guard.
            rtv_rlue.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        rtv_rlue.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        rtv_rlue.setWebChromeClient(new WebChromeClient());
        // With a plain WebViewClient set, links the page opens load inside this web view instead
        // of being handed to an outside browser.
        rtv_rlue.setWebViewClient(new WebViewClient());

        rtv_rlue.getSettings().setDefaultTextEncodingName("UTF-8");
        rtv_rlue.getSettings().setBlockNetworkImage(false);
        rtv_rlue.getSettings().setJavaScriptEnabled(true);
        // The id goes in as a string; for example, flag 5 loads id=5&type=1.
        rtv_rlue.loadUrl(String.format(url,String.valueOf(id),"1"));

    }

    @Override
    public void initEvent() {
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
