/*
 * Fills an object's view fields and attaches click and touch handlers by reflection, driven by
 * annotations. bind first sets each @ViewId field declared on the finder's runtime class. It then
 * scans that class's declared methods for @Click and @Touch and attaches listeners that call those
 * methods. An id comes from the annotation or, when none is given, from the app's R.id class by
 * field or method name. Only getDeclaredFields and getDeclaredMethods are used, so superclass
 * members are not examined.
 */
package com.cc.util;

import android.view.MotionEvent;
import android.view.View;

import com.cc.CheckUtil;
import com.cc.annotation.Click;
import com.cc.annotation.Touch;
import com.cc.annotation.ViewId;
import com.cc.view.ViewFinder;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ViewBinder {
	public static void bind(final ViewFinder finder) {
		bindViewIds(finder);

		bindEvents(finder);
	}

	@SuppressWarnings("unchecked")
	private static void bindViewIds(ViewFinder finder) {
		Class<? extends ViewFinder> viewClass = finder.getClass();

		Field fields[] = viewClass.getDeclaredFields();// 当前类的所有成员变量
		viewClass.getSuperclass();

		Method method = null;
		try {
			// findViewByIdEx is looked up once through reflection and reused for every annotated
			// field.
			method = ViewFinder.class.getMethod("findViewByIdEx", int.class);
		} catch (NoSuchMethodException e1) {
			CheckUtil.fail("方法不存在!");
		}
		method.setAccessible(true);

		for (Field field : fields) {
			field.setAccessible(true);
			ViewId viewIdAnnot = field.getAnnotation(ViewId.class);
			if (viewIdAnnot != null) {
				int viewId = viewIdAnnot.viewId();
				// A viewId of -1 means no explicit id, so R.id is searched by field name. For
				// example, a field named title_name resolves to R.id.title_name.
				if (viewId == -1) {
					Class rClass = null;
					try {
						rClass = Class.forName("com.aldenex.activity.R$id");
					} catch (ClassNotFoundException e) {
						CheckUtil.fail("com.aldenex.activity.R.id不存在!");
					}

					Field idField = null;
					try {
						idField = rClass.getField(field.getName());
					} catch (NoSuchFieldException e) {
						CheckUtil.fail(
								"com.aldenex.activity.R.id." + field.getName() + "不存在!");
					}

					try {
						// R.id fields are static, so the argument passed to get is not used for
						// the lookup.
						viewId = (Integer) idField.get(rClass);
					} catch (IllegalAccessException e) {
					}
				}

				try {
					// An access or invocation error here leaves the field as it was.
					field.set(finder, method.invoke(finder, viewId));
				} catch (IllegalAccessException | InvocationTargetException e) {
				}
			}
		}
	}

	private static void bindEvents(final ViewFinder finder) {
		Class<? extends ViewFinder> viewClass = finder.getClass();
		Method[] methods = viewClass.getDeclaredMethods();// 当前类的所有方法
		for (final Method method : methods) {
			method.setAccessible(true);

			Click clickAnnot = method.getAnnotation(Click.class);
			if (clickAnnot != null) {
				// A @Click method must take exactly one View parameter.
				if (method.getParameterTypes().length != 1) {
					CheckUtil.fail("参数个数不正确!");
				}

				if (!method.getParameterTypes()[0].equals(View.class)) {
					CheckUtil.fail("参数类型不正确!");
				}

				int viewIds[] = clickAnnot.ids();
				// ids is tried first, then value, then the method name. For example, a method
				// named back with no ids binds to R.id.back.
				if (viewIds.length == 0) viewIds = clickAnnot.value();
				if (viewIds.length == 0) {
					Class rClass = null;
					try {
						rClass = Class.forName("com.aldenex.activity.R$id");
					} catch (ClassNotFoundException e) {
						CheckUtil.fail("com.aldenex.activity.R.id不存在!");
					}

					Field idField = null;
					try {
						idField = rClass.getField(method.getName());
					} catch (NoSuchFieldException e) {
						CheckUtil.fail("com.aldenex.activity.R.id."
								+ method.getName() + "不存在!");
					}

					int viewId = 0;
					try {
						viewId = (Integer) idField.get(rClass);
					} catch (IllegalAccessException e) {
					}

					viewIds = new int[1];
					viewIds[0] = viewId;
				}

				View view = null;
				for (int id : viewIds) {
					view = (View) finder.findViewByIdEx(id);
					// An id with no matching view is skipped without error.
					if (view != null) {
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									// The clicked view is passed on, so one method bound to
									// several ids can switch on getId().
									method.invoke(finder, v);
								} catch (IllegalAccessException
										| InvocationTargetException e) {
									throw new RuntimeException(e);
								}
							}
						});
					}
				}
			}

			Touch touchAnnot = method.getAnnotation(Touch.class);
			if (touchAnnot != null) {
				// A @Touch method must take a View and a MotionEvent and return boolean. Unlike
				// @Click, only ids() is read before falling back to the method name.
				if (method.getParameterTypes().length != 2) {
					CheckUtil.fail("参数个数不正确!");
				}
				
				if(!method.getReturnType().equals(Boolean.TYPE)) {
					CheckUtil.fail("方法返回类型不正确!");
				}

				if (!method.getParameterTypes()[0].equals(View.class)
						|| !method.getParameterTypes()[1].equals(MotionEvent.class)) {
					CheckUtil.fail("参数类型不正确!");
				}

				int viewIds[] = touchAnnot.ids();
				if (viewIds.length == 0) {
					Class rClass = null;
					try {
						rClass = Class.forName("com.aldenex.activity.R$id");
					} catch (ClassNotFoundException e) {
						CheckUtil.fail("com.aldenex.activity.R.id不存在!");
					}

					Field idField = null;
					try {
						idField = rClass.getField(method.getName());
					} catch (NoSuchFieldException e) {
						CheckUtil.fail("com.aldenex.activity.R.id."
								+ method.getName() + "不存在!");
					}

					int viewId = 0;
					try {
						viewId = (Integer) idField.get(rClass);
					} catch (IllegalAccessException e) {
					}

					viewIds = new int[1];
					viewIds[0] = viewId;
				}

				View view = null;
				for (int id : viewIds) {
					view = (View) finder.findViewByIdEx(id);
					if (view != null) {
						view.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v,
									MotionEvent event) {
								Boolean bb = false;
								try {
									bb = (Boolean) method.invoke(finder,
											v, event);
								} catch (IllegalAccessException
										| InvocationTargetException e) {
									throw new RuntimeException(e);
								}
								
								// The handler's return value becomes the onTouch result, and true
								// consumes the event.
								return bb;
							}
						});
					}
				}
			}
		}
	}
}
