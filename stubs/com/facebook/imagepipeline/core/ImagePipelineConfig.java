// Stand-in for Fresco (com.facebook.imagepipeline): the image pipeline's settings; no image is fetched, so none is kept.
package com.facebook.imagepipeline.core;

import android.content.Context;

public class ImagePipelineConfig {

	private ImagePipelineConfig() {
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static class Builder {
		private Builder() {
		}

		public Builder setDownsampleEnabled(boolean downsampleEnabled) {
			return this;
		}

		public ImagePipelineConfig build() {
			return new ImagePipelineConfig();
		}
	}
}
