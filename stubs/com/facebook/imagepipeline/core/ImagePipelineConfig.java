// Stand-in for Fresco (com.facebook.imagepipeline): the image pipeline's settings.
package com.facebook.imagepipeline.core;

import android.content.Context;

public class ImagePipelineConfig {

	private final boolean mDownsampleEnabled;

	private ImagePipelineConfig(Builder builder) {
		mDownsampleEnabled = builder.mDownsampleEnabled;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static class Builder {
		private boolean mDownsampleEnabled;

		private Builder() {
		}

		public Builder setDownsampleEnabled(boolean downsampleEnabled) {
			mDownsampleEnabled = downsampleEnabled;
			return this;
		}

		public ImagePipelineConfig build() {
			return new ImagePipelineConfig(this);
		}
	}
}
