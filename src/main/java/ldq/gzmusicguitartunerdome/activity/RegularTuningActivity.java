/*
 * Drives a microphone tuner for 21 strings in ten tunings, numbered 3 to 12. onCreate fills the
 * wheel and the tabs and computes the 21 target frequencies with initDatas. onResume starts a
 * recorder thread and onPause stops and joins it; the recorder reports each pitch to display,
 * which does its work on the UI thread. display compares the pitch with the target of currentNum,
 * picks the string itself in auto mode, and marks a string once ten counted samples in a row stay
 * within a tolerance taken from the current XianDatas row. When all 21 marks are set it asks the
 * server for a reward, and the handler turns that reply and an earlier advertisement list into a
 * dialog; the tab bar, the wheel listener and display all rewrite currentNum, currentNumStr,
 * calibrateTimes and isAuto, so a new entry point must keep these four in step.
 */
package ldq.gzmusicguitartunerdome.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.itheima.wheelpicker.WheelPicker;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import ldq.gzmusicguitartunerdome.DashboardView1;
import ldq.gzmusicguitartunerdome.R;
import ldq.gzmusicguitartunerdome.base.Url;
import ldq.gzmusicguitartunerdome.base.okhttp.HttpUtil;
import ldq.gzmusicguitartunerdome.bean.ActionBean;
import ldq.gzmusicguitartunerdome.bean.AdvertisementBean;
import ldq.gzmusicguitartunerdome.bean.AdvertisementResult;
import ldq.gzmusicguitartunerdome.bean.TypeBean;
import ldq.gzmusicguitartunerdome.bean.UserResult;
import ldq.gzmusicguitartunerdome.custom.FlowRadioGroup;
import ldq.gzmusicguitartunerdome.recording.AudioRecorder;
import ldq.gzmusicguitartunerdome.uihelper.UIHelper;
import ldq.gzmusicguitartunerdome.util.SPUtils;
import ldq.gzmusicguitartunerdome.util.XianDatas;
import ldq.gzmusicguitartunerdome.widget.AbstractSpinnerAdapter;
import ldq.gzmusicguitartunerdome.widget.HorizontalScrollTab;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The activity is its own click, touch, tab, item-select and UIHelper listener, so the recorder,
 * the tab bar and the wheel all call back into this one object and share its fields. display posts
 * its work to the UI thread before it reads or writes them. The OkHttp callbacks below write
 * result, aResult and isShowAdaver from a background thread; the handler then reads the first two
 * on the UI thread after a message arrives.
 */
public class RegularTuningActivity extends AutoLayoutActivity implements View.OnClickListener, AbstractSpinnerAdapter.IOnItemSelectListener, View.OnTouchListener, HorizontalScrollTab.TagChangeListener, UIHelper {
    /**
     * Tolerance in Hz for counting a sample as in tune. It is static and display rewrites it from
     * the current string's XianDatas row on every in-range sample, so the 0.5 only holds until the
     * first sample arrives.
     */
    private static double ALLOW_DIFF_VALUE = 0.5;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title_header)
    private TextView titleTv;
    @ViewInject(R.id.radio_auto)
    private RadioButton autoRadioButton;
    private FlowRadioGroup radioGroup;
    @ViewInject(R.id.ll_line)
    private LinearLayout llLine;
    /**
     * Layout params for the tab underline; initLineParams sets its width once, and setupViews
     * applies it to llLine.
     */
    private LinearLayout.LayoutParams lineLp;
    @ViewInject(R.id.hs_horizontal_view)
    private HorizontalScrollTab hs_horizontal_view;
    /**
     * Copy of the intent's "mode" extra, re-read on each initDatas call; string marks and the
     * reward flow in display run only while it is 0.
     */
    private int mode = 0;
    /**
     * Tab titles copied from R.array.tuning_name in setupViews; tab position p stands for tuning p
     * + 3 in changeLine.
     */
    private List<String> nameList = new ArrayList<>();
    private int index = 0;
    /**
     * Underline x offset after the last changeLine. The next TranslateAnimation starts from here,
     * so it must be updated each time an animation is started.
     */
    private int mLineLocation_X = 0;
    @ViewInject(R.id.tv_standard_value)
    private TextView standardValueTv;
    @ViewInject(R.id.tv_current_hz)
    private TextView currentHzTv;
    @ViewInject(R.id.tv_is_auto)
    private TextView isAutoTv;
    @ViewInject(R.id.ll_auto)
    private LinearLayout isAutoLayout;
    /**
     * When true, display picks the string from each pitch. TouchTuning clears it on a wheel
     * selection, changeLine sets it again, and the ll_auto row toggles it.
     */
    private boolean isAuto;
    /**
     * 20 boundaries between neighbouring targets: midValues[i] lies halfway between
     * standardValues[i] and standardValues[i + 1]. Since the targets fall as the index rises, the
     * boundaries do too; autoSelect relies on that.
     */
    private double[] midValues;
    /**
     * Target frequencies in Hz for the current tuning, 21 entries rounded to two decimals. Index 0
     * holds the highest pitch and index 20 the lowest, so wheel position p shows index 20 - p.
     */
    private double[] standardValues;
    /**
     * Index into standardValues of the string being tuned, 0..20. Wheel position p sets it to 20 -
     * p, and XianTurning maps it back to p.
     */
    private int currentNum;
    @ViewInject(R.id.tv_tips)
    private TextView tipsTv;
    /**
     * Label text shown in the hint ahead of the low, high or standard word; always changed
     * together with currentNum.
     */
    private String currentNumStr;
    private MediaPlayer mediaPlayer;
    /**
     * Counted in-tolerance samples in a row for the current string. It is reset to 0 by an
     * out-of-tolerance sample, by a string change in auto mode, after a string is marked, and in
     * TouchTuning.
     */
    private int calibrateTimes = 0;
    /**
     * isCalibrateK records that currentNum K - 1 held in tolerance for ten counted samples;
     * isCalibrate1 is index 0, the highest string. They start false and no code in this class sets
     * them back, so a mark survives tuning changes for the life of the activity.
     */
    private boolean isCalibrate1 = false, isCalibrate2 = false, isCalibrate3 = false, isCalibrate4 = false,
            isCalibrate5 = false, isCalibrate6 = false, isCalibrate7 = false, isCalibrate8 = false, isCalibrate9 = false,
            isCalibrate10 = false, isCalibrate11 = false, isCalibrate12 = false, isCalibrate13 = false, isCalibrate14 = false,
            isCalibrate15 = false, isCalibrate16 = false, isCalibrate17 = false, isCalibrate18 = false, isCalibrate19 = false,
            isCalibrate20 = false, isCalibrate21 = false;
    /**
     * Recorder thread of the current resume; launchPitcha replaces it each time and endHook joins
     * it.
     */
    private Thread audioThread;
    /**
     * Latest reward dialog; showMyDialog dismisses the old one before replacing it, and onDestroy
     * closes it.
     */
    private AlertDialog dialog;
    /**
     * Set by showMyDialog; the completion block in display asks for a reward only while it is
     * false.
     */
    private boolean isShowDialog = false;
    /**
     * Index of the advertisement picked by updateAdaver in aResult's data list; showMyDialog reads
     * it.
     */
    private int num;
    /**
     * Set once an appaction reply arrives; while false, each reward dialog with an ad reports it
     * again.
     */
    private boolean isShowAdaver = false;
    /**
     * Count from the server's reward reply, formatted into the dialog's success_times text when
     * logged in.
     */
    private int successTimes = 1;
    /**
     * SPUtils store opened with argument 2; the completion block and the login receiver assign it,
     * and showMyDialog writes success_date through it.
     */
    private SPUtils sp;
    /**
     * Captured once in setupViews, so the daily reward check compares against the day the activity
     * was created, not the day of the sample.
     */
    private Date date;
    private SimpleDateFormat simpleDateFormat;
    /**
     * Lets calibration counting run while isAuto is false; no code in this class assigns it.
     */
    private boolean isComplet = false;
    /**
     * Last parsed reply of addIntegral, written on the OkHttp thread and read by checkData after
     * the UPDATE_USER_INFO message.
     */
    private UserResult result;
    /**
     * True only after updateAdaver accepted a list with at least one ad; showMyDialog shows an ad
     * only then.
     */
    private boolean hasAdver = false;
    /**
     * Reference frequency in Hz read from the "setting" prefs in setupViews, 440 when missing or
     * 0; it feeds the tolerance formula in display.
     */
    private int progress1;
    /**
     * Parsed advertisement list, written by the getAdvertisement callback and read by updateAdaver
     * and showMyDialog.
     */
    private AdvertisementResult aResult;
    @BindView(R.id.gz)
    ImageView gz;
    /**
     * Wheel of 21 items from XianDatas; item p is the string with standardValues index 20 - p.
     */
    @BindView(R.id.wv_xian)
    WheelPicker wvxian;
    @BindView(R.id.tun_name)
    TextView tunname;
    /**
     * Mark shown while the current string's isCalibrate flag is set.
     */
    @BindView(R.id.check_circle)
    ImageView checkcircle;
    @BindView(R.id.bofangqi)
    ImageView bofangqi;
    @BindView(R.id.changming)
    ImageView changming;
    /**
     * Source of the wheel items and of the per-position rows in array and array2.
     */
    private XianDatas xianDatas = new XianDatas();
    @BindView(R.id.dashboard_view_1)
    DashboardView1 mDashboardView1;
    /**
     * Row for the wheel position on screen. Element 0 is shown in tunname and element 3 is parsed
     * as the code for SetChangmingImage.
     */
    String[] array = new String[]{};
    /**
     * Row for the string being measured, looked up again on each sample; elements 1 and 2 feed the
     * tolerance formula in display.
     */
    String[] array2 = new String[]{};
    /**
     * Current tuning number, 3..12. It starts at 3 to match the first tab and selects both the
     * initDatas case and which XianDatas method builds array and array2.
     */
    private int position_new = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regular_tuning);
        // xUtils injects the @ViewInject fields and ButterKnife binds the @BindView ones;
        // initDatas below writes to views from both sets, so both bindings must come first.
        x.view().inject(RegularTuningActivity.this);
        ButterKnife.bind(this);
        // Wheel items are set before initDatas and before wheelchange attaches the selection
        // listener.
        initWheelDate();
        // Targets for tuning 3 are computed here so display never sees an empty standardValues;
        // this also resets currentNum to the lowest string and clears the readouts.
        initDatas(position_new);
        bofangqi.setVisibility(View.INVISIBLE);
        wheelchange();

        // Runs after initDatas, so its setStandardSize(progress1) replaces the 0.00 that initDatas
        // gave the dashboard.
        setupViews();

        // FLAG_KEEP_SCREEN_ON holds only while this window is visible, so tuning is not
        // interrupted by the screen timeout.
        Window window = this.getWindow();
        //添加下面这行可以防止屏幕锁屏
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // setStatusBarColor exists from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.nav_bg_color));
        }
        // Reports one use of this screen with type 2; the reply is only logged.
        operationCnt();
        // The advertisement list is fetched at start so an ad can be ready by the time a reward
        // dialog opens.
        getAdvertisement();
        // Registered here and unregistered in onDestroy; the pair must stay balanced.
        IntentFilter intentFilter = new IntentFilter(Url.ACTION_LOGIN);
        registerReceiver(broadcastReceiver, intentFilter);
    }

    //二十一弦值初始化
    public void initWheelDate() {
        // Wheel positions index into this list, 0 being its first item and the lowest string.
        wvxian.setData(xianDatas.XianDatas());
    }

    /**
     * Handles the login broadcast: an intent with "type" 1 requests the reward at once, and the
     * reply reaches the dialog through the handler and checkData. Any other value, including a
     * missing extra read as 0, is ignored.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int type = intent.getIntExtra("type", 0);
            if (type == 1) {
                // The reward dialog of this request writes through sp.
                sp = new SPUtils(RegularTuningActivity.this, 2);
                addIntegral();
            }

        }
    };

    @SuppressLint("WrongConstant")
    private void setupViews() {
        titleTv.setText("常规调试");
        // The tab titles come from resources, so their count decides how many tabs changeLine can
        // report.
        String[] tunings = this.getResources().getStringArray(R.array.tuning_name);
        for (int i = 0; i < tunings.length; i++) {
            nameList.add(tunings[i]);
        }
        // Width must be computed before the params are applied to the underline.
        initLineParams();
        llLine.setLayoutParams(lineLp);
        // From here on, each tab change calls changeLine on this activity.
        hs_horizontal_view.setTags(nameList);
        hs_horizontal_view.setOnTagChangeListener(this);

        mDashboardView1.setmHeaderText("Hz");
        // This local SharedPreferences shadows the sp field, which is an SPUtils store set
        // elsewhere.
        SharedPreferences sp = getSharedPreferences("setting", Context.MODE_PRIVATE);
        // Called here so the recorder is configured before startHook in onResume initialises it.
        AudioRecorder.enableNdk();
        // A missing key and a stored 0 both end up as 440 Hz.
        progress1 = sp.getInt("progress1", 0);
        if (progress1 == 0) {
            progress1 = 440;
        }
        mDashboardView1.setStandardSize(progress1);
        // yyyy-MM-dd drops the time of day, so success dates compare by calendar day.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        date = new Date(System.currentTimeMillis());
        // Matches wheel position 0, the lowest string, which initDatas just selected.
        gz.setImageResource(R.mipmap.guz_21);
        // Tuning starts in auto mode.
        setAuto(true);
        // The radio only shows the state; taps go to the ll_auto row, which toggles through
        // setAuto.
        autoRadioButton.setClickable(false);
        iv_back.setOnClickListener(this);
        isAutoLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_auto:
                // The radio's checked state mirrors isAuto because setAuto sets both, so reading
                // it gives the current mode.
                if (autoRadioButton.isChecked()) {
                    setAuto(false);
                } else {

                    setAuto(true);
                }
                break;
        }
    }

    /**
     * 分别加载选择框的没一项时的回调方法
     *
     * @param pos
     */
    @Override
    public void onItemClick(int pos) {
        // pos equal to nameList.size() still passes this check; the method only logs.
        if (pos >= 0 && pos <= nameList.size()) {
            Log.d("pos:", String.valueOf(pos));
        }
    }

    /**
     * Returning false leaves the touch unconsumed, so the view's own handling goes on.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * 接通自动调音
     */
    private void setAuto(boolean isAuto) {
        // Label, field and radio are kept in step; every mode switch in this class goes through
        // here.
        isAutoTv.setText(isAuto ? "自动" : "手动");
        this.isAuto = isAuto;
        autoRadioButton.setChecked(isAuto);
    }

    /**
     * Called by the recorder through UIHelper with a pitch estimate in Hz; only pitcha is used.
     * The work is posted with runOnUiThread, so the caller may be any thread. A pitch outside the
     * accepted range is dropped with the screen unchanged. In auto mode the string is first picked
     * from the pitch; then the dashboard gets the signed offset, the tolerance is recomputed from
     * the string's row, and the hint turns standard, high or low.
     */
    @Override
    public void display(final String sample, final double measuredValue, final double pitcha,
                        final int angle, final int noiseLevel) {
        Log.d("pitcha", "standardValues[0] - 10:" + (standardValues[0] - 10) + "     pitcha:" + pitcha + "     standardValues[20] + 10:" + (standardValues[20] + 10));
        runOnUiThread(new Runnable() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void run() {
                // Strict comparisons, so a NaN pitch fails both and is dropped. Example with
                // tuning 3 at 440: the lowest target is 73.42 and the highest 1174.66, so pitches
                // between 63.42 and 1184.66 Hz are handled.
                if (standardValues[20] - 10 < pitcha && pitcha < standardValues[0] + 10) {
                    // Only in auto mode is the string re-picked from every sample, the wheel moved
                    // to it, and the readouts reset before the comparison below.
                    if (isAuto) {
                        // A pitch just below the lowest target or just above the highest selects
                        // the outermost string: autoSelect gives 0 or 20 there.
                            // Picks the string whose band holds the pitch. Bands are bounded by
                            // the midpoints between neighbouring targets. The result is a wheel
                            // position, so 0 is the lowest string. Example with tuning 3 at 440: a
                            // pitch of 75 Hz is below every midpoint and gives 0 (target 73.42
                            // Hz); 80 Hz gives 1 (target 82.41 Hz).
                            int selectNum = autoSelect(pitcha);
                            // Kept so a change of string can be detected after the switch.
                            int previous = currentNum;
                            // autoSelect returns 0..20 here, and position p sets wheel item p and
                            // currentNum 20 - p with its label; the same mapping as TouchTuning
                            // and the wheel listener.
                            switch (selectNum) {
                                case 0: {
                                    wvxian.setSelectedItemPosition(0);
                                    currentNum = 20;
                                    currentNumStr = "二十一弦";
                                    break;
                                }
                                case 1: {
                                    wvxian.setSelectedItemPosition(1);
                                    currentNum = 19;
                                    currentNumStr = "二十弦";
                                    break;
                                }
                                case 2: {
                                    wvxian.setSelectedItemPosition(2);
                                    currentNum = 18;
                                    currentNumStr = "十九弦";
                                    break;
                                }
                                case 3: {
                                    wvxian.setSelectedItemPosition(3);
                                    currentNum = 17;
                                    currentNumStr = "十八弦";
                                    break;
                                }
                                case 4: {
                                    wvxian.setSelectedItemPosition(4);
                                    currentNum = 16;
                                    currentNumStr = "十七弦";
                                    break;
                                }
                                case 5: {
                                    wvxian.setSelectedItemPosition(5);
                                    currentNum = 15;
                                    currentNumStr = "十六弦";
                                    break;
                                }
                                case 6: {
                                    wvxian.setSelectedItemPosition(6);
                                    currentNum = 14;
                                    currentNumStr = "十五弦";
                                    break;
                                }
                                case 7: {
                                    wvxian.setSelectedItemPosition(7);
                                    currentNum = 13;
                                    currentNumStr = "十四弦";
                                    break;
                                }
                                case 8: {
                                    wvxian.setSelectedItemPosition(8);
                                    currentNum = 12;
                                    currentNumStr = "十三弦";
                                    break;
                                }
                                case 9: {
                                    wvxian.setSelectedItemPosition(9);
                                    currentNum = 11;
                                    currentNumStr = "十二弦";
                                    break;
                                }
                                case 10: {
                                    wvxian.setSelectedItemPosition(10);
                                    currentNum = 10;
                                    currentNumStr = "十一弦";
                                    break;
                                }
                                case 11: {
                                    wvxian.setSelectedItemPosition(11);
                                    currentNum = 9;
                                    currentNumStr = "十弦";
                                    break;
                                }
                                case 12: {
                                    wvxian.setSelectedItemPosition(12);
                                    currentNum = 8;
                                    currentNumStr = "九弦";
                                    break;
                                }
                                case 13: {
                                    wvxian.setSelectedItemPosition(13);
                                    currentNum = 7;
                                    currentNumStr = "八弦";
                                    break;
                                }
                                case 14: {
                                    wvxian.setSelectedItemPosition(14);
                                    currentNum = 6;
                                    currentNumStr = "七弦";
                                    break;
                                }
                                case 15: {
                                    wvxian.setSelectedItemPosition(15);
                                    currentNum = 5;
                                    currentNumStr = "六弦";
                                    break;
                                }
                                case 16: {
                                    wvxian.setSelectedItemPosition(16);
                                    currentNum = 4;
                                    currentNumStr = "五弦";
                                    break;
                                }
                                case 17: {
                                    wvxian.setSelectedItemPosition(17);
                                    currentNum = 3;
                                    currentNumStr = "四弦";
                                    break;
                                }
                                case 18: {
                                    wvxian.setSelectedItemPosition(18);
                                    currentNum = 2;
                                    currentNumStr = "三弦";
                                    break;
                                }
                                case 19: {
                                    wvxian.setSelectedItemPosition(19);
                                    currentNum = 1;
                                    currentNumStr = "二弦";
                                    break;
                                }
                                case 20: {
                                    wvxian.setSelectedItemPosition(20);
                                    currentNum = 0;
                                    currentNumStr = "一弦";
                                    break;
                                }
                            }
                            // A change of string restarts the count and hides the previous
                            // string's check mark.
                            if (currentNum != previous) {
                                // A new string starts its count from zero.
                                calibrateTimes = 0;
                                checkcircle.setVisibility(View.INVISIBLE);
                            }
                            // The row for the picked position drives the name text and both
                            // images, as in the wheel listener; a position_new outside 3..12 keeps
                            // the previous row.
                            if (position_new == 3) {
                                array = xianDatas.XianXuThree(selectNum);
                            } else if (position_new == 4) {
                                array = xianDatas.XianXuFour(selectNum);
                            } else if (position_new == 5) {
                                array = xianDatas.XianXuFive(selectNum);
                            } else if (position_new == 6) {
                                array = xianDatas.XianXuSix(selectNum);
                            } else if (position_new == 7) {
                                array = xianDatas.XianXuSeven(selectNum);
                            } else if (position_new == 8) {
                                array = xianDatas.XianXuEight(selectNum);
                            } else if (position_new == 9) {
                                array = xianDatas.XianXuNine(selectNum);
                            } else if (position_new == 10) {
                                array = xianDatas.XianXuTen(selectNum);
                            } else if (position_new == 11) {
                                array = xianDatas.XianXuEleven(selectNum);
                            } else if (position_new == 12) {
                                array = xianDatas.XianXuTwelve(selectNum);
                            }
                            // Element 3 must be an integer string, since it is parsed with
                            // Integer.parseInt.
                            tunname.setText(array[0]);
                            SetChangmingImage(Integer.parseInt(array[3]));
                            SetGuZhengImage(selectNum);

                            // These resets match a manual wheel selection. The hint set here is
                            // always replaced later in this same pass, because both branches of
                            // the tolerance test set it.
                            mDashboardView1.setStandardSize(0.00);
                            // The double is appended as is, so a target of 110.00 shows as "110.0
                            // Hz".
                            standardValueTv.setText(standardValues[currentNum] + " Hz");
                            currentHzTv.setText("0.00 Hz");
                            tipsTv.setBackgroundColor(getResources().getColor(R.color.txt_bg_yellow));
                            tipsTv.setText(currentNumStr + "  偏低");
                    }
                    // Signed offset from the target, positive when the pitch is high; in tolerance
                    // it is replaced with 0.00 below.
                    mDashboardView1.setRealTimeValue(pitcha - standardValues[currentNum]);
                    // String.format uses the default locale, so the decimal separator follows the
                    // device setting.
                    currentHzTv.setText(String.format("%.2f", pitcha) + " Hz");
                    // Absolute offset, compared with the tolerance below.
                    double diffHz = Math.abs(pitcha - standardValues[currentNum]);

                    // XianDatas methods take wheel positions, so currentNum is turned back into
                    // one; in manual mode this is the wheel's string, not the one nearest the
                    // pitch.
                    int xian_position_turn = XianTurning(currentNum);
                    if (position_new == 3) {
                        array2 = xianDatas.XianXuThree(xian_position_turn);
                    } else if (position_new == 4) {
                        array2 = xianDatas.XianXuFour(xian_position_turn);
                    } else if (position_new == 5) {
                        array2 = xianDatas.XianXuFive(xian_position_turn);
                    } else if (position_new == 6) {
                        array2 = xianDatas.XianXuSix(xian_position_turn);
                    } else if (position_new == 7) {
                        array2 = xianDatas.XianXuSeven(xian_position_turn);
                    } else if (position_new == 8) {
                        array2 = xianDatas.XianXuEight(xian_position_turn);
                    } else if (position_new == 9) {
                        array2 = xianDatas.XianXuNine(xian_position_turn);
                    } else if (position_new == 10) {
                        array2 = xianDatas.XianXuTen(xian_position_turn);
                    } else if (position_new == 11) {
                        array2 = xianDatas.XianXuEleven(xian_position_turn);
                    } else if (position_new == 12) {
                        array2 = xianDatas.XianXuTwelve(xian_position_turn);
                    }

                    // Element 1 is used as a semitone count and element 2 as a divisor in the
                    // formula below.
                    double semitones = Double.valueOf(array2[1]);
                    double divisor = Double.valueOf(array2[2]);
                    // progress1 times the semitone ratio 1.059463, about 2^(1/12), raised to
                    // array2[1], divided by array2[2]. Example: 440, 5 and 8 give 55 × 1.33484 =
                    // 73.42 Hz.
                    double toleranceBase = (progress1 * (Math.pow(1.059463, semitones))) / divisor;
                    // One percent of that base, rounded half up to 0.01 Hz: 73.42 gives 0.7342 and
                    // so 0.73 Hz. The window grows with pitch, so higher strings get a wider
                    // window in Hz.
                    ALLOW_DIFF_VALUE = new BigDecimal(toleranceBase * 0.01).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    Log.d("ALLOW_DIFF_VALUEEEEEE", ":" + ALLOW_DIFF_VALUE);
                    // Strictly less, so an offset equal to the tolerance counts as out of tune.
                    if (diffHz < ALLOW_DIFF_VALUE) {
                        // In tolerance the dashboard shows zero rather than the small residual
                        // offset.
                        mDashboardView1.setRealTimeValue(0.00);
                        tipsTv.setBackgroundColor(getResources().getColor(R.color.txt_bg_green));
                        tipsTv.setText(currentNumStr + "  标准");
                        // Marks and the reward flow run only when the intent's mode was 0.
                        if (mode == 0) {
                            // A string already marked just shows its check again; nothing is
                            // counted and the completion block is not reached.
                            if (currentNum == 0 && isCalibrate1) {
                                checkcircle.setVisibility(View.VISIBLE);
                            } else if (currentNum == 1 && isCalibrate2) {
                                checkcircle.setVisibility(View.VISIBLE);
                            } else if (currentNum == 2 && isCalibrate3) {
                                checkcircle.setVisibility(View.VISIBLE);
                            } else if (currentNum == 3 && isCalibrate4) {
                                checkcircle.setVisibility(View.VISIBLE);
                            } else if (currentNum == 4 && isCalibrate5) {
                                checkcircle.setVisibility(View.VISIBLE);
                            } else if (currentNum == 5 && isCalibrate6) {
                                checkcircle.setVisibility(View.VISIBLE);
                            } else if (currentNum == 6 && isCalibrate7) {
                                checkcircle.setVisibility(View.VISIBLE);
                            } else if (currentNum == 7 && isCalibrate8) {
                                checkcircle.setVisibility(View.VISIBLE);
                            } else if (currentNum == 8 && isCalibrate9) {
                                checkcircle.setVisibility(View.VISIBLE);
                            } else if (currentNum == 9 && isCalibrate10) {
                                checkcircle.setVisibility(View.VISIBLE);
                            } else if (currentNum == 10 && isCalibrate11) {
                                checkcircle.setVisibility(View.VISIBLE);
                            } else if (currentNum == 11 && isCalibrate12) {
                                checkcircle.setVisibility(View.VISIBLE);
                            } else if (currentNum == 12 && isCalibrate13) {
                                checkcircle.setVisibility(View.VISIBLE);
                            } else if (currentNum == 13 && isCalibrate14) {
                                checkcircle.setVisibility(View.VISIBLE);
                            } else if (currentNum == 14 && isCalibrate15) {
                                checkcircle.setVisibility(View.VISIBLE);
                            } else if (currentNum == 15 && isCalibrate16) {
                                checkcircle.setVisibility(View.VISIBLE);
                            } else if (currentNum == 16 && isCalibrate17) {
                                checkcircle.setVisibility(View.VISIBLE);
                            } else if (currentNum == 17 && isCalibrate18) {
                                checkcircle.setVisibility(View.VISIBLE);
                            } else if (currentNum == 18 && isCalibrate19) {
                                checkcircle.setVisibility(View.VISIBLE);
                            } else if (currentNum == 19 && isCalibrate20) {
                                checkcircle.setVisibility(View.VISIBLE);
                            } else if (currentNum == 20 && isCalibrate21) {
                                checkcircle.setVisibility(View.VISIBLE);
                            } else {
                                //标准值持续十次
                                if (isComplet || isAuto) {
                                    // Each in-tolerance sample for an unmarked string adds one.
                                    // Example: nine in-tune samples followed by one high sample
                                    // reset the count to 0 in the else branch below, and counting
                                    // starts over.
                                    calibrateTimes++;

                                    // The tenth counted sample sets the flag for currentNum,
                                    // isCalibrate(currentNum + 1), and shows the check.
                                    if (calibrateTimes >= 10) {
                                        if (currentNum == 0) {
                                            isCalibrate1 = true;
                                            checkcircle.setVisibility(View.VISIBLE);
                                        } else if (currentNum == 1) {
                                            isCalibrate2 = true;
                                            checkcircle.setVisibility(View.VISIBLE);
                                        } else if (currentNum == 2) {
                                            isCalibrate3 = true;
                                            checkcircle.setVisibility(View.VISIBLE);
                                        } else if (currentNum == 3) {
                                            isCalibrate4 = true;
                                            checkcircle.setVisibility(View.VISIBLE);
                                        } else if (currentNum == 4) {
                                            isCalibrate5 = true;
                                            checkcircle.setVisibility(View.VISIBLE);
                                        } else if (currentNum == 5) {
                                            isCalibrate6 = true;
                                            checkcircle.setVisibility(View.VISIBLE);
                                        } else if (currentNum == 6) {
                                            isCalibrate7 = true;
                                            checkcircle.setVisibility(View.VISIBLE);
                                        } else if (currentNum == 7) {
                                            isCalibrate8 = true;
                                            checkcircle.setVisibility(View.VISIBLE);
                                        } else if (currentNum == 8) {
                                            isCalibrate9 = true;
                                            checkcircle.setVisibility(View.VISIBLE);
                                        } else if (currentNum == 9) {
                                            isCalibrate10 = true;
                                            checkcircle.setVisibility(View.VISIBLE);
                                        } else if (currentNum == 10) {
                                            isCalibrate11 = true;
                                            checkcircle.setVisibility(View.VISIBLE);
                                        } else if (currentNum == 11) {
                                            isCalibrate12 = true;
                                            checkcircle.setVisibility(View.VISIBLE);
                                        } else if (currentNum == 12) {
                                            isCalibrate13 = true;
                                            checkcircle.setVisibility(View.VISIBLE);
                                        } else if (currentNum == 13) {
                                            isCalibrate14 = true;
                                            checkcircle.setVisibility(View.VISIBLE);
                                        } else if (currentNum == 14) {
                                            isCalibrate15 = true;
                                            checkcircle.setVisibility(View.VISIBLE);
                                        } else if (currentNum == 15) {
                                            isCalibrate16 = true;
                                            checkcircle.setVisibility(View.VISIBLE);
                                        } else if (currentNum == 16) {
                                            isCalibrate17 = true;
                                            checkcircle.setVisibility(View.VISIBLE);
                                        } else if (currentNum == 17) {
                                            isCalibrate18 = true;
                                            checkcircle.setVisibility(View.VISIBLE);
                                        } else if (currentNum == 18) {
                                            isCalibrate19 = true;
                                            checkcircle.setVisibility(View.VISIBLE);
                                        } else if (currentNum == 19) {
                                            isCalibrate20 = true;
                                            checkcircle.setVisibility(View.VISIBLE);
                                        } else if (currentNum == 20) {
                                            isCalibrate21 = true;
                                            checkcircle.setVisibility(View.VISIBLE);
                                        }
                                        // Cleared so the next string counts from zero even if the
                                        // user stays in tune.
                                        calibrateTimes = 0;
                                    }
                                    // Tested on every counted sample, but it can first be true on
                                    // the sample that sets the last flag. After that every string
                                    // is marked, so the early branch above is always taken and
                                    // this block is not reached again.
                                    if (isCalibrate1 && isCalibrate2 && isCalibrate3 && isCalibrate4 && isCalibrate5 && isCalibrate6 && isCalibrate7 && isCalibrate8
                                            && isCalibrate9 && isCalibrate10 && isCalibrate11 && isCalibrate12 && isCalibrate13 && isCalibrate14 && isCalibrate15
                                            && isCalibrate16 && isCalibrate17 && isCalibrate18 && isCalibrate19 && isCalibrate20 && isCalibrate21) {
                                        // Assigns the sp field that showMyDialog writes
                                        // success_date through; it must be set before either call
                                        // below.
                                        sp = new SPUtils(RegularTuningActivity.this, 2);
                                        // Without a stored token the dialog opens at once in its
                                        // logged-out form; no reward is requested.
                                        if (!isLogin()) {
                                            showMyDialog(false);
                                        } else {
                                            if (!isShowDialog) {//完成的弹窗只弹一次
                                                // success_date holds the yyyy-MM-dd text of the last
                                                // dialog. Empty means no dialog has been shown yet,
                                                // so the reward is requested; otherwise only when
                                                // that day differs from the day in date.
                                                String success_date = (String) sp.get("success_date", "");
                                                if ("".equals(success_date)) {
                                                    addIntegral();
                                                } else {
                                                    try {
                                                        // Both sides pass through the same pattern, so their
                                                        // getTime values are equal exactly when the calendar
                                                        // days match in the default time zone.
                                                        Date parse = simpleDateFormat.parse(success_date);
                                                        String formatdate = simpleDateFormat.format(date);
                                                        Date parse1 = simpleDateFormat.parse(formatdate);
                                                        if (parse.getTime() != parse1.getTime()) {
                                                            addIntegral();
                                                        }
                                                    } catch (ParseException e) {
                                                        // A malformed stored date is logged and no reward is
                                                        // requested.
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Out of tolerance the count restarts from zero, whether the pitch is high
                        // or low.
                        if (pitcha > standardValues[currentNum]) {
                            tipsTv.setBackgroundColor(getResources().getColor(R.color.txt_bg_red));
                            tipsTv.setText(currentNumStr + "  偏高");
                            calibrateTimes = 0;
                        } else {
                            tipsTv.setBackgroundColor(getResources().getColor(R.color.txt_bg_yellow));
                            tipsTv.setText(currentNumStr + "  偏低");
                            calibrateTimes = 0;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        // The recorder is stopped before the activity pauses, so display gets no pitches while
        // paused.
        endHook();
        super.onPause();
        //umeng
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        // A new recorder thread is started on every resume, pairing with endHook in onPause.
        startHook();
        super.onResume();
        //umeng
        MobclickAgent.onResume(this);
    }

    /**
     * Stops the recorder, then blocks the UI thread until the audio thread's run returns. When
     * join returns normally, the old thread has finished before the next onResume starts another.
     * An interrupt is only logged; any other exception ends the process with status -1.
     */
    private void endHook() {
        AudioRecorder.deinit();

        try {
            audioThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(-1);
        }
    }

    /**
     * init gets this activity twice, as the Context and as the UIHelper whose display receives
     * each pitch; the thread is started only after init.
     */
    private void startHook() {
        AudioRecorder.init(this, this);
        launchPitcha();
    }

    /**
     * A Java Thread cannot be restarted, so each resume creates a new one; the reference is kept
     * for endHook's join.
     */
    private void launchPitcha() {
        audioThread = new Thread(new Runnable() {
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
                // The thread only runs the recorder loop and ends when run returns.
                AudioRecorder.run();

            }
        });
        audioThread.start();
    }

    /**
     * 根据频率在各弦中间值中的位置选择弦
     */
    private int autoSelect(double pitcha) {
        // One extra slot holds the pitch. Sorting ascending puts it after every boundary below it,
        // so its index is the number of boundaries below the pitch. A pitch exactly on a boundary
        // is found first, before the equal boundary, so it goes to the lower string.
        double[] media = new double[21];
        // The copy leaves midValues in its descending order for the next call.
        System.arraycopy(midValues, 0, media, 0, midValues.length);
        media[20] = pitcha;
        Arrays.sort(media);
        for (int i = 0; i < media.length; i++) {
            if (pitcha == media[i]) {
                return i;
            }
        }
        // Reached only when no slot equals the pitch, which happens for NaN since NaN never equals
        // itself; display's range check already drops NaN.
        return 0;
    }

    /**
     * Sizes the underline to about one visible tab.
     */
    private void initLineParams() {
        lineLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lineLp.weight = 0;
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        int width = outMetrics.widthPixels;
        // Example: a 1080 px wide screen with mDefaultShowTagCount of 4 gives 1080 / 4.8 = 225 px.
        lineLp.width = (int) (width / (hs_horizontal_view.mDefaultShowTagCount + 0.8));
    }

    @Override
    public void changeLine(int lineLocation_X, boolean animation, int position) {
        Log.d("position", String.valueOf(position));
        // Turned off here and on again at the end; nothing in between reads isAuto, so the net
        // result is auto mode.
        setAuto(false);
        TranslateAnimation animation2 = new TranslateAnimation(
                mLineLocation_X, lineLocation_X, 0.0f, 0.0f);
        animation2.setInterpolator(new LinearInterpolator());
        int duration = 0;
        if (animation) {
            // 200 ms for each full 100 px of travel, integer division first, capped at 400 ms: 99
            // px gives 0 ms, 250 px gives 400 ms, and 350 px gives 600 ms, cut to 400.
            duration = (Math.abs(lineLocation_X - mLineLocation_X) / 100) * 200;
            if (duration > 400) {
                duration = 400;
            }

        }
        animation2.setDuration(duration);
        // A TranslateAnimation does not move the view's layout, so fillAfter keeps the underline
        // drawn at its end position.
        animation2.setFillAfter(true);
        llLine.startAnimation(animation2);
        mLineLocation_X = lineLocation_X;

        int position_three = position + 3;//标签位置0对应调式3
        // initDatas takes the tuning as a parameter, so it may run before position_new is updated;
        // both happen on the UI thread, where display also runs, so no sample sees them half done.
        initDatas(position_three);
        position_new = position_three;
        setAuto(true);
        // Attaches a fresh wheel listener; it reads position_new when fired, so it sees the new
        // tuning.
        wheelchange();
    }

    /**
     * 请求增加积分
     */
    private void addIntegral() {
        // Posts a reward request. The outcome reaches checkData through the handler on the UI
        // thread. It is called from the completion block in display and from the login receiver.
        JSONObject obj = null;
        try {
            // org.json accepts the single-quoted key, and obj.toString() sends {"type":2}.
            obj = new JSONObject("{'type': 2}");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final Gson gson = new Gson();
        // One Message per request. Both callbacks reference it, but only one runs per call, so it
        // is sent at most once.
        final Message message = new Message();
        HttpUtil.api().asyncJSONPost(this, Url.USER_ACTION, obj.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The handler has no case for ERROR_INFO, so a failed request leaves the screen
                // unchanged.
                message.what = Url.ERROR_INFO;
                message.obj = e.getMessage();
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp background thread; result is written before the message is
                // sent, so checkData sees it.
                final String json = response.body().string();
                try {
                    result = gson.fromJson(json, UserResult.class);
                    message.what = Url.UPDATE_USER_INFO;
                    handler.sendMessage(message);

                } catch (Exception e) {
                    // A reply Gson cannot parse is logged and no message is sent, so no dialog
                    // follows.
                    e.printStackTrace();
                }

            }
        });
        // Runs right after the request is queued, not after it completes.
        operationCnt();
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so messages are
     * handled on the UI thread. UPDATE_UI leads to updateAdaver and UPDATE_USER_INFO to checkData;
     * any other code is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isDestroyed()) return;
            switch (msg.what) {
                case Url.UPDATE_UI:
                    updateAdaver();
                    break;
                case Url.UPDATE_USER_INFO:
                    checkData();
                    break;
            }
        }
    };

    /**
     * Any non-empty stored token counts as logged in; nothing here checks it with the server.
     */
    public Boolean isLogin() {
        String token = (String) new SPUtils(RegularTuningActivity.this, 0).get("token", "");
        if (!"".equals(token)){
            return true;
        }
        return false;
    }

    /**
     * 显示弹窗
     */
    private void showMyDialog(boolean isLogin) {
        // Set first; this is what stops the completion block from asking again.
        isShowDialog = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_reward_view, null);
        RelativeLayout llTop = view.findViewById(R.id.rl_top);
        TextView tvTimes = view.findViewById(R.id.tv_times);
        ImageView ivLoginBtn = view.findViewById(R.id.iv_login_btn);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        ImageView ivAdver = view.findViewById(R.id.iv_adver);
        if (isLogin) {
            ivLoginBtn.setVisibility(View.GONE);
            llTop.setBackground(getResources().getDrawable(R.mipmap.dialog_reward_login));
            // successTimes is filled into the success_times resource string.
            tvTimes.setText(String.format(getResources().getString(R.string.success_times), String.valueOf(successTimes)));

        } else {
            llTop.setBackground(getResources().getDrawable(R.mipmap.dialog_reward));
        }

        // hasAdver is set only after updateAdaver accepted a response with an ad. num is an index
        // into that same list.
        if (hasAdver) {
            Picasso.get().load(aResult.getData().get(num).getImage()).placeholder(R.mipmap.activity_default_pic).error(R.mipmap.activity_default_pic).into(ivAdver);
            ivAdver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(RegularTuningActivity.this, CommonDetailaActivity.class).putExtra("flag", 5)
                            .putExtra("id", aResult.getData().get(num).getId())
                            .putExtra("adUrl", aResult.getData().get(num).getUrl())
                            .putExtra("thumbnail", aResult.getData().get(num).getImage()));
                }
            });
            // isShowAdaver turns true only when appaction's reply arrives, so a dialog shown
            // before that reports the same ad again.
            if (!isShowAdaver) {
                appaction(aResult.getData().get(num).getId());
            }
        }
        builder.setView(view);
        builder.setCancelable(true);
        // Only the newest dialog is kept in the field; an older one is closed so it cannot be left
        // on screen.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = builder.create();
        // A transparent window lets the layout's own background shape show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // setCancelable(true) lets Back close the dialog, while a touch outside does not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        ivLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button does nothing once a token is stored.
                if (!isLogin()) {
                    startActivity(new Intent(RegularTuningActivity.this, LoginActivity.class));
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog held in the field, which is the one just shown unless a newer
                // one replaced it.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog.cancel();
                }
            }
        });
        // Uses the sp field, which the calibration block and the login broadcast assign before any
        // call here from their paths. The date stored is the date field from setupViews.
        sp.put("success_date", simpleDateFormat.format(date));
        // The success date is written on every dialog, logged in or not, so the daily check in
        // display sees it.
        sp.commit();

    }

    /**
     * 请求接口后判断是否有数据，根据数据显示弹窗
     */
    private void checkData() {
        // A null result leaves the screen unchanged. A reply with error_code 0 and "ok" refreshes
        // the stored user, takes the count and shows the logged-in dialog; any other reply closes
        // an open dialog and shows the server's message in a toast.
        if (result != null) {
            if (result.getError_code() == 0 && "ok".equals(result.getError_msg())) {
                //后台返回数据时更新本地存储的数据
                new SPUtils(RegularTuningActivity.this, 0).updateUser(result, 1);
                successTimes = result.getData().getCount();
                showMyDialog(true);
            } else {
                if (dialog != null) {
                    dialog.dismiss();
                }
                Toast.makeText(RegularTuningActivity.this, result.getError_msg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 上报操作次数
     */
    private void operationCnt() {
        // Fire-and-forget use counter with type 2: failures are ignored and a reply is only
        // logged.
        TypeBean typeBean = new TypeBean();
        typeBean.setType(2);
        Gson gson = new Gson();
        String json = gson.toJson(typeBean);
        HttpUtil.api().asyncJSONPost(this, Url.USER_OPERATIONCOUNTS, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                Log.d("MainActivity:", string);
            }
        });
    }

    /**
     * 广告操作
     *
     * @param adverId 广告ID
     */
    private void appaction(int adverId) {
        // The user id comes from the stored "id", 0 when missing; action 4 and type 2 are fixed.
        int id = (int) new SPUtils(RegularTuningActivity.this, 0).get("id", 0);
        ActionBean bean = new ActionBean();
        bean.setId(adverId);
        bean.setAction(4);
        bean.setType(2);
        bean.setUid(id);
        Gson gson = new Gson();
        String json = gson.toJson(bean);
        HttpUtil.api().asyncJSONPost(this, Url.APPACTION, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                Log.d("AdvertisementActivity:", string);
                // Set on any reply, whatever its content, from the OkHttp thread.
                isShowAdaver = true;
            }
        });
    }

    /**
     * 获取广告
     */
    private void getAdvertisement() {
        // Asks for page 1 with up to 8 advertisements whose type is 2; the parsed list reaches
        // updateAdaver through the UPDATE_UI message.
        AdvertisementBean advertisementBean = new AdvertisementBean();
        advertisementBean.setPage(1);
        advertisementBean.setRow(8);
        AdvertisementBean.KeyArrBean arrBean = new AdvertisementBean.KeyArrBean();
        arrBean.setKeyword(" type = ?");
        arrBean.setValue("2");
        List<AdvertisementBean.KeyArrBean> list = new ArrayList<>();
        list.add(arrBean);
        advertisementBean.setKey_arr(list);
        final Gson gson = new Gson();
        String json = gson.toJson(advertisementBean);
        // One Message for this request, sent only after aResult is assigned.
        final Message message = new Message();
        HttpUtil.api().asyncJSONPost(this, Url.ADVERTISINGS_LIST, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String string = response.body().string();
                try {
                    aResult = gson.fromJson(string, AdvertisementResult.class);
                    message.what = Url.UPDATE_UI;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 更新广告
     */
    private void updateAdaver() {
        // Math.random is in [0, 1), so num falls in 0..size - 1. Example: 8 ads and 0.37 give 0.37
        // × 8 = 2.96, so num is 2. With no ads num is 0 and hasAdver false, so showMyDialog skips
        // the list.
        if (aResult != null) {
            if (aResult.getError_code() == 0 && "ok".equals(aResult.getError_msg())) {
                double v = Math.random();
                double size = aResult.getData().size();
                num = (int) (v * size);
                hasAdver = size > 0;
            }
        }

    }

    /**
     * The dialog is closed so no window outlives the activity. Queued handler messages are
     * dropped, and the handler ignores later ones, so late network replies do not reach a finished
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        // Pairs with registerReceiver in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(broadcastReceiver);
    }

    //根据调式计算各弦标准频率
    private void initDatas(int position) {
        // Re-read on each call, so a tab change also refreshes mode from the intent.
        mode = getIntent().getIntExtra("mode", 0);

        // Local SharedPreferences shadowing the sp field; a missing progress1 key gives 440 Hz.
        SharedPreferences sp = getSharedPreferences("setting", Context.MODE_PRIVATE);
        int acous = sp.getInt("progress1", 440);
        // A fresh array on every call; a position outside 3..12 matches no case and leaves all 21
        // targets at 0.
        standardValues = new double[21];
        // Each case fills indices 20 down to 0 in rising pitch as acous / d × 1.059463^n, where d
        // steps 8, 4, 2, 1, 0.5, one octave up each time, and n is the semitone offset within that
        // octave. The order must stay strictly falling by index, since midValues and autoSelect
        // depend on it.
        switch (position) {
            // Offsets 3, 5, 7, 10 and 12; the lowest octave holds indices 20..17 and the top one 1
            // and 0. At 440 this gives 73.42 at index 20, 110.00 at 17, 130.81 at 16, 523.25 at 6
            // and 1174.66 at 0.
            case 3:
                standardValues[20] = acous / 8.0 * Math.pow(1.059463, 5);
                // new BigDecimal(double) takes the exact binary value, and ROUND_HALF_UP acts on
                // that: 1.059463^12 × 55 is 109.99988, stored as 110.00.
                standardValues[20] = new BigDecimal(standardValues[20]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[19] = acous / 8.0 * Math.pow(1.059463, 7);
                standardValues[19] = new BigDecimal(standardValues[19]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[18] = acous / 8.0 * Math.pow(1.059463, 10);
                standardValues[18] = new BigDecimal(standardValues[18]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[17] = acous / 8.0 * Math.pow(1.059463, 12);
                standardValues[17] = new BigDecimal(standardValues[17]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                standardValues[16] = acous / 4.0 * Math.pow(1.059463, 3);
                standardValues[16] = new BigDecimal(standardValues[16]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[15] = acous / 4.0 * Math.pow(1.059463, 5);
                standardValues[15] = new BigDecimal(standardValues[15]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[14] = acous / 4.0 * Math.pow(1.059463, 7);
                standardValues[14] = new BigDecimal(standardValues[14]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[13] = acous / 4.0 * Math.pow(1.059463, 10);
                standardValues[13] = new BigDecimal(standardValues[13]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[12] = acous / 4.0 * Math.pow(1.059463, 12);
                standardValues[12] = new BigDecimal(standardValues[12]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                standardValues[11] = acous / 2.0 * Math.pow(1.059463, 3);
                standardValues[11] = new BigDecimal(standardValues[11]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[10] = acous / 2.0 * Math.pow(1.059463, 5);
                standardValues[10] = new BigDecimal(standardValues[10]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[9] = acous / 2.0 * Math.pow(1.059463, 7);
                standardValues[9] = new BigDecimal(standardValues[9]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[8] = acous / 2.0 * Math.pow(1.059463, 10);
                standardValues[8] = new BigDecimal(standardValues[8]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[7] = acous / 2.0 * Math.pow(1.059463, 12);
                standardValues[7] = new BigDecimal(standardValues[7]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                standardValues[6] = acous / 1.0 * Math.pow(1.059463, 3);
                standardValues[6] = new BigDecimal(standardValues[6]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[5] = acous / 1.0 * Math.pow(1.059463, 5);
                standardValues[5] = new BigDecimal(standardValues[5]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[4] = acous / 1.0 * Math.pow(1.059463, 7);
                standardValues[4] = new BigDecimal(standardValues[4]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[3] = acous / 1.0 * Math.pow(1.059463, 10);
                standardValues[3] = new BigDecimal(standardValues[3]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[2] = acous / 1.0 * Math.pow(1.059463, 12);
                standardValues[2] = new BigDecimal(standardValues[2]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                standardValues[1] = acous / 0.5 * Math.pow(1.059463, 3);
                standardValues[1] = new BigDecimal(standardValues[1]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[0] = acous / 0.5 * Math.pow(1.059463, 5);
                standardValues[0] = new BigDecimal(standardValues[0]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                break;
            // Offsets 3, 5, 8, 10 and 12, in the same 4, 5, 5, 5, 2 layout as tuning 3. At 440
            // index 20 is 73.42 and index 19 is 55 × 1.059463^8 = 87.31.
            case 4:
                standardValues[20] = acous / 8.0 * Math.pow(1.059463, 5);
                standardValues[20] = new BigDecimal(standardValues[20]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[19] = acous / 8.0 * Math.pow(1.059463, 8);
                standardValues[19] = new BigDecimal(standardValues[19]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[18] = acous / 8.0 * Math.pow(1.059463, 10);
                standardValues[18] = new BigDecimal(standardValues[18]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[17] = acous / 8.0 * Math.pow(1.059463, 12);
                standardValues[17] = new BigDecimal(standardValues[17]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[16] = acous / 4.0 * Math.pow(1.059463, 3);
                standardValues[16] = new BigDecimal(standardValues[16]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[15] = acous / 4.0 * Math.pow(1.059463, 5);
                standardValues[15] = new BigDecimal(standardValues[15]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[14] = acous / 4.0 * Math.pow(1.059463, 8);
                standardValues[14] = new BigDecimal(standardValues[14]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[13] = acous / 4.0 * Math.pow(1.059463, 10);
                standardValues[13] = new BigDecimal(standardValues[13]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[12] = acous / 4.0 * Math.pow(1.059463, 12);
                standardValues[12] = new BigDecimal(standardValues[12]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[11] = acous / 2.0 * Math.pow(1.059463, 3);
                standardValues[11] = new BigDecimal(standardValues[11]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[10] = acous / 2.0 * Math.pow(1.059463, 5);
                standardValues[10] = new BigDecimal(standardValues[10]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[9] = acous / 2.0 * Math.pow(1.059463, 8);
                standardValues[9] = new BigDecimal(standardValues[9]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[8] = acous / 2.0 * Math.pow(1.059463, 10);
                standardValues[8] = new BigDecimal(standardValues[8]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[7] = acous / 2.0 * Math.pow(1.059463, 12);
                standardValues[7] = new BigDecimal(standardValues[7]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[6] = acous / 1.0 * Math.pow(1.059463, 3);
                standardValues[6] = new BigDecimal(standardValues[6]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[5] = acous / 1.0 * Math.pow(1.059463, 5);
                standardValues[5] = new BigDecimal(standardValues[5]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[4] = acous / 1.0 * Math.pow(1.059463, 8);
                standardValues[4] = new BigDecimal(standardValues[4]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[3] = acous / 1.0 * Math.pow(1.059463, 10);
                standardValues[3] = new BigDecimal(standardValues[3]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[2] = acous / 1.0 * Math.pow(1.059463, 12);
                standardValues[2] = new BigDecimal(standardValues[2]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[1] = acous / 0.5 * Math.pow(1.059463, 3);
                standardValues[1] = new BigDecimal(standardValues[1]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[0] = acous / 0.5 * Math.pow(1.059463, 5);
                standardValues[0] = new BigDecimal(standardValues[0]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                break;
            // Offsets 3, 5, 8, 10 and 13 in the 4, 5, 5, 5, 2 layout. Offset 13 in one octave
            // still lies below offset 3 of the next: index 17 is 116.54 and index 16 is 130.81 at
            // 440.
            case 5:
                standardValues[20] = acous / 8.0 * Math.pow(1.059463, 5);
                standardValues[20] = new BigDecimal(standardValues[20]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[19] = acous / 8.0 * Math.pow(1.059463, 8);
                standardValues[19] = new BigDecimal(standardValues[19]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[18] = acous / 8.0 * Math.pow(1.059463, 10);
                standardValues[18] = new BigDecimal(standardValues[18]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[17] = acous / 8.0 * Math.pow(1.059463, 13);
                standardValues[17] = new BigDecimal(standardValues[17]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[16] = acous / 4.0 * Math.pow(1.059463, 3);
                standardValues[16] = new BigDecimal(standardValues[16]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[15] = acous / 4.0 * Math.pow(1.059463, 5);
                standardValues[15] = new BigDecimal(standardValues[15]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[14] = acous / 4.0 * Math.pow(1.059463, 8);
                standardValues[14] = new BigDecimal(standardValues[14]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[13] = acous / 4.0 * Math.pow(1.059463, 10);
                standardValues[13] = new BigDecimal(standardValues[13]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[12] = acous / 4.0 * Math.pow(1.059463, 13);
                standardValues[12] = new BigDecimal(standardValues[12]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[11] = acous / 2.0 * Math.pow(1.059463, 3);
                standardValues[11] = new BigDecimal(standardValues[11]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[10] = acous / 2.0 * Math.pow(1.059463, 5);
                standardValues[10] = new BigDecimal(standardValues[10]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[9] = acous / 2.0 * Math.pow(1.059463, 8);
                standardValues[9] = new BigDecimal(standardValues[9]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[8] = acous / 2.0 * Math.pow(1.059463, 10);
                standardValues[8] = new BigDecimal(standardValues[8]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[7] = acous / 2.0 * Math.pow(1.059463, 13);
                standardValues[7] = new BigDecimal(standardValues[7]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[6] = acous / 1.0 * Math.pow(1.059463, 3);
                standardValues[6] = new BigDecimal(standardValues[6]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[5] = acous / 1.0 * Math.pow(1.059463, 5);
                standardValues[5] = new BigDecimal(standardValues[5]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[4] = acous / 1.0 * Math.pow(1.059463, 8);
                standardValues[4] = new BigDecimal(standardValues[4]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[3] = acous / 1.0 * Math.pow(1.059463, 10);
                standardValues[3] = new BigDecimal(standardValues[3]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[2] = acous / 1.0 * Math.pow(1.059463, 13);
                standardValues[2] = new BigDecimal(standardValues[2]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[1] = acous / 0.5 * Math.pow(1.059463, 3);
                standardValues[1] = new BigDecimal(standardValues[1]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[0] = acous / 0.5 * Math.pow(1.059463, 5);
                standardValues[0] = new BigDecimal(standardValues[0]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                break;
            // Offsets 4, 7, 9, 12 and 14, five per octave for indices 20..1, with index 0 alone in
            // the top octave. At 440 index 20 is 69.30, index 16 is 123.47 and index 15 is 138.59.
            case 6:
                standardValues[20] = acous / 8.0 * Math.pow(1.059463, 4);
                standardValues[20] = new BigDecimal(standardValues[20]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[19] = acous / 8.0 * Math.pow(1.059463, 7);
                standardValues[19] = new BigDecimal(standardValues[19]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[18] = acous / 8.0 * Math.pow(1.059463, 9);
                standardValues[18] = new BigDecimal(standardValues[18]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[17] = acous / 8.0 * Math.pow(1.059463, 12);
                standardValues[17] = new BigDecimal(standardValues[17]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[16] = acous / 8.0 * Math.pow(1.059463, 14);
                standardValues[16] = new BigDecimal(standardValues[16]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                standardValues[15] = acous / 4.0 * Math.pow(1.059463, 4);
                standardValues[15] = new BigDecimal(standardValues[15]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[14] = acous / 4.0 * Math.pow(1.059463, 7);
                standardValues[14] = new BigDecimal(standardValues[14]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[13] = acous / 4.0 * Math.pow(1.059463, 9);
                standardValues[13] = new BigDecimal(standardValues[13]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[12] = acous / 4.0 * Math.pow(1.059463, 12);
                standardValues[12] = new BigDecimal(standardValues[12]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[11] = acous / 4.0 * Math.pow(1.059463, 14);
                standardValues[11] = new BigDecimal(standardValues[11]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                standardValues[10] = acous / 2.0 * Math.pow(1.059463, 4);
                standardValues[10] = new BigDecimal(standardValues[10]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[9] = acous / 2.0 * Math.pow(1.059463, 7);
                standardValues[9] = new BigDecimal(standardValues[9]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[8] = acous / 2.0 * Math.pow(1.059463, 9);
                standardValues[8] = new BigDecimal(standardValues[8]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[7] = acous / 2.0 * Math.pow(1.059463, 12);
                standardValues[7] = new BigDecimal(standardValues[7]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[6] = acous / 2.0 * Math.pow(1.059463, 14);
                standardValues[6] = new BigDecimal(standardValues[6]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                standardValues[5] = acous / 1.0 * Math.pow(1.059463, 4);
                standardValues[5] = new BigDecimal(standardValues[5]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[4] = acous / 1.0 * Math.pow(1.059463, 7);
                standardValues[4] = new BigDecimal(standardValues[4]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[3] = acous / 1.0 * Math.pow(1.059463, 9);
                standardValues[3] = new BigDecimal(standardValues[3]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[2] = acous / 1.0 * Math.pow(1.059463, 12);
                standardValues[2] = new BigDecimal(standardValues[2]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[1] = acous / 1.0 * Math.pow(1.059463, 14);
                standardValues[1] = new BigDecimal(standardValues[1]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                standardValues[0] = acous / 0.5 * Math.pow(1.059463, 4);
                standardValues[0] = new BigDecimal(standardValues[0]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                break;
            // Offsets 4, 6, 8, 11 and 13 in the five-per-octave layout, index 0 alone at the top
            // with offset 4.
            case 7:
                standardValues[20] = acous / 8.0 * Math.pow(1.059463, 4);
                standardValues[20] = new BigDecimal(standardValues[20]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[19] = acous / 8.0 * Math.pow(1.059463, 6);
                standardValues[19] = new BigDecimal(standardValues[19]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[18] = acous / 8.0 * Math.pow(1.059463, 8);
                standardValues[18] = new BigDecimal(standardValues[18]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[17] = acous / 8.0 * Math.pow(1.059463, 11);
                standardValues[17] = new BigDecimal(standardValues[17]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[16] = acous / 8.0 * Math.pow(1.059463, 13);
                standardValues[16] = new BigDecimal(standardValues[16]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                standardValues[15] = acous / 4.0 * Math.pow(1.059463, 4);
                standardValues[15] = new BigDecimal(standardValues[15]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[14] = acous / 4.0 * Math.pow(1.059463, 6);
                standardValues[14] = new BigDecimal(standardValues[14]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[13] = acous / 4.0 * Math.pow(1.059463, 8);
                standardValues[13] = new BigDecimal(standardValues[13]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[12] = acous / 4.0 * Math.pow(1.059463, 11);
                standardValues[12] = new BigDecimal(standardValues[12]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[11] = acous / 4.0 * Math.pow(1.059463, 13);
                standardValues[11] = new BigDecimal(standardValues[11]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                standardValues[10] = acous / 2.0 * Math.pow(1.059463, 4);
                standardValues[10] = new BigDecimal(standardValues[10]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[9] = acous / 2.0 * Math.pow(1.059463, 6);
                standardValues[9] = new BigDecimal(standardValues[9]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[8] = acous / 2.0 * Math.pow(1.059463, 8);
                standardValues[8] = new BigDecimal(standardValues[8]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[7] = acous / 2.0 * Math.pow(1.059463, 11);
                standardValues[7] = new BigDecimal(standardValues[7]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[6] = acous / 2.0 * Math.pow(1.059463, 13);
                standardValues[6] = new BigDecimal(standardValues[6]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                standardValues[5] = acous / 1.0 * Math.pow(1.059463, 4);
                standardValues[5] = new BigDecimal(standardValues[5]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[4] = acous / 1.0 * Math.pow(1.059463, 6);
                standardValues[4] = new BigDecimal(standardValues[4]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[3] = acous / 1.0 * Math.pow(1.059463, 8);
                standardValues[3] = new BigDecimal(standardValues[3]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[2] = acous / 1.0 * Math.pow(1.059463, 11);
                standardValues[2] = new BigDecimal(standardValues[2]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[1] = acous / 1.0 * Math.pow(1.059463, 13);
                standardValues[1] = new BigDecimal(standardValues[1]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                standardValues[0] = acous / 0.5 * Math.pow(1.059463, 4);
                standardValues[0] = new BigDecimal(standardValues[0]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                break;
            // Offsets 3, 6, 8, 10 and 13, with four in the lowest octave starting at offset 6 and
            // two at the top with offsets 3 and 6.
            case 8:
                standardValues[20] = acous / 8.0 * Math.pow(1.059463, 6);
                standardValues[20] = new BigDecimal(standardValues[20]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[19] = acous / 8.0 * Math.pow(1.059463, 8);
                standardValues[19] = new BigDecimal(standardValues[19]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[18] = acous / 8.0 * Math.pow(1.059463, 10);
                standardValues[18] = new BigDecimal(standardValues[18]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[17] = acous / 8.0 * Math.pow(1.059463, 13);
                standardValues[17] = new BigDecimal(standardValues[17]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                standardValues[16] = acous / 4.0 * Math.pow(1.059463, 3);
                standardValues[16] = new BigDecimal(standardValues[16]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[15] = acous / 4.0 * Math.pow(1.059463, 6);
                standardValues[15] = new BigDecimal(standardValues[15]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[14] = acous / 4.0 * Math.pow(1.059463, 8);
                standardValues[14] = new BigDecimal(standardValues[14]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[13] = acous / 4.0 * Math.pow(1.059463, 10);
                standardValues[13] = new BigDecimal(standardValues[13]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[12] = acous / 4.0 * Math.pow(1.059463, 13);
                standardValues[12] = new BigDecimal(standardValues[12]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                standardValues[11] = acous / 2.0 * Math.pow(1.059463, 3);
                standardValues[11] = new BigDecimal(standardValues[11]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[10] = acous / 2.0 * Math.pow(1.059463, 6);
                standardValues[10] = new BigDecimal(standardValues[10]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[9] = acous / 2.0 * Math.pow(1.059463, 8);
                standardValues[9] = new BigDecimal(standardValues[9]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[8] = acous / 2.0 * Math.pow(1.059463, 10);
                standardValues[8] = new BigDecimal(standardValues[8]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[7] = acous / 2.0 * Math.pow(1.059463, 13);
                standardValues[7] = new BigDecimal(standardValues[7]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                standardValues[6] = acous / 1.0 * Math.pow(1.059463, 3);
                standardValues[6] = new BigDecimal(standardValues[6]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[5] = acous / 1.0 * Math.pow(1.059463, 6);
                standardValues[5] = new BigDecimal(standardValues[5]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[4] = acous / 1.0 * Math.pow(1.059463, 8);
                standardValues[4] = new BigDecimal(standardValues[4]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[3] = acous / 1.0 * Math.pow(1.059463, 10);
                standardValues[3] = new BigDecimal(standardValues[3]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[2] = acous / 1.0 * Math.pow(1.059463, 13);
                standardValues[2] = new BigDecimal(standardValues[2]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                standardValues[1] = acous / 0.5 * Math.pow(1.059463, 3);
                standardValues[1] = new BigDecimal(standardValues[1]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[0] = acous / 0.5 * Math.pow(1.059463, 6);
                standardValues[0] = new BigDecimal(standardValues[0]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                break;
            // Offsets 4, 7, 9, 11 and 14 in the five-per-octave layout, index 0 alone at the top
            // with offset 4.
            case 9:
                standardValues[20] = acous / 8.0 * Math.pow(1.059463, 4);
                standardValues[20] = new BigDecimal(standardValues[20]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[19] = acous / 8.0 * Math.pow(1.059463, 7);
                standardValues[19] = new BigDecimal(standardValues[19]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[18] = acous / 8.0 * Math.pow(1.059463, 9);
                standardValues[18] = new BigDecimal(standardValues[18]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[17] = acous / 8.0 * Math.pow(1.059463, 11);
                standardValues[17] = new BigDecimal(standardValues[17]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[16] = acous / 8.0 * Math.pow(1.059463, 14);
                standardValues[16] = new BigDecimal(standardValues[16]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                standardValues[15] = acous / 4.0 * Math.pow(1.059463, 4);
                standardValues[15] = new BigDecimal(standardValues[15]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[14] = acous / 4.0 * Math.pow(1.059463, 7);
                standardValues[14] = new BigDecimal(standardValues[14]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[13] = acous / 4.0 * Math.pow(1.059463, 9);
                standardValues[13] = new BigDecimal(standardValues[13]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[12] = acous / 4.0 * Math.pow(1.059463, 11);
                standardValues[12] = new BigDecimal(standardValues[12]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[11] = acous / 4.0 * Math.pow(1.059463, 14);
                standardValues[11] = new BigDecimal(standardValues[11]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                standardValues[10] = acous / 2.0 * Math.pow(1.059463, 4);
                standardValues[10] = new BigDecimal(standardValues[10]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[9] = acous / 2.0 * Math.pow(1.059463, 7);
                standardValues[9] = new BigDecimal(standardValues[9]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[8] = acous / 2.0 * Math.pow(1.059463, 9);
                standardValues[8] = new BigDecimal(standardValues[8]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[7] = acous / 2.0 * Math.pow(1.059463, 11);
                standardValues[7] = new BigDecimal(standardValues[7]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[6] = acous / 2.0 * Math.pow(1.059463, 14);
                standardValues[6] = new BigDecimal(standardValues[6]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                standardValues[5] = acous / 1.0 * Math.pow(1.059463, 4);
                standardValues[5] = new BigDecimal(standardValues[5]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[4] = acous / 1.0 * Math.pow(1.059463, 7);
                standardValues[4] = new BigDecimal(standardValues[4]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[3] = acous / 1.0 * Math.pow(1.059463, 9);
                standardValues[3] = new BigDecimal(standardValues[3]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[2] = acous / 1.0 * Math.pow(1.059463, 11);
                standardValues[2] = new BigDecimal(standardValues[2]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[1] = acous / 1.0 * Math.pow(1.059463, 14);
                standardValues[1] = new BigDecimal(standardValues[1]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                standardValues[0] = acous / 0.5 * Math.pow(1.059463, 4);
                standardValues[0] = new BigDecimal(standardValues[0]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                break;
            // Offsets 4, 6, 9, 11 and 13 in the five-per-octave layout, index 0 alone at the top
            // with offset 4.
            case 10:
                standardValues[20] = acous / 8.0 * Math.pow(1.059463, 4);
                standardValues[20] = new BigDecimal(standardValues[20]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[19] = acous / 8.0 * Math.pow(1.059463, 6);
                standardValues[19] = new BigDecimal(standardValues[19]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[18] = acous / 8.0 * Math.pow(1.059463, 9);
                standardValues[18] = new BigDecimal(standardValues[18]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[17] = acous / 8.0 * Math.pow(1.059463, 11);
                standardValues[17] = new BigDecimal(standardValues[17]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[16] = acous / 8.0 * Math.pow(1.059463, 13);
                standardValues[16] = new BigDecimal(standardValues[16]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                standardValues[15] = acous / 4.0 * Math.pow(1.059463, 4);
                standardValues[15] = new BigDecimal(standardValues[15]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[14] = acous / 4.0 * Math.pow(1.059463, 6);
                standardValues[14] = new BigDecimal(standardValues[14]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[13] = acous / 4.0 * Math.pow(1.059463, 9);
                standardValues[13] = new BigDecimal(standardValues[13]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[12] = acous / 4.0 * Math.pow(1.059463, 11);
                standardValues[12] = new BigDecimal(standardValues[12]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[11] = acous / 4.0 * Math.pow(1.059463, 13);
                standardValues[11] = new BigDecimal(standardValues[11]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                standardValues[10] = acous / 2.0 * Math.pow(1.059463, 4);
                standardValues[10] = new BigDecimal(standardValues[10]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[9] = acous / 2.0 * Math.pow(1.059463, 6);
                standardValues[9] = new BigDecimal(standardValues[9]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[8] = acous / 2.0 * Math.pow(1.059463, 9);
                standardValues[8] = new BigDecimal(standardValues[8]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[7] = acous / 2.0 * Math.pow(1.059463, 11);
                standardValues[7] = new BigDecimal(standardValues[7]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[6] = acous / 2.0 * Math.pow(1.059463, 13);
                standardValues[6] = new BigDecimal(standardValues[6]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                standardValues[5] = acous / 1.0 * Math.pow(1.059463, 4);
                standardValues[5] = new BigDecimal(standardValues[5]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[4] = acous / 1.0 * Math.pow(1.059463, 6);
                standardValues[4] = new BigDecimal(standardValues[4]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[3] = acous / 1.0 * Math.pow(1.059463, 9);
                standardValues[3] = new BigDecimal(standardValues[3]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[2] = acous / 1.0 * Math.pow(1.059463, 11);
                standardValues[2] = new BigDecimal(standardValues[2]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[1] = acous / 1.0 * Math.pow(1.059463, 13);
                standardValues[1] = new BigDecimal(standardValues[1]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                standardValues[0] = acous / 0.5 * Math.pow(1.059463, 4);
                standardValues[0] = new BigDecimal(standardValues[0]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                break;
            // Offsets 3, 6, 8, 11 and 13 in the five-per-octave layout, index 0 alone at the top
            // with offset 3.
            case 11:
                standardValues[20] = acous / 8.0 * Math.pow(1.059463, 3);
                standardValues[20] = new BigDecimal(standardValues[20]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[19] = acous / 8.0 * Math.pow(1.059463, 6);
                standardValues[19] = new BigDecimal(standardValues[19]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[18] = acous / 8.0 * Math.pow(1.059463, 8);
                standardValues[18] = new BigDecimal(standardValues[18]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[17] = acous / 8.0 * Math.pow(1.059463, 11);
                standardValues[17] = new BigDecimal(standardValues[17]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[16] = acous / 8.0 * Math.pow(1.059463, 13);
                standardValues[16] = new BigDecimal(standardValues[16]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                standardValues[15] = acous / 4.0 * Math.pow(1.059463, 3);
                standardValues[15] = new BigDecimal(standardValues[15]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[14] = acous / 4.0 * Math.pow(1.059463, 6);
                standardValues[14] = new BigDecimal(standardValues[14]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[13] = acous / 4.0 * Math.pow(1.059463, 8);
                standardValues[13] = new BigDecimal(standardValues[13]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[12] = acous / 4.0 * Math.pow(1.059463, 11);
                standardValues[12] = new BigDecimal(standardValues[12]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[11] = acous / 4.0 * Math.pow(1.059463, 13);
                standardValues[11] = new BigDecimal(standardValues[11]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                standardValues[10] = acous / 2.0 * Math.pow(1.059463, 3);
                standardValues[10] = new BigDecimal(standardValues[10]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[9] = acous / 2.0 * Math.pow(1.059463, 6);
                standardValues[9] = new BigDecimal(standardValues[9]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[8] = acous / 2.0 * Math.pow(1.059463, 8);
                standardValues[8] = new BigDecimal(standardValues[8]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[7] = acous / 2.0 * Math.pow(1.059463, 11);
                standardValues[7] = new BigDecimal(standardValues[7]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[6] = acous / 2.0 * Math.pow(1.059463, 13);
                standardValues[6] = new BigDecimal(standardValues[6]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                standardValues[5] = acous / 1.0 * Math.pow(1.059463, 3);
                standardValues[5] = new BigDecimal(standardValues[5]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[4] = acous / 1.0 * Math.pow(1.059463, 6);
                standardValues[4] = new BigDecimal(standardValues[4]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[3] = acous / 1.0 * Math.pow(1.059463, 8);
                standardValues[3] = new BigDecimal(standardValues[3]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[2] = acous / 1.0 * Math.pow(1.059463, 11);
                standardValues[2] = new BigDecimal(standardValues[2]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[1] = acous / 1.0 * Math.pow(1.059463, 13);
                standardValues[1] = new BigDecimal(standardValues[1]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                standardValues[0] = acous / 0.5 * Math.pow(1.059463, 3);
                standardValues[0] = new BigDecimal(standardValues[0]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                break;
            // Offsets 4, 6, 9, 11 and 14 in the five-per-octave layout, index 0 alone at the top
            // with offset 4.
            case 12:
                standardValues[20] = acous / 8.0 * Math.pow(1.059463, 4);
                standardValues[20] = new BigDecimal(standardValues[20]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[19] = acous / 8.0 * Math.pow(1.059463, 6);
                standardValues[19] = new BigDecimal(standardValues[19]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[18] = acous / 8.0 * Math.pow(1.059463, 9);
                standardValues[18] = new BigDecimal(standardValues[18]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[17] = acous / 8.0 * Math.pow(1.059463, 11);
                standardValues[17] = new BigDecimal(standardValues[17]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[16] = acous / 8.0 * Math.pow(1.059463, 14);
                standardValues[16] = new BigDecimal(standardValues[16]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                standardValues[15] = acous / 4.0 * Math.pow(1.059463, 4);
                standardValues[15] = new BigDecimal(standardValues[15]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[14] = acous / 4.0 * Math.pow(1.059463, 6);
                standardValues[14] = new BigDecimal(standardValues[14]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[13] = acous / 4.0 * Math.pow(1.059463, 9);
                standardValues[13] = new BigDecimal(standardValues[13]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[12] = acous / 4.0 * Math.pow(1.059463, 11);
                standardValues[12] = new BigDecimal(standardValues[12]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[11] = acous / 4.0 * Math.pow(1.059463, 14);
                standardValues[11] = new BigDecimal(standardValues[11]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                standardValues[10] = acous / 2.0 * Math.pow(1.059463, 4);
                standardValues[10] = new BigDecimal(standardValues[10]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[9] = acous / 2.0 * Math.pow(1.059463, 6);
                standardValues[9] = new BigDecimal(standardValues[9]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[8] = acous / 2.0 * Math.pow(1.059463, 9);
                standardValues[8] = new BigDecimal(standardValues[8]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[7] = acous / 2.0 * Math.pow(1.059463, 11);
                standardValues[7] = new BigDecimal(standardValues[7]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[6] = acous / 2.0 * Math.pow(1.059463, 14);
                standardValues[6] = new BigDecimal(standardValues[6]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                standardValues[5] = acous / 1.0 * Math.pow(1.059463, 4);
                standardValues[5] = new BigDecimal(standardValues[5]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[4] = acous / 1.0 * Math.pow(1.059463, 6);
                standardValues[4] = new BigDecimal(standardValues[4]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[3] = acous / 1.0 * Math.pow(1.059463, 9);
                standardValues[3] = new BigDecimal(standardValues[3]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[2] = acous / 1.0 * Math.pow(1.059463, 11);
                standardValues[2] = new BigDecimal(standardValues[2]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                standardValues[1] = acous / 1.0 * Math.pow(1.059463, 14);
                standardValues[1] = new BigDecimal(standardValues[1]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                standardValues[0] = acous / 0.5 * Math.pow(1.059463, 4);
                standardValues[0] = new BigDecimal(standardValues[0]).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                break;
        }

        // Arithmetic midpoints of neighbours. With tuning 3 at 440, midValues[19] = (82.41 +
        // 73.42) / 2 = 77.915 and midValues[16] = (130.81 + 110.00) / 2 = 120.405.
        midValues = new double[20];
        for (int i = 0; i < midValues.length; i++)
            midValues[i] = standardValues[i] + (standardValues[i + 1] - standardValues[i]) / 2;
        // The tuner restarts on the lowest string; the wheel itself is not moved here.
        currentNum = 20;
        currentNumStr = "二十一弦";

        // The readouts are cleared until the next sample arrives.
        mDashboardView1.setStandardSize(0.00);
        standardValueTv.setText(standardValues[currentNum] + " Hz");
        currentHzTv.setText("0.00 Hz");
        tipsTv.setBackgroundColor(getResources().getColor(R.color.txt_bg_yellow));
        tipsTv.setText(currentNumStr + "  偏低");
    }

    /**
     * Each call replaces the previous listener, so only one is ever active.
     */
    private void wheelchange() {
        wvxian.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {

            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                // Same row lookup as in display, keyed by the newly selected position.
                if (position_new == 3) {
                    array = xianDatas.XianXuThree(position);
                } else if (position_new == 4) {
                    array = xianDatas.XianXuFour(position);
                } else if (position_new == 5) {
                    array = xianDatas.XianXuFive(position);
                } else if (position_new == 6) {
                    array = xianDatas.XianXuSix(position);
                } else if (position_new == 7) {
                    array = xianDatas.XianXuSeven(position);
                } else if (position_new == 8) {
                    array = xianDatas.XianXuEight(position);
                } else if (position_new == 9) {
                    array = xianDatas.XianXuNine(position);
                } else if (position_new == 10) {
                    array = xianDatas.XianXuTen(position);
                } else if (position_new == 11) {
                    array = xianDatas.XianXuEleven(position);
                } else if (position_new == 12) {
                    array = xianDatas.XianXuTwelve(position);
                }
                tunname.setText(array[0]);
                SetChangmingImage(Integer.parseInt(array[3]));
                SetGuZhengImage(position);
                // TouchTuning turns auto mode off, resets the count and sets currentNum; the chain
                // below sets the same index again and shows the check when that string is marked.
                TouchTuning(position);
                // Position p maps to currentNum 20 - p and to flag isCalibrate(21 - p): position 0
                // reads isCalibrate21, position 20 reads isCalibrate1.
                if (position == 0) {
                    currentNum = 20;
                    currentNumStr = "二十一弦";
                    if (isCalibrate21) {
                        checkcircle.setVisibility(View.VISIBLE);

                    } else {
                        checkcircle.setVisibility(View.INVISIBLE);
                    }
                } else if (position == 1) {
                    currentNum = 19;
                    currentNumStr = "二十弦";
                    if (isCalibrate20) {
                        checkcircle.setVisibility(View.VISIBLE);

                    } else {
                        checkcircle.setVisibility(View.INVISIBLE);
                    }
                } else if (position == 2) {
                    currentNum = 18;
                    currentNumStr = "十九弦";
                    if (isCalibrate19) {
                        checkcircle.setVisibility(View.VISIBLE);

                    } else {
                        checkcircle.setVisibility(View.INVISIBLE);
                    }
                } else if (position == 3) {
                    currentNum = 17;
                    currentNumStr = "十八弦";
                    if (isCalibrate18) {
                        checkcircle.setVisibility(View.VISIBLE);

                    } else {
                        checkcircle.setVisibility(View.INVISIBLE);
                    }
                } else if (position == 4) {
                    currentNum = 16;
                    currentNumStr = "十七弦";
                    if (isCalibrate17) {
                        checkcircle.setVisibility(View.VISIBLE);

                    } else {
                        checkcircle.setVisibility(View.INVISIBLE);
                    }
                } else if (position == 5) {
                    currentNum = 15;
                    currentNumStr = "十六弦";
                    if (isCalibrate16) {
                        checkcircle.setVisibility(View.VISIBLE);

                    } else {
                        checkcircle.setVisibility(View.INVISIBLE);
                    }
                } else if (position == 6) {
                    currentNum = 14;
                    currentNumStr = "十五弦";
                    if (isCalibrate15) {
                        checkcircle.setVisibility(View.VISIBLE);

                    } else {
                        checkcircle.setVisibility(View.INVISIBLE);
                    }
                } else if (position == 7) {
                    currentNum = 13;
                    currentNumStr = "十四弦";
                    if (isCalibrate14) {
                        checkcircle.setVisibility(View.VISIBLE);

                    } else {
                        checkcircle.setVisibility(View.INVISIBLE);
                    }
                } else if (position == 8) {
                    currentNum = 12;
                    currentNumStr = "十三弦";
                    if (isCalibrate13) {
                        checkcircle.setVisibility(View.VISIBLE);

                    } else {
                        checkcircle.setVisibility(View.INVISIBLE);
                    }
                } else if (position == 9) {
                    currentNum = 11;
                    currentNumStr = "十二弦";
                    if (isCalibrate12) {
                        checkcircle.setVisibility(View.VISIBLE);

                    } else {
                        checkcircle.setVisibility(View.INVISIBLE);
                    }
                } else if (position == 10) {
                    currentNum = 10;
                    currentNumStr = "十一弦";
                    if (isCalibrate11) {
                        checkcircle.setVisibility(View.VISIBLE);

                    } else {
                        checkcircle.setVisibility(View.INVISIBLE);
                    }
                } else if (position == 11) {
                    currentNum = 9;
                    currentNumStr = "十弦";
                    if (isCalibrate10) {
                        checkcircle.setVisibility(View.VISIBLE);
                    } else {
                        checkcircle.setVisibility(View.INVISIBLE);
                    }
                } else if (position == 12) {
                    currentNum = 8;
                    currentNumStr = "九弦";
                    if (isCalibrate9) {
                        checkcircle.setVisibility(View.VISIBLE);

                    } else {
                        checkcircle.setVisibility(View.INVISIBLE);
                    }
                } else if (position == 13) {
                    currentNum = 7;
                    currentNumStr = "八弦";
                    if (isCalibrate8) {
                        checkcircle.setVisibility(View.VISIBLE);

                    } else {
                        checkcircle.setVisibility(View.INVISIBLE);
                    }
                } else if (position == 14) {
                    currentNum = 6;
                    currentNumStr = "七弦";
                    if (isCalibrate7) {
                        checkcircle.setVisibility(View.VISIBLE);

                    } else {
                        checkcircle.setVisibility(View.INVISIBLE);
                    }
                } else if (position == 15) {
                    currentNum = 5;
                    currentNumStr = "六弦";
                    if (isCalibrate6) {
                        checkcircle.setVisibility(View.VISIBLE);

                    } else {
                        checkcircle.setVisibility(View.INVISIBLE);
                    }
                } else if (position == 16) {
                    currentNum = 4;
                    currentNumStr = "五弦";
                    if (isCalibrate5) {
                        checkcircle.setVisibility(View.VISIBLE);

                    } else {
                        checkcircle.setVisibility(View.INVISIBLE);
                    }
                } else if (position == 17) {
                    currentNum = 3;
                    currentNumStr = "四弦";
                    if (isCalibrate4) {
                        checkcircle.setVisibility(View.VISIBLE);

                    } else {
                        checkcircle.setVisibility(View.INVISIBLE);
                    }
                } else if (position == 18) {
                    currentNum = 2;
                    currentNumStr = "三弦";
                    if (isCalibrate3) {
                        checkcircle.setVisibility(View.VISIBLE);

                    } else {
                        checkcircle.setVisibility(View.INVISIBLE);
                    }
                } else if (position == 19) {
                    currentNum = 1;
                    currentNumStr = "二弦";
                    if (isCalibrate2) {
                        checkcircle.setVisibility(View.VISIBLE);

                    } else {
                        checkcircle.setVisibility(View.INVISIBLE);
                    }
                } else if (position == 20) {
                    currentNum = 0;
                    currentNumStr = "一弦";
                    if (isCalibrate1) {
                        checkcircle.setVisibility(View.VISIBLE);

                    } else {
                        checkcircle.setVisibility(View.INVISIBLE);
                    }
                } else {
                    currentNum = 20;
                    currentNumStr = "二十一弦";
                }

                // Same reset as in initDatas; the hint stays on low until a sample is compared.
                mDashboardView1.setStandardSize(0.00);
                standardValueTv.setText(standardValues[currentNum] + " Hz");
                currentHzTv.setText("0.00 Hz");
                tipsTv.setBackgroundColor(getResources().getColor(R.color.txt_bg_yellow));
                tipsTv.setText(currentNumStr + "  偏低");
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
    }

    //按选择框位置设置当前弦
    private boolean TouchTuning(int xian_position) {
        setAuto(false);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        calibrateTimes = 0;
        switch (xian_position) {
            case 0:
                currentNum = 20;
                currentNumStr = "二十一弦";
                break;
            case 1:
                currentNum = 19;
                currentNumStr = "二十弦";
                break;
            case 2:
                currentNum = 18;
                currentNumStr = "十九弦";
                break;
            case 3:
                currentNum = 17;
                currentNumStr = "十八弦";
                break;
            case 4:
                currentNum = 16;
                currentNumStr = "十七弦";
                break;
            case 5:
                currentNum = 15;
                currentNumStr = "十六弦";
                break;
            case 6:
                currentNum = 14;
                currentNumStr = "十五弦";
                break;
            case 7:
                currentNum = 13;
                currentNumStr = "十四弦";
                break;
            case 8:
                currentNum = 12;
                currentNumStr = "十三弦";
                break;
            case 9:
                currentNum = 11;
                currentNumStr = "十二弦";
                break;
            case 10:
                currentNum = 10;
                currentNumStr = "十一弦";
                break;
            case 11:
                currentNum = 9;
                currentNumStr = "十弦";
                break;
            case 12:
                currentNum = 8;
                currentNumStr = "九弦";
                break;
            case 13:
                currentNum = 7;
                currentNumStr = "八弦";
                break;
            case 14:
                currentNum = 6;
                currentNumStr = "七弦";
                break;
            case 15:
                currentNum = 5;
                currentNumStr = "六弦";
                break;
            case 16:
                currentNum = 4;
                currentNumStr = "五弦";
                break;
            case 17:
                currentNum = 3;
                currentNumStr = "四弦";
                break;
            case 18:
                currentNum = 2;
                currentNumStr = "三弦";
                break;
            case 19:
                currentNum = 1;
                currentNumStr = "二弦";
                break;
            case 20:
                currentNum = 0;
                currentNumStr = "一弦";
                break;
        }
        return false;
    }

    /**
     * Position p shows the two-digit resource guz_(21 - p): 0 shows guz_21 and 20 shows guz_01.
     * Any other position leaves the image unchanged.
     */
    private void SetGuZhengImage(int xian_position) {
        switch (xian_position) {
            case 0:
                gz.setImageResource(R.mipmap.guz_21);
                break;
            case 1:
                gz.setImageResource(R.mipmap.guz_20);
                break;
            case 2:
                gz.setImageResource(R.mipmap.guz_19);

                break;
            case 3:
                gz.setImageResource(R.mipmap.guz_18);

                break;
            case 4:
                gz.setImageResource(R.mipmap.guz_17);

                break;
            case 5:
                gz.setImageResource(R.mipmap.guz_16);

                break;
            case 6:
                gz.setImageResource(R.mipmap.guz_15);

                break;
            case 7:
                gz.setImageResource(R.mipmap.guz_14);

                break;
            case 8:
                gz.setImageResource(R.mipmap.guz_13);

                break;
            case 9:
                gz.setImageResource(R.mipmap.guz_12);

                break;
            case 10:
                gz.setImageResource(R.mipmap.guz_11);

                break;
            case 11:
                gz.setImageResource(R.mipmap.guz_10);

                break;
            case 12:
                gz.setImageResource(R.mipmap.guz_09);

                break;
            case 13:
                gz.setImageResource(R.mipmap.guz_08);

                break;
            case 14:
                gz.setImageResource(R.mipmap.guz_07);

                break;
            case 15:
                gz.setImageResource(R.mipmap.guz_06);

                break;
            case 16:
                gz.setImageResource(R.mipmap.guz_05);

                break;
            case 17:
                gz.setImageResource(R.mipmap.guz_04);

                break;
            case 18:
                gz.setImageResource(R.mipmap.guz_03);

                break;
            case 19:
                gz.setImageResource(R.mipmap.guz_02);

                break;
            case 20:
                gz.setImageResource(R.mipmap.guz_01);

                break;
        }
    }

    /**
     * Code n shows resource cm plus n; codes without a case, such as 7 or 14, leave the current
     * image.
     */
    private void SetChangmingImage(int changming_resId) {
        switch (changming_resId) {
            case 5:
                changming.setImageResource(R.mipmap.cm5);

                break;
            case 6:
                changming.setImageResource(R.mipmap.cm6);

                break;
            case 11:
                changming.setImageResource(R.mipmap.cm11);

                break;
            case 12:
                changming.setImageResource(R.mipmap.cm12);

                break;
            case 13:
                changming.setImageResource(R.mipmap.cm13);

                break;
            case 15:
                changming.setImageResource(R.mipmap.cm15);

                break;
            case 16:
                changming.setImageResource(R.mipmap.cm16);

                break;
            case 21:
                changming.setImageResource(R.mipmap.cm21);

                break;
            case 22:
                changming.setImageResource(R.mipmap.cm22);

                break;
            case 23:
                changming.setImageResource(R.mipmap.cm23);

                break;
            case 25:
                changming.setImageResource(R.mipmap.cm25);

                break;
            case 26:
                changming.setImageResource(R.mipmap.cm26);

                break;
            case 31:
                changming.setImageResource(R.mipmap.cm31);

                break;
            case 32:
                changming.setImageResource(R.mipmap.cm32);

                break;
            case 33:
                changming.setImageResource(R.mipmap.cm33);

                break;
            case 35:
                changming.setImageResource(R.mipmap.cm35);

                break;
            case 36:
                changming.setImageResource(R.mipmap.cm36);

                break;
            case 41:
                changming.setImageResource(R.mipmap.cm41);

                break;
            case 42:
                changming.setImageResource(R.mipmap.cm42);

                break;
            case 43:
                changming.setImageResource(R.mipmap.cm43);

                break;
            case 45:
                changming.setImageResource(R.mipmap.cm45);

                break;
            case 46:
                changming.setImageResource(R.mipmap.cm46);

                break;
            case 51:
                changming.setImageResource(R.mipmap.cm51);

                break;
            case 52:
                changming.setImageResource(R.mipmap.cm52);

                break;
            case 53:
                changming.setImageResource(R.mipmap.cm53);

                break;
            case 55:
                changming.setImageResource(R.mipmap.cm55);

                break;
            case 56:
                changming.setImageResource(R.mipmap.cm56);

                break;

        }

    }

    //将弦号转换为选择框位置
    private int XianTurning(int strings) {
        switch (strings) {
            case 0:
                strings = 20;
                break;
            case 1:
                strings = 19;
                break;
            case 2:
                strings = 18;
                break;
            case 3:
                strings = 17;
                break;
            case 4:
                strings = 16;
                break;
            case 5:
                strings = 15;
                break;
            case 6:
                strings = 14;
                break;
            case 7:
                strings = 13;
                break;
            case 8:
                strings = 12;
                break;
            case 9:
                strings = 11;
                break;
            case 10:
                strings = 10;
                break;
            case 11:
                strings = 9;
                break;
            case 12:
                strings = 8;
                break;
            case 13:
                strings = 7;
                break;
            case 14:
                strings = 6;
                break;
            case 15:
                strings = 5;
                break;
            case 16:
                strings = 4;
                break;
            case 17:
                strings = 3;
                break;
            case 18:
                strings = 2;
                break;
            case 19:
                strings = 1;
                break;
            case 20:
                strings = 0;
                break;
            default:
                strings = 20;
                break;
        }
        return strings;
    }


}
