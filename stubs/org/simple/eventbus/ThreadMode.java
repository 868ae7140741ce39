// Stand-in for the EventBus library (org.simple.eventbus): the thread a subscriber method is called on.
package org.simple.eventbus;

public enum ThreadMode {
	/** On the main thread, through a Handler of the main Looper. */
	MAIN,
	/** In the thread that called post. */
	POST,
	/** On the bus's background thread. */
	ASYNC
}
