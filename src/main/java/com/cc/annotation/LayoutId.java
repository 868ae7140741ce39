/*
 * A runtime-retained class marker; BaseActivity reads it with getAnnotation, and its value
 * overrides whatever initLayout returns.
 */
package com.cc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 布局ID注解，BaseActivity/BaseFragment 在创建时读取
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LayoutId {
	int value();
}
