package com.aldenex.vo;

public class EquityChart {
}
