package com.cc.view;

/**
 * 能按ID查找控件的对象（Activity、Fragment），ViewBinder 通过它绑定控件
 */
public interface ViewFinder {
	<T> T findViewByIdEx(int id);
}
