// Stand-in for the MPAndroidChart library (com.github.mikephil.charting): a layout drawn onto the chart at a
// highlighted point, shifted by getOffsetForDrawingAtPoint.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class MarkerView extends RelativeLayout {

	private MPPointF mOffset = new MPPointF();

	/** Inflates layoutResource into this view. */
	public MarkerView(Context context, int layoutResource) {
		super(context);
		View inflated = LayoutInflater.from(getContext()).inflate(layoutResource, this);
		inflated.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		inflated.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		inflated.layout(0, 0, inflated.getMeasuredWidth(), inflated.getMeasuredHeight());
	}

	public MPPointF getOffset() {
		return mOffset;
	}

	/** Fills the view for an entry; lays it out again at its new size. */
	public void refreshContent(Entry e, Highlight highlight) {
		measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
	}

	public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
		return getOffset();
	}

	/** Draws the view with its top left corner at (posX, posY) plus the offset for that point. */
	public void draw(Canvas canvas, float posX, float posY) {
		MPPointF offset = getOffsetForDrawingAtPoint(posX, posY);
		int saveId = canvas.save();
		canvas.translate(posX + offset.x, posY + offset.y);
		draw(canvas);
		canvas.restoreToCount(saveId);
	}
}
