package com.aldenex.vo;

public class StockOrderPre {
}
