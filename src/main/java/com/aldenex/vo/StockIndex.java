package com.aldenex.vo;

public class StockIndex {
}
