// Stand-in for Fresco (com.facebook.drawee): takes the pipeline settings (none is kept) and hands out controller builders.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class Fresco {

	private Fresco() {
	}

	public static void initialize(Context context, ImagePipelineConfig config) {
	}

	public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
		return new PipelineDraweeControllerBuilder();
	}
}
