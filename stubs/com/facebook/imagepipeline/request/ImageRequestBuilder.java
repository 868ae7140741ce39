// Stand-in for Fresco (com.facebook.imagepipeline): builds an ImageRequest.
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ResizeOptions;

public class ImageRequestBuilder {

	private ImageRequestBuilder() {
	}

	/**
	 * The URI is not kept, unlike in Fresco.
	 */
	public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
		return new ImageRequestBuilder();
	}

	public ImageRequestBuilder setResizeOptions(ResizeOptions resizeOptions) {
		return this;
	}

	public ImageRequest build() {
		return new ImageRequest();
	}
}
