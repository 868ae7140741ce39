/*
 * A runtime-retained method marker for touch handlers; unlike Click, it has only the ids array and
 * no value.
 */
package com.cc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 触摸事件注解，ids 为空时取与方法同名的 R.id
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Touch {
	int[] ids() default {};
}
