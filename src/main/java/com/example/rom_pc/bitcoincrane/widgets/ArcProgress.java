/*
 * Draws a progress gauge: a grey 270-degree track open at the bottom, a colored arc over it whose
 * sweep follows progress, the percentage at the center and a caption near the bottom. Each setter
 * stores its value and calls invalidate, so onDraw repaints from the fields alone.
 */
package com.example.rom_pc.bitcoincrane.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A 270-degree arc that fills with the progress (0 to 100), with the percentage in its middle and
 * a text below it.
 */
public class ArcProgress extends View {

    private static final float ARC_ANGLE = 270f;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;
    private String bottomText = "";

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are given in dp and turned into pixels with the screen density.
        float density = getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(6 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(14 * density);
    }

    public void setProgress(int progress) {
        // Out-of-range input is clamped, e.g. 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = arcPaint.getStrokeWidth();
        // Inset by the stroke width so the stroke, drawn centered on the oval, stays inside the
        // view.
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Angles run clockwise from three o'clock, so 270 - 135 = 135 degrees starts at the lower
        // left and the arc runs over the top to the lower right.
        float start = 270f - ARC_ANGLE / 2f;
        arcPaint.setColor(Color.LTGRAY);
        canvas.drawArc(rect, start, ARC_ANGLE, false, arcPaint);
        arcPaint.setColor(0xFFF7931A);
        // The sweep is a share of 270 degrees, e.g. progress 40 sweeps 108.
        canvas.drawArc(rect, start, ARC_ANGLE * progress / 100f, false, arcPaint);
        // The center is the baseline, so the text sits just above the middle.
        canvas.drawText(progress + "%", rect.centerX(), rect.centerY(), textPaint);
        // The caption's baseline is one text size above the arc box's bottom edge.
        canvas.drawText(bottomText, rect.centerX(), rect.bottom - textPaint.getTextSize(), textPaint);
    }
}
