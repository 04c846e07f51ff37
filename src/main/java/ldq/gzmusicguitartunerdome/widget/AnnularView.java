/*
 * Draws a ring split into copiesNumber equal arcs and lights the arc at position. Callers step the
 * beat with addPosition or set it with setPosition. Every setter posts a redraw, so it can be
 * called off the UI thread. setCopiesNumber drops a position that no longer fits, so onDraw never
 * has to range-check it.
 */
package ldq.gzmusicguitartunerdome.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 节拍圆环：分成 copiesNumber 份，当前拍高亮；position 为 -1 时不高亮
 */
public class AnnularView extends View {
    private int copiesNumber = 4;//份数
    private int position = -1;//当前拍
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public AnnularView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCopiesNumber(int copiesNumber) {
        this.copiesNumber = copiesNumber;
        // Resetting keeps the lit index inside the new count; going from 4 beats at position 3
        // down to 3 beats leaves nothing lit.
        if (position >= copiesNumber) {
            position = -1;
        }
        postInvalidate();
    }

    /**
     * 下一拍，最后一拍之后回到 0
     */
    public void addPosition() {
        // From -1 the first call lands on 0; with 4 beats, position 3 wraps back to 0.
        position = (position + 1) % copiesNumber;
        postInvalidate();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is an eighth of the shorter side, and the radius leaves one stroke of margin;
        // on a 200x160 view, stroke is 20 and radius is 60.
        float stroke = Math.min(getWidth(), getHeight()) / 8f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        if (radius <= 0 || copiesNumber <= 0) return;
        rect.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        float sweep = 360f / copiesNumber;
        // Neighbouring arcs are split by a 4-degree gap; a single beat gets no gap, so it draws as
        // a full circle.
        float gap = copiesNumber > 1 ? 4 : 0;
        for (int i = 0; i < copiesNumber; i++) {
            // 第一拍为强拍，用红色；其余为蓝色；未到的拍为灰色
            if (i == position) {
                paint.setColor(i == 0 ? Color.rgb(217, 54, 62) : Color.rgb(33, 150, 243));
            } else {
                paint.setColor(Color.LTGRAY);
            }
            // Arcs start at -90 degrees (12 o'clock) and run clockwise, shifted by half a gap;
            // with 4 beats, arc 1 starts at -90+90+2 = 2 degrees and sweeps 86.
            canvas.drawArc(rect, -90 + i * sweep + gap / 2, sweep - gap, false, paint);
        }
    }
}
