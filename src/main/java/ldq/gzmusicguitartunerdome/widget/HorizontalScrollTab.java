/*
 * Scrollable tab strip. setTags fills a horizontal LinearLayout with equal-width labels. A tap
 * selects a tab, recolours every label, scrolls the strip so that tab is centred where possible,
 * and tells the listener where the tab sits. currentTag is the shared state; setTags resets it to
 * 0 without calling the listener.
 */
package ldq.gzmusicguitartunerdome.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ldq.gzmusicguitartunerdome.R;

/**
 * 横向滚动的标签栏：一屏显示 mDefaultShowTagCount 个标签再加 0.8 个，点击标签时滚到中间并回调下划线位置
 */
public class HorizontalScrollTab extends HorizontalScrollView {
    /**
     * Read only inside setTags, so it must be set before setTags for the tab width to change.
     */
    public int mDefaultShowTagCount = 4;
    private LinearLayout tagLayout;
    private TagChangeListener tagChangeListener;
    private int currentTag = 0;

    public HorizontalScrollTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tagLayout = new LinearLayout(context);
        addView(tagLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTags(List<String> tags) {
        tagLayout.removeAllViews();
        // The width comes from the screen, not the view: on a 1080px screen with 4 tabs each is
        // 1080/4.8 = 225px, so a fifth tab shows only in part.
        int width = (int) (getResources().getDisplayMetrics().widthPixels / (mDefaultShowTagCount + 0.8));
        for (int i = 0; i < tags.size(); i++) {
            TextView tag = new TextView(getContext());
            tag.setText(tags.get(i));
            tag.setGravity(Gravity.CENTER);
            tag.setTextSize(15);
            final int position = i;
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTag(position);
                }
            });
            tagLayout.addView(tag, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        currentTag = 0;
        updateTagColor();
    }

    public void setOnTagChangeListener(TagChangeListener tagChangeListener) {
        this.tagChangeListener = tagChangeListener;
    }

    private void selectTag(int position) {
        // Tapping the tab that is already selected does nothing, so the listener hears only real
        // changes.
        if (position == currentTag) return;
        currentTag = position;
        updateTagColor();
        View tag = tagLayout.getChildAt(position);
        // Scrolling is limited to how far the strip is wider than the view, or 0 when all tabs
        // fit.
        int maxScroll = Math.max(0, tagLayout.getWidth() - getWidth());
        // Aims to centre the tab, then clamps. With a 1080px view, a 225px tab at left 900 gives
        // 900-427 = 473; a 1350px strip allows at most 270, so scrollX is 270.
        int scrollX = Math.max(0, Math.min(maxScroll, tag.getLeft() - (getWidth() - tag.getWidth()) / 2));
        smoothScrollTo(scrollX, 0);
        if (tagChangeListener != null) {
            // Passes the tab's left edge relative to the view once the scroll lands, while
            // smoothScrollTo is still animating; in the example above that is 900-270 = 630.
            tagChangeListener.changeLine(tag.getLeft() - scrollX, true, position);
        }
    }

    /**
     * Called after each change of currentTag, so only the selected label gets nav_select_color.
     */
    private void updateTagColor() {
        for (int i = 0; i < tagLayout.getChildCount(); i++) {
            ((TextView) tagLayout.getChildAt(i)).setTextColor(getResources().getColor(
                    i == currentTag ? R.color.nav_select_color : R.color.nav_title_color));
        }
    }

    /**
     * 标签切换的回调：lineLocation_X 为下划线应移到的横坐标
     */
    public interface TagChangeListener {
        /**
         * position is the newly selected index; taps from this class always pass animation as
         * true.
         */
        void changeLine(int lineLocation_X, boolean animation, int position);
    }
}
