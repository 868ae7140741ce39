// Stand-in for Fresco (com.facebook.imagepipeline): which image to show, and at what size.
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ResizeOptions;

public class ImageRequest {

	private final Uri mSourceUri;
	private final ResizeOptions mResizeOptions;

	ImageRequest(Uri sourceUri, ResizeOptions resizeOptions) {
		mSourceUri = sourceUri;
		mResizeOptions = resizeOptions;
	}

	public Uri getSourceUri() {
		return mSourceUri;
	}

	public ResizeOptions getResizeOptions() {
		return mResizeOptions;
	}
}
