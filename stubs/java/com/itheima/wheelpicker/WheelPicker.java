/*
 * Stand-in for the WheelPicker library (com.itheima.wheelpicker), which no registry serves: a
 * vertical wheel of strings with the selected one highlighted in the middle. Dragging or flinging
 * it settles on the nearest item and reports that item through onWheelSelected;
 * setSelectedItemPosition moves the wheel without reporting.
 */
package com.itheima.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;
    private static final int SCROLL_STATE_SCROLLING = 2;
    private static final int VISIBLE_ITEM_COUNT = 5;
    private static final int SELECTED_COLOR = Color.parseColor("#D8433C");

    private List<?> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final int minimumFlingVelocity;
    private final int maximumFlingVelocity;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private OnWheelChangeListener listener;
    private int itemSpace;
    /** Distance in pixels from the first item to the item in the middle. */
    private int scrollOffset;
    private float lastY;
    private boolean dragging;
    /** Counts the scrolls started, so that a stopped one's frames do nothing. */
    private int settleCount;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
        itemSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    public void setData(List data) {
        this.data = data;
        scrollOffset = Math.min(scrollOffset, maxOffset());
        requestLayout();
        invalidate();
    }

    public void setItemSpace(int space) {
        int position = getCurrentItemPosition();
        itemSpace = space;
        scrollOffset = position * itemHeight();
        requestLayout();
        invalidate();
    }

    /**
     * Moves the wheel to the item at once; the listener is not told.
     */
    public void setSelectedItemPosition(int position) {
        stopScrolling();
        scrollOffset = Math.max(0, Math.min(position, data.size() - 1)) * itemHeight();
        invalidate();
    }

    /**
     * The item in the middle of the wheel now, also while it moves.
     */
    public int getCurrentItemPosition() {
        return Math.max(0, Math.min(Math.round((float) scrollOffset / itemHeight()), data.size() - 1));
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    private int itemHeight() {
        return Math.max(1, (int) paint.getFontSpacing() + itemSpace);
    }

    private int maxOffset() {
        return Math.max(0, data.size() - 1) * itemHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        for (Object item : data) {
            width = Math.max(width, paint.measureText(String.valueOf(item)));
        }
        setMeasuredDimension(
                resolveSize((int) width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(VISIBLE_ITEM_COUNT * itemHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = itemHeight();
        int centerY = getHeight() / 2;
        float centerX = getWidth() / 2f;
        // The baseline that centres a line of text on a y coordinate.
        float baseline = -(paint.descent() + paint.ascent()) / 2;
        int current = getCurrentItemPosition();
        for (int i = 0; i < data.size(); i++) {
            int y = centerY + i * itemHeight - scrollOffset;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            paint.setColor(i == current ? SELECTED_COLOR : Color.GRAY);
            canvas.drawText(String.valueOf(data.get(i)), centerX, y + baseline, paint);
        }
        paint.setColor(SELECTED_COLOR);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                stopScrolling();
                dragging = false;
                lastY = event.getY();
                notifyScrollState(SCROLL_STATE_DRAGGING);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - lastY) > touchSlop) {
                    dragging = true;
                    lastY = event.getY();
                }
                if (dragging) {
                    scrollTo(scrollOffset + Math.round(lastY - event.getY()));
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                int target = scrollOffset;
                if (dragging && Math.abs(velocity) > minimumFlingVelocity) {
                    scroller.fling(0, scrollOffset, 0, -velocity, 0, 0, 0, maxOffset());
                    target = scroller.getFinalY();
                    scroller.forceFinished(true);
                }
                // A tap that moved nothing selects nothing.
                if (dragging || scrollOffset % itemHeight() != 0) {
                    settle(target);
                } else {
                    notifyScrollState(SCROLL_STATE_IDLE);
                }
                break;
        }
        return true;
    }

    private void stopScrolling() {
        scroller.forceFinished(true);
        settleCount++;
    }

    private void scrollTo(int offset) {
        scrollOffset = Math.max(0, Math.min(offset, maxOffset()));
        if (listener != null) {
            listener.onWheelScrolled(scrollOffset);
        }
        invalidate();
    }

    /**
     * Scrolls to the item nearest the offset, then reports it as selected.
     */
    private void settle(int offset) {
        int itemHeight = itemHeight();
        int target = Math.max(0, Math.min(Math.round((float) offset / itemHeight), data.size() - 1)) * itemHeight;
        int duration = Math.min(600, 200 + Math.abs(target - scrollOffset));
        scroller.startScroll(0, scrollOffset, 0, target - scrollOffset, duration);
        notifyScrollState(SCROLL_STATE_SCROLLING);
        final int settle = ++settleCount;
        postOnAnimation(new Runnable() {
            @Override
            public void run() {
                // A touch or setSelectedItemPosition since then stopped this scroll.
                if (settle != settleCount) {
                    return;
                }
                if (scroller.computeScrollOffset()) {
                    scrollTo(scroller.getCurrY());
                    postOnAnimation(this);
                    return;
                }
                scrollTo(scroller.getFinalY());
                notifyScrollState(SCROLL_STATE_IDLE);
                if (listener != null && !data.isEmpty()) {
                    listener.onWheelSelected(getCurrentItemPosition());
                }
            }
        });
    }

    private void notifyScrollState(int state) {
        if (listener != null) {
            listener.onWheelScrollStateChanged(state);
        }
    }

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }
}
