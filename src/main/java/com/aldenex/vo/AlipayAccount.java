package com.aldenex.vo;

public class AlipayAccount {
}
