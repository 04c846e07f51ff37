/*
 * Gives fragments the BaseActivity-style hooks plus helpers that use the inflated root view and
 * the attached context. Subclasses may call findViewById inside initView because rootView is
 * stored before the hooks run.
 */
package ldq.gzmusicguitartunerdome.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Base for all fragments, modelled on BaseActivity: onCreateView inflates the layout, then runs
 * initView, initEvent and initData in that order.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * The hosting activity, set when the fragment is attached.
     */
    public Context context;
    /**
     * Null until onCreateView; findViewById depends on it.
     */
    private View rootView;
    //单例Toast
    private Toast toast = null;

    /**
     * 获得layout布局
     *
     * @return R.layout.xxx
     */
    @LayoutRes
    public abstract int getLayoutFile();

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

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        rootView = inflater.inflate(getLayoutFile(), container, false);
        initView();
        initEvent();
        initData();
        return rootView;
    }

    /**
     * 在本碎片的布局中查找view
     */
    public View findViewById(int id) {
        // Only valid from onCreateView onward; before that rootView is null and this throws
        // NullPointerException.
        return rootView.findViewById(id);
    }

    /**
     * 跳转activity
     */
    public void startActivity(Class<?> toClass) {
        // Uses the attached context, so it must be called after onAttach.
        startActivity(new Intent(context, toClass));
    }

    /**
     * 显示toast
     */
    public void showToast(String text) {
        // One Toast is reused, so rapid calls replace the text on screen instead of queuing one
        // toast each.
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
