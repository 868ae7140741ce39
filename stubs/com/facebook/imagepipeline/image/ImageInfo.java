// Stand-in for Fresco (com.facebook.imagepipeline): what a controller listener is told of a loaded image.
// The stand-in loads none, so it only names the listener's type.
package com.facebook.imagepipeline.image;

public interface ImageInfo {
}
