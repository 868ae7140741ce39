// Stand-in for Fresco (com.facebook.drawee): a DraweeView set by image URI; nothing is fetched, so
// the URI is not kept.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class SimpleDraweeView extends DraweeView {

	public SimpleDraweeView(Context context) {
		super(context);
	}

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageURI(Uri uri) {
		setController(Fresco.newDraweeControllerBuilder()
				.setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri).build())
				.setOldController(getController())
				.build());
	}

	public void setImageURI(String uriString) {
		setImageURI(uriString != null ? Uri.parse(uriString) : null);
	}
}
