package com.aldenex.vo;

public class StockDetail {
}
