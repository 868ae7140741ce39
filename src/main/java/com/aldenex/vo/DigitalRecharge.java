package com.aldenex.vo;

public class DigitalRecharge {
}
