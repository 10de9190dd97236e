package com.prilevan.switcher.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Radar animation of the device search: rings and a sweeping line. While scanning, each frame
 * advances the sweep and asks for the next one; points are marks drawn as blips (fractions of the
 * radius from the centre).
 */
public class RadarView extends View {
    public boolean scanning = true;
    public float sweepAngle;
    public final List<PointF> points = new ArrayList<>();
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2f);
        ringPaint.setColor(Color.parseColor("#FF3F7CF7"));
        sweepPaint.setColor(Color.parseColor("#FF3F7CF7"));
        sweepPaint.setStrokeWidth(4f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - 4f;
        if (radius <= 0) {
            return;
        }
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, radius * i / 3f, ringPaint);
        }
        double angle = Math.toRadians(sweepAngle);
        canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), sweepPaint);
        for (PointF point : points) {
            canvas.drawCircle(cx + point.x * radius, cy + point.y * radius, 8f, sweepPaint);
        }
        if (scanning) {
            sweepAngle = (sweepAngle + 3f) % 360f;
            postInvalidateOnAnimation();
        }
    }
}
