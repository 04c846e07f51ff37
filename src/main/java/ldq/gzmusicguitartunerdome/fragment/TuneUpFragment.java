/*
 * Drives the tuning home screen: four buttons each request microphone and storage permissions
 * under their own code, 105 to 108, and once access is granted each opens a tuning screen, while a
 * refusal shows a toast. The header image comes from a server carousel list. initData posts a JSON
 * query, the OkHttp callback parses the reply with Gson into result and sends a Message, and the
 * handler either shows the error or picks a random image and loads it with Picasso. Permission
 * results reach the annotated methods only because onRequestPermissionsResult forwards them to
 * PermissionGen.
 */
package ldq.gzmusicguitartunerdome.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import ldq.gzmusicguitartunerdome.R;
import ldq.gzmusicguitartunerdome.activity.EqualTemperamentActivity;
import ldq.gzmusicguitartunerdome.activity.MainActivity;
import ldq.gzmusicguitartunerdome.activity.RegularTuningActivity;
import ldq.gzmusicguitartunerdome.activity.RuleActivity;
import ldq.gzmusicguitartunerdome.activity.SettingActivity;
import ldq.gzmusicguitartunerdome.base.BaseFragment;
import ldq.gzmusicguitartunerdome.base.Url;
import ldq.gzmusicguitartunerdome.base.okhttp.HttpUtil;
import ldq.gzmusicguitartunerdome.bean.CarouselsResult;
import ldq.gzmusicguitartunerdome.bean.CommonBean;
import ldq.gzmusicguitartunerdome.widget.GuideViewUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 调音调律界面
 */
public class TuneUpFragment extends BaseFragment {
    private ImageView button1;
    private ImageView button2;
    private ImageView button3;
    private ImageView button4;
    private ImageView iv_top_bg;//顶部的图片
    private ImageView iv_tishi;//按键提示
    private ImageView iv_setting;//设置按键
    /**
     * Written on the HTTP callback thread and read by updatePicture after the handler message
     * arrives.
     */
    private CarouselsResult result;

    public static TuneUpFragment newInstance() {
        Bundle bundle = new Bundle();
        TuneUpFragment fragment = new TuneUpFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutFile() {
        return R.layout.fragment_rune_up;
    }

    @Override
    public void initView() {
        button1=(ImageView) findViewById(R.id.btn1);
        button2=(ImageView) findViewById(R.id.btn2);
        button3=(ImageView) findViewById(R.id.btn3);
        button4=(ImageView) findViewById(R.id.btn4);
        iv_top_bg=(ImageView) findViewById(R.id.iv_top_bg);
        iv_tishi=(ImageView) findViewById(R.id.iv_tishi);
        iv_setting=(ImageView) findViewById(R.id.iv_setting);
        GuideViewUtil guideViewUtil=new GuideViewUtil(context);
        // The guide is requested every time initView runs.
        guideViewUtil.addView(iv_setting,"修改调音器采样率及灵敏度").show();
    }

    @Override
    public void initEvent() {
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        iv_tishi.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
    }

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that builds the
     * fragment; the HTTP callbacks send to it so that views are touched only there.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case Url.ERROR_INFO: //错误信息
                    String errMsg=(String)msg.obj;
                    showToast(errMsg);
                    break;
                case Url.UPDATE_CAROUSELS: //更换顶部图片
                    updatePicture();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void initData() {
        initPicture();
    }

    private void initPicture(){

        // The query filters on "type = ?" with the value 1, sorts by index, and is sent as JSON.
        CommonBean bean=new CommonBean();
        List<CommonBean.KeyArrBean> key_arr=new ArrayList<>();
        CommonBean.KeyArrBean keyArrBean=new CommonBean.KeyArrBean();
        keyArrBean.setKeyword("type = ?");
        keyArrBean.setValue("1");
        key_arr.add(keyArrBean);
        bean.setKey_arr(key_arr);
        List<String> order_arr=new ArrayList<>();
        order_arr.add("index");
        bean.setOrder_arr(order_arr);
        final Gson gson = new Gson();
        //bean转 json
        String json = gson.toJson(bean);
        // Both callbacks share one Message. Only one callback runs per request, and each path
        // sends the message once.
        final Message message = new Message();
        HttpUtil.api().asyncJSONPost(context, Url.CAROUSELS_LIST,json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                message.what=Url.ERROR_INFO; //错误信息
                message.obj=e.getMessage();
                handler.sendMessage(message);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body. If that throws, the IOException leaves this method and no
                // message is sent.
                String json = response.body().string();
                try {
                    result=gson.fromJson(json,CarouselsResult.class); //通过 gson 转为 bean
                    message.what=Url.UPDATE_CAROUSELS;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    message.what=Url.ERROR_INFO; //错误信息
                    message.obj=e.getMessage();
                    handler.sendMessage(message);
                }
            }
        });
    }

    private void updatePicture(){
        // Needs a parsed result with error_code 0 and error_msg exactly "ok"; otherwise the header
        // keeps its current image.
        if(result != null && result.getError_code() ==0 && "ok".equals(result.getError_msg())){
            if(result.getData().size() >0){
                //随机选一张轮播图
                double random = Math.random()*result.getData().size();
                String updatePictureLink = result.getData().get((int)random).getImage();
                // Empty or null links are skipped; Picasso loads the image asynchronously into the
                // header view.
                if(!"".equals(updatePictureLink) && null != updatePictureLink){
                    Picasso.get().load(updatePictureLink).into(iv_top_bg);
                }
            }
        }
    }

    //按钮事件监听
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn1:
                // Each button asks for the same three permissions under its own request code, and
                // the matching @PermissionSuccess or @PermissionFail method below does the rest.
                PermissionGen.with(this).addRequestCode(105)
                        .permissions(new String[]{
                                android.Manifest.permission.RECORD_AUDIO,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE}).request();
                break;
            case R.id.btn2:
                PermissionGen.with(this).addRequestCode(106)
                        .permissions(new String[]{
                                android.Manifest.permission.RECORD_AUDIO,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE}).request();
                break;
            case R.id.btn3:
                PermissionGen.with(this).addRequestCode(107)
                        .permissions(new String[]{
                                android.Manifest.permission.RECORD_AUDIO,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE}).request();
                break;
            case R.id.btn4:
                PermissionGen.with(this).addRequestCode(108)
                        .permissions(new String[]{
                                android.Manifest.permission.RECORD_AUDIO,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE}).request();
                break;
            case R.id.iv_tishi:
                startActivity(new Intent(context, RuleActivity.class).putExtra("flag",3));//按键提示文档
                break;
            case R.id.iv_setting:
                startActivity(SettingActivity.class);//修改调音器采样率及灵敏度
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system result to PermissionGen, which calls the method annotated for this
        // request code; without this, no button would open anything.
        PermissionGen.onRequestPermissionsResult(this,requestCode,permissions,grantResults);
    }

    @PermissionSuccess(requestCode = 105)
    public void doSomething105(){
        // Mode 0 with type 0; the second button differs only in passing type 1.
        startActivity(new Intent(context,MainActivity.class).putExtra("mode",0)
                .putExtra("type",0));

    }

    @PermissionFail(requestCode = 105)
    public void doFailSomething105(){
        // All four request codes share this same failure toast.
        showToast("权限打开失败！");
    }

    @PermissionSuccess(requestCode = 106)
    public void doSomething106(){
        startActivity(new Intent(context, MainActivity.class).putExtra("mode",0)
                .putExtra("type",1));

    }

    @PermissionFail(requestCode = 106)
    public void doFailSomething106(){
        showToast("权限打开失败！");
    }


    @PermissionSuccess(requestCode = 107)
    public void doSomething107(){
        startActivity(new Intent(context, EqualTemperamentActivity.class));
    }

    @PermissionFail(requestCode = 107)
    public void doFailSomething107(){
        showToast("权限打开失败！");
    }


    @PermissionSuccess(requestCode = 108)
    public void doSomething108(){
        startActivity(new Intent(context, RegularTuningActivity.class));
    }

    @PermissionFail(requestCode = 108)
    public void doFailSomething108(){
        showToast("权限打开失败！");
    }



}
