/*
 * Provides a RecyclerView adapter base that holds a list of T and passes each bound row, with its
 * item, to the subclass's three-argument onBindViewHolder. setList replaces the list and redraws
 * everything, while addList appends and notifies only the inserted range. Each position is
 * reported as its own view type and item id. The remaining methods are helpers built on the
 * constructor's Context, which they cast to Activity for finishing and keyboard work.
 */
package ldq.gzmusicguitartunerdome.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter {
    public Context context;//内容
    public LayoutInflater layoutInflater;
    /**
     * Held by reference from setList; addList appends to this same list object in place.
     */
    public List<T> list;
    //单例Toast
    private Toast toast = null;

    public BaseAdapter(Context context) {
        this.context = context;
        // Inflater created once from the given context for subclasses to inflate their rows.
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public abstract RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType);


    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addList(List<T> list) {
        // Null or empty input changes nothing and sends no notification.
        if (list == null || list.size() == 0) return;
        // With no current items, the incoming list itself becomes the backing list through
        // setList.
        if (this.list == null || this.list.size() == 0) {
            setList(list);
        } else {
            // Example: with 10 items and 5 added, the old size 10 is the insert start, so rows 10
            // to 14 are announced as inserted.
            int position = this.list.size();
            this.list.addAll(list);
            notifyItemRangeInserted(position, list.size());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (list != null) {
            onBindViewHolder(holder, position, list.get(position));
        }
    }

    public abstract void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, T data);


    @Override
    public int getItemViewType(int position) {
        // Every position gets a distinct view type, so onCreateViewHolder receives the position as
        // viewType and holders are only recycled for the same position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions; RecyclerView only uses them if stable ids are turned on.
        return position;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * 跳转activity
     */
    public void startActivity(Class<?> toClass) {
        context.startActivity(new Intent(context, toClass));
    }

    /**
     * 关闭Activity
     */
    public void finish() {
        ((Activity) context).finish();
    }

    /**
     * 显示toast
     */
    public void showToast(String text) {
        //单例
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        // Unlike BaseActivity, the gravity is not changed, so the toast appears at its default
        // position.
        toast.show();
    }

    /**
     * 显示log
     */
    public void showLog(String text) {
        Log.d("ClassName:" + getClass().getName(), text);
    }

    /**
     * 隐藏软件盘
     */
    public void hideSoftKeyBoard() {
        // Requires the constructor's context to be an Activity; any other Context type throws a
        // ClassCastException on this cast.
        Activity activity = (Activity) context;

        if (activity == null) {
            return;
        }

        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(activity.getWindow().peekDecorView().getWindowToken(), 0);
        }
    }

    /**
     * 显示软件盘
     */
    public void showSoftKeyBoard() {
        Activity activity = (Activity) context;
        if (activity == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * 获得res下values的string
     */
    @NonNull
    public String getStringForR(@StringRes int stingId, Object... formatArgs) throws Resources.NotFoundException {
        return context.getResources().getString(stingId, formatArgs);
    }

    /**
     * 获得res下values的dimen
     */
    @NonNull
    public float getDimensForR(@DimenRes int dimenId) throws Resources.NotFoundException {
        return context.getResources().getDimension(dimenId);
    }

    /**
     * 获得res下values的color
     */
    @NonNull
    public float getColorForR(@ColorRes int colorId) throws Resources.NotFoundException {
        return context.getResources().getColor(colorId);
    }
}
