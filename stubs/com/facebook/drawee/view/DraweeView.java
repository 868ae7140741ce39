// Stand-in for Fresco (com.facebook.drawee): an ImageView that keeps its DraweeController. The stand-in
// fetches no image, so the view shows whatever its layout gives it.
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.interfaces.DraweeController;

public class DraweeView extends ImageView {

	private DraweeController mController;

	public DraweeView(Context context) {
		super(context);
	}

	public DraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DraweeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setController(DraweeController controller) {
		mController = controller;
	}

	public DraweeController getController() {
		return mController;
	}
}
