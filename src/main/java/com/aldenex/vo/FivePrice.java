package com.aldenex.vo;

public class FivePrice {
}
