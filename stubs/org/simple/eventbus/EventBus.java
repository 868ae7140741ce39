// Stand-in for the EventBus library (org.simple.eventbus): register scans an object's @Subscriber methods
// (its class and superclasses); post(event, tag) calls each registered method whose tag equals the tag
// and whose one parameter accepts the event, on the thread its ThreadMode names.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class EventBus {

	/** The tag of a post or a subscriber that names none. */
	public static final String DEFAULT_TAG = "default_tag";

	private static final String TAG = "EventBus";

	private static final EventBus sDefault = new EventBus();

	/** Every registered method, guarded by itself. */
	private final List<Subscription> mSubscriptions = new ArrayList<Subscription>();

	private final ExecutorService mAsyncExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "EventBus-async");
			thread.setDaemon(true);
			return thread;
		}
	});

	public static EventBus getDefault() {
		return sDefault;
	}

	/**
	 * Adds every method of the object's class and superclasses that carries @Subscriber and takes one
	 * parameter. An object already registered is left as it is.
	 */
	public void register(Object subscriber) {
		if (subscriber == null) {
			return;
		}
		synchronized (mSubscriptions) {
			for (Subscription subscription : mSubscriptions) {
				if (subscription.subscriber == subscriber) {
					return;
				}
			}
			Class<?> clazz = subscriber.getClass();
			while (clazz != null && !isSystemClass(clazz.getName())) {
				for (Method method : clazz.getDeclaredMethods()) {
					Subscriber annotation = method.getAnnotation(Subscriber.class);
					Class<?>[] params = method.getParameterTypes();
					if (annotation != null && params.length == 1) {
						method.setAccessible(true);
						mSubscriptions.add(new Subscription(subscriber, method, boxed(params[0]), annotation.tag(),
								annotation.mode()));
					}
				}
				clazz = clazz.getSuperclass();
			}
		}
	}

	public void unregister(Object subscriber) {
		synchronized (mSubscriptions) {
			for (int i = mSubscriptions.size() - 1; i >= 0; i--) {
				if (mSubscriptions.get(i).subscriber == subscriber) {
					mSubscriptions.remove(i);
				}
			}
		}
	}

	public void post(Object event) {
		post(event, DEFAULT_TAG);
	}

	/**
	 * Delivers the event to every registered method with this tag whose parameter type accepts it. A
	 * null event is dropped, as the library does.
	 */
	public void post(Object event, String tag) {
		if (event == null) {
			Log.e(TAG, "The event object is null");
			return;
		}
		List<Subscription> targets = new ArrayList<Subscription>();
		synchronized (mSubscriptions) {
			for (Subscription subscription : mSubscriptions) {
				if (subscription.tag.equals(tag) && subscription.eventType.isInstance(event)) {
					targets.add(subscription);
				}
			}
		}
		for (final Subscription subscription : targets) {
			final Object theEvent = event;
			Runnable delivery = new Runnable() {
				@Override
				public void run() {
					// An object unregistered between post and delivery gets nothing.
					if (isRegistered(subscription)) {
						invoke(subscription, theEvent);
					}
				}
			};
			switch (subscription.mode) {
				case POST:
					delivery.run();
					break;
				case ASYNC:
					mAsyncExecutor.execute(delivery);
					break;
				case MAIN:
				default:
					new Handler(Looper.getMainLooper()).post(delivery);
					break;
			}
		}
	}

	private boolean isRegistered(Subscription subscription) {
		synchronized (mSubscriptions) {
			return mSubscriptions.contains(subscription);
		}
	}

	/** As in the library, a failing subscriber method has its stack trace printed and the bus goes on. */
	private static void invoke(Subscription subscription, Object event) {
		try {
			subscription.method.invoke(subscription.subscriber, event);
		} catch (InvocationTargetException e) {
			e.getCause().printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	private static boolean isSystemClass(String name) {
		return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
	}

	/** A post of an Integer reaches an int parameter, and so on. */
	private static Class<?> boxed(Class<?> type) {
		if (!type.isPrimitive()) {
			return type;
		}
		if (type == int.class) {
			return Integer.class;
		} else if (type == boolean.class) {
			return Boolean.class;
		} else if (type == long.class) {
			return Long.class;
		} else if (type == float.class) {
			return Float.class;
		} else if (type == double.class) {
			return Double.class;
		} else if (type == short.class) {
			return Short.class;
		} else if (type == byte.class) {
			return Byte.class;
		}
		return Character.class;
	}

	private static class Subscription {
		final Object subscriber;
		final Method method;
		final Class<?> eventType;
		final String tag;
		final ThreadMode mode;

		Subscription(Object subscriber, Method method, Class<?> eventType, String tag, ThreadMode mode) {
			this.subscriber = subscriber;
			this.method = method;
			this.eventType = eventType;
			this.tag = tag;
			this.mode = mode;
		}
	}
}
