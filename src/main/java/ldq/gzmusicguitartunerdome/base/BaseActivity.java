/*
 * Provides a shared activity base: onCreate runs init, which sets the layout from getLayoutFile
 * and reads the launching intent, then calls the subclass hooks initSetting, initView, initEvent
 * and initData in that fixed order. It also offers helpers for starting activities, a reused
 * centred toast, debug logging, status-bar styling through ImmersionBar, soft keyboard control and
 * resource lookup. When left-slide exit is on, every touch passes through dispatchTouchEvent into
 * a GestureDetector, and its onFling finishes the activity on a mostly horizontal rightward swipe.
 * Resume and pause are reported to MobclickAgent.
 */
package ldq.gzmusicguitartunerdome.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, GestureDetector.OnGestureListener, View.OnTouchListener {
    private GestureDetector mGesture;
    /**
     * Set in init to the intent that started this activity, so subclasses can read its extras from
     * initSetting onwards.
     */
    public Intent intent;
    /**
     * Created lazily by initImmersionBar and released in onDestroy; stays null if no status-bar
     * helper is called.
     */
    public ImmersionBar immersionBar;
    //单例Toast
    private Toast toast = null;

    /**
     * When true, touches are fed to mGesture and a rightward fling closes the activity; set it
     * through setIsLeftSlideExit so that the detector exists.
     */
    private Boolean isUseLeftSlideExit = false;

    /**
     * Fling thresholds in pixels: a rightward move must exceed 30 horizontally while drifting less
     * than 150 vertically, and the velocity only has to be nonzero.
     */
    private final int MIN_DISTANCE = 30;
    private final int MIDDLE_DISTANCE = 150;
    private final int MIN_VELOCITY = 0;

    /**
     * 获得layout布局
     *
     * @return R.layout.xxx
     */
    @LayoutRes
    public abstract int getLayoutFile();

    /**
     * 初始化
     */
    protected void init() {
        // getLayoutFile is abstract, so the subclass chooses the layout; view lookups in initView
        // depend on this having run first.
        setContentView(getLayoutFile());
        if (isUseLeftSlideExit) {
            mGesture = new GestureDetector(this, this);
        }
        // Logs the literal text "class" under a tag that holds the runtime class name.
        showLog("class");
        intent = getIntent();
    }

    /**
     * 初始化里设置
     */
    public abstract void initSetting();

    /**
     * 初始化View
     */
    public abstract void initView();

    /**
     * 初始化事件
     */
    public abstract void initEvent();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 获得context对象
     */
    public Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: init sets the content view and intent before the subclass hooks run, so
        // those hooks can find views and read extras.
        init();
        initSetting();
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check is needed because immersionBar only exists if initImmersionBar ran.
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    /**
     * 跳转activity
     */
    public void startActivity(Class<?> toClass) {
        startActivity(new Intent(BaseActivity.this, toClass));
    }

    /**
     * 显示toast
     */
    public void showToast(String text) {
        // One Toast is kept per activity and its text replaced, so rapid calls update the visible
        // message instead of queueing new toasts.
        if (toast == null) {
            toast = Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        //修改toast显示位置
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 显示log
     */
    public void showLog(String text) {
        Log.d("ClassName:" + getClass().getName(), text);
    }

    /**
     * 标题栏导航栏
     */
    public void initImmersionBar() {
        // Creates and initialises the bar once; later calls reuse it, and
        // initImmersionBarForTopBar restyles that same instance.
        if (immersionBar == null) {
            immersionBar = ImmersionBar.with(this);
            //虚拟按键无颜色
            immersionBar.navigationBarWithKitkatEnable(false).init();
        }
    }

    /**
     * 状态栏通知栏修改为与布局一致样式
     *
     * @param view 状态栏所接触的布局view
     */
    protected void initImmersionBarForTopBar(View view) {
        initImmersionBarForTopBar(view, true);
    }

    protected void initImmersionBarForTopBar(View view, boolean statusBarDarkFont) {
        initImmersionBar();
        float alpha = 0f;
        // Dark status-bar icons get alpha 0.2, light icons alpha 0.
        if (statusBarDarkFont) alpha = 0.2f;
        immersionBar.titleBar(view).statusBarDarkFont(statusBarDarkFont, alpha).init();
    }

    /**
     * 设置状态栏颜色
     */
    public void initImmersionBarColor(@ColorInt int color) {
        // setStatusBarColor exists only from API 21 (Lollipop); older devices keep their existing
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    /**
     * 隐藏软件盘
     */
    public void hideSoftKeyBoard() {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            // hideSoftInputFromWindow needs a window token, which is taken here from the
            // activity's decor view.
            imm.hideSoftInputFromWindow(this.getWindow().peekDecorView().getWindowToken(), 0);
        }
    }

    /**
     * 显示软件盘
     */
    public void showSoftKeyBoard() {
        // 打开软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            // toggleSoftInput switches the keyboard between shown and hidden; SHOW_FORCED asks for
            // it to show even without an explicit user request.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * 获得res下values的string
     */
    @NonNull
    public String getStringForR(@StringRes int stingId, Object... formatArgs) throws Resources.NotFoundException {
        // formatArgs fill the format specifiers in the string resource; with none, the plain
        // string is returned.
        return getResources().getString(stingId, formatArgs);
    }

    /**
     * 获得res下values的dimen
     */
    @NonNull
    public float getDimensForR(@DimenRes int dimenId) throws Resources.NotFoundException {
        // getDimension returns the value already converted to pixels for the current display, as a
        // float.
        return getResources().getDimension(dimenId);
    }

    /**
     * 获得res下values的color
     */
    @NonNull
    public float getColorForR(@ColorRes int colorId) throws Resources.NotFoundException {
        return getResources().getColor(colorId);
    }

    /**
     * 左扫动功能
     */
    public void setIsLeftSlideExit(Boolean isLeftSlideExit) {
        this.isUseLeftSlideExit = isLeftSlideExit;
        // Builds the detector here, because init only creates it if the flag was already true when
        // onCreate ran.
        mGesture = new GestureDetector(this, this);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (isUseLeftSlideExit) {
            // Example: a fling from x=100 to x=200 with 40 pixels of vertical drift has dx 100 >
            // 30 and |dy| 40 < 150, so the activity finishes; a 20 pixel move to the right does
            // not.
            if (e2.getX() - e1.getX() > MIN_DISTANCE
                    && Math.abs(velocityX) > MIN_VELOCITY && Math.abs(e2.getY() - e1.getY()) < MIDDLE_DISTANCE) {
                finish();
            } else if (e1.getX() - e2.getX() > MIDDLE_DISTANCE
                    && Math.abs(velocityX) > MIN_VELOCITY && Math.abs(e2.getY() - e1.getY()) < MIDDLE_DISTANCE) {
            }
        }
        // dispatchTouchEvent ignores this result; for other callers such as onTouch, false reports
        // the fling as unhandled.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (isUseLeftSlideExit) {
            return mGesture.onTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (isUseLeftSlideExit) {
            // The event goes to the detector before super, so the detector sees every touch,
            // including ones that child views consume, while normal dispatch still continues.
            mGesture.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause so the analytics library can record when this activity
        // is in the foreground.
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
