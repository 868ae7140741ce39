// Stand-in for the MPAndroidChart library (com.github.mikephil.charting): the base of the bar and combined charts.
// Keeps the data, the x axis and the left/right y axes, the view port (content area plus pan/zoom matrix), the
// highlighted values and the listeners; draws axes, grid, data, highlights, border, legend, description and then
// the markers (drawMarkers, overridden by the app's charts).
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

	protected T mData;
	protected XAxis mXAxis;
	protected YAxis mAxisLeft;
	protected YAxis mAxisRight;
	protected XAxisRenderer mXAxisRenderer;
	protected YAxisRenderer mAxisRendererLeft;
	protected YAxisRenderer mAxisRendererRight;
	protected Transformer mLeftAxisTransformer;
	protected Transformer mRightAxisTransformer;
	protected ViewPortHandler mViewPortHandler;
	protected ChartAnimator mAnimator;
	protected Legend mLegend;
	protected Description mDescription;
	/** The highlighted values; null when nothing is highlighted. */
	protected Highlight[] mIndicesToHighlight;
	protected ChartTouchListener mChartTouchListener;
	protected Paint mRenderPaint;
	protected Paint mInfoPaint;
	protected Paint mBorderPaint;
	protected Paint mHighlightPaint;
	protected Paint mLegendPaint;
	protected boolean mDrawMarkers = true;
	protected String mNoDataText = "No chart data available.";
	protected boolean mDrawBorders = false;
	protected boolean mDragEnabled = true;
	protected boolean mScaleYEnabled = true;
	protected boolean mDragDecelerationEnabled = true;
	protected float mDragDecelerationFrictionCoef = 0.9f;
	protected boolean mAutoScaleMinMaxEnabled = false;
	protected boolean mCustomViewPortEnabled = false;
	private float mExtraLeftOffset = 0f;
	private float mExtraTopOffset = 0f;
	private float mExtraRightOffset = 0f;
	private float mExtraBottomOffset = 0f;
	private OnChartValueSelectedListener mSelectionListener;
	private OnChartGestureListener mGestureListener;
	/** View-port moves asked for before the chart had a size; run once it has one. */
	private final List<Runnable> mJobs = new ArrayList<Runnable>();

	public Chart(Context context) {
		super(context);
		init();
	}

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Chart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/** Creates the axes, view port, transformers, renderers, paints and touch handling. */
	protected void init() {
		mViewPortHandler = new ViewPortHandler();
		mAnimator = new ChartAnimator(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				postInvalidate();
			}
		});
		mXAxis = new XAxis();
		mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
		mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
		mLeftAxisTransformer = new Transformer(mViewPortHandler);
		mRightAxisTransformer = new Transformer(mViewPortHandler);
		mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
		mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
		mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
		mLegend = new Legend();
		mDescription = new Description();
		mChartTouchListener = new ChartTouchListener(this);
		mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mInfoPaint.setColor(Color.rgb(247, 189, 51));
		mInfoPaint.setTextAlign(Paint.Align.CENTER);
		mInfoPaint.setTextSize(Utils.convertDpToPixel(12f));
		mBorderPaint = new Paint();
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(Color.BLACK);
		mBorderPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
		mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mHighlightPaint.setStyle(Paint.Style.STROKE);
		mLegendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLegendPaint.setTextSize(mLegend.getTextSize());
	}

	/** Takes new data and works out ranges and offsets for it. */
	public void setData(T data) {
		mData = data;
		if (data == null)
			return;
		notifyDataSetChanged();
		invalidate();
	}

	public T getData() {
		return mData;
	}

	/** Removes the data and any highlight. */
	public void clear() {
		mData = null;
		mIndicesToHighlight = null;
		mChartTouchListener.setLastHighlighted(null);
		invalidate();
	}

	private boolean isEmpty() {
		return mData == null || mData.getEntryCount() <= 0;
	}

	/** Call after the data changed: recomputes the axis ranges, the labels and the offsets. */
	public void notifyDataSetChanged() {
		if (isEmpty())
			return;
		calcMinMax();
		mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum);
		mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum);
		mXAxisRenderer.computeAxis(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum);
		calculateOffsets();
	}

	protected void calcMinMax() {
		mXAxis.calculate(mData.getXMin(), mData.getXMax());
		mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
		mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
	}

	/** Limits the y ranges to the values in the visible x range. */
	protected void autoScale() {
		float[] pts = {mViewPortHandler.contentLeft(), 0f, mViewPortHandler.contentRight(), 0f};
		mLeftAxisTransformer.pixelsToValue(pts);
		mData.calcMinMaxY(Math.max(pts[0], mXAxis.mAxisMinimum), Math.min(pts[2], mXAxis.mAxisMaximum));
		calcMinMax();
		calculateOffsets();
	}

	/** Room for legend, outside labels and the extra offsets (at least 15dp a side), unless offsets were set. */
	protected void calculateOffsets() {
		if (!mCustomViewPortEnabled) {
			float left = 0f, top = 0f, right = 0f, bottom = 0f;
			if (mLegend.isEnabled()) {
				float legendHeight = legendHeight() + mLegend.getYOffset();
				if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM)
					bottom += legendHeight;
				else
					top += legendHeight;
			}
			if (mAxisLeft.needsOffset())
				left += mAxisLeft.getRequiredWidthSpace(mAxisRendererLeft.getPaintAxisLabels());
			if (mAxisRight.needsOffset())
				right += mAxisRight.getRequiredWidthSpace(mAxisRendererRight.getPaintAxisLabels());
			if (mXAxis.isDrawLabelsEnabled()) {
				Paint p = mXAxisRenderer.getPaintAxisLabels();
				p.setTextSize(mXAxis.getTextSize());
				float xLabelHeight = Utils.calcTextHeight(p, "Q") + mXAxis.getYOffset() * 2f;
				// Only BOTTOM puts the label room below, and every other position puts it above;
				// MPAndroidChart adds it to both sides for BOTH_SIDED and to neither side for the
				// inside positions.
				if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM)
					bottom += xLabelHeight;
				else
					top += xLabelHeight;
			}
			float minOffset = Utils.convertDpToPixel(15f);
			mViewPortHandler.restrainViewPort(Math.max(minOffset, left + mExtraLeftOffset),
					Math.max(minOffset, top + mExtraTopOffset),
					Math.max(minOffset, right + mExtraRightOffset),
					Math.max(minOffset, bottom + mExtraBottomOffset));
		}
		prepareMatrices();
	}

	private void prepareMatrices() {
		mLeftAxisTransformer.prepareMatrixOffset();
		mRightAxisTransformer.prepareMatrixOffset();
		mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisLeft.mAxisRange,
				mAxisLeft.mAxisMinimum);
		mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisRight.mAxisRange,
				mAxisRight.mAxisMinimum);
	}

	/** Fixes the content offsets (pixels); they are no longer worked out from labels and legend. */
	public void setViewPortOffsets(final float left, final float top, final float right, final float bottom) {
		mCustomViewPortEnabled = true;
		post(new Runnable() {
			@Override
			public void run() {
				mViewPortHandler.restrainViewPort(left, top, right, bottom);
				prepareMatrices();
			}
		});
	}

	/** Extra offsets in dp, added to the worked-out ones. */
	public void setExtraLeftOffset(float offset) {
		mExtraLeftOffset = Utils.convertDpToPixel(offset);
	}

	public void setExtraRightOffset(float offset) {
		mExtraRightOffset = Utils.convertDpToPixel(offset);
	}

	public void setExtraTopOffset(float offset) {
		mExtraTopOffset = Utils.convertDpToPixel(offset);
	}

	public void setExtraBottomOffset(float offset) {
		mExtraBottomOffset = Utils.convertDpToPixel(offset);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w > 0 && h > 0) {
			mViewPortHandler.setChartDimens(w, h);
			for (Runnable job : mJobs)
				post(job);
			mJobs.clear();
		}
		notifyDataSetChanged();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/** Scrolls so that xValue is at the left edge of the content (as far as the data allows). */
	public void moveViewToX(final float xValue) {
		Runnable job = new Runnable() {
			@Override
			public void run() {
				float[] pts = {xValue, 0f};
				mLeftAxisTransformer.pointValuesToPixel(pts);
				mViewPortHandler.centerViewPort(pts, Chart.this);
			}
		};
		if (mViewPortHandler.hasChartDimens())
			post(job);
		else
			mJobs.add(job);
	}

	public Transformer getTransformer(YAxis.AxisDependency which) {
		return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isEmpty()) {
			if (!TextUtils.isEmpty(mNoDataText))
				canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
			return;
		}
		if (mAutoScaleMinMaxEnabled)
			autoScale();
		mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum);
		mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum);
		mXAxisRenderer.computeAxis(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum);

		mXAxisRenderer.renderGridLines(canvas);
		mAxisRendererLeft.renderGridLines(canvas);
		mAxisRendererRight.renderGridLines(canvas);
		mXAxisRenderer.renderAxisLine(canvas);
		mAxisRendererLeft.renderAxisLine(canvas);
		mAxisRendererRight.renderAxisLine(canvas);

		int clipRestoreCount = canvas.save();
		canvas.clipRect(mViewPortHandler.getContentRect());
		drawData(canvas);
		if (valuesToHighlight())
			drawHighlighted(canvas);
		canvas.restoreToCount(clipRestoreCount);

		// No value labels are drawn here; MPAndroidChart draws each set's values unless they are
		// turned off.
		mXAxisRenderer.renderAxisLabels(canvas);
		mAxisRendererLeft.renderAxisLabels(canvas);
		mAxisRendererRight.renderAxisLabels(canvas);
		if (mDrawBorders)
			canvas.drawRect(mViewPortHandler.getContentRect(), mBorderPaint);
		drawLegend(canvas);
		drawDescription(canvas);
		drawMarkers(canvas);
	}

	/** Draws the data sets into the content area. */
	protected abstract void drawData(Canvas c);

	/** Draws each highlight and remembers where (see getMarkerPosition). */
	protected void drawHighlighted(Canvas c) {
		for (Highlight h : mIndicesToHighlight) {
			IDataSet<? extends Entry> set = mData.getDataSetByHighlight(h);
			if (set == null || !set.isHighlightEnabled())
				continue;
			Entry e = set.getEntryForXValue(h.getX(), h.getY());
			if (e == null)
				continue;
			float[] pts = {e.getX(), e.getY() * mAnimator.getPhaseY()};
			getTransformer(set.getAxisDependency()).pointValuesToPixel(pts);
			h.setDraw(pts[0], pts[1]);
			drawHighlight(c, set, e, pts[0], pts[1]);
		}
	}

	/** A cross of a vertical and a horizontal line through the point. */
	protected void drawHighlight(Canvas c, IDataSet<? extends Entry> set, Entry e, float x, float y) {
		mHighlightPaint.setColor(set.getHighLightColor());
		mHighlightPaint.setStrokeWidth(set.getHighlightLineWidth());
		c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mHighlightPaint);
		c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mHighlightPaint);
	}

	/** The sub data of this chart's data (the data itself unless combined). */
	protected List<ChartData<?>> getDataList() {
		List<ChartData<?>> list = new ArrayList<ChartData<?>>();
		list.add(mData);
		return list;
	}

	private float legendLineHeight() {
		return Math.max(Utils.calcTextHeight(mLegendPaint, "ABC"), mLegend.getFormSize());
	}

	private float legendHeight() {
		if (mData == null || mLegend.getOrientation() == Legend.LegendOrientation.HORIZONTAL)
			return legendLineHeight();
		float lines = 0;
		for (ChartData<?> data : getDataList())
			lines += data.getDataSetCount();
		return Math.max(1, lines) * legendLineHeight() * 1.2f;
	}

	/** A color square and the label of every data set, in a row or a column. */
	private void drawLegend(Canvas c) {
		if (!mLegend.isEnabled())
			return;
		List<IDataSet<? extends Entry>> sets = new ArrayList<IDataSet<? extends Entry>>();
		for (ChartData<?> data : getDataList())
			sets.addAll(data.getDataSets());
		float form = mLegend.getFormSize();
		float space = Utils.convertDpToPixel(5f);
		float lineHeight = legendLineHeight();
		boolean horizontal = mLegend.getOrientation() == Legend.LegendOrientation.HORIZONTAL;
		float rowWidth = 0f;
		float columnWidth = 0f;
		for (IDataSet<? extends Entry> set : sets) {
			float w = form + space + Utils.calcTextWidth(mLegendPaint, set.getLabel());
			rowWidth += w + space;
			columnWidth = Math.max(columnWidth, w);
		}
		float width = horizontal ? rowWidth - space : columnWidth;
		float x = mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT
				? mLegend.getXOffset() : getWidth() - mLegend.getXOffset() - width;
		float y = mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM
				? getHeight() - mLegend.getYOffset() - legendHeight() : mLegend.getYOffset();
		float startX = x;
		for (IDataSet<? extends Entry> set : sets) {
			mRenderPaint.setStyle(Paint.Style.FILL);
			mRenderPaint.setColor(set.getColor());
			c.drawRect(x, y + (lineHeight - form) / 2f, x + form, y + (lineHeight + form) / 2f, mRenderPaint);
			if (set.getLabel() != null)
				c.drawText(set.getLabel(), x + form + space, y + lineHeight, mLegendPaint);
			if (horizontal) {
				x += form + space + Utils.calcTextWidth(mLegendPaint, set.getLabel()) + space;
			} else {
				x = startX;
				y += lineHeight * 1.2f;
			}
		}
	}

	private void drawDescription(Canvas c) {
		if (mDescription == null || TextUtils.isEmpty(mDescription.getText()))
			return;
		mLegendPaint.setTextAlign(Paint.Align.RIGHT);
		// Uses the legend paint and fixed 5dp offsets; MPAndroidChart draws the description with
		// its own text size, color and offsets, or at its set position.
		c.drawText(mDescription.getText(), getWidth() - mViewPortHandler.offsetRight() - Utils.convertDpToPixel(5f),
				getHeight() - mViewPortHandler.offsetBottom() - Utils.convertDpToPixel(5f), mLegendPaint);
		mLegendPaint.setTextAlign(Paint.Align.LEFT);
	}

	/** Draws the markers of the highlighted values; this chart has none of its own, subclasses draw theirs. */
	protected void drawMarkers(Canvas canvas) {
	}

	/** Where the highlight was last drawn, in pixels: {x, y}. */
	protected float[] getMarkerPosition(Highlight high) {
		return new float[]{high.getDrawX(), high.getDrawY()};
	}

	public boolean isDrawMarkersEnabled() {
		return mDrawMarkers;
	}

	public void setDrawMarkers(boolean enabled) {
		mDrawMarkers = enabled;
	}

	public boolean valuesToHighlight() {
		return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0] != null;
	}

	public Highlight[] getHighlighted() {
		return mIndicesToHighlight;
	}

	/** Shows these highlights (null: none). The value-selected listener is not told. */
	public void highlightValues(Highlight[] highs) {
		mIndicesToHighlight = highs;
		mChartTouchListener.setLastHighlighted(highs == null || highs.length == 0 ? null : highs[0]);
		invalidate();
	}

	/** Shows this one highlight (null: none). The value-selected listener is not told. */
	public void highlightValue(Highlight high) {
		highlightValue(high, false);
	}

	/** Shows this one highlight (null, or one with no entry: none); callListener tells the value-selected listener. */
	public void highlightValue(Highlight high, boolean callListener) {
		Entry e = null;
		if (high == null) {
			mIndicesToHighlight = null;
		} else {
			e = mData == null ? null : mData.getEntryForHighlight(high);
			if (e == null) {
				mIndicesToHighlight = null;
				high = null;
			} else {
				mIndicesToHighlight = new Highlight[]{high};
			}
		}
		mChartTouchListener.setLastHighlighted(high);
		if (callListener && mSelectionListener != null) {
			if (!valuesToHighlight())
				mSelectionListener.onNothingSelected();
			else
				mSelectionListener.onValueSelected(e, high);
		}
		invalidate();
	}

	/** The highlight for the highlightable entry nearest to a touch point, or null. */
	public Highlight getHighlightByTouchPoint(float x, float y) {
		if (isEmpty())
			return null;
		float[] touch = {x, y};
		mLeftAxisTransformer.pixelsToValue(touch);
		Highlight closest = null;
		double closestDistance = Double.MAX_VALUE;
		List<ChartData<?>> all = getDataList();
		for (int d = 0; d < all.size(); d++) {
			ChartData<?> data = all.get(d);
			for (int s = 0; s < data.getDataSetCount(); s++) {
				IDataSet<? extends Entry> set = data.getDataSetByIndex(s);
				if (!set.isHighlightEnabled() || set.getEntryCount() == 0)
					continue;
				Entry e = set.getEntryForXValue(touch[0], Float.NaN);
				float[] pts = {e.getX(), e.getY()};
				getTransformer(set.getAxisDependency()).pointValuesToPixel(pts);
				// Any distance counts here; MPAndroidChart drops entries farther than its maximum
				// highlight distance, 500dp by default.
				double distance = Math.hypot(pts[0] - x, pts[1] - y);
				if (distance < closestDistance) {
					closestDistance = distance;
					closest = new Highlight(e.getX(), e.getY(), s);
					if (mData instanceof CombinedData)
						closest.setDataIndex(d);
				}
			}
		}
		return closest;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// There is no touch-enabled switch here; MPAndroidChart also returns false when touch is
		// turned off.
		if (mChartTouchListener == null || mData == null)
			return false;
		return mChartTouchListener.onTouch(this, event);
	}

	public void animateXY(int durationMillisX, int durationMillisY) {
		mAnimator.animateXY(durationMillisX, durationMillisY);
	}

	public ViewPortHandler getViewPortHandler() {
		return mViewPortHandler;
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public YAxis getAxisLeft() {
		return mAxisLeft;
	}

	public YAxis getAxisRight() {
		return mAxisRight;
	}

	public Legend getLegend() {
		return mLegend;
	}

	public void setDescription(Description desc) {
		mDescription = desc;
	}

	public void setNoDataText(String text) {
		mNoDataText = text;
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
		mSelectionListener = l;
	}

	public void setOnChartGestureListener(OnChartGestureListener l) {
		mGestureListener = l;
	}

	public OnChartGestureListener getOnChartGestureListener() {
		return mGestureListener;
	}

	public void setDrawBorders(boolean enabled) {
		mDrawBorders = enabled;
	}

	/** Width in dp. */
	public void setBorderWidth(float width) {
		mBorderPaint.setStrokeWidth(Utils.convertDpToPixel(width));
	}

	public void setBorderColor(int color) {
		mBorderPaint.setColor(color);
	}

	public void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
	}

	public boolean isDragEnabled() {
		return mDragEnabled;
	}

	public void setScaleYEnabled(boolean enabled) {
		mScaleYEnabled = enabled;
	}

	public boolean isScaleYEnabled() {
		return mScaleYEnabled;
	}

	public void setDragDecelerationEnabled(boolean enabled) {
		mDragDecelerationEnabled = enabled;
	}

	/** Kept within 0..0.999. */
	public void setDragDecelerationFrictionCoef(float newValue) {
		mDragDecelerationFrictionCoef = Math.max(0f, Math.min(0.999f, newValue));
	}

	/** Whether the y ranges follow the values in the visible x range on every draw. */
	public void setAutoScaleMinMaxEnabled(boolean enabled) {
		mAutoScaleMinMaxEnabled = enabled;
	}
}
