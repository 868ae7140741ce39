/*
 * A common serializable base whose fixed serialVersionUID keeps the serialized form stable.
 */
package com.cc.pojo;

import java.io.Serializable;

/**
 * 实体类的基类
 */
public class BasePojo implements Serializable {
	private static final long serialVersionUID = 1L;
}
