package com.aldenex.vo;

public class Index {
}
