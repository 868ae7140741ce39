// Stand-in for Fresco (com.facebook.imagepipeline): an image request; nothing is fetched, so it keeps nothing.
package com.facebook.imagepipeline.request;

public class ImageRequest {

	ImageRequest() {
	}
}
