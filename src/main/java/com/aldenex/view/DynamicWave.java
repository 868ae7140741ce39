/*
 * Draws a filled sine wave across the bottom of the view and scrolls it sideways. A Handler
 * reposts a Runnable every 50 ms while a running flag is set, and each tick invalidates the view.
 * Each onDraw builds the wave path into a fresh off-screen bitmap, advances the horizontal phase,
 * then copies the bitmap onto the screen canvas. onSizeChanged supplies the width and height that
 * onDraw samples, and the wave's lift above the bottom comes from a layout attribute or
 * setWaveHeight.
 */
package com.aldenex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.aldenex.activity.R;
import com.aldenex.util.DensityUtil;

public class DynamicWave extends View {
    private DrawFilter mDrawFilter;
    private Paint mWavePaint;
    private int mTotalWidth, mTotalHeight;// 要绘制的图像宽高;
    private float mCycleFactorW;
    /**
     * Horizontal phase in pixels, advanced by mXOffsetSpeedTwo each frame.
     */
    private int mXTwoOffset;
    private int mXOffsetSpeedTwo;

    private Context mContext;
    private Handler handler;
    private Runnable waveRunnable;
    /**
     * Checked by start and by the Runnable; once stop clears it, the next tick neither invalidates
     * nor reposts, so the loop ends.
     */
    private boolean isRunable;
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;

    /**
     * Pixels by which the wave's centre line sits above the bottom edge.
     */
    private int waveHeight;
    private static final int  TRANSLATE_X_SPEED_TWO = 5;
    /**
     * Amplitude in pixels: the curve swings 20 px above and below its centre line.
     */
    private static final float STRETCH_FACTOR_A = 20;
    private static final int   OFFSET_Y = 0;

    // 波纹的颜色;
    private static final int WAVE_PAINT_COLOR = 0xffff696a;

    public void setWaveHeight(int waveHeight){
        this.waveHeight = waveHeight;
    }
    public DynamicWave(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mXOffsetSpeedTwo = DensityUtil.dip2px(context, TRANSLATE_X_SPEED_TWO);

        mWavePaint = new Paint();
        mWavePaint.setAntiAlias(true);
        mWavePaint.setStyle(Paint.Style.FILL);
        mWavePaint.setColor(WAVE_PAINT_COLOR);

        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);

        setMyWaveAttributes(attrs);

        cacheCanvas = new Canvas();

        // The animation begins as soon as the view is constructed.
        start();
    }

    public DynamicWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mXOffsetSpeedTwo = DensityUtil.dip2px(context, TRANSLATE_X_SPEED_TWO);

        mWavePaint = new Paint();
        mWavePaint.setAntiAlias(true);
        mWavePaint.setStyle(Paint.Style.FILL);
        mWavePaint.setColor(WAVE_PAINT_COLOR);

        // 得到抗锯齿画笔，提高边缘流畅度
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);

        setMyWaveAttributes(attrs);

        cacheCanvas = new Canvas();


        start();
    }


    public void stop(){
        isRunable = false;
    }

    public void start() {

        // The flag guard keeps repeated calls from starting parallel loops, and removeCallbacks
        // drops any post still pending from an earlier run.
        if (!isRunable) {
            isRunable = true;
            if (handler == null)
                handler = new Handler();

            if (waveRunnable == null)
                waveRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (isRunable) {
                            invalidate();
                            handler.postDelayed(waveRunnable, 50);
                        }
                    }
                };

            handler.removeCallbacks(waveRunnable);
            handler.postDelayed(waveRunnable, 50);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A new ARGB_8888 bitmap matching the canvas size is allocated every frame after the
        // previous one is recycled.
        if (cacheBitmap != null && !cacheBitmap.isRecycled()){
            cacheBitmap.recycle();
            cacheBitmap = null;
        }
        cacheBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        cacheCanvas.setBitmap(cacheBitmap);

        cacheCanvas.setDrawFilter(mDrawFilter);

        // w = 2pi/T
        mCycleFactorW = (float) (2 * Math.PI / mTotalWidth);


        mWavePaint.setStyle(Paint.Style.FILL);
        Path path = new Path();
        path.moveTo(0, mTotalHeight);
        // Points from the phase to the width are shifted left by the phase. For example, with
        // phase 10 and width 360, samples 10..359 land at x 0..349. The next loop places samples
        // 0..9 at x 350..359, so one full period always spans the view and appears to scroll left.
        for (int i = mXTwoOffset; i < mTotalWidth; i++) {
            path.lineTo(
                    i - mXTwoOffset,
                    mTotalHeight
                            - ((float) Math.sin(mCycleFactorW * i) * STRETCH_FACTOR_A + OFFSET_Y) - waveHeight);
        }

        for (int i = 0; i < mXTwoOffset; i++) {
            path.lineTo(i + mTotalWidth - mXTwoOffset,
                    mTotalHeight - ((float) Math.sin(mCycleFactorW * i) * STRETCH_FACTOR_A + OFFSET_Y) - waveHeight);
        }

        // Dropping to the bottom-right corner and closing back to the start point fills the area
        // under the curve.
        path.lineTo(mTotalWidth, mTotalHeight);
        path.close();
        mXTwoOffset = mXTwoOffset + mXOffsetSpeedTwo;
        // Only values above the width reset. With width 360 and a 10 px step, the phase reads 360
        // for one frame, which draws the same curve as 0.
        if (mXTwoOffset > mTotalWidth) {
            mXTwoOffset = 0;
        }
        // 画水波
        cacheCanvas.drawPath(path, mWavePaint);

        Paint bitmapPaint = new Paint();
        canvas.drawBitmap(cacheBitmap, 0, 0, bitmapPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 记录下view的宽高
        mTotalWidth = w;
        mTotalHeight = h;
    }

    /**
     * Reads the wave height from the first entry of R.styleable.wave, defaulting to OFFSET_Y (0),
     * then recycles the TypedArray.
     */
    private void setMyWaveAttributes(AttributeSet attrs) {
        TypedArray mTypedArray = mContext.obtainStyledAttributes(attrs, R.styleable.wave);

        // 从mTypedArray中取得对应的值并赋值给每个属性
        waveHeight = mTypedArray.getInteger(0, OFFSET_Y);

        mTypedArray.recycle();
    }



}
