/*
 * Sorts a list in place by named fields read through reflection, taking the properties in the
 * order given. The first property whose two values compare unequal decides, and its direction
 * scales the result. With no properties, elements are compared by their own natural order. Pairs
 * that cannot be compared count as equal, and Collections.sort keeps equal elements in their
 * original order.
 */
package com.cc.util;

import com.cc.CheckUtil;
import com.cc.beans.CompareProperty;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class ListSorter {
	public static <T> void sort(List<T> list,
			final CompareProperty... compareProperties) {
		Collections.sort(list, new Comparator<T>() {
			@Override
			public int compare(T lhs, T rhs) {
				if (compareProperties.length > 0) {
					// Fields are looked up with getDeclaredField on the left element's runtime
					// class, so fields inherited from a superclass are not found.
					Class<T> clz = (Class<T>) lhs.getClass();

					for (CompareProperty compareProperty : compareProperties) {
						Field field = null;
						try {
							field = clz.getDeclaredField(compareProperty.getField());
						} catch (NoSuchFieldException | SecurityException e) {
							CheckUtil.fail(e.getMessage());
						}
						field.setAccessible(true);

						Object field1 = null;
						Object field2 = null;
						try {
							field1 = field.get(lhs);
							field2 = field.get(rhs);
						} catch (IllegalArgumentException
								| IllegalAccessException e) {
							CheckUtil.fail(e.getMessage());
						}

						int result = 0;
						// A null or non-Comparable value makes this property a tie, and the loop
						// moves on to the next property.
						if (field1 instanceof Comparable
								&& field2 instanceof Comparable) {
							result = ((Comparable) field1)
									.compareTo(((Comparable) field2));

							if (result != 0) {
								// For example, a compareTo result of 1 with direction -1 becomes
								// -1, which reverses that property's order.
								result *= compareProperty.getDirection();
								return result;
							}
						}
					}
				} else {
					if (lhs instanceof Comparable && rhs instanceof Comparable) {
						return ((Comparable<T>) lhs).compareTo(rhs);
					}
				}

				return 0;
			}
		});
	}
}
