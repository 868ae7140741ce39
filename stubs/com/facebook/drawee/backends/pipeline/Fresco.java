// Stand-in for Fresco (com.facebook.drawee): keeps the pipeline settings and hands out controller builders.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class Fresco {

	private static ImagePipelineConfig sConfig;

	private Fresco() {
	}

	public static void initialize(Context context, ImagePipelineConfig config) {
		sConfig = config;
	}

	public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
		return new PipelineDraweeControllerBuilder();
	}
}
