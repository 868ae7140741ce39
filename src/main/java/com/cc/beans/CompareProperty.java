/*
 * An immutable pair of a field name and a direction, set once in the constructor; nothing checks
 * the direction's value.
 */
package com.cc.beans;

/**
 * 排序属性：字段名和方向（1 升序，-1 降序）
 */
public class CompareProperty {
	private String field;
	private int direction;

	public CompareProperty(String field, int direction) {
		this.field = field;
		this.direction = direction;
	}

	public String getField() {
		return field;
	}

	public int getDirection() {
		return direction;
	}
}
