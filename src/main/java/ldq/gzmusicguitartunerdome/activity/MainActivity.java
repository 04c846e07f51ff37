/*
 * Runs a 21-string tuner screen: a stored reference pitch becomes target frequencies, each pitch
 * passed to display() is compared with the selected string's target, and a dial, text prompts and
 * per-string check marks follow. The string is picked on a wheel, which may also play a recorded
 * sample, or chosen from the nearest target in auto mode. Recording runs on a thread started in
 * onResume and joined in onPause. Once every string is marked in mode 0, a reward dialog appears,
 * preceded for logged-in users by a user-action request; replies return through the Handler, which
 * ignores them after destroy.
 */
package ldq.gzmusicguitartunerdome.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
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
import ldq.gzmusicguitartunerdome.widget.GuideViewUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements UIHelper so that AudioRecorder.init(this, this) in startHook can hand readings to
 * display(), and OnClickListener for the back image, the auto toggle and the play button
 * registered in onCreate.
 */
public class MainActivity extends AutoLayoutActivity implements View.OnClickListener, UIHelper {
    private static final String TAG = "MainActivity";
    /**
     * Read from the "mode" extra in init(). Mode 0 enables sample playback on wheel selection,
     * check marks and the reward flow; any other value still shows the live reading and the 标准, 偏高
     * or 偏低 prompt but tracks nothing, and gets a different guide text.
     */
    private int mode = 0;
    /**
     * Read from the "type" extra in init(). Besides the targets it picks the XianXuOne or
     * XianXuTwo row table and the d or gz_g sample set; a value other than 0 or 1 leaves every
     * target at 0.0 and the title unset.
     */
    private int type = 0;//0D调  1G调
    /**
     * Target frequency in Hz for each string, indexed by currentNum: index 20 is the lowest
     * string, shown at wheel position 0, and index 0 the highest, at wheel position 20. Filled
     * once in init() and rounded to two decimals.
     */
    private double[] standardValues;
    /**
     * midValues[i] lies halfway between standardValues[i] and standardValues[i + 1]. The 20
     * entries fall as i rises, and autoSelect uses them as the boundaries between neighbouring
     * strings.
     */
    private double[] midValues;
    /**
     * Index of the selected string into standardValues and the isCalibrate flags; for wheel
     * positions 0 to 20 the position is 20 - currentNum, which XianTurning computes back.
     */
    private int currentNum;
    /**
     * Chinese label of the selected string, put in front of every 标准, 偏高 or 偏低 prompt.
     */
    private String currentNumStr;
    /**
     * Worker that runs AudioRecorder.run(); a new one is created on each onResume and joined on
     * each onPause.
     */
    private Thread audioThread;
    /**
     * Tolerance in Hz for the 标准 state. display() recomputes it from progress1 and the row of the
     * current string before every comparison, so the 0.5 set here is never the threshold actually
     * compared against.
     */
    private static double ALLOW_DIFF_VALUE = 0.5;

    /**
     * Player for the selected string's sample. Every path here releases the previous player before
     * creating the next, and onDestroy releases the last one.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Reference pitch read from the "progress1" setting in onCreate, where a missing or zero value
     * becomes 440. It scales the tolerance in display() and gates sample playback in TouchTuning,
     * which only plays when it is exactly 440.
     */
    private int progress1;

    @BindView(R.id.changming)
    ImageView changming;
    @BindView(R.id.bofangqi)
    ImageView bofangqi;
    @BindView(R.id.check_circle)
    ImageView checkcircle;//成功勾
    /**
     * Wheel of strings filled by initWheelDate; position 0 is the lowest string, matching
     * standardValues[20], and position 20 the highest, matching standardValues[0].
     */
    @BindView(R.id.wv_xian)
    WheelPicker wvxian;
    @BindView(R.id.tun_name)
    TextView tunname;
    @ViewInject(R.id.tv_title_header)
    private TextView titleTv;
    @ViewInject(R.id.tv_tips)
    private TextView tipsTv;
    @ViewInject(R.id.tv_current_hz)
    private TextView currentHzTv;
    @ViewInject(R.id.tv_standard_value)
    private TextView standardValueTv;
    @ViewInject(R.id.tv_document)
    private TextView documentTv;
    @ViewInject(R.id.tv_document2)
    private TextView documentTv2;
    /**
     * Only mirrors isAuto: onCreate makes it unclickable, and a tap on isAutoLayout goes through
     * onClick to setAuto, which checks or unchecks it.
     */
    @ViewInject(R.id.radio_auto)
    private RadioButton autoRadioButton;
    @ViewInject(R.id.tv_is_auto)
    private TextView isAutoTv;
    @ViewInject(R.id.ll_auto)
    private LinearLayout isAutoLayout;
    @BindView(R.id.gz)
    ImageView gz;

    /**
     * Dial that display() feeds with the signed difference between the reading and the target, and
     * with 0 while the reading is within tolerance.
     */
    @BindView(R.id.dashboard_view_1)
    DashboardView1 mDashboardView1;

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    /**
     * Set when a sample finishes playing; in manual mode display() counts in-tolerance readings
     * only once this is true. Nothing in this class sets it back to false, so after the first
     * completed playback manual readings are counted without replaying.
     */
    private boolean isComplet = false;//是否播放完毕

    //21根弦的校准状态，true表示校准成功，false表示未校准成功
    private boolean isCalibrate1, isCalibrate2, isCalibrate3, isCalibrate4, isCalibrate5, isCalibrate6;
    /**
     * isCalibrateK belongs to currentNum K - 1, so isCalibrate21 is the lowest string at wheel
     * position 0 and isCalibrate1 the highest. No code here clears a flag once set, and all 21
     * together lead to the reward flow in display().
     */
    private boolean isCalibrate7, isCalibrate8, isCalibrate9, isCalibrate10, isCalibrate11, isCalibrate12;
    private boolean isCalibrate13, isCalibrate14, isCalibrate15, isCalibrate16, isCalibrate17, isCalibrate18, isCalibrate19, isCalibrate20, isCalibrate21;

    /**
     * Set by showMyDialog for either login state; only the logged-in branch of the all-strings
     * block in display() reads it, so no further USER_ACTION request is sent from there after a
     * dialog has shown.
     */
    private boolean isShowDialog = false;//是否已经弹出过对话框;

    /**
     * Captured once in onCreate, so "today" in the success date check is the day the activity was
     * created, not the day the last string was marked.
     */
    private Date date;
    private SimpleDateFormat simpleDateFormat;

    /**
     * Shown in the logged-in reward dialog; replaced by the count from an ok USER_ACTION reply in
     * checkData.
     */
    private int successTimes = 1;//当日成功的次数
    /**
     * Consecutive in-tolerance readings for the current string. TouchTuning, an automatic change
     * of string, every sharp or flat reading and the marking of a string each set it back to 0.
     */
    private int calibrateTimes = 0;//校准的次数

    /**
     * Last parsed USER_ACTION reply, written on the HTTP callback before the Handler message is
     * sent and read by checkData on the UI thread.
     */
    private UserResult result;
    private AdvertisementResult aResult;
    private boolean hasAdver = false;//是否有广告数据
    /**
     * Preferences store 2, which holds success_date. It stays null until the all-strings block in
     * display() or the login broadcast assigns it, and showMyDialog writes through it.
     */
    private SPUtils sp;
    /**
     * The single reward dialog; showMyDialog dismisses any earlier one before creating its
     * replacement.
     */
    private AlertDialog dialog;
    /**
     * Index of the advert chosen by updateAdaver, within [0, size) of aResult's data list; read by
     * showMyDialog only when hasAdver is true.
     */
    private int num;
    protected boolean useThemestatusBarColor = false;//是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
    protected boolean useStatusBarColor = true;//是否使用状态栏文字和图标为暗色，如果状态栏采用了白色系，则需要使状态栏和图标为暗色，android6.0以上可以设置
    /**
     * Set when the impression request in appaction gets a reply; until then every reward dialog
     * with an advert sends the request again.
     */
    private boolean isShowAdaver = false;

    private FlowRadioGroup radioGroup;

    /**
     * True while the string follows the pitch, false after a wheel selection or a tap on the
     * toggle. Written only through setAuto, which keeps the label, the play button and the radio
     * button in step with it.
     */
    private boolean isAuto;

    /**
     * Per-position string rows. This class reads element 0 as the name shown, elements 1 and 2 as
     * the inputs to the tolerance, and element 3 as the code passed to SetChangmingImage.
     */
    private XianDatas xianDatas = new XianDatas();

    /**
     * array holds the row for the wheel position from the last selection, by hand or automatic;
     * array2 holds the row used for the tolerance on each reading.
     */
    String[] array = {};
    String[] array2 = {};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        x.view().inject(this);
        // initWheelDate fills the wheel, then init() reads the extras and builds standardValues
        // and midValues; the wheel listener and display() both index into these arrays, so they
        // must exist before either can run.
        initWheelDate();
        init();
        wvxian.setItemSpace(0);//设置滚轮项间距
        wvxian.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                // Runs when the wheel settles on a position. The row from the key's table supplies
                // the name and the string image, TouchTuning switches to manual mode and may play
                // the sample, and the switch below repeats the position mapping so an
                // already-marked string shows its check mark. Example: position 3 gives currentNum
                // 17, whose target at a 440 reference is 440 / 8 × 1.059463^12 ≈ 110.00 Hz.
                if (type == 0) {//D调切换弦序
                    array = xianDatas.XianXuOne(position);
                    tunname.setText(array[0]);
                    //弦名切换
                    SetChangmingImage(Integer.parseInt(array[3]));
                    //GuZheng切换
                    SetGuZhengImage(position);
                } else {//G调切换弦序
                    array = xianDatas.XianXuTwo(position);
                    tunname.setText(array[0]);
                    //弦名切换
                    SetChangmingImage(Integer.parseInt(array[3]));
                    //GuZheng切换
                    SetGuZhengImage(position);
                }

                TouchTuning(position);

                switch (position) {
                    case 0:
                        currentNum = 20;
                        currentNumStr = "二十一弦";
                        if (isCalibrate21) {
                            checkcircle.setVisibility(View.VISIBLE);
                        } else {
                            checkcircle.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 1:
                        currentNum = 19;
                        currentNumStr = "二十弦";
                        if (isCalibrate20) {
                            checkcircle.setVisibility(View.VISIBLE);
                        } else {
                            checkcircle.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 2:
                        currentNum = 18;
                        currentNumStr = "十九弦";
                        if (isCalibrate19) {
                            checkcircle.setVisibility(View.VISIBLE);
                        } else {
                            checkcircle.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 3:
                        currentNum = 17;
                        currentNumStr = "十八弦";
                        if (isCalibrate18) {
                            checkcircle.setVisibility(View.VISIBLE);
                        } else {
                            checkcircle.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 4:
                        currentNum = 16;
                        currentNumStr = "十七弦";
                        if (isCalibrate17) {
                            checkcircle.setVisibility(View.VISIBLE);
                        } else {
                            checkcircle.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 5:
                        currentNum = 15;
                        currentNumStr = "十六弦";
                        if (isCalibrate16) {
                            checkcircle.setVisibility(View.VISIBLE);
                        } else {
                            checkcircle.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 6:
                        currentNum = 14;
                        currentNumStr = "十五弦";
                        if (isCalibrate15) {
                            checkcircle.setVisibility(View.VISIBLE);
                        } else {
                            checkcircle.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 7:
                        currentNum = 13;
                        currentNumStr = "十四弦";
                        if (isCalibrate14) {
                            checkcircle.setVisibility(View.VISIBLE);
                        } else {
                            checkcircle.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 8:
                        currentNum = 12;
                        currentNumStr = "十三弦";
                        if (isCalibrate13) {
                            checkcircle.setVisibility(View.VISIBLE);
                        } else {
                            checkcircle.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 9:
                        currentNum = 11;
                        currentNumStr = "十二弦";
                        if (isCalibrate12) {
                            checkcircle.setVisibility(View.VISIBLE);
                        } else {
                            checkcircle.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 10:
                        currentNum = 10;
                        currentNumStr = "十一弦";
                        if (isCalibrate11) {
                            checkcircle.setVisibility(View.VISIBLE);
                        } else {
                            checkcircle.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 11:
                        currentNum = 9;
                        currentNumStr = "十弦";
                        if (isCalibrate10) {
                            checkcircle.setVisibility(View.VISIBLE);
                        } else {
                            checkcircle.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 12:
                        currentNum = 8;
                        currentNumStr = "九弦";
                        if (isCalibrate9) {
                            checkcircle.setVisibility(View.VISIBLE);
                        } else {
                            checkcircle.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 13:
                        currentNum = 7;
                        currentNumStr = "八弦";
                        if (isCalibrate8) {
                            checkcircle.setVisibility(View.VISIBLE);
                        } else {
                            checkcircle.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 14:
                        currentNum = 6;
                        currentNumStr = "七弦";
                        if (isCalibrate7) {
                            checkcircle.setVisibility(View.VISIBLE);
                        } else {
                            checkcircle.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 15:
                        currentNum = 5;
                        currentNumStr = "六弦";
                        if (isCalibrate6) {
                            checkcircle.setVisibility(View.VISIBLE);
                        } else {
                            checkcircle.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 16:
                        currentNum = 4;
                        currentNumStr = "五弦";
                        if (isCalibrate5) {
                            checkcircle.setVisibility(View.VISIBLE);
                        } else {
                            checkcircle.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 17:
                        currentNum = 3;
                        currentNumStr = "四弦";
                        if (isCalibrate4) {
                            checkcircle.setVisibility(View.VISIBLE);
                        } else {
                            checkcircle.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 18:
                        currentNum = 2;
                        currentNumStr = "三弦";
                        if (isCalibrate3) {
                            checkcircle.setVisibility(View.VISIBLE);
                        } else {
                            checkcircle.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 19:
                        currentNum = 1;
                        currentNumStr = "二弦";
                        if (isCalibrate2) {
                            checkcircle.setVisibility(View.VISIBLE);
                        } else {
                            checkcircle.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 20:
                        currentNum = 0;
                        currentNumStr = "一弦";
                        if (isCalibrate1) {
                            checkcircle.setVisibility(View.VISIBLE);
                        } else {
                            checkcircle.setVisibility(View.INVISIBLE);
                        }
                        break;
                    // A position outside 0 to 20 falls back to the lowest string and leaves the
                    // check mark as it was.
                    default:
                        currentNum = 20;
                        currentNumStr = "二十一弦";
                        break;
                }


                // Each new selection clears the dial and shows the target with a 0.00 Hz reading
                // and the 偏低 prompt, which stays until display() receives a pitch inside the
                // accepted window.
                mDashboardView1.setStandardSize(0);
                standardValueTv.setText(standardValues[currentNum] + " Hz");
                currentHzTv.setText("0.00 Hz");
                tipsTv.setBackgroundColor(getResources().getColor(R.color.txt_bg_yellow));
                tipsTv.setText(currentNumStr + "  偏低");
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }

        });
        setStatusBar();
        // The dial's unit label is Hz, and the dial is cleared before any reading arrives.
        mDashboardView1.setmHeaderText("Hz");

        // A missing key and a stored 0 both become 440 here; init() already ran and read the same
        // key on its own to build the targets.
        SharedPreferences preferences = getSharedPreferences("setting", Context.MODE_PRIVATE);
        progress1 = preferences.getInt("progress1", 0);
        if (progress1 == 0) {
            progress1 = 440;
        }

        mDashboardView1.setStandardSize(0);
        AudioRecorder.enableNdk();

        // The picture starts on guz_21, matching wheel position 0 and the currentNum 20 that
        // init() set.
        gz.setImageResource(R.mipmap.guz_21);

        // The yyyy-MM-dd pattern keeps only the day, so formatting and re-parsing a date in
        // display() drops the time of day and two moments on the same day compare equal.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        date = new Date(System.currentTimeMillis());
        // Keeps the screen on while this window is visible, so the display does not sleep during a
        // long tuning session.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The screen starts in auto mode; making the radio button unclickable leaves the
        // isAutoLayout tap as the only way to change it.
        setAuto(true);
        autoRadioButton.setClickable(false);

        isAutoLayout.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        bofangqi.setOnClickListener(this);

        // The guide over the toggle differs by mode; the mode 0 text mentions the 440 Hz sample
        // playback available in manual mode.
        if (mode == 0) {
            GuideViewUtil guideViewUtil = new GuideViewUtil(this);
            guideViewUtil.addView(isAutoLayout, "切换自动识别或手动识别，手动识别状态下采样率在440HZ " +
                    "点击对应琴弦会播放对应琴声").show();
        } else {
            GuideViewUtil guideViewUtil = new GuideViewUtil(this);
            guideViewUtil.addView(isAutoLayout, "切换自动识别或手动识别，曲目等级按照最新版文化和旅游部人才中心社会艺术水平考级系列教材《古琴音乐艺术考级教材》标准录入").show();
        }

        // The usage count is posted on every start and again after each USER_ACTION request in
        // addIntegral; the advert list is fetched once here so that a later dialog can show one.
        operationCnt();
        getAdvertisement();
        //注册广播
        IntentFilter filter = new IntentFilter(Url.ACTION_LOGIN);
        // From API 33 the flag form of registerReceiver is used, and RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out. The receiver is unregistered in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }
    }

    /**
     * Fills the wheel with the entries from XianDatas; the selection callbacks map its positions
     * to strings.
     */
    public void initWheelDate() {
        wvxian.setData(xianDatas.XianDatas());
    }

    /**
     * Reads the extras and the reference pitch, then fills standardValues. Each group of five
     * strings uses 1.059463, the equal-tempered semitone ratio, raised to 5, 7, 9, 12 and 14 (10
     * instead of 9 for type 1) times the reference divided by 8, 4, 2 and 1, and the top string
     * uses the reference divided by 0.5 with exponent 5. At 440 the lowest target is 55 ×
     * 1.059463^5 ≈ 73.42 Hz and the highest 880 × 1.059463^5 ≈ 1174.66 Hz.
     */
    public void init() {
        mode = getIntent().getIntExtra("mode", 0);
        type = getIntent().getIntExtra("type", 0);

        SharedPreferences preferences = getSharedPreferences("setting", Context.MODE_PRIVATE);
        int progress = preferences.getInt("progress1", 440);

        standardValues = new double[21];

        if (0 == type) {
            titleTv.setText("D调");
            // BigDecimal with ROUND_HALF_UP rounds each target to two decimals, so the target
            // shown and the one compared in display() are the same rounded number.
            standardValues[20] = new BigDecimal(progress / 8.0 * Math.pow(1.059463, 5)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            standardValues[19] = new BigDecimal(progress / 8.0 * Math.pow(1.059463, 7)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            standardValues[18] = new BigDecimal(progress / 8.0 * Math.pow(1.059463, 9)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            standardValues[17] = new BigDecimal(progress / 8.0 * Math.pow(1.059463, 12)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            standardValues[16] = new BigDecimal(progress / 8.0 * Math.pow(1.059463, 14)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            standardValues[15] = new BigDecimal(progress / 4.0 * Math.pow(1.059463, 5)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            standardValues[14] = new BigDecimal(progress / 4.0 * Math.pow(1.059463, 7)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            standardValues[13] = new BigDecimal(progress / 4.0 * Math.pow(1.059463, 9)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            standardValues[12] = new BigDecimal(progress / 4.0 * Math.pow(1.059463, 12)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            standardValues[11] = new BigDecimal(progress / 4.0 * Math.pow(1.059463, 14)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            standardValues[10] = new BigDecimal(progress / 2.0 * Math.pow(1.059463, 5)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            standardValues[9] = new BigDecimal(progress / 2.0 * Math.pow(1.059463, 7)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            standardValues[8] = new BigDecimal(progress / 2.0 * Math.pow(1.059463, 9)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            standardValues[7] = new BigDecimal(progress / 2.0 * Math.pow(1.059463, 12)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            standardValues[6] = new BigDecimal(progress / 2.0 * Math.pow(1.059463, 14)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            standardValues[5] = new BigDecimal(progress / 1.0 * Math.pow(1.059463, 5)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            standardValues[4] = new BigDecimal(progress / 1.0 * Math.pow(1.059463, 7)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            standardValues[3] = new BigDecimal(progress / 1.0 * Math.pow(1.059463, 9)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            standardValues[2] = new BigDecimal(progress / 1.0 * Math.pow(1.059463, 12)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            standardValues[1] = new BigDecimal(progress / 1.0 * Math.pow(1.059463, 14)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            standardValues[0] = new BigDecimal(progress / 0.5 * Math.pow(1.059463, 5)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

            // Only indices 0 to 6 are logged.
            Log.d("正调", "0:" + standardValues[0]);
            Log.d("正调", "1:" + standardValues[1]);
            Log.d("正调", "2:" + standardValues[2]);
            Log.d("正调", "3:" + standardValues[3]);
            Log.d("正调", "4:" + standardValues[4]);
            Log.d("正调", "5:" + standardValues[5]);
            Log.d("正调", "6:" + standardValues[6]);
            documentTv.setText(getResources().getString(R.string.tips_standard_d));
            documentTv2.setText(getResources().getString(R.string.tips_standard2));
        } else if (1 == type) {
            titleTv.setText("G调");
            standardValues[20] = new BigDecimal(progress / 8.0 * Math.pow(1.059463, 5)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            standardValues[19] = new BigDecimal(progress / 8.0 * Math.pow(1.059463, 7)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            // Only the third string of each group differs from type 0: exponent 10 instead of 9.
            // At 440 this gives standardValues[18] = 55 × 1.059463^10 ≈ 98.00 Hz, against 55 ×
            // 1.059463^9 ≈ 92.50 Hz for type 0.
            standardValues[18] = new BigDecimal(progress / 8.0 * Math.pow(1.059463, 10)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            standardValues[17] = new BigDecimal(progress / 8.0 * Math.pow(1.059463, 12)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            standardValues[16] = new BigDecimal(progress / 8.0 * Math.pow(1.059463, 14)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            standardValues[15] = new BigDecimal(progress / 4.0 * Math.pow(1.059463, 5)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            standardValues[14] = new BigDecimal(progress / 4.0 * Math.pow(1.059463, 7)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            standardValues[13] = new BigDecimal(progress / 4.0 * Math.pow(1.059463, 10)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            standardValues[12] = new BigDecimal(progress / 4.0 * Math.pow(1.059463, 12)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            standardValues[11] = new BigDecimal(progress / 4.0 * Math.pow(1.059463, 14)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            standardValues[10] = new BigDecimal(progress / 2.0 * Math.pow(1.059463, 5)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            standardValues[9] = new BigDecimal(progress / 2.0 * Math.pow(1.059463, 7)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            standardValues[8] = new BigDecimal(progress / 2.0 * Math.pow(1.059463, 10)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            standardValues[7] = new BigDecimal(progress / 2.0 * Math.pow(1.059463, 12)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            standardValues[6] = new BigDecimal(progress / 2.0 * Math.pow(1.059463, 14)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            standardValues[5] = new BigDecimal(progress / 1.0 * Math.pow(1.059463, 5)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            standardValues[4] = new BigDecimal(progress / 1.0 * Math.pow(1.059463, 7)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            standardValues[3] = new BigDecimal(progress / 1.0 * Math.pow(1.059463, 10)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            standardValues[2] = new BigDecimal(progress / 1.0 * Math.pow(1.059463, 12)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            standardValues[1] = new BigDecimal(progress / 1.0 * Math.pow(1.059463, 14)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            standardValues[0] = new BigDecimal(progress / 0.5 * Math.pow(1.059463, 5)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

            Log.d("正调", "0:" + standardValues[0]);
            Log.d("正调", "1:" + standardValues[1]);
            Log.d("正调", "2:" + standardValues[2]);
            Log.d("正调", "3:" + standardValues[3]);
            Log.d("正调", "4:" + standardValues[4]);
            Log.d("正调", "5:" + standardValues[5]);
            Log.d("正调", "6:" + standardValues[6]);
            documentTv.setText(getResources().getString(R.string.tips_standard_g));
            documentTv2.setText(getResources().getString(R.string.tips_standard3));
        }

        // Example at 440 in D: standardValues[20] = 73.42 and standardValues[19] = 82.41 give
        // midValues[19] = 73.42 + 8.99 / 2 = 77.915. The loop stops at i = 19 because each step
        // reads i + 1.
        midValues = new double[20];
        for (int i = 0; i < 20; i++) {
            midValues[i] = standardValues[i] + (standardValues[i + 1] - standardValues[i]) / 2;
        }

        // Starts on the lowest string to match wheel position 0, with the same reset of dial and
        // text that a wheel selection performs.
        currentNum = 20;
        currentNumStr = "二十一弦";


        mDashboardView1.setStandardSize(0);
        standardValueTv.setText(standardValues[currentNum] + " Hz");
        currentHzTv.setText("0.00 Hz");
        tipsTv.setBackgroundColor(getResources().getColor(R.color.txt_bg_yellow));
        tipsTv.setText(currentNumStr + "  偏低");
    }

    /**
     * Handles the three views given this listener in onCreate. The toggle inverts the radio
     * button's current state through setAuto, which keeps isAuto and the views consistent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_auto:
                if (autoRadioButton.isChecked()) {
                    setAuto(false);
                } else {
                    setAuto(true);
                }
                break;
            case R.id.bofangqi:
                PlaySound();
                break;
            default:
                break;
        }
    }
    /**
     * Plays the sample for the wheel's current position, taken from the d set for type 0 and the
     * gz_g set otherwise; position 0 maps to the files numbered 21 and position 20 to those
     * numbered 1. Unlike TouchTuning it does not depend on mode or progress1.
     */
    private void PlaySound() {
        if (mediaPlayer != null) {
            mediaPlayer.release();//停止
        }
        // The sample follows the wheel's current position rather than currentNum.
        switch (wvxian.getCurrentItemPosition()) {
            case 0:
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                if (type == 0) {
                    mediaPlayer = MediaPlayer.create(this, R.raw.d21);//D调MP3
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.gz_g21);//G调MP3
                }
                break;
            case 1:
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                if (type == 0) {
                    mediaPlayer = MediaPlayer.create(this, R.raw.d20);//D调MP3
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.gz_g20);//G调MP3
                }
                break;
            case 2:
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                if (type == 0) {
                    mediaPlayer = MediaPlayer.create(this, R.raw.d19);//D调MP3
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.gz_g19);//G调MP3
                }
                break;
            case 3:
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                if (type == 0) {
                    mediaPlayer = MediaPlayer.create(this, R.raw.d18);//D调MP3
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.gz_g18);//G调MP3
                }
                break;
            case 4:
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                if (type == 0) {
                    mediaPlayer = MediaPlayer.create(this, R.raw.d17);//D调MP3
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.gz_g17);//G调MP3
                }
                break;
            case 5:
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                if (type == 0) {
                    mediaPlayer = MediaPlayer.create(this, R.raw.d16);//D调MP3
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.gz_g16);//G调MP3
                }
                break;
            case 6:
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                if (type == 0) {
                    mediaPlayer = MediaPlayer.create(this, R.raw.d15);//D调MP3
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.gz_g15);//G调MP3
                }
                break;
            case 7:
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                if (type == 0) {
                    mediaPlayer = MediaPlayer.create(this, R.raw.d14);//D调MP3
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.gz_g14);//G调MP3
                }
                break;
            case 8:
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                if (type == 0) {
                    mediaPlayer = MediaPlayer.create(this, R.raw.d13);//D调MP3
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.gz_g13);//G调MP3
                }
                break;
            case 9:
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                if (type == 0) {
                    mediaPlayer = MediaPlayer.create(this, R.raw.d12);//D调MP3
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.gz_g12);//G调MP3
                }
                break;
            case 10:
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                if (type == 0) {
                    mediaPlayer = MediaPlayer.create(this, R.raw.d11);//D调MP3
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.gz_g11);//G调MP3
                }
                break;
            case 11:
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                if (type == 0) {
                    mediaPlayer = MediaPlayer.create(this, R.raw.d10);//D调MP3
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.gz_g10);//G调MP3
                }
                break;
            case 12:
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                if (type == 0) {
                    mediaPlayer = MediaPlayer.create(this, R.raw.d9);//D调MP3
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.gz_g9);//G调MP3
                }
                break;
            case 13:
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                if (type == 0) {
                    mediaPlayer = MediaPlayer.create(this, R.raw.d8);//D调MP3
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.gz_g8);//G调MP3
                }
                break;
            case 14:
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                if (type == 0) {
                    mediaPlayer = MediaPlayer.create(this, R.raw.d7);//D调MP3
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.gz_g7);//G调MP3
                }
                break;
            case 15:
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                if (type == 0) {
                    mediaPlayer = MediaPlayer.create(this, R.raw.d6);//D调MP3
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.gz_g6);//G调MP3
                }
                break;
            case 16:
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                if (type == 0) {
                    mediaPlayer = MediaPlayer.create(this, R.raw.d5);//D调MP3
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.gz_g5);//G调MP3
                }
                break;
            case 17:
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                if (type == 0) {
                    mediaPlayer = MediaPlayer.create(this, R.raw.d4);//D调MP3
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.gz_g4);//G调MP3
                }
                break;
            case 18:
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                if (type == 0) {
                    mediaPlayer = MediaPlayer.create(this, R.raw.d3);//D调MP3
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.gz_g3);//G调MP3
                }
                break;
            case 19:
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                if (type == 0) {
                    mediaPlayer = MediaPlayer.create(this, R.raw.d2);//D调MP3
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.gz_g2);//G调MP3
                }
                break;
            case 20:
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                if (type == 0) {
                    mediaPlayer = MediaPlayer.create(this, R.raw.d1);//D调MP3
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.gz_g1);//G调MP3
                }
                break;
            default:
        }

        // MediaPlayer.create returns null when the resource cannot be prepared, so nothing plays
        // then. On completion isComplet lets display() count readings in manual mode.
        if (mediaPlayer != null) {
            mediaPlayer.start();//开始播放
            //监听播放是否完成
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    isComplet = true;
                }
            });
        }
    }

    /**
     * 控制调音
     */
    private boolean TouchTuning(int value) {

        // Any wheel selection, including one made while auto is on, switches to manual mode, stops
        // the current sample and restarts the in-tolerance count. The switch then sets currentNum
        // from the position and, only when progress1 is exactly 440 and mode is 0, loads the
        // matching sample; the block after the switch starts playback under the same condition.
        // The method always returns false.
        setAuto(false);

        if (mediaPlayer != null) {
            mediaPlayer.release();//停止
        }
        calibrateTimes=0;

        switch (value) {

            case 0:
                currentNum = 20;
                currentNumStr = "二十一弦";
                if ((progress1 == 440) && (mode == 0)) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    if (type == 0) {
                        mediaPlayer = MediaPlayer.create(this, R.raw.d21);//D调MP3
                    } else {
                        mediaPlayer = MediaPlayer.create(this, R.raw.gz_g21);//G调MP3
                    }
                }
                break;
            case 1:
                currentNum = 19;
                currentNumStr = "二十弦";
                if ((progress1 == 440) && (mode == 0)) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    if (type == 0) {
                        mediaPlayer = MediaPlayer.create(this, R.raw.d20);//D调MP3
                    } else {
                        mediaPlayer = MediaPlayer.create(this, R.raw.gz_g20);//G调MP3
                    }
                }
                break;
            case 2:
                currentNum = 18;
                currentNumStr = "十九弦";
                if ((progress1 == 440) && (mode == 0)) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    if (type == 0) {
                        mediaPlayer = MediaPlayer.create(this, R.raw.d19);//D调MP3
                    } else {
                        mediaPlayer = MediaPlayer.create(this, R.raw.gz_g19);//G调MP3
                    }
                }
                break;

            case 3:
                currentNum = 17;
                currentNumStr = "十八弦";
                if ((progress1 == 440) && (mode == 0)) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    if (type == 0) {
                        mediaPlayer = MediaPlayer.create(this, R.raw.d18);//D调MP3
                    } else {
                        mediaPlayer = MediaPlayer.create(this, R.raw.gz_g18);//G调MP3
                    }
                }
                break;
            case 4:
                currentNum = 16;
                currentNumStr = "十七弦";
                if ((progress1 == 440) && (mode == 0)) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    if (type == 0) {
                        mediaPlayer = MediaPlayer.create(this, R.raw.d17);//D调MP3
                    } else {
                        mediaPlayer = MediaPlayer.create(this, R.raw.gz_g17);//G调MP3
                    }
                }
                break;
            case 5:
                currentNum = 15;
                currentNumStr = "十六弦";
                if ((progress1 == 440) && (mode == 0)) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    if (type == 0) {
                        mediaPlayer = MediaPlayer.create(this, R.raw.d16);//D调MP3
                    } else {
                        mediaPlayer = MediaPlayer.create(this, R.raw.gz_g16);//G调MP3
                    }
                }
                break;
            case 6:
                currentNum = 14;
                currentNumStr = "十五弦";
                if ((progress1 == 440) && (mode == 0)) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    if (type == 0) {
                        mediaPlayer = MediaPlayer.create(this, R.raw.d15);//D调MP3
                    } else {
                        mediaPlayer = MediaPlayer.create(this, R.raw.gz_g15);//G调MP3
                    }
                }
                break;

            case 7:
                currentNum = 13;
                currentNumStr = "十四弦";
                if ((progress1 == 440) && (mode == 0)) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    if (type == 0) {
                        mediaPlayer = MediaPlayer.create(this, R.raw.d14);//D调MP3
                    } else {
                        mediaPlayer = MediaPlayer.create(this, R.raw.gz_g14);//G调MP3
                    }
                }
                break;
            case 8:
                currentNum = 12;
                currentNumStr = "十三弦";
                if ((progress1 == 440) && (mode == 0)) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    if (type == 0) {
                        mediaPlayer = MediaPlayer.create(this, R.raw.d13);//D调MP3
                    } else {
                        mediaPlayer = MediaPlayer.create(this, R.raw.gz_g13);//G调MP3
                    }
                }
                break;
            case 9:
                currentNum = 11;
                currentNumStr = "十二弦";
                if ((progress1 == 440) && (mode == 0)) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    if (type == 0) {
                        mediaPlayer = MediaPlayer.create(this, R.raw.d12);//D调MP3
                    } else {
                        mediaPlayer = MediaPlayer.create(this, R.raw.gz_g12);//G调MP3
                    }
                }
                break;
            case 10:
                currentNum = 10;
                currentNumStr = "十一弦";
                if ((progress1 == 440) && (mode == 0)) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    if (type == 0) {
                        mediaPlayer = MediaPlayer.create(this, R.raw.d11);//D调MP3
                    } else {
                        mediaPlayer = MediaPlayer.create(this, R.raw.gz_g11);//G调MP3
                    }
                }
                break;
            case 11:
                currentNum = 9;
                currentNumStr = "十弦";
                if ((progress1 == 440) && (mode == 0)) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    if (type == 0) {
                        mediaPlayer = MediaPlayer.create(this, R.raw.d10);//D调MP3
                    } else {
                        mediaPlayer = MediaPlayer.create(this, R.raw.gz_g10);//G调MP3
                    }
                }
                break;
            case 12:
                currentNum = 8;
                currentNumStr = "九弦";
                if ((progress1 == 440) && (mode == 0)) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    if (type == 0) {
                        mediaPlayer = MediaPlayer.create(this, R.raw.d9);//D调MP3
                    } else {
                        mediaPlayer = MediaPlayer.create(this, R.raw.gz_g9);//G调MP3
                    }
                }
                break;
            case 13:
                currentNum = 7;
                currentNumStr = "八弦";
                if ((progress1 == 440) && (mode == 0)) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    if (type == 0) {
                        mediaPlayer = MediaPlayer.create(this, R.raw.d8);//D调MP3
                    } else {
                        mediaPlayer = MediaPlayer.create(this, R.raw.gz_g8);//G调MP3
                    }
                }
                break;
            case 14:
                currentNum = 6;
                currentNumStr = "七弦";
                if ((progress1 == 440) && (mode == 0)) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    if (type == 0) {
                        mediaPlayer = MediaPlayer.create(this, R.raw.d7);//D调MP3
                    } else {
                        mediaPlayer = MediaPlayer.create(this, R.raw.gz_g7);//G调MP3
                    }
                }
                break;
            case 15:
                currentNum = 5;
                currentNumStr = "六弦";
                if ((progress1 == 440) && (mode == 0)) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    if (type == 0) {
                        mediaPlayer = MediaPlayer.create(this, R.raw.d6);//D调MP3
                    } else {
                        mediaPlayer = MediaPlayer.create(this, R.raw.gz_g6);//G调MP3
                    }
                }
                break;
            case 16:
                currentNum = 4;
                currentNumStr = "五弦";
                if ((progress1 == 440) && (mode == 0)) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    if (type == 0) {
                        mediaPlayer = MediaPlayer.create(this, R.raw.d5);//D调MP3
                    } else {
                        mediaPlayer = MediaPlayer.create(this, R.raw.gz_g5);//G调MP3
                    }
                }
                break;
            case 17:
                currentNum = 3;
                currentNumStr = "四弦";
                if ((progress1 == 440) && (mode == 0)) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    if (type == 0) {
                        mediaPlayer = MediaPlayer.create(this, R.raw.d4);//D调MP3
                    } else {
                        mediaPlayer = MediaPlayer.create(this, R.raw.gz_g4);//G调MP3
                    }
                }
                break;
            case 18:
                currentNum = 2;
                currentNumStr = "三弦";
                if ((progress1 == 440) && (mode == 0)) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    if (type == 0) {
                        mediaPlayer = MediaPlayer.create(this, R.raw.d3);//D调MP3
                    } else {
                        mediaPlayer = MediaPlayer.create(this, R.raw.gz_g3);//G调MP3
                    }
                }
                break;
            case 19:
                currentNum = 1;
                currentNumStr = "二弦";
                if ((progress1 == 440) && (mode == 0)) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    if (type == 0) {
                        mediaPlayer = MediaPlayer.create(this, R.raw.d2);//D调MP3
                    } else {
                        mediaPlayer = MediaPlayer.create(this, R.raw.gz_g2);//G调MP3
                    }
                }
                break;
            case 20:
                currentNum = 0;
                currentNumStr = "一弦";
                if ((progress1 == 440) && (mode == 0)) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    if (type == 0) {
                        mediaPlayer = MediaPlayer.create(this, R.raw.d1);//D调MP3
                    } else {
                        mediaPlayer = MediaPlayer.create(this, R.raw.gz_g1);//G调MP3
                    }
                }
                break;
        }

        // With any other reference or mode no sample is created or started, and the selection only
        // changes currentNum and its label.
        if ((progress1 == 440) && (mode == 0)) {
            if (mediaPlayer != null) {
                mediaPlayer.start();//开始播放
                //监听播放是否完成
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        isComplet = true;
                    }
                });
            }
        }

        return false;
    }

    /**
     * Receives each detected pitch in pitcha. All view and state work sits inside runOnUiThread,
     * so the fields below are read and written on the UI thread whatever thread calls this method.
     */
    @Override
    public void display(String string, final double value, final double pitcha, int length, int isHighPass) {

        Log.d("pitcha", "standardValues[0] - 10:" + (standardValues[0] - 10) + "     pitcha:" + pitcha + "     standardValues[20] + 10:" + (standardValues[20] + 10));

        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Readings more than 10 Hz beyond the outermost targets are ignored, leaving the
                // dial and text as they were. At 440 the window is 63.42 to 1184.66 Hz, open at
                // both ends.
                if ((standardValues[20] - 10 < pitcha) && (pitcha < standardValues[0] + 10)) {

                    if (isAuto) {
                        // autoSelect picks the nearest string, the outermost one between a window
                        // edge and the outermost target, and its labels, images and 偏低 prompt
                        // are reset.
                            int position = autoSelect(pitcha);
                            // previous keeps the string from before this reading so that a change
                            // of string can be detected after the switch.
                            int previous = currentNum;
                            // Position p selects wheel item p and currentNum 20 - p, the same
                            // mapping the wheel listener uses.
                            switch (position) {
                                case 0:
                                    wvxian.setSelectedItemPosition(0);
                                    currentNum = 20;
                                    currentNumStr = "二十一弦";
                                    break;
                                case 1:
                                    wvxian.setSelectedItemPosition(1);
                                    currentNum = 19;
                                    currentNumStr = "二十弦";
                                    break;
                                case 2:
                                    wvxian.setSelectedItemPosition(2);
                                    currentNum = 18;
                                    currentNumStr = "十九弦";
                                    break;
                                case 3:
                                    wvxian.setSelectedItemPosition(3);
                                    currentNum = 17;
                                    currentNumStr = "十八弦";
                                    break;
                                case 4:
                                    wvxian.setSelectedItemPosition(4);
                                    currentNum = 16;
                                    currentNumStr = "十七弦";
                                    break;
                                case 5:
                                    wvxian.setSelectedItemPosition(5);
                                    currentNum = 15;
                                    currentNumStr = "十六弦";
                                    break;
                                case 6:
                                    wvxian.setSelectedItemPosition(6);
                                    currentNum = 14;
                                    currentNumStr = "十五弦";
                                    break;
                                case 7:
                                    wvxian.setSelectedItemPosition(7);
                                    currentNum = 13;
                                    currentNumStr = "十四弦";
                                    break;
                                case 8:
                                    wvxian.setSelectedItemPosition(8);
                                    currentNum = 12;
                                    currentNumStr = "十三弦";
                                    break;
                                case 9:
                                    wvxian.setSelectedItemPosition(9);
                                    currentNum = 11;
                                    currentNumStr = "十二弦";
                                    break;
                                case 10:
                                    wvxian.setSelectedItemPosition(10);
                                    currentNum = 10;
                                    currentNumStr = "十一弦";
                                    break;
                                case 11:
                                    wvxian.setSelectedItemPosition(11);
                                    currentNum = 9;
                                    currentNumStr = "十弦";
                                    break;
                                case 12:
                                    wvxian.setSelectedItemPosition(12);
                                    currentNum = 8;
                                    currentNumStr = "九弦";
                                    break;
                                case 13:
                                    wvxian.setSelectedItemPosition(13);
                                    currentNum = 7;
                                    currentNumStr = "八弦";
                                    break;
                                case 14:
                                    wvxian.setSelectedItemPosition(14);
                                    currentNum = 6;
                                    currentNumStr = "七弦";
                                    break;
                                case 15:
                                    wvxian.setSelectedItemPosition(15);
                                    currentNum = 5;
                                    currentNumStr = "六弦";
                                    break;
                                case 16:
                                    wvxian.setSelectedItemPosition(16);
                                    currentNum = 4;
                                    currentNumStr = "五弦";
                                    break;
                                case 17:
                                    wvxian.setSelectedItemPosition(17);
                                    currentNum = 3;
                                    currentNumStr = "四弦";
                                    break;
                                case 18:
                                    wvxian.setSelectedItemPosition(18);
                                    currentNum = 2;
                                    currentNumStr = "三弦";
                                    break;
                                case 19:
                                    wvxian.setSelectedItemPosition(19);
                                    currentNum = 1;
                                    currentNumStr = "二弦";
                                    break;
                                case 20:
                                    wvxian.setSelectedItemPosition(20);
                                    currentNum = 0;
                                    currentNumStr = "一弦";
                                    break;
                            }
                            // A change of string restarts the count and hides the previous
                            // string's check mark.
                            if (currentNum != previous) {
                                calibrateTimes = 0;
                                checkcircle.setVisibility(View.INVISIBLE);
                            }

                            // The row and both images are refreshed on every in-range reading in
                            // auto mode, even when the string did not change; the dial and prompt
                            // reset here are overwritten a few lines below by the reading itself.
                            if (type == 0) {//D调
                                array = xianDatas.XianXuOne(position);
                                tunname.setText(array[0]);
                                //弦名切换
                                SetChangmingImage(Integer.parseInt(array[3]));
                                //GuZheng切换
                                SetGuZhengImage(position);
                            } else {//G调切换弦序
                                array = xianDatas.XianXuTwo(position);
                                tunname.setText(array[0]);
                                //弦名切换
                                SetChangmingImage(Integer.parseInt(array[3]));
                                //GuZheng切换
                                SetGuZhengImage(position);
                            }

                            mDashboardView1.setStandardSize(0);
                            standardValueTv.setText(standardValues[currentNum] + " Hz");
                            currentHzTv.setText("0.00 Hz");
                            tipsTv.setBackgroundColor(getResources().getColor(R.color.txt_bg_yellow));
                            tipsTv.setText(currentNumStr + "  偏低");
                    }

                    // The dial gets the signed offset, so a sharp reading is positive. Example: a
                    // target of 110.00 and a pitch of 111.20 give +1.20.
                    mDashboardView1.setRealTimeValue(pitcha - standardValues[currentNum]);
                    currentHzTv.setText(String.format("%.2f", pitcha) + " Hz");
                    double diff = Math.abs(pitcha - standardValues[currentNum]);
                    // XianTurning turns currentNum back into the wheel position, so the tolerance
                    // row comes from the same table entry as the selection.
                    int currentXian= MainActivity.this.XianTurning(currentNum);
                    if (type == 0) {//D调切换弦序
                        array2 = xianDatas.XianXuOne(currentXian);
                    } else {//G调切换弦序
                        array2 = xianDatas.XianXuTwo(currentXian);
                    }
                    // Double.valueOf throws NumberFormatException on the UI thread if element 1 or
                    // 2 of the row is not a number.
                    double a = Double.valueOf(array2[1]);
                    double b = Double.valueOf(array2[2]);
                    // The tolerance has the shape of the target formulas, reference × 1.059463^a /
                    // b, taken at one percent and rounded to two decimals. For example, a = 5 and
                    // b = 8 at 440 give 440 × 1.3348 / 8 × 0.01 ≈ 0.73 Hz. The comparison below is
                    // strict, so a diff equal to the tolerance counts as off.
                    ALLOW_DIFF_VALUE =  new BigDecimal(progress1 * Math.pow(1.059463,a) / b * (0.01)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    Log.d("diffdiffdiffdiffdiff", ":" + diff);
                    Log.d("ALLOW_DIFF_VALUEEEEEE", ":" + ALLOW_DIFF_VALUE);
                    if (diff < ALLOW_DIFF_VALUE) {
                        // Inside tolerance the dial is pinned to 0 and the prompt turns green in
                        // every mode.
                        mDashboardView1.setRealTimeValue(0);
                        tipsTv.setBackgroundColor(getResources().getColor(R.color.txt_bg_green));
                        tipsTv.setText(currentNumStr + "  标准");

                        // Only mode 0 goes on to count readings, mark strings and reach the reward
                        // flow.
                        if (mode == 0) {
                            // An already-marked string shows its check mark and returns, so it
                            // counts no further readings and never reaches the all-strings block
                            // again.
                            if (currentNum == 0 && isCalibrate1) {
                                checkcircle.setVisibility(View.VISIBLE);
                                return;
                            }
                            if (currentNum == 1 && isCalibrate2) {
                                checkcircle.setVisibility(View.VISIBLE);
                                return;
                            }
                            if (currentNum == 2 && isCalibrate3) {
                                checkcircle.setVisibility(View.VISIBLE);
                                return;
                            }
                            if (currentNum == 3 && isCalibrate4) {
                                checkcircle.setVisibility(View.VISIBLE);
                                return;
                            }
                            if (currentNum == 4 && isCalibrate5) {
                                checkcircle.setVisibility(View.VISIBLE);
                                return;
                            }
                            if (currentNum == 5 && isCalibrate6) {
                                checkcircle.setVisibility(View.VISIBLE);
                                return;
                            }
                            if (currentNum == 6 && isCalibrate7) {
                                checkcircle.setVisibility(View.VISIBLE);
                                return;
                            }
                            if (currentNum == 7 && isCalibrate8) {
                                checkcircle.setVisibility(View.VISIBLE);
                                return;
                            }
                            if (currentNum == 8 && isCalibrate9) {
                                checkcircle.setVisibility(View.VISIBLE);
                                return;
                            }
                            if (currentNum == 9 && isCalibrate10) {
                                checkcircle.setVisibility(View.VISIBLE);
                                return;
                            }
                            if (currentNum == 10 && isCalibrate11) {
                                checkcircle.setVisibility(View.VISIBLE);
                                return;
                            }
                            if (currentNum == 11 && isCalibrate12) {
                                checkcircle.setVisibility(View.VISIBLE);
                                return;
                            }
                            if (currentNum == 12 && isCalibrate13) {
                                checkcircle.setVisibility(View.VISIBLE);
                                return;
                            }
                            if (currentNum == 13 && isCalibrate14) {
                                checkcircle.setVisibility(View.VISIBLE);
                                return;
                            }
                            if (currentNum == 14 && isCalibrate15) {
                                checkcircle.setVisibility(View.VISIBLE);
                                return;
                            }
                            if (currentNum == 15 && isCalibrate16) {
                                checkcircle.setVisibility(View.VISIBLE);
                                return;
                            }
                            if (currentNum == 16 && isCalibrate17) {
                                checkcircle.setVisibility(View.VISIBLE);
                                return;
                            }
                            if (currentNum == 17 && isCalibrate18) {
                                checkcircle.setVisibility(View.VISIBLE);
                                return;
                            }
                            if (currentNum == 18 && isCalibrate19) {
                                checkcircle.setVisibility(View.VISIBLE);
                                return;
                            }
                            if (currentNum == 19 && isCalibrate20) {
                                checkcircle.setVisibility(View.VISIBLE);
                                return;
                            }
                            if (currentNum == 20 && isCalibrate21) {
                                checkcircle.setVisibility(View.VISIBLE);
                                return;
                            }

                            //判断是人手控制调音，还是自动控制
                            if (isComplet || isAuto) {
                                calibrateTimes++;

                                // Ten in-tolerance readings in a row mark the string. A sharp or
                                // flat reading in between, or a change of string, sets the
                                // count back to zero.
                                if (calibrateTimes >= 10) {//进入判断，说明校准成功
                                    // The mark goes to isCalibrate(currentNum + 1), and the check
                                    // mark shows at once.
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

                                    // The count restarts after marking; from the next in-tolerance
                                    // reading on, the early return above catches this string.
                                    calibrateTimes = 0;
                                }

                                //21根弦全部校准成功之后的逻辑
                                if (isCalibrate1 && isCalibrate2 && isCalibrate3 && isCalibrate4 && isCalibrate5
                                        && isCalibrate6 && isCalibrate7 && isCalibrate8 && isCalibrate9 && isCalibrate10 && isCalibrate11 && isCalibrate12
                                        && isCalibrate13 && isCalibrate14 && isCalibrate15 && isCalibrate16 && isCalibrate17 && isCalibrate18 && isCalibrate19 && isCalibrate20 && isCalibrate21) {
                                    // The condition can only become true on the reading that marks
                                    // the last string. After that, every reading returns early
                                    // above, so this block runs once per activity. sp is created
                                    // here and by the login broadcast, and showMyDialog writes
                                    // through it, so this assignment has to come first.
                                    sp = new SPUtils(MainActivity.this, 2);
                                    // Logged out: the dialog opens at once with no request. Logged
                                    // in: a USER_ACTION request is sent at most once per day as
                                    // recorded in the local success_date, and the dialog only
                                    // follows from checkData when the reply is ok.
                                    if (!isLogin()) { //未登录状态下弹框
                                        showMyDialog(false);
                                    } else {
                                        if (!isShowDialog) {
                                            String successDate = (String) sp.get("success_date", "");
                                            // An empty success_date means no dialog has recorded a
                                            // day in this store yet.
                                            if ("".equals(successDate)) {//首次登录为空，
                                                addIntegral();
                                            } else {
                                                try {
                                                    Date date1 = simpleDateFormat.parse(successDate);//本地记录的日期
                                                    //给日期做处理，登录之后，已经成功记录了日期，再切换账号或者登录多个账号，则当日不再重复记录
                                                    Date date2 = simpleDateFormat.parse(simpleDateFormat.format(date));//调音成功的日期
                                                    // Both dates are midnight of their day, so unequal
                                                    // times mean a different day; a match on the same
                                                    // day sends nothing and shows no dialog.
                                                    if (date1.getTime() != date2.getTime()) {//不同
                                                        addIntegral();
                                                    }
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Outside tolerance the side follows the sign of the offset, and either
                        // way the run of good readings starts again from zero.
                        if (pitcha > standardValues[currentNum]) {//偏高
                            tipsTv.setBackgroundColor(getResources().getColor(R.color.txt_bg_red));
                            tipsTv.setText(currentNumStr + "  偏高");
                            //清空计数标志
                            calibrateTimes = 0;
                        } else {
                            tipsTv.setBackgroundColor(getResources().getColor(R.color.txt_bg_yellow));
                            tipsTv.setText(currentNumStr + "  偏低");
                            //清空计数标志
                            calibrateTimes = 0;
                        }
                    }
                }
            }
        });
    }


    /**
     * 增加积分
     */
    private void addIntegral() {
        // Posts a USER_ACTION with type 2 and hands the parsed reply to checkData through the
        // Handler. org.json accepts the single-quoted text, and toString() sends it as {"type":2}.
        JSONObject jsonObjectFirst = null;
        try {
            jsonObjectFirst = new JSONObject("{'type': 2}");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final Gson gson = new Gson();
        final Message message = new Message();
        HttpUtil.api().
                asyncJSONPost(this, Url.USER_ACTION, jsonObjectFirst.toString(), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        message.what = Url.ERROR_INFO;
                        message.obj = e.getMessage();
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // result is stored before the message is sent, so checkData sees it when
                        // the Handler runs. A body that does not parse is printed and no message
                        // is sent, so no dialog follows.
                        String string = response.body().string();
                        try {
                            result = gson.fromJson(string, UserResult.class);
                            message.what = Url.UPDATE_USER_INFO;
                            handler.sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        //统计使用人次
        operationCnt();
    }

    /**
     * Logged in means store 0 holds a non-empty token; display(), the login button and the dialog
     * text all depend on this check.
     */
    public Boolean isLogin() {
        SPUtils spUtils = new SPUtils(MainActivity.this, 0);
        String token = (String) spUtils.get("token", "");
        return !"".equals(token);
    }

    /**
     * 自定义弹出框界面
     */
    private void showMyDialog(boolean isLogin) {
        // Builds the reward dialog: logged-in users see the success count and no login button,
        // logged-out users see the login button. isShowDialog is set first, whichever state
        // applies.
        isShowDialog = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        View view = getLayoutInflater().inflate(R.layout.dialog_reward_view, null);
        RelativeLayout rlTop = view.findViewById(R.id.rl_top);
        TextView tvTimes = view.findViewById(R.id.tv_times);
        ImageView ivBtnLogin = view.findViewById(R.id.iv_login_btn);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        ImageView ivAdver = view.findViewById(R.id.iv_adver);

        if (isLogin) {//登录状态弹框
            ivBtnLogin.setVisibility(View.GONE);
            rlTop.setBackground(getResources().getDrawable(R.mipmap.dialog_reward_login));
            // successTimes fills the placeholder in the success_times string.
            tvTimes.setText(String.format(getResources().getString(R.string.success_times), String.valueOf(successTimes)));
        } else {//未登录状态弹框
            rlTop.setBackground(getResources().getDrawable(R.mipmap.dialog_reward));
        }

        // hasAdver becomes true only after updateAdaver accepted a response with an advert, and
        // num was drawn then. The same advert therefore appears in every dialog of this activity.
        if (hasAdver) {
            // Picasso loads the chosen advert's image, with the default picture while loading and
            // on error; a tap opens CommonDetailaActivity with flag 5 and the advert's id, url and
            // image.
            Picasso.get().load(aResult.getData().get(num).getImage()).
                    placeholder(R.mipmap.activity_default_pic).error(R.mipmap.activity_default_pic).into(ivAdver);
            ivAdver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MainActivity.this, CommonDetailaActivity.class)
                            .putExtra("flag", 5)
                            .putExtra("id", aResult.getData().get(num).getId())
                            .putExtra("adUrl", aResult.getData().get(num).getUrl())
                            .putExtra("thumbnail", aResult.getData().get(num).getImage());
                    startActivity(intent);
                }
            });
            // The impression is reported on every dialog with an advert until a reply to appaction
            // arrives.
            if (!isShowAdaver) {
                appaction(aResult.getData().get(num).getId());
            }
        }

        builder.setView(view);
        // setCancelable(true) lets the back key close the dialog, while
        // setCanceledOnTouchOutside(false) below stops outside touches from doing so.
        builder.setCancelable(true);

        // Only one dialog is kept: an earlier one is dismissed before its replacement is created,
        // as happens when the logged-out dialog is followed by a logged-in one after the login
        // broadcast.
        if (null == this.dialog) {
            this.dialog = builder.create();
        } else {
            this.dialog.dismiss();
            this.dialog = builder.create();
        }

        // The transparent window background leaves only the inflated layout visible.
        this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.show();

        //登录按钮
        ivBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens login only while still logged out; the receiver below reacts to an
                // ACTION_LOGIN broadcast with type 1 by calling addIntegral.
                if (!isLogin()) {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }
            }
        });

        //关闭按钮
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The closed dialog stays in the field; the next showMyDialog and onDestroy both
                // dismiss it again.
                if (null != MainActivity.this.dialog) {
                    MainActivity.this.dialog.dismiss();
                    MainActivity.this.dialog.cancel();
                }
            }
        });

        //记录日期
        sp.put("success_date", simpleDateFormat.format(date));
        // The date is written for both the logged-in and the logged-out dialog. A later visit on
        // the same day then skips addIntegral through the date check in display(). This write
        // needs sp to have been assigned in display() or by the login broadcast.
        sp.commit();
    }

    /**
     * Ranks the pitch among the 20 midpoints: the midValues plus value are sorted ascending, and
     * the index where value sits equals how many midpoints lie below it, which is the wheel
     * position, 0 for the lowest string. Example at 440 in D: 75 Hz is below midValues[19] =
     * 77.915, so it sorts first and 0 is returned. A pitch exactly on a midpoint finds the equal
     * midpoint first and so picks the lower string. The local num shadows the advert index field.
     */
    private int autoSelect(double value) {
        double[] tempValues = new double[21];
        System.arraycopy(midValues, 0, tempValues, 0, midValues.length);
        tempValues[20] = value;
        Arrays.sort(tempValues);
        int num = 0;
        for (int i = 0; i < tempValues.length; i++) {
            if (value == tempValues[i]) {
                num = i;
                break;
            }
        }
        return num;
    }

    /**
     * Recording stops before super.onPause and restarts in onResume before super.onResume, so each
     * visible period has its own recorder thread.
     */
    @Override
    protected void onPause() {
        endHook();
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onResume() {
        startHook();
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * deinit comes first, then join blocks the UI thread until the worker's AudioRecorder.run()
     * returns. An interruption is only printed; any other exception from the join is printed and
     * ends the whole process with status -1.
     */
    private void endHook() {
        AudioRecorder.deinit();
        try {
            audioThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
            System.exit(-1);
        }
    }

    /**
     * AudioRecorder.init receives this activity twice, as context and as the UIHelper, and must
     * run before launchPitcha starts the recorder loop.
     */
    private void startHook() {
        AudioRecorder.init(this, this);
        launchPitcha();
    }

    /**
     * Runs AudioRecorder.run() on a new thread at default priority, keeping the UI thread free;
     * the thread ends when run() returns, which endHook waits for.
     */
    private void launchPitcha() {
        audioThread = new Thread(new Runnable() {
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
                AudioRecorder.run();
            }
        });
        audioThread.start();
    }

    /**
     * 自动手动切换
     */
    private void setAuto(boolean isAuto) {
        // The play button shows only in manual mode, where PlaySound replays the wheel's sample.
        if (isAuto) {
            isAutoTv.setText("自动");
            bofangqi.setVisibility(View.INVISIBLE);
        } else {
            isAutoTv.setText("手动");
            bofangqi.setVisibility(View.VISIBLE);
        }
        this.isAuto = isAuto;
        autoRadioButton.setChecked(isAuto);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player, any dialog and the receiver registered in onCreate are all released here.
        if (null != mediaPlayer) {
            mediaPlayer.release();
        }
        if (null != dialog) {
            dialog.dismiss();
            dialog.cancel();
        }
        // Pending advert and integral messages are dropped, and the handler ignores later replies,
        // so updateAdaver or checkData does not run after destroy.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Created with the no-argument constructor on the thread that builds the activity, so
     * updateAdaver and checkData run on that thread's Looper, where views may be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isDestroyed()) return;
            switch (msg.what) {
                case Url.UPDATE_UI://广告数据长度
                    updateAdaver();
                    break;
                case Url.UPDATE_USER_INFO:
                    checkData();
                    break;
            }
        }
    };

    /**
     * 校验数据
     */
    private void checkData() {
        // A null result means no parsed reply, so nothing happens. On an ok reply the user record
        // in store 0 is updated, successTimes takes the server count and the logged-in dialog
        // opens; otherwise any open dialog closes and the server's message is shown in a toast.
        if (null == result) return;
        if (result.getError_code() == 0 && "ok".equals(result.getError_msg())) {
            //更新用户本地数据
            SPUtils spUtils = new SPUtils(this, 0);
            spUtils.updateUser(result, 1);
            successTimes = result.getData().getCount();
            showMyDialog(true);
        } else {
            if (null != dialog) {
                dialog.dismiss();
            }
            Toast.makeText(this, result.getError_msg(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取广告数据
     */
    private void getAdvertisement() {
        // Requests page 1 with row 8 and a type filter of 2. A failure is ignored and a body that
        // does not parse is printed, so hasAdver stays false and dialogs show no advert.
        AdvertisementBean advertisementBean = new AdvertisementBean();
        advertisementBean.setPage(1);
        advertisementBean.setRow(8);
        AdvertisementBean.KeyArrBean keyArrBean = new AdvertisementBean.KeyArrBean();
        keyArrBean.setKeyword(" type = ?");
        keyArrBean.setValue("2");
        List<AdvertisementBean.KeyArrBean> keyArrBeans = new ArrayList<>();
        keyArrBeans.add(keyArrBean);
        advertisementBean.setKey_arr(keyArrBeans);
        final Gson gson = new Gson();
        String json = gson.toJson(advertisementBean);
        final Message message = new Message();
        HttpUtil.api().asyncJSONPost(this, Url.ADVERTISINGS_LIST
                , json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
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
     * Runs on the UI thread from the Handler. The random index is in [0, size); an empty list
     * gives index 0 with hasAdver false, so showMyDialog never reads it. An error reply leaves num
     * and hasAdver untouched.
     */
    private void updateAdaver() {
        if (null != aResult && aResult.getError_code() == 0 && "ok".equals(aResult.getError_msg())) {
            num = (int) (Math.random() * aResult.getData().size());
            hasAdver = aResult.getData().size() > 0;
        }
    }

    /**
     * 统计用户使用人次
     */
    private void operationCnt() {
        // Posts a usage count of type 2; the reply is only logged and a failure is ignored.
        TypeBean typeBean = new TypeBean();
        typeBean.setType(2);
        Gson gson = new Gson();
        String requestJson = gson.toJson(typeBean);
        HttpUtil.api().asyncJSONPost(this, Url.USER_OPERATIONCOUNTS
                , requestJson, new Callback() {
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
     * 设置状态栏透明，白底黑字
     */
    protected void setStatusBar() {
        // On API 21 and above the layout extends under a transparent status bar, since
        // useThemestatusBarColor is false. On API 23 and above with useStatusBarColor the second
        // setSystemUiVisibility replaces the whole flag set, giving dark status icons through
        // LIGHT_STATUS_BAR while LAYOUT_STABLE from the first call is no longer set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (useThemestatusBarColor) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.nav_bg_color));//设置状态栏背景色
            } else {
                getWindow().setStatusBarColor(Color.TRANSPARENT);//设置透明
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19
            // API 19 and 20 add FLAG_TRANSLUCENT_STATUS to the window's existing flags.
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && useStatusBarColor) {
            //设置状态栏白色背景，即使黑色字体
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Reports an advert impression as action 4 with type 2, the advert id and the user id from
     * store 0, which is 0 when none is stored. Only a reply sets isShowAdaver; a failure is
     * ignored, so the next dialog reports again.
     */
    private void appaction(int id) {
        Integer userId = (Integer) new SPUtils(MainActivity.this, 0).get("id", 0);
        ActionBean ab = new ActionBean();
        ab.setId(id);
        ab.setAction(4);
        ab.setType(2);
        ab.setUid(userId);
        Gson gson = new Gson();
        String json = gson.toJson(ab);
        HttpUtil.api().asyncJSONPost(this, Url.APPACTION, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                Log.d("AdvertisementActivity:", string);
                isShowAdaver = true;
            }
        });
    }

    /**
     * Position p shows picture guz_(21 - p), so 0 shows guz_21 and 20 shows guz_01; any other
     * value keeps the current picture.
     */
    private void SetGuZhengImage(int currentItem) {
        switch (currentItem) {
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
     * Shows image cmN for the code taken from element 3 of the row. Only the listed codes have an
     * image, and any other code keeps the previous one. Integer.parseInt at the callers throws
     * NumberFormatException if element 3 is not a whole number.
     */
    private void SetChangmingImage(int i) {
        switch (i) {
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

    /**
     * Turns a currentNum back into a wheel position, 20 - currentNum for 0 to 20; for example
     * currentNum 17 gives 3. Any other input yields 20.
     */
    private int XianTurning(int position) {
        switch (position) {
            case  20:
                return  0;
            case 19:
                return  1;
            case 18:
                return  2;
            case 17:
                return  3;
            case 16:
                return  4;
            case 15:
                return  5;
            case 14:
                return  6;
            case 13:
                return  7;
            case 12:
                return  8;
            case 11:
                return  9;
            case 10:
                return  10;
            case 9:
                return  11;
            case 8:
                return  12;
            case 7:
                return  13;
            case 6:
                return  14;
            case 5:
                return  15;
            case 4:
                return  16;
            case 3:
                return  17;
            case 2:
                return  18;
            case 1:
                return  19;
            case 0:
                return  20;
        }
        return 20;
    }

    /**
     * Reacts to ACTION_LOGIN; only a type of 1 acts, and the local type shadows the field of the
     * same name. It calls addIntegral without the all-strings condition or the once-a-day date
     * check used in display().
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int type = intent.getIntExtra("type", 0);
            if (type == 1) {
                // The reward dialog of this request writes through sp.
                sp = new SPUtils(MainActivity.this, 2);
                addIntegral();
            }
        }
    };

}
