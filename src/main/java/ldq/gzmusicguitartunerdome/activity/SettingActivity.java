/*
 * Lets the user pick the A4 reference between 430 and 450 Hz on a SeekBar whose position is the
 * offset from 430. The chosen value is saved in Hz under "progress1" on every drag step. A stored
 * 0 means unset and shows as 440.
 */
package ldq.gzmusicguitartunerdome.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import ldq.gzmusicguitartunerdome.R;
import ldq.gzmusicguitartunerdome.base.BaseActivity;

/**
 * 调音器设置：标准音 A4 的频率，保存在 "setting" 的 progress1，未设置时为 440，调音界面下次打开时生效
 */
public class SettingActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    private static final int MIN_PITCH = 430;
    private static final int MAX_PITCH = 450;

    private TextView tv_back, tv_pitch;
    private SeekBar sb_pitch;
    private SharedPreferences preferences;

    @Override
    public int getLayoutFile() {
        return R.layout.activity_setting;
    }

    @Override
    public void initSetting() {
        initImmersionBarColor(getResources().getColor(R.color.nav_bg_color));
    }

    @Override
    public void initView() {
        tv_back = findViewById(R.id.tv_back);
        tv_pitch = findViewById(R.id.tv_pitch);
        sb_pitch = findViewById(R.id.sb_pitch);
        // The range is 0 to 20, and position p means 430 + p Hz; e.g. 10 is 440.
        sb_pitch.setMax(MAX_PITCH - MIN_PITCH);
    }

    @Override
    public void initEvent() {
        tv_back.setOnClickListener(this);
        sb_pitch.setOnSeekBarChangeListener(this);
    }

    @Override
    public void initData() {
        preferences = getSharedPreferences("setting", Context.MODE_PRIVATE);
        int progress1 = preferences.getInt("progress1", 0);
        // 0 is the getInt default, so a missing key falls back to 440.
        if (progress1 == 0) {
            progress1 = 440;
        }
        sb_pitch.setProgress(progress1 - MIN_PITCH);
        tv_pitch.setText(progress1 + " Hz");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        tv_pitch.setText((MIN_PITCH + progress) + " Hz");
        // setProgress from code reports fromUser false, so only the user's drags are written; the
        // label updates either way.
        if (fromUser) {
            // commit writes synchronously on each step, so the value is stored even if the screen
            // closes mid-drag.
            preferences.edit().putInt("progress1", MIN_PITCH + progress).commit();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
