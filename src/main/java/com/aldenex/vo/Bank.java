package com.aldenex.vo;

public class Bank {
}
