/*
 * Draws a 64 dp ring gauge: a grey full circle, then a coloured arc that starts at the top and
 * sweeps clockwise by the percentage, then centred text in the same colour. Each setter stores its
 * value and calls invalidate, so onDraw reads all three fields fresh on every pass. The paints are
 * built once in the constructor, with stroke and text sizes scaled by the screen density.
 */
package com.aldenex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring showing a percentage: the arc covers currentnum percent of the circle (0 to 100, sign
 * ignored), red for a gain (type 0) and green for a loss (type 1), with remind_text in the middle.
 */
public class MyRound extends View {
    /**
     * Used for every type other than 1, so the default type 0 and any unknown code draw in this
     * colour.
     */
    private static final int COLOR_UP = 0xffe84b4b;
    private static final int COLOR_DOWN = 0xff2fa84f;

    private int type;
    private int currentnum;
    private String remind_text = "";
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float density;

    public MyRound(Context context) {
        this(context, null);
    }

    public MyRound(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts dp to pixels; at density 2 the strokes are 8 px wide and the text is 24 px.
        density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setColor(0xffe5e5e5);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(4 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    public void setCurrentnum(int currentnum) {
        this.currentnum = currentnum;
        invalidate();
    }

    public void setRemind_text(String remind_text) {
        this.remind_text = remind_text;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 64 dp square; resolveSize keeps that size unless the parent gives an EXACTLY
        // spec or a smaller AT_MOST limit.
        int size = (int) (64 * density);
        int width = resolveSize(size, widthMeasureSpec);
        int height = resolveSize(size, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = type == 1 ? COLOR_DOWN : COLOR_UP;
        float stroke = ringPaint.getStrokeWidth();
        // Half the smaller inner side minus one full stroke width, which leaves the half stroke
        // outside the path inside the padding; a 128 px square with no padding at density 2 gives
        // 64 - 8 = 56.
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - stroke;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawOval(oval, ringPaint);
        // Sign dropped and capped at 100: -35 gives 35 and a sweep of 35 * 3.6 = 126 degrees,
        // while 150 gives 100, a full circle.
        int percent = Math.min(Math.abs(currentnum), 100);
        arcPaint.setColor(color);
        // A start angle of -90 is twelve o'clock, and a positive sweep runs clockwise.
        canvas.drawArc(oval, -90, percent * 3.6f, false, arcPaint);
        textPaint.setColor(color);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Moving the baseline by half of ascent plus descent centres the text's glyph box
        // vertically on cy.
        canvas.drawText(remind_text, cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
