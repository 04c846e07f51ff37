/*
 * Home screen that hosts three tab fragments in a ViewPager kept in step with a radio group, and
 * runs several background jobs when it opens. It gets the last known network location,
 * reverse-geocodes it to a province and city, caches them, then asks the server for an ad list
 * filtered by province; the ad data is stored in preferences and each ad image is saved as a PNG
 * on external storage. It also sends the installed version name to the server and offers an update
 * dialog, records an activity count for logged-in users, and can prompt for a four-character
 * referral code. Network callbacks and worker threads only store results in fields and post a
 * Message to `handler`, which does the UI work on the main thread.
 */
package ldq.gzmusicguitartunerdome.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import ldq.gzmusicguitartunerdome.R;
import ldq.gzmusicguitartunerdome.adapter.FragmentPagerAdapters;
import ldq.gzmusicguitartunerdome.base.BaseActivity;
import ldq.gzmusicguitartunerdome.base.Url;
import ldq.gzmusicguitartunerdome.base.okhttp.HttpUtil;
import ldq.gzmusicguitartunerdome.bean.AdvertisementBean;
import ldq.gzmusicguitartunerdome.bean.AdvertisementResult;
import ldq.gzmusicguitartunerdome.bean.AdvertisingBean;
import ldq.gzmusicguitartunerdome.bean.TypeBean;
import ldq.gzmusicguitartunerdome.bean.UserBean;
import ldq.gzmusicguitartunerdome.bean.UserResult;
import ldq.gzmusicguitartunerdome.bean.VersionResult;
import ldq.gzmusicguitartunerdome.fragment.FindFragment;
import ldq.gzmusicguitartunerdome.fragment.RhythmFragment;
import ldq.gzmusicguitartunerdome.fragment.TuneUpFragment;
import ldq.gzmusicguitartunerdome.util.SPUtils;
import ldq.gzmusicguitartunerdome.util.Version;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab clicks arrive through onClick, and page swipes through the page listener; each keeps the
 * other in sync.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private RadioGroup rgLayout;
    private RadioButton rbBtn1, rbBtn2, rbBtn3;

    /**
     * Fragment order sets the page index: tuning at 0, rhythm at 1, find at 2. onClick relies on
     * this order.
     */
    private ArrayList<Fragment> fragmentList;
    private FragmentManager fragmentManager;

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always counts as outside the 2000 ms window.
     */
    private long exitTime = 0;
    private LocationManager locationManager;
    /**
     * Written from the worker thread in getPositon. Only the copy sent in the message is read
     * afterwards.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    /**
     * Filled by updateLocation from the geocoder. They stay empty when there is no fix, and
     * getAdInfo then falls back to the cached `area`.
     */
    private String currentCity = "";
    private String currentArea = "";
    /**
     * Ad list parsed on an HTTP callback thread and read later by updateUI on the main thread
     * through the UPDATE_UI message.
     */
    private AdvertisementResult aRresult;
    /**
     * `area` and `city` are the province and city cached in preferences file 1 from an earlier
     * run.
     */
    private String strJson, area, city;
    /**
     * Referral-code dialog. It is kept in a field so checkData and onDestroy can close it.
     */
    private AlertDialog dialog;
    private UserResult result;
    private VersionResult vResult;

    /**
     * `sp` opens preferences file 1, holding the location and ad data, and is assigned in
     * updateLocation. `sp1` opens file 0, which holds the login token.
     */
    private SPUtils sp, sp1;
    private boolean isLatest = true;
    /**
     * `name` and `code` are the installed version name and code; `latestName` and `url` come from
     * the server's version reply.
     */
    private String name, latestName, url = "";
    private int code;

    @Override
    public int getLayoutFile() {
        return R.layout.activity_home;
    }

    @Override
    public void initSetting() {
        initImmersionBarForTopBar(findViewById(R.id.topBar));
    }

    @Override
    public void initView() {

        // The location manager is needed before checkPermissions, because that method and
        // getPositon both use it.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        checkPermissions();

        viewPager = findViewById(R.id.viewpager);
        rgLayout = findViewById(R.id.rg_tab);
        rbBtn1 = findViewById(R.id.rb_btn1);
        rbBtn2 = findViewById(R.id.rb_btn2);
        rbBtn3 = findViewById(R.id.rb_btn3);

        fragmentList = new ArrayList<>();
        fragmentList.add(new TuneUpFragment());
        fragmentList.add(new RhythmFragment());
        fragmentList.add(new FindFragment());
        FragmentPagerAdapters adapter = new FragmentPagerAdapters(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        // The false flag jumps straight to the first page without the scroll animation.
        viewPager.setCurrentItem(0, false);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                // Maps a page index to the radio button at the same child index. This holds only
                // while the group's children are the three buttons in the same order as
                // fragmentList.
                rgLayout.check(rgLayout.getChildAt(position).getId());
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    //什么都不做
                    Log.e("---","----------->>>>>>> 什么都没做");
                } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    //正在滑动
                    Log.e("---","----------->>>>>>> 正在滑动");
                } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    //正在右滑 或者正在左滑  或者自动到0 或者自动到max
                    Log.e("---","----------->>>>>>> 滑动完毕");
                }

            }
        });

        rbBtn1.setOnClickListener(this);
        rbBtn2.setOnClickListener(this);
        rbBtn3.setOnClickListener(this);

        // Marks the first tab at start, matching setCurrentItem(0).
        rgLayout.check(rbBtn1.getId());

        // The returned name is ignored here; the call matters because it fills the `name` and
        // `code` fields.
        getLocalVersion();// 获取当前版本号

        if (!"".equals(name)) {
            checkVersion();// 检测服务器版本号
        }
    }

    @Override
    public void initEvent() {
        operationCnt();// 活跃度
    }

    @Override
    public void initData() {
        // The `success` extra decides whether the referral-code prompt appears, one second after
        // startup.
        if (intent.getBooleanExtra("success", false)) {
            //开启一个定时器，延迟1秒做操作
            new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Home may be gone by then; a destroyed window takes no dialog.
                    if (!isDestroyed()) showDialogCode();
                    return false;
                }
            }).sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        // Checks the tapped button itself, then jumps to its page without animation. Any other
        // view id only changes the check.
        rgLayout.check(v.getId());
        switch(v.getId()){
            case R.id.rb_btn1:
                viewPager.setCurrentItem(0, false);
            break;
            case R.id.rb_btn2:
                viewPager.setCurrentItem(1, false);
            break;
            case R.id.rb_btn3:
                viewPager.setCurrentItem(2, false);
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the referral dialog so it does not outlive the window.
        if (dialog != null) {
            dialog.dismiss();
            dialog.cancel();
        }
        // Drops any pending location, ad, version or error messages so none of them runs against
        // the destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses within 2000 ms exit the app. For example, a press at t=10000 sets
        // exitTime; one at t=11500 gives 1500, which is not over 2000, so the app finishes and
        // exits. A press at t=12500 instead gives 2500, so the toast shows again and the timer
        // restarts.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // Consuming the event keeps the default back handling from closing the activity on the
            // first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created while the activity is constructed on the main thread, so it handles every message
     * there. Workers and HTTP callbacks post to it instead of touching views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Url.UPDATE_UI:
                    updateUI();// 更新UI
                    break;
                case Url.UPDATE_USER_INFO:
                    checkData();// 检测推荐码
                    break;
                case Url.ERROR_INFO:
                    String mess = (String) msg.obj;
                    showToast(mess);
                    break;
                // 7 is the `what` value set in checkVersion's response callback; the two must
                // match.
                case 7:
                    checkLastest();// 检测属否最新版本
                    break;
                case Url.UPDATE_LOCATION:
                    // The array may be empty when no location was available; updateLocation
                    // handles that case.
                    final double[] coordinate = (double[]) msg.obj;
                    // The geocoder may ask the network, so it runs off the main thread.
                    new Thread() {
                        @Override
                        public void run() {
                            updateLocation(coordinate);// 更新附近
                        }
                    }.start();
                    break;
            }
        }
    };

    // 判断是否需要动态获取权限
    private void checkPermissions() {
        // From Android M, permissions are granted at runtime, so the location fix waits for the
        // result callback. Older versions already hold them and read the location right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                showToast("请求开启网络定位权限");
            }
            // Request code 2 is matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            }, 2);
        } else {
            getPositon();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2:
                // Runs whether or not the user granted location; getPositon checks the grant
                // itself and sends an empty coordinate when it is missing, so the ad request still
                // happens.
                getPositon();
                // Asked only now: a request made while another is pending is dropped.
                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 3 has no case in the switch, so its result is not acted on
                    // here.
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, 3);
                }
                break;
        }
    }

    /**
     * Reads only the last cached network fix; it starts no new location request. The result, or an
     * empty array, always goes to the handler as UPDATE_LOCATION.
     */
    private void getPositon() {
        new Thread() {
            @Override
            public void run() {
                // An empty array means no fix, either because permission is missing or because the
                // provider has no cached location.
                double[] coordinate = {};
                if (ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (location != null) {
                        latitude = location.getLatitude();// 纬度
                        longitude = location.getLongitude();// 经度
                        coordinate = new double[]{latitude, longitude};
                    }
                }
                Message message = new Message();
                message.what = Url.UPDATE_LOCATION;
                message.obj = coordinate;
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * The dialog can be dismissed with back but not by touching outside it. Confirm sends the
     * code; cancel closes the dialog.
     */
    private void showDialogCode() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_edit_view, null);
        final ImageView iv_confirm = view.findViewById(R.id.iv_confirm);
        final EditText et_code = view.findViewById(R.id.et_code);
        final TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        builder.setView(view);
        builder.setCancelable(true);
        dialog = builder.create();
        // The transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = et_code.getText().toString().trim();
                setCode(code);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog.cancel();
                }
            }
        });
    }

    /**
     * The code must be exactly four characters after trimming. For example, "123" or "12345" only
     * shows the toast and sends nothing. A valid code is posted as a UserBean JSON with from_code
     * set.
     */
    private void setCode(String code) {
        if (code.length() != 4) {
            showToast("请输入4位推荐码");
        } else {
            UserBean userBean = new UserBean();
            userBean.setFrom_code(code);
            final Gson gson = new Gson();
            String jsonDate = gson.toJson(userBean);
            // One Message per request. It is sent from either onResponse or onFailure, never both,
            // because onFailure is reached from onResponse only when parsing throws before the
            // send.
            final Message message = new Message();
            HttpUtil.api().asyncJSONPost(HomeActivity.this, Url.SET_RECOMMEND_CODE, jsonDate, new okhttp3.Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    message.what = Url.ERROR_INFO;
                    message.obj = e.getMessage();
                    handler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String strJson = response.body().string();
                    try {
                        // The parsed reply is left in the `result` field for checkData to read on
                        // the main thread.
                        result = gson.fromJson(strJson, UserResult.class);
                        message.what = Url.UPDATE_USER_INFO;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        onFailure(call, new IOException(e));
                    }
                }
            });
        }
    }

    /**
     * Success needs both error_code 0 and the message "ok". Otherwise the server's message is
     * shown and the dialog stays open, so the user can enter another code.
     */
    private void checkData() {
        if (result != null) {
            if (result.getError_code() == 0 && "ok".equals(result.getError_msg())) {
                showToast("设置成功");
                if (dialog != null) {
                    dialog.dismiss();
                    dialog.cancel();
                }
            } else {
                showToast(result.getError_msg());
            }
        }
    }

    /**
     * Runs on a worker thread because the geocoder may block. Every branch ends in getAdInfo, so
     * ads load even with no fix, no geocoder result or an empty list.
     */
    private void updateLocation(double[] coordinate) {
        // `sp` is assigned here, before getAdInfo can lead to updateUI, which writes the ad data
        // through it.
        sp = new SPUtils(this, 1);
        area = (String) sp.get("currentArea", "");
        city = (String) sp.get("currentCity", "");
        if (coordinate.length > 0) {
            Geocoder geocoder = new Geocoder(getApplicationContext());
            List<Address> addresses = null;
            try {
                // Asks for one address only. An IOException leaves `addresses` null, and the
                // cached province is used instead.
                addresses = geocoder.getFromLocation(coordinate[0], coordinate[1], 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (addresses != null) {
                if (addresses.size() > 0) {
                    // Uses the sub-admin area as the city when it exists; otherwise it uses the
                    // locality.
                    if (addresses.get(0).getSubAdminArea() != null && !"".equals(addresses.get(0).getSubAdminArea())) {
                        currentArea = addresses.get(0).getAdminArea();// 广东省
                        currentCity = addresses.get(0).getSubAdminArea();// 广州市
                    } else {
                        currentArea = addresses.get(0).getAdminArea();// 广东省
                        currentCity = addresses.get(0).getLocality();// 广州市
                    }
                    // Writes to preferences only when the province or city differs from the cached
                    // pair.
                    if (area.equals(currentArea) && city.equals(currentCity)) {
                        getAdInfo();// 获取广告笼请求接口
                    } else {
                        sp.put("currentArea", currentArea);
                        sp.put("currentCity", currentCity);
                        sp.commit();
                        getAdInfo();// 获取广告笼请求接口
                    }
                } else {
                    getAdInfo();// 获取广告笼请求接口
                }
            } else {
                getAdInfo();// 获取广告笼请求接口
            }
        } else {
            getAdInfo();// 获取广告笼请求接口
        }
    }

    /**
     * Sends a request for page 1, 10 rows, sorted descending, with four key conditions. When
     * neither the fresh nor the cached province is known, the four conditions are sent empty.
     */
    private void getAdInfo() {
        AdvertisementBean advertisement = new AdvertisementBean();
        advertisement.setPage(1);
        advertisement.setRow(10);
        advertisement.setSort("desc");
        AdvertisementBean.KeyArrBean kab0 = new AdvertisementBean.KeyArrBean();
        AdvertisementBean.KeyArrBean kab1 = new AdvertisementBean.KeyArrBean();
        AdvertisementBean.KeyArrBean kab2 = new AdvertisementBean.KeyArrBean();
        AdvertisementBean.KeyArrBean kab3 = new AdvertisementBean.KeyArrBean();
        if (!"".equals(currentArea)) {// 第一个母条件
            // Strips the province suffix before filtering. For example, "广东省" becomes "广东", which
            // is sent as the pname value.
            currentArea = currentArea.replace("省", "");
            kab0.setKeyword(" enable = ?");
            kab0.setValue("1");
            kab1.setKeyword(" pname = ?");
            kab1.setValue(currentArea);// 设置当前区
            // kab1 and kab2 are flagged with setOr(true); kab0 and kab3 are not.
            kab1.setOr(true);
            kab2.setKeyword(" area_type = ?");
            kab2.setValue("1");
            kab2.setOr(true);
            kab3.setKeyword(" type = ?");
            kab3.setValue("1");
        } else {
            // Falls back to the province cached from an earlier run when geocoding gave nothing
            // this time.
            if (!"".equals(area)) {
                area = area.replace("省", "");
                kab0.setKeyword(" enable = ?");
                kab0.setValue("1");
                kab1.setKeyword(" pname = ?");
                kab1.setValue(area);// 设置当前区
                kab1.setOr(true);
                kab2.setKeyword(" area_type = ?");
                kab2.setValue("1");
                kab2.setOr(true);
                kab3.setKeyword(" type = ?");
                kab3.setValue("1");
            }

        }
        List<AdvertisementBean.KeyArrBean> KeyArr = new ArrayList<>();
        KeyArr.add(kab0);
        KeyArr.add(kab1);
        KeyArr.add(kab2);
        KeyArr.add(kab3);
        advertisement.setKey_arr(KeyArr);
        final Gson gson = new Gson();
        String jsonDate = gson.toJson(advertisement);
        final Message message = new Message();
        HttpUtil.api().asyncJSONPost(HomeActivity.this, Url.ADVERTISINGS_LIST, jsonDate, new okhttp3.Callback() {

            // A failed ad request is silent: no message is sent and the UI is not updated.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                strJson = response.body().string();
                try {
                    // Leaves the parsed list in `aRresult`; updateUI reads it after UPDATE_UI
                    // arrives on the main thread.
                    aRresult = gson.fromJson(strJson, AdvertisementResult.class);
                    message.what = Url.UPDATE_UI;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs only on a reply with error_code 0 and "ok". It sorts each ad into area data when pid is
     * above 0, or nationwide data otherwise, starts an image download for each, then stores the
     * combined bean as JSON under "adavertising".
     */
    private void updateUI() {
        if (aRresult != null && (aRresult.getError_code() == 0 && "ok".equals(aRresult.getError_msg()))) {
            AdvertisingBean ab = new AdvertisingBean();
            for (int j = 0; j < aRresult.getData().size(); j++) {
                AdvertisingBean.DataBean db0 = new AdvertisingBean.DataBean();// 区域
                AdvertisingBean.DataBean db1 = new AdvertisingBean.DataBean();// 全国
                int id = aRresult.getData().get(j).getId();// 主id
                int pid = aRresult.getData().get(j).getPid();// 次id
                String image = aRresult.getData().get(j).getImage();// 图片
                String url = aRresult.getData().get(j).getUrl();// url地址
                String title = aRresult.getData().get(j).getTitle();// 标题
                String describe = aRresult.getData().get(j).getDescribe();// 描述
                if (pid > 0) {
                    db0.setId(id);
                    db0.setPid(pid);
                    db0.setImage(image);
                    db0.setUrl(url);
                    db0.setTitle(title);
                    db0.setDescribe(describe);
                    ab.setAreaData(db0);
                } else {
                    db1.setId(id);
                    db1.setPid(pid);
                    db1.setImage(image);
                    db1.setUrl(url);
                    db1.setTitle(title);
                    db1.setDescribe(describe);
                    ab.setAllData(db1);
                }
                // Downloads run in parallel, one per ad; each writes its own file named by the ad
                // id.
                updateAdavertisement(image, id);
            }
            Gson gson = new Gson();
            String ad = gson.toJson(ab);
            sp.put("adavertising", ad);
            sp.commit();
        }
    }

    // 保存图片到本地
    private void updateAdavertisement(String image, final int id) {
        // Every ad image goes in this folder as <id>.png, so a new download for the same id
        // replaces the old file.
        final String dir = Environment.getExternalStorageDirectory() + "/musicCache/advertising";
        // Each download gets its own Message, used only by its failure path.
        final Message message = new Message();
        okhttp3.Callback myCallBack = new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("strJson", String.valueOf(e));
                message.what = Url.ERROR_INFO;
                message.obj = e.getMessage();
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = response.body().byteStream();
                // Decodes the bytes before touching the disk, so a response that is not an image
                // writes no file.
                Bitmap bm = BitmapFactory.decodeStream(is);
                is.close();
                if (bm == null) return;// not an image
                File filedir = new File(dir);
                // mkdirs is false also when the folder is there, which the other ad's download may
                // just have made.
                if (!filedir.mkdirs() && !filedir.isDirectory()) {
                    return;
                }
                try {
                    File file = new File(dir + "/" + id + ".png");
                    file.createNewFile();
                    //将图片内容写到文件中
                    FileOutputStream fos = new FileOutputStream(file);
                    // PNG is lossless, so Bitmap.compress ignores the quality value of 100.
                    bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        HttpUtil.api().asyncGet(image, null, myCallBack);
    }

    // 记录操作次数
    private void operationCnt() {
        // Counts activity only for a logged-in user, meaning a non-empty token in preferences file
        // 0. The reply is only logged, and failures are ignored.
        sp1 = new SPUtils(this, 0);
        String token = (String) sp1.get("token", "");
        if (!"".equals(token)) {
            TypeBean type = new TypeBean();
            type.setType(1);
            Gson gson = new Gson();
            String jsonDate = gson.toJson(type);

            HttpUtil.api().asyncJSONPost(HomeActivity.this, Url.USER_OPERATIONCOUNTS, jsonDate, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String str = response.body().string();
                    Log.d("CommonDetailsActivity:", str);
                }
            });
        }
    }

    /**
     * Posts the installed version name. The reply is parsed into `vResult`, and message 7 hands it
     * to checkLastest.
     */
    private void checkVersion() {
        JSONObject json = null;
        // JSONObject.quote escapes the name into a JSON string. The parser accepts the
        // single-quoted key, and toString sends standard JSON with double quotes.
        String str = "{'version_name': " + JSONObject.quote(name) + "}";
        try {
            json = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final Gson gson = new Gson();
        final Message message = new Message();
        HttpUtil.api().asyncJSONPost(HomeActivity.this, Url.CHECT_VERSION, json.toString(), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                message.what = Url.ERROR_INFO;
                message.obj = e.getMessage();
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String strJson = response.body().string();
                try {
                    // If parsing throws, nothing is sent, so no update check runs.
                    vResult = gson.fromJson(strJson, VersionResult.class);
                    message.what = 7;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取当前版本号
     *
     * @return 版本名
     */
    private String getLocalVersion() {
        // Fills `code` and `name` as side effects; showUpdateDialog later checks both before it
        // starts a download.
        PackageManager packageManager = this.getPackageManager();//获取包管理器
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);//通过当前的包名获取包的信息
            code = packageInfo.versionCode;//获取版本号（内部识别号）
            name = packageInfo.versionName;//获取版本名
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * A state of false in the reply means the installed version is not the latest. The server's
     * version name and download URL are then kept and the update dialog is shown.
     */
    private void checkLastest() {
        if (vResult != null) {
            if (vResult.getError_code() == 0 && "ok".equals(vResult.getError_msg())) {
                isLatest = vResult.getData().isState();// 是否为最新版本
                if (!vResult.getData().isState()) {
                    latestName = vResult.getData().getInstaller().getVersion();
                    url = vResult.getData().getInstaller().getUrl();
                    showUpdateDialog();// 最新版本弹窗
                }
            }
        }
    }

    /**
     * This dialog is held in a local variable, separate from the referral `dialog` field, and only
     * its own buttons close it.
     */
    private void showUpdateDialog() {
        LayoutInflater inflater = LayoutInflater.from(HomeActivity.this);
        LinearLayout linearLayoutDialog = (LinearLayout) inflater.inflate(R.layout.dialog_update, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
        TextView tv_cancel = linearLayoutDialog.findViewById(R.id.tv_cancel);
        TextView tv_confirm = linearLayoutDialog.findViewById(R.id.tv_confirm);
        builder.setView(linearLayoutDialog);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog.cancel();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the download only when a version code above 0 and a non-empty name were
                // read locally; otherwise the tap does nothing and the dialog stays open.
                if (code > 0 && !"".equals(name)) {
                    Version version = new Version(HomeActivity.this, latestName, url);
                    version.downLoadFile();
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                }
            }
        });
    }
}
