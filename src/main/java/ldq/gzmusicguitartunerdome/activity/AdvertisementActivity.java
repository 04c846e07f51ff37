/*
 * Shows a splash advertisement taken from ad JSON cached in preferences. It picks either the
 * all-area or the area ad by the parity of a stored launch counter, and counts each show per slot.
 * The ad image is loaded from a local file named after the ad id when one exists, otherwise from
 * its URL. The show is reported to the server. A one-second countdown then opens GuideActivity.
 * Skip, a tap on the image, and onDestroy all cancel the shared timer and task, which getAdInfo
 * creates from initView.
 */
package ldq.gzmusicguitartunerdome.activity;

import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gyf.barlibrary.BarHide;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import ldq.gzmusicguitartunerdome.R;
import ldq.gzmusicguitartunerdome.base.BaseActivity;
import ldq.gzmusicguitartunerdome.base.Url;
import ldq.gzmusicguitartunerdome.base.okhttp.HttpUtil;
import ldq.gzmusicguitartunerdome.bean.ActionBean;
import ldq.gzmusicguitartunerdome.bean.AdvertisementResult;
import ldq.gzmusicguitartunerdome.bean.AdvertisingBean;
import ldq.gzmusicguitartunerdome.util.SPUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AdvertisementActivity extends BaseActivity {

    /**
     * Seconds left on the countdown. Each tick decrements it before checking, so from 4 the label
     * reads 3, 2, 1, and the fourth tick, about three seconds after the first, leaves the screen.
     */
    private int time = 4;
    private ImageView iv_pic;//广告背景图
    private TextView btn_skip;//跳过
    private String url;
    private String image;
    private String title;
    private String describe;
    private SPUtils sp;
    private Timer timer;//这是一个定时器
    private TimerTask timerTask;
    /**
     * Launch counter kept in preferences under "totalCnt"; odd values try the all-area ad first
     * and even values try the area ad first.
     */
    private int totalCnt;
    private int pid;
    private int allCnt;
    private int areaCnt;
    private int id;
    private AdvertisingBean result;
    private AdvertisementResult aRresult;
    private AdvertisingBean.DataBean dataBean;



    @Override
    public void initSetting() {
        initImmersionBar();
        immersionBar.hideBar(BarHide.FLAG_HIDE_BAR).init();
    }

    @Override
    public void initView() {
        iv_pic = findViewById(R.id.iv_pic);
        btn_skip = findViewById(R.id.btn_skip);
        // Store 1 holds the cached ad JSON and the counters; appaction reads the user id from
        // store 0.
        sp = new SPUtils(this,1);
        // getAdInfo also creates timer and timerTask, which onClick and onDestroy cancel, so it
        // has to run here before any click or destroy can happen.
        getAdInfo();
    }

    @Override
    public void initEvent() {
        btn_skip.setOnClickListener(this);
        iv_pic.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_skip) {
            //跳过广告
            timerTask.cancel();
            timer.cancel();
            startActivity(GuideActivity.class);
            finish();
        } else if (i == R.id.iv_pic) {
            timerTask.cancel();
            timer.cancel();
            // The ad fields come from getAdInfo; when neither slot had data they keep their
            // defaults (id 0, strings null).
            startActivity(new Intent(this, CommonDetailaActivity.class)
                    .putExtra("flag", 0)
                    .putExtra("id", id)
                    .putExtra("adUrl", url)
                    .putExtra("title", title)
                    .putExtra("description", describe)
                    .putExtra("thumbnail", image));
            finish();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timerTask.cancel();
        timer.cancel();
    }

    private void getAdInfo(){
        // The default of 1 makes the first launch odd, so it tries the all-area ad; the counter is
        // then stored as 2, so the next launch tries the area ad first.
        totalCnt = (int)sp.get("totalCnt", 1);
        Log.d("totalCnt:--", String.valueOf(totalCnt));
        String adJson = (String) sp.get("adavertising","");
        if(!"".equals(result)){
            result = new Gson().fromJson(adJson, AdvertisingBean.class);
            if(result!=null){
                // Odd counters prefer getAllData and fall back to getAreaData, and even counters
                // do the reverse. The counter of whichever slot ends up chosen is incremented,
                // even when the fallback is also null.
                if((totalCnt&1)!=0){
                   dataBean = result.getAllData();
                   if(dataBean!=null){
                       allCnt = (int)sp.get("allCnt", 1);
                       allCnt++;
                       sp.put("allCnt", allCnt);
                   }else{
                       dataBean = result.getAreaData();
                       areaCnt = (int)sp.get("areaCnt", 1);
                       areaCnt++;
                       sp.put("areaCnt", areaCnt);
                   }
                }else{
                    dataBean = result.getAreaData();
                    if(dataBean!=null){
                        areaCnt = (int)sp.get("areaCnt", 1);
                        areaCnt++;
                        sp.put("areaCnt", areaCnt);
                    }else{
                        dataBean = result.getAllData();
                        allCnt = (int)sp.get("allCnt", 1);
                        allCnt++;
                        sp.put("allCnt", allCnt);
                    }

                }
                // With no data in either slot, id, image, url, title and describe stay as they
                // were.
                if(dataBean!=null){
                    id = dataBean.getId();
                    pid = dataBean.getPid();
                    image = dataBean.getImage();
                    url = dataBean.getUrl();
                    title = dataBean.getTitle();
                    describe = dataBean.getDescribe();
                }
            }
            totalCnt++;
            sp.put("totalCnt",totalCnt);
            sp.commit();
        }
        // A cached file such as ".../musicCache/advertising/7.png" for ad id 7 takes precedence
        // over downloading the image URL.
        String localPic = Environment.getExternalStorageDirectory()
                + "/musicCache/advertising";
        File file = new File(localPic+"/"+id+".png");

        if (!file.exists()){
            if(!"".equals(image)){
                Picasso.get()
                        .load(image)
                        .noPlaceholder()
                        .centerCrop()
                        .fit()
                        .priority(Picasso.Priority.HIGH)
                        .into(iv_pic);
            }
        }else{
            Picasso.get()
                    .load(file)
                    .noPlaceholder()
                    .centerCrop()
                    .fit()
                    .priority(Picasso.Priority.HIGH)
                    .into(iv_pic);
        }
        appaction();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the tick is posted to the main
                // thread before it touches views or starts an activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            if (--time <= 0) {
                                timer.cancel();
                                startActivity(GuideActivity.class);
                                finish();
                            } else {
                                btn_skip.setText("跳过广告" + time);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        // A zero delay makes the first tick run at once, replacing the label within the first
        // second.
        timer.schedule(timerTask, 0, 1000);
    }

    private void appaction(){
        // User id from store 0, or 0 when none is saved.
        int uid = (int) new SPUtils(this,0).get("id", 0);
        ActionBean action = new ActionBean();
        action.setId(id);
        action.setAction(4);
        action.setType(2);
        action.setUid(uid);
        String json = new Gson().toJson(action);
        // The reply is only logged and a failure is ignored, so the countdown never waits on this
        // report.
        HttpUtil.api().asyncJSONPost(this,Url.APPACTION, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();
                Log.d("AdvertisementActivity:",s);
            }
        });
    }

    @Override
    public int getLayoutFile() {
        return R.layout.activity_advertisement;
    }
}
