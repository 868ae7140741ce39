// Stand-in for Fresco (com.facebook.drawee): builds a DraweeController holding the image request.
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeControllerBuilder {

	private ImageRequest mImageRequest;

	PipelineDraweeControllerBuilder() {
	}

	public PipelineDraweeControllerBuilder setImageRequest(ImageRequest imageRequest) {
		mImageRequest = imageRequest;
		return this;
	}

	/** Fresco reuses the old controller; the stand-in's controllers hold only a request, so it makes a new one. */
	public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
		return this;
	}

	/** No image is fetched, so the listener would never be called and is not kept. */
	public PipelineDraweeControllerBuilder setControllerListener(BaseControllerListener<? super ImageInfo> listener) {
		return this;
	}

	public DraweeController build() {
		final ImageRequest imageRequest = mImageRequest;
		return new DraweeController() {
			@Override
			public ImageRequest getImageRequest() {
				return imageRequest;
			}
		};
	}
}
