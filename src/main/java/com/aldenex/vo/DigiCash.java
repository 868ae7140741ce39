package com.aldenex.vo;

import java.io.Serializable;

/**
 * RRB 大盘 (coin/quotation). No screen reads its members yet.
 */
public class DigiCash implements Serializable {
}
