package com.aldenex.vo;

import java.io.Serializable;

/**
 * 大盘走势 (market/list). No screen reads its members yet.
 */
public class HSChart implements Serializable {
}
