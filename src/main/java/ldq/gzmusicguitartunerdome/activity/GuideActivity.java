/*
 * Shows a one-time guide screen. The first launch records a flag in the "guide" preferences and
 * stays on the guide; later launches go straight to HomeActivity.
 */
package ldq.gzmusicguitartunerdome.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import ldq.gzmusicguitartunerdome.R;
import ldq.gzmusicguitartunerdome.base.BaseActivity;

/**
 * 引导页：首次启动显示一次并记录，之后直接进入首页
 */
public class GuideActivity extends BaseActivity {

    private Button btn_enter;

    @Override
    public int getLayoutFile() {
        return R.layout.activity_guide;
    }

    @Override
    public void initSetting() {
    }

    @Override
    public void initView() {
        btn_enter = findViewById(R.id.btn_enter);
    }

    @Override
    public void initEvent() {
        btn_enter.setOnClickListener(this);
    }

    @Override
    public void initData() {
        SharedPreferences preferences = getSharedPreferences("guide", Context.MODE_PRIVATE);
        if (preferences.getBoolean("shown", false)) {
            enterHome();
        } else {
            // The flag is written as soon as the guide is shown, not when the button is pressed,
            // so leaving by any route still counts. commit writes synchronously.
            preferences.edit().putBoolean("shown", true).commit();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_enter:
                enterHome();
                break;
        }
    }

    private void enterHome() {
        startActivity(HomeActivity.class);
        // Finishing removes the guide from the back stack, so Back from home does not return to
        // it.
        finish();
    }
}
