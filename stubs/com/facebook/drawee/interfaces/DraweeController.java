// Stand-in for Fresco (com.facebook.drawee): what a DraweeView shows. The stand-in keeps the request and
// fetches nothing.
package com.facebook.drawee.interfaces;

import com.facebook.imagepipeline.request.ImageRequest;

public interface DraweeController {
	ImageRequest getImageRequest();
}
