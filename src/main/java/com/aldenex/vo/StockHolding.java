package com.aldenex.vo;

public class StockHolding {
}
