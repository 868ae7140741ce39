package com.aldenex.vo;

public class StockOrder {
}
