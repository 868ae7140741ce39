/*
 * Keeps a group of charts panned and zoomed in step with one source chart, and reports edge pulls,
 * scaling and deselection to a BorderListener. Every gesture callback first calls syncCharts,
 * which copies the source chart's touch matrix onto each visible destination chart and refreshes
 * it. A drag start records the raw touch X. Gesture end compares that X with the end X and with
 * the source chart's X translation to detect a rightward pull at the left edge. onChartScale calls
 * the listener directly, so setOnChartArriveborder must be called before gestures arrive.
 */
package com.aldenex.view.mychart;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;

/**
 * 自定义图表手势监听器
 * 使得和主图表同向的另一个图表同步位置
 */
public class CoupleChartGestureListener implements OnChartGestureListener {
    private static final String TAG = CoupleChartGestureListener.class.getSimpleName();
    private Chart srcChart;
    private Chart[] dstCharts;
    /**
     * Raw screen X where the last drag began; it is only written on a DRAG start and is reset to 0
     * after a border event.
     */
    private float rawXStart;
    /**
     * Raw screen X where the last drag or fling ended, or 0 for any other gesture.
     */
    private float rawXEnd;
    /**
     * Receives border, scale and deselect events from onChartGestureEnd and onChartScale.
     */
    private BorderListener onChartArriveborder;

    public CoupleChartGestureListener(Chart srcChart, Chart[] dstCharts) {
        this.srcChart = srcChart;
        this.dstCharts = dstCharts;
    }

    @Override
    public void onChartGestureStart(MotionEvent me,
                                    ChartTouchListener.ChartGesture lastPerformedGesture) {
        // Syncing first means the followers match the source before the new gesture changes it.
        syncCharts();
        if (lastPerformedGesture == ChartTouchListener.ChartGesture.DRAG) {
            rawXStart = me.getRawX();
        }
    }

    @Override
    public void onChartGestureEnd(MotionEvent me,
                                  ChartTouchListener.ChartGesture lastPerformedGesture) {
        syncCharts();
        if (lastPerformedGesture == ChartTouchListener.ChartGesture.DRAG) {
            rawXEnd = me.getRawX();
        } else if (lastPerformedGesture == ChartTouchListener.ChartGesture.FLING) {
            rawXEnd = me.getRawX();
        } else {
            // A zero end value makes the difference below non-positive for any non-negative start,
            // so only drags and flings can report the border.
            rawXEnd = 0;
        }

        // A translation of 0 means the source content is not shifted, i.e. its left edge is
        // showing.
        float offX = srcChart.getViewPortHandler().getTransX();

        // Example: start 100, end 130, transX 0 gives 30 > 10, so the left-edge pull is reported;
        // the same swipe while scrolled (transX below 0) is ignored.
        if ((rawXEnd - rawXStart > 10) && offX == 0) {
            onChartArriveborder.Arriveborder();
            // Clearing the start stops a later non-drag gesture, which leaves rawXStart untouched,
            // from reusing this value.
            rawXStart = 0;
            onChartArriveborder.NoSelected();
        }
        // && binds tighter than ||, so this is (long press with no highlight) or a gesture of type
        // NONE.
        if (lastPerformedGesture == ChartTouchListener.ChartGesture.LONG_PRESS && srcChart.getHighlighted() == null
                || lastPerformedGesture == ChartTouchListener.ChartGesture.NONE) {
            onChartArriveborder.NoSelected();
        }
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
        syncCharts();
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
        syncCharts();
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
        syncCharts();
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2,
                             float velocityX, float velocityY) {
        syncCharts();
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX,
                             float scaleY) {
        syncCharts();
        // Forwards the horizontal scale factor of this scale step, not the chart's total zoom.
        onChartArriveborder.ScaleChart(scaleX);
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
        syncCharts();
        // While panning, highlights on the visible followers and on the source are cleared so
        // markers do not stay at stale positions.
        for (Chart mchart : dstCharts) {
            if (mchart.getVisibility() == View.VISIBLE) {
                mchart.highlightValue(null);
            }
        }
        srcChart.highlightValues(null);
    }

    /**
     * All nine matrix entries are assigned, so each visible follower ends up with the source's
     * full touch matrix. Hidden charts are skipped and keep their old position until a later sync
     * while visible.
     */
    public void syncCharts() {
        Matrix srcMatrix;
        float[] srcVals = new float[9];
        Matrix dstMatrix;
        float[] dstVals = new float[9];

        srcMatrix = srcChart.getViewPortHandler().getMatrixTouch();
        srcMatrix.getValues(srcVals);

        for (Chart mChart : dstCharts) {
            if (mChart.getVisibility() == View.VISIBLE) {
                dstMatrix = mChart.getViewPortHandler().getMatrixTouch();
                dstMatrix.getValues(dstVals);
                dstVals[Matrix.MSCALE_X] = srcVals[Matrix.MSCALE_X];
                dstVals[Matrix.MSCALE_Y] = srcVals[Matrix.MSCALE_Y];
                dstVals[Matrix.MTRANS_X] = srcVals[Matrix.MTRANS_X];
                dstVals[Matrix.MTRANS_Y] = srcVals[Matrix.MTRANS_Y];
                dstVals[Matrix.MSKEW_X] = srcVals[Matrix.MSKEW_X];
                dstVals[Matrix.MSKEW_Y] = srcVals[Matrix.MSKEW_Y];
                dstVals[Matrix.MPERSP_0] = srcVals[Matrix.MPERSP_0];
                dstVals[Matrix.MPERSP_1] = srcVals[Matrix.MPERSP_1];
                dstVals[Matrix.MPERSP_2] = srcVals[Matrix.MPERSP_2];

                dstMatrix.setValues(dstVals);
                // refresh applies the new matrix to the follower's viewport; the true argument
                // asks the chart to redraw.
                mChart.getViewPortHandler().refresh(dstMatrix, mChart, true);
            }
        }
    }

    public void setOnChartArriveborder(BorderListener listener) {
        onChartArriveborder = listener;
    }

    /**
     * Arriveborder fires on a rightward pull at the left edge, ScaleChart gets each scale step's X
     * factor, and NoSelected fires after a border event or when a gesture ends with nothing
     * selected.
     */
    public interface BorderListener {
        void Arriveborder();

        public void ScaleChart(float f);

        void NoSelected();
    }
}
