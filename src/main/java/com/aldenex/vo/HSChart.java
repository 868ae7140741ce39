package com.aldenex.vo;

public class HSChart {
}
