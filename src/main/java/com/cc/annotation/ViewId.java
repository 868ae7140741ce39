/*
 * A runtime-retained field marker; viewId defaults to -1, which no generated resource id takes.
 */
package com.cc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 控件ID注解，-1 表示取与字段同名的 R.id
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewId {
	int viewId() default -1;
}
