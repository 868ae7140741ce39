package com.aldenex.vo;

public class Friend {
}
