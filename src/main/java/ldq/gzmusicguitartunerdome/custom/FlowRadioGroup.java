/*
 * Lays out RadioGroup children in wrapped rows. Both passes walk the visible children in order
 * with the same rule: a child starts a new row when it would pass the padded width and the row
 * already holds something. onMeasure reports the widest row and the summed row heights, and
 * onLayout places each child at the running x and y. The two loops must keep the same wrapping
 * rule, or children land outside the measured size.
 */
package ldq.gzmusicguitartunerdome.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * 自动换行的 RadioGroup：子控件从左到右排列，一行放不下时换到下一行
 */
public class FlowRadioGroup extends RadioGroup {

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width available to children. If the spec size is 0, every child after the first goes to
        // its own row.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            // The cast works because RadioGroup's layout params extend MarginLayoutParams.
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int width = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int height = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The x > 0 check keeps an over-wide child on the current row instead of leaving an
            // empty row. For example, with maxWidth 300 and widths 120, 120, 120, the third child
            // wraps because 240 + 120 = 360 > 300, so row two starts at x 0 with y equal to the
            // first row's height.
            if (x + width > maxWidth && x > 0) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            x += width;
            // Keeps the widest row seen, with margins included.
            usedWidth = Math.max(usedWidth, x);
            lineHeight = Math.max(lineHeight, height);
        }
        // Row heights are added to y only when a row wraps, so the last row's lineHeight is added
        // here.
        setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Matches the onMeasure width when the view receives the width it measured.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int width = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int height = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x + width > maxWidth && x > 0) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            // Margins shift the child inside its slot, while x and y advance by the full size
            // including margins.
            int left = getPaddingLeft() + x + lp.leftMargin;
            int top = getPaddingTop() + y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += width;
            lineHeight = Math.max(lineHeight, height);
        }
    }
}
