/*
 * Overlay guide. addView queues target views with their tips. show lays a dim FrameLayout over the
 * whole decor view, holding a highlight frame and a text label, and each tap on the overlay moves
 * index to the next target. showTip places the frame over the current target and puts the tip
 * above or below it. A global layout listener calls showTip again after every layout pass, so late
 * or moving layouts are followed. After the last tap, the listener and the overlay are removed.
 * The context must be an Activity.
 */
package ldq.gzmusicguitartunerdome.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导：盖在界面上，依次在各个控件旁显示提示，点击看下一条，最后一条点击后移除
 */
public class GuideViewUtil {
    private Context context;
    private List<View> views = new ArrayList<>();
    private List<String> tips = new ArrayList<>();
    private int index = 0;
    private FrameLayout layout;
    private View frame;
    private TextView tvTip;
    /**
     * Key of the last drawn placement; showTip skips its work when the new key matches.
     */
    private String placed;//当前提示已定位到的位置
    /**
     * Runs on every layout pass of the decor view while the guide shows, including passes caused
     * by showTip's own setLayoutParams calls.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            showTip();
        }
    };

    public GuideViewUtil(Context context) {
        this.context = context;
    }

    public GuideViewUtil addView(View view, String tip) {
        views.add(view);
        tips.add(tip);
        return this;
    }

    public void show() {
        // With nothing queued, no overlay is added, so showTip never reads an empty list.
        if (views.isEmpty()) return;
        final ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        layout = new FrameLayout(context);
        // Colours are ARGB: 0x99 alpha gives roughly 60% opaque black to dim the screen, and the
        // frame gets a faint white tint.
        layout.setBackgroundColor(0x99000000);
        frame = new View(context);
        frame.setBackgroundColor(0x33FFFFFF);
        tvTip = new TextView(context);
        tvTip.setTextColor(Color.WHITE);
        tvTip.setTextSize(16);
        tvTip.setPadding(40, 20, 40, 20);
        layout.addView(frame);
        layout.addView(tvTip);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener covers the whole overlay, so a tap anywhere advances, and the
                // clickable overlay takes the touches meant for the screen below.
                index++;
                if (index < views.size()) {
                    showTip();
                } else {
                    // The listener is removed before the overlay, so no later layout pass calls
                    // showTip with an index past the end.
                    decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                    decorView.removeView(layout);
                }
            }
        });
        decorView.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 控件可能还未布局，每次布局完成后重新定位
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // Called once directly, because the listener only fires on a later layout pass.
        showTip();
    }

    /**
     * 框出当前控件，提示放在其下方（控件在下半屏时放在上方）
     */
    private void showTip() {
        View view = views.get(index);
        int[] location = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(location);
        layout.getLocationInWindow(origin);
        // Subtracting the overlay's own window position turns the target's window coordinates into
        // overlay margins; a target at (100,400) under an overlay at (0,72) gets margins 100 and
        // 328.
        int left = location[0] - origin[0], top = location[1] - origin[1];
        // The key holds the index and the overlay height as well, so a new tip or a resized
        // overlay still redraws.
        String place = index + "," + left + "," + top + "," + view.getWidth() + "," + view.getHeight() + "," + layout.getHeight();
        // Without this check, setLayoutParams would request another layout, fire the listener
        // again, and repeat.
        if (place.equals(placed)) return;
        placed = place;
        FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(view.getWidth(), view.getHeight());
        frameLp.leftMargin = left;
        frameLp.topMargin = top;
        frame.setLayoutParams(frameLp);
        tvTip.setText(tips.get(index));
        FrameLayout.LayoutParams tipLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Compares the target's centre with the overlay's midline. On a 1000px overlay, a 100px
        // target at top 600 has its centre at 650, so its tip goes above with bottom margin 400
        // and ends at the target's top edge.
        if (top + view.getHeight() / 2 > layout.getHeight() / 2) {
            tipLp.gravity = Gravity.BOTTOM;
            tipLp.bottomMargin = layout.getHeight() - top;
        } else {
            tipLp.topMargin = top + view.getHeight();
        }
        tvTip.setLayoutParams(tipLp);
    }
}
