/*
 * Draws a float series as a line chart in a custom Android view. setListY stores the list, sizes
 * the coordinate buffer, normalizes the values in place and requests a redraw. onDraw maps the
 * values to pixels from the view's current size and joins neighbouring points with lines and dots.
 * A color set with setColor is used from the next draw on.
 */
package com.example.rom_pc.bitcoincrane.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ViewChart extends View {

    private Paint paint;
    private List<Float> listY;
    /**
     * -1 marks that no color has been set, so getColor falls back to white.
     */
    private int color = -1;
    private int countElement;

    public ViewChart(Context context) {
        super(context);
        init();
    }

    public ViewChart(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        listY = new ArrayList<>();
    }

    public void setColor(int color){
        this.color = color;
    }

    public void setListY(List<Float> listY) {
        this.listY = listY;
        countElement = listY.size();
        // The buffer holds two floats (x, y) per value, and onDraw refills it on every draw.
        this.points = new float[countElement * 2];
        // Normalizing rewrites the caller's list in place, so the list must be modifiable and
        // non-empty, because Collections.min throws on an empty list.
        normalize();
        invalidate();
    }

    // Shifts values to start at zero, scales them to [0, 1] and inverts them for screen coordinates
    private void normalize(){
        // Example: 2, 4, 6 become 0, 2, 4 and then 1, 0.5, 0, so the largest value is drawn at the
        // top. A flat series has max 0 and is drawn along the bottom.
        Float min = Collections.min(listY);
        for (int i = 0; i < listY.size(); i++) {
            listY.set(i, (listY.get(i) - min));
        }
        Float max = Collections.max(listY);
        for (int i = 0; i < listY.size(); i++) {
            listY.set(i, (1 - (max == 0 ? 0 : listY.get(i) / max)));
        }
    }

    private float[] points;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < countElement; i++) {
            float width = getWidth();
            float height = getHeight() * 0.67F;
            if(i == 0) {
                // Each point is placed at i/count of the width, and the first point is shifted 10
                // px to the right.
                points[i * 2] = ((float) i / countElement) * width + 10;
            }else {
                points[i * 2] = ((float) i / countElement) * width;
            }
            // Example: with a height of 300, a value of 1 maps to 211 and 0 maps to 10, keeping
            // the line in the upper two-thirds.
            points[i * 2 + 1] = listY.get(i) * height + 10;
        }
        // At least three values are needed.
        if(points != null && points.length > 4) {
            paint.setColor(getColor());
            paint.setStrokeWidth(3);
            paint.setStrokeCap(Paint.Cap.BUTT);
            // The first call draws p0–p1, p2–p3 and so on, and the second, offset by one point,
            // draws p1–p2, p3–p4, so together they join every neighbouring pair.
            canvas.drawLines(points, paint);
            canvas.drawLines(points, 2, countElement * 2 - 2, paint);
            paint.setColor(getColor());
            paint.setStrokeWidth(9);
            paint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawPoints(points, paint);
        }
    }

    private int getColor(){
        if(color == -1)
            return ContextCompat.getColor(getContext(), android.R.color.white);
        else return color;
    }
}
