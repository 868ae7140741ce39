// Stand-in for Fresco (com.facebook.imagepipeline): the size an image is decoded to; no image is decoded, so it keeps nothing.
package com.facebook.imagepipeline.common;

public class ResizeOptions {

	public ResizeOptions(int width, int height) {
	}
}
