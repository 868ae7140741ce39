package com.aldenex.vo;

public class FundChart {
}
