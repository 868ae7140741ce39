// Stand-in for Fresco (com.facebook.drawee): what a DraweeView shows. The stand-in fetches nothing.
package com.facebook.drawee.interfaces;

public interface DraweeController {
}
