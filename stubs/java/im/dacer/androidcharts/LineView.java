// Stand-in for AndroidCharts' LineView (im.dacer.androidcharts).
// Draws each data series as a line with dots, one point per bottom label, spaced so the labels fit:
// inside a HorizontalScrollView it grows as wide as the data needs. Value popups show on every point,
// on the highest and lowest point of each series, or not at all. The data, paints and drawing steps are
// protected so a subclass can change what it draws (e.g. popupText for its own popup labels).
package im.dacer.androidcharts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LineView extends View {

    public static final int SHOW_POPUPS_All = 1;
    public static final int SHOW_POPUPS_MAXMIN_ONLY = 2;
    public static final int SHOW_POPUPS_NONE = 3;

    protected ArrayList<String> bottomTextList = new ArrayList<>();
    protected ArrayList<ArrayList<Float>> dataLists = new ArrayList<>();
    protected int[] colorArray = {0xFFE74C3C, 0xFF2980B9, 0xFF1ABC9C};
    protected int showPopupType = SHOW_POPUPS_NONE;
    protected boolean drawDotLine = true;
    protected float minValue = 0f;
    protected float maxValue = 1f;

    protected final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint bottomTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint popupPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint popupTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected final float sideMargin = dp(24);
    protected final float minStepX = dp(40);
    protected final float dotRadius = dp(3);
    protected final float popupPadding = dp(4);

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(2));
        dotPaint.setStyle(Paint.Style.FILL);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(dp(1));
        gridPaint.setColor(0xFFEEEEEE);
        gridPaint.setPathEffect(new DashPathEffect(new float[]{dp(3), dp(3)}, 0));
        bottomTextPaint.setColor(Color.GRAY);
        bottomTextPaint.setTextSize(sp(11));
        bottomTextPaint.setTextAlign(Paint.Align.CENTER);
        popupPaint.setStyle(Paint.Style.FILL);
        popupTextPaint.setColor(Color.WHITE);
        popupTextPaint.setTextSize(sp(11));
        popupTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDrawDotLine(boolean drawDotLine) {
        this.drawDotLine = drawDotLine;
        invalidate();
    }

    /** One of SHOW_POPUPS_All, SHOW_POPUPS_MAXMIN_ONLY, SHOW_POPUPS_NONE. */
    public void setShowPopup(int popupType) {
        this.showPopupType = popupType;
        invalidate();
    }

    public void setColorArray(int[] colors) {
        this.colorArray = colors == null ? new int[0] : colors;
        invalidate();
    }

    public void setBottomTextList(ArrayList<String> bottomTextList) {
        this.bottomTextList = bottomTextList == null ? new ArrayList<>() : bottomTextList;
        requestLayout();
        invalidate();
    }

    public void setFloatDataList(ArrayList<ArrayList<Float>> dataLists) {
        this.dataLists = dataLists == null ? new ArrayList<>() : dataLists;
        updateRange();
        requestLayout();
        invalidate();
    }

    /** Sets minValue and maxValue to the range of all series (a range of 1 around a single value). */
    protected void updateRange() {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (List<Float> series : dataLists) {
            for (Float value : series) {
                if (value == null) continue;
                min = Math.min(min, value);
                max = Math.max(max, value);
            }
        }
        if (min > max) {
            min = 0f;
            max = 1f;
        } else if (min == max) {
            min -= 0.5f;
            max += 0.5f;
        }
        minValue = min;
        maxValue = max;
    }

    protected int pointCount() {
        int count = bottomTextList.size();
        for (List<Float> series : dataLists) count = Math.max(count, series.size());
        return count;
    }

    /** Distance between two points when the view may be as wide as it likes: the widest label fits. */
    protected float preferredStepX() {
        float widest = 0;
        for (String text : bottomTextList) widest = Math.max(widest, bottomTextPaint.measureText(text == null ? "" : text));
        return Math.max(minStepX, widest + dp(12));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wantedWidth = (int) (2 * sideMargin + Math.max(0, pointCount() - 1) * preferredStepX());
        int wantedHeight = (int) dp(200);
        setMeasuredDimension(sizeFor(widthMeasureSpec, Math.max(wantedWidth, getSuggestedMinimumWidth())),
                sizeFor(heightMeasureSpec, Math.max(wantedHeight, getSuggestedMinimumHeight())));
    }

    private static int sizeFor(int spec, int wanted) {
        int size = MeasureSpec.getSize(spec);
        switch (MeasureSpec.getMode(spec)) {
            case MeasureSpec.EXACTLY:
                return size;
            case MeasureSpec.AT_MOST:
                return Math.min(wanted, size);
            default:
                return wanted;
        }
    }

    protected float chartTop() {
        return popupTextPaint.getTextSize() + 3 * popupPadding + dotRadius;
    }

    protected float chartBottom() {
        return getHeight() - bottomTextPaint.getTextSize() - dp(12);
    }

    protected float xOf(int index) {
        int count = pointCount();
        if (count <= 1) return getWidth() / 2f;
        return sideMargin + index * (getWidth() - 2 * sideMargin) / (count - 1);
    }

    protected float yOf(float value) {
        float top = chartTop(), bottom = chartBottom();
        return bottom - (value - minValue) / (maxValue - minValue) * (bottom - top);
    }

    protected int colorOf(int series) {
        return colorArray.length == 0 ? Color.BLACK : colorArray[series % colorArray.length];
    }

    /**
     * Draws every dot at its final place in one pass, whereas the AndroidCharts LineView moves its
     * dots toward their places over several frames after new data is set.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
        drawBottomTexts(canvas);
        for (int s = 0; s < dataLists.size(); s++) drawSeries(canvas, s);
        drawPopups(canvas);
    }

    /** The base line, and a dotted vertical line at each point when setDrawDotLine(true). */
    protected void drawGrid(Canvas canvas) {
        float bottom = chartBottom();
        canvas.drawLine(0, bottom, getWidth(), bottom, gridPaint);
        if (!drawDotLine) return;
        for (int i = 0; i < pointCount(); i++) canvas.drawLine(xOf(i), chartTop(), xOf(i), bottom, gridPaint);
    }

    protected void drawBottomTexts(Canvas canvas) {
        float y = getHeight() - dp(6);
        for (int i = 0; i < bottomTextList.size(); i++) {
            String text = bottomTextList.get(i);
            if (text != null) canvas.drawText(text, xOf(i), y, bottomTextPaint);
        }
    }

    protected void drawSeries(Canvas canvas, int series) {
        List<Float> values = dataLists.get(series);
        linePaint.setColor(colorOf(series));
        dotPaint.setColor(colorOf(series));
        Path path = new Path();
        boolean started = false;
        for (int i = 0; i < values.size(); i++) {
            Float value = values.get(i);
            if (value == null) continue;
            if (started) path.lineTo(xOf(i), yOf(value));
            else path.moveTo(xOf(i), yOf(value));
            started = true;
        }
        canvas.drawPath(path, linePaint);
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i) != null) canvas.drawCircle(xOf(i), yOf(values.get(i)), dotRadius, dotPaint);
        }
    }

    protected void drawPopups(Canvas canvas) {
        if (showPopupType != SHOW_POPUPS_All && showPopupType != SHOW_POPUPS_MAXMIN_ONLY) return;
        for (int s = 0; s < dataLists.size(); s++) {
            List<Float> values = dataLists.get(s);
            int maxIndex = -1, minIndex = -1;
            for (int i = 0; i < values.size(); i++) {
                Float value = values.get(i);
                if (value == null) continue;
                if (maxIndex < 0 || value > values.get(maxIndex)) maxIndex = i;
                if (minIndex < 0 || value < values.get(minIndex)) minIndex = i;
                if (showPopupType == SHOW_POPUPS_All) drawPopup(canvas, s, i, value);
            }
            if (showPopupType == SHOW_POPUPS_MAXMIN_ONLY && maxIndex >= 0) {
                drawPopup(canvas, s, maxIndex, values.get(maxIndex));
                if (minIndex != maxIndex) drawPopup(canvas, s, minIndex, values.get(minIndex));
            }
        }
    }

    /** A rounded box in the series colour just above the point, holding popupText. */
    protected void drawPopup(Canvas canvas, int series, int index, float value) {
        String text = popupText(series, index, value);
        float x = xOf(index), y = yOf(value) - dotRadius - popupPadding;
        float halfWidth = popupTextPaint.measureText(text) / 2 + 2 * popupPadding;
        float height = popupTextPaint.getTextSize() + 2 * popupPadding;
        x = Math.max(halfWidth, Math.min(getWidth() - halfWidth, x));
        popupPaint.setColor(colorOf(series));
        canvas.drawRoundRect(new RectF(x - halfWidth, y - height, x + halfWidth, y), popupPadding, popupPadding, popupPaint);
        canvas.drawText(text, x, y - popupPadding - popupTextPaint.descent(), popupTextPaint);
    }

    /** The label of one point's popup: its value, without a fraction when it is whole. */
    protected String popupText(int series, int index, float value) {
        if (value == Math.rint(value) && Math.abs(value) < 1e9f) return String.valueOf((long) value);
        return String.format(Locale.US, "%.2f", value);
    }

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    protected float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
