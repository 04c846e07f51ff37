/*
 * Bottom menu popup whose content is a vertical LinearLayout. Each addButton call appends a
 * full-width button that runs the caller's listener. showAtLocation shows the menu at the bottom
 * of the Activity's decor view. The buttons do not dismiss the popup themselves, so a listener
 * that should close it must call dismiss.
 */
package ldq.gzmusicguitartunerdome.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * 底部菜单：每个 addButton 添加一行按钮，点外部关闭
 */
public class PopWindow extends PopupWindow {
    private Context context;
    private LinearLayout layout;

    public PopWindow(Context context) {
        // The layout passed here becomes the content view: focusable, full width and only as tall
        // as its buttons.
        super(new LinearLayout(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        layout = (LinearLayout) getContentView();
        layout.setOrientation(LinearLayout.VERTICAL);
        // A background is set along with outside-touchable, so a tap outside the menu closes it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
    }

    public void addButton(String text, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 显示在屏幕底部
     */
    public void showAtLocation() {
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
