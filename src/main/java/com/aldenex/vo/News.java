package com.aldenex.vo;

public class News {
}
