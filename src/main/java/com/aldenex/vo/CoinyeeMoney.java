package com.aldenex.vo;

public class CoinyeeMoney {
}
