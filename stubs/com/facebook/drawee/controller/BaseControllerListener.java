// Stand-in for Fresco (com.facebook.drawee): a controller listener that does nothing on each event. The
// stand-in fetches no image, so it has no event to report.
package com.facebook.drawee.controller;

public class BaseControllerListener<INFO> {
}
