/*
 * Draws a tuning gauge: a 240-degree arc open at the bottom, 21 ticks for −10 to +10 Hz, labels at
 * both ends and at the centre, a needle for the current deviation, and two text lines. The setters
 * store values and call postInvalidate, so they may be called from any thread, and the next onDraw
 * reads the fields. setStandardSize also zeroes the deviation, so a caller that sets both must set
 * the standard first.
 */
package ldq.gzmusicguitartunerdome;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 调音表盘：中心为标准值，指针指向实时偏差（Hz），超出量程时停在两端
 */
public class DashboardView1 extends View {
    /**
     * Deviation shown at either end of the arc; the needle stops there for larger values.
     */
    private static final double SPAN = 10;//量程 ±10Hz
    private static final float SWEEP = 240;//表盘角度
    private double mStandardSize;//标准值，显示在中心刻度
    private double mRealTimeValue;//实时偏差
    private String mHeaderText = "";
    /**
     * Paint and rect are reused by every onDraw; style, colour and size are set again before each
     * draw call that depends on them.
     */
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();

    public DashboardView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置标准值，指针回到中心
     */
    public void setStandardSize(double standardSize) {
        mStandardSize = standardSize;
        mRealTimeValue = 0;
        postInvalidate();
    }

    public void setmHeaderText(String headerText) {
        mHeaderText = headerText;
        postInvalidate();
    }

    /**
     * 设置实时偏差，正为偏高，负为偏低
     */
    public void setRealTimeValue(double realTimeValue) {
        mRealTimeValue = realTimeValue;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        // The centre sits at 60% of the height so the arc, which opens downward, uses the space
        // above it. The radius leaves 24dp free for the labels drawn outside the arc.
        float cx = getWidth() / 2f, cy = getHeight() * 0.6f;
        float radius = Math.min(getWidth() / 2f, cy) - 24 * density;
        // A view too small for the margins draws nothing.
        if (radius <= 0) return;
        // Canvas angles grow clockwise from 3 o'clock, so start = 270 − 120 = 150 degrees (lower
        // left). The arc ends at 390, which is 30 degrees (lower right), with 270 straight up.
        float start = 270 - SWEEP / 2;
        mRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        //表盘圆弧
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * density);
        mPaint.setColor(Color.GRAY);
        canvas.drawArc(mRect, start, SWEEP, false, mPaint);
        //刻度，每 1Hz 一格，每 5Hz 一长格
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * density);
        for (int i = 0; i <= 2 * SPAN; i++) {
            // Tick i maps to 150 + 240·i/20 degrees: i = 0 is −10 Hz at 150, i = 10 is the top at
            // 270, and i = 20 is +10 Hz at 30.
            double angle = Math.toRadians(start + SWEEP * i / (2 * SPAN));
            float len = (i % 5 == 0 ? 12 : 6) * density;
            float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(i == SPAN ? Color.rgb(46, 158, 79) : Color.GRAY);
            canvas.drawLine(cx + cos * radius, cy + sin * radius, cx + cos * (radius - len), cy + sin * (radius - len), mPaint);
            // Labels appear only at i = 0, 10 and 20, reading "-10", the standard value and "10".
            // They sit 12dp outside the arc and are shifted 4dp down so the baseline roughly
            // centres the text on that point.
            if (i % 10 == 0) {
                String label = i == SPAN ? format(mStandardSize) : format(i - SPAN);
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawText(label, cx + cos * (radius + 12 * density), cy + sin * (radius + 12 * density) + 4 * density, mPaint);
            }
        }
        //指针
        double value = Math.max(-SPAN, Math.min(SPAN, mRealTimeValue));
        double angle = Math.toRadians(start + SWEEP * (value + SPAN) / (2 * SPAN));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.rgb(217, 54, 62));
        canvas.drawLine(cx, cy, cx + (float) Math.cos(angle) * (radius - 16 * density),
                cy + (float) Math.sin(angle) * (radius - 16 * density), mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, 5 * density, mPaint);
        //单位与数值
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextSize(14 * density);
        // Text keeps the CENTER alignment set before the tick loop.
        canvas.drawText(mHeaderText, cx, cy - radius / 2, mPaint);
        mPaint.setTextSize(18 * density);
        // The readout shows the unclamped value, so 15 prints "15.00" while the needle stays at
        // the end.
        canvas.drawText(String.format("%.2f", mRealTimeValue), cx, cy + radius / 2, mPaint);
    }

    private static String format(double value) {
        // Whole numbers print without decimals and others with two: 440.0 gives "440", 440.5 gives
        // "440.50".
        return value == (long) value ? String.valueOf((long) value) : String.format("%.2f", value);
    }
}
