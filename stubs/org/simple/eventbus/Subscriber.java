// Stand-in for the EventBus library (org.simple.eventbus): marks a method that receives posted events.
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {

	/** Only posts with this tag reach the method. */
	String tag() default EventBus.DEFAULT_TAG;

	ThreadMode mode() default ThreadMode.MAIN;
}
