// Stand-in for Fresco (com.facebook.drawee): builds a DraweeController; nothing is fetched.
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeControllerBuilder {

	PipelineDraweeControllerBuilder() {
	}

	public PipelineDraweeControllerBuilder setImageRequest(ImageRequest imageRequest) {
		return this;
	}

	/** Fresco reuses the old controller; the stand-in's controllers hold nothing, so it makes a new one. */
	public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
		return this;
	}

	/** No image is fetched, so the listener would never be called and is not kept. */
	public PipelineDraweeControllerBuilder setControllerListener(BaseControllerListener<? super ImageInfo> listener) {
		return this;
	}

	public DraweeController build() {
		return new DraweeController() {
		};
	}
}
