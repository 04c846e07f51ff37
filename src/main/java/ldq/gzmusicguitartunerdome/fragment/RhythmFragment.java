/*
 * Runs a metronome screen: a java.util.Timer fires every period milliseconds, and each tick hops
 * onto the UI thread, advances the AnnularView ring one cell, and plays a counting voice, a
 * downbeat ding or the chosen tick sound through separate SoundPools. Tempo, time signature, sound
 * switches and the playing flag are static, so they outlive the fragment object and are shared
 * with any other instance. onResume builds the sound pools before it refreshes the labels and
 * icons, and onPause stops playback before it releases them. The BPM and BPC popups pause playback
 * and report new values through the listener fields, and their dismiss callback resumes playback
 * only if pause found it running.
 */
package ldq.gzmusicguitartunerdome.fragment;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import ldq.gzmusicguitartunerdome.R;
import ldq.gzmusicguitartunerdome.activity.RuleActivity;
import ldq.gzmusicguitartunerdome.base.BaseFragment;
import ldq.gzmusicguitartunerdome.widget.AnnularView;
import ldq.gzmusicguitartunerdome.widget.BPCPopWindows;
import ldq.gzmusicguitartunerdome.widget.BPMPopWindows;
import ldq.gzmusicguitartunerdome.widget.GuideViewUtil;

/**
 * 节拍器界面
 */
public class RhythmFragment extends BaseFragment{
    private AnnularView annularView;//圆环
    private ImageView iv_play;//播放
    private ImageView iv_pause;//暂停
    private TextView tv_bpm;//bpm数值
    private TextView tv_bpc;//bpc数值
    private ImageView iv_sound1;//人声报数
    private ImageView iv_sound2;//强拍
    private ImageView iv_sound3;//弱拍
    /**
     * Shared across instances; together with bpcDown it sets the tick interval in play(), so
     * neither may be 0.
     */
    private static int bpm=60;//bpm数值 拍/分
    /**
     * Beats per bar; it is also the number of cells drawn on the ring.
     */
    private static int bpcUp=4;//bpc节拍 宫格盘  音数/小节 上方
    private static int bpcDown=4;//bpc节拍 下方
    /**
     * Milliseconds between ticks, recomputed by each play(); play() compares the value it replaces
     * with the new one to detect a tempo or signature change.
     */
    private int period;//节拍时间间隔
    private static Boolean sound1 =true;//声音1是否开启
    private static Boolean sound2 =true;//声音2是否开启
    private static int sound3 =1;//声音3所选音效序号
    /**
     * Written only by pause(), from the play button's visibility, and read by the popup dismiss
     * listener to decide whether to resume.
     */
    private static Boolean isPlaying=false;//是否正在播放
    private ImageView iv_tishi;//提示按钮
    /**
     * Per instance, so a new fragment object shows the guide overlay again.
     */
    private boolean showTimes=false;

    /**
     * One pool per counting voice in numMusic, indexed by ring position; sampleIds holds the
     * loaded sample of each pool at the same index.
     */
    private SoundPool[] soundPool;
    private int[] sampleIds;
    private SoundPool soundPoolDing;
    private int sampleIdDing;
    private SoundPool soundPoolMusic;
    private int sampleIdMusic;



    //八声节奏音
    private int[] numMusic = new int[] {
            R.raw.num1,R.raw.num2,R.raw.num3,R.raw.num4,R.raw.num5,R.raw.num6,R.raw.num7,R.raw.num8
    };

    //六种切换音效
    private int[] music = new int[] {
            R.raw.tick_1,R.raw.tick_2,R.raw.tick_3,R.raw.tick_4,R.raw.tick_5,R.raw.tick_6
    };

    /**
     * Sizes both arrays to the eight counting voices; the pools themselves are created later, in
     * initSoundPool.
     */
    public RhythmFragment() {
        soundPool=new SoundPool[numMusic.length];
        sampleIds=new int[numMusic.length];
    }

    public static RhythmFragment newInstance() {
        Bundle bundle = new Bundle();
        RhythmFragment fragment = new RhythmFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutFile() { return R.layout.fragment_rhythm;}

    @Override
    public void initView() {
        annularView=(AnnularView) findViewById(R.id.annularView);
        annularView.setCopiesNumber(bpcUp);
        iv_play=(ImageView) findViewById(R.id.iv_play);
        iv_pause=(ImageView) findViewById(R.id.iv_pause);
        tv_bpm=(TextView) findViewById(R.id.tv_bpm);
        tv_bpc=(TextView) findViewById(R.id.tv_bpc);
        iv_sound1=(ImageView) findViewById(R.id.iv_sound1);
        iv_sound2=(ImageView) findViewById(R.id.iv_sound2);
        iv_sound3=(ImageView) findViewById(R.id.iv_sound3);
        iv_tishi=(ImageView) findViewById(R.id.iv_tishi);
    }

    @Override
    public void initEvent() {
        iv_play.setOnClickListener(this);
        iv_pause.setOnClickListener(this);
        tv_bpm.setOnClickListener(this);
        tv_bpc.setOnClickListener(this);
        iv_sound1.setOnClickListener(this);
        iv_sound2.setOnClickListener(this);
        iv_sound3.setOnClickListener(this);
        iv_tishi.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_play: //开始播放
                play();
                break;
            case R.id.iv_pause:
                pause();
                break;
            case R.id.tv_bpm:
                pause();
                // Playback is paused before the popup opens; the popup gets the current bpm along
                // with 20 and 300, and it reports a choice through onChangeBpmListener.
                BPMPopWindows bpmPopWindows=new BPMPopWindows(context,bpm,20,300,
                        onChangeBpmListener,onDismissListener);
                bpmPopWindows.showAtLocation();
                break;
            case R.id.tv_bpc:
                pause();
                BPCPopWindows bpcPopWindows=new BPCPopWindows(context,bpcUp,bpcDown,onChangeBpcListener,onDismissListener);
                bpcPopWindows.showAtLocation();
                break;
            case R.id.iv_sound1:
                sound1=!sound1;
                setSound1();
                break;
            case R.id.iv_sound2:
                sound2=!sound2;
                setSound2();
                break;
            case R.id.iv_sound3:
                // Steps to the next tick sound; setSound3 wraps 7 back to 1.
                sound3++;
                setSound3();
                break;
            case R.id.iv_tishi:
                startActivity(new Intent(context, RuleActivity.class).putExtra("flag",4));//节拍教程
                break;
            default:
                break;
        }
    }

    /**
     * 设置节拍器的速度
     */
    public OnChangeBpmListener onChangeBpmListener=new OnChangeBpmListener() {
        @Override
        public void onChangeBpm(int bpmi) {
            // Only the label changes here; the new interval takes effect when play() runs again,
            // for example from onDismissListener.
            bpm = bpmi;
            setBpm();
        }
    };

    /**
     * 设置节拍器的拍号
     */
    public OnChangeBpcListener onChangeBpcListener=new OnChangeBpcListener() {
        @Override
        public void onChangeBpc(int bpcUpi, int bpcDowni) {
            bpcUp = bpcUpi;
            bpcDown = bpcDowni;
            setBpc();
        }
    };
    /**
     * 设置 pw dismiss 事件
     */
    public OnDismissListener onDismissListener = new OnDismissListener() {
        @Override
        public void OnDismiss() {
            // isPlaying was captured by the pause() call made before the popup opened, so only a
            // metronome that was running is restarted.
            if(isPlaying){
                play();
            }
        }
    };


    public void setSound1() {
        if (sound1) {
            iv_sound1.setImageResource(R.mipmap.people_open);
        } else {
            iv_sound1.setImageResource(R.mipmap.people_close);
        }
    }

    public void setSound2() {
        if (sound2){
            iv_sound2.setImageResource(R.mipmap.ding_open);
        } else {
            iv_sound2.setImageResource(R.mipmap.ding_close);
        }
    }

    public void setSound3() {
        // music has six entries, so sound3 cycles through 1..6 and index sound3 - 1 picks the
        // file: 6 gives tick_6, then 7 wraps to 1, which gives tick_1.
        if (sound3 ==music.length+1){ sound3 =1; }
        if(sound3 ==1){
            iv_sound3.setImageResource(R.mipmap.music1);
        }else if(sound3 ==2){
            iv_sound3.setImageResource(R.mipmap.music2);
        }else if(sound3 ==3){
            iv_sound3.setImageResource(R.mipmap.music3);
        }else if(sound3 ==4){
            iv_sound3.setImageResource(R.mipmap.music4);
        }else if(sound3 ==5){
            iv_sound3.setImageResource(R.mipmap.music5);
        }else if(sound3 ==6){
            iv_sound3.setImageResource(R.mipmap.music6);
        }
        // Loads the file into the existing pool, and its load callback replaces sampleIdMusic when
        // loading completes, so ticks keep the previous sound until then. soundPoolMusic must
        // already exist, which onResume ensures.
        soundPoolMusic.load(context,music[sound3 -1],1);
    }


    public void setBpm() {
        tv_bpm.setText(""+ bpm);
        annularView.invalidate();
    }

    public void setBpc() {
        String bpc= bpcUp +" / "+ bpcDown;
        tv_bpc.setText(bpc);
        // Only the numerator changes the ring; the denominator affects only the tick interval.
        annularView.setCopiesNumber(bpcUp);
        annularView.invalidate();
    }

    /**
     * Used only to log the second and millisecond of each voiced tick.
     */
    Calendar cal;
    /**
     * 播放
     */
    public void play() {
        final int oldPeriod = period;
        // 60000*4/bpm is the length of a whole note in ms, and dividing by bpcDown gives one beat,
        // using integer division. For example, bpm 60 over 4 gives 240000/60 = 4000, then /4 =
        // 1000 ms; bpm 300 over 8 gives 800/8 = 100 ms.
        period = (60 * 1000 * 4 / bpm) / bpcDown;
        iv_pause.setVisibility(View.VISIBLE);
        iv_play.setVisibility(View.GONE);
        timer = new Timer();
        timerTask = new TimerTask(){
            @Override
            public void run() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //速度或拍号改变后按新的间隔重新开始
                        if(oldPeriod != period){
                            timer.cancel();
                            timer = null;
                            timerTask.cancel();
                            timerTask = null;
                            play();
                        }else {
                            annularView.addPosition();
                            if (sound1) {
                                // The ring position indexes both arrays, so it must stay below
                                // eight, the number of counting voices.
                                soundPool[annularView.getPosition()].play(sampleIds[annularView.getPosition()],1, 1, 1, 0, 1);
                                cal = Calendar.getInstance();
                                Log.d("RhythmFragment",""+cal.get(Calendar.SECOND) + "-" + cal.get(Calendar.MILLISECOND));
                            }
                            // Position 0 is the first beat of the bar. It gets the ding when
                            // sound2 is on, and otherwise the same tick as the other beats.
                            if (annularView.getPosition()==0) {
                                if (sound2) {
                                    soundPoolDing.play(sampleIdDing, 1, 1, 1, 0, 1);
                                } else {
                                    soundPoolMusic.play(sampleIdMusic, 1, 1, 1, 0, 1);
                                }
                            }else {
                                soundPoolMusic.play(sampleIdMusic, 1, 1, 1, 0, 1);
                            }
                        }
                    }
                });
            }
        };
        // A delay of 0 fires the first tick at once, then every period ms.
        timer.schedule(timerTask, 0, period);
        annularView.setKeepScreenOn(true);
    }

    /**
     * 暂停
     */
    public void pause() {
        // A hidden play button is the only record that a timer is running. If the button is
        // visible, nothing is cancelled and isPlaying becomes false.
        isPlaying = iv_play.getVisibility() == View.GONE;
        if (isPlaying) {
            timer.cancel();
            timer = null;
            timerTask.cancel();
            timerTask = null;
            iv_pause.setVisibility(View.GONE);
            iv_play.setVisibility(View.VISIBLE);
            // Sets the ring back to -1 and redraws it, so the next run's addPosition counts on
            // from there rather than from the last beat shown.
            annularView.setPosition(-1);
            annularView.invalidate();
            annularView.setKeepScreenOn(false);
        }
    }

    private Timer timer;
    private TimerTask timerTask;

    @Override
    public void onResume() {
        super.onResume();
        //加载资源，各种初始化
        initSoundPool();
        //上面初始化完成才能做下面操作
        setBpm();
        setBpc();
        setSound1();
        setSound2();
        // setSound3 loads into soundPoolMusic, which is why initSoundPool must run first.
        setSound3();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first time the page becomes visible, the guide highlights each control in turn.
        if(!showTimes && isVisibleToUser){
            GuideViewUtil guideViewUtil=new GuideViewUtil(context);
            guideViewUtil.addView(tv_bpm,"点击切换速度")
                    .addView(tv_bpc,"点击切换节拍")
                    .addView(iv_sound1,"点击开关人声")
                    .addView(iv_sound2,"点击开关叮声")
                    .addView(iv_sound3,"点击切换节拍声")
                    .show();
            showTimes=true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //退出时暂停播放
        pause();
        // Stopping playback first keeps queued ticks from playing through released pools. The next
        // onResume builds the pools again.
        releaseSoundPool();
    }

    public void initSoundPool() {
        for (int i = 0; i < soundPool.length; i++) {
            // Each pool allows up to 256 streams on STREAM_MUSIC.
            soundPool[i]=new SoundPool(256,AudioManager.STREAM_MUSIC,5);
            //加载初始化音乐
            final int index=i;
            soundPool[i].setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // Loading is asynchronous. The id is stored whatever the status, and until the
                    // callback runs, the slot keeps its previous value.
                    sampleIds[index]=sampleId;
                }
            });
            soundPool[i].load(context,numMusic[i],1);
        }

        soundPoolDing=new SoundPool(256,AudioManager.STREAM_MUSIC,5);
        soundPoolDing.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                sampleIdDing=sampleId;
            }
        });
        soundPoolDing.load(context,R.raw.ding,1);

        soundPoolMusic=new SoundPool(256,AudioManager.STREAM_MUSIC,5);
        soundPoolMusic.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                sampleIdMusic=sampleId;
            }
        });
        // Loads the tick sound that sound3 currently selects; later changes go through setSound3.
        soundPoolMusic.load(context,music[sound3 -1],1);
    }

    public void releaseSoundPool() {
        for (int i = 0; i < soundPool.length; i++) {
            // Must follow initSoundPool: before it runs, the array slots and the two other pools
            // are still null.
            soundPool[i].release();
        }
        soundPoolDing.release();
        soundPoolMusic.release();
    }

    /**
     * bpm改变的回调
     */
    public interface OnChangeBpmListener {
        /**
         * The speed popup calls this; this fragment's implementation stores the value in the
         * shared static bpm and refreshes the label.
         */
        void onChangeBpm(int bpm);
    }

    /**
     * bpc改变的回调
     */
    public interface OnChangeBpcListener {
        /**
         * The signature popup reports the numerator and denominator together; the numerator also
         * resizes the ring.
         */
        void onChangeBpc(int bpcUp, int bpcDown);
    }

    /**
     * pw dismiss 回调
     */
    public interface OnDismissListener {
        /**
         * Runs when either popup closes, and resumes playback if it had been running.
         */
        void OnDismiss();
    }
}
