/*
 * Shows the nearest equal-temperament note for the live pitch reported by AudioRecorder, its
 * frequency, and its distance from that note's standard frequency. onResume starts
 * AudioRecorder.run on a new thread, and onPause deinitialises it and waits for that thread, so
 * recording runs only while the screen is in front. Each display callback is moved to the UI
 * thread. There it recomputes the standard frequency and updates the note text, the tip colour and
 * the dashboard.
 */
package ldq.gzmusicguitartunerdome.activity;

import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;

import ldq.gzmusicguitartunerdome.DashboardView1;
import ldq.gzmusicguitartunerdome.R;
import ldq.gzmusicguitartunerdome.base.BaseActivity;
import ldq.gzmusicguitartunerdome.recording.AudioRecorder;
import ldq.gzmusicguitartunerdome.uihelper.UIHelper;

/**
 * 十二平均律调音：显示最近的平均律音名、频率，表盘显示与该音标准频率的偏差
 */
public class EqualTemperamentActivity extends BaseActivity implements UIHelper {

    private TextView tv_back, tv_note, tv_current_hz, tv_tips;
    private DashboardView1 mDashboardView1;
    /**
     * Recreated on every onResume and joined in endHook.
     */
    private Thread audioThread;

    @Override
    public int getLayoutFile() {
        return R.layout.activity_equal_temperament;
    }

    @Override
    public void initSetting() {
        initImmersionBarColor(getResources().getColor(R.color.nav_bg_color));
    }

    @Override
    public void initView() {
        tv_back = findViewById(R.id.tv_back);
        tv_note = findViewById(R.id.tv_note);
        tv_current_hz = findViewById(R.id.tv_current_hz);
        tv_tips = findViewById(R.id.tv_tips);
        mDashboardView1 = findViewById(R.id.dashboard_view_1);
    }

    @Override
    public void initEvent() {
        tv_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Until the first reading arrives, the dashboard centre shows 0.
        mDashboardView1.setmHeaderText("Hz");
        mDashboardView1.setStandardSize(0);
        AudioRecorder.enableNdk();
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
    public void display(final String noteName, final double offset, final double pitcha, int length, int isHighPass) {
        // Views are touched only inside runOnUiThread, so display may be called from a worker
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 最近的平均律音（AudioRecorder 按设置的标准音求得）：由偏离的音分还原其频率
                double standard = new BigDecimal(pitcha / Math.pow(2, offset / 1200)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                // 与调音界面相同：标准频率的 1% 以内为标准
                double allowDiff = new BigDecimal(standard * 0.01).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                // Example: pitcha 446 Hz reported 23.45 cents above the note gives standard 446 /
                // 2^(23.45/1200) ≈ 440.00 and allowDiff 4.40. That makes diff 6.00, which shows 偏高
                // with the needle at 6.
                double diff = pitcha - standard;
                tv_note.setText(noteName);
                tv_current_hz.setText(String.format("%.2f", pitcha) + " Hz");
                // This resets the needle to 0, so setRealTimeValue must come after it.
                mDashboardView1.setStandardSize(standard);
                // Inside the tolerance the needle is pinned at the centre even when diff is not 0,
                // e.g. 442 Hz against 440 (diff 2 < 4.40). The band widens with pitch: 0.82 Hz at
                // 82.41 Hz and 3.30 Hz at 329.63 Hz.
                if (Math.abs(diff) < allowDiff) {
                    mDashboardView1.setRealTimeValue(0);
                    tv_tips.setBackgroundColor(getResources().getColor(R.color.txt_bg_green));
                    tv_tips.setText("标准");
                } else {
                    // The dashboard clamps deviations beyond ±10 Hz to the ends of the arc.
                    mDashboardView1.setRealTimeValue(diff);
                    if (diff > 0) {
                        tv_tips.setBackgroundColor(getResources().getColor(R.color.txt_bg_red));
                        tv_tips.setText("偏高");
                    } else {
                        tv_tips.setBackgroundColor(getResources().getColor(R.color.txt_bg_yellow));
                        tv_tips.setText("偏低");
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Recording starts here and stops in onPause, so each start is paired with one stop.
        startHook();
        super.onResume();
    }

    @Override
    public void onPause() {
        endHook();
        super.onPause();
    }

    private void endHook() {
        // join then blocks the UI thread until the thread running AudioRecorder.run has finished.
        AudioRecorder.deinit();
        try {
            audioThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void startHook() {
        AudioRecorder.init(this, this);
        audioThread = new Thread(new Runnable() {
            public void run() {
                // Runs on audioThread, not on the UI thread.
                AudioRecorder.run();
            }
        });
        audioThread.start();
    }
}
